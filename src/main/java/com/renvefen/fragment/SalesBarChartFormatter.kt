/*
 * Renders each bar value label as the float's default string, so 12.5f shows "12.5" and 3f shows
 * "3.0".
 */
package com.renvefen.fragment

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.utils.ViewPortHandler

class SalesBarChartFormatter :ValueFormatter(){
    override fun getFormattedValue(value: Float, entry: Entry, dataSetIndex: Int, viewPortHandler: ViewPortHandler): String {
        return value.toString()
    }
}
