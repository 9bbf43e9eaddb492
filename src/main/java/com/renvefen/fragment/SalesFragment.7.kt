package com.renvefen.fragment

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import com.renvefen.adapter.CollectionTypeTodayAdapter
import com.renvefen.adapter.StaffListAdapter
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
import com.renvefen.views.ColorTemplates
import com.renvefen.views.LineChartMarkView
import com.renvefen.yidongycircle.R

// This excerpt holds the staff, receipt, store and chart parts of SalesFragment: it loads staff
// and analysis data over HTTP, shows the staff popup, and sets up and fills the line chart.
// Members used here but declared elsewhere in the class:
//   private var onItemClickListener: BaseQuickAdapter.OnItemClickListener
//   private val collectionTypeList: MutableList<CollectionTypeBean>
//   private fun getShopBaseData()
class SalesFragment : BaseFragment(), OnChartValueSelectedListener, View.OnClickListener {

    private var mContext: Activity? = null

    // 导购员列表
    private var popupWindowChoose: PopupWindow? = null
    private lateinit var options1Items: MutableList<EmployeeInfoBean>
    private lateinit var employeeData: List<EmployeeInfoBean>
    private lateinit var adapters: StaffListAdapter
    /**
     * "000000" is the sentinel for every guide. It matches the id of the first popup entry and is
     * never sent to the server as is.
     */
    private var id: String? = "000000"
    private var staffList: RecyclerView? = null
    // 收款
    private var todayTypeRecycler: RecyclerView? = null
    private lateinit var adaper: CollectionTypeTodayAdapter
    /**
     * Same sentinel as id, kept separately for the receipt query.
     */
    private var collectionStaffId = "000000"
    // 导购员业绩数据
    private var staffAnalysisId = "000000"
    private var tvEmployeeTotalMoney: TextView? = null
    private var tvEmployeeTodayMoney: TextView? = null
    private var tvEmployeeTotalNumber: TextView? = null
    private var tvEmployeeTodayNumber: TextView? = null

    private var shopListData: List<String>? = null
    private var shopListMoney: List<String>? = null
    private var shopListNumber: List<String>? = null

    private var isBoolean = true

    // chart
    private lateinit var chart: LineChart
    private lateinit var data: LineData
    private val mColors = intArrayOf(ColorTemplates.VORDIPLOM_COLORS[0],
            ColorTemplates.VORDIPLOM_COLORS[1], ColorTemplates.VORDIPLOM_COLORS[2])

    // 获取店员列表并弹出选择框
    private fun getStaffData() {
        val params = RequestParams()
        params.put("token", SharedPrefeneceUtils.token)
        HttpClient.post(Settings.GetStaffList, params, object : MyJsonHttpResponseHandler<ReturnListInfo<EmployeeInfoBean>>(mContext) {
            override fun onSuccess(result: ReturnListInfo<EmployeeInfoBean>?) {
                result?.let {
                    when (it.code) {
                        0 -> {
                            // An empty list shows no popup and gives no message.
                            if (it.response.size > 0) {
                                // 解析员工列表
                                employeeData = it.response
                                // The list is rebuilt on every load, so repeated opens do not pile
                                // up entries. Only id and user_name are copied from each employee.
                                options1Items.clear()

                                // The synthetic "all guides" entry always sits at position 0,
                                // ahead of the server's employees.
                                val bean_first = EmployeeInfoBean()
                                bean_first.id = "000000"
                                bean_first.user_name = "所有导购"
                                options1Items.add(bean_first)

                                for (i in employeeData.indices) {
                                    val bean = EmployeeInfoBean()
                                    bean.id = employeeData[i].id
                                    bean.user_name = employeeData[i].user_name
                                    options1Items.add(bean)
                                }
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

    private fun popWindowStaffList() {
        resources.displayMetrics
        val mPopWindow: View = LayoutInflater.from(mContext).inflate(R.layout.popwindow_staff_list, null)
        // Focusable plus outside-touchable lets a tap outside the popup dismiss it, which then
        // runs the dismiss listener.
        popupWindowChoose = PopupWindow(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        popupWindowChoose?.contentView = mPopWindow
        popupWindowChoose?.isOutsideTouchable = true
        popupWindowChoose?.isFocusable = true
        popupWindowChoose?.animationStyle = R.style.pop_animation
        // This dims the host window while the popup is open. The dismiss listener below restores
        // full opacity.
        bgAlpha(0.65f)
        popupWindowChoose?.showAtLocation(mContext!!.window.decorView, Gravity.CENTER, 0, 0)

        staffList = mPopWindow.findViewById(R.id.staff_list)
        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        staffList?.layoutManager = manager
        staffList?.itemAnimator = DefaultItemAnimator()
        adapters = StaffListAdapter(R.layout.staff_recyclerview_list, options1Items)
        adapters.setOnItemClickListener(onItemClickListener)
        adapters.bindToRecyclerView(staffList)

        popupWindowChoose!!.setOnDismissListener {
            // 弹出框消失时触发
            bgAlpha(1f)
        }

    }

    // 设置背景的透明度
    private fun bgAlpha(fl: Float) {
        // The attributes are written back to the window because changing lp alone does not update
        // what is on screen.
        val lp: WindowManager.LayoutParams = mContext!!.window.attributes
        lp.alpha = fl
        mContext!!.window.attributes = lp
    }

    private fun setReceiptData() {
        // 获取收款数据
        getReceiptData()
    }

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
                            // This builds alternating amount,label pairs: 8 pairs, 16 fields. Only
                            // response[0] is read, so a success reply must hold at least one
                            // element. No amount may contain a comma, or every later pair shifts
                            // by one.
                            val paymentType = it.response[0].weixin_amount + "," + "微信收款" + "," + it.response[0].alipay_amount + "," + "支付宝收款" + "," + it.response[0].unionpay_amount + "," + "银联收款" + "," +
                                    it.response[0].back_card_amount + "," + "刷卡收款" + "," + it.response[0].cash_amount + "," + "现金收款" + "," + it.response[0].balance_amount + "," + "余额收款" + "," +
                                    it.response[0].coupon_amount + "," + "优惠券" + "," + it.response[0].score_amount + "," + "积分"
                            val str = paymentType.split(",")
                            // The list is cleared before refilling so a reload replaces the
                            // previous figures.
                            if (collectionTypeList.size > 0) {
                                collectionTypeList.clear()
                            }
                            // Step 2 walks the pairs: str[0]="amount", str[1]="微信收款" becomes one
                            // bean, str[2]/str[3] the next, and so on.
                            for (i in str.indices  step 2) {
                                val beans = CollectionTypeBean()
                                beans.total = str[i]
                                beans.type = str[i+1]
                                collectionTypeList.add(beans)
                            }
                            val managers = LinearLayoutManager(mContext)
                            managers.orientation = LinearLayoutManager.HORIZONTAL
                            todayTypeRecycler?.layoutManager = managers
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

    private fun setStaffData() {
        // 获取员工业绩统计数据（业绩统计）
        getStaffAnalysisData()
    }

    private fun getStaffAnalysisData() {
        val params = RequestParams()
        params.put("token", SharedPrefeneceUtils.token)
        params.put("type", "9")
        // "000000" becomes an empty assistant_id, as in the receipt query.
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
                            // Only response[0] is read; money fields get a "￥" prefix, count
                            // fields are shown as is.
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

    private fun setStoreData() {
        getShopBaseData()
    }

    private fun setChartView() {

        chart.setOnChartValueSelectedListener(this)

        chart.setDrawGridBackground(false)

        chart.description.isEnabled = false

        chart.setDrawBorders(false)

        chart.xAxis.setDrawAxisLine(true)
        chart.xAxis.setDrawGridLines(false)
        val xAxis = chart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        // The x labels come from shopListData. The x value of each entry is its list index.
        if (shopListData?.size != 0) {
            // x 轴标签取自日期列表
            xAxis.valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    // The modulo wraps out-of-range indices: with 7 dates, x=9 shows
                    // shopListData[2].
                    return shopListData!![value.toInt() % shopListData!!.size]
                }
            }
        }
        // A granularity of 1 keeps labels on whole x values, so each one maps to a single index.
        xAxis.granularity = 1f

        val rightAxis = chart.axisRight
        rightAxis.isEnabled = false

        chart.setTouchEnabled(true)

        // allow dragging and scaling

        chart.setDragEnabled(true)
        chart.setScaleEnabled(true)

        // pinch zoom scales x- and y-axis together
        chart.setPinchZoom(true)

        // The marker gets the same x formatter, so it must be built after the formatter is
        // assigned. The marker then shows the same date labels as the axis.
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

        // Data is loaded last, after the chart is fully configured.
        setLine()
    }

    /**
     * shopListData, shopListMoney and shopListNumber must all be non-null here, or the !! accesses
     * throw.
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

        // i=0 is the sales amount series and i=1 is the order count series; list holds them in
        // that order.
        for (i in 0..1) {
            values = ArrayList<Entry>()
            for (j in list[i]!!.indices) {

                intValue = (j.toString() + "").toFloat()

                // Each string must parse as a float or toFloat throws; for example "12.5" at j=3
                // gives Entry(3f, 12.5f).
                floatValue = (list[i]!![j].toString() + "").toFloat()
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
            // i is only 0 or 1, so the two series take the first two of the three colors.
            set1.color = mColors[i % mColors.size]
            set1.highLightColor = mColors[i % mColors.size]
            set1.fillColor = mColors[i % mColors.size]

            dataSets.add(set1)
            // Point labels show the raw float, so a count of 5 displays as "5.0".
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
        chart.invalidate()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isBoolean = true
    }

    override fun onValueSelected(e: Entry?, h: Highlight?) {
    }

    override fun onNothingSelected() {
    }
}
