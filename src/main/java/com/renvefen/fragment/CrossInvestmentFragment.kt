/*
 * Shows a cross-store investment report: three coupon totals for one shopping guide or for all
 * guides, plus a per-day list and a two-line chart for a chosen date range. The shared state is
 * the selected guide id and the text of the start and end date views, and both report requests
 * read these at call time, so they must be set before getBasicData or getCrossDate runs. Choosing
 * a guide from the popup reruns both requests, while the range buttons and date pickers rerun only
 * getCrossDate. getCrossDate fills three parallel string lists, which setChartView and
 * setCollectionLine then turn into chart entries and axis labels.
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
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.loopj.android.http.RequestParams
import com.renvefen.adapter.CrossInvestmentAdapter
import com.renvefen.adapter.StaffListAdapter
import com.renvefen.bean.CrossInvestmentDateBean
import com.renvefen.bean.EmployeeInfoBean
import com.renvefen.bean.ReturnListInfo
import com.renvefen.bean.ReturnObjectInfo
import com.renvefen.common.Settings
import com.renvefen.https.HttpClient
import com.renvefen.https.MyJsonHttpResponseHandler
import com.renvefen.utils.SharedPrefeneceUtils
import com.renvefen.utils.ToastUtil
import com.renvefen.views.ColorTemplates
import com.renvefen.views.LineChartMarkViewCross
import com.renvefen.views.RclDividerItemDecoration
import com.renvefen.widget.DateUtils
import com.renvefen.yidongycircle.R

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

/**
 *  跨店投资
 *
 */
class CrossInvestmentFragment : BaseFragment(), View.OnClickListener, OnChartValueSelectedListener {
    /**
     * Captured once in onCreate. Every dialog, popup, toast and window-alpha change in this
     * fragment goes through it, and several of those calls force it with !!.
     */
    private var mContext: Activity? = null
    private var inflater: LayoutInflater? = null
    private var staffList: RecyclerView? = null
    private var popupWindowChoose: PopupWindow? = null
    private var tvUpdate: TextView? = null
    private var btnToday: TextView? = null          // 今天
    private var btnSevenDays: TextView? = null          // 七天
    private var btnThirtyDays: TextView? = null          // 30天
    private var btnStartTime: TextView? = null          // 开始时间
    private var btnEndTime: TextView? = null          // 结束时间
    private var btnCrossGuide: TextView? = null          // 导购
    private var tvTotalIssued: TextView? = null          // 已发放
    private var tvTotalClaimed: TextView? = null          // 已领取
    private var tvTotalUsed: TextView? = null          // 已使用
    /**
     * "000000" is the sentinel for all guides. It matches the synthetic first entry built in
     * getShoppingGuideList, and both report requests turn it into an empty assistant_id.
     */
    private var crossInvestmentId: String = "000000"       // 导购id
    private var adapters: StaffListAdapter? = null
    private var adapter: CrossInvestmentAdapter? = null
    /**
     * Backs the popup list. It is rebuilt on each successful staff request as the all-guides entry
     * followed by a copy of each employee's id and user_name.
     */
    private lateinit var options1Items: MutableList<EmployeeInfoBean>    // 导购人事信息
    private lateinit var employeeData: List<EmployeeInfoBean>      // 导购人事信息
    /**
     * The three lists are parallel and hold one element per chart point: an "MM-dd"-style label,
     * the claimed count and the used count. getCrossDate clears and refills all three together, so
     * equal sizes hold only if each chart item is complete.
     */
    private var dateTimeList:MutableList<String>?=null
    private var receivedList:MutableList<String>?=null     // 领取
    private var usedList:MutableList<String>?=null         // 使用
    private var crossRecyclerView: RecyclerView? = null
    private lateinit var lineChart: LineChart
    private lateinit var data: LineData
    //折线图颜色
    private var collectionColors = intArrayOf(
        ColorTemplates.COLLECTION_COLORS[0],
        ColorTemplates.COLLECTION_COLORS[1],
        ColorTemplates.COLLECTION_COLORS[2],
        ColorTemplates.COLLECTION_COLORS[3],
        ColorTemplates.COLLECTION_COLORS[4],
        ColorTemplates.COLLECTION_COLORS[5],
        ColorTemplates.COLLECTION_COLORS[6],
        ColorTemplates.COLLECTION_COLORS[7]
    )

    // 导购选中
    private var onItemClickListener: BaseQuickAdapter.OnItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
        // Reads the name and id from the tapped row's on-screen TextViews, not from options1Items,
        // so the values are whatever StaffListAdapter bound into R.id.staffName and R.id.staffId.
        // After storing the id, it closes the popup and reruns both requests, because getBasicData
        // also depends on the guide.
        override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, i: Int) {
            val staffName = staffList?.layoutManager?.findViewByPosition(i)?.findViewById<TextView>(R.id.staffName)?.text.toString()
            crossInvestmentId = staffList?.layoutManager?.findViewByPosition(i)?.findViewById<TextView>(R.id.staffId)?.text.toString()
            btnCrossGuide?.text = staffName
            popupWindowChoose?.dismiss()
            getBasicData()      // 基础数据
            getCrossDate()      // 列表和折线图数据
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Delegates to getView(LayoutInflater). That is a separate private overload and does not
        // touch Fragment.getView().
        return getView(inflater)
    }

    private fun getView(inflater: LayoutInflater): View? {
        this.inflater = inflater
        // Inflated with no parent, so any layout params on the root element of
        // cross_investment_fragment are not applied by this call.
        val view = inflater.inflate(R.layout.cross_investment_fragment, null)
        btnCrossGuide = view.findViewById(R.id.textName)
        tvTotalIssued = view.findViewById(R.id.report_total_money)
        tvTotalClaimed = view.findViewById(R.id.report_today_money)
        tvTotalUsed = view.findViewById(R.id.report_total_number)
        tvUpdate = view.findViewById(R.id.updateData)
        btnToday = view.findViewById(R.id.btnYesterday)
        btnSevenDays = view.findViewById(R.id.btnNearlyDays)
        btnThirtyDays = view.findViewById(R.id.btnMonth)
        btnStartTime = view.findViewById(R.id.startDate)       // 开始时间
        btnEndTime = view.findViewById(R.id.endDate)         // 结束时间
        crossRecyclerView = view.findViewById(R.id.crossRecyclerView)
        lineChart = view.findViewById(R.id.mChart)

        //设置监听
        btnCrossGuide?.setOnClickListener(this)
        btnToday?.setOnClickListener(this)
        btnSevenDays?.setOnClickListener(this)
        btnThirtyDays?.setOnClickListener(this)
        btnStartTime?.setOnClickListener(this)
        btnEndTime?.setOnClickListener(this)

        btnCrossGuide?.text = "所有导购"

        // The "updated to" label shows only month and day of the current time, taken once when the
        // view is built.
        val formatter = SimpleDateFormat("MM-dd")
        val curDate =  Date(System.currentTimeMillis())
        tvUpdate?.text = "数据更新至" + formatter.format(curDate) + "今日"

        // The initial state matches the seven-day button: that button is highlighted, the start is
        // offset -7 and the end is offset 0 from DateUtils.getOldDate. It must agree with the
        // branch for R.id.btnNearlyDays in onClick.
        btnSevenDays?.setBackgroundResource(R.drawable.report_date_true)
        btnSevenDays?.setTextColor(Color.parseColor("#0089FD"))
        btnStartTime?.text = DateUtils.getOldDate(-7)
        btnEndTime?.text = DateUtils.getOldDate(0)

        // These must be initialised before the first requests below. The callbacks clear and fill
        // these lists, and getShoppingGuideList writes into the lateinit options1Items.
        employeeData = ArrayList()
        options1Items = ArrayList()
        dateTimeList = ArrayList()
        receivedList = ArrayList()
        usedList = ArrayList()

        // The first load uses the default guide ("000000", sent as an empty assistant_id) and the
        // seven-day range set above.
        getBasicData()       // 基础数据
        getCrossDate()       // 列表和折线图数据

        return view
    }

    override fun onClick(v: View?) {
        // Stays null if mContext is null, and the show() calls below force it.
        var datePickerAddSales : DatePickerDialog?=null
        when (v?.id) {
            R.id.textName -> { // 选择导购
                getShoppingGuideList()
            }
            // Each range button highlights itself, greys the other two and writes both date texts.
            // Only getCrossDate is rerun, because getBasicData sends no dates.
            R.id.btnYesterday -> {  // 日
                btnToday?.setBackgroundResource(R.drawable.report_date_true)
                btnToday?.setTextColor(Color.parseColor("#0089FD"))
                btnSevenDays?.setBackgroundResource(R.drawable.report_date_false)
                btnSevenDays?.setTextColor(Color.parseColor("#999999"))
                btnThirtyDays?.setBackgroundResource(R.drawable.report_date_false)
                btnThirtyDays?.setTextColor(Color.parseColor("#999999"))
                btnStartTime?.text = DateUtils.getOldDate(0)
                btnEndTime?.text = DateUtils.getOldDate(0)
                getCrossDate()      // 列表和折线图数据
            }
            R.id.btnNearlyDays -> {     // 七天
                btnToday?.setBackgroundResource(R.drawable.report_date_false)
                btnToday?.setTextColor(Color.parseColor("#999999"))
                btnSevenDays?.setBackgroundResource(R.drawable.report_date_true)
                btnSevenDays?.setTextColor(Color.parseColor("#0089FD"))
                btnThirtyDays?.setBackgroundResource(R.drawable.report_date_false)
                btnThirtyDays?.setTextColor(Color.parseColor("#999999"))
                btnStartTime?.text = DateUtils.getOldDate(-7)
                btnEndTime?.text = DateUtils.getOldDate(0)
                getCrossDate()      // 列表和折线图数据
            }
            R.id.btnMonth -> {  // 30天
                btnToday?.setBackgroundResource(R.drawable.report_date_false)
                btnToday?.setTextColor(Color.parseColor("#999999"))
                btnSevenDays?.setBackgroundResource(R.drawable.report_date_false)
                btnSevenDays?.setTextColor(Color.parseColor("#999999"))
                btnThirtyDays?.setBackgroundResource(R.drawable.report_date_true)
                btnThirtyDays?.setTextColor(Color.parseColor("#0089FD"))
                btnStartTime?.text = DateUtils.getOldDate(-30)
                btnEndTime?.text = DateUtils.getOldDate(0)
                getCrossDate()      // 列表和折线图数据
            }
            R.id.startDate -> {     // 开始时间
                // The text must be year-month-day joined by "-", with three numeric parts.
                // parseInt accepts both padded and unpadded parts, so text written back below
                // parses again.
                val arrayDate = btnStartTime?.text.toString().split("-")
                // Parses the current start text into the dialog's initial values. DatePickerDialog
                // uses zero-based months, so a month part of 3 becomes 2. The month-1 branch gives
                // 0, which is the same as subtracting 1.
                val nextYear = Integer.parseInt(arrayDate[0])
                val nextDay = Integer.parseInt(arrayDate[2])
                var nextMonth = Integer.parseInt(arrayDate[1])
                nextMonth = if (nextMonth == 1) {
                    0
                } else {
                    nextMonth - 1
                }
                if (mContext!= null) {
                    datePickerAddSales = DatePickerDialog(mContext!!,
                        DatePickerDialog.OnDateSetListener { view, nextYear, nextMonth, nextDay ->
                            val maxYear = view.maxDate
                            val minYear = view.year
                            val minMonth = view.month
                            val minDay = view.dayOfMonth
                            // Writes the picked date back as year, one-based month and the view's
                            // dayOfMonth, joined by "-" with no zero padding. For example, year y,
                            // zero-based month 2 and day 5 becomes "y-3-5". The start date is
                            // never checked against the end date before getCrossDate is rerun.
                            btnStartTime?.text = "$nextYear" + "-" + (nextMonth + 1) + "-" + minDay
                            getCrossDate()      // 列表和折线图数据
                        }, nextYear, nextMonth, nextDay)
                }
                datePickerAddSales!!.show()
            }
            R.id.endDate -> {   // 结束时间
                // Same parsing and write-back as the start date branch, but for the end date text.
                val arrayDate = btnEndTime?.text.toString().split("-")
                val nextYear = Integer.parseInt(arrayDate[0])
                val nextDay = Integer.parseInt(arrayDate[2])
                var nextMonth = Integer.parseInt(arrayDate[1])
                nextMonth = if (nextMonth == 1) {
                    0
                } else {
                    nextMonth - 1
                }
                if (mContext!= null) {
                    datePickerAddSales = DatePickerDialog(mContext!!,
                        DatePickerDialog.OnDateSetListener { view, nextYear, nextMonth, nextDay ->
                            val maxYear = view.maxDate
                            val minYear = view.year
                            val minMonth = view.month
                            val minDay = view.dayOfMonth
                            btnEndTime?.text = "$nextYear" + "-" + (nextMonth + 1) + "-" + minDay
                            getCrossDate()      // 列表和折线图数据
                        }, nextYear, nextMonth, nextDay)
                }
                datePickerAddSales!!.show()
            }
        }
    }

    /**
     * 导购列表(网络请求)
     */
    private fun getShoppingGuideList() {
        val params = RequestParams()
        // Only the token is sent. The popup opens from the success callback, so nothing is shown
        // until the response arrives.
        params.put("token", SharedPrefeneceUtils.token)
        HttpClient.post(Settings.GetStaffList, params, object : MyJsonHttpResponseHandler<ReturnListInfo<EmployeeInfoBean>>(mContext) {
            override fun onSuccess(result: ReturnListInfo<EmployeeInfoBean>?) {
                result?.let {
                    if (it.code == 0) {
                        // An empty staff list leaves options1Items and the popup untouched and
                        // shows no message. A non-zero code shows the server message instead.
                        if (it.response.size > 0) {
                            employeeData = it.response
                            options1Items.clear()
                            // The all-guides entry always comes first, so row 0 of the popup maps
                            // to the "000000" sentinel.
                            val employeeInfo = EmployeeInfoBean()
                            employeeInfo.id = "000000"
                            employeeInfo.user_name = "所有导购"
                            options1Items.add(employeeInfo)
                            for (i in employeeData.indices) {
                                val employeeInfo = EmployeeInfoBean()
                                employeeInfo.id = employeeData[i].id
                                employeeInfo.user_name = employeeData[i].user_name
                                options1Items.add(employeeInfo)
                            }
                            popWindowStaffList()
                        }
                    } else {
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
     * 弹出导购列表
     */
    private fun popWindowStaffList() {
        val phone = this.resources.displayMetrics
        val view = LayoutInflater.from(mContext).inflate(R.layout.popwindow_staff_list, null)
        // A new PopupWindow and a new adapter are created on each call. Being focusable and
        // touchable outside lets a tap outside the popup dismiss it, which fires the
        // alpha-restoring listener.
        popupWindowChoose = PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindowChoose!!.contentView = view
        popupWindowChoose!!.isOutsideTouchable = true
        popupWindowChoose!!.isFocusable = true
        popupWindowChoose!!.animationStyle = R.style.pop_animation
        // The window is dimmed while the popup is open. The dismiss listener below restores full
        // opacity.
        bgAlpha(0.65f)      //0.0-1.0
        if (popupWindowChoose != null) {
            popupWindowChoose!!.showAtLocation(mContext!!.window.decorView, Gravity.CENTER, 0, 0)
        }

        staffList = view.findViewById(R.id.staff_list)
        val linearLayoutManage1 = LinearLayoutManager(mContext)
        linearLayoutManage1.orientation = LinearLayoutManager.VERTICAL
        staffList?.layoutManager = linearLayoutManage1
        staffList?.itemAnimator = DefaultItemAnimator()
        // The adapter is bound to the live options1Items list. The click listener reads ids from
        // the bound rows, so the list and the rows must stay in step.
        adapters = StaffListAdapter(R.layout.staff_recyclerview_list, options1Items)
        adapters!!.setOnItemClickListener(onItemClickListener)
        adapters!!.bindToRecyclerView(staffList)
        popupWindowChoose!!.setOnDismissListener { bgAlpha(1f) }
    }

    private fun bgAlpha(fl: Float) {
        // Changes the alpha of the host activity's whole window, not just this fragment. Values
        // run from 0.0 (transparent) to 1.0 (opaque).
        val lp = mContext!!.window.attributes
        lp.alpha = fl
        mContext!!.window.attributes = lp

    }

    /**
     * 基础数据
     */
    private fun getBasicData() {
        val params = RequestParams()
        params.put("token", SharedPrefeneceUtils.token)
        // type "1" asks CrossInvestmentDate for totals only. getCrossDate hits the same endpoint
        // with type "2" and a date range. act_type "6" is fixed in both.
        params.put("type", "1")
        params.put("act_type", "6")      //要查询店子的活动id
        if (crossInvestmentId == "000000") {
            params.put("assistant_id", "")
        } else {
            params.put("assistant_id", crossInvestmentId)
        }
        //请求网络
        HttpClient.post(Settings.CrossInvestmentDate, params, object : MyJsonHttpResponseHandler<ReturnListInfo<CrossInvestmentDateBean>>(mContext) {
            override fun onSuccess(info: ReturnListInfo<CrossInvestmentDateBean>?) {
                info?.let {
                    if (it.code == 0) {
                        // Only the first element of the response list is read. An empty list with
                        // code 0 makes indexing throw.
                        tvTotalClaimed?.text = it.response[0].get_number
                        tvTotalIssued?.text = it.response[0].not_use_number
                        tvTotalUsed?.text = it.response[0].use_number
                    } else {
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
     * 获取日期列表和折线图数据
     */
    private fun getCrossDate() {
        val params = RequestParams()
        params.put("token", SharedPrefeneceUtils.token)
        // The date texts are sent exactly as displayed. That can be whatever DateUtils.getOldDate
        // returns or the unpadded form written by the pickers.
        params.put("type", "2")
        params.put("act_type", "6")      //要查询店子的活动id
        params.put("start_date", btnStartTime?.text.toString())
        params.put("end_date", btnEndTime?.text.toString())
        if (crossInvestmentId == "000000") {
            params.put("assistant_id", "")
        } else {
            params.put("assistant_id", crossInvestmentId)
        }
        //请求网络
        HttpClient.post(Settings.CrossInvestmentDate, params, object : MyJsonHttpResponseHandler<ReturnObjectInfo<CrossInvestmentDateBean>>(mContext) {
            override fun onSuccess(info: ReturnObjectInfo<CrossInvestmentDateBean>?) {
                info?.let {
                    if (it.code == 0) {
                        val listDetails =it.response.list
                        val lineChartDetails = it.response.chart
                        // The lists are cleared before the empty check, so an empty chart also
                        // leaves them empty.
                        dateTimeList?.clear()
                        receivedList?.clear()
                        usedList?.clear()
                        // With no chart points, the list is hidden and the chart is cleared to
                        // show its no-data text. The list adapter from any earlier result stays
                        // bound but invisible.
                        if (lineChartDetails!!.size == 0) {
                            crossRecyclerView?.visibility = View.GONE
                            lineChart.setNoDataText("暂无数据~~")
                            lineChart.clear()
                        } else {
                            for (i in lineChartDetails!!.indices) {
                                // Keeps the second and third "-" separated parts of each date as
                                // the axis label, so a date with parts a-b-c becomes "b-c". The
                                // list index of each item becomes its x value in
                                // setCollectionLine.
                                val str = lineChartDetails!![i].date?.split("-")
                                val time = str!![1] + "-" + str!![2]
                                val receiveds = lineChartDetails!![i].get_number!!
                                val useds = lineChartDetails!![i].use_number!!
                                dateTimeList?.add(time)
                                receivedList?.add(receiveds)
                                usedList?.add(useds)
                            }
                            setChartView()      // 折线图
                            // 列表展示
                            val linearLayoutManage1 = LinearLayoutManager(mContext)
                            linearLayoutManage1.orientation = LinearLayoutManager.VERTICAL
                            crossRecyclerView?.layoutManager = linearLayoutManage1
                            crossRecyclerView?.visibility = View.VISIBLE
                            // The divider is added only when none is attached. Without this guard,
                            // every refresh would stack another divider.
                            if (mContext != null && crossRecyclerView?.itemDecorationCount == 0) {
                                val itemDecoration = RclDividerItemDecoration(mContext!!)
                                crossRecyclerView?.addItemDecoration(itemDecoration)
                            }
                            crossRecyclerView?.itemAnimator = DefaultItemAnimator()
                            // A new adapter is built from the response list on every successful
                            // load and replaces the previous one on the RecyclerView.
                            adapter = CrossInvestmentAdapter(R.layout.member_shop_recycler_view, listDetails)
                            adapter!!.bindToRecyclerView(crossRecyclerView)
                        }
                        // On code 0 the server message is toasted whether or not there is data.
                        // Non-zero codes and network failures show nothing and leave the previous
                        // chart and list in place.
                        ToastUtil.showShort(mContext, it.message)
                    }
                }
            }
            override fun onFailure() {
            }
        })
    }

    /**
     * 折线图视图
     */
    private fun setChartView() {
        //交互事件
        lineChart.setOnChartValueSelectedListener(this)
        // 是否显示表格颜色
        lineChart.setDrawGridBackground(false)
        var description = lineChart.description
        description.isEnabled = false
        //是否在折线图上添加边框
        lineChart.setDrawBorders(false)
        lineChart.xAxis.setDrawAxisLine(true)
        //设置x轴上每个点对应的线
        lineChart.xAxis.setDrawGridLines(false)
        var xAxis = lineChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        //x轴显示日期
        if (dateTimeList == null || dateTimeList!!.size != 0) {
            xAxis.valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    return dateTimeList!!.get(value.toInt() % dateTimeList!!.size)
                }
            }
        }

        // Granularity 1 keeps axis labels on whole x values, which are the integer indices into
        // dateTimeList.
        xAxis.granularity = 1f
        val axisRight = lineChart.axisRight
        axisRight.isEnabled = false

        lineChart.setTouchEnabled(true)

        lineChart.setDragEnabled(true)

        lineChart.setScaleEnabled(true)

        // The marker gets the same formatter, so it can label a point with the same date text as
        // the axis.
        val mv = LineChartMarkViewCross(mContext, xAxis.valueFormatter)
        mv.setChartView(lineChart)
        lineChart.marker = mv
        lineChart.setPinchZoom(true)

        val l = lineChart.legend
        l.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        //左侧显示图例
        l.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
        l.orientation = Legend.LegendOrientation.HORIZONTAL //图例的形式:水平
        l.setDrawInside(false)
        setCollectionLine()     // 设置折线图数据
    }

    /**
     * 设置折线图数据
     */
    private fun setCollectionLine() {
        // Runs after setChartView on every successful load and replaces the chart's data entirely,
        // rather than appending to it.
        lineChart.resetTracking()
        val values = ArrayList<ILineDataSet>()
        // Order matters: index 0 is the claimed series and index 1 is the used series. This order
        // pairs each list with its name in datasName and its color.
        val allList = arrayOf(receivedList, usedList)
        val datasName = arrayOf("领取数(张)", "已使用(张)")
        val beanDate = ArrayList<String>()
        for (i in 0 until dateTimeList!!.size) {
            beanDate.add(dateTimeList!![i])
        }

        for (index in 0..1) {
            val data = ArrayList<Entry>()
            for (i in 0 until allList[index]!!.size) {
                val sIndex = i.toString()
                val sDetail = allList[index]!![i]
                // x is just the position i, so point i lines up with label dateTimeList[i]. y is
                // parsed from the count string, and a string that is not a float makes parseFloat
                // throw.
                val x = java.lang.Float.parseFloat(sIndex)
                val y = java.lang.Float.parseFloat(sDetail)
                data.add(Entry(x, y))
            }
            val friendSet: LineDataSet
            if (index == 0) {
                friendSet = LineDataSet(data, datasName[0])
            } else {
                friendSet = LineDataSet(data, datasName[1])
            }
            friendSet.cubicIntensity = 0.2f
            friendSet.setDrawFilled(true)
            friendSet.setDrawCircles(true)
            friendSet.lineWidth = 2f
            friendSet.circleSize = 5f
            // With index limited to 0 and 1, only the first two of the eight collection colors are
            // used. Each series uses its color for the line, the fill and the highlight.
            val color = collectionColors[index % collectionColors.size]
            friendSet.highLightColor = color
            friendSet.color = color
            friendSet.fillColor = color
            values.add(friendSet)
        }
        data = LineData(values)
        lineChart.data = data
        lineChart.invalidate()
    }

    /**
     * Required by OnChartValueSelectedListener, since setChartView registers this fragment as the
     * listener. Selecting or deselecting a point triggers nothing here.
     */
    override fun onValueSelected(e: Entry?, h: Highlight?) {
    }

    override fun onNothingSelected() {

    }

}
