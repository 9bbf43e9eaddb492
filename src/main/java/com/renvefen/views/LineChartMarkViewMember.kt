/*
 * Marker for the member-trend chart: the touched x as a date, and each series' count at that x.
 */
package com.renvefen.views

import android.content.Context
import android.widget.TextView
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.renvefen.yidongycircle.R

/**
 * 会员趋势的点击提示: the day of the touched point and its number of people (人).
 */
class LineChartMarkViewMember(context: Context?, private val xAxisValueFormatter: ValueFormatter) :
    MarkerView(context, R.layout.line_chart_mark_view) {
    private val tvDate: TextView = findViewById(R.id.tvMarkDate)
    private val tvValue: TextView = findViewById(R.id.tvMarkValue)

    override fun refreshContent(e: Entry, highlight: Highlight) {
        tvDate.text = xAxisValueFormatter.getFormattedValue(e.x)
        // Appends 人 to each value; for example, label "新增" with y 5.0 gives "新增：5人".
        tvValue.text = markLines(chartView, e.x) { label, y -> "$label：${plain(y)}人" }
        super.refreshContent(e, highlight)
    }
}
