/*
 * Shows a three-tab sales report (store, staff, collection) in a fragment. Each tab fetches
 * figures over HTTP with the stored token, a type code and an optional assistant_id, then fills
 * summary TextViews, an MPAndroidChart line or bar chart and a RecyclerView. onClick does the
 * routing: it switches the visible panel through flagStr, moves the date-range selection and
 * starts the matching requests. Response handlers clear and refill the fragment's parallel String
 * and Float lists before the chart builders read them. The start and end labels of the three tabs
 * are kept in step, and their text is what gets sent as start_date and end_date. A staff picker
 * popup, filled from GetStaffList, sets name and ids; onItemClickListener and the tab buttons copy
 * these into per-tab id fields, where "000000" stands for all guides.
 */
package com.renvefen.fragment

import android.app.Activity
import android.app.DatePickerDialog
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.loopj.android.http.RequestParams
import com.renvefen.adapter.CollectionDataAdapter
import com.renvefen.adapter.CollectionTypeTodayAdapter
import com.renvefen.adapter.StaffListAdapter
import com.renvefen.adapter.StoreAnalysisAdapter
import com.renvefen.bean.CharShopDataBean
import com.renvefen.bean.CollectionAnalysisBean
import com.renvefen.bean.CollectionTypeBean
import com.renvefen.bean.EmployeeBarChartBean
import com.renvefen.bean.EmployeeInfoBean
import com.renvefen.bean.ReturnListInfo
import com.renvefen.bean.ReturnObjectInfo
import com.renvefen.bean.ShopBaseDataBean
import com.renvefen.bean.ShopDataBean
import com.renvefen.common.Settings
import com.renvefen.https.HttpClient
import com.renvefen.https.MyJsonHttpResponseHandler
import com.renvefen.utils.SharedPrefeneceUtils
import com.renvefen.utils.ToastUtil
import com.renvefen.views.ColorTemplates
import com.renvefen.views.LineChartMarkView
import com.renvefen.views.LineChartMarkViewType
import com.renvefen.views.RclDividerItemDecoration
import com.renvefen.widget.DateUtils
import com.renvefen.yidongycircle.R
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.abs

/**
 * Acts as the one View.OnClickListener for every tab button, range button, date label and name
 * label, and onClick tells them apart by view id. It is also registered as
 * OnChartValueSelectedListener on the three line charts, but those callbacks do nothing.
 */
class SalesFragment : BaseFragment(), OnChartValueSelectedListener, View.OnClickListener {
    /**
     * Line chart of the store tab, filled by setChartView and setLine from shopListData,
     * shopListMoney and shopListNumber. It is lateinit, so getView must assign it before any store
     * response is handled.
     */
    private lateinit var chart: LineChart
    /**
     * Bottom axis of staffBarChart, assigned in initBarChart. showBarCharts writes its formatter,
     * range and label centring, so initBarChart has to run first; otherwise this lateinit field
     * throws on first access.
     */
    private lateinit var xAxiss: XAxis
    private var leftAxis: YAxis? = null
    private var rightAxis: YAxis? = null
    private lateinit var legend: Legend
    /**
     * The LineData last handed to the store chart by setLine. Each rebuild replaces it with a new
     * object.
     */
    private var data: LineData? = null
    /**
     * Host activity captured in onCreate. It serves as the Context for HTTP handlers, toasts,
     * dialogs, layout managers and dividers, and bgAlpha dims its window. Several calls use
     * mContext!!, so those paths need the fragment attached.
     */
    private var mContext: Activity? = null
    private var inflater: LayoutInflater? = null
    private lateinit var titleView: View
    private var collectionAnalysis: View? = null
    private var employeeAnalysis: View? = null
    private var storeAnalysis: View? = null
    private lateinit var collectionLineChart: LineChart
    /**
     * Rows for the collection tab's horizontal payment-type list, one per amount/label pair.
     * getReceiptData clears and rebuilds it on every successful reply.
     */
    private lateinit var collectionTypeList: MutableList<CollectionTypeBean>
    private var collectionData: LineData? = null
    private var todayTypeRecycler: RecyclerView? = null
    private lateinit var adaper: CollectionTypeTodayAdapter
    /**
     * Three colours for the store and staff line charts. Series i takes mColors[i % 3], so series
     * 0 gets the first colour and series 1 the second.
     */
    private val mColors = intArrayOf(
        ColorTemplates.VORDIPLOM_COLORS[0],
        ColorTemplates.VORDIPLOM_COLORS[1],
        ColorTemplates.VORDIPLOM_COLORS[2]
    )
    /**
     * copyOf(8) gives exactly eight slots, one for each series in setCollectionLine. If
     * COLLECTION_COLORS is shorter, Kotlin fills the missing slots with 0.
     */
    private var collectionColors = ColorTemplates.COLLECTION_COLORS.copyOf(8)

    //店铺
    private var btnSevenShop: Button? = null
    /**
     * The store, staff and collection tabs each have a yesterday/seven/thirty button trio and a
     * start/end label pair. onClick restyles all three trios together and writes all three start
     * labels, so the three tabs always show the same range.
     */
    private var btnYesterdayShop: Button? = null
    private var btnStartTimeShop: TextView? = null
    private var btnEndTimeShope: TextView? = null
    private var btnThirtyShop: Button? = null
    private var tvShopUpdateData: TextView? = null
    private var tvShopTotalNumber: TextView? = null
    private var tvShopTotalMoney: TextView? = null
    private var tvShopTodayNumber: TextView? = null
    private var tvShopTodayMoney: TextView? = null
    private var btnStore: Button? = null
    private var tvShopStaffName: TextView? = null

    //员工
    private var btnSevenStaff: Button? = null
    private var btnYesterdayStaff: Button? = null
    private var btnStartTimeStaff: TextView? = null
    private var btnEndTimeStaff: TextView? = null
    private var btnThirtyStaff: Button? = null
    private var tvStaffUpdateData: TextView? = null
    private var tvEmployeeTotalNumber: TextView? = null
    private var tvEmployeeTotalMoney: TextView? = null
    private var tvEmployeeTodayNumber: TextView? = null
    private var tvEmployeeTodayMoney: TextView? = null
    private var btnEmployee: Button? = null
    private var tvStaffName: TextView? = null

    //收款
    private var btnYesterdayReceipt: Button? = null
    private var btnSevenReceipt: Button? = null
    private var btnThirtyReceipt: Button? = null
    private var btnStartTimeReceipt: TextView? = null
    private var btnEndTimeReceipt: TextView? = null
    private var btnCollection: Button? = null
    private var tvCollectionName: TextView? = null
    private var tvCollectionUpdateData: TextView? = null
    /**
     * Column headings for the collection table, refilled with nine entries on every collection
     * reply. They become views only while isBoolean is true.
     */
    private var titleList: ArrayList<String>? = null
    private var titleLinearLayout: LinearLayout? = null
    /**
     * The most recent staff picker. Each call to popWindowStaffList replaces it, and
     * onItemClickListener dismisses it after a pick.
     */
    private var popupWindowChoose: PopupWindow? = null
    //店铺分析、员工分析、收款分析所选员工id
    private var id = "000000"
    /**
     * id, staffAnalysisId and collectionStaffId hold "000000" until a guide is picked. Each of the
     * six requests built from them turns that value into an empty assistant_id and sends any other
     * value unchanged.
     */
    private var staffAnalysisId = "000000"
    private var collectionStaffId = "000000"
    /**
     * The current tab: "1" is store, "2" is staff, "3" is collection. The tab buttons set it, and
     * onItemClickListener reads it to decide which id field and which requests a staff pick
     * affects.
     */
    private var flagStr = "1"
    /**
     * True while the collection table has no heading views yet. getCollectionAnalysis adds the
     * headings and sets it false; onDestroyView sets it true again for the next view.
     */
    private var isBoolean = true
    private var collectionTimeDateList: MutableList<String>? = null
    /**
     * Raw staff list from the last GetStaffList reply. options1Items is built from it with an
     * extra entry in front.
     */
    private lateinit var  employeeData : List<EmployeeInfoBean>
    private var memberTimeDateList: MutableList<String>? = null
    private var memberMoneyDateList: MutableList<String>? = null
    private var memberNumberDateList: MutableList<String>? = null
    private var shopListData: MutableList<String>? = null
    private var shopListNumber: MutableList<String>? = null
    private var shopListMoney: MutableList<String>? = null
    private var shopRecyclerView: RecyclerView? = null
    private var shopAdapter: StoreAnalysisAdapter? = null
    /**
     * staffSalesChartDataList, staffSalesNumberDataList and staffNameDataList are parallel: index
     * i holds one assistant's amount, order count and name from assistant_chart.
     * setStaffBarChartView reads all three, so they must stay the same length.
     */
    private var staffSalesChartDataList: MutableList<Float>? = null
    private var staffSalesNumberDataList: MutableList<Float>? = null
    private var backCardDataList: MutableList<String>? = null
    private var alipayDataList: MutableList<String>? = null
    private var weixinDataList: MutableList<String>? = null
    private var scoreDataList: MutableList<String>? = null
    private var couponDataList: MutableList<String>? = null
    private var balanceDataList: MutableList<String>? = null
    private var unionpayDataList: MutableList<String>? = null
    private var cashDataList: MutableList<String>? = null
    private lateinit var staffBarChart: BarChart
    private lateinit var staffLineChart: LineChart
    private var staffData: LineData? = null
    private var collectionDataRecyclerView: RecyclerView? = null
    private var collectionTypeDataList: List<CollectionAnalysisBean?>? = null
    private var collectionTypeAdapter: CollectionDataAdapter? = null
    private var staffNameDataList: MutableList<String>? = null
    private var staffRecyclerView: RecyclerView? = null
    private lateinit var adapters: StaffListAdapter
    private var staffList: RecyclerView? = null
    /**
     * name and ids hold the last guide picked in the popup. All tabs share them, so tapping
     * another tab button applies the same pick to that tab. Both stay null until the first pick.
     */
    private var name: String? = null
    private var ids: String? = null
    private var flagDateStr = "1"
    /**
     * Backing list of the staff popup adapter. Index 0 is the extra "所有导购" entry with id "000000";
     * the fetched staff follow in reply order.
     */
    private lateinit var options1Items : MutableList<EmployeeInfoBean>
    /**
     * The activity is stored before the view is built, because getView's first requests pass
     * mContext to their response handlers.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = activity
    }

    /**
     * All view binding, default state and the first two store requests happen in getView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return getView(inflater)
    }

    // 选择员工后按当前分析页（flagStr）刷新对应数据
    private var onItemClickListener: BaseQuickAdapter.OnItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
        val mRecyclerView = staffList
        // The picked guide is read back from the row view on screen, not from the adapter's data.
        // This depends on staffList holding the popup's list and on the tapped row being laid out.
        val layoutManager = mRecyclerView?.layoutManager
        val inflaterView = when {
            mRecyclerView != null && layoutManager != null -> layoutManager.findViewByPosition(position)
            else -> null
        }
        // Name and id come from the row's staffName and staffId TextViews and are kept in the
        // shared fields for later tab switches.
        name = "${inflaterView?.findViewById<TextView>(R.id.staffName)?.text}"
        ids = "${inflaterView?.findViewById<TextView>(R.id.staffId)?.text}"
        popupWindowChoose?.dismiss()
        // Only the tab named by flagStr gets the new id and reloads. For example, with flagStr "2"
        // staffAnalysisId changes and the staff summary and list reload, while id and
        // collectionStaffId keep their values until their tab button is tapped.
        when (flagStr) {
            "1" -> {
                tvShopStaffName?.text = name
                id = "$ids"
                setStoreData()
                getShopDataList()
            }
            "2" -> {
                tvStaffName?.text = name
                staffAnalysisId = "$ids"
                setStaffData()
                getStaffDataList()
            }
            "3" -> {
                tvCollectionName?.text = name
                collectionStaffId = "$ids"
                setReceiptData()
                getCollectionAnalysis()
            }
        }
    }

    /**
     * Inflates the layout, binds every view field and registers this as click listener. It sets
     * the defaults: store panel visible, each tab's seven-day button selected, range from
     * DateUtils.getOldDate(-7) to today, and the store name label set to all guides. The lists are
     * created before the two store requests at the end, because the response handlers clear and
     * fill them.
     */
    private fun getView(inflater: LayoutInflater): View {
        this.inflater = inflater
        // Inflated without a parent, so layout params meant for a container are not applied to the
        // root view.
        val view: View = inflater.inflate(R.layout.sales_fragment, null)
        chart = view.findViewById(R.id.mChart)
        storeAnalysis = view.findViewById(R.id.soreLayout)
        employeeAnalysis = view.findViewById(R.id.employeeLayout)
        collectionAnalysis = view.findViewById(R.id.collectionLayout)
        btnYesterdayShop = view.findViewById(R.id.btnYesterday)
        btnSevenShop = view.findViewById(R.id.btnNearlyDays)
        btnThirtyShop = view.findViewById(R.id.btnMonth)
        btnYesterdayStaff = view.findViewById(R.id.btnYesterday_staff)
        btnSevenStaff = view.findViewById(R.id.btnNearlyDays_staff)
        btnThirtyStaff = view.findViewById(R.id.btnMonth_staff)
        btnYesterdayReceipt = view.findViewById(R.id.btnYesterday_public)
        btnThirtyReceipt = view.findViewById(R.id.btnMonth_public)
        btnSevenReceipt = view.findViewById(R.id.btnNearlyDays_public)
        btnStartTimeShop = view.findViewById(R.id.startDate)
        btnEndTimeShope = view.findViewById(R.id.endDate)
        btnStartTimeStaff = view.findViewById(R.id.startDate_staff)
        btnEndTimeStaff = view.findViewById(R.id.endDate_staff)
        btnStartTimeReceipt = view.findViewById(R.id.startDate_analysis)
        btnEndTimeReceipt = view.findViewById(R.id.endDate_analysis)
        tvShopTotalMoney = view.findViewById(R.id.report_total_money)
        tvShopTodayMoney = view.findViewById(R.id.report_today_money)
        tvShopTotalNumber = view.findViewById(R.id.report_total_number)
        tvShopTodayNumber = view.findViewById(R.id.report_today_number)
        tvEmployeeTotalMoney = view.findViewById(R.id.report_total_money_staff)
        tvEmployeeTodayMoney = view.findViewById(R.id.report_today_money_staff)
        tvEmployeeTotalNumber = view.findViewById(R.id.report_total_number_staff)
        tvEmployeeTodayNumber = view.findViewById(R.id.report_today_number_staff)
        todayTypeRecycler = view.findViewById(R.id.recyclerViewType)
        tvShopStaffName = view.findViewById(R.id.textName)
        tvStaffName = view.findViewById(R.id.textName_staff)
        tvCollectionName = view.findViewById(R.id.textCollectionName)
        tvShopUpdateData = view.findViewById(R.id.updateData)
        tvStaffUpdateData = view.findViewById(R.id.updateData_staff)
        tvCollectionUpdateData = view.findViewById(R.id.updateDataCollection)
        btnStore = view.findViewById(R.id.btnStore)
        btnEmployee = view.findViewById(R.id.btnStaff)
        btnCollection = view.findViewById(R.id.btnReceipt)
        shopRecyclerView = view.findViewById(R.id.shopRecyclerView)
        titleLinearLayout = view.findViewById(R.id.titleLayout)
        collectionDataRecyclerView = view.findViewById(R.id.collectionRecyclerView)
        staffRecyclerView = view.findViewById(R.id.staffRecyclerView)
        staffBarChart = view.findViewById(R.id.staff_mChart)
        staffLineChart = view.findViewById(R.id.mChart_staff)
        collectionLineChart = view.findViewById(R.id.collectionChart)
        // The same listener object serves every clickable view here.
        tvShopStaffName?.setOnClickListener(this)
        tvStaffName?.setOnClickListener(this)
        tvCollectionName?.setOnClickListener(this)
        btnStore?.setOnClickListener(this)
        btnEmployee?.setOnClickListener(this)
        btnCollection?.setOnClickListener(this)
        btnYesterdayShop?.setOnClickListener(this)
        btnSevenShop?.setOnClickListener(this)
        btnThirtyShop?.setOnClickListener(this)
        btnYesterdayStaff?.setOnClickListener(this)
        btnSevenStaff?.setOnClickListener(this)
        btnThirtyStaff?.setOnClickListener(this)
        btnYesterdayReceipt?.setOnClickListener(this)
        btnSevenReceipt?.setOnClickListener(this)
        btnThirtyReceipt?.setOnClickListener(this)
        btnStartTimeShop?.setOnClickListener(this)
        btnEndTimeShope?.setOnClickListener(this)
        btnStartTimeReceipt?.setOnClickListener(this)
        btnEndTimeReceipt?.setOnClickListener(this)
        btnStartTimeStaff?.setOnClickListener(this)
        btnEndTimeStaff?.setOnClickListener(this)
        // The initial styling matches the initial state: store tab active and each trio's
        // seven-day button selected, the same look btnStore and btnNearlyDays give when tapped.
        btnStore?.setTextColor(Color.parseColor("#ffffff"))
        btnStore?.setBackgroundResource(R.drawable.report_btn_true)
        storeAnalysis?.visibility = View.VISIBLE
        btnSevenShop?.setBackgroundResource(R.drawable.report_date_true)
        btnSevenShop?.setTextColor(Color.parseColor("#0089FD"))
        btnSevenStaff?.setBackgroundResource(R.drawable.report_date_true)
        btnSevenStaff?.setTextColor(Color.parseColor("#0089FD"))
        btnSevenReceipt?.setBackgroundResource(R.drawable.report_date_true)
        btnSevenReceipt?.setTextColor(Color.parseColor("#0089FD"))
        tvShopStaffName?.text = "所有导购"
        // The current time as MM-dd goes into all three "数据更新至" labels; these labels are not
        // updated again later.
        val dateFormat = SimpleDateFormat("MM-dd")
        val curDate = Date(System.currentTimeMillis()) // 获取当前时间
        val str = dateFormat.format(curDate)
        tvShopUpdateData?.text = "数据更新至" + str + "(今日)"
        tvStaffUpdateData?.text = "数据更新至" + str + "(今日)"
        tvCollectionUpdateData?.text = "数据更新至" + str + "(今日)"
        // End labels start at today in yyyy-MM-dd. The date-picker handlers split this text on '-'
        // into three numbers, so it has to stay year-month-day.
        val dataFormat = SimpleDateFormat("yyyy-MM-dd")
        val curDat = Date(System.currentTimeMillis()) // 获取当前时间
        val endTime = dataFormat.format(curDat)
        btnEndTimeShope?.text = endTime
        btnEndTimeStaff?.text = endTime
        btnEndTimeReceipt?.text = endTime
        // All three start labels get the same seven-day start, keeping the tabs in step from the
        // start.
        val startTime = DateUtils.getOldDate(-7)
        btnStartTimeShop?.text = startTime
        btnStartTimeStaff?.text = startTime
        btnStartTimeReceipt?.text = startTime
        // Every list exists before the requests below. options1Items and employeeData are
        // lateinit, and the handlers call clear and add on the nullable lists, which would
        // otherwise do nothing.
        collectionTypeDataList = ArrayList<CollectionAnalysisBean>()
        collectionTypeList = ArrayList<CollectionTypeBean>()
        options1Items = ArrayList<EmployeeInfoBean>()
        employeeData = ArrayList<EmployeeInfoBean>()
        shopListData = ArrayList<String>()
        shopListMoney = ArrayList<String>()
        shopListNumber = ArrayList<String>()
        memberMoneyDateList = ArrayList<String>()
        memberNumberDateList = ArrayList<String>()
        memberTimeDateList = ArrayList<String>()
        collectionTimeDateList = ArrayList<String>()
        weixinDataList = ArrayList<String>()
        alipayDataList = ArrayList<String>()
        unionpayDataList = ArrayList<String>()
        backCardDataList = ArrayList<String>()
        balanceDataList = ArrayList<String>()
        cashDataList = ArrayList<String>()
        scoreDataList = ArrayList<String>()
        couponDataList = ArrayList<String>()
        staffNameDataList = ArrayList<String>()
        staffSalesChartDataList = ArrayList<Float>()
        staffSalesNumberDataList = ArrayList<Float>()
        titleList = ArrayList<String>()
        // Only the store tab loads here. Staff and collection data are fetched when their tab
        // button is tapped, when their range button is tapped, or when any date is picked.
        getShopBaseData()
        getShopDataList()
        return view
    }

    /**
     * 请求店铺数据
     */
    private fun getShopBaseData() {
        // Requests the store summary (type "7" on ShopBaseData) with only token and the optional
        // assistant id, no dates. It fills the total and today amount and count labels from the
        // first reply row; an empty reply shows ￥0 and 0.
        val params = RequestParams()
        params.put("token", SharedPrefeneceUtils.token)
        params.put("type", "7")
        if (id == "000000") {
            params.put("assistant_id", "")
        } else {
            params.put("assistant_id", id)
        }
        HttpClient.post(
            Settings.ShopBaseData,
            params,
            object : MyJsonHttpResponseHandler<ReturnListInfo<ShopBaseDataBean>>(mContext) {
                override fun onSuccess(result: ReturnListInfo<ShopBaseDataBean>?) {
                    if (result != null) {
                        if (result.code == 0) {
                            if (result.response.size != 0) {
                                tvShopTotalMoney?.text =
                                    "￥" + result.response.get(0).order_amount
                                tvShopTodayMoney?.text =
                                    "￥" + result.response.get(0).today_order_amount
                                tvShopTotalNumber?.text = result.response.get(0).order_number
                                tvShopTodayNumber?.text =
                                    result.response.get(0).today_order_number
                            } else {
                                tvShopTotalMoney?.text = ("￥0")
                                tvShopTodayMoney?.text = ("￥0")
                                tvShopTotalNumber?.text = ("0")
                                tvShopTodayNumber?.text = ("0")
                            }
                        } else {
                            // A non-zero code shows the server message. A null result changes
                            // nothing.
                            ToastUtil.showShort(mContext, result.message)
                        }
                    }
                }

                // A network failure only shows a toast, and the labels keep their previous values.
                override fun onFailure() {
                    ToastUtil.showShort(
                        mContext,
                        "当前网络较慢，请检查网路连接"
                    )
                }
            })
    }

   /**
    * Routes every registered click. Name labels open the staff picker, tab buttons switch panels
    * and reload that tab, date labels open pickers, and range buttons write a start offset. Range
    * and date changes write the labels of all three tabs.
    */
   override fun onClick(v: View?) {
      when (v?.id) {
         // All three name labels run the same fetch. Which tab receives the pick is decided later
         // in onItemClickListener from flagStr.
         R.id.textName -> { // 员工分析界面调用员工列表
            getStaffData()
         }
         R.id.textName_staff -> { // 员工列表点Item
            getStaffData()
         }
         R.id.textCollectionName -> { // 收款界面调用收款人
            getStaffData()
         }
         // Shows the store panel, hides the other two, restyles the three tab buttons, then
         // reloads the store summary and list with the current pick.
         R.id.btnStore -> {
            flagStr = "1"
            storeAnalysis?.visibility = View.VISIBLE
            employeeAnalysis?.visibility = View.GONE
            collectionAnalysis?.visibility = View.GONE

            btnStore?.setTextColor(Color.parseColor("#ffffff"))
            btnEmployee?.setTextColor(Color.parseColor("#999999"))
            btnCollection?.setTextColor(Color.parseColor("#999999"))

            btnStore?.setBackgroundResource(R.drawable.report_btn_true)
            btnEmployee?.setBackgroundResource(R.drawable.report_btn_false)
            btnCollection?.setBackgroundResource(R.drawable.report_btn_false)
            
            // Before any pick, name and ids are null, so the label shows all guides and id is
            // still "000000". After a pick on any tab, that pick becomes this tab's id.
            if (name != null && ids != null) {
               tvShopStaffName?.text = name
               id = ids!!
            }else {
               tvShopStaffName?.text = "所有导购"
            }
            // Summary first, then the ranged list and chart. The two requests run independently,
            // so their replies can arrive in either order.
            setStoreData()
            getShopDataList()
         }
         R.id.btnStaff -> {
            flagStr = "2"
            storeAnalysis?.visibility = View.GONE
            employeeAnalysis?.visibility = View.VISIBLE
            collectionAnalysis?.visibility = View.GONE

            btnStore?.setTextColor(Color.parseColor("#999999"))
            btnEmployee?.setTextColor(Color.parseColor("#ffffff"))
            btnCollection?.setTextColor(Color.parseColor("#999999"))

            btnStore?.setBackgroundResource(R.drawable.report_btn_false)
            btnEmployee?.setBackgroundResource(R.drawable.report_btn_true)
            btnCollection?.setBackgroundResource(R.drawable.report_btn_false)
            
            if (name != null && ids != null) {
               this.tvStaffName?.text = name
               staffAnalysisId = ids!!
            }else {
               this.tvStaffName?.text = "所有导购"
            }
            setStaffData()
            getStaffDataList()
         }
         R.id.btnReceipt -> {
            flagStr = "3"
            storeAnalysis?.visibility = View.GONE
            employeeAnalysis?.visibility = View.GONE
            collectionAnalysis?.visibility = View.VISIBLE

            btnStore?.setTextColor(Color.parseColor("#999999"))
            btnEmployee?.setTextColor(Color.parseColor("#999999"))
            btnCollection?.setTextColor(Color.parseColor("#ffffff"))

            btnStore?.setBackgroundResource(R.drawable.report_btn_false)
            btnEmployee?.setBackgroundResource(R.drawable.report_btn_false)
            btnCollection?.setBackgroundResource(R.drawable.report_btn_true)
            
            if (name != null && ids != null) {
               tvCollectionName?.text = name
               collectionStaffId = ids!!
            }else {
               tvCollectionName?.text = "所有导购"
            }
            setReceiptData()
            getCollectionAnalysis()
         }
            // Opens a date picker at the current start date. The label is split on '-' into year,
            // month and day. DatePickerDialog expects a zero-based month, so month 1 becomes 0 and
            // month 3 becomes 2; both branches come to month minus one. A label that is not three
            // numeric parts throws while parsing.
            R.id.startDate // 店铺界面开始时间
            -> {
               var dateDialog: DatePickerDialog? = null
               val startTime = (btnStartTimeShop?.text).toString()
               val strings = startTime.split("-")
               val year = Integer.parseInt(strings[0])
               val day = Integer.parseInt(strings[2])
               var month = Integer.parseInt(strings[1])
               if (month == 1) {
                  month = 0
               } else {
                  month -= 1
               }
               // mContext!! needs an attached activity. The chosen date is written to all three
               // start labels, not only this tab's.
               dateDialog = DatePickerDialog(mContext!!, object : DatePickerDialog.OnDateSetListener {
                  override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                     val maxDate = view.maxDate
                     val year1 = view.year
                     val month1 = view.month
                     val day1 = view.dayOfMonth
                     println("$year:$monthOfYear+1:$dayOfMonth")
                     // Written without zero padding: month index 2 and day 5 give "-3-5". The
                     // parseInt above reads padded and unpadded labels alike. The day is taken
                     // from the picker view.
                     btnStartTimeShop?.text = "$year-${monthOfYear + 1}-$day1"
                     btnStartTimeStaff?.text = "$year-${monthOfYear + 1}-$day1"
                     btnStartTimeReceipt?.text = "$year-${monthOfYear + 1}-$day1"

                     // A start-date change reloads all three ranged lists (store, staff,
                     // collection), whichever tab is showing. The summaries are not reloaded.
                     getShopDataList()
                     getStaffDataList()
                     getCollectionAnalysis()
                  }
               }, year, month, day)
               dateDialog!!.show()

            }
         // Works like the start-date picker but is seeded from the store end label and writes the
         // chosen date to all three end labels before the same three reloads.
         R.id.endDate -> { // 店铺界面结束时间
            var dateDialog: DatePickerDialog? = null
            val endTime = (btnEndTimeShope?.text).toString()
            val strings = endTime.split("-")
            val year = Integer.parseInt(strings[0])
            val day = Integer.parseInt(strings[2])
            var month = Integer.parseInt(strings[1])
            if (month == 1) {
               month = 0
            } else {
               month -= 1
            }
            dateDialog = DatePickerDialog(mContext!!, object : DatePickerDialog.OnDateSetListener {
               override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                  val maxDate = view.maxDate
                  val year1 = view.year
                  val month1 = view.month
                  val day1 = view.dayOfMonth
                  btnEndTimeShope?.text = "$year-${monthOfYear + 1}-$day1"
                  btnEndTimeStaff?.text = "$year-${monthOfYear + 1}-$day1"
                  btnEndTimeReceipt?.text = "$year-${monthOfYear + 1}-$day1"

                  getShopDataList()
                  getStaffDataList()
                  getCollectionAnalysis()
               }
            }, year, month, day)
            dateDialog!!.show()
         }
            // Staff-tab start picker. It is seeded from the staff start label, but writes the same
            // three labels and triggers the same three reloads as the store start picker.
            R.id.startDate_staff // 员工界面开始时间
            -> {
               var dateDialog: DatePickerDialog? = null
               val startTime = (btnStartTimeStaff?.text).toString()
               val strings = startTime.split("-")
               val year = Integer.parseInt(strings[0])
               val day = Integer.parseInt(strings[2])
               var month = Integer.parseInt(strings[1])
               if (month == 1) {
                  month = 0
               } else {
                  month -= 1
               }

               dateDialog = DatePickerDialog(mContext!!, object : DatePickerDialog.OnDateSetListener {
                  override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                     val maxDate = view.maxDate
                     val year1 = view.year
                     val month1 = view.month
                     val day1 = view.dayOfMonth
                     println("$year:$monthOfYear+1:$dayOfMonth")
                     btnStartTimeShop?.text = "$year-${monthOfYear + 1}-$day1"
                     btnStartTimeStaff?.text = "$year-${monthOfYear + 1}-$day1"
                     btnStartTimeReceipt?.text = "$year-${monthOfYear + 1}-$day1"
                     getShopDataList()
                     getStaffDataList()
                     getCollectionAnalysis()
                  }
               }, year, month, day)
               dateDialog!!.show()

            }
         // Staff-tab end picker, seeded from the staff end label. It behaves like the store end
         // picker.
         R.id.endDate_staff -> { // 员工界面结束时间
            var dateDialog: DatePickerDialog? = null
            val endTime = (btnEndTimeStaff?.text).toString()
            val strings = endTime.split("-")
            val year = Integer.parseInt(strings[0])
            val day = Integer.parseInt(strings[2])
            var month = Integer.parseInt(strings[1])
            if (month == 1) {
               month = 0
            } else {
               month -= 1
            }
            dateDialog = DatePickerDialog(mContext!!, object : DatePickerDialog.OnDateSetListener {
               override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                  val maxDate = view.maxDate
                  val year1 = view.year
                  val month1 = view.month
                  val day1 = view.dayOfMonth
                  btnEndTimeShope?.text = "$year-${monthOfYear + 1}-$day1"
                  btnEndTimeStaff?.text = "$year-${monthOfYear + 1}-$day1"
                  btnEndTimeReceipt?.text = "$year-${monthOfYear + 1}-$day1"
                  getShopDataList()
                  getStaffDataList()
                  getCollectionAnalysis()
               }
            }, year, month, day)
            dateDialog!!.show()
         }
         // Collection-tab start picker. Apart from the label it is seeded from, it matches the
         // other start pickers.
         R.id.startDate_analysis -> { // 收款界面开始时间
            var dateDialog: DatePickerDialog? = null
            val startTime = (btnStartTimeReceipt?.text).toString()
            val strings = startTime.split("-")
            val year = Integer.parseInt(strings[0])
            val day = Integer.parseInt(strings[2])
            var month = Integer.parseInt(strings[1])
            if (month == 1) {
               month = 0
            } else {
               month -= 1
            }

            dateDialog = DatePickerDialog(mContext!!, object : DatePickerDialog.OnDateSetListener {
               override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                  val maxDate = view.maxDate
                  val year1 = view.year
                  val month1 = view.month
                  val day1 = view.dayOfMonth
                  println("$year:$monthOfYear+1:$dayOfMonth")
                  btnStartTimeShop?.text = "$year-${monthOfYear + 1}-$day1"
                  btnStartTimeStaff?.text = "$year-${monthOfYear + 1}-$day1"
                  btnStartTimeReceipt?.text = "$year-${monthOfYear + 1}-$day1"
                  getShopDataList()
                  getStaffDataList()
                  getCollectionAnalysis()
               }
            }, year, month, day)
            dateDialog!!.show()

         }
         // Collection-tab end picker, seeded from the collection end label. It writes all three
         // end labels and reloads the three ranged lists.
         R.id.endDate_analysis -> { // 收款界面结束时间
            var dateDialog: DatePickerDialog? = null
            val endTime = (btnEndTimeReceipt?.text).toString()
            val strings = endTime.split("-")
            val year = Integer.parseInt(strings[0])
            val day = Integer.parseInt(strings[2])
            var month = Integer.parseInt(strings[1])
            if (month == 1) {
               month = 0
            } else {
               month -= 1
            }
            dateDialog = DatePickerDialog(mContext!!, object : DatePickerDialog.OnDateSetListener {
               override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                  val maxDate = view.maxDate
                  val year1 = view.year
                  val month1 = view.month
                  val day1 = view.dayOfMonth
                  btnEndTimeShope?.text = "$year-${monthOfYear + 1}-$day1"
                  btnEndTimeStaff?.text = "$year-${monthOfYear + 1}-$day1"
                  btnEndTimeReceipt?.text = "$year-${monthOfYear + 1}-$day1"
                  getShopDataList()
                  getStaffDataList()
                  getCollectionAnalysis()
               }
            }, year, month, day)
            dateDialog!!.show()
         }
         
         // Store range buttons: each passes an offset (0, -7 or -30) to DateUtils.getOldDate,
         // writes the result to all three start labels and marks the matching button in all three
         // trios. End labels stay as they are. Only the store list reloads; the other tabs show
         // the new range but keep their old data until reloaded.
         R.id.btnYesterday -> { // 昨天
            btnStartTimeShop?.text = DateUtils.getOldDate(0)
            btnStartTimeStaff?.text = DateUtils.getOldDate(0)
            btnStartTimeReceipt?.text = DateUtils.getOldDate(0)
            
            btnYesterdayShop?.setBackgroundResource(R.drawable.report_date_true)
            btnYesterdayShop?.setTextColor(Color.parseColor("#0089FD"))
            btnSevenShop?.setBackgroundResource(R.drawable.report_date_false)
            btnSevenShop?.setTextColor(Color.parseColor("#999999"))
            btnThirtyShop?.setTextColor(Color.parseColor("#999999"))
            btnThirtyShop?.setBackgroundResource(R.drawable.report_date_false)
            
            btnYesterdayStaff?.setBackgroundResource(R.drawable.report_date_true)
            btnYesterdayStaff?.setTextColor(Color.parseColor("#0089FD"))
            btnSevenStaff?.setBackgroundResource(R.drawable.report_date_false)
            btnSevenStaff?.setTextColor(Color.parseColor("#999999"))
            btnThirtyStaff?.setTextColor(Color.parseColor("#999999"))
            btnThirtyStaff?.setBackgroundResource(R.drawable.report_date_false)
            btnYesterdayReceipt?.setBackgroundResource(R.drawable.report_date_true)
            btnYesterdayReceipt?.setTextColor(Color.parseColor("#0089FD"))
            btnSevenReceipt?.setBackgroundResource(R.drawable.report_date_false)
            btnSevenReceipt?.setTextColor(Color.parseColor("#999999"))
            btnThirtyReceipt?.setTextColor(Color.parseColor("#999999"))
            btnThirtyReceipt?.setBackgroundResource(R.drawable.report_date_false)
            getShopDataList()
         }
         // Seven-day variant: offset -7, and the seven-day button of each trio gets the _true
         // drawable and the blue text.
         R.id.btnNearlyDays -> { // 近7日
            btnStartTimeShop?.text = DateUtils.getOldDate(-7)
            btnStartTimeStaff?.text = DateUtils.getOldDate(-7)
            btnStartTimeReceipt?.text = DateUtils.getOldDate(-7)
            
            btnYesterdayShop?.setBackgroundResource(R.drawable.report_date_false)
            btnYesterdayShop?.setTextColor(Color.parseColor("#999999"))
            btnSevenShop?.setBackgroundResource(R.drawable.report_date_true)
            btnSevenShop?.setTextColor(Color.parseColor("#0089FD"))
            btnThirtyShop?.setTextColor(Color.parseColor("#999999"))
            btnThirtyShop?.setBackgroundResource(R.drawable.report_date_false)
            
            btnYesterdayStaff?.setBackgroundResource(R.drawable.report_date_false)
            btnYesterdayStaff?.setTextColor(Color.parseColor("#999999"))
            btnSevenStaff?.setBackgroundResource(R.drawable.report_date_true)
            btnSevenStaff?.setTextColor(Color.parseColor("#0089FD"))
            btnThirtyStaff?.setTextColor(Color.parseColor("#999999"))
            btnThirtyStaff?.setBackgroundResource(R.drawable.report_date_false)
            btnYesterdayReceipt?.setBackgroundResource(R.drawable.report_date_false)
            btnYesterdayReceipt?.setTextColor(Color.parseColor("#999999"))
            btnSevenReceipt?.setBackgroundResource(R.drawable.report_date_true)
            btnSevenReceipt?.setTextColor(Color.parseColor("#0089FD"))
            btnThirtyReceipt?.setTextColor(Color.parseColor("#999999"))
            btnThirtyReceipt?.setBackgroundResource(R.drawable.report_date_false)
            getShopDataList()
         }
         // Thirty-day variant: offset -30, with the thirty-day buttons marked in every trio.
         R.id.btnMonth -> { // 近一月
            btnStartTimeShop?.text = DateUtils.getOldDate(-30)
            btnStartTimeStaff?.text = DateUtils.getOldDate(-30)
            btnStartTimeReceipt?.text = DateUtils.getOldDate(-30)
            
            btnYesterdayShop?.setBackgroundResource(R.drawable.report_date_false)
            btnYesterdayShop?.setTextColor(Color.parseColor("#999999"))
            btnSevenShop?.setBackgroundResource(R.drawable.report_date_false)
            btnSevenShop?.setTextColor(Color.parseColor("#999999"))
            btnThirtyShop?.setTextColor(Color.parseColor("#0089FD"))
            btnThirtyShop?.setBackgroundResource(R.drawable.report_date_true)
            
            btnYesterdayStaff?.setBackgroundResource(R.drawable.report_date_false)
            btnYesterdayStaff?.setTextColor(Color.parseColor("#999999"))
            btnSevenStaff?.setBackgroundResource(R.drawable.report_date_false)
            btnSevenStaff?.setTextColor(Color.parseColor("#999999"))
            btnThirtyStaff?.setTextColor(Color.parseColor("#0089FD"))
            btnThirtyStaff?.setBackgroundResource(R.drawable.report_date_true)
            btnYesterdayReceipt?.setBackgroundResource(R.drawable.report_date_false)
            btnYesterdayReceipt?.setTextColor(Color.parseColor("#999999"))
            btnSevenReceipt?.setBackgroundResource(R.drawable.report_date_false)
            btnSevenReceipt?.setTextColor(Color.parseColor("#999999"))
            btnThirtyReceipt?.setTextColor(Color.parseColor("#0089FD"))
            btnThirtyReceipt?.setBackgroundResource(R.drawable.report_date_true)
            getShopDataList()
         }
         // Staff range buttons use the same offsets and make the same style changes as the store
         // ones, but only getStaffDataList runs afterwards.
         R.id.btnYesterday_staff -> { // 昨天
            btnStartTimeShop?.text = DateUtils.getOldDate(0)
            btnStartTimeStaff?.text = DateUtils.getOldDate(0)
            btnStartTimeReceipt?.text = DateUtils.getOldDate(0)
            
            btnYesterdayShop?.setBackgroundResource(R.drawable.report_date_true)
            btnYesterdayShop?.setTextColor(Color.parseColor("#0089FD"))
            btnSevenShop?.setBackgroundResource(R.drawable.report_date_false)
            btnSevenShop?.setTextColor(Color.parseColor("#999999"))
            btnThirtyShop?.setTextColor(Color.parseColor("#999999"))
            btnThirtyShop?.setBackgroundResource(R.drawable.report_date_false)
            
            btnYesterdayStaff?.setBackgroundResource(R.drawable.report_date_true)
            btnYesterdayStaff?.setTextColor(Color.parseColor("#0089FD"))
            btnSevenStaff?.setBackgroundResource(R.drawable.report_date_false)
            btnSevenStaff?.setTextColor(Color.parseColor("#999999"))
            btnThirtyStaff?.setTextColor(Color.parseColor("#999999"))
            btnThirtyStaff?.setBackgroundResource(R.drawable.report_date_false)
            btnYesterdayReceipt?.setBackgroundResource(R.drawable.report_date_true)
            btnYesterdayReceipt?.setTextColor(Color.parseColor("#0089FD"))
            btnSevenReceipt?.setBackgroundResource(R.drawable.report_date_false)
            btnSevenReceipt?.setTextColor(Color.parseColor("#999999"))
            btnThirtyReceipt?.setTextColor(Color.parseColor("#999999"))
            btnThirtyReceipt?.setBackgroundResource(R.drawable.report_date_false)
            getStaffDataList()
         }
         // Seven-day staff button. It changes all three tabs' start labels but reloads only the
         // staff list and charts.
         R.id.btnNearlyDays_staff -> { // 近7日
            btnStartTimeShop?.text = DateUtils.getOldDate(-7)
            btnStartTimeStaff?.text = DateUtils.getOldDate(-7)
            btnStartTimeReceipt?.text = DateUtils.getOldDate(-7)
            
            btnYesterdayShop?.setBackgroundResource(R.drawable.report_date_false)
            btnYesterdayShop?.setTextColor(Color.parseColor("#999999"))
            btnSevenShop?.setBackgroundResource(R.drawable.report_date_true)
            btnSevenShop?.setTextColor(Color.parseColor("#0089FD"))
            btnThirtyShop?.setTextColor(Color.parseColor("#999999"))
            btnThirtyShop?.setBackgroundResource(R.drawable.report_date_false)
            
            btnYesterdayStaff?.setBackgroundResource(R.drawable.report_date_false)
            btnYesterdayStaff?.setTextColor(Color.parseColor("#999999"))
            btnSevenStaff?.setBackgroundResource(R.drawable.report_date_true)
            btnSevenStaff?.setTextColor(Color.parseColor("#0089FD"))
            btnThirtyStaff?.setTextColor(Color.parseColor("#999999"))
            btnThirtyStaff?.setBackgroundResource(R.drawable.report_date_false)
            btnYesterdayReceipt?.setBackgroundResource(R.drawable.report_date_false)
            btnYesterdayReceipt?.setTextColor(Color.parseColor("#999999"))
            btnSevenReceipt?.setBackgroundResource(R.drawable.report_date_true)
            btnSevenReceipt?.setTextColor(Color.parseColor("#0089FD"))
            btnThirtyReceipt?.setTextColor(Color.parseColor("#999999"))
            btnThirtyReceipt?.setBackgroundResource(R.drawable.report_date_false)
            getStaffDataList()
         }
         R.id.btnMonth_staff -> { // 近一月
            btnStartTimeShop?.text = DateUtils.getOldDate(-30)
            btnStartTimeStaff?.text = DateUtils.getOldDate(-30)
            btnStartTimeReceipt?.text = DateUtils.getOldDate(-30)

            btnYesterdayShop?.setBackgroundResource(R.drawable.report_date_false)
            btnYesterdayShop?.setTextColor(Color.parseColor("#999999"))
            btnSevenShop?.setBackgroundResource(R.drawable.report_date_false)
            btnSevenShop?.setTextColor(Color.parseColor("#999999"))
            btnThirtyShop?.setTextColor(Color.parseColor("#0089FD"))
            btnThirtyShop?.setBackgroundResource(R.drawable.report_date_true)

            btnYesterdayStaff?.setBackgroundResource(R.drawable.report_date_false)
            btnYesterdayStaff?.setTextColor(Color.parseColor("#999999"))
            btnSevenStaff?.setBackgroundResource(R.drawable.report_date_false)
            btnSevenStaff?.setTextColor(Color.parseColor("#999999"))
            btnThirtyStaff?.setTextColor(Color.parseColor("#0089FD"))
            btnThirtyStaff?.setBackgroundResource(R.drawable.report_date_true)
            btnYesterdayReceipt?.setBackgroundResource(R.drawable.report_date_false)
            btnYesterdayReceipt?.setTextColor(Color.parseColor("#999999"))
            btnSevenReceipt?.setBackgroundResource(R.drawable.report_date_false)
            btnSevenReceipt?.setTextColor(Color.parseColor("#999999"))
            btnThirtyReceipt?.setTextColor(Color.parseColor("#0089FD"))
            btnThirtyReceipt?.setBackgroundResource(R.drawable.report_date_true)
            getStaffDataList()
         }
         // Collection range buttons make the same label and style changes, followed only by
         // getCollectionAnalysis.
         R.id.btnYesterday_public -> { // 收款分析的 昨天
            btnStartTimeShop?.text = DateUtils.getOldDate(0)
            btnStartTimeStaff?.text = DateUtils.getOldDate(0)
            btnStartTimeReceipt?.text = DateUtils.getOldDate(0)
            
            btnYesterdayShop?.setBackgroundResource(R.drawable.report_date_true)
            btnYesterdayShop?.setTextColor(Color.parseColor("#0089FD"))
            btnSevenShop?.setBackgroundResource(R.drawable.report_date_false)
            btnSevenShop?.setTextColor(Color.parseColor("#999999"))
            btnThirtyShop?.setTextColor(Color.parseColor("#999999"))
            btnThirtyShop?.setBackgroundResource(R.drawable.report_date_false)
            
            btnYesterdayStaff?.setBackgroundResource(R.drawable.report_date_true)
            btnYesterdayStaff?.setTextColor(Color.parseColor("#0089FD"))
            btnSevenStaff?.setBackgroundResource(R.drawable.report_date_false)
            btnSevenStaff?.setTextColor(Color.parseColor("#999999"))
            btnThirtyStaff?.setTextColor(Color.parseColor("#999999"))
            btnThirtyStaff?.setBackgroundResource(R.drawable.report_date_false)
            btnYesterdayReceipt?.setBackgroundResource(R.drawable.report_date_true)
            btnYesterdayReceipt?.setTextColor(Color.parseColor("#0089FD"))
            btnSevenReceipt?.setBackgroundResource(R.drawable.report_date_false)
            btnSevenReceipt?.setTextColor(Color.parseColor("#999999"))
            btnThirtyReceipt?.setTextColor(Color.parseColor("#999999"))
            btnThirtyReceipt?.setBackgroundResource(R.drawable.report_date_false)
            getCollectionAnalysis()
         }
         R.id.btnNearlyDays_public -> { // 收款分析的 近7天
            btnStartTimeShop?.text = DateUtils.getOldDate(-7)
            btnStartTimeStaff?.text = DateUtils.getOldDate(-7)
            btnStartTimeReceipt?.text = DateUtils.getOldDate(-7)
            
            btnYesterdayShop?.setBackgroundResource(R.drawable.report_date_false)
            btnYesterdayShop?.setTextColor(Color.parseColor("#999999"))
            btnSevenShop?.setBackgroundResource(R.drawable.report_date_true)
            btnSevenShop?.setTextColor(Color.parseColor("#0089FD"))
            btnThirtyShop?.setTextColor(Color.parseColor("#999999"))
            btnThirtyShop?.setBackgroundResource(R.drawable.report_date_false)
            
            btnYesterdayStaff?.setBackgroundResource(R.drawable.report_date_false)
            btnYesterdayStaff?.setTextColor(Color.parseColor("#999999"))
            btnSevenStaff?.setBackgroundResource(R.drawable.report_date_true)
            btnSevenStaff?.setTextColor(Color.parseColor("#0089FD"))
            btnThirtyStaff?.setTextColor(Color.parseColor("#999999"))
            btnThirtyStaff?.setBackgroundResource(R.drawable.report_date_false)
            btnYesterdayReceipt?.setBackgroundResource(R.drawable.report_date_false)
            btnYesterdayReceipt?.setTextColor(Color.parseColor("#999999"))
            btnSevenReceipt?.setBackgroundResource(R.drawable.report_date_true)
            btnSevenReceipt?.setTextColor(Color.parseColor("#0089FD"))
            btnThirtyReceipt?.setTextColor(Color.parseColor("#999999"))
            btnThirtyReceipt?.setBackgroundResource(R.drawable.report_date_false)
            getCollectionAnalysis()
         }
         R.id.btnMonth_public -> { // 收款分析的 近一月
            btnStartTimeShop?.text = DateUtils.getOldDate(-30)
            btnStartTimeStaff?.text = DateUtils.getOldDate(-30)
            btnStartTimeReceipt?.text = DateUtils.getOldDate(-30)

            btnYesterdayShop?.setBackgroundResource(R.drawable.report_date_false)
            btnYesterdayShop?.setTextColor(Color.parseColor("#999999"))
            btnSevenShop?.setBackgroundResource(R.drawable.report_date_false)
            btnSevenShop?.setTextColor(Color.parseColor("#999999"))
            btnThirtyShop?.setTextColor(Color.parseColor("#0089FD"))
            btnThirtyShop?.setBackgroundResource(R.drawable.report_date_true)

            btnYesterdayStaff?.setBackgroundResource(R.drawable.report_date_false)
            btnYesterdayStaff?.setTextColor(Color.parseColor("#999999"))
            btnSevenStaff?.setBackgroundResource(R.drawable.report_date_false)
            btnSevenStaff?.setTextColor(Color.parseColor("#999999"))
            btnThirtyStaff?.setTextColor(Color.parseColor("#0089FD"))
            btnThirtyStaff?.setBackgroundResource(R.drawable.report_date_true)
            btnYesterdayReceipt?.setBackgroundResource(R.drawable.report_date_false)
            btnYesterdayReceipt?.setTextColor(Color.parseColor("#999999"))
            btnSevenReceipt?.setBackgroundResource(R.drawable.report_date_false)
            btnSevenReceipt?.setTextColor(Color.parseColor("#999999"))
            btnThirtyReceipt?.setTextColor(Color.parseColor("#0089FD"))
            btnThirtyReceipt?.setBackgroundResource(R.drawable.report_date_true)
            getCollectionAnalysis()
         }

      }
   }

    /**
     * Loads the staff tab's ranged data (type "10" on MyPerformance). assistant_chart feeds the
     * bar chart, chart feeds the line chart, and list fills staffRecyclerView. The staff lists are
     * cleared first, so a reply never adds to the previous one.
     */
    private fun getStaffDataList() {
        val params = RequestParams()
        params.put("token", SharedPrefeneceUtils.token)
        params.put("type", "10")
        params.put("start_date", btnStartTimeStaff?.text.toString())
        params.put("end_date", btnEndTimeStaff?.text.toString())
        if (staffAnalysisId == "000000") {

            params.put("assistant_id", "")
        } else {
            params.put("assistant_id", staffAnalysisId)
        }
        HttpClient.post(Settings.MyPerformance, params, object : MyJsonHttpResponseHandler<ReturnObjectInfo<ShopDataBean>>(mContext) {
            override fun onSuccess(result: ReturnObjectInfo<ShopDataBean>?) {
                if (result != null) {
                    if (result.code == 0) {
                        val mShopDataBeanList = result.response.list
                        val  charShopData: List<CharShopDataBean>? = result.response.chart
                        val  assistantChartData: List<EmployeeBarChartBean>? = result.response.assistant_chart
                        // These lists are cleared even when the reply turns out to be empty, so an
                        // empty reply leaves no old points behind for the next chart build.
                        memberMoneyDateList?.clear()
                        memberNumberDateList?.clear()
                        memberTimeDateList?.clear()
                        staffSalesChartDataList?.clear()
                        staffSalesNumberDataList?.clear()
                        staffNameDataList?.clear()
                        // An empty assistant_chart clears the bar chart and shows the no-data
                        // text. Otherwise each entry adds one amount, one count and one name at
                        // the same index, and then the bar chart is rebuilt.
                        if (assistantChartData != null && assistantChartData.size == 0) {
                            staffBarChart.setNoDataText("暂无数据~~")
                            staffBarChart.clear()
                        } else {
                            val countlists = assistantChartData!!.size
                            for (i in 0 until countlists) {
                                // Amount and count go through toString().toFloat(): a value like
                                // "12.5" parses, and non-numeric text throws
                                // NumberFormatException.
                                val sales = assistantChartData[i].order_amount!!.toString().toFloat()
                                    // A missing user_name falls back to "测试", so the name list
                                    // stays as long as the two number lists.
                                    val staffName = assistantChartData[i].user_name ?: "测试"
                                val number = assistantChartData[i].order_number!!.toString().toFloat()
                                staffSalesChartDataList?.add(sales)
                                staffSalesNumberDataList?.add(number)
                                staffNameDataList?.add(staffName)
                            }
                            setStaffBarChartView()
                        }
                        // An empty chart list hides the table and clears the line chart. The
                        // RecyclerView is rebound only on the non-empty path.
                        if (charShopData != null && charShopData.size == 0) {
                            staffLineChart.clear()
                            staffRecyclerView?.visibility =View.GONE
                            staffLineChart.setNoDataText("暂无数据~~")
                        } else {
                            val countlist = charShopData!!.size
                            var timeStr:String ?=""
                            var time:String ?=""
                            var numberStr: String? = ""
                            var moneyStr: String? = ""

                            for (i in 0 until countlist) {
                                timeStr = charShopData[i].trade_date

                                // trade_date is split on '-', and parts 1 and 2 are joined to turn
                                // year-month-day into the month-day label used on the x axis.
                                val timeArray =  timeStr?.split("-")
                                    time = timeArray!![1] + "-" + timeArray[2]

                                    moneyStr =  charShopData[i].order_amount!!
                                    numberStr =  charShopData[i].order_number!!

                                memberTimeDateList?.add(time as String)
                                memberNumberDateList?.add(numberStr as String)
                                memberMoneyDateList?.add(moneyStr as String)
                            }
                            setMemberChartView()
                            staffRecyclerView?.visibility =View.VISIBLE
                            // The layout manager and animator are replaced on each reply. The
                            // divider is added only while none is attached, so repeated reloads do
                            // not stack dividers.
                            val layoutManager = LinearLayoutManager(mContext)
                                    layoutManager.orientation = LinearLayoutManager.VERTICAL
                                    staffRecyclerView?.layoutManager = layoutManager
                                    mContext?.let {
                                        val divider = RclDividerItemDecoration(it)
                                        if (staffRecyclerView?.itemDecorationCount == 0) staffRecyclerView?.addItemDecoration(divider)
                                    }
                            staffRecyclerView?.itemAnimator = DefaultItemAnimator()
                            // Each reply gets a fresh adapter bound to staffRecyclerView,
                            // replacing the previous one.
                            shopAdapter = StoreAnalysisAdapter(R.layout.store_analysis_recycler_view, mShopDataBeanList)
                            shopAdapter?.bindToRecyclerView(staffRecyclerView)
                        }
                    } else {
                        ToastUtil.showShort(mContext, result.message)
                    }
                }
            }
            // Failures are ignored here, while the summary requests show a toast.
            override fun onFailure() {

            }
        })
    }

    /**
     * 柱形图
     */
    private fun setStaffBarChartView() {
        // initBarChart runs before showBarCharts because it assigns xAxiss, the field
        // showBarCharts configures.
        initBarChart(staffBarChart)
        // A LinkedHashMap keeps insertion order, so the amount series comes first and takes
        // colors[0] (blue), and the count series comes second with colors[1] (accent).
        LinkedHashMap<String, List<Float>>().apply {
            clear()
            val allDataPoins: MutableList<String> = ArrayList()
            val allDataPoins1:MutableList<Float> = ArrayList()
            val allDataPoins2: MutableList<Float> = ArrayList()

            allDataPoins.clear()
            allDataPoins1.clear()
            allDataPoins2.clear()

                // Two colours for two series. showBarCharts indexes colors by series position, so
                // adding a series also needs a third colour here.
                val blue = resources.getColor(com.luck.picture.lib.R.color.blue)
                val accent = resources.getColor(R.color.colorAccent)
            val colorArray = arrayOf(blue, accent)

            val  colors = colorArray.toList()
            for (i in 0 until  staffNameDataList!!.size) {
                allDataPoins.add(staffNameDataList!![i])
            }
            for (i in 0 until  staffSalesChartDataList!!.size) {
                allDataPoins1.add(staffSalesChartDataList!![i])
            }

            for (i in 0 until  staffSalesNumberDataList!!.size) {
                allDataPoins2.add(staffSalesNumberDataList!![i])
            }
            put("销售额(元)", allDataPoins1)
            put("销售额笔数(笔)", allDataPoins2)
            // Inside apply, this is the map itself. The names list provides the x range.
            showBarCharts(allDataPoins,this,colors)
        }

    }

    /**
     * 设置柱形图数据
     * @param xValues
     * @param dataLists
     * @param colors
     */
    fun showBarCharts(xValues: List<String>, dataLists: LinkedHashMap<String, List<Float>>, colors: List<Int>) {
        // Builds one BarDataSet per map entry, colouring entry k with colors[k], so colors needs
        // at least as many items as dataLists. Bars start at x = index, and groupBars then spreads
        // the series of one index side by side.
        staffBarChart.resetTracking()
        val blockLists = ArrayList<IBarDataSet>()
        var colorIndex = 0
        for ((key, value) in dataLists.entries) {
            val color = colors[colorIndex]
            val blocks = ArrayList<BarEntry>()
            for (index in value.indices) {
                // x is the position in the series. groupBars later moves each series' bar within
                // its group.
                val BlockBarEntry = BarEntry(index.toFloat(),value[index])
                blocks.add(BlockBarEntry)
            }
            // 每一个柱值
            val barServiceDataSet = BarDataSet(blocks,key)
            initBarDataSet(barServiceDataSet,color)
            blockLists.add(barServiceDataSet)
            colorIndex ++
            barServiceDataSet.valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    return value.toString()
                }
            }
        }
        // X 轴显示员工名称
        xAxiss.setValueFormatter(object : com.github.mikephil.charting.formatter.ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                // Labels are read from staffNameDataList by x with abs and modulo. With three
                // names, a centred label at 1.5 gives index 1, and 4.5 wraps to index 4 % 3 = 1.
                return (staffNameDataList)!![abs(value).toInt() % staffNameDataList!!.size]
            }
        })

        val barData = BarData(blockLists)
        // Bar width shrinks as series are added: two series give 0.35 each.
        barData.barWidth = (0.7f/dataLists.size)
        // groupBars(fromX 0, groupSpace 0.3, barSpace 0) makes each group (0.35 + 0) × 2 + 0.3 =
        // 1.0 wide. Group i then spans x from i to i + 1, one unit per name.
        barData.groupBars(0f,0.3f,0.0f)
        staffBarChart.data = barData

        // After both assignments the minimum is 0, so the first group starts at the left edge.
        xAxiss.axisMinimum = (staffNameDataList!!.size-1).toFloat()
        xAxiss.axisMinimum = 0f
        // The maximum equals the name count, so n groups of width 1 starting at 0 fill the range 0
        // to n.
        xAxiss.axisMaximum = xValues.size.toFloat()
        // Called after the data is set, because the visible range depends on the current data. At
        // most five groups show at once, and the rest are reached by dragging.
        staffBarChart.setVisibleXRange(0f,5f)
        // Centres labels between axis steps, which puts each name under the middle of its group at
        // x + 0.5.
        xAxiss.setCenterAxisLabels(true)
    }
    /**
     * initBarDataSet
     * @param barDataSet
     * @param color
     */
    private fun initBarDataSet(barDataSet : BarDataSet, color: Int) {
        // Sets the series colour and the legend form's line width and size. Value labels use the
        // formatter set in showBarCharts.
        barDataSet.color = color                                      // 设置柱形图颜色
        barDataSet.setFormLineWidth(1f)                               // 设置图例形状线宽
        barDataSet.setFormSize(15f)
    }

    /**
     * 初始化barChart
     * @param barChart
     */
    private fun initBarChart(barChart : BarChart) {
        // Prepares the staff bar chart on every reply: gestures on, description hidden, 1000 ms
        // linear animations on both axes, bottom x axis with step 1, left axis from 0, right axis
        // off, and legend at the top right outside the plot.
        barChart.setBackgroundColor(Color.WHITE)                      // 设置图表背景色
        barChart.setDrawGridBackground(false)                             // 是否显示表格颜色
        barChart.setDrawBarShadow(false)                                  // 是否绘制阴影
        barChart.setHighlightFullBarEnabled(true)                       // 高亮整根柱形
        barChart.setDoubleTapToZoomEnabled(true)                        // 设置手势双击缩放功能
        barChart.setDragEnabled(true)                                    // 设置是否可以拖动
        barChart.isScaleXEnabled = true                                 // 设置x轴缩放
        barChart.isScaleYEnabled = true                                 // 设置y轴缩放
        barChart.setScaleEnabled(true)                                  // 设置整体缩放
        barChart.setDrawBorders(false)                                    // 不绘制边框

        /**
         * 设置右下角描述
         */
        val descriptions = Description()
        descriptions.isEnabled = false
        barChart.description = descriptions

        /**
         * 填充动画
         */
        barChart.animateY(1000,Easing.Linear)
        // Animations run again each time a staff reply rebuilds the chart.
        barChart.animateX(1000,Easing.Linear)

        // Stores the chart's x axis in the field that showBarCharts reads.
        xAxiss = barChart.xAxis
        xAxiss.setPosition(XAxis.XAxisPosition.BOTTOM)
        xAxiss.granularity = 1f                                          // 设置X轴间距大小
        // These fields keep the bar chart's axes. The local vals below configure the same axis
        // objects.
        leftAxis = barChart.axisLeft
        rightAxis = barChart.axisRight
        val leftAxis = barChart.axisLeft
        leftAxis.axisMinimum = 0f
        val rightAxis = barChart.axisRight
        rightAxis.isEnabled = false
        // 网格线使用虚线
        leftAxis.enableGridDashedLine(10f,10f,0f)
        xAxiss.setDrawGridLines(false)                                    // 不绘制X轴网格线
        rightAxis.enableGridDashedLine(10f,10f,0f)

        /**
         * 图例
         */
        legend = barChart.legend
        // Legend across the top right, outside the drawing area, so it does not cover the bars.
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP)
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT)
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL)
        legend.setDrawInside(false)
    }

    /***
     * 获取收款分析数据
     */

    private fun getCollectionAnalysis() {
        // Loads the collection tab's ranged data (type "12" on MyPerformance). The chart rows give
        // per-date amounts for eight payment types and drive the line chart; list fills the table
        // below it.
        val requestParams = RequestParams()
        requestParams.put("token", SharedPrefeneceUtils.token)
        requestParams.put("type", "12")
        requestParams.put("start_date", btnStartTimeReceipt?.text.toString())
        requestParams.put("end_date", btnEndTimeReceipt?.text.toString())
        // "000000" means no staff member has been picked: an empty assistant_id asks for all guides.
        if (collectionStaffId == "000000") {
            requestParams.put("assistant_id", "")
        } else {
            requestParams.put("assistant_id", collectionStaffId)
        }

        HttpClient.post(Settings.MyPerformance, requestParams, object :
            MyJsonHttpResponseHandler<ReturnObjectInfo<ShopDataBean>>(mContext) {
            override fun onSuccess(response: ReturnObjectInfo<ShopDataBean>?) {
                if (null != response) {
                    if (response.code == 0) {
                        // list goes to the table adapter, and chartData goes to the nine parallel
                        // lists behind the line chart.
                        val list = response.response.list
                        val chartData = response.response.chart
                        //数据表标题

                        titleList!!.clear()

                        // Nine headings: the date column plus eight payment types.
                        titleList!!.add("日期")
                        titleList!!.add("微信")
                        titleList!!.add("支付宝")
                        titleList!!.add("银联")
                        titleList!!.add("刷卡")
                        titleList!!.add("现金")
                        titleList!!.add("余额")
                        titleList!!.add("优惠券")
                        titleList!!.add("积分")
                        // Heading views are added once per view lifetime. Without the flag, every
                        // reply would append nine more headings to titleLinearLayout.
                        if (isBoolean) {
                            // 标题行只创建一次
                            for (i in titleList!!.indices) {
                                // titleView is reassigned for each heading, so only the last
                                // inflated view stays in the field.
                                titleView = LayoutInflater.from(mContext).inflate(R.layout.title_text_view, null)
                                val tvTitle = titleView.findViewById<View>(R.id.tvTitle) as TextView
                                tvTitle.text = titleList!![i]
                                if (titleLinearLayout != null) {
                                    // Each heading has weight 1, so leftover width in
                                    // titleLinearLayout is split among the nine headings.
                                    titleLinearLayout!!.addView(titleView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f))
                                }
                            }
                            // Set only after all nine headings are added, so later replies skip
                            // this block until onDestroyView resets it.
                            isBoolean = false
                        }

                        // The nine parallel lists are cleared before refilling. Index i in each
                        // list refers to the same date.
                        collectionTimeDateList?.clear()
                        weixinDataList?.clear()
                        alipayDataList?.clear()
                        unionpayDataList?.clear()
                        backCardDataList?.clear()
                        cashDataList?.clear()
                        balanceDataList?.clear()
                        scoreDataList?.clear()
                        couponDataList?.clear()

                        // Empty chart data hides the table and clears the line chart, and the
                        // chart shows its own no-data text.
                        if (chartData != null && chartData.size == 0) {
                            if (collectionDataRecyclerView != null) collectionDataRecyclerView!!.visibility = View.GONE
                            collectionLineChart.clear()
                            collectionLineChart.setNoDataText("暂无数据！！")
                        } else {
                            for (i in chartData!!.indices) {
                                // Dates become month-day labels in the same way as in the staff
                                // tab.
                                val date = chartData[i].trade_date?.split("-")
                                val showDate = date!![1] + "-" + date[2]
                                // Amounts stay strings here; setCollectionLine converts them with
                                // toFloat.
                                val weixinMoney = chartData[i].weixin_amount!!
                                val alipayMoney = chartData[i].alipay_amount!!
                                val unionpayMoney = chartData[i].unionpay_amount!!
                                val backCardMoney = chartData[i].back_card_amount!!
                                val cashMoney = chartData[i].cash_amount!!
                                val balanceMoney = chartData[i].balance_amount!!
                                val scoreMoney = chartData[i].score_amount!!
                                val couponMoney = chartData[i].coupon_amount!!
                                collectionTimeDateList?.add(showDate)
                                weixinDataList?.add(weixinMoney)
                                alipayDataList?.add(alipayMoney)
                                unionpayDataList?.add(unionpayMoney)
                                backCardDataList?.add(backCardMoney)
                                cashDataList?.add(cashMoney)
                                balanceDataList?.add(balanceMoney)
                                scoreDataList?.add(scoreMoney)
                                couponDataList?.add(couponMoney)
                            }

                            // The chart is built only after all lists are filled, because its
                            // formatter and datasets read them.
                            setCollectionCharView()
                            val layoutManager = LinearLayoutManager(mContext)
                            collectionDataRecyclerView?.setLayoutManager(layoutManager)
                            // The divider is added only while none is attached, so repeated
                            // replies do not add more.
                            if (mContext != null && collectionDataRecyclerView?.itemDecorationCount == 0) {
                                collectionDataRecyclerView?.addItemDecoration(RclDividerItemDecoration(mContext!!))
                            }
                            collectionDataRecyclerView?.setItemAnimator(DefaultItemAnimator())
                            collectionDataRecyclerView?.visibility = View.VISIBLE

                            // A new adapter on each reply. The table lists response.list rows,
                            // which are separate from the chart rows.
                            collectionTypeAdapter = CollectionDataAdapter(R.layout.collection_type_recycler_view, list)
                            collectionTypeAdapter?.bindToRecyclerView(collectionDataRecyclerView)

                        }
                    } else {
                        ToastUtil.showShort(mContext, response.message)

                    }
                }


            }

            // Failures are ignored; the chart and table keep their previous content.
            override fun onFailure() {}
        })
    }


    /**
     * Configures the collection line chart and then calls setCollectionLine to attach data. The
     * date formatter is set only when labels exist; with an empty list the axis keeps whatever
     * formatter it had. LineChartMarkViewType gets the same formatter so the marker can show the x
     * label.
     */
    private fun setCollectionCharView() {

        //表的点击事件
        collectionLineChart.setOnChartValueSelectedListener(this)
        // Chart style: no grid background, no borders, axis line drawn, x grid lines off.
        collectionLineChart.setDrawGridBackground(false)

        val description = collectionLineChart.description
        description.isEnabled = false


        collectionLineChart.setDrawBorders(false)

        collectionLineChart.xAxis.setDrawAxisLine(true)
        collectionLineChart.xAxis.setDrawGridLines(false)

        //X轴的位置
        val xAxis = collectionLineChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM

        val formBottom = collectionLineChart.xAxis


        //X轴最小间隔为1
        formBottom.granularity = 1f

        // With seven dates, x 9 maps to 9 % 7 = 2. The modulo keeps every lookup inside the list.
        if (collectionTimeDateList?.size != 0) {
            formBottom.valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String? {
                    return collectionTimeDateList!![value.toInt() % collectionTimeDateList!!.size]
                }
            }
        }

        val rightAxis = collectionLineChart.axisRight
        rightAxis.isEnabled = false

        // enable touch gestures
        collectionLineChart.setTouchEnabled(true)

        // enable scaling and dragging
        collectionLineChart.setDragEnabled(true)
        collectionLineChart.setScaleEnabled(true)

        // The marker is created after the formatter was possibly replaced above, so it uses the
        // current month-day labels.
        val mv = LineChartMarkViewType(mContext, formBottom.valueFormatter)
        // Set the marker to the chart
        mv.setChartView(collectionLineChart)
        collectionLineChart.marker = mv

        collectionLineChart.setPinchZoom(true)

        val l = collectionLineChart.legend

        l.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        l.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
        l.orientation = Legend.LegendOrientation.HORIZONTAL
        l.setDrawInside(false)

        // Data is attached last, after axis, marker and legend setup.
        setCollectionLine()
    }

    /**
     * 设置会员汇总的折线图表
     */
    private fun setMemberChartView() {
        // Same setup for the staff line chart: labels come from memberTimeDateList, the marker is
        // LineChartMarkView, and setStaffLine adds the two series.
        staffLineChart.setOnChartValueSelectedListener(this)
        staffLineChart.setDrawGridBackground(false)
        // no description text
        staffLineChart.description.isEnabled = false

        staffLineChart.setDrawBorders(false)

        staffLineChart.xAxis.setDrawAxisLine(true)
        staffLineChart.xAxis.setDrawGridLines(false)

        val xAxis = staffLineChart.xAxis

        xAxis.position = XAxis.XAxisPosition.BOTTOM

        // The formatter is replaced only when there are dates. The modulo wraps x into the list,
        // so eight dates turn x 10 into index 2.
        if (memberTimeDateList?.size != 0) xAxis.valueFormatter =
            object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    return memberTimeDateList!![value.toInt() % memberTimeDateList!!.size]
                }
            }

        xAxis.granularity = 1f // only intervals of 1 day


        val rightAxis = staffLineChart.axisRight
        rightAxis.isEnabled = false

        staffLineChart.setTouchEnabled(true)

        // enable scaling and dragging
        staffLineChart.isDragEnabled = true
        staffLineChart.setScaleEnabled(true)
        staffLineChart.setPinchZoom(true)

        // The marker gets the formatter just set, so its popup shows the same date labels as the
        // axis.
        val mv =
            LineChartMarkView(mContext, xAxis.valueFormatter)
        mv.chartView = staffLineChart // For bounds control
        staffLineChart.marker = mv // Set the marker to the chart

        staffLineChart.setPinchZoom(true)

        // legend below the chart, left-aligned
        val l = staffLineChart.legend
        l.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        l.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
        l.orientation = Legend.LegendOrientation.HORIZONTAL
        l.setDrawInside(false)
        // Series are attached after all chart settings.
        setStaffLine()
    }

    /**
     * 设置收款汇总的折线图表
     */
    private fun setCollectionLine() {
        // Rebuilds eight line series from the payment lists. x is the row index and y is the
        // amount parsed with toFloat, so every amount must be numeric text. The order of
        // RevenueList matches the labels in the when below.
        collectionLineChart.resetTracking()

        val collection_dataSets = ArrayList<ILineDataSet>()

        val RevenueList = arrayOf(
            weixinDataList,
            alipayDataList,
            unionpayDataList,
            backCardDataList,
            cashDataList,
            balanceDataList,
            scoreDataList,
            couponDataList
        )

        val timeList =  ArrayList<String>()

        for (i in collectionTimeDateList!!.indices) {
            timeList.add(collectionTimeDateList!![i])
        }
        // 0..7 is inclusive, giving eight passes, one for each entry of RevenueList.
        for (z in 0..7) {
            val values = ArrayList<Entry>()
            for (i in RevenueList[z]!!.indices) {
                // i.toString().toFloat() equals i as a float: row 3 plots at x 3.0.
                val xValue = i.toString().toFloat()
                val yValue = RevenueList[z]!![i].toFloat()

                values.add(Entry(xValue, yValue))
            }

            // create a dataset and give it a type
            var set1: LineDataSet? = null
            // Series label by position: 0 weixin, 1 alipay, 2 unionpay, 3 bank card, 4 cash, 5
            // balance, 6 score, 7 coupon, matching the order of RevenueList.
            when (z) {
                0 -> set1 = LineDataSet(
                    values,
                    "微信"
                )
                1 -> set1 = LineDataSet(
                    values,
                    "支付宝"
                )
                2 -> set1 = LineDataSet(
                    values,
                    "银联 "
                )
                3 -> set1 = LineDataSet(
                    values,
                    "刷卡 "
                )
                4 -> set1 = LineDataSet(
                    values,
                    "现金 "
                )
                5 -> set1 = LineDataSet(
                    values,
                    "余额 "
                )
                6 -> set1 = LineDataSet(
                    values,
                    "积分 "
                )
                7 -> set1 = LineDataSet(
                    values,
                    "优惠券 "
                )
            }

            // set1 is non-null here because z only runs from 0 to 7 and each of those values has a
            // branch.
            set1!!.cubicIntensity = 0.2f
            set1.setDrawFilled(true)
            set1.setDrawCircles(true)
            set1.lineWidth = 2f
            set1.setCircleSize(5f)
            // z % 8 equals z, so each series gets its own slot of collectionColors for line,
            // highlight and fill.
            val color = collectionColors[z % collectionColors.size]
            set1.highLightColor = color
            set1.color = color
            set1.fillColor = color

            collection_dataSets.add(set1) // add the datasets
            set1.valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    return value.toString()
                }
            }
        }
        // create a data object with the datasets
        collectionData = LineData(collection_dataSets)
        // Replacing the data discards the previous series. resetTracking above clears the touch
        // state left from the old data.
        collectionLineChart.data = collectionData
        collectionLineChart.invalidate()

    }

    /**
     * 设置会员汇总中的员工比较的折线图表
     */
    private fun setStaffLine() {
        // Builds two series from the staff chart rows: amounts at index 0 and order counts at
        // index 1, with x as the day index, e.g. the third day plots at x 2.0.
        staffLineChart.resetTracking()

        val dataSets = ArrayList<ILineDataSet>()


        val StaList = arrayOf(
            memberMoneyDateList,
            memberNumberDateList
        )

        val timeList =  ArrayList<String>()

        for (i in memberTimeDateList!!.indices) {
            timeList.add(memberTimeDateList!![i])
        }
        // Two passes, one per list in StaList. Each value is parsed with toFloat, so non-numeric
        // text throws.
        for (z in 0..1) {
            val values = ArrayList<Entry>()
            for (i in StaList[z]!!.indices) {
                val xValue = i.toString().toFloat()
                val yValue = StaList[z]!![i].toFloat()

                values.add(Entry(xValue, yValue))
            }

            // create a dataset and give it a type
            val set1: LineDataSet
            if (z == 0) {
                set1 = LineDataSet(values, "销售额(元)")
            } else {
                set1 = LineDataSet(values, "销售笔数(笔)")
            }

            set1.cubicIntensity = 0.2f
            set1.setDrawFilled(true)
            set1.setDrawCircles(true)
            set1.lineWidth = 2f
            set1.setCircleSize(5f)
            // mColors[0] colours the amount series and mColors[1] the count series.
            val color = mColors[z % mColors.size]
            set1.highLightColor = color
            set1.color = color
            set1.fillColor = color

            dataSets.add(set1) // add the datasets
            set1.valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    return value.toString()
                }
            }
        }
        // create a data object with the datasets
        staffData = LineData(dataSets)
        // The new LineData replaces the old one, and invalidate below redraws it.
        staffLineChart.data = staffData

        staffLineChart.invalidate()

    }

    /**
     * 获取店铺数据的列表
     */
    private fun getShopDataList() {
        // Loads the store tab's ranged data (type "8" on ShopBaseData, the same endpoint as the
        // summary but with dates). The chart rows fill the store line chart, and list fills
        // shopRecyclerView.
        val params = RequestParams()
        params.put("token", SharedPrefeneceUtils.token)
        params.put("type", "8")
        params.put("start_date", btnStartTimeShop?.text.toString())
        params.put("end_date", btnEndTimeShope?.text.toString())
        // "000000" means all guides and is sent as an empty assistant_id. Any picked id is sent as
        // it is.
        if (id == "000000") {
            params.put("assistant_id", "")
        } else {
            params.put("assistant_id", id)
        }

        // The handler works with the boxed reply; only code 0 changes the views.
        HttpClient.post(
            Settings.ShopBaseData, params,
            object :
                MyJsonHttpResponseHandler<ReturnObjectInfo<ShopDataBean>>(mContext) {
                override fun onSuccess(response: ReturnObjectInfo<ShopDataBean>?) {
                    if (response != null) {
                        if (response.code == 0) {
                            val date = response.response
                            val list = date.list
                            val chart = date.chart
                            shopListData?.clear()
                            shopListNumber?.clear()
                            shopListMoney?.clear()
                            // An empty chart clears the line chart, hides the list and sets the
                            // no-data text.
                            if (chart != null && chart.size == 0) {
                                // Qualified with this@SalesFragment because the local val chart,
                                // holding the response rows, hides the field of the same name.
                                this@SalesFragment.chart.clear()
                                shopRecyclerView?.visibility = View.GONE
                                this@SalesFragment.chart.setNoDataText("暂无数据~~")
                            } else {
                                for (i in chart!!.indices) {
                                    val tradeDate = chart[i].trade_date!!
                                    // "yyyy-MM-dd" -> "MM-dd"
                                    val value = tradeDate.split("-")
                                    // Rebuilds the month-day label from parts 1 and 2 of the split
                                    // date.
                                    val yearBuilder = StringBuilder()
                                    yearBuilder.append(value[1]).append("-").append(value[2])
                                    val trade_date = yearBuilder.toString()

                                    // Amount and count are kept as strings, and setLine parses
                                    // them with toFloat.
                                    val orderAmount = chart[i].order_amount!!
                                    val orderNumber = chart[i].order_number!!

                                    shopListData?.add(trade_date)
                                    shopListMoney?.add(orderAmount)
                                    shopListNumber?.add(orderNumber)
                                }

                                // setChartView runs only when dates were collected. Otherwise the
                                // chart keeps what it last showed.
                                if (shopListData?.size != 0) {
                                    setChartView()
                                }

                                shopRecyclerView?.visibility = View.VISIBLE

                                val shopLayoutManager =
                                    LinearLayoutManager(mContext)
                                shopLayoutManager.orientation = LinearLayoutManager.VERTICAL
                                shopRecyclerView?.layoutManager = shopLayoutManager
                                mContext?.let {
                                    val itemDecoration =
                                        RclDividerItemDecoration(it)
                                    // The divider is added only while none is attached, so
                                    // repeated reloads keep a single divider.
                                    if (shopRecyclerView?.itemDecorationCount == 0) shopRecyclerView?.addItemDecoration(itemDecoration)
                                }
                                shopRecyclerView?.itemAnimator = DefaultItemAnimator()
                                // A new StoreAnalysisAdapter for each reply, using the same row
                                // layout as the staff tab list.
                                shopAdapter = StoreAnalysisAdapter(
                                    R.layout.store_analysis_recycler_view,
                                    list
                                )
                                shopAdapter?.bindToRecyclerView(shopRecyclerView)
                            }
                        } else {
                            ToastUtil.showShort(mContext, response.message)
                        }
                    }
                }

                override fun onFailure() {
                }
            })
    }

    // 获取店员列表并弹出选择框
    private fun getStaffData() {
        // Fetches the guide list. If it is non-empty, it rebuilds options1Items and opens the
        // picker; an empty list opens nothing and shows no message.
        val params = RequestParams()
        params.put("token", SharedPrefeneceUtils.token)
        HttpClient.post(Settings.GetStaffList, params, object : MyJsonHttpResponseHandler<ReturnListInfo<EmployeeInfoBean>>(mContext) {
            override fun onSuccess(result: ReturnListInfo<EmployeeInfoBean>?) {
                result?.let {
                    when (it.code) {
                        0 -> {
                            // Only a non-empty list changes options1Items and shows the popup.
                            if (it.response.size > 0) {
                                // 解析员工列表
                                employeeData = it.response
                                // Cleared before refilling, so repeated taps do not add the staff
                                // twice.
                                options1Items.clear()

                                // An extra first entry with id "000000" and the all-guides label.
                                // Picking it sets the tab's id back to "000000", and the requests
                                // then send an empty assistant_id.
                                val bean_first = EmployeeInfoBean()
                                bean_first.id = "000000"
                                bean_first.user_name = "所有导购"
                                options1Items.add(bean_first)

                                // Only id and user_name are copied into new beans, so the adapter
                                // shows one more row than the reply has: three staff give four
                                // rows.
                                for (i in employeeData.indices) {
                                    val bean = EmployeeInfoBean()
                                    bean.id = employeeData[i].id
                                    bean.user_name = employeeData[i].user_name
                                    options1Items.add(bean)
                                }
                                // The popup is built only after options1Items is complete, because
                                // its adapter wraps that list.
                                popWindowStaffList()
                            }
                        }
                        else ->
                            ToastUtil.showShort(mContext, it.message)
                    }
                }
            }

            override fun onFailure() {
                ToastUtil.showShort(mContext, "当前网络较慢，请检查网路连接")
            }
        })
    }

    /**
     * Builds a new centred PopupWindow with the staff list on each call. It is focusable and
     * outside-touchable, so a tap outside closes it. The activity window is dimmed to 0.65 until
     * dismissal sets it back to 1.
     */
    private fun popWindowStaffList() {
        resources.displayMetrics
        val mPopWindow: View = LayoutInflater.from(mContext).inflate(R.layout.popwindow_staff_list, null)
        // WRAP_CONTENT in both directions, so the popup is sized to its content.
        popupWindowChoose = PopupWindow(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        popupWindowChoose?.contentView = mPopWindow
        popupWindowChoose?.isOutsideTouchable = true
        popupWindowChoose?.isFocusable = true
        popupWindowChoose?.animationStyle = R.style.pop_animation
        // Dimming happens before showAtLocation, and the dismiss listener below undoes it.
        bgAlpha(0.65f)
        popupWindowChoose?.showAtLocation(mContext!!.window.decorView, Gravity.CENTER, 0, 0)

        // staffList is stored in the field so onItemClickListener can find the tapped row view.
        staffList = mPopWindow.findViewById(R.id.staff_list)
        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        staffList?.layoutManager = manager
        staffList?.itemAnimator = DefaultItemAnimator()
        // The adapter wraps options1Items, so its first row is the all-guides entry.
        adapters = StaffListAdapter(R.layout.staff_recyclerview_list, options1Items)
        // The shared listener applies a pick to the tab named by flagStr.
        adapters.setOnItemClickListener(onItemClickListener)
        adapters.bindToRecyclerView(staffList)

        // Any dismissal, whether an outside tap or a pick, restores full opacity.
        popupWindowChoose!!.setOnDismissListener {
            // 弹出框消失时触发
            bgAlpha(1f)
        }

    }

    // 设置背景的透明度
    private fun bgAlpha(fl: Float) {
        // Changes the alpha of the whole activity window through its attributes. mContext!!
        // requires an attached activity.
        val lp: WindowManager.LayoutParams = mContext!!.window.attributes
        lp.alpha = fl
        mContext!!.window.attributes = lp
    }

    /**
     * Thin wrapper: the collection summary row comes from getReceiptData.
     */
    private fun setReceiptData() {
        // 获取收款数据
        getReceiptData()
    }

    /**
     * Loads the collection summary (type "11" on StaffAnalysis). It turns the first reply row into
     * eight amount/label pairs for the horizontal payment-type list.
     */
    private fun getReceiptData() {
        val params = RequestParams()
        params.put("token", SharedPrefeneceUtils.token)
        params.put("type", "11")
        // 导购员 id
        if ("000000" == collectionStaffId) {
            params.put("assistant_id", "")
        } else {
            params.put("assistant_id", collectionStaffId)
        }
        HttpClient.post(Settings.StaffAnalysis, params, object : MyJsonHttpResponseHandler<ReturnListInfo<CollectionAnalysisBean>>(mContext) {
            override fun onSuccess(result: ReturnListInfo<CollectionAnalysisBean>?) {
                result?.let {
                    when (it.code) {
                        0 -> {
                            // Amounts and labels alternate, joined with commas, giving sixteen
                            // fields in total.
                            val paymentType = it.response[0].weixin_amount + "," + "微信收款" + "," + it.response[0].alipay_amount + "," + "支付宝收款" + "," + it.response[0].unionpay_amount + "," + "银联收款" + "," +
                                    it.response[0].back_card_amount + "," + "刷卡收款" + "," + it.response[0].cash_amount + "," + "现金收款" + "," + it.response[0].balance_amount + "," + "余额收款" + "," +
                                    it.response[0].coupon_amount + "," + "优惠券" + "," + it.response[0].score_amount + "," + "积分"
                            // After the split, amounts sit at even indices and labels at odd ones.
                            // The pairing holds only while no amount contains a comma.
                            val str = paymentType.split(",")
                            // Cleared before refilling, so a second reply does not add eight more
                            // rows.
                            if (collectionTypeList.size > 0) {
                                collectionTypeList.clear()
                            }
                            // step 2 visits 0, 2 and so on up to 14, giving eight beans. Index 0
                            // gives total = the weixin amount and type = 微信收款.
                            for (i in str.indices  step 2) {
                                val beans = CollectionTypeBean()
                                beans.total = str[i]
                                beans.type = str[i+1]
                                collectionTypeList.add(beans)
                            }
                            val managers = LinearLayoutManager(mContext)
                            managers.orientation = LinearLayoutManager.HORIZONTAL
                            todayTypeRecycler?.layoutManager = managers
                            // A new horizontal adapter on each reply, over the shared
                            // collectionTypeList.
                            adaper = CollectionTypeTodayAdapter(R.layout.today_type, collectionTypeList)
                            adaper.bindToRecyclerView(todayTypeRecycler)
                        }
                        else ->
                            ToastUtil.showShort(mContext, it.message)
                    }
                }
            }

            override fun onFailure() {
                ToastUtil.showShort(mContext, "当前网络较慢，请检查网路连接")
            }
        })
    }

    /**
     * Thin wrapper that runs the staff summary request.
     */
    private fun setStaffData() {
        // 获取员工业绩统计数据（业绩统计）
        getStaffAnalysisData()
    }

    /**
     * Loads the staff summary (type "9" on StaffAnalysis) and writes the first row's total and
     * today values into the four staff labels. No dates are sent.
     */
    private fun getStaffAnalysisData() {
        val params = RequestParams()
        params.put("token", SharedPrefeneceUtils.token)
        params.put("type", "9")
        if ("000000" == staffAnalysisId) {
            params.put("assistant_id", "")
        } else {
            params.put("assistant_id", staffAnalysisId)
        }
        HttpClient.post(Settings.StaffAnalysis, params, object : MyJsonHttpResponseHandler<ReturnListInfo<ShopBaseDataBean>>(mContext) {
            override fun onSuccess(result: ReturnListInfo<ShopBaseDataBean>?) {
                result?.let {
                    when (it.code) {
                        0 -> {
                            // Only row 0 of the reply is read, and amounts get a "￥" prefix.
                            tvEmployeeTotalMoney?.text = "￥" + it.response[0].order_amount
                            tvEmployeeTodayMoney?.text = "￥" + it.response[0].today_order_amount
                            tvEmployeeTotalNumber?.text = it.response[0].order_number
                            tvEmployeeTodayNumber?.text = it.response[0].today_order_number
                        }
                        else -> ToastUtil.showShort(mContext, it.message)
                    }
                }
            }

            override fun onFailure() {
                ToastUtil.showShort(mContext, "当前网络较慢，请检查网路连接")
            }
        })

    }

    /**
     * Store summary refresh, used by the store tab button and by a pick while the store tab is
     * showing.
     */
    private fun setStoreData() {
        getShopBaseData()
    }

    /**
     * Configures the store line chart (listener, axes, gestures, marker, legend) and then calls
     * setLine to attach the amount and count series built from the shop lists.
     */
    private fun setChartView() {

        // This fragment becomes the selection listener. Its callbacks are empty, and the marker
        // shows the values.
        chart.setOnChartValueSelectedListener(this)

        chart.setDrawGridBackground(false)

        chart.description.isEnabled = false

        chart.setDrawBorders(false)

        chart.xAxis.setDrawAxisLine(true)
        chart.xAxis.setDrawGridLines(false)
        val xAxis = chart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        // Month-day labels by x index, wrapped with modulo as in the other line charts. The block
        // is skipped for an empty list, which also keeps the modulo from dividing by zero.
        if (shopListData?.size != 0) {
            // x 轴标签取自日期列表
            xAxis.valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    return shopListData!![value.toInt() % shopListData!!.size]
                }
            }
        }
        xAxis.granularity = 1f

        val rightAxis = chart.axisRight
        rightAxis.isEnabled = false

        chart.setTouchEnabled(true)

        // allow dragging and scaling

        chart.setDragEnabled(true)
        chart.setScaleEnabled(true)

        // pinch zoom scales x- and y-axis together
        chart.setPinchZoom(true)

        // The marker gets the x formatter so its popup can show the date label.
        val mv = LineChartMarkView(this.mContext, xAxis.valueFormatter)
        mv.setChartView(chart)
        chart.marker = mv

        // get the legend
        val l = chart.legend

        // modify the legend ...
        l.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        l.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
        l.orientation = Legend.LegendOrientation.HORIZONTAL
        l.setDrawInside(false)

        // Data is attached after all settings, so the first draw uses them.
        setLine()
    }

    /**
     * Builds two LineDataSets from shopListMoney (index 0) and shopListNumber (index 1). Entry j
     * gets x = j and y = the parsed string, so an amount "120.5" at j 2 becomes the point (2,
     * 120.5).
     */
    private fun setLine() {
        // reset touch tracking
        chart.resetTracking()

        val dataSets = ArrayList<ILineDataSet>()

        var values: ArrayList<Entry>
        var set1: LineDataSet
        var intValue: Float
        var floatValue: Float
        val list = arrayOf(shopListMoney, shopListNumber)
        val shopListDatas = ArrayList<String>()

        for (k in shopListData!!.indices) {
            shopListDatas.add(shopListData!![k])
        }

        // Two passes: pass 0 builds the amount series and pass 1 the order-count series.
        for (i in 0..1) {
            values = ArrayList<Entry>()
            for (j in list[i]!!.indices) {

                // The index j as a float, so the first day plots at x 0.
                intValue = j.toString().toFloat()

                floatValue = list[i]!![j].toFloat()
                values.add(Entry(intValue, floatValue))
            }
            // create a dataset and give it a type
            if(i == 0) {
                set1 = LineDataSet(values, "销售额(元)")
            }else{
                set1 = LineDataSet(values, "销售笔数(笔)")
            }
            set1.cubicIntensity = 0.2f
            set1.setDrawFilled(true)
            set1.setDrawCircles(true)
            set1.lineWidth = 2f
            set1.circleSize = 3f
            // Series i uses mColors[i] for line, highlight and fill.
            set1.color = mColors[i % mColors.size]
            set1.highLightColor = mColors[i % mColors.size]
            set1.fillColor = mColors[i % mColors.size]

            dataSets.add(set1)
            set1.valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    return value.toString()
                }
            }
        }
        // create a data object with the data sets
        data = LineData(dataSets)

        // set data
        chart.setData(data)
        // invalidate redraws the chart with the new data.
        chart.invalidate()
    }

    /**
     * The view hierarchy, including titleLinearLayout, goes away here. Resetting isBoolean lets
     * the next view's collection table get its headings again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        isBoolean = true
    }

    /**
     * Point selection has no extra handling here; the markers set on each chart show the tapped
     * value.
     */
    override fun onValueSelected(e: Entry?, h: Highlight?) {
    }

    override fun onNothingSelected() {
    }
}
