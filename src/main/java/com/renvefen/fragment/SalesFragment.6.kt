package com.renvefen.fragment

import android.app.Activity
import android.view.View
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
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.loopj.android.http.RequestParams
import com.renvefen.adapter.StoreAnalysisAdapter
import com.renvefen.bean.ReturnObjectInfo
import com.renvefen.bean.ShopDataBean
import com.renvefen.common.Settings
import com.renvefen.https.HttpClient
import com.renvefen.https.MyJsonHttpResponseHandler
import com.renvefen.utils.SharedPrefeneceUtils
import com.renvefen.utils.ToastUtil
import com.renvefen.views.ColorTemplates
import com.renvefen.views.LineChartMarkView
import com.renvefen.views.RclDividerItemDecoration
import com.renvefen.yidongycircle.R

class SalesFragment : BaseFragment(),
    OnChartValueSelectedListener, View.OnClickListener {

    /**
     * These are the first three entries of VORDIPLOM_COLORS, used by the staff chart datasets.
     */
    private val mColors = intArrayOf(
        ColorTemplates.VORDIPLOM_COLORS[0],
        ColorTemplates.VORDIPLOM_COLORS[1],
        ColorTemplates.VORDIPLOM_COLORS[2]
    )

    // 趋势图总的x轴坐标标识点
    private var memberTimeDateList: List<String>? = null
    private var collectionTimeDateList: List<String>? = null

    //会员汇总的折线数据集合
    private var memberNumberDateList: List<String>? = null
    private var memberMoneyDateList: List<String>? = null
    // 会员汇总图表的实现类
    private lateinit var staffLineChart: LineChart

    private lateinit var staffData: LineData
    //收款汇总数据集合
    private var weixinDataList: List<String>? = null
    private var alipayDataList: List<String>? = null
    private var unionpayDataList: List<String>? = null
    private var backCardDataList: List<String>? = null
    private var cashDataList: List<String>? = null
    private var balanceDataList: List<String>? = null
    private var scoreDataList: List<String>? = null
    private var couponDataList: List<String>? = null

    private lateinit var collectionLineChart: LineChart
    private lateinit var collectionData: LineData

    private lateinit var chart: LineChart

    private var shopAdapter: StoreAnalysisAdapter? = null
    //店铺趋势的折线数据集合
    private var shopListNumber: MutableList<String>? = null
    private var shopListMoney: MutableList<String>? = null
    private var shopListData: MutableList<String>? = null
    private var shopRecyclerView: RecyclerView? = null

    private var btnStartTimeShop: TextView? = null
    private var btnEndTimeShope: TextView? = null

    private var mContext: Activity? = null

    // "000000" stands for no assistant selected
    private var id = "000000"

    /**
     * 设置会员汇总的折线图表
     */
    private fun setMemberChartView() {
        // This fragment receives the chart's value-selection callbacks.
        staffLineChart.setOnChartValueSelectedListener(this)
        staffLineChart.setDrawGridBackground(false)
        // no description text
        staffLineChart.description.isEnabled = false

        staffLineChart.setDrawBorders(false)

        staffLineChart.xAxis.setDrawAxisLine(true)
        staffLineChart.xAxis.setDrawGridLines(false)

        val xAxis = staffLineChart.xAxis

        xAxis.position = XAxis.XAxisPosition.BOTTOM

        // The formatter is installed only when the label list is non-empty, because the modulo
        // below would divide by zero on an empty list.
        if (memberTimeDateList?.size != 0) xAxis.valueFormatter =
            object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    // The modulo keeps the index inside the label list even when the axis asks for
                    // an x beyond the last point; with 7 labels, x = 9 maps to index 2.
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
        // The data is built last, so the axes, marker and legend are already configured when the
        // chart is invalidated.
        setStaffLine()
    }

    /**
     * 设置收款汇总的折线图表
     */
    private fun setCollectionLine() {
        // This clears touch tracking before the datasets are replaced.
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
        // This range must match the eight lists in RevenueList and the eight branches below, or
        // set1 stays null and set1!! throws.
        for (z in 0..7) {
            val values = ArrayList<Entry>()
            // The index of each value becomes its x position, so point i lines up with label i of
            // the time list.
            for (i in RevenueList[z]!!.indices) {
                // i.toString().toFloat() gives the same number as i.toFloat(); for example, 3
                // becomes 3.0f.
                val xValue = i.toString().toFloat()
                // Each value is a numeric string, and a non-numeric entry throws
                // NumberFormatException.
                val yValue = RevenueList[z]!![i].toFloat()

                values.add(Entry(xValue, yValue))
            }

            // create a dataset and give it a type
            var set1: LineDataSet? = null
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

            set1!!.cubicIntensity = 0.2f
            set1.setDrawFilled(true)
            set1.setDrawCircles(true)
            set1.lineWidth = 2f
            set1.setCircleSize(5f)
            // The modulo reuses colors from the start when there are more datasets than colors.
            val color = collectionColors[z % collectionColors.size]
            set1.highLightColor = color
            set1.color = color
            set1.fillColor = color

            collection_dataSets.add(set1) // add the datasets
            // The formatter is set after the add, and it still applies because the list holds this
            // same dataset object.
            set1.valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    return value.toString()
                }
            }
        }
        // create a data object with the datasets
        collectionData = LineData(collection_dataSets)
        collectionLineChart.data = collectionData
        collectionLineChart.invalidate()

    }

    /**
     * 设置会员汇总中的员工比较的折线图表
     */
    private fun setStaffLine() {
        // This clears touch tracking before the datasets are replaced.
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
            // mColors has three entries, and only indexes 0 and 1 are used here.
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
        staffLineChart.data = staffData

        staffLineChart.invalidate()

    }

    /**
     * 获取店铺数据的列表
     */
    private fun getShopDataList() {
        val params = RequestParams()
        params.put("token", SharedPrefeneceUtils.token)
        params.put("type", "8")
        params.put("start_date", btnStartTimeShop?.text.toString())
        params.put("end_date", btnEndTimeShope?.text.toString())
        // The "000000" sentinel is sent as an empty assistant_id.
        if (id == "000000") {
            params.put("assistant_id", "")
        } else {
            params.put("assistant_id", id)
        }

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
                            // The lists are cleared before they are refilled, so a repeated
                            // request replaces the earlier points instead of appending to them.
                            shopListData?.clear()
                            shopListNumber?.clear()
                            shopListMoney?.clear()
                            // An empty chart list clears the chart, hides the store list and shows
                            // the no-data text.
                            if (chart != null && chart.size == 0) {
                                this@SalesFragment.chart.clear()
                                shopRecyclerView?.visibility = View.GONE
                                this@SalesFragment.chart.setNoDataText("暂无数据~~")
                            } else {
                                for (i in chart!!.indices) {
                                    val tradeDate = chart[i].trade_date!!
                                    // "yyyy-MM-dd" -> "MM-dd"
                                    val value = tradeDate.split("-")
                                    val yearBuilder = StringBuilder()
                                    // The date must split into at least three parts; with fewer,
                                    // value[2] throws IndexOutOfBoundsException.
                                    yearBuilder.append(value[1]).append("-").append(value[2])
                                    val trade_date = yearBuilder.toString()

                                    val orderAmount = chart[i].order_amount!!
                                    val orderNumber = chart[i].order_number!!

                                    // The three lists are filled in step, so index i of the date,
                                    // amount and count lists refers to the same day.
                                    shopListData?.add(trade_date)
                                    shopListMoney?.add(orderAmount)
                                    shopListNumber?.add(orderNumber)
                                }

                                // The chart is drawn only when at least one day was returned.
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
                                    shopRecyclerView?.addItemDecoration(itemDecoration)
                                }
                                shopRecyclerView?.itemAnimator = DefaultItemAnimator()
                                // A new adapter is built from the returned list on every
                                // successful response.
                                shopAdapter = StoreAnalysisAdapter(
                                    R.layout.store_analysis_recycler_view,
                                    list
                                )
                                shopAdapter?.bindToRecyclerView(shopRecyclerView)
                            }
                        } else {
                            // A non-zero code shows the server's message, and the chart and list
                            // are left as they were.
                            ToastUtil.showShort(mContext, response.message)
                        }
                    }
                }

                override fun onFailure() {
                }
            })
    }

}
