/*
 * Formats every line value with the float's default string, so 100f displays as "100.0" and 2.5f
 * as "2.5".
 */
package com.renvefen.fragment

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.utils.ViewPortHandler

class SalesLineFormatter:ValueFormatter() {

    override fun getFormattedValue(value: Float, entry: Entry, dataSetIndex: Int, viewPortHandler: ViewPortHandler): String {
       return value.toString()
    }
}
