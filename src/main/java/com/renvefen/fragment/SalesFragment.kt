package com.renvefen.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.renvefen.adapter.CollectionDataAdapter
import com.renvefen.adapter.CollectionTypeTodayAdapter
import com.renvefen.adapter.StaffListAdapter
import com.renvefen.adapter.StoreAnalysisAdapter
import com.renvefen.bean.CollectionAnalysisBean
import com.renvefen.bean.CollectionTypeBean
import com.renvefen.bean.EmployeeInfoBean
import com.renvefen.views.ColorTemplates
import com.renvefen.yidongycircle.R

class SalesFragment : BaseFragment(), OnChartValueSelectedListener, View.OnClickListener {
    private lateinit var chart: LineChart
    private lateinit var xAxiss: XAxis
    private var leftAxis: YAxis? = null
    private var rightAxis: YAxis? = null
    private var legend: Legend? = null
    private var data: LineData? = null
    private var mContext: Activity? = null
    private var inflater: LayoutInflater? = null
    private lateinit var titleView: View
    private var collectionAnalysis: View? = null
    private var employeeAnalysis: View? = null
    private var storeAnalysis: View? = null
    private lateinit var collectionLineChart: LineChart
    private lateinit var collectionTypeList: MutableList<CollectionTypeBean?>
    private var collectionData: LineData? = null
    private var todayTypeRecycler: RecyclerView? = null
    private lateinit var adaper: CollectionTypeTodayAdapter
    /**
     * This takes the first three entries, so VORDIPLOM_COLORS must hold at least three colors.
     */
    private val mColors = intArrayOf(
        ColorTemplates.VORDIPLOM_COLORS[0],
        ColorTemplates.VORDIPLOM_COLORS[1],
        ColorTemplates.VORDIPLOM_COLORS[2]
    )
    /**
     * copyOf(8) fixes the array at eight entries. A longer source is cut to its first eight
     * colors, and a shorter one is padded with 0.
     */
    private var collectionColors = ColorTemplates.COLLECTION_COLORS.copyOf(8)

    //店铺
    private var btnSevenShop: Button? = null
    private var btnYesterdayShop: Button? = null
    private var btnStartTimeShop: TextView? = null
    private var btnEndTimeShope: TextView? = null
    private var btnThirtyShop: Button? = null
    private var tvShopUpdateData: TextView? = null
    private var tvShopTotalNumber: TextView? = null
    private var tvShopTotalMoney: TextView? = null
    private var tvShopTodayNumber: TextView? = null
    private var tvShopTodayMoney: TextView? = null
    private var btnStore: Button? = null
    private var tvShopStaffName: TextView? = null

    //员工
    private var btnSevenStaff: Button? = null
    private var btnYesterdayStaff: Button? = null
    private var btnStartTimeStaff: TextView? = null
    private var btnEndTimeStaff: TextView? = null
    private var btnThirtyStaff: Button? = null
    private var tvStaffUpdateData: TextView? = null
    private var tvEmployeeTotalNumber: TextView? = null
    private var tvEmployeeTotalMoney: TextView? = null
    private var tvEmployeeTodayNumber: TextView? = null
    private var tvEmployeeTodayMoney: TextView? = null
    private var btnEmployee: Button? = null
    private var tvStaffName: TextView? = null

    //收款
    private var btnYesterdayReceipt: Button? = null
    private var btnSevenReceipt: Button? = null
    private var btnThirtyReceipt: Button? = null
    private var btnStartTimeReceipt: TextView? = null
    private var btnEndTimeReceipt: TextView? = null
    private var btnCollection: Button? = null
    private var tvCollectionName: TextView? = null
    private var tvCollectionUpdateData: TextView? = null
    private var titleList: ArrayList<String?>? = null
    private var titleLinearLayout: LinearLayout? = null
    private var popupWindowChoose: PopupWindow? = null
    //店铺分析、员工分析、收款分析所选员工id
    private var id = "000000"
    private var staffAnalysisId = "000000"
    private var collectionStaffId = "000000"
    /**
     * This records which page opened the employee popup and starts on the store page.
     */
    private var flagStr = "1"
    private var isBoolean = true
    private var collectionTimeDateList: List<String?>? = null
    private lateinit var  employeeData : MutableList<EmployeeInfoBean?>
    private var memberTimeDateList: List<String?>? = null
    private var memberMoneyDateList: List<String?>? = null
    private var memberNumberDateList: List<String?>? = null
    private var shopListData: List<String?>? = null
    private var shopListNumber: List<String?>? = null
    private var shopListMoney: List<String?>? = null
    private var shopRecyclerView: RecyclerView? = null
    private var shopAdapter: StoreAnalysisAdapter? = null
    private var staffSalesChartDataList: List<Float>? = null
    private var staffSalesNumberDataList: List<Float>? = null
    private var backCardDataList: List<String?>? = null
    private var alipayDataList: List<String?>? = null
    private var weixinDataList: List<String?>? = null
    private var scoreDataList: List<String?>? = null
    private var couponDataList: List<String?>? = null
    private var balanceDataList: List<String?>? = null
    private var unionpayDataList: List<String?>? = null
    private var cashDataList: List<String?>? = null
    private lateinit var staffBarChart: BarChart
    private lateinit var staffLineChart: LineChart
    private var staffData: LineData? = null
    private var collectionDataRecyclerView: RecyclerView? = null
    private var collectionTypeDataList: List<CollectionAnalysisBean?>? = null
    private var collectionTypeAdapter: CollectionDataAdapter? = null
    private var staffNameDataList: List<String?>? = null
    private var staffRecyclerView: RecyclerView? = null
    private var adapters: StaffListAdapter? = null
    private var staffList: RecyclerView? = null
    private var name: String? = null
    private var ids: String? = null
    private var flagDateStr = "1"
    private lateinit var options1Items : MutableList<EmployeeInfoBean?>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host activity is kept in a field here so later code can use it without calling
        // activity again.
        mContext = activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout comes from getView(inflater). The container and savedInstanceState are not
        // passed to it.
        return getView(inflater)
    }

    // 选择员工后按当前分析页（flagStr）刷新对应数据
    private var onItemClickListener: BaseQuickAdapter.OnItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
        val mRecyclerView = staffList
        val layoutManager = mRecyclerView?.layoutManager
        val inflaterView = when {
            // findViewByPosition returns a view only for rows that are currently laid out. If no
            // view is found, or the list or its layout manager is null, the name and id are built
            // from a null view.
            mRecyclerView != null && layoutManager != null -> layoutManager.findViewByPosition(position)
            else -> null
        }
        // The name and id are read from the row's TextViews, not from the adapter's data.
        name = "${inflaterView?.findViewById<TextView>(R.id.staffName)?.text}"
        ids = "${inflaterView?.findViewById<TextView>(R.id.staffId)?.text}"
        // The popup is closed before the chosen page is refreshed.
        popupWindowChoose?.dismiss()
        // flagStr chooses which analysis page receives the picked employee: "1" is the store page,
        // "2" the staff page and "3" the collection page. Any other value only closes the popup.
        when (flagStr) {
            "1" -> {
                tvShopStaffName?.text = name
                // The id is stored for the store page only, so the staff and collection pages keep
                // their own selections.
                id = "$ids"
                setStoreData()
                getShopDataList()
            }
            "2" -> {
                tvStaffName?.text = name
                staffAnalysisId = "$ids"
                setStaffData()
                getStaffDataList()
            }
            "3" -> {
                tvCollectionName?.text = name
                collectionStaffId = "$ids"
                setReceiptData()
                getCollectionAnalysis()
            }
        }
    }

}
