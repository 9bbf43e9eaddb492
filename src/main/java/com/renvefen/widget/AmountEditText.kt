package com.renvefen.widget

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.widget.EditText

/**
 * 金额输入框: digits with at most one decimal point after at least one digit and `decimals` places
 * after it (yuan to fen), so the text is always empty or a number; an edit that would break that
 * shape is dropped.
 */
open class AmountEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, decimals: Int = 2) :
    EditText(context, attrs) {

    init {
        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        val shape = Regex("(\\d+(\\.\\d{0,$decimals})?)?")
        filters = arrayOf(InputFilter { source, start, end, dest, dstart, dend ->
            val result = dest.substring(0, dstart) + source.subSequence(start, end) + dest.substring(dend)
            if (shape.matches(result)) null else ""
        })
    }
}
