package com.renvefen.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.Switch

/**
 * 直播设置的开关 (the live room's location switch).
 */
class TCCustomSwitch(context: Context, attrs: AttributeSet?) : Switch(context, attrs)
