package com.renvefen.fragment

import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.renvefen.widget.DateUtils
import com.renvefen.yidongycircle.R

// The date-preset helpers highlight the chosen range buttons, set the start and end labels,
// and reload the data lists.
class MemberAnalysisFragment : BaseFragment(), View.OnClickListener, OnChartValueSelectedListener {
    /**
     * Every view field is nullable and touched only through safe calls, so a view that was never
     * bound is skipped without error.
     */
    private var btnYesterdayShop: Button? = null
    private var btnSevenShop: Button? = null
    private var btnThirtyShop: Button? = null
    private var btnStartShop: TextView? = null
    private var btnEndShop: TextView? = null
    private var btnYesterdayCard: Button? = null
    private var btnSevenCard: Button? = null
    private var btnThirtyCard: Button? = null
    private var btnStartCard: TextView? = null
    private var btnEndCard: TextView? = null
    private var btnYesterdayApplet: Button? = null
    private var btnSevenApplet: Button? = null
    private var btnThirtyApplet: Button? = null
    private var btnStartApplet: TextView? = null
    private var btnEndApplet: TextView? = null
    private var btnYesterdayPublic: Button? = null
    private var btnSevenPublic: Button? = null
    private var btnThirtyPublic: Button? = null
    private var btnStartNumber: TextView? = null
    private var btnEndNumber: TextView? = null


    /**
     * The four sections (Shop, Card, Applet, Public) share one preset. Choosing a range restyles
     * and relabels all four so they never show different ranges.
     */
    private fun setThirtyDate() {

        btnYesterdayShop?.setBackgroundResource(R.drawable.report_date_false)
        btnYesterdayShop?.setTextColor(Color.parseColor("#999999"))
        btnYesterdayCard?.setBackgroundResource(R.drawable.report_date_false)
        btnYesterdayCard?.setTextColor(Color.parseColor("#999999"))
        btnYesterdayApplet?.setBackgroundResource(R.drawable.report_date_false)
        btnYesterdayApplet?.setTextColor(Color.parseColor("#999999"))
        btnYesterdayPublic?.setBackgroundResource(R.drawable.report_date_false)
        btnYesterdayPublic?.setTextColor(Color.parseColor("#999999"))

        btnSevenShop?.setBackgroundResource(R.drawable.report_date_false)
        btnSevenShop?.setTextColor(Color.parseColor("#999999"))
        btnSevenCard?.setBackgroundResource(R.drawable.report_date_false)
        btnSevenCard?.setTextColor(Color.parseColor("#999999"))
        btnSevenApplet?.setBackgroundResource(R.drawable.report_date_false)
        btnSevenApplet?.setTextColor(Color.parseColor("#999999"))
        btnSevenPublic?.setBackgroundResource(R.drawable.report_date_false)
        btnSevenPublic?.setTextColor(Color.parseColor("#999999"))

        // Exactly one preset per section gets report_date_true with #0089FD, and the other two get
        // report_date_false with #999999. A new preset needs matching lines in every helper, or
        // two buttons can appear selected at once.
        btnThirtyShop?.setBackgroundResource(R.drawable.report_date_true)
        btnThirtyShop?.setTextColor(Color.parseColor("#0089FD"))
        btnThirtyCard?.setBackgroundResource(R.drawable.report_date_true)
        btnThirtyCard?.setTextColor(Color.parseColor("#0089FD"))
        btnThirtyApplet?.setBackgroundResource(R.drawable.report_date_true)
        btnThirtyApplet?.setTextColor(Color.parseColor("#0089FD"))
        btnThirtyPublic?.setBackgroundResource(R.drawable.report_date_true)
        btnThirtyPublic?.setTextColor(Color.parseColor("#0089FD"))

        // Start labels get offset -30 and end labels offset 0, so each of the four label pairs
        // spans the same -30 to 0 range.
        btnStartShop?.text = DateUtils.getOldDate(-30)
        btnEndShop?.text = DateUtils.getOldDate(0)
        btnStartCard?.text = DateUtils.getOldDate(-30)
        btnEndCard?.text = DateUtils.getOldDate(0)
        btnStartApplet?.text = DateUtils.getOldDate(-30)
        btnEndApplet?.text = DateUtils.getOldDate(0)
        // The Public buttons pair with btnStartNumber and btnEndNumber, not Public-named labels.
        btnStartNumber?.text = DateUtils.getOldDate(-30)
        btnEndNumber?.text = DateUtils.getOldDate(0)

        // The labels are written before any reload. If a loader reads its range from these labels,
        // it must stay after them, or it would use the previous range.
        getShopBaseData()
        getCardDateList()
        getAppletFanDateList()
        getPublicDateList()
    }

    /**
     * This mirrors setThirtyDate with the Seven buttons selected and start offset -7.
     */
    private fun setSevenDate() {

        btnYesterdayShop?.setBackgroundResource(R.drawable.report_date_false)
        btnYesterdayShop?.setTextColor(Color.parseColor("#999999"))
        btnYesterdayCard?.setBackgroundResource(R.drawable.report_date_false)
        btnYesterdayCard?.setTextColor(Color.parseColor("#999999"))
        btnYesterdayApplet?.setBackgroundResource(R.drawable.report_date_false)
        btnYesterdayApplet?.setTextColor(Color.parseColor("#999999"))
        btnYesterdayPublic?.setBackgroundResource(R.drawable.report_date_false)
        btnYesterdayPublic?.setTextColor(Color.parseColor("#999999"))

        btnSevenShop?.setBackgroundResource(R.drawable.report_date_true)
        btnSevenShop?.setTextColor(Color.parseColor("#0089FD"))
        btnSevenCard?.setBackgroundResource(R.drawable.report_date_true)
        btnSevenCard?.setTextColor(Color.parseColor("#0089FD"))
        btnSevenApplet?.setBackgroundResource(R.drawable.report_date_true)
        btnSevenApplet?.setTextColor(Color.parseColor("#0089FD"))
        btnSevenPublic?.setBackgroundResource(R.drawable.report_date_true)
        btnSevenPublic?.setTextColor(Color.parseColor("#0089FD"))

        btnThirtyShop?.setBackgroundResource(R.drawable.report_date_false)
        btnThirtyShop?.setTextColor(Color.parseColor("#999999"))
        btnThirtyCard?.setBackgroundResource(R.drawable.report_date_false)
        btnThirtyCard?.setTextColor(Color.parseColor("#999999"))
        btnThirtyApplet?.setBackgroundResource(R.drawable.report_date_false)
        btnThirtyApplet?.setTextColor(Color.parseColor("#999999"))
        btnThirtyPublic?.setBackgroundResource(R.drawable.report_date_false)
        btnThirtyPublic?.setTextColor(Color.parseColor("#999999"))

        btnStartShop?.text = DateUtils.getOldDate(-7)
        btnEndShop?.text = DateUtils.getOldDate(0)
        btnStartCard?.text = DateUtils.getOldDate(-7)
        btnEndCard?.text = DateUtils.getOldDate(0)
        btnStartApplet?.text = DateUtils.getOldDate(-7)
        btnEndApplet?.text = DateUtils.getOldDate(0)
        btnStartNumber?.text = DateUtils.getOldDate(-7)
        btnEndNumber?.text = DateUtils.getOldDate(0)

        getShopBaseData()
        getCardDateList()
        getAppletFanDateList()
        getPublicDateList()
    }

    /**
     * This highlights the Yesterday buttons, while both start and end labels take offset 0.
     */
    private fun setTodayDate() {

        btnYesterdayShop?.setBackgroundResource(R.drawable.report_date_true)
        btnYesterdayShop?.setTextColor(Color.parseColor("#0089FD"))
        btnYesterdayCard?.setBackgroundResource(R.drawable.report_date_true)
        btnYesterdayCard?.setTextColor(Color.parseColor("#0089FD"))
        btnYesterdayApplet?.setBackgroundResource(R.drawable.report_date_true)
        btnYesterdayApplet?.setTextColor(Color.parseColor("#0089FD"))
        btnYesterdayPublic?.setBackgroundResource(R.drawable.report_date_true)
        btnYesterdayPublic?.setTextColor(Color.parseColor("#0089FD"))

        btnSevenShop?.setBackgroundResource(R.drawable.report_date_false)
        btnSevenShop?.setTextColor(Color.parseColor("#999999"))
        btnSevenCard?.setBackgroundResource(R.drawable.report_date_false)
        btnSevenCard?.setTextColor(Color.parseColor("#999999"))
        btnSevenApplet?.setBackgroundResource(R.drawable.report_date_false)
        btnSevenApplet?.setTextColor(Color.parseColor("#999999"))
        btnSevenPublic?.setBackgroundResource(R.drawable.report_date_false)
        btnSevenPublic?.setTextColor(Color.parseColor("#999999"))

        btnThirtyShop?.setBackgroundResource(R.drawable.report_date_false)
        btnThirtyShop?.setTextColor(Color.parseColor("#999999"))
        btnThirtyCard?.setBackgroundResource(R.drawable.report_date_false)
        btnThirtyCard?.setTextColor(Color.parseColor("#999999"))
        btnThirtyApplet?.setBackgroundResource(R.drawable.report_date_false)
        btnThirtyApplet?.setTextColor(Color.parseColor("#999999"))
        btnThirtyPublic?.setBackgroundResource(R.drawable.report_date_false)
        btnThirtyPublic?.setTextColor(Color.parseColor("#999999"))

        // With start and end both at offset 0, each section shows a single-day range.
        btnStartShop?.text = DateUtils.getOldDate(0)
        btnEndShop?.text = DateUtils.getOldDate(0)
        btnStartCard?.text = DateUtils.getOldDate(0)
        btnEndCard?.text = DateUtils.getOldDate(0)
        btnStartApplet?.text = DateUtils.getOldDate(0)
        btnEndApplet?.text = DateUtils.getOldDate(0)
        btnStartNumber?.text = DateUtils.getOldDate(0)
        btnEndNumber?.text = DateUtils.getOldDate(0)

        getShopBaseData()
        getCardDateList()
        getAppletFanDateList()
        getPublicDateList()
    }

    /**
     * Chart value selection is required by OnChartValueSelectedListener but has no effect here.
     */
    override fun onValueSelected(e: Entry, h: Highlight) {

    }

    /**
     * Clearing a chart selection also has no effect.
     */
    override fun onNothingSelected() {

    }
}
