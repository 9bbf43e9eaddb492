/*
 * Shows member statistics in four tabbed sections. Each section has a date range, a line chart of
 * new members per day, a member list, and total and new counts, all taken from one member
 * endpoint. getView binds the views, sets a seven-day range and loads the shop section, while tab
 * clicks load the other sections when they are opened. Range queries (type 10) fill parallel label
 * and count lists, which each set*ChartView and set*Line pair turns into a single chart dataset;
 * totals queries (type 9) write the first response item into the count labels. Date presets and
 * pickers write all four sections' labels together and reload every range query, and the staff
 * popup sets memberAnalysisId, which the range queries and the shop and card totals send as
 * assistant_id.
 */
package com.renvefen.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.renvefen.adapter.MemberAppletAdapter
import com.renvefen.adapter.MemberShopAdapter
import com.renvefen.adapter.StaffListAdapter
import com.renvefen.bean.EmployeeInfoBean
import com.renvefen.views.ColorTemplates
import com.renvefen.yidongycircle.R
import android.graphics.Color
import com.renvefen.widget.DateUtils
import java.text.SimpleDateFormat
import java.util.Date
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.loopj.android.http.RequestParams
import com.renvefen.bean.MemberAnalyzeBean
import com.renvefen.bean.ReturnObjectInfo
import com.renvefen.common.Settings
import com.renvefen.https.HttpClient
import com.renvefen.https.MyJsonHttpResponseHandler
import com.renvefen.utils.SharedPrefeneceUtils
import com.renvefen.utils.ToastUtil
import com.renvefen.views.LineChartMarkViewMember
import com.renvefen.views.RclDividerItemDecoration
import android.app.DatePickerDialog
import android.content.Context
import android.widget.DatePicker
import com.renvefen.bean.ReturnListInfo
import android.view.Gravity
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.highlight.Highlight

/**
 * 会员分析fragment
 *
 * Member analysis screen with four sections: shop members, member cards, mini program and official
 * account. Each has a line chart, a list, total and new counts, and a date range.
 */
class MemberAnalysisFragment: BaseFragment(), View.OnClickListener, OnChartValueSelectedListener {

    /**
     * Host activity, captured in onCreate. It serves as the context for every HTTP handler, toast,
     * layout manager and date dialog, and its window is dimmed by bgAlpha. popWindowStaffList and
     * bgAlpha dereference it with !!, so they need the fragment to be attached.
     */
    private var mContext: Activity? = null

    /**
     * onCreate runs before onCreateView in the fragment lifecycle, so mContext is already set when
     * getView starts the first requests.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = activity

    }

    /**
     * The whole view tree is built, wired and given its first data load inside getView, so nothing
     * else needs to happen before the view is returned.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return getView(inflater)
    }

    /**
     * 会员分析id
     * "000000" stands for all assistants: it is the id of the first popup entry, and requests send
     * an empty assistant_id for it.
     */
    private var memberAnalysisId = "000000"

    /**
     * 统计中的4个选择按钮
     * 日期的变量
     */
    private var btnStartShop: TextView? = null
    private var btnEndShop: TextView? = null
    /**
     * Each Start/End pair's text is read back as start_date and end_date by that section's range
     * query. Pickers and presets write all four pairs at once, so the sections always query the
     * same range.
     */
    private var btnStartCard: TextView? = null
    private var btnEndCard: TextView? = null
    private var btnStartNumber: TextView? = null
    private var btnEndNumber: TextView? = null
    private var btnStartApplet: TextView? = null
    private var btnEndApplet: TextView? = null

    /**
     * Section tabs. onClick marks one tab with the report_btn_true background and white text,
     * greys the other three, and shows only the matching layout.
     */
    private var btnShop: Button? = null
    private var btnCard: Button? = null
    private var btnPublic: Button? = null
    private var btnApplet: Button? = null
    /**
     * 统计中的4个选择按钮
     * 昨天按钮
     */
    private var btnYesterdayShop: Button? = null
    private var btnYesterdayCard: Button? = null
    private var btnYesterdayPublic: Button? = null
    private var btnYesterdayApplet: Button? = null
    /**
     * 统计中的4个选择按钮
     * 最近7天按钮
     */
    private var btnSevenShop: Button? = null
    private var btnSevenCard: Button? = null
    private var btnSevenPublic: Button? = null
    private var btnSevenApplet: Button? = null
    /**
     * 统计中的4个选择按钮
     * 最近30天按钮
     */
    private var btnThirtyShop: Button? = null
    private var btnThirtyCard: Button? = null
    private var btnThirtyPublic: Button? = null
    private var btnThirtyApplet: Button? = null

    /**
     * Set once in getView to today's month-day and never updated, so a fragment left open past
     * midnight keeps the old date.
     */
    private var updateShop: TextView? = null
    private var updateCard: TextView? = null
    private var updatePublic: TextView? = null
    private var updateApplet: TextView? = null

    /**
     * Assigned in getView. Any chart call before getView has run would throw
     * UninitializedPropertyAccessException, and response callbacks rely on getView having run
     * first.
     */
    private lateinit var cardChart: LineChart
    private lateinit var shopChart: LineChart
    private lateinit var publicChart: LineChart
    private lateinit var appletChart: LineChart

    /**
     * 不同色系的颜色
     */
    private var collectionColors = intArrayOf (
            ColorTemplates.COLLECTION_COLORS[0], ColorTemplates.COLLECTION_COLORS[1],
            ColorTemplates.COLLECTION_COLORS[2], ColorTemplates.COLLECTION_COLORS[3],
            ColorTemplates.COLLECTION_COLORS[4], ColorTemplates.COLLECTION_COLORS[5],
            ColorTemplates.COLLECTION_COLORS[6], ColorTemplates.COLLECTION_COLORS[7]
    )
    /**
     * 各折线图的数据
     */
    private var shopData: LineData? = null
    /**
     * Each holds the LineData most recently built by its set*Line method. The object is replaced,
     * not updated, on every successful load.
     */
    private var cardData: LineData? = null
    private var publicData: LineData? = null
    private var appletData: LineData? = null

    private var inflater: LayoutInflater? = null
    /**
     * Recreated on every popWindowStaffList call. The staff click listener dismisses whichever
     * instance was created last.
     */
    private var popupWindowChoose: PopupWindow? = null
    /**
     * After any tab click exactly one of these four layouts is VISIBLE and the others are GONE.
     * getView only makes the shop layout visible and does not touch the rest.
     */
    private var shopMemberLayout: View? = null
    private var cardMemberLayout: View? = null
    private var publicNumberLayout: View? = null
    private var appletFanLayout: View? = null

    /**
     * Each list receives a fresh layout manager and adapter on every successful range load, and is
     * hidden when the response has no chart points.
     */
    private var shopRecyclerView: RecyclerView? = null
    private var cardRecyclerView: RecyclerView? = null
    private var publicRecyclerView: RecyclerView? = null
    private var appletRecyclerView: RecyclerView? = null
    /**
     * X-axis labels for the applet chart. Entries are index-aligned with memberChartList, so label
     * i names the day whose count is memberChartList[i].
     */
    private var memberTimeList: MutableList<String>? = null

    /**
     * Both labels show the chosen staff name and open the staff popup when tapped. They start as
     * the all-staff text and are changed only by the popup's click listener.
     */
    private var tvShopGuide: TextView? = null
    private var tvCardGuide: TextView? = null
    /**
     * RecyclerView inside the staff popup. The item click listener reads row views back through
     * its layout manager, so it has to be assigned before any row can be tapped.
     */
    private var staffList: RecyclerView? = null
    /**
     * Assigned in popWindowStaffList on every popup opening; it shows options1Items.
     */
    private lateinit var adapters: StaffListAdapter

    /**
     * 珠宝店面会员记录数据
     */
    private var memberShopAdapter: MemberShopAdapter? = null
    /**
     * 珠宝刷卡会员记录数据
     */
    private var memberCardAdapter: MemberShopAdapter? = null
    /**
     * 公众号会员记录数据
     */
    private var memberPublicAdapter: MemberShopAdapter? = null
    /**
     * 小程序粉丝记录数据
     */
    private var memberAppletAdapter: MemberAppletAdapter? = null

    /**
     * Count labels. The shop and card labels follow the chosen staff; the public and applet labels
     * are loaded without a staff filter.
     */
    private var tvShopTotalNumber: TextView? = null
    private var tvShopNewNumber: TextView? = null
    private var tvCardTotalNumber: TextView? = null
    private var tvCardNewNumber: TextView? = null
    private var tvPublicTotalNumber: TextView? = null
    private var tvPublicNewNumber: TextView? = null
    private var tvAppletTotalNumber: TextView? = null
    private var tvAppletNewNumber: TextView? = null
    private var tvAppletAccessNumber: TextView? = null

    /**
     * 珠宝店面会员数据
     */
    private var memberShopTimeList: MutableList<String>? = null
    /**
     * Counts are kept as the server's strings and only parsed to Float when set*Line builds the
     * entries. Index i here pairs with index i in memberShopTimeList.
     */
    private var memberShopDateList: MutableList<String>? = null

    /**
     * 珠宝刷卡会员数据
     */
    private var memberCardTimeList: MutableList<String>? = null
    /**
     * Same pairing as the shop lists: month-day labels in the time list, count strings in the date
     * list, one entry per chart point.
     */
    private var memberCardDateList: MutableList<String>? = null

    /**
     * 公众号会员数据
     */
    private var memberPublicTimeList: MutableList<String>? = null
    /**
     * Cleared at the start of every successful public range response and refilled in response
     * order.
     */
    private var memberPublicDateList: MutableList<String>? = null

    /**
     * 小程序数据
     */
    private var memberChartList: MutableList<String>? = null

    private var shopTimeDataList: List<String>? = null
    private var shopNumberDataList: List<String>? = null

    private var cardTimeDataList: List<String>? = null
    private var cardNumberDataList: List<String>? = null

    private var publicTimeDataList: List<String>? = null
    private var publicNumberDataList: List<String>? = null

    private var appletTimeDataList: List<String>? = null
    private var appletNumberDataList: List<String>? = null

    /**
     * employeeData takes the server list as it is. options1Items is the popup's source: a fixed
     * all-staff entry first, then copies of each employee.
     */
    private lateinit var employeeData: List<EmployeeInfoBean>
    private lateinit var options1Items: MutableList<EmployeeInfoBean>

    /**
     * 员工列表点击事件
     */
    private var onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
        // The row is found through the layout manager, and name and id are read from its TextViews
        // rather than from the adapter's list. The staff_recyclerview_list row therefore has to
        // show the id in R.id.staffId.
        override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, i: Int) {
            val layoutManager = staffList?.layoutManager
            val view = layoutManager?.findViewByPosition(i)
            val staffName = view?.findViewById<TextView>(R.id.staffName)

            val staffNameStr = staffName?.text.toString()
            val staffId = view?.findViewById<TextView>(R.id.staffId)?.text    // 员工id
            // The id travels as displayed text, so the all-staff row's "000000" becomes
            // memberAnalysisId unchanged, and the queries then send an empty assistant_id for it.
            val staffIdStr = staffId.toString()
            // Stored before the reloads below run, so anything they read from memberAnalysisId
            // sees the newly chosen staff id.
            memberAnalysisId = staffIdStr
            // Both guide labels get the same name, because the shop and card sections share one
            // staff choice.
            tvShopGuide?.text = staffNameStr
            tvCardGuide?.text = staffNameStr
            // Dismissing fires the listener set in popWindowStaffList, which sets the window alpha
            // back to 1.
            popupWindowChoose?.dismiss()
            /**
             * 珠宝会员列表店面重新初始化数据
             */
            setBasisShopDate()
            /**
             * 珠宝会员列表刷卡重新初始化数据
             */
            setTodayCardDate()
            // The shop and card trends and lists follow the chosen staff too.
            getShopBaseData()
            // All four calls are asynchronous posts. Their responses can arrive in any order, but
            // each one writes only its own section's views, so the order does not matter.
            getCardDateList()
        }
    }

    /**
     * Binds every view, creates the empty lists that later clear and add calls depend on, routes
     * all clicks to onClick, and applies the seven-day preset styling and dates. Only the shop
     * range and the shop totals are requested here; the other sections load when their tabs are
     * tapped or when a preset or picker reloads the range queries.
     */
    private fun getView(inflater: LayoutInflater): View {
        this.inflater = inflater
        // With a null root the framework ignores the layout_ attributes of the layout's root
        // element, and onCreateView's container is not used here.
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
        // These eight lists are created empty and are not filled anywhere in the shown code; the
        // charts read the member*TimeList and member*DateList fields instead.
        shopNumberDataList = ArrayList()
        shopTimeDataList = ArrayList()
        cardTimeDataList = ArrayList()
        cardNumberDataList = ArrayList()
        appletTimeDataList = ArrayList()
        appletNumberDataList = ArrayList()
        publicTimeDataList = ArrayList()
        publicNumberDataList = ArrayList()
        // Pattern MM-dd in the default locale, so 5 March prints as "03-05". It is formatted once
        // and reused for all four update labels.
        val simpleDateFormat = SimpleDateFormat("MM-dd") // 月-日格式
        val curDate = Date(System.currentTimeMillis())// 获取当前时间
        updateShop?.text = """数据更新至${simpleDateFormat.format(curDate)}(今日)"""
        updateCard?.text = """数据更新至${simpleDateFormat.format(curDate)}(今日)"""
        updateApplet?.text = """数据更新至${simpleDateFormat.format(curDate)}(今日)"""
        updatePublic?.text = """数据更新至${simpleDateFormat.format(curDate)}(今日)"""
        tvShopGuide = view.findViewById(R.id.textShopName)
        tvCardGuide = view.findViewById(R.id.textCardName)
        tvShopGuide?.text  = "所有导购"
        tvCardGuide?.text  = "所有导购"
        // These lists have to exist before any response arrives, because the callbacks call clear
        // and add on them through safe calls. If they were null those calls would be silently
        // skipped and the charts would stay empty.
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
        // isSelected is not read anywhere in this class; tab appearance comes from the background
        // resources and text colours set in onClick and below.
        btnPublic?.isSelected = true
        // Every listener is this fragment, so all clicks, including date labels and guide labels,
        // go through the single when in onClick, matched by view id.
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
        // Gives the shop tab the same look the btnShopMember branch of onClick applies, without
        // calling onClick, so the first load happens only once.
        btnShop?.setTextColor(Color.parseColor("#ffffff"))
        btnShop?.setBackgroundResource(R.drawable.report_btn_true)
        shopMemberLayout?.setVisibility(View.VISIBLE)
        // The seven-day buttons are highlighted to match the getOldDate(-7) to getOldDate(0) range
        // written just below, the same state setSevenDate produces.
        btnSevenShop?.setBackgroundResource(R.drawable.report_date_true)
        btnSevenShop?.setTextColor(Color.parseColor("#0089FD"))
        btnSevenCard?.setBackgroundResource(R.drawable.report_date_true)
        btnSevenCard?.setTextColor(Color.parseColor("#0089FD"))
        btnSevenApplet?.setBackgroundResource(R.drawable.report_date_true)
        btnSevenApplet?.setTextColor(Color.parseColor("#0089FD"))
        btnSevenPublic?.setBackgroundResource(R.drawable.report_date_true)
        btnSevenPublic?.setTextColor(Color.parseColor("#0089FD"))
        // End labels are set before the first request because getShopBaseData reads start_date and
        // end_date from these label texts.
        btnEndShop?.setText(DateUtils.getOldDate(0))
        btnEndCard?.setText(DateUtils.getOldDate(0))
        btnEndApplet?.setText(DateUtils.getOldDate(0))
        btnEndNumber?.setText(DateUtils.getOldDate(0))
        btnStartShop?.setText(DateUtils.getOldDate(-7))
        btnStartCard?.setText(DateUtils.getOldDate(-7))
        btnStartApplet?.setText(DateUtils.getOldDate(-7))
        btnStartNumber?.setText(DateUtils.getOldDate(-7))
        // 获取门店会员基础数据
        getShopBaseData()
        // Loads the shop totals; the shop range request above fills the chart and list.
        setBasisShopDate()
        return view
    }

    // Loads member-shop data from the server, fills the date and time lists and the recycler view,
    // and sets up the line chart and its data set.
    //会员分析数据获取
    private fun getShopBaseData() {
        // Range query for the shop section: type 10 with the shop date labels and an empty
        // member_type, unlike the other sections, which send a member_type value.
        val params=RequestParams()
        params.put("token",SharedPrefeneceUtils.token)
        params.put("type","10")
        params.put("start_date",btnStartShop?.text.toString())
        params.put("end_date",btnEndShop?.text.toString())
        params.put("member_type","")
        if(memberAnalysisId=="000000"){
            params.put("assistant_id","")
        }else{
            params.put("assistant_id",memberAnalysisId)
        }
        // HttpClient.post returns at once and the handler runs later. By then the labels or
        // memberAnalysisId may have changed, and a late response overwrites whatever an earlier
        // one drew.
        HttpClient.post(Settings.MemberBaseDate,params,object :MyJsonHttpResponseHandler<ReturnObjectInfo<MemberAnalyzeBean>>(mContext){
            override fun onSuccess(result: ReturnObjectInfo<MemberAnalyzeBean>?) {
                if(result!=null){
                    if(result.code==0){
                        // The response object carries both the list shown in the RecyclerView and
                        // the per-day chart points; each comes from the same query, with the same
                        // dates and staff.
                        val memberList=result.response.list
                        val memberDate=result.response.chart
                        // Clearing before the empty check means an empty response leaves both
                        // lists empty, so stale labels cannot feed a later formatter.
                        memberShopDateList?.clear()
                        memberShopTimeList?.clear()
                        // With no chart points the list is hidden too, even if response.list has
                        // items, and the chart shows the no-data text in place of the old lines.
                        if (memberDate?.size == 0) {
                            shopRecyclerView?.visibility=View.GONE
                            shopChart.clear()
                            shopChart.setNoDataText("暂无数据~~")

                        }else{
                            //新增会员折线图
                            val memberLineNum=memberDate!!.size
                            // Builds one label and one count per chart point, in server order.
                            // That order becomes the x order, because the entries use the list
                            // index as x.
                            for (i in 0 until memberLineNum){
                                // Split on "-" and keep parts 1 and 2, so a date of "2024-03-05"
                                // becomes the label "03-05". The date needs at least three
                                // dash-separated parts.
                                val monthDayDateArr = memberDate[i].date?.split("-")
                                var monthDayDate = StringBuilder().append(monthDayDateArr!![1])
                                        .append("-")
                                        .append(monthDayDateArr!![2])
                                        .toString()
                                val month_number = memberDate[i].new_member_number!!

                                // Both lists grow together, so their sizes stay equal, which
                                // setShopLine and the axis formatter both rely on.
                                memberShopTimeList?.add(monthDayDate)
                                memberShopDateList?.add(month_number)
                            }
                            //设置新增会员折线图
                            setShopLineChart()
                            shopRecyclerView?.visibility=View.VISIBLE
                            //会员列表

                            val layoutMgr = LinearLayoutManager(mContext)
                            // A new LinearLayoutManager is set on every load, replacing the
                            // previous one along with its scroll position.
                            layoutMgr.orientation = LinearLayoutManager.VERTICAL
                            shopRecyclerView?.layoutManager = layoutMgr
                            // A divider is added only while the list has none, so repeated reloads
                            // do not stack decorations and thicken the lines.
                            if(mContext!=null && shopRecyclerView?.itemDecorationCount == 0){
                                val dividerItemDecoration = RclDividerItemDecoration(mContext!!)

                                shopRecyclerView?.addItemDecoration(dividerItemDecoration)
                            }
                            shopRecyclerView?.itemAnimator = DefaultItemAnimator()
                            // A new adapter is built for every response; bindToRecyclerView from
                            // the BaseQuickAdapter library attaches it as the list's adapter.
                            memberShopAdapter= MemberShopAdapter(R.layout.member_shop_recycler_view,memberList)
                            memberShopAdapter?.bindToRecyclerView(shopRecyclerView)

                        }
                    }else{
                        // A non-zero code shows the server message and leaves the previous chart
                        // and list as they were. A null result does nothing at all.
                        ToastUtil.showShort(mContext,result.message)
                    }
                }
            }

            override fun onFailure() {
                // Network failure only shows a toast; the lists and views keep their earlier
                // content.
                ToastUtil.showShort(mContext,"当前网络较慢，请检查网路连接")
            }

        })
    }

    /**
     * Runs on every successful shop load and reapplies all chart settings before setShopLine
     * installs the data. The value-selected listener is this fragment, whose handlers are empty.
     */
    private fun setShopLineChart(){
        shopChart.setOnChartValueSelectedListener(this)
        shopChart.setDrawGridBackground(false)
        val d = shopChart.getDescription()
        d.setEnabled(false)
        shopChart.setDrawBorders(false)
        shopChart.getXAxis().setDrawAxisLine(true)
        shopChart.getXAxis().setDrawGridLines(false)
        val xAxis: XAxis = shopChart.getXAxis()
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        // The formatter is installed only when labels exist. It reads memberShopTimeList when the
        // axis draws, not when it is created, so it always labels with the current list.
        if (memberShopTimeList?.size != 0) {
            xAxis.valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    // Modulo wraps out-of-range axis values: with 7 labels, value 9.0 gives 9 % 7
                    // = 2 and shows the third label, and value 3.0 shows the fourth.
                    return memberShopTimeList!![value.toInt() % memberShopTimeList!!.size]
                }
            }
        }
        // With granularity 1 the axis steps in whole indices, so each label lines up with one
        // entry instead of appearing between points.
        xAxis.granularity = 1f

        val rightAxis: YAxis = shopChart.getAxisRight()
        rightAxis.isEnabled = false

        // enable touch gestures
        shopChart.setTouchEnabled(true)

        // enable scaling and dragging
        shopChart.setDragEnabled(true)
        shopChart.setScaleEnabled(true)

        // if disabled, scaling can be done on x- and y-axis separately
        shopChart.setPinchZoom(true)
        // The marker gets the same formatter, so the popup for a touched point shows the same
        // month-day text as the axis label below it.
        val mv = LineChartMarkViewMember(mContext, xAxis.valueFormatter)
        mv.setChartView(shopChart)
        shopChart.marker = mv

        shopChart.setPinchZoom(true)


        // Legend sits below the chart on the left in a single row and is drawn outside the chart
        // area.
        val legend: Legend = shopChart.getLegend()
        legend.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        legend.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
        legend.orientation = Legend.LegendOrientation.HORIZONTAL
        legend.setDrawInside(false)
        setShopLine()
    }
    /**
     * Converts memberShopDateList into one LineDataSet, where x is the point's index and y its
     * parsed count, and installs it on shopChart.
     */
    private fun setShopLine() {
        // Clears the chart's touch and highlight tracking before the data is replaced.
        shopChart.resetTracking()
        val dataSets = java.util.ArrayList<ILineDataSet>()
        // collection holds exactly one list, so arrays has one element and the loop below runs
        // only with z = 0.
        val collection: MutableList<MutableList<String>?> = java.util.ArrayList()
        collection.add(memberShopDateList)
        val arrays = collection.toTypedArray()

        val months:MutableList<String>?=ArrayList()
        for (temp in memberShopTimeList!!){
            months?.add(temp)
        }
        for (z in arrays.indices) {
            val values: ArrayList<Entry> = java.util.ArrayList()
            for (i in arrays[z]?.indices!!) {
                // The index is converted through a string, which gives the same value as i as a
                // float: index 4 becomes x = 4.0.
                val `val` = i.toString().toFloat()
                // Every count string has to be numeric text; "12" becomes 12.0, and anything else
                // makes toFloat throw a NumberFormatException.
                val y = arrays[z]!![i].toFloat()
                values.add(Entry(`val`, y))
            }

            // create a dataset and give it a label
            var setShop: LineDataSet? = null
            // A dataset is created only for z == 0, and that is the only value the loop reaches,
            // so the !! below always finds setShop assigned.
            if (z == 0) {
                setShop = LineDataSet(values, "新增会员人数")
            }

            setShop!!.setCubicIntensity(0.2f)
            setShop.setDrawFilled(true)
            setShop.setDrawCircles(true)
            setShop.setLineWidth(2f)
            setShop.setCircleSize(5f)
            // z % 8 is 0 here, so the line, its fill and its highlight all use the first palette
            // colour.
            val color = collectionColors[z % collectionColors.size]
            setShop.setHighLightColor(color)
            setShop.setColor(color)
            setShop.setFillColor(color)
            dataSets.add(setShop)
        }
        // setData swaps in the new LineData and invalidate asks the chart to redraw with it.
        shopData = LineData(dataSets)
        shopChart.setData(shopData)
        shopChart.invalidate()
    }

    /**
     * Every click listener set in getView ends up here, dispatched on the view id. Ids not listed
     * in the when are ignored.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            // The four tab branches share one pattern: selected style and VISIBLE for the tapped
            // tab, grey style and GONE for the rest, then that section's range and totals
            // requests.
            R.id.btnShopMember->{
                //会员: 基础信息
                btnShop?.setTextColor(Color.parseColor("#ffffff"))
                btnShop?.setBackgroundResource(R.drawable.report_btn_true)
                shopMemberLayout?.visibility = View.VISIBLE

                btnCard?.setTextColor(Color.parseColor("#999999"))
                btnCard?.setBackgroundResource(R.drawable.report_btn_false)
                cardMemberLayout?.visibility = View.GONE

                btnApplet?.setTextColor(Color.parseColor("#999999"))
                btnApplet?.setBackgroundResource(R.drawable.report_btn_false)
                appletFanLayout?.visibility = View.GONE

                btnPublic?.setTextColor(Color.parseColor("#999999"))
                btnPublic?.setBackgroundResource(R.drawable.report_btn_false)
                publicNumberLayout?.visibility = View.GONE

                //初始化数据
                getShopBaseData()
                // Reloads the shop totals with the current memberAnalysisId; the range call above
                // uses the shop date labels.
                setBasisShopDate()

            }
            R.id.btnCardMember->{
                //会员等级
                btnShop?.setTextColor(Color.parseColor("#999999"))
                btnShop?.setBackgroundResource(R.drawable.report_btn_false)
                shopMemberLayout?.visibility = View.GONE

                btnCard?.setTextColor(Color.parseColor("#ffffff"))
                btnCard?.setBackgroundResource(R.drawable.report_btn_true)
                cardMemberLayout?.visibility = View.VISIBLE

                btnApplet?.setTextColor(Color.parseColor("#999999"))
                btnApplet?.setBackgroundResource(R.drawable.report_btn_false)
                appletFanLayout?.visibility = View.GONE

                btnPublic?.setTextColor(Color.parseColor("#999999"))
                btnPublic?.setBackgroundResource(R.drawable.report_btn_false)
                publicNumberLayout?.visibility = View.GONE

                // Card section: the range query with member_type 99, then the card totals, both
                // filtered by the chosen staff.
                getCardDateList()
                setTodayCardDate()
            }
            R.id.btnAppletFan->{
                //小程序粉丝
                btnShop?.setTextColor(Color.parseColor("#999999"))
                btnShop?.setBackgroundResource(R.drawable.report_btn_false)
                shopMemberLayout?.visibility = View.GONE

                btnCard?.setTextColor(Color.parseColor("#999999"))
                btnCard?.setBackgroundResource(R.drawable.report_btn_false)
                cardMemberLayout?.visibility = View.GONE

                btnApplet?.setTextColor(Color.parseColor("#ffffff"))
                btnApplet?.setBackgroundResource(R.drawable.report_btn_true)
                appletFanLayout?.visibility = View.VISIBLE

                btnPublic?.setTextColor(Color.parseColor("#999999"))
                btnPublic?.setBackgroundResource(R.drawable.report_btn_false)
                publicNumberLayout?.visibility = View.GONE

                // The applet totals request sends an empty assistant_id whatever staff is chosen,
                // while the applet range request sends memberAnalysisId.
                getAppletFanDateList()
                getAppletFanDateNumberList()

            }
            R.id.btnNumberFan->{
                //公众号粉丝
                btnShop?.setTextColor(Color.parseColor("#999999"))
                btnShop?.setBackgroundResource(R.drawable.report_btn_false)
                shopMemberLayout?.visibility = View.GONE

                btnCard?.setTextColor(Color.parseColor("#999999"))
                btnCard?.setBackgroundResource(R.drawable.report_btn_false)
                cardMemberLayout?.visibility = View.GONE

                btnApplet?.setTextColor(Color.parseColor("#999999"))
                btnApplet?.setBackgroundResource(R.drawable.report_btn_false)
                appletFanLayout?.visibility = View.GONE

                btnPublic?.setTextColor(Color.parseColor("#ffffff"))
                btnPublic?.setBackgroundResource(R.drawable.report_btn_true)
                publicNumberLayout?.visibility = View.VISIBLE

                // Same split as the applet tab: the public range follows the chosen staff, but the
                // public totals are always fetched for all staff.
                getPublicDateList()
                getPublicDateNumberList()

            }
            // Any section's preset button applies the preset to all four sections, because each
            // helper restyles and rewrites every section's buttons and labels.
            R.id.btnYesterdayShop->setTodayDate()
            R.id.btnNearlyDaysShop->setSevenDate()
            R.id.btnMonthShop->setThirtyDate()

            R.id.btnYesterdayCard->setTodayDate()
            R.id.btnNearlyDaysCard->setSevenDate()
            R.id.btnMonthCard->setThirtyDate()

            R.id.btnYesterdayApplet->setTodayDate()
            R.id.btnNearlyDaysApplet->setSevenDate()
            R.id.btnMonthApplet->setThirtyDate()

            R.id.btnYesterdayPublic->setTodayDate()
            R.id.btnNearlyDaysPublic->setSevenDate()
            R.id.btnMonthPublic->setThirtyDate()

            // Opens a date picker seeded from the shop start label. The text must hold three
            // dash-separated integers, year first, or toInt throws before the dialog opens.
            R.id.startDateShop->{
                val mDate = btnStartShop?.text.toString()
                val listDate = mDate.split("-")
                val year = listDate[0].toInt()
                // DatePickerDialog counts months from zero, so a label of "2024-3-5" opens on
                // month 2, which is March.
                val month = listDate[1].toInt() -1
                val day= listDate[2].toInt()

                DatePickerDialog(mContext as Context, object :DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(
                        datePicker: DatePicker,
                        year: Int,
                        month: Int,
                        day: Int
                    ) {
                        datePicker.maxDate
                        datePicker.year
                        datePicker.month
                        // This reads the same day the dialog passed in as its day argument.
                        val dayOfMonth: Int = datePicker.dayOfMonth
                        // month is zero-based, so it is shifted by one before display. Picking 5
                        // March 2024 gives year=2024 and month=2, written as "2024-3-5". Months and
                        // days are not zero-padded, and the parsing above accepts this form. All
                        // four start fields get the value, so every tab shares one start date.
                        btnStartShop?.text = "$year-${month+1}-$dayOfMonth"
                        btnStartApplet?.text = "$year-${month+1}-$dayOfMonth"
                        btnStartCard?.text = "$year-${month+1}-$dayOfMonth"
                        btnStartNumber?.text = "$year-${month+1}-$dayOfMonth"
                        // Only the four range queries reload after a pick. The totals requests
                        // carry no dates, so their labels stay as they were.
                        getShopBaseData()
                        getCardDateList()
                        getAppletFanDateList()
                        getPublicDateList()
                    }
                }, year, month, day).show()
            }
            // Mirror of the start branch: seeded from the shop end label, writes all four end
            // labels and reloads the same four range queries.
            R.id.endDateShop->{
                val mDate = btnEndShop?.text.toString()
                val listDate = mDate.split("-")
                val year = listDate[0].toInt()
                val month = listDate[1].toInt() -1
                val day= listDate[2].toInt()

                DatePickerDialog(mContext as Context, object :DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(
                        datePicker: DatePicker,
                        year: Int,
                        month: Int,
                        day: Int
                    ) {
                        datePicker.maxDate
                        datePicker.year
                        datePicker.month
                        val dayOfMonth: Int = datePicker.dayOfMonth
                        btnEndShop?.text = "$year-${month+1}-$dayOfMonth"
                        btnEndApplet?.text = "$year-${month+1}-$dayOfMonth"
                        btnEndCard?.text = "$year-${month+1}-$dayOfMonth"
                        btnEndNumber?.text = "$year-${month+1}-$dayOfMonth"
                        getShopBaseData()
                        getCardDateList()
                        getAppletFanDateList()
                        getPublicDateList()
                    }
                }, year, month, day).show()
            }
            // Seeded from the card start label, but it writes all four start labels just as the
            // shop start branch does.
            R.id.startDateCard->{
                val mDate = btnStartCard?.text.toString()
                val listDate = mDate.split("-")
                val year = listDate[0].toInt()
                val month = listDate[1].toInt() -1
                val day= listDate[2].toInt()

                DatePickerDialog(mContext as Context, object :DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(
                        datePicker: DatePicker,
                        year: Int,
                        month: Int,
                        day: Int
                    ) {
                        datePicker.maxDate
                        datePicker.year
                        datePicker.month
                        val dayOfMonth: Int = datePicker.dayOfMonth
                        btnStartShop?.text = "$year-${month+1}-$dayOfMonth"
                        btnStartApplet?.text = "$year-${month+1}-$dayOfMonth"
                        btnStartCard?.text = "$year-${month+1}-$dayOfMonth"
                        btnStartNumber?.text = "$year-${month+1}-$dayOfMonth"
                        getShopBaseData()
                        getCardDateList()
                        getAppletFanDateList()
                        getPublicDateList()
                    }
                }, year, month, day).show()
            }
            // Seeded from the card end label and writes all four end labels, so changing the card
            // range also changes the other sections.
            R.id.endDateCard->{
                val mDate = btnEndCard?.text.toString()
                val listDate = mDate.split("-")
                val year = listDate[0].toInt()
                val month = listDate[1].toInt() -1
                val day= listDate[2].toInt()

                DatePickerDialog(mContext as Context, object :DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(
                        datePicker: DatePicker,
                        year: Int,
                        month: Int,
                        day: Int
                    ) {
                        datePicker.maxDate
                        datePicker.year
                        datePicker.month
                        val dayOfMonth: Int = datePicker.dayOfMonth
                        btnEndShop?.text = "$year-${month+1}-$dayOfMonth"
                        btnEndApplet?.text = "$year-${month+1}-$dayOfMonth"
                        btnEndCard?.text = "$year-${month+1}-$dayOfMonth"
                        btnEndNumber?.text = "$year-${month+1}-$dayOfMonth"
                        getShopBaseData()
                        getCardDateList()
                        getAppletFanDateList()
                        getPublicDateList()
                    }
                }, year, month, day).show()
            }
            // The public section's start label is btnStartNumber. The picker is seeded from it and
            // writes all four start labels.
            R.id.startDatePublic->{
                val mDate = btnStartNumber?.text.toString()
                val listDate = mDate.split("-")
                val year = listDate[0].toInt()
                val month = listDate[1].toInt() -1
                val day= listDate[2].toInt()

                DatePickerDialog(mContext as Context, object :DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(
                        datePicker: DatePicker,
                        year: Int,
                        month: Int,
                        day: Int
                    ) {
                        datePicker.maxDate
                        datePicker.year
                        datePicker.month
                        val dayOfMonth: Int = datePicker.dayOfMonth
                        btnStartShop?.text = "$year-${month+1}-$dayOfMonth"
                        btnStartApplet?.text = "$year-${month+1}-$dayOfMonth"
                        btnStartCard?.text = "$year-${month+1}-$dayOfMonth"
                        btnStartNumber?.text = "$year-${month+1}-$dayOfMonth"
                        getShopBaseData()
                        getCardDateList()
                        getAppletFanDateList()
                        getPublicDateList()
                    }
                }, year, month, day).show()
            }
            // Seeded from btnEndNumber. As in every end branch, all four end labels change and all
            // range queries are sent again.
            R.id.endDatePublic->{
                val mDate = btnEndNumber?.text.toString()
                val listDate = mDate.split("-")
                val year = listDate[0].toInt()
                val month = listDate[1].toInt() -1
                val day= listDate[2].toInt()

                DatePickerDialog(mContext as Context, object :DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(
                        datePicker: DatePicker,
                        year: Int,
                        month: Int,
                        day: Int
                    ) {
                        datePicker.maxDate
                        datePicker.year
                        datePicker.month
                        val dayOfMonth: Int = datePicker.dayOfMonth
                        btnEndShop?.text = "$year-${month+1}-$dayOfMonth"
                        btnEndApplet?.text = "$year-${month+1}-$dayOfMonth"
                        btnEndCard?.text = "$year-${month+1}-$dayOfMonth"
                        btnEndNumber?.text = "$year-${month+1}-$dayOfMonth"
                        getShopBaseData()
                        getCardDateList()
                        getAppletFanDateList()
                        getPublicDateList()
                    }
                }, year, month, day).show()
            }
            // Seeded from the applet start label; afterwards the shop, card and public start dates
            // are identical to it.
            R.id.startDateApplet->{
                val mDate = btnStartApplet?.text.toString()
                val listDate = mDate.split("-")
                val year = listDate[0].toInt()
                val month = listDate[1].toInt() -1
                val day= listDate[2].toInt()

                DatePickerDialog(mContext as Context, object :DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(
                        datePicker: DatePicker,
                        year: Int,
                        month: Int,
                        day: Int
                    ) {
                        datePicker.maxDate
                        datePicker.year
                        datePicker.month
                        val dayOfMonth: Int = datePicker.dayOfMonth
                        btnStartShop?.text = "$year-${month+1}-$dayOfMonth"
                        btnStartApplet?.text = "$year-${month+1}-$dayOfMonth"
                        btnStartCard?.text = "$year-${month+1}-$dayOfMonth"
                        btnStartNumber?.text = "$year-${month+1}-$dayOfMonth"
                        getShopBaseData()
                        getCardDateList()
                        getAppletFanDateList()
                        getPublicDateList()
                    }
                }, year, month, day).show()
            }
            // Seeded from the applet end label; the last picker branch, with the same shared-write
            // behaviour as the others.
            R.id.endDateApplet->{
                val mDate = btnEndApplet?.text.toString()
                val listDate = mDate.split("-")
                val year = listDate[0].toInt()
                val month = listDate[1].toInt() -1
                val day= listDate[2].toInt()

                DatePickerDialog(mContext as Context, object :DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(
                        datePicker: DatePicker,
                        year: Int,
                        month: Int,
                        day: Int
                    ) {
                        datePicker.maxDate
                        datePicker.year
                        datePicker.month
                        val dayOfMonth: Int = datePicker.dayOfMonth
                        btnEndShop?.text = "$year-${month+1}-$dayOfMonth"
                        btnEndApplet?.text = "$year-${month+1}-$dayOfMonth"
                        btnEndCard?.text = "$year-${month+1}-$dayOfMonth"
                        btnEndNumber?.text = "$year-${month+1}-$dayOfMonth"
                        getShopBaseData()
                        getCardDateList()
                        getAppletFanDateList()
                        getPublicDateList()
                    }
                }, year, month, day).show()
            }
            //员工选择
            R.id.textShopName -> getStaffData()
            // Both guide labels open the same popup. The staff list is fetched again on every tap
            // instead of being cached.
            R.id.textCardName -> getStaffData()
        }
    }

    /**
     * Totals for the public section: type 9 with member_type 4 and no dates. The assistant_id is
     * always empty, so these counts ignore the chosen staff.
     */
    private fun getPublicDateNumberList() {
        val params = RequestParams()
        params.put("token", SharedPrefeneceUtils.token)
        params.put("type", "9")
        params.put("member_type", "4")
        params.put("assistant_id", "")

        HttpClient.post(Settings.MemberBaseDate, params, object : MyJsonHttpResponseHandler<ReturnListInfo<MemberAnalyzeBean>>(mContext) {
            override fun onSuccess(result: ReturnListInfo<MemberAnalyzeBean>?) {
                if (result != null) {
                    if (result.code == 0){
                        // Reads the first response item as the summary and takes new_member_number
                        // and member_total from it.
                        tvPublicNewNumber?.text = result.response[0].new_member_number
                        tvPublicTotalNumber?.text = result.response[0].member_total
                    } else {
                        ToastUtil.showShort(mContext, result.message)
                    }
                }
            }

            override fun onFailure() {
                ToastUtil.showShort(mContext, "当前网络较慢，请检查网路连接")
            }
        })
    }

    /**
     * Totals for the applet section: type 9 with member_type 2 and an empty assistant_id, written
     * into the applet count labels.
     */
    private fun getAppletFanDateNumberList() {
        val params = RequestParams()
        params.put("token", SharedPrefeneceUtils.token)
        params.put("type", "9")
        params.put("member_type", "2")
        params.put("assistant_id", "")

        HttpClient.post(Settings.MemberBaseDate, params, object : MyJsonHttpResponseHandler<ReturnListInfo<MemberAnalyzeBean>>(mContext) {
            override fun onSuccess(result: ReturnListInfo<MemberAnalyzeBean>?) {
                if (result != null) {
                    if (result.code == 0){
                        tvAppletNewNumber?.text = result.response[0].new_member_number
                        tvAppletTotalNumber?.text = result.response[0].member_total
                        // The access count is set to the literal "0" on every successful response;
                        // no field of the response is read for it.
                        tvAppletAccessNumber?.text = "0"
                    } else {
                        ToastUtil.showShort(mContext, result.message)
                    }
                }
            }

            override fun onFailure() {
                ToastUtil.showShort(mContext, "当前网络较慢，请检查网路连接")
            }
        })
    }

    /**
     * 获取公众号新关注粉丝数量
     */
    private fun getPublicDateList() {
        // Public range query: it takes its dates from btnStartNumber and btnEndNumber, sends
        // member_type 4, and applies the same staff-id rule as the shop query.
        val params = RequestParams()
        params.put("token", SharedPrefeneceUtils.token)
        params.put("type", "10")
        params.put("start_date", btnStartNumber?.text.toString())
        params.put("end_date", btnEndNumber?.text.toString())
        params.put("member_type", "4")
        if (memberAnalysisId.equals("000000")) {
            params.put("assistant_id", "")
        } else {
            params.put("assistant_id", memberAnalysisId)
        }

        HttpClient.post(Settings.MemberBaseDate, params, object : MyJsonHttpResponseHandler<ReturnObjectInfo<MemberAnalyzeBean>>(mContext) {
            override fun onSuccess(result: ReturnObjectInfo<MemberAnalyzeBean>?) {
                if (result != null) {
                    if (result.code == 0){
                        var response = result.response.list
                        var chartResponse = result.response.chart
                        // Cleared before the empty check so that an empty response cannot leave
                        // earlier labels behind for the axis formatter.
                        memberPublicTimeList?.clear()
                        memberPublicDateList?.clear()
                        // An empty chart list hides the list and shows the chart's no-data text;
                        // otherwise the loop below builds the points.
                        if(chartResponse != null && chartResponse.size == 0) {
                            publicRecyclerView?.visibility = View.GONE
                            publicChart.clear()
                            publicChart.setNoDataText("暂无数据~~")
                        } else {
                            // 0..size-1 is an inclusive range over the same indices as 0 until
                            // size.
                            for (i in 0..chartResponse!!.size - 1) {
                                var list = chartResponse[i].date?.split("-")
                                // Keeps month and day: "2024-03-05" becomes "03-05", the same
                                // trimming the shop and card loaders use.
                                var dateList = list!![1] + "-" + list!![2]
                                var data = chartResponse[i].new_member_number
                                memberPublicTimeList?.add(dateList)
                                memberPublicDateList?.add(data!!)
                            }
                            //设置举例曲线的显示
                            setPublicChartView()

                            // The list is shown again after a non-empty load, undoing any GONE set
                            // by an earlier empty response.
                            publicRecyclerView?.visibility = View.VISIBLE
                            var layout = LinearLayoutManager(mContext)
                            layout.orientation = LinearLayoutManager.VERTICAL
                            publicRecyclerView?.layoutManager = layout
                            // The divider is added only when the activity is present and the list
                            // has no decoration yet, so reloads add none twice.
                            mContext?.let {
                                var itemDecork = RclDividerItemDecoration(it)
                                if (publicRecyclerView?.itemDecorationCount == 0) publicRecyclerView?.addItemDecoration(itemDecork)
                            }
                            publicRecyclerView?.itemAnimator = DefaultItemAnimator()

                            // The public list reuses MemberShopAdapter with the same row layout as
                            // the shop and card lists.
                            memberPublicAdapter = MemberShopAdapter(R.layout.member_shop_recycler_view, response)

                            memberPublicAdapter?.bindToRecyclerView(publicRecyclerView)
                        }
                    } else {
                        ToastUtil.showShort(mContext, result.message)
                    }
                }
            }

            override fun onFailure() {
                ToastUtil.showShort(mContext, "当前网络较慢，请检查网路连接")
            }
        })
    }

    /**
     * 设置公众号数据曲线的样式信息
     */
    private fun setPublicChartView() {
        // Same settings as setShopLineChart, applied to publicChart using the public label list.
        // It runs on every non-empty public load.
        publicChart.setOnChartValueSelectedListener(this)
        publicChart.setDrawGridBackground(false)

        // no description text
        var desc = publicChart.description
        desc.isEnabled = false
        publicChart.setDrawBorders(false)

        var xAxis1 = publicChart.xAxis
        xAxis1.setDrawAxisLine(true)
        xAxis1.setDrawGridLines(false)
        // 设置X轴绘制在底部
        xAxis1.position = XAxis.XAxisPosition.BOTTOM

        // an empty list would make the modulo below divide by zero
        if (memberPublicTimeList?.size != 0) {
            xAxis1.valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    // With 5 labels, value 7.0 gives 7 % 5 = 2 and prints memberPublicTimeList[2].
                    return memberPublicTimeList!![value.toInt() % memberPublicTimeList!!.size]
                }
            }
        }
        // Whole-number steps keep one axis label per entry, matching the index x values set in
        // setPublicLine.
        xAxis1.granularity = 1.0f

        var yAxis = publicChart.axisRight
        yAxis.isEnabled = false

        // enable scaling and dragging
        publicChart.setTouchEnabled(true)
        publicChart.setDragEnabled(true)
        publicChart.setScaleEnabled(true)
        publicChart.setPinchZoom(true)

        // 需要获取自己需求的markview
        var mv = LineChartMarkViewMember(mContext, xAxis1.valueFormatter)

        mv.chartView = publicChart // For bounds control
        publicChart.marker = mv // Set the marker to the chart

        publicChart.setPinchZoom(true)
        var l = publicChart.legend
        l.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        l.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
        l.orientation = Legend.LegendOrientation.HORIZONTAL
        l.setDrawInside(false)

        setPublicLine()
    }

    /**
     * 设置折线参数
     */
    private fun setPublicLine() {
        // Builds a single dataset for publicChart from memberPublicDateList, with x as the index
        // and y as the parsed count.
        publicChart.resetTracking()

        val dataSets = ArrayList<ILineDataSet>()
        // y holds one series, so the loop below runs once with i = 0 and the label branch is
        // always taken.
        val y = arrayOf<List<String>>(memberPublicDateList!!)
        val xVals = ArrayList<String>()

        for (i in memberPublicTimeList!!.indices) {
            xVals.add(memberPublicTimeList!![i])
        }

        for (i in y.indices) {
            // create a dataset and give it a type
            val yVals = ArrayList<Entry>()

            for (j in y[i].indices) {
                // Entry x is the index j and y is the count string parsed as Float; non-numeric
                // text throws NumberFormatException.
                yVals.add(Entry(j.toString().toFloat(), y[i][j].toString().toFloat()))
            }

            var set1: LineDataSet? = null

            if (i == 0) {
                set1 = LineDataSet(yVals, "新关注粉丝数")
            }

            set1!!.setCubicIntensity(0.2f)
            set1.setDrawFilled(true)//设置包括的范围区域填充颜色
            set1.setDrawCircles(true)
            set1.lineWidth = 2f
            set1.setCircleSize(5f)
            // i % 8 is 0 for the single series, so the public line uses the first palette colour.
            var color = collectionColors[i % collectionColors.size]
            set1.highLightColor = color
            set1.color = color
            set1.fillColor = color

            dataSets.add(set1) // add the datasets
        }

        // create a data object with the datasets
        publicData = LineData(dataSets)

        // The previous LineData is replaced wholesale and the chart is redrawn.
        publicChart.setData(publicData)
        publicChart.invalidate()
    }

    /**
     * Loads member statistics for the date range shown on the start and end buttons. Two series,
     * chosen by member_type, each fill their own line chart and list.
     */
    // 支付会员
    private fun getCardDateList() {
        // Sends member_type 99 with the card date labels and the staff rule, then fills only
        // cardChart and cardRecyclerView from the single response.
        val params = RequestParams()
        params.put("token", SharedPrefeneceUtils.token)
        params.put("type", "10")
        params.put("start_date", btnStartCard?.text.toString())
        params.put("end_date", btnEndCard?.text.toString())
        params.put("member_type", "99")

        if (memberAnalysisId == "000000") {
            params.put("assistant_id", "")
        } else {
            params.put("assistant_id", memberAnalysisId)
        }

        HttpClient.post(Settings.MemberBaseDate, params, object : MyJsonHttpResponseHandler<ReturnObjectInfo<MemberAnalyzeBean>>(mContext) {
            override fun onSuccess(response: ReturnObjectInfo<MemberAnalyzeBean>?) {
                if (response != null) {
                    if (response.code == 0) {
                        val memberListBeen = response.response.list
                        val memberChartBeens = response.response.chart
                        memberCardTimeList?.clear()
                        memberCardDateList?.clear()
                        // An empty chart list hides the card list and shows the no-data text;
                        // otherwise the lists are rebuilt.
                        if (memberChartBeens != null && memberChartBeens.size == 0) {
                            cardRecyclerView?.visibility = View.GONE
                            cardChart.clear()
                            cardChart.setNoDataText("暂无数据~~")
                        } else {
                            val chartSize = memberChartBeens!!.size
                            for (j in 0 until chartSize) {
                                val fullDate = memberChartBeens[j].date
                                val dataStr = fullDate?.split("-")
                                // keep only month and day
                                val allStr = dataStr!![1] + "-" + dataStr[2]
                                // The count is kept as a string, and setCardLine parses it when it
                                // builds the entry.
                                val newDate = memberChartBeens[j].new_member_number!!
                                memberCardTimeList?.add(allStr)
                                memberCardDateList?.add(newDate)
                            }
                            setCardChartView()
                            cardRecyclerView?.visibility = View.VISIBLE
                            val layoutManager = LinearLayoutManager(mContext)
                            layoutManager.orientation = LinearLayoutManager.VERTICAL
                            cardRecyclerView?.layoutManager = layoutManager
                            // A divider is added only if the activity exists and the list has no
                            // decoration yet.
                            mContext?.let { if (cardRecyclerView?.itemDecorationCount == 0) cardRecyclerView?.addItemDecoration(RclDividerItemDecoration(it)) }
                            cardRecyclerView?.itemAnimator = DefaultItemAnimator()
                            // The card list shares MemberShopAdapter and its row layout with the
                            // shop and public lists.
                            memberCardAdapter = MemberShopAdapter(R.layout.member_shop_recycler_view, memberListBeen)
                            memberCardAdapter?.bindToRecyclerView(cardRecyclerView)
                        }
                    } else {
                        ToastUtil.showShort(mContext, response.message)
                    }
                }
            }

            override fun onFailure() {
                ToastUtil.showShort(mContext, "当前网络较慢，请检查网路连接")
            }
        })
    }

    /**
     * Card chart setup, parallel to the shop and public versions: the formatter reads
     * memberCardTimeList, and setCardLine installs the data.
     */
    private fun setCardChartView() {
        cardChart.setOnChartValueSelectedListener(this)

        cardChart.setDrawGridBackground(false)

        // no description text
        val description = cardChart.description
        description.isEnabled = false

        cardChart.setDrawBorders(false)

        //  设置x轴
        cardChart.xAxis.setDrawAxisLine(true)
        cardChart.xAxis.setDrawGridLines(false)
        val xAxis = cardChart.xAxis
        // The size is read once before the check. The formatter itself reads the live list each
        // time it formats a label.
        val size = memberCardTimeList?.size
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        if (size != 0) {
            xAxis.valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    // With 10 labels, value 12.0 gives 12 % 10 = 2, so the axis shows
                    // memberCardTimeList[2].
                    return memberCardTimeList!![value.toInt() % memberCardTimeList!!.size]
                }
            }
        }
        xAxis.granularity = 1f // 1 = day

        //  设置y轴
        val axisRight = cardChart.axisRight
        axisRight.isEnabled = false

        cardChart.setTouchEnabled(true)

        //拖动滚动
        cardChart.isDragEnabled = true

        //缩放
        // enable scaling
        cardChart.setScaleEnabled(true)

        // enable pinch zoom to avoid scaling x and y seperately
        cardChart.setPinchZoom(true)

        // create a custom MarkerView (extend MarkerView) and specify the layout
        // to use for it
        val memberMarkView = LineChartMarkViewMember(mContext, xAxis.valueFormatter)
        // The marker is tied to cardChart so it is positioned against that chart's bounds when it
        // is drawn.
        memberMarkView.chartView = cardChart
        // set the marker to the chart
        cardChart.marker = memberMarkView

        cardChart.setPinchZoom(true)

        // get the legend
        val l = cardChart.legend
        // modify the legend ...
        l.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        l.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
        l.orientation = Legend.LegendOrientation.HORIZONTAL
        l.setDrawInside(false)

        //  设置线
        setCardLine()
    }

    /**
     * 设置折线
     */
    private fun setCardLine() {
        // Builds one dataset from memberCardDateList and installs it on cardChart.
        cardChart.resetTracking()

        val dataSets = ArrayList<ILineDataSet>()

        // A single-element array, so the loop below handles only the card series.
        val yVals = arrayOf<MutableList<String>?>(memberCardDateList)
        val yLabel = ArrayList<String>()
        for (xTimeList in memberCardTimeList!!) {
            yLabel.add(xTimeList)
        }

        // The range 0..0 runs exactly once, with i = 0.
        for (i in 0..0) {
            val values = ArrayList<Entry>()
            for (j in yVals[i]!!.indices) {
                values.add(Entry(j.toString().toFloat(), yVals[i]!![j].toFloat()))
            }

            var set1: LineDataSet? = null
            // i is always 0 here, so the else branch returning null is never reached and the !!
            // below succeeds.
            set1 = when (i) {
                0 -> LineDataSet(values, "新增储蓄会员人数")
                else -> null
            }

            set1!!.cubicIntensity = 0.2f
            set1.setDrawFilled(true)
            set1.setDrawCircles(true)
            set1.lineWidth = 2f
            set1.circleSize = 5f
            val color = collectionColors[i % collectionColors.size]
            set1.highLightColor = color
            set1.color = color
            set1.fillColor = color

            dataSets.add(set1)
        }

        cardData = LineData(dataSets)
        cardChart.data = cardData
        cardChart.invalidate()
    }

    //会员分析--------------------------------------------------------------------------------------------
    //小程序粉丝会员分析-----------------------------------------------------------------------
    private fun getAppletFanDateList() {
        // Applet range query: it reads the applet date labels and applies the same staff rule as
        // the other range queries.
        val params = RequestParams()
        params.put("token", SharedPrefeneceUtils.token)
        params.put("type", "10")
        params.put("start_date", btnStartApplet?.text.toString())
        params.put("end_date", btnEndApplet?.text.toString())
        // Same endpoint and parameters as getCardDateList. Only the date fields, member_type and
        // the views being filled differ.
        params.put("member_type", "2")
        if (memberAnalysisId == "000000") {
            params.put("assistant_id", "")
        } else {
            params.put("assistant_id", memberAnalysisId)
        }

        HttpClient.post(Settings.MemberBaseDate, params, object : MyJsonHttpResponseHandler<ReturnObjectInfo<MemberAnalyzeBean>>(mContext) {
            override fun onSuccess(response: ReturnObjectInfo<MemberAnalyzeBean>?) {
                if (response != null) {
                    if (response.code == 0) {
                        val memberListBeen = response.response.list
                        val memberChartBeens = response.response.chart
                        // The applet section's labels and counts live in memberTimeList and
                        // memberChartList, not in member*Applet fields.
                        memberTimeList?.clear()
                        memberChartList?.clear()
                        if (memberChartBeens != null && memberChartBeens.size == 0) {
                            appletRecyclerView?.visibility = View.GONE
                            appletChart.clear()
                            appletChart.setNoDataText("暂无数据~~")
                        } else {
                            val chartSize = memberChartBeens!!.size
                            for (j in 0 until chartSize) {
                                val fullDate = memberChartBeens[j].date
                                val dataStr = fullDate?.split("-")
                                // keep only month and day
                                val allStr = dataStr!![1] + "-" + dataStr[2]
                                val newDate = memberChartBeens[j].new_member_number!!
                                memberTimeList?.add(allStr)
                                memberChartList?.add(newDate)
                            }
                            setAppletChartView()
                            appletRecyclerView?.visibility = View.VISIBLE
                            val layoutManager = LinearLayoutManager(mContext)
                            layoutManager.orientation = LinearLayoutManager.VERTICAL
                            appletRecyclerView?.layoutManager = layoutManager
                            mContext?.let { if (appletRecyclerView?.itemDecorationCount == 0) appletRecyclerView?.addItemDecoration(RclDividerItemDecoration(it)) }
                            appletRecyclerView?.itemAnimator = DefaultItemAnimator()
                            // The applet list uses MemberAppletAdapter with the
                            // store_analysis_recycler_view row layout, unlike the other three
                            // lists.
                            memberAppletAdapter = MemberAppletAdapter(R.layout.store_analysis_recycler_view, memberListBeen)
                            memberAppletAdapter?.bindToRecyclerView(appletRecyclerView)
                        }
                    } else {
                        ToastUtil.showShort(mContext, response.message)
                    }
                }
            }

            override fun onFailure() {
                ToastUtil.showShort(mContext, "当前网络较慢，请检查网路连接")
            }
        })
    }

    /**
     * Applet chart setup, parallel to the other three; the formatter reads memberTimeList at draw
     * time.
     */
    private fun setAppletChartView() {
        appletChart.setOnChartValueSelectedListener(this)
        appletChart.setDrawGridBackground(false)
        val description: Description = appletChart.description
        description.isEnabled = false
        appletChart.setDrawBorders(false)
        appletChart.xAxis.setDrawAxisLine(true)
        appletChart.xAxis.setDrawGridLines(false)
        val xAxis = appletChart.xAxis
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        if (memberTimeList?.size != 0) {
            xAxis.valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    // With 4 labels, value 6.0 gives 6 % 4 = 2 and shows memberTimeList[2].
                    return memberTimeList!![(value.toInt() % memberTimeList!!.size)]
                }
            }

        }

        xAxis.granularity = 1f// 只有granularityEnabled = true时，禁止绘制相同值

        val axisRight = appletChart.axisRight
        axisRight.isEnabled = false

        appletChart.setTouchEnabled(true)

        // enable scaling and dragging
        appletChart.setDragEnabled(true)
        appletChart.setScaleEnabled(true)
        appletChart.setPinchZoom(true)
        // The marker shares the axis formatter, so its text matches the applet axis labels.
        val mv =LineChartMarkViewMember(mContext, xAxis.valueFormatter)
        mv.setChartView(appletChart)
        appletChart.marker = mv
        appletChart.setPinchZoom(true)
        val l = appletChart.legend
        l.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        l.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
        l.orientation = Legend.LegendOrientation.HORIZONTAL
        l.setDrawInside(false);

        setAppletLine()
    }

    /**
     * 给图表添加曲线图的函数
     */
    private fun setAppletLine() {
        // Builds one dataset from memberChartList and installs it on appletChart.
        appletChart.resetTracking()
        val yValuesList = ArrayList<ILineDataSet>()
        val ill = memberChartList //存放第一条曲线图
        val allList = arrayOf(ill)
        var xTimeList = ArrayList<String>()
        for (i in 0 until memberTimeList!!.size) {
            xTimeList.add(memberTimeList!![i])
        }
        for (i in allList.indices) {
            val values = ArrayList<Entry>()
            for (j in allList[i]!!.indices) {
                values.add(Entry(j.toString().toFloat(), allList[i]!![j].toFloat()))
            }

            var lineDataSet: LineDataSet? = null
            when (i) {
                // Only i = 0 assigns lineDataSet, and allList has one element, so the !! below
                // always finds it set.
                0 -> lineDataSet = LineDataSet(values, "新用户数")
            }
            lineDataSet!!.cubicIntensity = 0.2f
            lineDataSet.setDrawFilled(true)  //设置包含的范围区域填充颜色
            lineDataSet.setDrawCircles(true)  //设置有圆点

            lineDataSet.lineWidth = 2f    //设置线的宽度
            lineDataSet.circleSize = 5f   //设置小圆的大小
            // 0 % 8 = 0, so the line, fill and highlight all use the first palette colour.
            val colorIdx = i % collectionColors.size
            lineDataSet.highLightColor = collectionColors[colorIdx]
            lineDataSet.color = collectionColors[colorIdx]
            lineDataSet.fillColor = collectionColors[colorIdx]

            yValuesList.add(lineDataSet)
        }
        appletData = LineData(yValuesList)
        // The new LineData replaces the old one and invalidate triggers the redraw.
        appletChart.data = appletData
        appletChart.invalidate()
    }
    //今日会员分析
    /**
     * 获取所有美容师
     */
    private fun getStaffData() {
        // Fetches the staff list with only the token, builds options1Items from it, and opens the
        // popup once the list is ready.
        val params = RequestParams()
        params.put("token", SharedPrefeneceUtils.token)
        HttpClient.post(Settings.GetStaffList, params, object : MyJsonHttpResponseHandler<ReturnListInfo<EmployeeInfoBean>>(mContext) {
            override fun onSuccess(bean: ReturnListInfo<EmployeeInfoBean>?) {

                if (bean != null) {
                    if (bean.code == 0) {
                        // An empty staff list opens no popup and shows no message, so the tap
                        // appears to do nothing.
                        if (bean.response.size > 0) {
                            employeeData = bean.response
                            options1Items.clear()
                            // The all-staff entry is always at position 0, ahead of the real
                            // staff, and carries the id the queries turn into an empty
                            // assistant_id.
                            val beans = EmployeeInfoBean()
                            beans.id = "000000"
                            beans.user_name = "所有导购"
                            options1Items.add(beans)
                            // Only id and user_name are copied into the new beans; no other
                            // employee field reaches the popup.
                            for (i in 0 until employeeData.size) {
                                val bean = EmployeeInfoBean()
                                bean.id = employeeData[i].id
                                bean.user_name = employeeData[i].user_name
                                options1Items.add(bean)
                            }


                            // Called only after options1Items has been rebuilt, so the adapter
                            // shows the fresh list.
                            popWindowStaffList()
                        }
                    } else {
                        ToastUtil.showShort(mContext, bean.message)
                    }
                }
            }

            override fun onFailure() {
                ToastUtil.showShort(mContext, "当前网络较慢，请检查网路连接")
            }
        })
    }

    /**
     * 会员导购选择列表
     */
    private fun popWindowStaffList() {
        val dm = resources.displayMetrics
        //布局
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.popwindow_staff_list, null)

        // The popup is sized to its content and replaced on every call.
        popupWindowChoose = PopupWindow(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        popupWindowChoose!!.contentView = view

        // Outside-touchable and focusable together let a tap outside the popup dismiss it, which
        // runs the dismiss listener.
        popupWindowChoose?.isOutsideTouchable = true
        popupWindowChoose?.isFocusable = true//设置焦点进入不触碰
        popupWindowChoose?.animationStyle = R.style.pop_animation
        // Dims the activity window before the popup is shown; the dismiss listener at the end
        // restores alpha 1.
        bgAlpha(0.65f)
        // Centred over the activity's decor view. This needs mContext to be non-null, since it is
        // dereferenced with !!.
        popupWindowChoose?.showAtLocation(mContext!!.window.decorView, Gravity.CENTER, 0, 0)

        // staffList is assigned here because onItemClickListener reads rows through this field's
        // layout manager.
        staffList = view.findViewById(R.id.staff_list)
        staffList?.layoutManager = LinearLayoutManager(mContext).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        staffList?.itemAnimator = DefaultItemAnimator()

        adapters = StaffListAdapter(
            R.layout.staff_recyclerview_list,
            options1Items
        )
        // Rows report clicks to the shared listener, which updates memberAnalysisId and reloads
        // the shop and card sections.
        adapters.onItemClickListener = onItemClickListener

        adapters.bindToRecyclerView(staffList)


        // Any dismissal, by a row tap or an outside touch, restores full window opacity.
        popupWindowChoose!!.setOnDismissListener { bgAlpha(1f) }
    }

    /**
     * 请求获取今日会员数据
     */
    private fun setTodayCardDate() {
        // Card totals: type 9 with member_type 99 and the staff rule, writing the first response
        // item into the card count labels.
        val params = RequestParams()
        params.put("token", SharedPrefeneceUtils.token)
        params.put("type", "9")
        params.put("member_type", "99")
        if (memberAnalysisId == "000000") {
            params.put("assistant_id", "")
        } else {
            params.put("assistant_id", memberAnalysisId)
        }
        HttpClient.post(Settings.MemberBaseDate, params,
            object : MyJsonHttpResponseHandler<ReturnListInfo<MemberAnalyzeBean>>(mContext) {
                override fun onSuccess(bean: ReturnListInfo<MemberAnalyzeBean>?) {
                    if (bean != null) {
                        if (bean.code == 0) {
                            // An empty response list leaves the card count labels as they were.
                            if (bean.response!!.size != 0) {
                                tvCardNewNumber?.text = bean.response!![0].new_member_number
                                tvCardTotalNumber?.text = bean.response!![0].member_total
                            }

                        } else {
                            ToastUtil.showShort(mContext, bean.message)
                        }
                    }
                }

                override fun onFailure() {
                    ToastUtil.showShort(mContext, "当前网络较慢，请检查网路连接")
                }
            })
    }

    /**
     * 会员基础数据
     */
    private fun setBasisShopDate() {
        // Shop totals: type 9 with an empty member_type and the staff rule, writing the first
        // item's total and new counts.
        val params = RequestParams()
        params.put("token", SharedPrefeneceUtils.token)
        params.put("type", "9")
        params.put("member_type", "")
        if (memberAnalysisId == "000000") {
            params.put("assistant_id", "")
        } else {
            params.put("assistant_id", memberAnalysisId)
        }
        HttpClient.post(Settings.MemberBaseDate, params,

            object : MyJsonHttpResponseHandler<ReturnListInfo<MemberAnalyzeBean>>(mContext) {
                override fun onSuccess(bean: ReturnListInfo<MemberAnalyzeBean>?) {
                    if (bean != null) {
                        if (bean.code == 0) {
                            if (bean.response!!.size != 0) {
                                tvShopTotalNumber?.text = bean.response!![0].member_total
                                tvShopNewNumber?.text = bean.response!![0].new_member_number
                            }
                        } else {
                            ToastUtil.showShort(mContext, bean.message)
                        }
                    }
                }

                override fun onFailure() {
                    ToastUtil.showShort(mContext, "当前网络较慢，请检查网路连接")
                }
            })
    }

    /**
     * Sets the alpha of the whole activity window, so 0.65 dims everything behind the popup and 1
     * restores it. Needs an attached activity.
     */
    private fun bgAlpha(fl: Float) {
        val lp = mContext!!.window.attributes
        lp.alpha = fl
        mContext!!.window.attributes = lp
    }

    // The date-preset helpers highlight the chosen range buttons, set the start and end labels,
    // and reload the data lists.
    private fun setThirtyDate() {

        // The three presets differ only in which button row is highlighted and in the start
        // offset. Every section's Yesterday row is greyed here.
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

        // All four thirty-day buttons take the selected style, so every section shows the same
        // preset.
        btnThirtyShop?.setBackgroundResource(R.drawable.report_date_true)
        btnThirtyShop?.setTextColor(Color.parseColor("#0089FD"))
        btnThirtyCard?.setBackgroundResource(R.drawable.report_date_true)
        btnThirtyCard?.setTextColor(Color.parseColor("#0089FD"))
        btnThirtyApplet?.setBackgroundResource(R.drawable.report_date_true)
        btnThirtyApplet?.setTextColor(Color.parseColor("#0089FD"))
        btnThirtyPublic?.setBackgroundResource(R.drawable.report_date_true)
        btnThirtyPublic?.setTextColor(Color.parseColor("#0089FD"))

        // Start labels take getOldDate(-30) and end labels getOldDate(0) for all sections,
        // overwriting any dates picked by hand.
        btnStartShop?.text = DateUtils.getOldDate(-30)
        btnEndShop?.text = DateUtils.getOldDate(0)
        btnStartCard?.text = DateUtils.getOldDate(-30)
        btnEndCard?.text = DateUtils.getOldDate(0)
        btnStartApplet?.text = DateUtils.getOldDate(-30)
        btnEndApplet?.text = DateUtils.getOldDate(0)
        btnStartNumber?.text = DateUtils.getOldDate(-30)
        btnEndNumber?.text = DateUtils.getOldDate(0)

        // Only the range queries reload; the total and new count labels are unaffected by the
        // preset.
        getShopBaseData()
        getCardDateList()
        getAppletFanDateList()
        getPublicDateList()
    }

    /**
     * Same as setThirtyDate but highlights the seven-day row and uses getOldDate(-7), the state
     * getView starts in.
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

        // Reloads the four range queries with the new seven-day labels and the current staff
        // choice.
        getShopBaseData()
        getCardDateList()
        getAppletFanDateList()
        getPublicDateList()
    }

    /**
     * Highlights the Yesterday row, but writes getOldDate(0) into both start and end, so the range
     * covers a single day.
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

        btnStartShop?.text = DateUtils.getOldDate(0)
        btnEndShop?.text = DateUtils.getOldDate(0)
        btnStartCard?.text = DateUtils.getOldDate(0)
        btnEndCard?.text = DateUtils.getOldDate(0)
        btnStartApplet?.text = DateUtils.getOldDate(0)
        btnEndApplet?.text = DateUtils.getOldDate(0)
        btnStartNumber?.text = DateUtils.getOldDate(0)
        btnEndNumber?.text = DateUtils.getOldDate(0)

        // Every section's chart and list reload for the one-day range.
        getShopBaseData()
        getCardDateList()
        getAppletFanDateList()
        getPublicDateList()
    }

    /**
     * Empty: a touched point is handled only by the chart's own highlight and the marker set in
     * each chart setup.
     */
    override fun onValueSelected(e: Entry, h: Highlight) {

    }

    /**
     * Empty: clearing a selection needs no action from this fragment.
     */
    override fun onNothingSelected() {

    }
}
