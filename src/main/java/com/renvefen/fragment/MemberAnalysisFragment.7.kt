package com.renvefen.fragment

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.loopj.android.http.RequestParams
import com.renvefen.adapter.StaffListAdapter
import com.renvefen.bean.EmployeeInfoBean
import com.renvefen.bean.MemberAnalyzeBean
import com.renvefen.bean.ReturnListInfo
import com.renvefen.common.Settings
import com.renvefen.https.HttpClient
import com.renvefen.https.MyJsonHttpResponseHandler
import com.renvefen.utils.SharedPrefeneceUtils
import com.renvefen.utils.ToastUtil
import com.renvefen.views.LineChartMarkViewMember
import com.renvefen.yidongycircle.R

class MemberAnalysisFragment : BaseFragment(), View.OnClickListener, OnChartValueSelectedListener {

    private var memberChartList: List<String>? = null
    private var mContext: Activity? = null
    private var tvShopTotalNumber: TextView? = null
    private var tvShopNewNumber: TextView? = null
    private var tvCardNewNumber: TextView? = null
    private var tvCardTotalNumber: TextView? = null
    private lateinit var appletChart: LineChart
    private lateinit var appletData: LineData
    private var memberTimeList: List<String>? = null

    /**
     * "000000" stands for all assistants: it is the id of the first popup entry, and requests send
     * an empty assistant_id for it.
     */
    private var memberAnalysisId: String = "000000"


    private var popupWindowChoose: PopupWindow? = null
    // 今日会员分析的要用到的变量
    private lateinit var options1Items: MutableList<EmployeeInfoBean>
    private var staffList: RecyclerView? = null
    private lateinit var adapters: StaffListAdapter
    private lateinit var employeeData: List<EmployeeInfoBean>

    private fun setAppletChartView() {
        appletChart.setOnChartValueSelectedListener(this)
        appletChart.setDrawGridBackground(false)
        val description: Description = appletChart.description
        description.isEnabled = false
        appletChart.setDrawBorders(false)
        appletChart.xAxis.setDrawAxisLine(true)
        appletChart.xAxis.setDrawGridLines(false)
        val xAxis = appletChart.xAxis
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        if (memberTimeList?.size != 0) {
            xAxis.valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    // The x value is the entry index; the modulo wraps it into the label list, so
                    // with 7 labels an x of 8 shows label 1.
                    return memberTimeList!![(value.toInt() % memberTimeList!!.size)]
                }
            }

        }

        // A step of 1 keeps axis labels on whole indices, matching the integer x of each entry.
        xAxis.granularity = 1f// 只有granularityEnabled = true时，禁止绘制相同值

        val axisRight = appletChart.axisRight
        axisRight.isEnabled = false

        appletChart.setTouchEnabled(true)

        // enable scaling and dragging
        appletChart.setDragEnabled(true)
        appletChart.setScaleEnabled(true)
        appletChart.setPinchZoom(true)
        // The marker gets the axis formatter so its popup shows the same time label as the axis;
        // it must run after the formatter is set.
        val mv =LineChartMarkViewMember(mContext, xAxis.valueFormatter)
        mv.setChartView(appletChart)
        appletChart.marker = mv
        appletChart.setPinchZoom(true)
        val l = appletChart.legend
        l.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        l.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
        l.orientation = Legend.LegendOrientation.HORIZONTAL
        l.setDrawInside(false);

        setAppletLine()
    }

    /**
     * 给图表添加曲线图的函数
     */
    private fun setAppletLine() {
        // Clears the previous touch and highlight state before the data is replaced.
        appletChart.resetTracking()
        val yValuesList = ArrayList<ILineDataSet>()
        val ill = memberChartList //存放第一条曲线图
        val allList = arrayOf(ill)
        var xTimeList = ArrayList<String>()
        for (i in 0 until memberTimeList!!.size) {
            xTimeList.add(memberTimeList!![i])
        }
        for (i in allList.indices) {
            val values = ArrayList<Entry>()
            for (j in allList[i]!!.indices) {
                // Each point's x is its position j, so point j lines up with memberTimeList[j]
                // through the axis formatter.
                values.add(Entry(j.toString().toFloat(), allList[i]!![j].toFloat()))
            }

            var lineDataSet: LineDataSet? = null
            when (i) {
                0 -> run { lineDataSet = LineDataSet(values, "新用户数") }
            }
            lineDataSet!!.cubicIntensity = 0.2f
            lineDataSet.setDrawFilled(true)  //设置包含的范围区域填充颜色
            lineDataSet.setDrawCircles(true)  //设置有圆点

            lineDataSet.lineWidth = 2f    //设置线的宽度
            lineDataSet.circleSize = 5f   //设置小圆的大小
            // The color index wraps, so set i reuses a color once i reaches the palette size.
            val colorIdx = i % collectionColors.size
            lineDataSet.highLightColor = collectionColors[colorIdx]
            lineDataSet.color = collectionColors[colorIdx]
            lineDataSet.fillColor = collectionColors[colorIdx]

            yValuesList.add(lineDataSet)
        }
        // The whole data object is replaced, then invalidate redraws the chart.
        appletData = LineData(yValuesList)
        appletChart!!.data = appletData
        appletChart.invalidate()
    }
    //今日会员分析
    /**
     * 获取所有美容师
     */
    private fun getStaffData() {
        val params = RequestParams()
        params.put("token", SharedPrefeneceUtils.token)
        HttpClient.post(Settings.GetStaffList, params, object : MyJsonHttpResponseHandler<ReturnListInfo<EmployeeInfoBean>>(mContext) {
            override fun onSuccess(bean: ReturnListInfo<EmployeeInfoBean>?) {

                if (bean != null) {
                    if (bean.code == 0) {
                        if (bean.response.size > 0) {
                            employeeData = bean.response
                            // The list is rebuilt on each fetch, with the all-assistants entry
                            // always first. An empty response leaves it untouched and shows no
                            // popup.
                            options1Items.clear()
                            val beans = EmployeeInfoBean()
                            beans.id = "000000"
                            beans.user_name = "所有导购"
                            options1Items.add(beans)
                            for (i in 0 until employeeData.size) {
                                // Only id and user_name are carried into the popup entries.
                                val bean = EmployeeInfoBean()
                                bean.id = employeeData[i].id
                                bean.user_name = employeeData[i].user_name
                                options1Items.add(bean)
                            }


                            popWindowStaffList()
                        }
                    } else {
                        ToastUtil.showShort(mContext, bean.message)
                    }
                }
            }

            override fun onFailure() {
                ToastUtil.showShort(mContext, "当前网络较慢，请检查网路连接")
            }
        })
    }

    /**
     * 会员导购选择列表
     */
    private fun popWindowStaffList() {
        val dm = resources.displayMetrics
        //布局
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.popwindow_staff_list, null)

        popupWindowChoose = PopupWindow(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        popupWindowChoose!!.contentView = view

        popupWindowChoose?.isOutsideTouchable = true
        // Focusable lets the popup take touches and the back key; with outside touch enabled, a
        // tap outside dismisses it.
        popupWindowChoose?.isFocusable = true//设置焦点进入不触碰
        popupWindowChoose?.animationStyle = R.style.pop_animation
        // The window is dimmed while the popup is shown; the dismiss listener below restores full
        // opacity.
        bgAlpha(0.65f)
        popupWindowChoose?.showAtLocation(mContext!!.window.decorView, Gravity.CENTER, 0, 0)

        staffList = view.findViewById(R.id.staff_list)
        staffList?.layoutManager = LinearLayoutManager(mContext).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        staffList?.itemAnimator = DefaultItemAnimator()

        adapters = StaffListAdapter(
            R.layout.staff_recyclerview_list,
            options1Items
        )
        adapters.onItemClickListener = onItemClickListener

        adapters.bindToRecyclerView(staffList)


        // Without this reset, the activity would stay dimmed after the popup closes.
        popupWindowChoose!!.setOnDismissListener { bgAlpha(1f) }
    }

    /**
     * 请求获取今日会员数据
     */
    private fun setTodayCardDate() {
        val params = RequestParams()
        params.put("token", SharedPrefeneceUtils.token)
        // This request differs from setBasisShopDate only by member_type "99" and by which two
        // TextViews it fills.
        params.put("type", "9")
        params.put("member_type", "99")
        // The all-assistants choice is sent as an empty assistant_id instead of its own id.
        if (memberAnalysisId == "000000") {
            params.put("assistant_id", "")
        } else {
            params.put("assistant_id", memberAnalysisId)
        }
        HttpClient.post(Settings.MemberBaseDate, params,
            object : MyJsonHttpResponseHandler<ReturnListInfo<MemberAnalyzeBean>>(mContext) {
                override fun onSuccess(bean: ReturnListInfo<MemberAnalyzeBean>?) {
                    if (bean != null) {
                        if (bean.code == 0) {
                            // Only the first element of the response is shown; an empty list
                            // leaves the previous numbers on screen.
                            if (bean.response!!.size != 0) {
                                tvCardNewNumber?.text = bean.response!![0].new_member_number
                                tvCardTotalNumber?.text = bean.response!![0].member_total
                            }

                        } else {
                            ToastUtil.showShort(mContext, bean.message)
                        }
                    }
                }

                override fun onFailure() {
                    ToastUtil.showShort(mContext, "当前网络较慢，请检查网路连接")
                }
            })
    }

    /**
     * 会员基础数据
     */
    private fun setBasisShopDate() {
        val params = RequestParams()
        params.put("token", SharedPrefeneceUtils.token)
        params.put("type", "9")
        params.put("member_type", "")
        // Same mapping as the today request: the all-assistants id becomes an empty assistant_id.
        if (memberAnalysisId == "000000") {
            params.put("assistant_id", "")
        } else {
            params.put("assistant_id", memberAnalysisId)
        }
        HttpClient.post(Settings.MemberBaseDate, params,

            object : MyJsonHttpResponseHandler<ReturnListInfo<MemberAnalyzeBean>>(mContext) {
                override fun onSuccess(bean: ReturnListInfo<MemberAnalyzeBean>?) {
                    if (bean != null) {
                        if (bean.code == 0) {
                            if (bean.response!!.size != 0) {
                                tvShopTotalNumber?.text = bean.response!![0].member_total
                                tvShopNewNumber?.text = bean.response!![0].new_member_number
                            }
                        } else {
                            ToastUtil.showShort(mContext, bean.message)
                        }
                    }
                }

                override fun onFailure() {
                    ToastUtil.showShort(mContext, "当前网络较慢，请检查网路连接")
                }
            })
    }

    /**
     * The alpha applies to the whole activity window, not only to this fragment's views.
     */
    private fun bgAlpha(fl: Float) {
        val lp = mContext!!.window.attributes
        lp.alpha = fl
        mContext!!.window.attributes = lp
    }
}
