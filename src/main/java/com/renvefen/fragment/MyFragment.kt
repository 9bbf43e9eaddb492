/*
 * Shows the signed-in user's name, shop phone and app version, and sends taps on its tiles to
 * other screens, to call-confirmation dialogs or to a WeChat share popup. For a shop owner with no
 * saved address while the isLocation preference is set, it asks for confirmation and then starts
 * the Baidu location service. The first accepted fix is converted from Baidu coordinates with the
 * AMap converter and posted to the server, and a successful reply saves the address and
 * coordinates in SharedPrefeneceUtils. Loading waits for both isInit (true from onCreateView until
 * onDestroyView) and userVisibleHint. The applet image URL fetched while the view is built decides
 * whether sharing is offered.
 */
package com.renvefen.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.amap.api.location.CoordinateConverter
import com.amap.api.location.DPoint
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.loopj.android.http.RequestParams
import com.mob.tools.utils.DeviceHelper
import com.tencent.bugly.Bugly
import com.renvefen.bean.ReturnObjectInfo
import com.renvefen.common.Settings
import com.renvefen.https.HttpClient
import com.renvefen.https.MyJsonHttpResponseHandler
import com.renvefen.service.LocationService
import com.renvefen.utils.ButtonUtils
import com.renvefen.utils.PackageUtils
import com.renvefen.utils.SharedPrefeneceUtils
import com.renvefen.utils.ToastUtil
import com.renvefen.yidongycircle.ClerkCodeActivity
import com.renvefen.yidongycircle.MemberCodeActivity
import com.renvefen.yidongycircle.MyApplication
import com.renvefen.yidongycircle.R
import com.renvefen.yidongycircle.ReceiptQRCodeActivity
import com.renvefen.yidongycircle.StaffCenterActivity
import com.renvefen.yidongycircle.StoreSettingActivity
import com.renvefen.yidongycircle.SystemSettingsActivity

import java.util.HashMap

class MyFragment : BaseFragment(), View.OnClickListener {

    private val TAG = "MyFragment"

    /**
     * Captured from activity in onCreate and used as the Context for dialogs, intents and toasts,
     * and as the window that bgAlpha dims; it is null before onCreate.
     */
    var mContext: Activity? = null

    private var btnStaffCenter: ConstraintLayout? = null    // 员工中心
    private var btnReceiptQRCode: ConstraintLayout? = null  // 收款二维码
    private var btnSet: ImageView? = null                  // 设置
    private var shareBtn: ConstraintLayout? = null           // 小程序分享
    private var name: TextView? = null                       // 姓名
    private var phone: TextView? = null                      // 手机号
    private var versionText: TextView? = null                // 版本号
    private var btnLocation: ImageView? = null               // 上传定位
    private var sharePopupWindow: PopupWindow? = null        // 分享弹窗
    private var locationPopupWindow: PopupWindow? = null     // 地址弹窗
    private var locationService: LocationService? = null
    /**
     * Holds the platform picked most recently in the share popup; it is replaced on every share
     * tap.
     */
    var platform: Platform? = null
    /**
     * A single ShareParams object reused for every share, so any field that setSharePlatform does
     * not overwrite keeps the value from the previous share.
     */
    var sharePlatform = Platform.ShareParams()            //分享参数设置
    var listener: MyShareListener = MyShareListener()
    private var inflater: LayoutInflater? = null

    private var btnPhone: ConstraintLayout? = null           // 呼叫客服
    private var tvPhoneNumber: TextView? = null              // 电话号码
    private var storeSetBtn: ConstraintLayout? = null        // 门店设置按钮
    /**
     * True only while the view exists; setUserVisibleHint can arrive before onCreateView, and this
     * flag stops lazyLoad from running that early.
     */
    private var isInit: Boolean = false
    /**
     * Stays null until getImageUrl gets a non-empty response; the share tile and showDialog both
     * check it before offering WeChat sharing.
     */
    private var appletImageUrl: String? = null          // 微信小程序url

    /**
     * These lateinit views are assigned in getView; touching them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var memberCodeBtn: ConstraintLayout        // 会员码
    private lateinit var clerkCodeBtn: ConstraintLayout         // 店员码

    private lateinit var helpPhoneBtn: ConstraintLayout            // 帮助电话


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before onCreateView, so getView can already use mContext for the version name and
        // the image request.
        mContext = activity

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // isInit must be set before isCanLoadData runs, or the check would return early; lazyLoad
        // may show its dialog before the view is returned, because the dialog attaches to the
        // activity rather than to this view.
        isInit = true
        isCanLoadData()
        return getView(inflater)
    }

    /**
     * Called from onCreateView and from every visibility change, so lazyLoad runs only once the
     * view exists and the page is visible, whichever of the two happens last.
     */
    private fun isCanLoadData() {
        if (!isInit) {
            return
        }
        if (userVisibleHint) {
            lazyLoad()
        }
    }


    private fun lazyLoad() {
        // The prompt appears only when the owner flag is "1", no address has been saved yet and
        // isLocation is true; the !! throws if isLocation was never stored.
        if (SharedPrefeneceUtils.isShopOwner == "1") {  //判断是否是门店店长
            if (SharedPrefeneceUtils.address == "" && SharedPrefeneceUtils.isLocation!!) {
                val myApplication = DeviceHelper.getApplication() as MyApplication
                locationService = myApplication.locationService
                // Every call that passes the checks registers mListener again before asking; the
                // service itself is started only from the dialog's OK button.
                locationService!!.registerListener(mListener)
                getLocationInformation()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the flag keeps later visibility changes from calling lazyLoad after the view
        // has been destroyed.
        isInit = false
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // Re-checks on every change of the hint, so the location prompt can appear each time the
        // page becomes visible while the conditions in lazyLoad still hold.
        isCanLoadData()
    }

    private fun getView(inflater: LayoutInflater): View {
        this.inflater = inflater
        // Inflated with a null parent, so the root layout's own layout parameters are not applied
        // to a container.
        val view = inflater.inflate(R.layout.my_fragment, null)
        storeSetBtn = view.findViewById(R.id.store_setup_layout)
        btnReceiptQRCode = view.findViewById(R.id.qr_code_layout)
        btnSet = view.findViewById(R.id.set_btn)
        btnStaffCenter = view.findViewById(R.id.employee_center_layout)
        shareBtn = view.findViewById(R.id.share_layout)
        name = view.findViewById(R.id.tv_name)
        phone = view.findViewById(R.id.tv_phone)
        versionText = view.findViewById(R.id.version_text)
        btnPhone = view.findViewById(R.id.phone_layout)
        tvPhoneNumber = view.findViewById(R.id.phoneNumber)
        memberCodeBtn = view.findViewById(R.id.store_members_code)
        clerkCodeBtn = view.findViewById(R.id.clerk_collection_code)
        helpPhoneBtn = view.findViewById(R.id.help_layout_btn)
        // Name and shop phone are read from preferences once, when the view is built; later
        // changes show only after the view is rebuilt.
        name?.text = SharedPrefeneceUtils.userName
        phone?.text = SharedPrefeneceUtils.shopPhone
        btnLocation = view.findViewById(R.id.phoneLocation)

        versionText?.text = "版本号：${PackageUtils.getVersionName(mContext)}"

        storeSetBtn?.setOnClickListener(this)
        memberCodeBtn.setOnClickListener(this)
        btnReceiptQRCode?.setOnClickListener(this)
        btnSet?.setOnClickListener(this)
        btnStaffCenter?.setOnClickListener(this)
        shareBtn?.setOnClickListener(this)
        btnLocation?.setOnClickListener(this)
        btnPhone?.setOnClickListener(this)
        clerkCodeBtn.setOnClickListener(this)
        helpPhoneBtn.setOnClickListener(this)

        // Starts the image request each time the view is created; until it answers, appletImageUrl
        // keeps its earlier value, which is null the first time.
        getImageUrl()

        return view
    }


    override fun onResume() {
        super.onResume()
    }

    /**
     * 获取定位信息
     */
    private fun getLocationInformation() {
        // The dialog cannot be dismissed by back or by touching outside, so the user must choose;
        // choosing cancel sets isLocation to false, which stops lazyLoad from asking again until
        // the location button sets it back to true.
        val alertBuilder = AlertDialog.Builder(mContext)
        alertBuilder.setTitle("提示")
        alertBuilder.setMessage("确认是否在门店内，并上传门店定位！")
        alertBuilder.setNegativeButton(android.R.string.cancel) { dialogInterface, _ ->
            SharedPrefeneceUtils.isLocation = false
            locationService!!.stop()
            dialogInterface.dismiss()
        }
        alertBuilder.setPositiveButton(android.R.string.ok) { dialogInterface, _ ->
            locationService!!.start()
            dialogInterface.dismiss()
        }
        val addRecordDialog = alertBuilder.create()
        addRecordDialog.setCanceledOnTouchOutside(false)
        addRecordDialog.setCancelable(false)
        addRecordDialog.show()
    }

    /**
     * 定位接口回调
     */
    private val mListener = object : BDAbstractLocationListener() {
        /**
         * 接收位置点信息
         *
         * @param location 当前位置定位信息
         */
        override fun onReceiveLocation(location: BDLocation) {
            // A located fix clears isLocation in logMsg, so only the first one is uploaded.
            // Diagnostic callbacks and failed fixes leave it set.
            if (SharedPrefeneceUtils.isLocation!!) {
                // Only these three location types are handled; error results fall through without
                // touching isLocation, so a later successful fix can still be uploaded.
                if (location.locType == BDLocation.TypeGpsLocation || location.locType == BDLocation.TypeNetWorkLocation
                        || location.locType == BDLocation.TypeOffLineLocation) {
                    val sb = StringBuffer(256)
                    val sbLatitude = StringBuffer(256)
                    val sbLongitude = StringBuffer(256)
                    // The address text is addrStr followed directly by locationDescribe with no
                    // separator, e.g. "A Road 1" and "near B" give "A Road 1near B".
                    sb.append(location.addrStr) //获取详细地址信息
                            .append(location.locationDescribe)
                    sbLatitude.append(location.latitude)//纬度信息
                    sbLongitude.append(location.longitude)//经度信息
                    if (location.poiList != null && !location.poiList.isEmpty()) {
                        var i = 0
                        val l = location.poiList.size

                        while (i < l) {
                            i++
                        }
                    }
                    // Tag 1 marks a real fix, so logMsg converts and uploads this text.
                    logMsg(sb.toString(), sbLatitude.toString(), sbLongitude.toString(), 1) //定位纬度、精度
                }
            }

        }

        override fun onConnectHotSpotMessage(s: String, i: Int) {
            super.onConnectHotSpotMessage(s, i)
        }

        /**
         * 回调定位诊断信息，开发者可以根据相关信息解决定位遇到的一些问题
         * @param locType 当前定位类型
         * @param diagnosticType 诊断类型（1~9）
         * @param diagnosticMessage 具体的诊断信息释义
         */
        override fun onLocDiagnosticMessage(locType: Int, diagnosticType: Int, diagnosticMessage: String) {
            super.onLocDiagnosticMessage(locType, diagnosticType, diagnosticMessage)
            // The text always starts with the prefix; a known locType/diagnosticType pair adds its
            // hint and the SDK's message, e.g. a network fix with diagnosticType 1 adds the GPS
            // hint, a newline and the message, while an unmatched pair leaves only the prefix.
            val sb = StringBuffer(256)
            sb.append("诊断结果: ")
            if (locType == BDLocation.TypeNetWorkLocation) {
                if (diagnosticType == 1) {
                    sb.append("网络定位成功，没有开启GPS，建议打开GPS会更好")
                    sb.append("\n" + diagnosticMessage)
                } else if (diagnosticType == 2) {
                    sb.append("网络定位成功，没有开启Wi-Fi，建议打开Wi-Fi会更好")
                    sb.append("\n" + diagnosticMessage)
                }
            } else if (locType == 67) {
                if (diagnosticType == 3) {
                    sb.append("定位失败，请您检查您的网络状态")
                    sb.append("\n" + diagnosticMessage)
                }
            } else if (locType == BDLocation.TypeCriteriaException) {
                if (diagnosticType == 4) {
                    sb.append("定位失败，无法获取任何有效定位依据")
                    sb.append("\n" + diagnosticMessage)
                } else if (diagnosticType == 5) {
                    sb.append("定位失败，无法获取有效定位依据，请检查运营商网络或者Wi-Fi网络是否正常开启，尝试重新请求定位")
                    sb.append(diagnosticMessage)
                } else if (diagnosticType == 6) {
                    sb.append("定位失败，无法获取有效定位依据，请尝试插入一张sim卡或打开Wi-Fi重试")
                    sb.append("\n" + diagnosticMessage)
                } else if (diagnosticType == 7) {
                    sb.append("定位失败，飞行模式下无法获取有效定位依据，请关闭飞行模式重试")
                    sb.append("\n" + diagnosticMessage)
                } else if (diagnosticType == 9) {
                    sb.append("定位失败，无法获取任何有效定位依据")
                    sb.append("\n" + diagnosticMessage)
                }
            } else if (locType == 167) {
                if (diagnosticType == 8) {
                    sb.append("定位失败，请确认您定位的开关打开状态，是否赋予APP定位权限")
                    sb.append("\n" + diagnosticMessage)
                }
            }
            logMsg(sb.toString(), "", "", 2)
        }
    }

    /**
     * 处理定位结果
     *
     * @param str 当前位置信息
     * @param tag 1 为定位结果，2 为诊断信息
     */
    fun logMsg(str: String, lat: String, lng: String, tag: Int) {
        // An empty message leaves isLocation set, so the next callback still gets its turn. Only a
        // location result clears the flag; a diagnostic leaves it for the fix that follows.
        if (str.length > 0) {

            // 诊断信息不带坐标，不做转换
            if (tag == 1) {
                // The flag is cleared before convert runs, so a conversion that returns null or
                // throws still leaves it false; only the location button sets it back to true.
                SharedPrefeneceUtils.isLocation = false
                convert(lat.toDouble(), lng.toDouble(), str)
            }

        }
    }

    // 坐标转换
    private fun convert(lat:Double, lng:Double, address:String){
        // The point is built in Baidu coordinates and converted into AMap's coordinate system
        // before upload.
        val latLng = DPoint(lat, lng)
        try {
            val coordinateConverter = CoordinateConverter(Bugly.applicationContext)
            coordinateConverter.from(CoordinateConverter.CoordType.BAIDU)
            coordinateConverter.coord(latLng)
            val desLatLng = coordinateConverter.convert()
            // Upload and the service stop happen only for a non-null result; a null result or an
            // exception leaves the service running with nothing uploaded.
            if (desLatLng != null) {
                locationUpload(address, desLatLng.latitude.toString(), desLatLng.longitude.toString())
                locationService!!.stop()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 停止发送
     */
    override fun onStop() {
        super.onStop()
        // Only the listener is removed here; the service is not stopped, and fixes reach this
        // fragment again only after lazyLoad registers the listener once more.
        if (locationService != null){
            locationService!!.unregisterListener(mListener) //注销掉监听
        }
    }

    /**
     * 定位信息
     * @param address
     * @param lat
     * @param lng
     */
    private fun locationUpload(address: String, lat: String, lng: String) {
        // Sends the token, the address text and the converted coordinates as strings to the
        // save-location endpoint.
        val requestParams = RequestParams()
        requestParams.put("token", SharedPrefeneceUtils.token)
        requestParams.put("address", address)
        requestParams.put("lat", lat)
        requestParams.put("lng", lng)


        HttpClient.post(Settings.SaveLocation, requestParams,
                object : MyJsonHttpResponseHandler<ReturnObjectInfo<String>>(mContext) {
                    override fun onSuccess(response: ReturnObjectInfo<String>?) {
                        // Only a reply with code 0 saves the address; once it is non-empty,
                        // lazyLoad's empty-address check fails and the prompt is not shown again.
                        if (response != null && response.code == 0) {
                            SharedPrefeneceUtils.address = address
                            SharedPrefeneceUtils.latitude = lat
                            SharedPrefeneceUtils.longitude = lng
                            ToastUtil.showShort(mContext, "上传成功")
                        }
                    }

                    override fun onFailure() {
                        // On failure only a toast appears; isLocation is already false, so nothing
                        // retries until the location button is tapped.
                        ToastUtil.showShort(mContext, "上传失败")
                    }
                })
    }

    /**
     * 获取微信小程序图片
     */

    private fun getImageUrl(){
        // The reply is kept only when its code is 0 and its response string is non-null and
        // non-empty; a failure leaves appletImageUrl unchanged.
        val requestParams = RequestParams()
        requestParams.put("token", SharedPrefeneceUtils.token)
        requestParams.put("type", "5")
        HttpClient.post(Settings.GetAppletImage, requestParams,
                object : MyJsonHttpResponseHandler<ReturnObjectInfo<String>>(mContext) {
                    override fun onSuccess(response: ReturnObjectInfo<String>?) {
                        if (response != null && response.code == 0 && response.response != null && response.response != "") {
                            appletImageUrl = response.response
                        }
                    }

                    override fun onFailure() {
                    }
                })
    }

    /**
     * 控件点击事件
     */
    override fun onClick(view: View?) {
        // A null view gives a null id, which matches no branch, so nothing happens.
        when (view?.id){
            R.id.qr_code_layout -> {
                //跳转到收款二维码界面
                if (SharedPrefeneceUtils.receiptCode!!){
                     startActivity(Intent(mContext,ReceiptQRCodeActivity::class.java))
                }else{
                    ToastUtil.showShort(mContext,"暂无权限")
                }

            }

            R.id.set_btn->{//跳转到系统设置界面
                val intent = Intent(mContext, SystemSettingsActivity::class.java)
                startActivity(intent)
            }

            R.id.phone_layout ->{ //拨打电话
               callPhone()
            }

            R.id.store_members_code ->{ // 会员码
                val intent = Intent(mContext, MemberCodeActivity::class.java)
                startActivity(intent)
            }

            R.id.clerk_collection_code ->{ // 店员码
                val intent = Intent(mContext, ClerkCodeActivity::class.java)
                startActivity(intent)
            }
            R.id.employee_center_layout ->{//跳转到员工中心界面
                // Only the staff-center entry is guarded against quick repeated taps.
                if(!ButtonUtils.isFastDoubleClick()){
                    startActivity(Intent(mContext,StaffCenterActivity::class.java))
                }
            }
            R.id.share_layout ->{//分享小程序
                if (SharedPrefeneceUtils.shareApplet!!){
                    // showDialog returns Unit, so let gives a non-null result and the toast after
                    // ?: runs only when appletImageUrl is null.
                    appletImageUrl?.let {
                        showDialog()
                    }?:ToastUtil.showShort(mContext,"小程序正在审核或还未创建")
                }else{
                    ToastUtil.showShort(mContext,"暂无权限")
                }

            }

            R.id.store_setup_layout->{
                val intent = Intent(mContext, StoreSettingActivity::class.java)
                startActivity(intent)
            }

            R.id.help_layout_btn->{ // 帮助电话
                helpPhone()
            }

            R.id.phoneLocation->{ // 上传定位: asks again after a cancelled upload
                // Setting the flag first lets lazyLoad prompt again after a cancelled upload; the
                // owner and empty-address checks still apply, so after a successful upload the tap
                // does nothing.
                SharedPrefeneceUtils.isLocation = true
                lazyLoad()
            }
        }
    }

    /**
     * 帮助电话
     */
    private fun helpPhone() {
        // The number is read from tvPhoneNumber when OK is tapped; ACTION_CALL dials at once and
        // needs the CALL_PHONE permission to start.
        val alertBuilder = AlertDialog.Builder(mContext)
        alertBuilder.setTitle("提示")
        alertBuilder.setMessage("是否拨打该客服电话！")
        alertBuilder.setNegativeButton(android.R.string.cancel) { dialogInterface, _ ->
            dialogInterface.dismiss()
        }
        alertBuilder.setPositiveButton(android.R.string.ok) { dialogInterface, _ ->
            val intent1 = Intent("android.intent.action.CALL")
            val data1 = Uri.parse("tel:" + tvPhoneNumber?.text.toString())
            intent1.data = data1
            startActivity(intent1)
            dialogInterface.dismiss()
        }
        val addRecordDialog = alertBuilder.create()
        addRecordDialog.setCanceledOnTouchOutside(false)
        addRecordDialog.setCancelable(false)
        addRecordDialog.show()
    }

    /**
     * 拨打电话
     */
    private fun callPhone() {
        // Same flow as helpPhone, with a different message and the same number from tvPhoneNumber.
        val alertBuilder = AlertDialog.Builder(mContext)
        alertBuilder.setTitle("提示")
        alertBuilder.setMessage("是否拨打该投诉电话！")
        alertBuilder.setNegativeButton(android.R.string.cancel) { dialogInterface, _ ->
            dialogInterface.dismiss()
        }
        alertBuilder.setPositiveButton(android.R.string.ok) { dialogInterface, _ ->
            val intent1 = Intent("android.intent.action.CALL")
            val data1 = Uri.parse("tel:" + tvPhoneNumber?.text.toString())
            intent1.data = data1
            startActivity(intent1)
            dialogInterface.dismiss()
        }
        val addRecordDialog = alertBuilder.create()
        addRecordDialog.setCanceledOnTouchOutside(false)
        addRecordDialog.setCancelable(false)
        addRecordDialog.show()
    }

    /**
     * 分享弹出框
     */
    @SuppressLint("InflateParams")
    private fun showDialog() {
        // Inflated with a null parent, which is why the lint warning is suppressed; the popup
        // wraps its content.
        val mView = LayoutInflater.from(mContext).inflate(R.layout.share_dialog_layout, null)
        sharePopupWindow = PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        sharePopupWindow!!.contentView = mView
        // 外部是否可以点击
        sharePopupWindow!!.isOutsideTouchable = true
        // 获取焦点
        sharePopupWindow!!.isFocusable = true
        sharePopupWindow!!.animationStyle = R.style.pop_animation
        // The activity window is dimmed to 0.65 while the popup shows; the dismiss listener set
        // below restores it to 1.
        bgAlpha(0.65f)
        sharePopupWindow?.showAtLocation(mContext!!.window.decorView, Gravity.CENTER, 0, 0)
        val wechatFriendBtn = mView.findViewById<ConstraintLayout>(R.id.weChat_friends)
        val wechatCircleBtn = mView.findViewById<ConstraintLayout>(R.id.weChat_circle)
        // The buttons get click handlers only when a URL is present; otherwise the popup still
        // opens but its buttons do nothing.
        appletImageUrl?.let {
            wechatFriendBtn.setOnClickListener {
                sharePlatform.setShareType(2)
                // isClientValid checks that WeChat is installed; when it is not, the handler
                // returns before dismissing, so the popup stays open.
                platform = ShareSDK.getPlatform(Wechat.NAME)
                if (!platform!!.isClientValid){
                    ToastUtil.showShort(mContext,"未安装微信")
                    return@setOnClickListener
                }
                setSharePlatform(sharePlatform, "云店铺", "云店铺", "https://share.example/${appletImageUrl!!}", null, "www.baidu.com")
                platform?.platformActionListener = listener
                platform?.share(sharePlatform)
                sharePopupWindow?.dismiss()
            }
            wechatCircleBtn.setOnClickListener {
                sharePlatform.setShareType(2)
                // Same as the friends button, but shares to WeChat Moments.
                platform = ShareSDK.getPlatform(WechatMoments.NAME)
                if (!platform!!.isClientValid){
                    ToastUtil.showShort(mContext,"未安装微信")
                    return@setOnClickListener
                }
                setSharePlatform(sharePlatform, "云店铺", "云店铺",  "https://share.example/${appletImageUrl!!}", null, "www.baidu.com")
                platform?.platformActionListener = listener
                platform?.share(sharePlatform)
                sharePopupWindow?.dismiss()
            }
        }?: ToastUtil.showShort(mContext,"小程序正在审核或还未创建")

        // 弹出框消失时把透明度改成1f
        sharePopupWindow!!.setOnDismissListener {
            bgAlpha(1f)
        }

    }



    /**
     * 设置添加屏幕的背景透明度
     * @param bgAlpha
     */
    private fun bgAlpha(bgAlpha: Float) {
        // The window attributes are changed and then assigned back so that the new alpha takes
        // effect; 1f means fully opaque, and the !! throws if mContext is null.
        val lp = mContext!!.window.attributes
        lp.alpha = bgAlpha
        mContext!!.window.attributes = lp
    }

    /**
     * 设置分享的参数
     */
    private fun setSharePlatform(sharePlatform: cn.sharesdk.framework.Platform.ShareParams, shareTitle: String, shareText: String, shareImageUrl: String, logo: String?, url: String) {
        // The title and url are always replaced; the text is set only when non-empty; the image
        // URL is used when non-empty, otherwise the logo path is set instead.
        sharePlatform.title = shareTitle
        if (shareText != "") sharePlatform.text = shareText
        if (shareImageUrl != "") sharePlatform.setImageUrl(shareImageUrl) else sharePlatform.setImagePath(logo)
        sharePlatform.url = url
    }

    //分享回调监听
    class MyShareListener : PlatformActionListener {
        override fun onComplete(platform: cn.sharesdk.framework.Platform?, i: Int, hashMap: HashMap<String, Any>?) {
            Log.e("MyFragment", "onComplete: ")
        }

        override fun onCancel(platform: cn.sharesdk.framework.Platform?, i: Int) {
            Log.e("MyFragment", "onCancel: ")
        }

        override fun onError(platform: cn.sharesdk.framework.Platform?, i: Int, throwable: Throwable?) {
            Log.e("MyFragment", "onError: " + i + "   throwable   " + throwable?.message)
        }
    }
}
