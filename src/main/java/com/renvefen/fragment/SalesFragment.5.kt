package com.renvefen.fragment

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.loopj.android.http.RequestParams
import com.renvefen.adapter.CollectionDataAdapter
import com.renvefen.bean.ReturnObjectInfo
import com.renvefen.bean.ShopDataBean
import com.renvefen.common.Settings
import com.renvefen.https.HttpClient
import com.renvefen.https.MyJsonHttpResponseHandler
import com.renvefen.utils.SharedPrefeneceUtils
import com.renvefen.utils.ToastUtil
import com.renvefen.views.LineChartMarkViewType
import com.renvefen.views.RclDividerItemDecoration
import com.renvefen.yidongycircle.R

/**
 * Shows collection analysis for a date range as a line chart plus a table, and listens for chart
 * value taps and view clicks.
 */
class SalesFragment : BaseFragment(),OnChartValueSelectedListener, View.OnClickListener {

    private var titleList: ArrayList<String>? = null
    private var titleLinearLayout: LinearLayout? = null
    private var btnStartTimeReceipt: TextView? = null
    private var btnEndTimeReceipt: TextView? = null
    private var isBoolean: Boolean = true
    private var mContext: Activity? = null
    private lateinit var titleView: View
    private var chart: LineChart? = null
    private lateinit var collectionLineChart: LineChart
    private var collectionDataRecyclerView: RecyclerView? = null
    private var collectionTypeAdapter: CollectionDataAdapter? = null
    private var collectionTimeDateList: MutableList<String>? = null  //时间
    private var weixinDataList: MutableList<String>? = null //微信
    private var alipayDataList: MutableList<String>? = null //支付宝
    private var unionpayDataList: MutableList<String>? = null //银联
    private var backCardDataList: MutableList<String>? = null //刷卡
    private var cashDataList: MutableList<String>? = null //现金
    private var balanceDataList: MutableList<String>? = null //余额
    private var scoreDataList: MutableList<String>? = null //积分
    private var couponDataList: MutableList<String>? = null //优惠卷
    private var id = "000000"
    private var collectionStaffId = "000000"


    /***
     * 获取收款分析数据
     */

    private fun getCollectionAnalysis() {
        val requestParams = RequestParams()
        requestParams.put("token", SharedPrefeneceUtils.token)
        requestParams.put("type", "12")
        // The date range is read straight from the two button labels, so those labels must hold
        // the text the server expects.
        requestParams.put("start_date", btnStartTimeReceipt?.text.toString())
        requestParams.put("end_date", btnEndTimeReceipt?.text.toString())
        // "000000" means no staff member has been picked, so the query falls back to the stored id
        // of the current user.
        if (collectionStaffId == "000000") {
            requestParams.put("assistant_id", SharedPrefeneceUtils.id)
        } else {
            requestParams.put("assistant_id", collectionStaffId)
        }

        HttpClient.post(Settings.MyPerformance, requestParams, object :
            MyJsonHttpResponseHandler<ReturnObjectInfo<ShopDataBean>>(mContext) {
            override fun onSuccess(response: ReturnObjectInfo<ShopDataBean>?) {
                if (null != response) {
                    if (response.code == 0) {
                        val list = response.response.list
                        val chartData = response.response.chart
                        //数据表标题

                        titleList!!.clear()

                        titleList!!.add("日期")
                        titleList!!.add("微信")
                        titleList!!.add("支付宝")
                        titleList!!.add("银联")
                        titleList!!.add("刷卡")
                        titleList!!.add("现金")
                        titleList!!.add("余额")
                        titleList!!.add("优惠券")
                        titleList!!.add("积分")
                        // The header views are added to titleLinearLayout and stay there across
                        // reloads, so this flag keeps repeated queries from stacking duplicate
                        // header rows.
                        if (isBoolean) {
                            // 标题行只创建一次
                            for (i in titleList!!.indices) {
                                titleView = LayoutInflater.from(mContext).inflate(R.layout.title_text_view, null)
                                val tvTitle = titleView.findViewById<View>(R.id.tvTitle) as TextView
                                tvTitle.text = titleList!![i]
                                if (titleLinearLayout != null) {
                                    // With weight 1 each, the nine header cells share the row
                                    // width equally.
                                    titleLinearLayout!!.addView(titleView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f))
                                }
                            }
                            isBoolean = false
                        }

                        // Every series is cleared before refilling, so all nine lists hold only
                        // this response and stay index-aligned with chartData.
                        collectionTimeDateList?.clear()
                        weixinDataList?.clear()
                        alipayDataList?.clear()
                        unionpayDataList?.clear()
                        backCardDataList?.clear()
                        cashDataList?.clear()
                        balanceDataList?.clear()
                        scoreDataList?.clear()
                        couponDataList?.clear()

                        // An empty chart result hides the table and blanks the chart instead of
                        // drawing empty series.
                        if (chartData != null && chartData.size == 0) {
                            if (collectionDataRecyclerView != null) collectionDataRecyclerView!!.visibility = View.GONE
                            collectionLineChart.clear()
                            collectionLineChart.setNoDataText("暂无数据！！")
                        } else {
                            for (i in chartData!!.indices) {
                                val date = chartData[i].trade_date?.split("-")
                                // Keeps the second and third dash-separated parts of trade_date,
                                // e.g. "aaaa-bb-cc" becomes "bb-cc"; fewer than three parts
                                // throws.
                                val showDate = date!![1] + "-" + date[2]
                                // Amounts are kept as strings exactly as received; any missing
                                // amount throws here.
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

                            // The chart setup reads collectionTimeDateList for axis labels, so it
                            // must run after the loop has filled the lists.
                            setCollectionCharView()
                            val layoutManager = LinearLayoutManager(mContext)
                            collectionDataRecyclerView?.setLayoutManager(layoutManager)
                            if (mContext != null) {
                                collectionDataRecyclerView?.addItemDecoration(RclDividerItemDecoration(mContext!!))
                            }
                            collectionDataRecyclerView?.setItemAnimator(DefaultItemAnimator())
                            collectionDataRecyclerView?.visibility = View.VISIBLE

                            // The table is built from the response list, while the chart uses the
                            // chart data.
                            collectionTypeAdapter = CollectionDataAdapter(R.layout.collection_type_recycler_view, list)
                            collectionTypeAdapter?.bindToRecyclerView(collectionDataRecyclerView)

                        }
                    } else {
                        ToastUtil.showShort(mContext, response.message)

                    }
                }


            }

            override fun onFailure() {}
        })
    }


    private fun setCollectionCharView() {

        //表的点击事件
        collectionLineChart.setOnChartValueSelectedListener(this)
        collectionLineChart.setDrawGridBackground(false)

        val description = collectionLineChart.description
        description.isEnabled = false


        collectionLineChart.setDrawBorders(false)

        collectionLineChart.xAxis.setDrawAxisLine(true)
        collectionLineChart.xAxis.setDrawGridLines(false)

        //X轴的位置
        val xAxis = collectionLineChart.xAxis
        // formBottom below is this same xAxis object, so settings on either apply to one axis.
        xAxis.position = XAxis.XAxisPosition.BOTTOM

        val formBottom = collectionLineChart.xAxis


        //X轴最小间隔为1
        formBottom.granularity = 1f

        if (collectionTimeDateList?.size != 0) {
            formBottom.valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String? {
                    // The modulo keeps the index inside the date list when the axis asks for a
                    // value past its end, e.g. with 7 dates the value 8 shows the label at index
                    // 1.
                    return collectionTimeDateList!![value.toInt() % collectionTimeDateList!!.size]
                }
            }
        }

        val rightAxis = collectionLineChart.axisRight
        // Only the left axis shows values.
        rightAxis.isEnabled = false

        // enable touch gestures
        collectionLineChart.setTouchEnabled(true)

        // enable scaling and dragging
        collectionLineChart.setDragEnabled(true)
        collectionLineChart.setScaleEnabled(true)

        // The marker gets the same formatter as the x axis, so its popup shows the same date label
        // as the axis.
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

        setCollectionLine()
    }

}
