/*
 * Sales-trend marker: on a touch it shows the touched x through the formatter as a date. Below
 * that, markLines builds one line for each data set that has a point at that x. The other marker
 * views share markLines and plain, and differ only in the format they pass.
 */
package com.renvefen.views

import android.content.Context
import android.widget.TextView
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.renvefen.yidongycircle.R

/**
 * 销售趋势的点击提示: the day of the touched point and every series' value on that day.
 */
class LineChartMarkView(context: Context?, private val xAxisValueFormatter: ValueFormatter) :
    MarkerView(context, R.layout.line_chart_mark_view) {
    private val tvDate: TextView = findViewById(R.id.tvMarkDate)
    private val tvValue: TextView = findViewById(R.id.tvMarkValue)

    override fun refreshContent(e: Entry, highlight: Highlight) {
        tvDate.text = xAxisValueFormatter.getFormattedValue(e.x)
        tvValue.text = markLines(chartView, e.x) { label, y -> "$label：${plain(y)}" }
        // Calls super last, so the marker is measured and laid out with the new text.
        super.refreshContent(e, highlight)
    }
}

/** One line per data set of the chart that has a point at x: format(label, y). */
internal fun markLines(chart: Chart<*>?, x: Float, format: (String, Float) -> String): String {
    // With no chart or no data, the marker text is empty.
    val data = chart?.data ?: return ""
    val lines = ArrayList<String>()
    for (s in 0 until data.dataSetCount) {
        val set = data.getDataSetByIndex(s)
        // Each entry is scanned, so a set with two points at x contributes two lines.
        for (i in 0 until set.entryCount) {
            val point = set.getEntryForIndex(i)
            // Compares x exactly. The label is trimmed, and a missing label becomes empty; for
            // example, label " 销售额 " with y 12.0 gives "销售额：12".
            if (point.x == x) lines.add(format(set.label?.trim() ?: "", point.y))
        }
    }
    // Joined with newlines and no trailing one, so the values stack in the TextView.
    return lines.joinToString("\n")
}

/** 12.0 → "12", 12.5 → "12.5". */
internal fun plain(y: Float): String = if (y == y.toLong().toFloat()) y.toLong().toString() else y.toString()
