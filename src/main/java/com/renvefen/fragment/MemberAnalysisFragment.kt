package com.renvefen.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.renvefen.adapter.MemberAppletAdapter
import com.renvefen.adapter.MemberShopAdapter
import com.renvefen.adapter.StaffListAdapter
import com.renvefen.bean.EmployeeInfoBean
import com.renvefen.views.ColorTemplates
import com.renvefen.yidongycircle.R

/**
 * 会员分析fragment
 */
class MemberAnalysisFragment: BaseFragment(), View.OnClickListener, OnChartValueSelectedListener {

    private var mContext: Activity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // In onCreate the fragment is already attached, so activity is set here; mContext keeps it
        // for later use.
        mContext = activity

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return getView(inflater)
    }

    /**
     * 会员分析id
     */
    private var memberAnalysisId = "000000"

    /**
     * 统计中的4个选择按钮
     * 日期的变量
     */
    private var btnStartShop: TextView? = null
    private var btnEndShop: TextView? = null
    private var btnStartCard: TextView? = null
    private var btnEndCard: TextView? = null
    private var btnStartNumber: TextView? = null
    private var btnEndNumber: TextView? = null
    private var btnStartApplet: TextView? = null
    private var btnEndApplet: TextView? = null

    private var btnShop: Button? = null
    private var btnCard: Button? = null
    private var btnPublic: Button? = null
    private var btnApplet: Button? = null
    /**
     * 统计中的4个选择按钮
     * 昨天按钮
     */
    private var btnYesterdayShop: Button? = null
    private var btnYesterdayCard: Button? = null
    private var btnYesterdayPublic: Button? = null
    private var btnYesterdayApplet: Button? = null
    /**
     * 统计中的4个选择按钮
     * 最近7天按钮
     */
    private var btnSevenShop: Button? = null
    private var btnSevenCard: Button? = null
    private var btnSevenPublic: Button? = null
    private var btnSevenApplet: Button? = null
    /**
     * 统计中的4个选择按钮
     * 最近30天按钮
     */
    private var btnThirtyShop: Button? = null
    private var btnThirtyCard: Button? = null
    private var btnThirtyPublic: Button? = null
    private var btnThirtyApplet: Button? = null

    /**
     * One update label per section: shop, card, public account and applet.
     */
    private var updateShop: TextView? = null
    private var updateCard: TextView? = null
    private var updatePublic: TextView? = null
    private var updateApplet: TextView? = null

    /**
     * These charts are assigned outside construction; reading any of them before assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var cardChart: LineChart
    private lateinit var shopChart: LineChart
    private lateinit var publicChart: LineChart
    private lateinit var appletChart: LineChart

    /**
     * 不同色系的颜色
     */
    private var collectionColors = intArrayOf (
            ColorTemplates.COLLECTION_COLORS[0], ColorTemplates.COLLECTION_COLORS[1],
            ColorTemplates.COLLECTION_COLORS[2], ColorTemplates.COLLECTION_COLORS[3],
            ColorTemplates.COLLECTION_COLORS[4], ColorTemplates.COLLECTION_COLORS[5],
            ColorTemplates.COLLECTION_COLORS[6], ColorTemplates.COLLECTION_COLORS[7]
    )
    /**
     * 各折线图的数据
     */
    private var shopData: LineData? = null
    private var cardData: LineData? = null
    private var publicData: LineData? = null
    private var appletData: LineData? = null

    private var inflater: LayoutInflater? = null
    private var popupWindowChoose: PopupWindow? = null
    private var shopMemberLayout: View? = null
    private var cardMemberLayout: View? = null
    private var publicNumberLayout: View? = null
    private var appletFanLayout: View? = null

    private var shopRecyclerView: RecyclerView? = null
    private var cardRecyclerView: RecyclerView? = null
    private var publicRecyclerView: RecyclerView? = null
    private var appletRecyclerView: RecyclerView? = null
    private var memberTimeList: List<String>? = null

    private var tvShopGuide: TextView? = null
    private var tvCardGuide: TextView? = null
    private var staffList: RecyclerView? = null
    private var adapters: StaffListAdapter? = null

    /**
     * 珠宝店面会员记录数据
     */
    private var memberShopAdapter: MemberShopAdapter? = null
    /**
     * 珠宝刷卡会员记录数据
     */
    private var memberCardAdapter: MemberShopAdapter? = null
    /**
     * 公众号会员记录数据
     */
    private var memberPublicAdapter: MemberShopAdapter? = null
    /**
     * 小程序粉丝记录数据
     */
    private var memberAppletAdapter: MemberAppletAdapter? = null

    private var tvShopTotalNumber: TextView? = null
    private var tvShopNewNumber: TextView? = null
    private var tvCardTotalNumber: TextView? = null
    private var tvCardNewNumber: TextView? = null
    private var tvPublicTotalNumber: TextView? = null
    private var tvPublicNewNumber: TextView? = null
    private var tvAppletTotalNumber: TextView? = null
    private var tvAppletNewNumber: TextView? = null
    private var tvAppletAccessNumber: TextView? = null

    /**
     * 珠宝店面会员数据
     */
    private var memberShopTimeList: List<String>? = null
    private var memberShopDateList: List<String>? = null

    /**
     * 珠宝刷卡会员数据
     */
    private var memberCardTimeList: List<String>? = null
    private var memberCardDateList: List<String>? = null

    /**
     * 公众号会员数据
     */
    private var memberPublicTimeList: List<String>? = null
    private var memberPublicDateList: List<String>? = null

    /**
     * 小程序数据
     */
    private var memberChartList: List<String>? = null

    /**
     * Each section keeps its time list and number list as separate lists, one pair per chart.
     */
    private var shopTimeDataList: List<String>? = null
    private var shopNumberDataList: List<String>? = null

    private var cardTimeDataList: List<String>? = null
    private var cardNumberDataList: List<String>? = null

    private var publicTimeDataList: List<String>? = null
    private var publicNumberDataList: List<String>? = null

    private var appletTimeDataList: List<String>? = null
    private var appletNumberDataList: List<String>? = null

    /**
     * Same rule as the charts: reading either list before it is assigned throws.
     */
    private lateinit var employeeData: List<EmployeeInfoBean>
    private lateinit var options1Items: List<EmployeeInfoBean>

    /**
     * 员工列表点击事件
     */
    private var onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
        // Name and id are read from the row views currently laid out at position i, not from the
        // adapter data, so that row must be on screen. If findViewByPosition finds nothing, both
        // strings below become the text "null".
        override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, i: Int) {
            val layoutManager = staffList?.layoutManager
            val view = layoutManager?.findViewByPosition(i) ?: null
            val staffName = view?.findViewById<TextView>(R.id.staffName)

            val staffNameStr = staffName?.text.toString()
            val staffId = view?.findViewById<TextView>(R.id.staffId)?.text    // 员工id
            val staffIdStr = staffId.toString()
            // Stored before the two reloads below run, so anything they read from memberAnalysisId
            // sees the newly chosen staff id.
            memberAnalysisId = staffIdStr
            // The shop and card sections both show the same chosen staff name.
            tvShopGuide?.text = staffNameStr
            tvCardGuide?.text = staffNameStr
            // The chooser popup closes before the shop and card data are reloaded.
            popupWindowChoose?.dismiss()
            /**
             * 珠宝会员列表店面重新初始化数据
             */
            setBasisShopDate()
            /**
             * 珠宝会员列表刷卡重新初始化数据
             */
            setTodayCardDate()


        }
    }



}
