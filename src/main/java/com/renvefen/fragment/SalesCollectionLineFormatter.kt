/*
 * Labels each collection-line value with Float.toString, so 7f appears as "7.0" and 0.25f as
 * "0.25".
 */
package com.renvefen.fragment

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.utils.ViewPortHandler

class SalesCollectionLineFormatter: ValueFormatter(){
    override fun getFormattedValue(value: Float, entry: Entry, dataSetIndex: Int, viewPortHandler: ViewPortHandler): String {
        return value.toString()
    }
}
