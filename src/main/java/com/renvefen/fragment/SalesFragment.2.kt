package com.renvefen.fragment

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.loopj.android.http.RequestParams
import com.renvefen.bean.CollectionAnalysisBean
import com.renvefen.bean.CollectionTypeBean
import com.renvefen.bean.EmployeeInfoBean
import com.renvefen.bean.ReturnListInfo
import com.renvefen.bean.ShopBaseDataBean
import com.renvefen.common.Settings
import com.renvefen.https.HttpClient
import com.renvefen.https.MyJsonHttpResponseHandler
import com.renvefen.utils.SharedPrefeneceUtils
import com.renvefen.utils.ToastUtil
import com.renvefen.widget.DateUtils
import com.renvefen.yidongycircle.R
import java.text.SimpleDateFormat
import java.util.Date

/**
 * One fragment holds the store, employee and collection analysis sections, each with its own date
 * buttons, date range fields and chart, and it handles every click in them itself.
 */
class SalesFragment : BaseFragment(), OnChartValueSelectedListener, View.OnClickListener {
    private var mContext: Activity? = null
    private var btnYesterdayShop: Button? = null
    private var btnSevenShop: Button? = null
    private var btnThirtyShop: Button? = null
    private var btnYesterdayStaff: Button? = null
    private var btnSevenStaff: Button? = null
    private var btnThirtyStaff: Button? = null
    private var btnYesterdayReceipt: Button? = null
    private var btnThirtyReceipt: Button? = null
    private var btnSevenReceipt: Button? = null
    private var btnStartTimeShop: TextView? = null
    private var btnEndTimeShope: TextView? = null
    private var btnStartTimeStaff: TextView? = null
    private var btnEndTimeStaff: TextView? = null
    private var btnStartTimeReceipt: TextView? = null
    private var btnEndTimeReceipt: TextView? = null
    private var chart: LineChart? = null
    private var storeAnalysis: View? = null
    private var employeeAnalysis: View? = null
    private var collectionAnalysis: View? = null
    private var staffBarChart: BarChart? = null // 柱状图 员工销售分析
    private var staffLineChart: LineChart? = null
    private var collectionLineChart: LineChart? = null
    private var btnStore: Button? = null
    private var btnEmployee: Button? = null
    private var btnCollection: Button? = null
    private var tvCollectionName: TextView? = null
    private var collectionTypeList: List<CollectionTypeBean>? = null
    private var todayTypeRecycler: RecyclerView? = null
    private var collectionTypeDataList: List<CollectionAnalysisBean>? = null // 收款分析类型数据
    private var collectionTimeDateList: MutableList<String>? = null // 收款分析日期数据
    private var staffNameDataList: MutableList<String>? = null
    private var staffSalesChartDataList: MutableList<Float>? = null
    private var staffSalesNumberDataList: MutableList<Float>? = null

    private var weixinDataList: MutableList<String>? = null // 微信

    private var alipayDataList: MutableList<String>? = null // 支付宝
    private var unionpayDataList: MutableList<String>? = null // 银联
    private var backCardDataList: MutableList<String>? = null // 后台刷卡
    private var balanceDataList: MutableList<String>? = null // 充值对账
    private var cashDataList: MutableList<String>? = null // 现金
    private var scoreDataList: MutableList<String>? = null // 积分抵现
    private var couponDataList: MutableList<String>? = null // 优惠券

    private var staffRecyclerView: RecyclerView?=null
    private var collectionDataRecyclerView: RecyclerView?=null

    private var titleLinearLayout: LinearLayout? = null // titleBar 布局
    private var inflater: LayoutInflater? = null
    private var titleList: ArrayList<String>? = null
    private var tvShopStaffName: TextView? = null
    private var tvStaffName: TextView? = null
    private var tvShopUpdateData: TextView? = null
    private var tvStaffUpdateData: TextView? = null
    private var tvCollectionUpdateData: TextView? = null
    private var tvShopTotalMoney: TextView? = null
    private var tvShopTodayMoney: TextView? = null
    private var tvShopTotalNumber: TextView? = null
    private var tvShopTodayNumber: TextView? = null
    
    private var tvEmployeeTotalMoney: TextView? = null
    private var tvEmployeeTodayMoney: TextView? = null
    private var tvEmployeeTotalNumber: TextView? = null
    private var tvEmployeeTodayNumber: TextView? = null
    private var options1Items: List<EmployeeInfoBean>? = null
    private var shopListData: MutableList<String>? = null // 店铺数据
    private var shopListMoney: MutableList<String>? = null // 销售额
    private var shopListNumber: MutableList<String>? = null // 销售笔数
    private var shopRecyclerView: RecyclerView?=null
    private var memberMoneyDateList: MutableList<String>? = null
    private var memberNumberDateList: MutableList<String>? = null
    private var memberTimeDateList: MutableList<String>? = null
    /**
     * Starts as the "all assistants" marker that getShopBaseData checks for, which matches the
     * "所有导购" label set on the store name field at startup.
     */
    private var id = "000000"
    private var employeeData: List<EmployeeInfoBean>? = null // 员工数据

    /**
     * Finds every view, wires all clicks to this fragment, sets the default selection and date
     * range, resets the data lists, and then starts the first loads.
     */
    private fun getView(inflater: LayoutInflater): View {
        this.inflater = inflater
        // With a null root, the view is not attached here, and layout parameters on the layout's
        // root element are not applied.
        val view: View = inflater.inflate(R.layout.sales_fragment, null)
        chart = view.findViewById(R.id.mChart) as LineChart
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
        // Default state: the store tab is selected and its section is visible, and the seven-day
        // button is highlighted in all three sections.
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
        // "MM-dd" is only for the "updated to today" labels; the range fields below use the full
        // "yyyy-MM-dd" form.
        val dateFormat = SimpleDateFormat("MM-dd")
        val curDate = Date(System.currentTimeMillis()) // 获取当前时间
        val str = dateFormat.format(curDate)
        tvShopUpdateData?.text = "数据更新至" + str + "(今日)"
        tvStaffUpdateData?.text = "数据更新至" + str + "(今日)"
        tvCollectionUpdateData?.text = "数据更新至" + str + "(今日)"
        val dataFormat = SimpleDateFormat("yyyy-MM-dd")
        val curDat = Date(System.currentTimeMillis()) // 获取当前时间
        // All three end fields start at today's date, so each section's initial range ends today.
        val endTime = dataFormat.format(curDat)
        btnEndTimeShope?.text = endTime
        btnEndTimeStaff?.text = endTime
        btnEndTimeReceipt?.text = endTime
        // The -7 offset lines up the start fields with the seven-day buttons highlighted as the
        // default above.
        val startTime = DateUtils.getOldDate(-7)
        btnStartTimeShop?.text = startTime
        btnStartTimeStaff?.text = startTime
        btnStartTimeReceipt?.text = startTime
        // Every list is replaced with a new empty one each time the view is built, so no data from
        // an earlier view carries over.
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
        // Both requests start only after every view and list field above is assigned, because
        // their callbacks write straight into those fields.
        getShopBaseData()
        getShopDataList()
        return view
    }

    /**
     * 请求店铺数据
     */
    private fun getShopBaseData() {
        val params = RequestParams()
        params.put("token", SharedPrefeneceUtils.token)
        // The type is always sent as "7" here, whichever range button is currently highlighted.
        params.put("type", "7")
        // "000000" marks "all assistants" and is sent as an empty assistant_id, so the request is
        // not filtered to one employee; any other id is passed through unchanged.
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
                    // A null result changes nothing on screen and shows no message.
                    if (result != null) {
                        if (result.code == 0) {
                            // Only the first element of the response is read; an empty list shows
                            // zero for both amounts and both counts rather than leaving earlier
                            // values on screen.
                            if (result.response.size != 0) {
                                // Amounts get the ￥ prefix, while the order counts below are shown
                                // bare.
                                tvShopTotalMoney?.text =
                                    "￥" + result.response.get(0).getOrder_amount()
                                tvShopTodayMoney?.text =
                                    "￥" + result.response.get(0).getToday_order_amount()
                                tvShopTotalNumber?.text = result.response.get(0).getOrder_number()
                                tvShopTodayNumber?.text =
                                    result.response.get(0).getToday_order_number()
                            } else {
                                tvShopTotalMoney?.text = ("￥0")
                                tvShopTodayMoney?.text = ("￥0")
                                tvShopTotalNumber?.text = ("0")
                                tvShopTodayNumber?.text = ("0")
                            }
                        } else {
                            // A non-zero code leaves the previous figures in place and only shows
                            // the server's message.
                            ToastUtil.showShort(mContext, result.message)
                        }
                    }
                }

                // Every failure shows the same slow-network hint, whatever the cause.
                override fun onFailure() {
                    ToastUtil.showShort(
                        mContext,
                        "当前网络较慢，请检查网路连接"
                    )
                }
            })
    }
}
