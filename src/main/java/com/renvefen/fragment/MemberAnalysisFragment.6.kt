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
import com.renvefen.adapter.MemberAppletAdapter
import com.renvefen.adapter.MemberShopAdapter
import com.renvefen.bean.MemberAnalyzeBean
import com.renvefen.bean.ReturnObjectInfo
import com.renvefen.common.Settings
import com.renvefen.https.HttpClient
import com.renvefen.https.MyJsonHttpResponseHandler
import com.renvefen.utils.SharedPrefeneceUtils
import com.renvefen.utils.ToastUtil
import com.renvefen.views.LineChartMarkViewMember
import com.renvefen.views.RclDividerItemDecoration
import com.renvefen.yidongycircle.R

/**
 * Loads member statistics for the date range shown on the start and end buttons. Two series,
 * chosen by member_type, each fill their own line chart and list.
 */
class MemberAnalysisFragment : BaseFragment(), View.OnClickListener, OnChartValueSelectedListener  {

    private var mContext: Activity? = null

    //会员分析页面

    private lateinit var cardData: LineData
    private lateinit var cardChart: LineChart

    private var btnStartApplet: TextView? = null
    private var btnEndApplet: TextView? = null
    private var appletRecyclerView: RecyclerView? = null

    private var cardRecyclerView: RecyclerView? = null

    private var memberTimeList:MutableList<String>? = null//会员时间
    private var memberChartList:MutableList<String>? = null//会员数量集合

    private var memberAppletAdapter: MemberAppletAdapter? = null//小程序粉丝
    private var memberCardAdapter: MemberShopAdapter? = null//支付型会员

    private var memberCardTimeList:MutableList<String>? = null//会员时间
    private var memberCardDateList:MutableList<String>? = null//会员数量集合

    /**
     * "000000" is the no-assistant sentinel. Requests then send an empty assistant_id instead of
     * this value.
     */
    private var memberAnalysisId = "000000"//员工id


    // 支付会员
    private fun getCardDateList() {
        val params = RequestParams()
        params.put("token", SharedPrefeneceUtils.token)
        params.put("type", "10")
        // Both requests read the same start and end buttons, so the two series always cover one
        // shared range.
        params.put("start_date", btnStartApplet?.text.toString())
        params.put("end_date", btnEndApplet?.text.toString())
        params.put("member_type", "99")

        // The sentinel is translated here so the literal "000000" is never sent as assistant_id.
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
                        // Clearing before refilling keeps repeated queries from appending onto the
                        // previous range's points.
                        memberCardTimeList?.clear()
                        memberCardDateList?.clear()
                        // An empty chart list hides the member list and blanks the chart with
                        // placeholder text, leaving any earlier data off screen.
                        if (memberChartBeens != null && memberChartBeens.size == 0) {
                            cardRecyclerView?.visibility = View.GONE
                            cardChart.clear()
                            cardChart.setNoDataText("暂无数据~~")
                        } else {
                            // Builds two parallel lists with one entry per chart point, so label j
                            // always belongs to count j.
                            val chartSize = memberChartBeens!!.size
                            for (j in 0 until chartSize) {
                                val fullDate = memberChartBeens[j].date
                                val dataStr = fullDate?.split("-")
                                // keep only month and day
                                val allStr = dataStr!![1] + "-" + dataStr[2]
                                // Counts arrive as strings and are only parsed to floats in
                                // setCardLine.
                                val newDate = memberChartBeens[j].new_member_number!!
                                memberCardTimeList?.add(allStr)
                                memberCardDateList?.add(newDate)
                            }
                            setCardChartView()
                            cardRecyclerView?.visibility = View.VISIBLE
                            val layoutManager = LinearLayoutManager(mContext)
                            layoutManager.orientation = LinearLayoutManager.VERTICAL
                            cardRecyclerView?.layoutManager = layoutManager
                            mContext?.let { cardRecyclerView?.addItemDecoration(RclDividerItemDecoration(it)) }
                            cardRecyclerView?.itemAnimator = DefaultItemAnimator()
                            memberCardAdapter = MemberShopAdapter(R.layout.member_shop_recycler_view, memberListBeen)
                            memberCardAdapter?.bindToRecyclerView(cardRecyclerView)
                        }
                    } else {
                        // A non-zero code leaves the lists and chart as they were and only shows
                        // the server message.
                        ToastUtil.showShort(mContext, response.message)
                    }
                }
            }

            override fun onFailure() {
                // On network failure the views keep their previous content.
                ToastUtil.showShort(mContext, "当前网络较慢，请检查网路连接")
            }
        })
    }

    /**
     * Must run after memberCardTimeList is filled. The x formatter reads that list lazily at draw
     * time, not when it is created.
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
        val size = memberCardTimeList?.size
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        // The label formatter is only installed when there are labels to index.
        if (size != 0) {
            xAxis.valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    // The x value is the entry index. The modulo wraps out-of-range axis values,
                    // e.g. with 7 labels, value 8 shows label 1.
                    return memberCardTimeList!![value.toInt() % memberCardTimeList!!.size]
                }
            }
        }
        // A step of 1 keeps axis labels on whole indices, so each label matches one data point.
        xAxis.granularity = 1f // 1 = day

        //  设置y轴
        val axisRight = cardChart.axisRight
        // Counts are read from the left axis only.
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
        // The marker shares the axis formatter so its text matches the axis labels. Its chart
        // reference lets it be positioned within the chart bounds.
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
        // Drops any in-progress touch tracking before the data is replaced.
        cardChart.resetTracking()

        val dataSets = ArrayList<ILineDataSet>()

        // Holds a single series, so the loop below produces exactly one data set. Index i selects
        // its label and color.
        val yVals = arrayOf<MutableList<String>?>(memberCardDateList)
        val yLabel = ArrayList<String>()
        for (xTimeList in memberCardTimeList!!) {
            yLabel.add(xTimeList)
        }

        for (i in 0..0) {
            val values = ArrayList<Entry>()
            for (j in yVals[i]!!.indices) {
                // x is the list index, matching the label lookup in the formatter. A count that is
                // not numeric makes toFloat throw NumberFormatException.
                values.add(Entry(j.toString().toFloat(), yVals[i]!![j].toFloat()))
            }

            var set1: LineDataSet? = null
            set1 = when (i) {
                0 -> LineDataSet(values, "新增储蓄会员人数")
                else -> null
            }

            set1!!.cubicIntensity = 0.2f
            set1.setDrawFilled(true)
            set1.setDrawCircles(true)
            set1.lineWidth = 2f
            set1.circleSize = 5f
            // Wrapping the index keeps any series count within the color palette.
            val color = collectionColors[i % collectionColors.size]
            set1.highLightColor = color
            set1.color = color
            set1.fillColor = color

            dataSets.add(set1)
        }

        cardData = LineData(dataSets)
        cardChart.data = cardData
        // Redraws the chart with the new data.
        cardChart.invalidate()
    }

    //会员分析--------------------------------------------------------------------------------------------
    //小程序粉丝会员分析-----------------------------------------------------------------------
    private fun getAppletFanDateList() {
        val params = RequestParams()
        params.put("token", SharedPrefeneceUtils.token)
        params.put("type", "10")
        params.put("start_date", btnStartApplet?.text.toString())
        params.put("end_date", btnEndApplet?.text.toString())
        // Same endpoint and parameters as getCardDateList. Only member_type and the views being
        // filled differ.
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
                            mContext?.let { appletRecyclerView?.addItemDecoration(RclDividerItemDecoration(it)) }
                            appletRecyclerView?.itemAnimator = DefaultItemAnimator()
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

}
