package com.renvefen.memberanalysis

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.github.mikephil.charting.charts.LineChart
import com.google.gson.JsonObject
import com.renvefen.AppTest
import com.renvefen.fragment.DataListFragment
import com.renvefen.yidongycircle.MainActivity
import com.renvefen.yidongycircle.R
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** Opens the report pages of the 报表 tab as a user does, and reads what they show. */
abstract class ReportPageTest : AppTest() {
    lateinit var main: MainActivity
    val today: LocalDate = LocalDate.now()

    /** Logs in as the shop owner, opens the 报表 tab and its page [page]; returns that page's view. */
    fun <T : Fragment> openPage(page: Int, cls: Class<T>): View {
        main = login()
        main.findViewById<ViewPager>(R.id.frameLayout).currentItem = 2
        var reports: DataListFragment? = null
        waitUntil("the report tab") {
            reports = main.supportFragmentManager.fragments.filterIsInstance<DataListFragment>().firstOrNull()
            reports?.view != null
        }
        reports!!.requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = page
        var shown: View? = null
        waitUntil("the page") { shown = reports!!.childFragmentManager.fragments.firstOrNull { cls.isInstance(it) }?.view; shown != null }
        return shown!!
    }

    fun text(root: View, id: Int): String = root.findViewById<TextView>(id).text.toString()

    /** The chart's points of data set [set]: the x label and the value. */
    fun points(chart: LineChart, set: Int = 0): List<Pair<String, Float>> {
        val data = chart.data ?: return emptyList()
        val points = data.getDataSetByIndex(set)
        return (0 until points.entryCount).map { points.getEntryForIndex(it) }
            .map { chart.xAxis.valueFormatter.getFormattedValue(it.x) to it.y }
    }

    fun rows(root: View, id: Int): Int = root.findViewById<RecyclerView>(id).adapter?.itemCount ?: 0

    /** Taps a date field and sets its picker to [date]. */
    fun pickDate(root: View, id: Int, date: LocalDate) {
        root.findViewById<View>(id).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /** Taps the guide field and picks [name] in the list that pops up. */
    fun pickGuide(root: View, id: Int, name: String) {
        root.findViewById<View>(id).performClick()
        val windows = Shadow.extract<ShadowWindowManagerImpl>(main.windowManager)
        var list: RecyclerView? = null
        waitUntil("the guide list") {
            list = windows.views.mapNotNull { it.findViewById<RecyclerView>(R.id.staff_list) }.lastOrNull()
            list?.findViewHolderForAdapterPosition(0) != null
        }
        val row = (0 until list!!.adapter!!.itemCount).map { list!!.findViewHolderForAdapterPosition(it)!!.itemView }
            .first { it.findViewById<TextView>(R.id.staffName).text == name }
        row.performClick()
    }

    fun records(kind: String): List<JsonObject> = server.records(kind).map { it.asJsonObject }

    fun day(record: JsonObject, field: String = "date"): LocalDate = LocalDate.parse(record[field].asString)

    fun guideOf(staffName: String): String = server.find("staff", "user_name", staffName)["id"].asString

    /** Counts per day of [from]..[to], in date order; days without any are left out, as in the charts. */
    fun perDay(days: List<LocalDate>, from: LocalDate, to: LocalDate): Map<LocalDate, Int> =
        days.filter { !it.isBefore(from) && !it.isAfter(to) }.groupingBy { it }.eachCount().toSortedMap()

    fun label(date: LocalDate): String = date.format(DateTimeFormatter.ofPattern("MM-dd"))
}
