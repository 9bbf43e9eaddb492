/*
 * Serves as a merchant home screen. Building the view wires nine image buttons to one click
 * handler and shows the stored shop name. Each resume posts two requests: one fills a scrolling
 * notice strip and one updates an order-count badge. The count is kept in orderNumStr and passed
 * on when the order screen opens. Seven buttons open an activity behind a fast-double-click guard.
 * The scan-to-collect and write-off buttons are gated by stored permission flags instead, and
 * write-off also needs camera and storage runtime permissions before it asks how many items to
 * write off.
 */
package com.renvefen.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.loopj.android.http.RequestParams
import com.marquee.dingrui.marqueeviewlib.MarqueeView
import com.renvefen.bean.AnnouncementInfoBean
import com.renvefen.bean.ReturnObjectInfo
import com.renvefen.bean.TitleBean
import com.renvefen.common.Settings
import com.renvefen.https.HttpClient
import com.renvefen.https.MyJsonHttpResponseHandler
import com.renvefen.utils.ButtonUtils
import com.renvefen.utils.SharedPrefeneceUtils
import com.renvefen.utils.ToastUtil
import com.renvefen.yidongycircle.CreateLiveRoomActivity
import com.renvefen.yidongycircle.CrossIndustryInvestmentActivity
import com.renvefen.yidongycircle.EventManagementActivity
import com.renvefen.yidongycircle.MerchandiseManagementActivity
import com.renvefen.yidongycircle.MessageListActivity
import com.renvefen.yidongycircle.OrderManagementActivity
import com.renvefen.yidongycircle.PrecisionMarketingActivity
import com.renvefen.yidongycircle.R
import com.renvefen.yidongycircle.ScanCodeActivity
import com.renvefen.yidongycircle.SweepCodeCollectionActivity

class HomePageFragment : BaseFragment(), View.OnClickListener {
    private var views: View? = null
    /**
     * Request code sent with the camera and storage permission request. The system reports that
     * request's result back to this fragment under the same value.
     */
    private val REQUEST_PERMISSION_CODE = 101
    private var scanCode: ImageView? = null//扫码
    private var btnEventManagement: ImageView? = null//活动管理
    private var btnCrossIndustryInvestment: ImageView? = null//异业管理
    private var btnMerchandiseManagement: ImageView? = null//商品管理
    private var btnOrderManagement: ImageView? = null//订单管理
    private var btnPrecisionMarketing: ImageView? = null//精准营销
    /**
     * Host activity, captured in onCreate. It is the context for requests, toasts, intents,
     * dialogs and permission checks, and it is null before onCreate runs.
     */
    private var mContext: Activity? = null

    private var inflater: LayoutInflater? = null

    //跑马灯
    private var viewFlipper: MarqueeView? = null

    private var btnMessageList: ImageView? = null
    private var tv_show: TextView? = null
    private var tvHomeTitle: TextView? = null

    //核销
    private var btnScanCode: ImageView? = null

    /**
     * Titles taken from titleList with null titles skipped. This is the list the marquee displays.
     */
    private lateinit var announcementList: MutableList<String> //跑马灯公告列表
    /**
     * Latest notice objects from the server, replaced as a whole on each successful notice fetch.
     */
    private lateinit var titleList: List<TitleBean> //跑马灯公告对象列表
    /**
     * Last order count from the server, kept as text and forwarded to the order screen. It stays
     * null until a count request succeeds.
     */
    private var orderNumStr: String? = null
    /**
     * Badge that shows the order count. It is hidden when the count is "0".
     */
    private var orderMessageNumber: Button? = null
    private var liveBtn: ImageView? = null//直播间

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return getView(inflater)
    }

    /**
     * 初始化页面
     * @param inflater
     */
    private fun getView(inflater: LayoutInflater): View {
        this.inflater = inflater;


        views = inflater.inflate(R.layout.home_page_fragment, null)
        scanCode = views!!.findViewById(R.id.code_scan)
        btnEventManagement = views!!.findViewById(R.id.activity_btn)
        btnCrossIndustryInvestment = views!!.findViewById(R.id.investment_btn)
        btnMerchandiseManagement = views!!.findViewById(R.id.commodity_btn)
        btnOrderManagement = views!!.findViewById(R.id.order_btn)
        btnPrecisionMarketing = views!!.findViewById(R.id.marketing_btn)
        btnMessageList = views!!.findViewById(R.id.btnMessageList)
        viewFlipper = views!!.findViewById(R.id.viewFlipper)
        btnScanCode = views!!.findViewById(R.id.code_write_off)
        tvHomeTitle = views!!.findViewById(R.id.home_title)
        orderMessageNumber = views!!.findViewById(R.id.order_message)
        liveBtn = views!!.findViewById(R.id.liveBtn)

        // Initialized here, before onResume issues the requests whose callbacks read them. Reading
        // these lateinit fields earlier would throw.
        titleList = mutableListOf()
        announcementList = mutableListOf()

        scanCode?.setOnClickListener(this)
        btnEventManagement?.setOnClickListener(this)
        btnCrossIndustryInvestment?.setOnClickListener(this)
        btnMerchandiseManagement?.setOnClickListener(this)
        btnOrderManagement?.setOnClickListener(this)
        btnPrecisionMarketing?.setOnClickListener(this)
        btnMessageList?.setOnClickListener(this)
        btnScanCode?.setOnClickListener(this)
        liveBtn?.setOnClickListener(this)
        // Title text comes from the stored shop name, read once when the view is built.
        tvHomeTitle?.setText(SharedPrefeneceUtils.shopName)


        return views!!;
    }

    /**
     * 刷新订单消息数
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Both branches refresh the count, so every visibility change, whether shown or hidden,
        // posts a new count request.
        if (isVisibleToUser) {
            getOrderNumber()
        } else {
            getOrderNumber()
        }
    }

    override fun onResume() {
        super.onResume()
        // Both requests run on every resume, so coming back from a child screen such as order
        // management refreshes the notices and the badge.
        getNoticeList()
        getOrderNumber()
    }

    /**
     * 查询订单消息
     */
    private fun getOrderNumber() {
        // Posts the stored shop id. A failure or a null result leaves the badge and orderNumStr
        // unchanged, and a non-zero code only shows the server's message.
        val params: RequestParams = RequestParams()
        params.put("shop_id", SharedPrefeneceUtils.shopId)
        HttpClient.post(Settings.AddOrderNumber, params,
            object : MyJsonHttpResponseHandler<ReturnObjectInfo<AnnouncementInfoBean>>(mContext) {
                override fun onFailure() {
                }

                @SuppressLint("SetTextI18n")
                override fun onSuccess(result: ReturnObjectInfo<AnnouncementInfoBean>?) {
                    if (result != null) {
                        if (result.code == 0) {
                            // The count arrives as a string and is compared as text. "0" hides the
                            // badge; any other value, e.g. "12", is shown as it stands. In both
                            // cases the value is kept for the order screen.
                            if (result.response.number == "0") {
                                orderMessageNumber?.setVisibility(View.GONE)
                                orderNumStr = result.response.number;
                            } else {
                                orderMessageNumber?.setVisibility(View.VISIBLE)
                                orderMessageNumber?.setText(result.response.number)
                                orderNumStr = result.response.number;
                            }
                        } else {
                            ToastUtil.showShort(mContext, result.message)
                        }
                    }

                }
            })
    }

    /**
     * 初始化跑马灯
     */
    private fun getNoticeList() {
        // Posts the stored token. Only code 0 changes state; a failure, a null result or any other
        // code leaves the current marquee as it is.
        val params: RequestParams = RequestParams()
        params.put("token", SharedPrefeneceUtils.token)
        HttpClient.post(Settings.GetNoticeList, params,
            object : MyJsonHttpResponseHandler<ReturnObjectInfo<AnnouncementInfoBean>>(mContext) {
                override fun onFailure() {
                }

                override fun onSuccess(result: ReturnObjectInfo<AnnouncementInfoBean>?) {
                    if (result != null) {
                        if (result.code == 0) {
                            // The !! throws if the server sends code 0 without a list.
                            titleList = result.response.list!!
                            // Cleared before the refill so titles do not pile up across resumes.
                            // Example: notices with titles A, null, B give the list A, B.
                            announcementList.clear()
                            if (titleList.size != 0) {
                                for (i in titleList.indices) {
                                    val title = titleList.get(i).title
                                    if (title != null) {
                                        announcementList.add(title)
                                    }
                                }
                            }

                            // When no usable titles remain, the marquee is not touched and keeps
                            // whatever it showed before.
                            if (announcementList.size != 0) {
                                setTitleCarousel()
                            }
                        } else {
                            ToastUtil.showShort(mContext, result.message)
                        }
                    }

                }
            })
    }

    /**
     * 跑马灯
     */
    private fun setTitleCarousel() {

        // Hands the shared announcementList to the marquee, sets its spacing, speed, colour and
        // size, and then keeps it rolling. It is only called with a non-empty list.
        viewFlipper?.setContent(announcementList);
        viewFlipper?.setTextDistance(50);
        viewFlipper?.setTextSpeed(2.5f);
        viewFlipper?.setTextColor(com.luck.picture.lib.R.color.black);
        viewFlipper?.setTextSize(17f);
        viewFlipper?.continueRoll()
    }

    /**
     * 点击
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.code_scan -> {
                // The !! throws if the scan-cash flag was never stored, and false shows a
                // no-permission toast. Unlike the navigation buttons below, this one has no
                // double-click guard.
                val isScanCash = SharedPrefeneceUtils.scanCash
                //扫码收银(可操作)
                if (isScanCash!!) {
                    val intent = Intent(mContext, SweepCodeCollectionActivity::class.java)
                    startActivity(intent)
                } else {
                    ToastUtil.showShort(mContext, "暂无权限")
                }
            }
            // This and the following navigation branches skip starting the activity whenever
            // ButtonUtils.isFastDoubleClick() returns true.
            R.id.activity_btn -> {
                //活动管理
                if (!ButtonUtils.isFastDoubleClick()) {
                    val intent = Intent(mContext, EventManagementActivity::class.java)
                    startActivity(intent)
                }

            }
            R.id.investment_btn -> {
                //异业管理
                if (!ButtonUtils.isFastDoubleClick()) {
                    val intent = Intent(mContext, CrossIndustryInvestmentActivity::class.java)
                    startActivity(intent)
                }
            }
            R.id.commodity_btn -> {
                //商品管理
                if (!ButtonUtils.isFastDoubleClick()) {
                    val intent = Intent(mContext, MerchandiseManagementActivity::class.java)
                    startActivity(intent)
                }
            }
            R.id.order_btn -> {
                //订单管理
                if (!ButtonUtils.isFastDoubleClick()) {
                    val intent = Intent(mContext, OrderManagementActivity::class.java)
                    // orderNumStr is still null if no count request has succeeded yet. The flag
                    // value "2" is the same string the write-off branch passes to the scanner.
                    intent.putExtra("orderNum", orderNumStr)
                    intent.putExtra("flag", "2")
                    startActivity(intent)
                }
            }
            R.id.marketing_btn -> {
                //精准营销
                if (!ButtonUtils.isFastDoubleClick()) {
                    val intent = Intent(mContext, PrecisionMarketingActivity::class.java)
                    startActivity(intent)
                }
            }
            R.id.btnMessageList -> {
                //消息
                if (!ButtonUtils.isFastDoubleClick()) {
                    val intent = Intent(mContext, MessageListActivity::class.java)
                    startActivity(intent)
                }
            }
            R.id.liveBtn -> {
                //直播间
                if (!ButtonUtils.isFastDoubleClick()) {
                    val intent = Intent(mContext, CreateLiveRoomActivity::class.java)
                    startActivity(intent)
                }
            }

            R.id.code_write_off -> {
                // Same gate as scan-to-collect: a null flag throws at !!, and false shows a
                // no-permission toast.
                val isScanWrite = SharedPrefeneceUtils.scanWrite
                //核销(可操作)
                if (isScanWrite!!) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        //如果没有授权，则请求授权
                        if (!checkPermission()) {
                            requestPermissions()
                        } else {
                            // The number input class gives a digit keyboard. The field goes into
                            // the dialog, and the keyboard is requested for it right away.
                            val inputServer = EditText(mContext)
                            inputServer.setInputType(InputType.TYPE_CLASS_NUMBER)
                            showInput(inputServer)
                            val builder = AlertDialog.Builder(mContext)
                            builder.setTitle("请输入核销张数").setView(inputServer).setNegativeButton("取消", null)
                            builder.setPositiveButton("确定", object : DialogInterface.OnClickListener {
                                override fun onClick(di: DialogInterface?, i: Int) {
                                    // Empty text asks for input and "0" is rejected. Any other
                                    // value, e.g. "3", is parsed only for that check and is then
                                    // passed on as the original string in offset_number.
                                    if (inputServer.getText().toString().length > 0) {
                                        val number = inputServer.getText().toString().toInt()
                                        if (number == 0) {
                                            ToastUtil.showShort(mContext, "核销张数必须大于0")
                                        } else {
                                            //扫描二维码/条码
                                            val intent = Intent(mContext, ScanCodeActivity::class.java)
                                            intent.putExtra("flag", "2")
                                            intent.putExtra("offset_number", inputServer.getText().toString())
                                            startActivity(intent)
                                        }
                                    } else {
                                        ToastUtil.showShort(mContext, "请输入核销张数")
                                    }

                                }
                            })
                            builder.show()
                        }
                    }
                } else {
                    ToastUtil.showShort(mContext, "暂无权限")
                }
            }

        }
    }

    /**
     * 弹出框输入
     */
    fun showInput(et: EditText) {
        // The field is made focusable and focused before the input method is asked to show the
        // keyboard, because showSoftInput targets the view that should receive input.
        et.setFocusable(true)
        et.setFocusableInTouchMode(true)
        et.requestFocus()
        val inputManager = mContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.showSoftInput(et, 0)
    }

    /**
     * Android 6.0 之前（不包括6.0）
     * 必须在清单文件中声明权限
     * 但是Android 6.0之后需要使用动态权限申请
     */
    private fun requestPermissions() {
        //1 请求权限
        requestPermissions(arrayOf<String>(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
            REQUEST_PERMISSION_CODE)
    }

    /**
     * 2 检查权限是否获得了授权
     * @return
     */
    private fun checkPermission(): Boolean {
        // Returns true only when both camera and storage are granted. A null mContext counts as
        // not granted for each check.
        val permissionCameraState =
            (mContext != null && ContextCompat.checkSelfPermission(mContext!!, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
        val permissionRWState = (mContext != null && ContextCompat.checkSelfPermission(mContext!!,
            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
        return permissionCameraState && permissionRWState
    }

    /**
     * Only delegates to the base class.
     */
    override fun onStop() {
        super.onStop()
    }
}
