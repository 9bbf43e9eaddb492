package com.renvefen.utils

/**
 * 防止按钮连续点击
 */
object ButtonUtils {
    private const val INTERVAL = 500L
    private var lastClickTime = 0L

    /**
     * True when this tap follows the previous one within INTERVAL ms; that tap is then ignored.
     */
    fun isFastDoubleClick(): Boolean {
        val time = System.currentTimeMillis()
        val fast = time - lastClickTime in 0 until INTERVAL
        lastClickTime = time
        return fast
    }
}
