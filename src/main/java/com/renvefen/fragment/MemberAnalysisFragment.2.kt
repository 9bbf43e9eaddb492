package com.renvefen.fragment

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.renvefen.bean.EmployeeInfoBean
import com.renvefen.widget.DateUtils
import com.renvefen.yidongycircle.R
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Member analysis screen with four sections: shop members, member cards, mini program and official
 * account. Each has a line chart, a list, total and new counts, and a date range.
 */
class MemberAnalysisFragment : BaseFragment(), View.OnClickListener, OnChartValueSelectedListener {
    /**
     * Stored so later code can inflate more views without another inflater being passed in.
     */
    private var inflater: LayoutInflater? = null

    private var tvShopTotalNumber: TextView? = null
    private var tvShopNewNumber: TextView? = null
    /**
     * These lateinit lists are assigned only in getView; reading any of them before that call
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var shopNumberDataList: MutableList<String>
    private lateinit var shopTimeDataList: MutableList<String>
    private var tvCardTotalNumber: TextView? = null
    private var tvCardNewNumber: TextView? = null
    private lateinit var cardTimeDataList: MutableList<String>
    private lateinit var cardNumberDataList: MutableList<String>
    private var tvAppletTotalNumber: TextView? = null
    private var tvAppletNewNumber: TextView? = null
    private var tvAppletAccessNumber: TextView? = null
    private lateinit var appletTimeDataList: MutableList<String>
    private lateinit var appletNumberDataList: MutableList<String>
    private lateinit var publicTimeDataList: MutableList<String>
    private lateinit var publicNumberDataList: MutableList<String>
    private var tvPublicTotalNumber: TextView? = null
    private var tvPublicNewNumber: TextView? = null

    private lateinit var memberShopDateList: MutableList<String>  // 门店会员日期列表
    private lateinit var memberShopTimeList: MutableList<String>  // 门店会员时间列表
    private lateinit var memberCardTimeList: MutableList<String>  // 会员卡时间列表
    private lateinit var memberCardDateList: MutableList<String>  // 会员卡日期列表
    private var employeeData: MutableList<EmployeeInfoBean> = mutableListOf()
    private var options1Items: MutableList<EmployeeInfoBean>? = mutableListOf()
    private lateinit var memberTimeList: MutableList<String>
    private lateinit var memberChartList: MutableList<String>

    private var btnShop: Button? = null     // 门店会员
    private var btnCard: Button? = null      // 会员卡
    private var btnApplet: Button? = null      // 小程序
    private var btnPublic: Button? = null      // 公众号
    private var btnYesterdayShop: Button? = null      // 门店会员昨天
    private var btnYesterdayCard: Button? = null      // 会员卡昨天
    private var btnYesterdayApplet: Button? = null      // 小程序昨天
    private var btnYesterdayPublic: Button? = null      // 公众号昨天

    private lateinit var shopChart: LineChart     // 门店会员图表
    private lateinit var cardChart: LineChart      // 会员卡图表
    private lateinit var appletChart: LineChart      // 小程序图表
    private lateinit var publicChart: LineChart      // 公众号图表

    private var tvShopGuide: TextView? = null       // 门店会员头部更换导购
    private var tvCardGuide: TextView? = null       // 会员卡头部更换导购

    private var shopMemberLayout: View? = null
    private var cardMemberLayout: View? = null
    private var appletFanLayout: View? = null
    private var publicNumberLayout: View? = null

    private var btnSevenShop: Button? = null      // 门店会员最近7天
    private var btnThirtyShop: Button? = null      // 门店会员最近30天
    private var btnStartShop: TextView? = null      // 门店会员开始时间
    private var btnEndShop: TextView? = null      // 门店会员结束时间
    private var updateShop: TextView? = null      // 门店会员更新时间

    private var btnSevenCard: Button? = null      // 会员卡最近7天
    private var btnThirtyCard: Button? = null      // 会员卡最近30天
    private var btnStartCard: TextView? = null      // 会员卡开始时间
    private var btnEndCard: TextView? = null      // 会员卡结束时间
    private var updateCard: TextView? = null      // 会员卡更新时间

    private var btnSevenApplet: Button? = null      // 小程序最近7天
    private var btnThirtyApplet: Button? = null      // 小程序最近30天
    private var btnStartApplet: TextView? = null      // 小程序开始时间
    private var btnEndApplet: TextView? = null     // 小程序结束时间
    private var updateApplet: TextView? = null      // 小程序更新时间

    private var btnSevenPublic: Button? = null      // 公众号最近7天
    private var btnThirtyPublic: Button? = null      // 公众号最近30天
    private var btnStartNumber: TextView? = null      // 公众号开始时间
    private var btnEndNumber: TextView? = null     // 公众号结束时间
    private var updatePublic: TextView? = null      // 公众号更新时间

    private var shopRecyclerView: RecyclerView? = null  // 门店会员列表
    private var cardRecyclerView: RecyclerView? = null  // 会员卡列表
    private var appletRecyclerView: RecyclerView? = null  // 小程序列表
    private var publicRecyclerView: RecyclerView? = null  // 公众号列表

    /**
     * Unlike the other date lists these are nullable and stay null until getView runs, so callers
     * must handle null.
     */
    private var memberPublicTimeList: MutableList<String>? = null
    private var memberPublicDateList: MutableList<String>? = null

    /**
     * Inflates the screen, binds every widget, resets all lists and shows the shop-member section
     * with a seven-day range. Each call replaces the stored views and lists, so anything read from
     * the previous set is lost.
     */
    private fun getView(inflater: LayoutInflater): View {
        this.inflater = inflater
        // With a null parent the root's layout_width and layout_height attributes are not applied,
        // so the root is sized by whoever adds it.
        val view: View = inflater.inflate(R.layout.member_analysis_fragment, null)
        shopMemberLayout = view.findViewById(R.id.shopLayout)
        cardMemberLayout = view.findViewById(R.id.cardLayout)
        appletFanLayout = view.findViewById(R.id.appletLayout)
        publicNumberLayout = view.findViewById(R.id.publicLayout)
        btnShop = view.findViewById(R.id.btnShopMember)
        btnCard = view.findViewById(R.id.btnCardMember)
        btnApplet = view.findViewById(R.id.btnAppletFan)
        btnPublic = view.findViewById(R.id.btnNumberFan)
        btnYesterdayShop = view.findViewById(R.id.btnYesterdayShop)
        btnSevenShop = view.findViewById(R.id.btnNearlyDaysShop)
        btnThirtyShop = view.findViewById(R.id.btnMonthShop)
        btnYesterdayCard = view.findViewById(R.id.btnYesterdayCard)
        btnSevenCard = view.findViewById(R.id.btnNearlyDaysCard)
        btnThirtyCard = view.findViewById(R.id.btnMonthCard)
        btnYesterdayApplet = view.findViewById(R.id.btnYesterdayApplet)
        btnSevenApplet = view.findViewById(R.id.btnNearlyDaysApplet)
        btnThirtyApplet = view.findViewById(R.id.btnMonthApplet)
        btnYesterdayPublic = view.findViewById(R.id.btnYesterdayPublic)
        btnSevenPublic = view.findViewById(R.id.btnNearlyDaysPublic)
        btnThirtyPublic = view.findViewById(R.id.btnMonthPublic)
        btnStartShop = view.findViewById(R.id.startDateShop)
        btnEndShop = view.findViewById(R.id.endDateShop)
        btnStartCard = view.findViewById(R.id.startDateCard)
        btnEndCard = view.findViewById(R.id.endDateCard)
        btnStartApplet = view.findViewById(R.id.startDateApplet)
        btnEndApplet = view.findViewById(R.id.endDateApplet)
        btnStartNumber = view.findViewById(R.id.startDatePublic)
        btnEndNumber = view.findViewById(R.id.endDatePublic)
        updateShop = view.findViewById(R.id.updateDataShop)
        updateCard = view.findViewById(R.id.updateDataCard)
        updateApplet = view.findViewById(R.id.updateDataApplet)
        updatePublic = view.findViewById(R.id.updateDataPublic)
        tvShopTotalNumber = view.findViewById(R.id.report_total_money)
        tvShopNewNumber = view.findViewById(R.id.report_today_money)
        tvCardTotalNumber = view.findViewById(R.id.report_total_money_card)
        tvCardNewNumber = view.findViewById(R.id.report_today_money_card)
        tvAppletTotalNumber = view.findViewById(R.id.report_total_money_applet)
        tvAppletNewNumber = view.findViewById(R.id.report_total_number_applet)
        tvAppletAccessNumber = view.findViewById(R.id.report_today_money_access)
        tvPublicTotalNumber = view.findViewById(R.id.report_total_money_public)
        tvPublicNewNumber = view.findViewById(R.id.report_today_money_public)
        shopRecyclerView = view.findViewById(R.id.memberShopRecyclerView)
        cardRecyclerView = view.findViewById(R.id.memberCardRecyclerView)
        appletRecyclerView = view.findViewById(R.id.memberAppletRecyclerView)
        publicRecyclerView = view.findViewById(R.id.memberPublicRecyclerView)
        shopChart = view.findViewById(R.id.mChart)
        cardChart = view.findViewById(R.id.mCardChart)
        appletChart = view.findViewById(R.id.mAppletChart)
        publicChart = view.findViewById(R.id.mPublicChart)
        shopNumberDataList = ArrayList()
        shopTimeDataList = ArrayList()
        cardTimeDataList = ArrayList()
        cardNumberDataList = ArrayList()
        appletTimeDataList = ArrayList()
        appletNumberDataList = ArrayList()
        publicTimeDataList = ArrayList()
        publicNumberDataList = ArrayList()
        // Uses the default locale and time zone; for example the fifth of March formats as
        // "03-05".
        val simpleDateFormat = SimpleDateFormat("MM-dd") // 月-日格式
        // Read once so all four update labels show the same day, even when the calls run across
        // midnight.
        val curDate = Date(System.currentTimeMillis())// 获取当前时间
        updateShop?.text = """数据更新至${simpleDateFormat.format(curDate)}(今日)"""
        updateCard?.text = """数据更新至${simpleDateFormat.format(curDate)}(今日)"""
        updateApplet?.text = """数据更新至${simpleDateFormat.format(curDate)}(今日)"""
        updatePublic?.text = """数据更新至${simpleDateFormat.format(curDate)}(今日)"""
        tvShopGuide = view.findViewById(R.id.textShopName)
        tvCardGuide = view.findViewById(R.id.textCardName)
        // Both guide headers start at "所有导购" (all guides) before any employee is picked.
        tvShopGuide?.text  = "所有导购"
        tvCardGuide?.text  = "所有导购"
        // Replaces the lists set at declaration, so a repeated getView starts with empty employee
        // and picker data.
        employeeData = ArrayList()
        options1Items = ArrayList()
        memberTimeList = ArrayList()
        memberChartList = ArrayList()
        memberShopDateList = ArrayList()
        memberShopTimeList = ArrayList()
        memberCardTimeList = ArrayList()
        memberCardDateList = ArrayList()
        memberPublicTimeList = ArrayList()
        memberPublicDateList = ArrayList()
        btnPublic?.isSelected = true
        // Every button and date label routes to this fragment's onClick. A widget added to the
        // layout needs its own registration here, or taps on it do nothing.
        tvCardGuide?.setOnClickListener(this)
        tvShopGuide?.setOnClickListener(this)
        btnShop?.setOnClickListener(this)
        btnCard?.setOnClickListener(this)
        btnApplet?.setOnClickListener(this)
        btnPublic?.setOnClickListener(this)
        btnYesterdayShop?.setOnClickListener(this)
        btnSevenShop?.setOnClickListener(this)
        btnThirtyShop?.setOnClickListener(this)
        btnYesterdayCard?.setOnClickListener(this)
        btnSevenCard?.setOnClickListener(this)
        btnThirtyCard?.setOnClickListener(this)
        btnYesterdayApplet?.setOnClickListener(this)
        btnSevenPublic?.setOnClickListener(this)
        btnThirtyPublic?.setOnClickListener(this)
        btnYesterdayPublic?.setOnClickListener(this)
        btnSevenApplet?.setOnClickListener(this)
        btnThirtyApplet?.setOnClickListener(this)
        btnStartShop?.setOnClickListener(this)
        btnEndShop?.setOnClickListener(this)
        btnStartCard?.setOnClickListener(this)
        btnEndCard?.setOnClickListener(this)
        btnStartApplet?.setOnClickListener(this)
        btnEndApplet?.setOnClickListener(this)
        btnStartNumber?.setOnClickListener(this)
        btnEndNumber?.setOnClickListener(this)
        // Only the shop section gets the selected style and a visible layout here. The other three
        // layouts keep whatever visibility the XML gives them.
        btnShop?.setTextColor(Color.parseColor("#ffffff"))
        btnShop?.setBackgroundResource(R.drawable.report_btn_true)
        shopMemberLayout?.setVisibility(View.VISIBLE)
        // Every section starts with its seven-day button highlighted, including the sections that
        // are still hidden. Switching sections then shows a matching default without restyling.
        btnSevenShop?.setBackgroundResource(R.drawable.report_date_true)
        btnSevenShop?.setTextColor(Color.parseColor("#0089FD"))
        btnSevenCard?.setBackgroundResource(R.drawable.report_date_true)
        btnSevenCard?.setTextColor(Color.parseColor("#0089FD"))
        btnSevenApplet?.setBackgroundResource(R.drawable.report_date_true)
        btnSevenApplet?.setTextColor(Color.parseColor("#0089FD"))
        btnSevenPublic?.setBackgroundResource(R.drawable.report_date_true)
        btnSevenPublic?.setTextColor(Color.parseColor("#0089FD"))
        // Every section starts with offset 0 as its end date. The end and start labels are both
        // click targets, so these values are only the initial range.
        btnEndShop?.setText(DateUtils.getOldDate(0))
        btnEndCard?.setText(DateUtils.getOldDate(0))
        btnEndApplet?.setText(DateUtils.getOldDate(0))
        btnEndNumber?.setText(DateUtils.getOldDate(0))
        // Start offset -7 pairs with the seven-day buttons highlighted above. Changing one without
        // the other makes the highlighted button disagree with the range shown.
        btnStartShop?.setText(DateUtils.getOldDate(-7))
        btnStartCard?.setText(DateUtils.getOldDate(-7))
        btnStartApplet?.setText(DateUtils.getOldDate(-7))
        btnStartNumber?.setText(DateUtils.getOldDate(-7))
        // 获取门店会员基础数据
        getShopBaseData()
        // This and getShopBaseData run only after every list and date label above is assigned, so
        // the lateinit lists are initialized before either call can reach them.
        setBasisShopDate()
        return view
    }

}
