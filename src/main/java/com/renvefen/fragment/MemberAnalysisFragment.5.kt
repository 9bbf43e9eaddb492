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
import com.renvefen.adapter.MemberShopAdapter
import com.renvefen.bean.MemberAnalyzeBean
import com.renvefen.bean.ReturnListInfo
import com.renvefen.bean.ReturnObjectInfo
import com.renvefen.common.Settings
import com.renvefen.https.HttpClient
import com.renvefen.https.MyJsonHttpResponseHandler
import com.renvefen.utils.SharedPrefeneceUtils
import com.renvefen.utils.ToastUtil
import com.renvefen.views.LineChartMarkViewMember
import com.renvefen.views.RclDividerItemDecoration
import com.renvefen.yidongycircle.R

class MemberAnalysisFragment : BaseFragment(), View.OnClickListener,
                               OnChartValueSelectedListener {

    private var mContext : Activity? = null

    private var tvAppletNewNumber: TextView? = null
    private var tvAppletTotalNumber: TextView? = null
    private var tvAppletAccessNumber: TextView? = null

    private var tvPublicNewNumber: TextView? = null
    private var tvPublicTotalNumber: TextView? = null

    private var btnStartApplet: TextView? = null
    private var btnEndApplet: TextView? = null

    private var publicRecyclerView: RecyclerView? = null
    private var memberPublicAdapter: MemberShopAdapter? = null

    private lateinit var publicData : LineData
    private lateinit var publicChart: LineChart

    private var memberPublicDateList: MutableList<String>? = null
    private var memberPublicTimeList: MutableList<String>? = null

    private var memberAnalysisId = "000000"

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
                        // Only the first element of the response is read; an empty list throws
                        // IndexOutOfBoundsException.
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
                        // Only the first element of the response is read; an empty list throws
                        // IndexOutOfBoundsException.
                        tvAppletNewNumber?.text = result.response[0].new_member_number
                        tvAppletTotalNumber?.text = result.response[0].member_total
                        // The access count is always shown as 0, whatever the response holds.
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
        val params = RequestParams()
        params.put("token", SharedPrefeneceUtils.token)
        params.put("type", "10")
        // The range is sent exactly as the two date buttons display it.
        params.put("start_date", btnStartApplet?.text.toString())
        params.put("end_date", btnEndApplet?.text.toString())
        params.put("member_type", "4")
        // The placeholder id 000000 means no assistant is chosen, so an empty assistant_id goes
        // out instead of the placeholder itself.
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
                        // Both lists are emptied first so a repeated query replaces the previous
                        // points instead of appending to them.
                        memberPublicTimeList?.clear()
                        memberPublicDateList?.clear()
                        // An empty chart list hides the table and clears the chart so the no-data
                        // text shows instead of a stale curve.
                        if(chartResponse != null && chartResponse.size == 0) {
                            publicRecyclerView?.visibility = View.GONE
                            publicChart.clear()
                            publicChart.setNoDataText("暂无数据~~")
                        } else {
                            for (i in 0..chartResponse!!.size - 1) {
                                var list = chartResponse[i].date?.split("-")
                                // The date is split on '-' and only the second and third parts are
                                // kept, so a year-month-day value becomes a month-day label.
                                var dateList = list!![1] + "-" + list!![2]
                                var data = chartResponse[i].new_member_number
                                memberPublicTimeList?.add(dateList)
                                memberPublicDateList?.add(data!!)
                            }
                            //设置举例曲线的显示
                            setPublicChartView()

                            publicRecyclerView?.visibility = View.VISIBLE
                            var layout = LinearLayoutManager(mContext)
                            layout.orientation = LinearLayoutManager.VERTICAL
                            publicRecyclerView?.layoutManager = layout
                            mContext?.let {
                                var itemDecork = RclDividerItemDecoration(it)
                                publicRecyclerView?.addItemDecoration(itemDecork)
                            }
                            publicRecyclerView?.itemAnimator = DefaultItemAnimator()

                            // A new adapter is built on each successful response, so the table
                            // always shows the latest list.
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
                    // Entry x values are the indices 0 to n-1 set in setPublicLine, so the index
                    // picks the matching label; the modulo wraps any axis value past the end, e.g.
                    // with 5 labels, value 6 shows label 1.
                    return memberPublicTimeList!![value.toInt() % memberPublicTimeList!!.size]
                }
            }
        }
        // A granularity of 1 keeps labels on whole indices, so fractional values never produce
        // repeated or in-between labels.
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
        // Touch tracking is reset before new data is set.
        publicChart!!.resetTracking()

        val dataSets = ArrayList<ILineDataSet>()
        // y holds one series, so the loop below runs once.
        val y = arrayOf<List<String>>(memberPublicDateList!!)
        val xVals = ArrayList<String>()

        for (i in memberPublicTimeList!!.indices) {
            xVals.add(memberPublicTimeList!![i])
        }

        for (i in y.indices) {
            // create a dataset and give it a type
            val yVals = ArrayList<Entry>()

            for (j in y[i].indices) {
                // x is the list position and y is the count parsed from text; a non-numeric count
                // throws NumberFormatException here.
                yVals.add(Entry(j.toString().toFloat(), y[i][j].toString().toFloat()))
            }

            var set1: LineDataSet? = null

            // Only the first series gets the legend label for new followers.
            if (i == 0) {
                set1 = LineDataSet(yVals, "新关注粉丝数")
            }

            set1!!.setCubicIntensity(0.2f)
            set1.setDrawFilled(true)//设置包括的范围区域填充颜色
            set1.setDrawCircles(true)
            set1.lineWidth = 2f
            set1.setCircleSize(5f)
            // Colors cycle through collectionColors by series index.
            var color = collectionColors[i % collectionColors.size]
            set1.highLightColor = color
            set1.color = color
            set1.fillColor = color

            dataSets.add(set1) // add the datasets
        }

        // create a data object with the datasets
        publicData = LineData(dataSets)

        // invalidate() forces a redraw with the new data set.
        publicChart!!.setData(publicData)
        publicChart!!.invalidate()
    }
}
