/*
 * Tests the cross-industry coupon page, report page 2, by recomputing its figures from the stub's
 * coupon and member records. coupons narrows them to the shop's taken coupons, usedOn dates each
 * use, and perDay buckets takes and uses into per-day counts. assertTotals and assertTrend wait
 * for the page to show those numbers. The tests move through the preset ranges, a picked start
 * date, a picked guide and a range with no data.
 */
package com.renvefen.memberanalysis

import android.view.View
import com.github.mikephil.charting.charts.LineChart
import com.google.gson.JsonObject
import com.renvefen.fragment.CrossInvestmentFragment
import com.renvefen.yidongycircle.R
import org.junit.Assert.assertEquals
import org.junit.Test
import java.time.LocalDate

class CrossInvestmentTest : ReportPageTest() {
    /** The shop's cross-industry coupons (act_type 6) taken by members of the guide ("" all). */
    private fun coupons(guide: String = "") = records("coupons")
        .filter { it["shop_id"].asString == "1" && it["act_type"].asString == "6" && !it["member_id"].isJsonNull }
        .filter { c -> guide.isEmpty() || records("members").any { it["id"] == c["member_id"] && it["staff_id"].asString == guide } }

    /**
     * A coupon counts as used only with status "1"; its use day is use_date, else today minus
     * use_days_ago, so 3 gives three days back, else the day it was taken.
     */
    private fun usedOn(coupon: JsonObject): LocalDate? = when {
        coupon["status"].asString != "1" -> null
        coupon.has("use_date") -> day(coupon, "use_date")
        coupon.has("use_days_ago") -> today.minusDays(coupon["use_days_ago"].asLong)
        else -> day(coupon)
    }

    /** Waits for the chart of [from]..[to], then checks it against the taken and used coupons of those days. */
    private fun assertTrend(page: View, from: LocalDate, to: LocalDate, guide: String = "") {
        val chart = page.findViewById<LineChart>(R.id.mChart)
        val taken = perDay(coupons(guide).map { day(it) }, from, to)
        val used = perDay(coupons(guide).mapNotNull { usedOn(it) }, from, to)
        // The x values are the union of days with a take or a use, sorted; two takes on one day
        // and one use the next give taken 2, 0 and used 0, 1.
        val days = (taken.keys + used.keys).sorted()
        waitUntil("the trend of $from..$to") { points(chart).map { it.first } == days.map { label(it) } }
        assertEquals(days.map { (taken[it] ?: 0).toFloat() }, points(chart, 0).map { it.second })
        assertEquals(days.map { (used[it] ?: 0).toFloat() }, points(chart, 1).map { it.second })
        // The list holds one row per day of the chart.
        assertEquals(days.size, rows(page, R.id.crossRecyclerView))
    }

    private fun assertTotals(page: View, guide: String = "") {
        val all = coupons(guide)
        val used = all.count { usedOn(it) != null }
        // The field with id report_today_money holds the number taken, report_total_number the
        // used ones and report_total_money the rest.
        waitUntil("the totals") { text(page, R.id.report_today_money) == all.size.toString() }
        assertEquals(used.toString(), text(page, R.id.report_total_number))
        assertEquals((all.size - used).toString(), text(page, R.id.report_total_money))
    }

    @Test
    fun totalsAndTrendOfThePresetRange() {
        val page = openPage(2, CrossInvestmentFragment::class.java)
        assertTotals(page)
        assertTrend(page, today.minusDays(7), today)
        page.findViewById<View>(R.id.btnYesterday).performClick()   // 今日
        assertTrend(page, today, today)
    }

    @Test
    fun pickedGuideAndRangeNarrowTheTotalsAndTrend() {
        val page = openPage(2, CrossInvestmentFragment::class.java)
        assertTotals(page)
        assertTrend(page, today.minusDays(7), today)
        pickDate(page, R.id.startDate, today.minusDays(4))
        assertTrend(page, today.minusDays(4), today)
        pickGuide(page, R.id.textName, "李导购")
        assertTotals(page, guideOf("李导购"))
        assertTrend(page, today.minusDays(4), today, guideOf("李导购"))
    }

    @Test
    fun rangeWithoutCouponsShowsNoData() {
        val page = openPage(2, CrossInvestmentFragment::class.java)
        val chart = page.findViewById<LineChart>(R.id.mChart)
        waitUntil("the first trend") { chart.data != null }
        pickDate(page, R.id.endDate, LocalDate.of(2000, 1, 2))
        pickDate(page, R.id.startDate, LocalDate.of(2000, 1, 1))
        // With no coupon in those two days the chart's data is cleared and the list hidden.
        waitUntil("the empty trend") { chart.data == null }
        assertEquals("暂无数据~~", chart.noDataText)
        assertEquals(View.GONE, page.findViewById<View>(R.id.crossRecyclerView).visibility)
    }
}
