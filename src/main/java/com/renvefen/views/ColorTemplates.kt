package com.renvefen.views

import android.graphics.Color

/**
 * 图表配色: the line colours of the report charts.
 */
object ColorTemplates {
    /** Sales charts: 销售额, 销售笔数, and a third spare. */
    val VORDIPLOM_COLORS = intArrayOf(
        Color.rgb(0, 137, 253), Color.rgb(255, 109, 0), Color.rgb(67, 160, 71)
    )

    /** Collection, member and coupon charts: one colour per payment type or series. */
    val COLLECTION_COLORS = intArrayOf(
        Color.rgb(26, 173, 25), Color.rgb(0, 137, 253), Color.rgb(229, 57, 53), Color.rgb(251, 140, 0),
        Color.rgb(142, 36, 170), Color.rgb(0, 172, 193), Color.rgb(121, 85, 72), Color.rgb(253, 216, 53)
    )
}
