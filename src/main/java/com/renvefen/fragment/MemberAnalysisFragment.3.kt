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
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.loopj.android.http.RequestParams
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

// Loads member-shop data from the server, fills the date and time lists and the recycler view,
// and sets up the line chart and its data set.
// collectionColors (IntArray) is declared with the other members of this class.
class MemberAnalysisFragment : BaseFragment(), View.OnClickListener, OnChartValueSelectedListener {

    private var btnEndShop: TextView? = null
    private var btnStartShop: TextView? = null

    private lateinit var shopChart: LineChart

    private var memberShopDateList: MutableList<String>?=null
    private var memberShopTimeList: MutableList<String>?=null
    private lateinit var shopData: LineData

    private var memberShopAdapter: MemberShopAdapter?=null
    private var shopRecyclerView: RecyclerView?=null

    private var mContext: Activity? = null//获得外部的activity
    private var memberAnalysisId:String="000000"

    //会员分析数据获取
    private fun getShopBaseData() {
        val params=RequestParams()
        params.put("token",SharedPrefeneceUtils.token)
        params.put("type","10")
        params.put("start_date",btnStartShop?.text.toString())
        params.put("end_date",btnEndShop?.text.toString())
        params.put("member_type","")
        // "000000" means no assistant is selected, so an empty assistant_id is sent instead of the
        // id.
        if(memberAnalysisId=="000000"){
            params.put("assistant_id","")
        }else{
            params.put("assistant_id",memberAnalysisId)
        }
        HttpClient.post(Settings.MemberBaseDate,params,object :MyJsonHttpResponseHandler<ReturnObjectInfo<MemberAnalyzeBean>>(mContext){
            override fun onSuccess(result: ReturnObjectInfo<MemberAnalyzeBean>?) {
                if(result!=null){
                    if(result.code==0){
                        val memberList=result.response.list
                        val memberDate=result.response.chart
                        // Both lists are cleared before refilling, so a repeated load replaces the
                        // chart points instead of appending to them.
                        memberShopDateList?.clear()
                        memberShopTimeList?.clear()
                        // An empty chart list hides the member list and shows the no-data text in
                        // place of a chart.
                        if (memberDate?.size == 0) {
                            shopRecyclerView?.visibility=View.GONE
                            shopChart.clear()
                            shopChart.setNoDataText("暂无数据~~")

                        }else{
                            //新增会员折线图
                            val memberLineNum=memberDate!!.size
                            for (i in 0 until memberLineNum){
                                // The date is split on "-" and only the second and third parts are
                                // kept for the axis label. For "a-b-c" the label is "b-c". A value
                                // with fewer than three parts throws here.
                                val monthDayDateArr = memberDate[i].date?.split("-")
                                var monthDayDate = StringBuilder().append(monthDayDateArr!![1])
                                        .append("-")
                                        .append(monthDayDateArr!![2])
                                        .toString()
                                // The count is kept as a string and parsed to a float only when
                                // the entries are built.
                                val month_number = memberDate[i].new_member_number!!

                                memberShopTimeList?.add(monthDayDate)
                                memberShopDateList?.add(month_number)
                            }
                            //设置新增会员折线图
                            setShopLineChart()
                            shopRecyclerView?.visibility=View.VISIBLE
                            //会员列表

                            val layoutMgr = LinearLayoutManager(mContext)
                            layoutMgr.orientation = LinearLayoutManager.VERTICAL
                            shopRecyclerView?.layoutManager = layoutMgr
                            if(mContext!=null){
                                val dividerItemDecoration = RclDividerItemDecoration(mContext!!)

                                shopRecyclerView?.addItemDecoration(dividerItemDecoration)
                            }
                            shopRecyclerView?.itemAnimator = DefaultItemAnimator()
                            // A new adapter is built on every successful load, holding the
                            // server's list.
                            memberShopAdapter= MemberShopAdapter(R.layout.member_shop_recycler_view,memberList)
                            memberShopAdapter?.bindToRecyclerView(shopRecyclerView)

                        }
                    }else{
                        // A non-zero code shows the server's own message.
                        ToastUtil.showShort(mContext,result.message)
                    }
                }
            }

            override fun onFailure() {
                ToastUtil.showShort(mContext,"当前网络较慢，请检查网路连接")
            }

        })
    }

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
        if (memberShopTimeList?.size != 0) {
            xAxis.valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    // Turns an x position into its label. The modulo wraps positions past the end
                    // back to the start, so with 7 labels x = 8 shows label 1.
                    return memberShopTimeList!![value.toInt() % memberShopTimeList!!.size]
                }
            }
        }
        // A granularity of 1 keeps axis labels on whole indices, so they never fall between two
        // entries.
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
        // The marker gets the same formatter as the x axis, so its popup shows the same date
        // label. The formatter must already be set above for this to work.
        val mv = LineChartMarkViewMember(mContext, xAxis.valueFormatter)
        mv.setChartView(shopChart)
        shopChart.marker = mv

        shopChart.setPinchZoom(true)


        val legend: Legend = shopChart.getLegend()
        legend.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        legend.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
        legend.orientation = Legend.LegendOrientation.HORIZONTAL
        legend.setDrawInside(false)
        setShopLine()
    }
    private fun setShopLine() {
        // Clears the chart's touch tracking before the data is replaced.
        shopChart.resetTracking()
        val dataSets = java.util.ArrayList<ILineDataSet>()
        val collection: MutableList<MutableList<String>?> = java.util.ArrayList()
        collection.add(memberShopDateList)
        // There is only one series. Its index z picks both its label and its color.
        val arrays = collection.toTypedArray()

        val months:MutableList<String>?=ArrayList()
        for (temp in memberShopTimeList!!){
            months?.add(temp)
        }
        for (z in arrays.indices) {
            val values: ArrayList<Entry> = java.util.ArrayList()
            for (i in arrays[z]?.indices!!) {
                // The x value is the entry's index (0, 1, 2, …), which is what lets the axis
                // formatter and marker look up the label at the same index in memberShopTimeList.
                val `val` = i.toString().toFloat()
                // A count that is not numeric throws NumberFormatException here.
                val y = arrays[z]!![i].toFloat()
                values.add(Entry(`val`, y))
            }

            // create a dataset and give it a label
            var setShop: LineDataSet? = null
            // Only series 0 gets a data set. Any other index would reach the !! below with null.
            if (z == 0) {
                setShop = LineDataSet(values, "新增会员人数")
            }

            setShop!!.setCubicIntensity(0.2f)
            setShop.setDrawFilled(true)
            setShop.setDrawCircles(true)
            setShop.setLineWidth(2f)
            setShop.setCircleSize(5f)
            // Colors cycle through collectionColors, so the number of series can exceed the number
            // of colors.
            val color = collectionColors[z % collectionColors.size]
            setShop.setHighLightColor(color)
            setShop.setColor(color)
            setShop.setFillColor(color)
            dataSets.add(setShop)
        }
        shopData = LineData(dataSets)
        shopChart.setData(shopData)
        shopChart.invalidate()
    }

}
