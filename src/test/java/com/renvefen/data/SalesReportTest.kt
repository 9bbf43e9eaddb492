/*
 * Robolectric tests of the sales page inside the report tab. openSales logs in as the shop owner,
 * turns MainActivity's pager to the report tab and returns the sales fragment's view once it
 * exists. The page's totals, charts and lists are then compared with values recomputed from the
 * stub server's orders: orders() keeps shop 1's orders with status 1 or 2, optionally for one
 * staff id, sum and money total them, and trend groups them by day. The screen loads its data
 * asynchronously, so each check first uses waitUntil until a shown value matches, then asserts the
 * rest.
 */
package com.renvefen.data

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart
import com.google.gson.JsonObject
import com.renvefen.AppTest
import com.renvefen.fragment.CrossInvestmentFragment
import com.renvefen.fragment.DataListFragment
import com.renvefen.fragment.MemberAnalysisFragment
import com.renvefen.fragment.SalesFragment
import com.renvefen.yidongycircle.LoginActivity
import com.renvefen.yidongycircle.MainActivity
import com.renvefen.yidongycircle.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.math.BigDecimal
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** The 销售分析 page: its store, staff and collection sections against the stub's orders. */
@Suppress("DEPRECATION")
class SalesReportTest : AppTest() {
    /**
     * Both lateinit fields are set by openSales, so every test calls it before using page() or
     * pickGuide().
     */
    private lateinit var main: MainActivity
    private lateinit var reports: DataListFragment
    /**
     * Fixed once per test instance; every expected date range, and today's totals, are counted
     * from this value.
     */
    private val today: LocalDate = LocalDate.now()

    /** Logs in as the shop owner and opens the 报表 tab; returns the 销售分析 page's view. */
    private fun openSales(): View {
        val login = launch(LoginActivity::class.java)
        type(login, R.id.userName, "13800000001")
        type(login, R.id.password, "123456")
        click(login, R.id.login)
        waitUntil("login") { login.isFinishing }
        main = launch(MainActivity::class.java)
        // Index 2 is the third pager page, which holds DataListFragment.
        main.findViewById<ViewPager>(R.id.frameLayout).currentItem = 2
        waitUntil("the report tab") {
            main.supportFragmentManager.fragments.filterIsInstance<DataListFragment>().firstOrNull()?.view != null
        }
        reports = main.supportFragmentManager.fragments.filterIsInstance<DataListFragment>().first()
        var page: View? = null
        // The page is assigned inside the lambda because waitUntil only takes a Boolean condition.
        waitUntil("the sales page") { page = page(SalesFragment::class.java)?.view; page != null }
        return page!!
    }

    /**
     * Looks among the report fragment's child fragments; this is null until the pager has created
     * that page.
     */
    private fun page(cls: Class<out Fragment>) = reports.childFragmentManager.fragments.firstOrNull { cls.isInstance(it) }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    /**
     * An unset adapter counts as zero rows, so waits can poll before the list is ready.
     */
    private fun rows(root: View, id: Int) = root.findViewById<RecyclerView>(id).adapter?.itemCount ?: 0

    /**
     * The same MM-dd form the chart's x-axis formatter produces, so expected and shown labels
     * compare as strings.
     */
    private fun label(date: LocalDate) = date.format(DateTimeFormatter.ofPattern("MM-dd"))

    /**
     * An order's date field must be an ISO yyyy-MM-dd string, or LocalDate.parse throws.
     */
    private fun day(order: JsonObject) = LocalDate.parse(order["date"].asString)

    /** The chart's points of data set [set]: (x label, value). */
    private fun points(chart: LineChart, set: Int = 0): List<Pair<String, Float>> {
        // With no chart data yet this returns an empty list, so a waitUntil comparing labels keeps
        // polling instead of failing.
        val data = chart.data ?: return emptyList()
        // Each entry's x value is passed through the chart's own axis formatter, so the labels
        // match what the axis displays.
        return (0 until data.getDataSetByIndex(set).entryCount).map { data.getDataSetByIndex(set).getEntryForIndex(it) }
            .map { chart.xAxis.valueFormatter.getFormattedValue(it.x) to it.y }
    }

    /** Taps a date field and sets its picker to [date]. */
    private fun pickDate(root: View, id: Int, date: LocalDate) {
        root.findViewById<View>(id).performClick()
        // The picker month is zero-based, hence monthValue - 1; pressing the positive button
        // applies the date as a user would.
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /** Taps a guide field and picks [name] in the list that pops up. */
    private fun pickGuide(root: View, id: Int, name: String) {
        root.findViewById<View>(id).performClick()
        // The guide list opens in a separate popup window, not in the activity's layout, so it is
        // searched among all the window manager's views. lastOrNull takes the most recently added
        // one.
        val windows = Shadow.extract<ShadowWindowManagerImpl>(main.windowManager)
        var list: RecyclerView? = null
        waitUntil("the guide list") {
            list = windows.views.mapNotNull { it.findViewById<RecyclerView>(R.id.staff_list) }.lastOrNull()
            list?.findViewHolderForAdapterPosition(0) != null
        }
        (0 until list!!.adapter!!.itemCount).map { list!!.findViewHolderForAdapterPosition(it)!!.itemView }
            .first { it.findViewById<TextView>(R.id.staffName).text == name }.performClick()
    }
    /** The shop's paid orders, of one guide when [guide] is set. */
    private fun orders(guide: String = "") = server.records("orders").map { it.asJsonObject }
        .filter { it["shop_id"].asString == "1" && it["order_status"].asString in listOf("1", "2") }
        .filter { guide.isEmpty() || it["staff_id"].asString == guide }

    /**
     * Folds the string amounts as BigDecimal from ZERO, so "22.00" and "15.5" add to exactly 37.50
     * without float rounding.
     */
    private fun sum(orders: List<JsonObject>, field: String = "total_amount"): BigDecimal =
        orders.fold(BigDecimal.ZERO) { s, o -> s + BigDecimal(o[field].asString) }

    /**
     * setScale(2) with no rounding mode throws if an amount has more than two decimals; 37.5
     * becomes ￥37.50.
     */
    private fun money(orders: List<JsonObject>) = "￥" + sum(orders).setScale(2)

    /** Per day of [from]..today with orders: ("MM-dd", sales, count). */
    private fun trend(from: LocalDate, guide: String = "") = orders(guide).groupBy { day(it) }
        .filterKeys { !it.isBefore(from) && !it.isAfter(today) }.toSortedMap()
        .map { (d, o) -> Triple(label(d), sum(o).toFloat(), o.size.toFloat()) }

    /** Waits for [chart] to show the sales and counts per day from [from], then checks the list beside it. */
    private fun assertTrend(page: View, chart: Int, list: Int, from: LocalDate, guide: String = "") {
        val expected = trend(from, guide)
        val lineChart = page.findViewById<LineChart>(chart)
        // Waits until the x labels equal the expected days, meaning the range's data has arrived,
        // before comparing values.
        waitUntil("the trend from $from") { points(lineChart).map { it.first } == expected.map { it.first } }
        // Data set 0 holds the day's sales and data set 1 the day's order count; the list beside
        // the chart has one row per day.
        assertEquals(expected.map { it.second }, points(lineChart, 0).map { it.second })
        assertEquals(expected.map { it.third }, points(lineChart, 1).map { it.second })
        assertEquals(expected.size, rows(page, list))
    }

    /**
     * Walks the indicator's view tree depth-first and collects every TextView leaf in child order,
     * which is also the order of the tabs.
     */
    private fun tabs(root: View): List<TextView> =
        if (root is TextView) listOf(root) else (0 until (root as ViewGroup).childCount).flatMap { tabs(root.getChildAt(it)) }

    @Test
    fun reportPagesSwitchWithTheIndicator() {
        openSales()
        val tabs = tabs(reports.requireView().findViewById(R.id.indicator))
        assertEquals(listOf("销售分析", "会员分析", "异业投放"), tabs.map { it.text.toString() })
        val pages = listOf(SalesFragment::class.java, MemberAnalysisFragment::class.java, CrossInvestmentFragment::class.java)
        // The order 1, 2, 0 visits every page and returns to the first. Each step checks the pager
        // item, the single selected tab and that the fragment's userVisibleHint turns true.
        for (i in listOf(1, 2, 0)) {
            tabs[i].performClick()
            assertEquals(i, reports.requireView().findViewById<ViewPager>(R.id.viewPager).currentItem)
            assertEquals(i, tabs.indexOfFirst { it.isSelected })
            waitUntil("page $i") { page(pages[i])?.userVisibleHint == true }
        }
    }

    @Test
    fun storeTotalsAndTrendForAPickedRange() {
        val page = openSales()
        val todays = orders().filter { day(it) == today }
        // All-time totals cover every paid order of the shop; the today fields cover only orders
        // dated today.
        waitUntil("the totals") { text(page, R.id.report_total_money) == money(orders()) }
        assertEquals(orders().size.toString(), text(page, R.id.report_total_number))
        assertEquals(money(todays), text(page, R.id.report_today_money))
        assertEquals(todays.size.toString(), text(page, R.id.report_today_number))
        // The default range starts seven days before today and includes both ends, so it can hold
        // up to eight days.
        assertTrend(page, R.id.mChart, R.id.shopRecyclerView, today.minusDays(7))

        // Picking a new start date reloads the chart and list for the shorter range.
        pickDate(page, R.id.startDate, today.minusDays(2))
        assertTrend(page, R.id.mChart, R.id.shopRecyclerView, today.minusDays(2))
        // After the reload the list still has exactly one decoration, so reloading does not add
        // another.
        assertEquals(1, page.findViewById<RecyclerView>(R.id.shopRecyclerView).itemDecorationCount)
    }

    @Test
    fun pickingOneGuideNarrowsTheStaffSection() {
        val page = openSales()
        // Switches the page to its staff section, which has its own bar chart, trend and totals.
        page.findViewById<View>(R.id.btnStaff).performClick()
        val bars = page.findViewById<BarChart>(R.id.staff_mChart)
        fun barNames() = bars.data?.let { d ->
            (0 until d.getDataSetByIndex(0).entryCount).map { bars.xAxis.valueFormatter.getFormattedValue(d.getDataSetByIndex(0).getEntryForIndex(it).x) }
        }
        // With no guide picked there is one bar per staff member with sales, in the order listed.
        waitUntil("every bar of a guide or of the owner with sales") { barNames() == listOf("王店长", "李导购", "张导购") }
        assertTrend(page, R.id.mChart_staff, R.id.staffRecyclerView, today.minusDays(7))

        pickGuide(page, R.id.textName_staff, "李导购")
        // The chosen guide is matched in the orders by staff id, which is looked up from the
        // displayed name.
        val guide = server.find("staff", "user_name", "李导购")["id"].asString
        waitUntil("one guide's bar") { barNames() == listOf("李导购") }
        // The one remaining bar's value equals that guide's total sales across all their paid
        // orders.
        assertEquals(sum(orders(guide)).toFloat(), bars.data.getDataSetByIndex(0).getEntryForIndex(0).y)
        assertTrend(page, R.id.mChart_staff, R.id.staffRecyclerView, today.minusDays(7), guide)
        waitUntil("the guide's totals") { text(page, R.id.report_total_money_staff) == money(orders(guide)) }
        assertEquals(orders(guide).size.toString(), text(page, R.id.report_total_number_staff))
    }

    @Test
    fun collectionTrendOfAllGuidesCountsEveryGuidesTakings() {
        val page = openSales()
        // Switches to the collection section.
        page.findViewById<View>(R.id.btnReceipt).performClick()
        // Only orders with pay_type 1 from the last seven days are expected in the first data set.
        val wechat = orders().filter { it["pay_type"].asString == "1" && !day(it).isBefore(today.minusDays(7)) }
        val expected = wechat.groupBy { day(it) }.toSortedMap()
        val chart = page.findViewById<LineChart>(R.id.collectionChart)
        // The collection chart's days are the same as the store trend's, meaning every day with
        // any paid order, not only days with pay_type 1 orders.
        waitUntil("the takings trend") { points(chart).map { it.first } == trend(today.minusDays(7)).map { it.first } }
        val byDay = points(chart, 0).toMap()
        // The check covers only days that have pay_type 1 orders and sums pay_money rather than
        // total_amount; a missing day gives null and fails the comparison.
        assertEquals(expected.map { (d, o) -> label(d) to sum(o, "pay_money").toFloat() }, expected.keys.map { label(it) to byDay[label(it)] })
        // The first data set's label must be the WeChat label, which ties it to pay_type 1.
        assertEquals("微信", chart.data.getDataSetByIndex(0).label)
    }
}
