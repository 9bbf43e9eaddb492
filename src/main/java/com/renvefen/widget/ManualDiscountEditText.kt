package com.renvefen.widget

import android.content.Context
import android.util.AttributeSet

/**
 * 手动折扣输入框: a discount on the 0-10 scale (8.5 is 8.5折), one decimal place.
 */
class ManualDiscountEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AmountEditText(context, attrs, 1)
