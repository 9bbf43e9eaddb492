/*
 * Labels staff-line values with Float.toString, so 4f shows as "4.0" and 1.75f as "1.75" on the
 * chart.
 */
package com.renvefen.fragment

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.utils.ViewPortHandler

class SalesStaffLineFormatter :ValueFormatter(){
    override fun getFormattedValue(value: Float, entry: Entry, dataSetIndex: Int, viewPortHandler: ViewPortHandler): String {
        return value.toString()
    }
}
