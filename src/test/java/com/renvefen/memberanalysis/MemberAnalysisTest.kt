/*
 * Tests the member analysis page, report page 1, whose four sections (shop, card, applet, public)
 * each have a tab, a chart, a list and two counts. Expected values come from the stub's members of
 * shop 1, narrowed by member_type and guide and bucketed per day from a start date to today. The
 * tests also show that a start date picked in one section and a guide picked in another apply to
 * the other sections.
 */
package com.renvefen.memberanalysis

import android.view.View
import com.github.mikephil.charting.charts.LineChart
import com.renvefen.fragment.MemberAnalysisFragment
import com.renvefen.yidongycircle.R
import org.junit.Assert.assertEquals
import org.junit.Test
import java.time.LocalDate

class MemberAnalysisTest : ReportPageTest() {
    /** A section of the page: its tab, member_type, chart, list and the ids of its total and new counts. */
    private class Section(val tab: Int, val type: String, val chart: Int, val list: Int, val total: Int, val fresh: Int)

    /**
     * The shop section has an empty type, so it counts members of every type.
     */
    private val shop = Section(R.id.btnShopMember, "", R.id.mChart, R.id.memberShopRecyclerView, R.id.report_total_money, R.id.report_today_money)
    private val card = Section(R.id.btnCardMember, "99", R.id.mCardChart, R.id.memberCardRecyclerView, R.id.report_total_money_card, R.id.report_today_money_card)
    private val applet = Section(R.id.btnAppletFan, "2", R.id.mAppletChart, R.id.memberAppletRecyclerView, R.id.report_total_money_applet, R.id.report_total_number_applet)
    private val public = Section(R.id.btnNumberFan, "4", R.id.mPublicChart, R.id.memberPublicRecyclerView, R.id.report_total_money_public, R.id.report_today_money_public)

    /** Join dates of the shop's members of the type ("" all) and guide ("" all). */
    private fun joins(type: String, guide: String = "") = records("members")
        .filter { it["shop_id"].asString == "1" }
        .filter { type.isEmpty() || it["member_type"].asString == type }
        .filter { guide.isEmpty() || it["staff_id"].asString == guide }
        .map { day(it) }

    /**
     * Gives pairs of MM-dd label and count for each day from the start to today that has a join,
     * in date order, the same form points reads from the chart.
     */
    private fun expectedPoints(s: Section, from: LocalDate, guide: String = "") =
        perDay(joins(s.type, guide), from, today).map { (d, n) -> label(d) to n.toFloat() }

    /** Waits for the section's chart to show the members who joined from [from] to today, then checks its counts and list. */
    private fun assertSection(page: View, s: Section, from: LocalDate, guide: String = "") {
        val chart = page.findViewById<LineChart>(s.chart)
        val expected = expectedPoints(s, from, guide)
        waitUntil("the trend from $from") { points(chart) == expected }
        val joined = joins(s.type, guide)
        // The total counts every join up to today, whatever the range start, and the new count
        // only those of today.
        waitUntil("the counts") { text(page, s.total) == joined.count { !it.isAfter(today) }.toString() }
        assertEquals(joined.count { it == today }.toString(), text(page, s.fresh))
        // There is one list row per day that has a join.
        assertEquals(expected.size, rows(page, s.list))
    }

    @Test
    fun shopMembersOfThePresetRange() {
        val page = openPage(1, MemberAnalysisFragment::class.java)
        assertSection(page, shop, today.minusDays(7))
        page.findViewById<View>(R.id.btnMonthShop).performClick()   // 近30天
        assertSection(page, shop, today.minusDays(30))
    }

    @Test
    fun eachSectionCountsItsOwnMemberTypeForAPickedRange() {
        val page = openPage(1, MemberAnalysisFragment::class.java)
        page.findViewById<View>(R.id.btnCardMember).performClick()
        assertSection(page, card, today.minusDays(7))
        // The start is picked in the card section and then expected in the applet and public
        // sections as well.
        pickDate(page, R.id.startDateCard, today.minusDays(12))
        for (s in listOf(card, applet, public)) {
            page.findViewById<View>(s.tab).performClick()
            assertEquals(View.VISIBLE, page.findViewById<View>(s.chart).visibility)
            assertSection(page, s, today.minusDays(12))
        }
    }

    @Test
    fun pickedGuideNarrowsTheCountsAndTheTrend() {
        val page = openPage(1, MemberAnalysisFragment::class.java)
        assertSection(page, shop, today.minusDays(7))
        pickGuide(page, R.id.textShopName, "李导购")
        assertSection(page, shop, today.minusDays(7), guideOf("李导购"))
        // The card section's guide field shows the guide picked in the shop section.
        assertEquals("李导购", text(page, R.id.textCardName))
    }

    @Test
    fun rangeWithoutMembersShowsNoData() {
        val page = openPage(1, MemberAnalysisFragment::class.java)
        val chart = page.findViewById<LineChart>(R.id.mChart)
        waitUntil("the first trend") { chart.data != null }
        pickDate(page, R.id.endDateShop, LocalDate.of(2000, 1, 2))
        pickDate(page, R.id.startDateShop, LocalDate.of(2000, 1, 1))
        // An empty range clears the chart's data and hides the list.
        waitUntil("the empty trend") { chart.data == null }
        assertEquals("暂无数据~~", chart.noDataText)
        assertEquals(View.GONE, page.findViewById<View>(R.id.memberShopRecyclerView).visibility)
    }
}
