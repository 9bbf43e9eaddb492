package com.renvefen.fragment

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.loopj.android.http.RequestParams
import com.renvefen.adapter.StoreAnalysisAdapter
import com.renvefen.bean.CharShopDataBean
import com.renvefen.bean.EmployeeBarChartBean
import com.renvefen.bean.ReturnObjectInfo
import com.renvefen.bean.ShopDataBean
import com.renvefen.common.Settings
import com.renvefen.https.HttpClient
import com.renvefen.https.MyJsonHttpResponseHandler
import com.renvefen.utils.SharedPrefeneceUtils
import com.renvefen.utils.ToastUtil
import com.renvefen.views.RclDividerItemDecoration
import com.renvefen.yidongycircle.R
import kotlin.math.abs

class SalesFragment : BaseFragment(),
        OnChartValueSelectedListener, View.OnClickListener {

    /**
     * 员工Id，"000000" 表示全部员工
     */
    private var staffAnalysisId = "000000"


    private var mContext: Activity? = null

    /**
     * Assigned again by initBarChart on every redraw, which must run before showBarCharts reads
     * it.
     */
    private lateinit var staffBarChart: BarChart
    private lateinit var legend: Legend
    private lateinit var xAxiss: XAxis
    private lateinit var leftAxis : YAxis //左侧Y轴
    private lateinit var rightAxis : YAxis

    private var shopAdapter: StoreAnalysisAdapter? = null


    private var staffRecyclerView: RecyclerView? = null

    private var staffSalesChartDataList: MutableList<Float>? = null
    /**
     * 员工笔数数据
     */
    private var staffSalesNumberDataList: MutableList<Float>? = null
        set(value) {
            field = value
        }
    /**
     * 员工名称
     */
    private var staffNameDataList: MutableList<String>? = null

    /**
     * 会员时间域
     */
    private var memberTimeDateList : MutableList<String>? = null
    private var memberMoneyDateList : MutableList<String>? = null
    private var memberNumberDateList : MutableList<String>? = null

    private var btnStartTimeStaff : TextView? = null
    private var btnEndTimeStaff : TextView? = null

    /**
     * 线形图
     */
    private var chart : LineChart ?= null

    private fun getStaffDataList() {
        val params = RequestParams()
        params.put("token", SharedPrefeneceUtils.token)
        params.put("type", "10")
        params.put("start_date", btnStartTimeStaff?.text.toString())
        params.put("end_date", btnEndTimeStaff?.text.toString())
        // The all-staff sentinel is sent as an empty assistant_id rather than as the literal id.
        if (staffAnalysisId == "000000") {

            params.put("assistant_id", "")
        } else {
            params.put("assistant_id", staffAnalysisId)
        }
        HttpClient.post(Settings.MyPerformance, params, object : MyJsonHttpResponseHandler<ReturnObjectInfo<ShopDataBean>>(mContext) {
            override fun onSuccess(result: ReturnObjectInfo<ShopDataBean>?) {
                if (result != null) {
                    // Only code 0 is handled as data; any other code just shows the server
                    // message.
                    if (result.code == 0) {
                        val mShopDataBeanList = result.response.list
                        val  charShopData: List<CharShopDataBean>? = result.response.chart
                        val  charShopData2: List<EmployeeBarChartBean>? = result.response.assistant_chart
                        // The lists are cleared before refilling so a repeated request replaces
                        // the old points instead of appending to them.
                        memberMoneyDateList?.clear()
                        memberNumberDateList?.clear()
                        memberTimeDateList?.clear()
                        staffSalesChartDataList?.clear()
                        staffSalesNumberDataList?.clear()
                        staffNameDataList?.clear()
                        // An empty staff list clears the bar chart and shows the no-data text
                        // instead of drawing bars.
                        if (charShopData2 != null && charShopData2.size == 0) {
                            staffBarChart.setNoDataText("暂无数据~~")
                            staffBarChart.clear()
                        } else {
                            val countlists = charShopData2!!.size
                            for (i in 0 until countlists) {
                                // order_amount must render as a number; toFloat throws on any
                                // other text.
                                val sales = charShopData2[i].order_amount!!.toString().toFloat()
                                    // A missing user_name still gets a label so the names stay
                                    // aligned index-for-index with the two value lists.
                                    val staffName = charShopData2[i].user_name ?: "测试"
                                val number = charShopData2[i].order_number!!.toString().toFloat()
                                staffSalesChartDataList?.add(sales)
                                staffSalesNumberDataList?.add(number)
                                staffNameDataList?.add(staffName)
                            }
                            setStaffBarChartView()
                        }
                        if (charShopData != null && charShopData.size == 0) {
                            staffLineChart.clear()
                            // The table below the line chart is hidden while there is no chart
                            // data and shown again once data arrives.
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

                                // Only the second and third dash-separated pieces are kept, so
                                // "x-05-07" becomes "05-07"; a value with fewer than three pieces
                                // throws.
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
                            val layoutManager = LinearLayoutManager(mContext)
                                    layoutManager.orientation = LinearLayoutManager.VERTICAL
                                    staffRecyclerView?.layoutManager = layoutManager
                                    mContext?.let {
                                        val divider = RclDividerItemDecoration(it)
                                        staffRecyclerView?.addItemDecoration(divider)
                                    }
                            staffRecyclerView?.itemAnimator = DefaultItemAnimator()
                            // A new adapter is built for each response from that response's list.
                            shopAdapter = StoreAnalysisAdapter(R.layout.store_analysis_recycler_view, mShopDataBeanList)
                            shopAdapter?.bindToRecyclerView(staffRecyclerView)
                        }
                    } else {
                        ToastUtil.showShort(mContext, result.message)
                    }
                }
            }
            override fun onFailure() {

            }
        })
    }

    /**
     * 柱形图
     */
    private fun setStaffBarChartView() {
        // Must run first: it reassigns xAxiss, the axes and the legend that showBarCharts uses.
        initBarChart(staffBarChart)
        // Insertion order matters: the first entry gets the first color and the second entry gets
        // the second color.
        LinkedHashMap<String, List<Float>>().apply {
            clear()
            val allDataPoins: MutableList<String> = ArrayList()
            val allDataPoins1:MutableList<Float> = ArrayList()
            val allDataPoins2: MutableList<Float> = ArrayList()

            allDataPoins.clear()
            allDataPoins1.clear()
            allDataPoins2.clear()

                val a = resources.getColor(com.luck.picture.lib.R.color.blue)
                val c = resources.getColor(R.color.colorAccent)
            val colorArray = arrayOf(a, c)

            // Holds one color per series, so it must have at least as many entries as the map
            // passed to showBarCharts.
            val  b = colorArray.toList()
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
            showBarCharts(allDataPoins,this,b)
        }

    }

    /**
     * 设置柱形图数据
     * @param xValues
     * @param dataLists
     * @param colors
     */
    fun showBarCharts(xValues: List<String>, dataLists: LinkedHashMap<String, List<Float>>, colors: List<Int>) {
        // Clears touch and highlight state left over from the previous data.
        staffBarChart.resetTracking()
        val blockLists = ArrayList<IBarDataSet>()
        var colorIndex = 0
        for ((key, value) in dataLists.entries) {
            // Indexed by entry order, so colors must have at least dataLists.size entries.
            val color = colors[colorIndex]
            val blocks = ArrayList<BarEntry>()
            for (index in value.indices) {
                // Entry x is the staff index, so the same person lines up across both series
                // before grouping.
                val BlockBarEntry = BarEntry(index.toFloat(),value[index])
                blocks.add(BlockBarEntry)
            }
            // 每一个柱值
            val barServiceDataSet = BarDataSet(blocks,key)
            initBarDataSet(barServiceDataSet,color)
            blockLists.add(barServiceDataSet)
            colorIndex ++
            barServiceDataSet.valueFormatter = object : ValueFormatter() {
                // Values are printed as raw floats, so 12 shows as "12.0".
                override fun getFormattedValue(value: Float): String {
                    return value.toString()
                }
            }
        }
        // X 轴显示员工名称
        xAxiss.setValueFormatter(object : com.github.mikephil.charting.formatter.ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                // abs and modulo keep any axis value inside the name list. With 3 names, a value
                // of 4.5 maps to index 1.
                return (staffNameDataList)!![abs(value).toInt() % staffNameDataList!!.size]
            }
        })

        val barData = BarData(blockLists)
        // Grouping maths with two series: bar width 0.35, bar space 0 and group space 0.3 give
        // (0.35+0)×2+0.3 = 1.0. Each group therefore spans exactly one x unit.
        barData.barWidth = (0.7f/dataLists.size)
        // Groups start at x=0, so staff i occupies the range [i, i+1).
        barData.groupBars(0f,0.3f,0.0f)
        staffBarChart.data = barData

        xAxiss.axisMinimum = (staffNameDataList!!.size-1).toFloat()
        // The axis runs from 0 to the number of staff so that every one-unit group fits on it.
        xAxiss.axisMinimum = 0f
        xAxiss.axisMaximum = xValues.size.toFloat()
        // At most five staff groups are visible at once; the rest are reached by dragging.
        staffBarChart.setVisibleXRange(0f,5f)
        // Labels are centered because each group fills a whole unit starting at an integer.
        xAxiss.setCenterAxisLabels(true)
    }
    /**
     * initBarDataSet
     * @param barDataSet
     * @param color
     */
    private fun initBarDataSet(barDataSet : BarDataSet, color: Int) {
        barDataSet.color = color                                      // 设置柱形图颜色
        barDataSet.setFormLineWidth(1f)                               // 设置图例形状线宽
        barDataSet.setFormSize(15f)
    }

    /**
     * 初始化barChart
     * @param barChart
     */
    private fun initBarChart(barChart : BarChart) {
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
        barChart.animateX(1000,Easing.Linear)

        xAxiss = barChart.xAxis
        xAxiss.setPosition(XAxis.XAxisPosition.BOTTOM)
        // Granularity 1 keeps one label per group and avoids fractional positions.
        xAxiss.granularity = 1f                                          // 设置X轴间距大小
        leftAxis = barChart.axisLeft
        rightAxis = barChart.axisRight
        val leftAxis = barChart.axisLeft
        // Bars grow from zero so their heights compare directly.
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
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP)
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT)
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL)
        legend.setDrawInside(false)
    }

}
