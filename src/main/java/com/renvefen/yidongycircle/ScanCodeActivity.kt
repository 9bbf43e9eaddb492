/*
 * Runs a camera scan screen that turns a decoded code into either a payment charge or a coupon
 * write-off request. onResume builds a fresh CameraManager and opens the camera at once or from
 * surfaceCreated once the preview surface exists; initCamera then creates the capture handler and
 * maps the on-screen scan box into camera pixels. handleDecode picks the request by the "flag"
 * intent extra: "1" and "3" charge the scanned code and then poll the order every second, "2"
 * writes off a coupon after a one-second delay. orderId, runnable, handlers and myDialog are
 * shared by the request callbacks, the back button and the lifecycle methods.
 */
package com.renvefen.yidongycircle

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.google.zxing.Result
import com.loopj.android.http.RequestParams
import com.renvefen.bean.BaseReturnInfo
import com.renvefen.bean.CheckOrderBean
import com.renvefen.bean.ReturnObjectInfo
import com.renvefen.bean.ScanningResults
import com.renvefen.camera.BeepManager
import com.renvefen.camera.CameraManager
import com.renvefen.camera.CaptureActivityHandler
import com.renvefen.camera.InactivityTimer
import com.renvefen.common.Settings
import com.renvefen.https.HttpClient
import com.renvefen.https.MyJsonHttpResponseHandler
import com.renvefen.utils.SharedPrefeneceUtils
import com.renvefen.utils.ToastUtil

import java.io.IOException

/**
 * Implements SurfaceHolder.Callback so the camera is opened only once a preview surface exists,
 * and View.OnClickListener for the back button.
 */
@SuppressLint("WrongViewCast")
class ScanCodeActivity : AppCompatActivity(), SurfaceHolder.Callback, View.OnClickListener {

    private val TAG = "name"
    /**
     * Made in initCamera only while null; onResume and onPause reset it so each resume gets a new
     * one bound to that resume's CameraManager.
     */
    private var handler: CaptureActivityHandler? = null
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume uses it to choose between opening
     * the camera at once and waiting for the callback.
     */
    private var isHasSurface: Boolean = false
    private var cameraManager: CameraManager? = null
    private var inactivityTimer: InactivityTimer? = null
    private var beepManager: BeepManager? = null

    private var scanContainer: RelativeLayout? = null
    private var scanCropView: RelativeLayout? = null
    private var scanPreview: SurfaceView? = null

    private var btn_back: RelativeLayout? = null
    lateinit var mContext: Context
    /**
     * Last order_status seen by getOrderType, as a string; backtrack sends no cancel request while
     * it is "2".
     */
    private var orderType: String = "11"
    /**
     * Text of the last decoded code, sent as auth_code for payments or coupon_id for write-offs.
     */
    private var auth_code: String? = null
    private var money: String? = null
    /**
     * Forwarded to the success screen as the orderNotes extra.
     */
    private var orderNotesStr: String? = null
    private var payType: String? = null
    /**
     * Set from the payment reply in saoMoney; backtrack sends a cancel request only while it is
     * non-null.
     */
    private var orderId: String? = null
    /**
     * Read once in initView; chooses the request in handleDecode and the back-button behaviour in
     * backtrack.
     */
    private var flag: String? = null

    /**
     * Assigned only on the flag "2" path in handleDecode, before scanCodeWriteOff reads it.
     */
    private lateinit var offsetNnumber: String
    private val REQUEST_PERMISSION_CODE = 101

    private var handlers: Handler? = null
    /**
     * Current polling task, kept so the request callbacks and onDestroy can remove it from
     * handlers.
     */
    private var runnable: Runnable? = null

    /**
     * Progress dialog for the pay and write-off requests; every reply path of those requests
     * dismisses it through getMyDialog.
     */
    private var myDialog: ProgressDialog? = null
    /**
     * First assigned in doOrderAction, whose callbacks are its only readers.
     */
    private lateinit var myDialogClose: ProgressDialog

    /**
     * Lets the request callbacks reach the shared progress dialog.
     */
    fun getMyDialog(): ProgressDialog? {
        return myDialog
    }

    fun setMyDialog(myDialog: ProgressDialog?) {
        this.myDialog = myDialog
    }

    /**
     * Returns the capture handler; null before initCamera has run and after onPause.
     */
    fun getHandler(): Handler? {
        return handler
    }

    fun getCameraManager(): CameraManager? {
        return cameraManager
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the display awake for as long as this window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_scan_code)

        mContext = this
        // Runs before onResume, so handlers, inactivityTimer and beepManager exist when the
        // lifecycle methods dereference them with !!.
        initView()
    }

    /**
     * 检查是否已经给了权限
     */
    private fun checkPermission(): Boolean {
        /**
         * 此判断是意思是 是否拥有相册操作权限和相机权限
         * 满足返回true
         * 不满足返回false
         */
        val cameraPermission =
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        val writePermission =
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        // True only when both camera and storage are granted; either one missing gives false.
        return cameraPermission && writePermission
    }

    /**
     * 权限申请执行方法
     */
    private fun requestPermissions() {
        // Asks for both permissions in one request under REQUEST_PERMISSION_CODE (101).
        requestPermissions(
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ),
            REQUEST_PERMISSION_CODE
        )
    }

    private fun initView() {
        handlers = Handler()
        // Created once here and reused across every resume and pause; onDestroy shuts the timer
        // down.
        inactivityTimer = InactivityTimer(this)
        beepManager = BeepManager(this)

//        扫描线滚动
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
            Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.90f
        )
        // The line slides from the top of its parent to 90% of the parent's height in 4.5 s, jumps
        // back (RESTART) and repeats without end (repeatCount -1).
        animation.duration = 4500
        animation.repeatCount = -1
        animation.repeatMode = Animation.RESTART
        val scanLineView = findViewById<ImageView>(R.id.capture_scan_line)
        scanLineView.startAnimation(animation)


        findViewById<RelativeLayout>(R.id.rl_back).setOnClickListener(this)

        flag = intent.getStringExtra("flag")

    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rl_back -> {
                backtrack()
            }

        }
    }

    /**
     * With an order created: flag "1" cancels it through doOrderAction unless the last polled
     * status is "2", in which case nothing happens; flag "2" closes the screen; flag "3" does
     * nothing. With no order the screen closes.
     */
    private fun backtrack() {
        if (orderId != null) {
            if (flag == "1") {
                if (orderType == "2") {
                } else {
                    doOrderAction()

                }
            } else if (flag == "2") {
                finish()
            }

        } else {

            finish()
        }
    }


    /**
     * Sends the cancelOrder action for orderId to the same endpoint that getOrderType polls with
     * queryInfo. A failure only hides the dialog, so polling and the screen both stay.
     */
    private fun doOrderAction() {
        val params = RequestParams()
        params.put("my_order_id", orderId)
        params.put("action", "cancelOrder")
        myDialogClose = ProgressDialog.show(this@ScanCodeActivity.mContext, "", "正在撤销订单..", true)
        val url = Settings.OrderOoperation;

        HttpClient.post(url, params, object : MyJsonHttpResponseHandler<BaseReturnInfo>(mContext) {
            override fun onSuccess(t: BaseReturnInfo?) {
                if (handlers != null) {
                    // runnable is non-null here because orderId is only set right before runGo
                    // assigns it.
                    handlers?.removeCallbacks(runnable!!)

                }
                // Code 0 shows a fixed success text; any other code shows the reply message, and
                // the screen closes either way.
                ToastUtil.showShort(mContext, if (t?.code == 0) "撤销订单成功" else t?.message)

                finish()
                myDialogClose!!.dismiss()
            }

            override fun onFailure() {
                myDialogClose!!.dismiss()
            }

        })
    }


    override fun onResume() {
        super.onResume()
        // Clearing handler makes initCamera build a new capture handler for this new
        // CameraManager.
        cameraManager = CameraManager(mContext)
        handler = null
        // A surface that survived the pause is used at once; otherwise surfaceCreated opens the
        // camera when it arrives.
        if (isHasSurface) {
            initCamera(findViewById<SurfaceView>(R.id.capture_preview).holder)
        } else {
            findViewById<SurfaceView>(R.id.capture_preview).holder.addCallback(this)
        }
        inactivityTimer!!.onResume()

    }

    override fun onPause() {
        // The capture handler is stopped and dropped before the camera driver is closed.
        if (handler != null) {
            handler!!.quitSynchronously()
            handler = null
        }
        inactivityTimer!!.onPause()
        beepManager!!.close()
        cameraManager!!.closeDriver()
        // Without a surface, the callback added in onResume is still registered; removing it keeps
        // surfaceCreated from opening the camera while paused.
        if (!isHasSurface) {
            findViewById<SurfaceView>(R.id.capture_preview).holder.removeCallback(this)
        }
        super.onPause()
    }

    override fun onDestroy() {
        // Shuts the inactivity timer for good; onPause only paused it.
        inactivityTimer!!.shutdown()
        runnable?.let { handlers?.removeCallbacks(it) }
        super.onDestroy()
    }


    override fun surfaceCreated(holder: SurfaceHolder?) {
        // A null holder is only logged here; initCamera then throws IllegalStateException for it.
        if (holder == null) {
            Log.e("TAG", "*** WARNING *** surfaceCreated() gave us a null surface!")
        }
        // Guards against opening the camera twice if the callback fires again before
        // surfaceDestroyed.
        if (!isHasSurface) {
            isHasSurface = true
            initCamera(holder)
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {

    }

    /**
     * Only the flag is cleared; the camera itself is closed in onPause.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder?) {
        isHasSurface = false
    }

    public fun restartPreviewAfterDelay(delayMS: Long) {
    }

    /**
     * Resets the inactivity timer, beeps and vibrates, and keeps the decoded text as auth_code.
     * Flags other than "1", "2" and "3" do nothing further.
     */
    fun handleDecode(rawResult: Result, bundle: Bundle?) {
        inactivityTimer!!.onActivity()
        beepManager!!.playBeepSoundAndVibrate()
        auth_code = rawResult.text.toString()
        when (flag) {
            "1" -> {
                saoMoney(auth_code!!)
                // Read after the payment request starts; it is only used once polling finds the
                // order paid, at least one second later.
                orderNotesStr = intent.getStringExtra("orderNotes")
            }
            "2" -> {
                myDialog = ProgressDialog.show(this@ScanCodeActivity.mContext, "", "正在处理...", true)
                // The !! throws if the "offset_number" extra is missing.
                offsetNnumber = intent.getStringExtra("offset_number")!!
                // The write-off is sent one second after the scan while the progress dialog shows;
                // this Handler is not the stored handlers, so onDestroy does not remove it.
                Handler().postDelayed(Runnable() {
                    scanCodeWriteOff(auth_code!!)
                }, (1000))
            }
            "3" -> {
                saoMoney(auth_code!!)
                // Flag "3" uses the fixed notes value "1" instead of an extra.
                orderNotesStr = "1"
            }
        }

    }

    /**
     * 扫一扫核销
     */
    private fun scanCodeWriteOff(auth_code: String) {
        // Posts the scanned text as coupon_id with the stored token, shop id and offset_number.
        // Code 0 shows a success alert and any other code shows the reply message; both alerts
        // close the screen on OK. A null reply only hides the progress dialog, and a failure also
        // shows a network toast, leaving the screen open.
        val params = RequestParams()
        params.put("token", SharedPrefeneceUtils.token)
        params.put("coupon_id", auth_code)
        params.put("shop_id", SharedPrefeneceUtils.shopId)
        params.put("offset_number", offsetNnumber)
        val urls = Settings.ScanCodeWriteOff

        HttpClient.post(urls, params, object : MyJsonHttpResponseHandler<BaseReturnInfo>(mContext) {
            override fun onSuccess(t: BaseReturnInfo?) {
                if (t != null) {
                    if (t.code == 0) {
                        val builder = AlertDialog.Builder(mContext)
                        builder.setTitle("提示")
                            .setMessage("核销成功！")
                            .setPositiveButton(android.R.string.ok, object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface, which: Int) {
                                    finish()
                                    dialog.dismiss()
                                }
                            })
                        builder.create().show()
                        if (getMyDialog() != null) {
                            getMyDialog()!!.dismiss()
                        }
                    } else {
                        val builder = AlertDialog.Builder(mContext)
                        builder.setTitle("提示")
                            .setMessage(t.message)
                            .setPositiveButton(android.R.string.ok, object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface, which: Int) {
                                    finish()
                                    dialog.dismiss()
                                }
                            })
                        builder.create().show()
                        if (getMyDialog() != null) {
                            getMyDialog()!!.dismiss()
                        }
                    }
                } else {
                    if (getMyDialog() != null) {
                        getMyDialog()!!.dismiss()
                    }
                }
            }

            override fun onFailure() {
                if (getMyDialog() != null) {
                    getMyDialog()!!.dismiss()
                }
                ToastUtil.showShort(this@ScanCodeActivity, "当前网络较慢，请检查网路连接")
            }
        })

    }


    private fun saoMoney(auth_code: String) {

        // Amount comes straight from the "money" extra and is sent as total_amount.
        money = intent.getStringExtra("money")
        val params = RequestParams()
        params.put("total_amount", money)
        params.put("auth_code", auth_code)
        params.put("pay_class", "1")
        params.put("order_type", intent.getStringExtra("orderType"))

        // user_id and coupon_id are sent only when their extras differ from the literal
        // "00000000"; a missing extra also differs, so put is then called with null.
        if (intent.getStringExtra("membershipCardId") != "00000000") {
            params.put("user_id", intent.getStringExtra("membershipCardId"))
        }
        if (intent.getStringExtra("coupon") != "00000000") {
            params.put("coupon_id", intent.getStringExtra("coupon"))
        }
        // True sends "2", false or a missing extra sends "1"; is_use_score below follows the same
        // rule.
        if (intent.getBooleanExtra("isBalance", false)) {
            params.put("is_use_balance", "2")
        } else {
            params.put("is_use_balance", "1")
        }
        if (intent.getBooleanExtra("isIntegral", false)) {
            params.put("is_use_score", "2")
        } else {
            params.put("is_use_score", "1")
        }

        params.put("shop_id", SharedPrefeneceUtils.shopId)
        params.put("waiter_id", SharedPrefeneceUtils.id)
        // Shown before the request is posted; each reply path dismisses it.
        myDialog = ProgressDialog.show(this@ScanCodeActivity.mContext, "", "正在处理...", true)

        HttpClient.post(Settings.AppPayDown, params, object : MyJsonHttpResponseHandler<ReturnObjectInfo<ScanningResults>>(this) {
            override fun onSuccess(result: ReturnObjectInfo<ScanningResults>?) {
                // Only a code 0 reply starts polling; orderId set here is what doOrderAction and
                // getOrderType send.
                if (result != null && result.code == 0) {
                    orderId = result.response!!.my_order_id

                    runGo()

                    if (getMyDialog() != null) {
                        getMyDialog()!!.dismiss()
                    }
                } else {
                    if (getMyDialog() != null) {
                        getMyDialog()!!.dismiss()
                    }
                    ToastUtil.showShort(this@ScanCodeActivity, result?.message);
                }

            }

            override fun onFailure() {
                if (getMyDialog() != null) {
                    getMyDialog()!!.dismiss()
                }
                ToastUtil.showShort(this@ScanCodeActivity, "当前网络较慢，请检查网路连接")

            }
        })
    }

    private fun runGo() {
        // Polls the order status every 1000 ms by re-posting itself. It stops only through
        // removeCallbacks: on a paid status, a non-zero reply code, a request failure, a cancel
        // reply or the screen closing (onDestroy). Each tick sends a new request without waiting for the previous reply.
        runnable = Runnable {
            getOrderType()
            handlers!!.postDelayed(runnable, 1000)
        }
        // The first poll runs one second after the payment reply.
        handlers!!.postDelayed(runnable, 1000)
    }

    /**
     * Sends queryInfo for orderId on each tick. A code 0 reply updates orderType; any other code
     * shows the message and stops polling, and a request failure does the same with a network
     * toast. A null reply is ignored and polling continues.
     */
    private fun getOrderType() {
        val params = RequestParams()
        params.put("my_order_id", orderId)
        params.put("action", "queryInfo")
        val url = Settings.OrderOoperation;

        HttpClient.post(url, params, object : MyJsonHttpResponseHandler<ReturnObjectInfo<CheckOrderBean>>(this) {
            override fun onSuccess(result: ReturnObjectInfo<CheckOrderBean>?) {
                if (result != null) {
                    if (result.code == 0) {
                        // Stored as text so backtrack and the check below compare it with "2".
                        orderType = result.response!!.order_status.toString()

                        // Status "2" means paid: polling stops, the success screen opens with the
                        // order details, and this screen closes. The order is then marked handled,
                        // so replies to polls already sent open no second success screen.
                        if (orderType == "2" && result.response!!.my_order_id == orderId) {
                            if (handlers != null) {
                                handlers?.removeCallbacks(runnable!!)
                            }
                            orderId = null
                            // The success screen gets amounts, user id and order id from the
                            // reply, a fixed type value, flag "2", and the notes set in
                            // handleDecode.
                            val intent = Intent(mContext, PaymentSuccessfulActivity::class.java)
                            intent.putExtra("pay_money", result.response!!.pay_money)
                            intent.putExtra("total_amount", result.response!!.total_amount)
                            intent.putExtra("type", "type")
                            intent.putExtra("open_id", result.response!!.user_id)
                            intent.putExtra("order", result.response!!.my_order_id)

                            // discount_info may be null; total_desc_money is then put as null.
                            val total_desc_money = result.response!!.discount_info
                            intent.putExtra("total_desc_money", total_desc_money?.total_desc_money)
                            intent.putExtra("flag", "2")
                            intent.putExtra("orderNotes", orderNotesStr)

                            startActivity(intent)
                            finish()
                        }
                    } else {
                        ToastUtil.showShort(mContext, result.message)
                        if (handlers != null) {
                            handlers?.removeCallbacks(runnable!!)
                        }
                    }
                }


            }

            override fun onFailure() {
                ToastUtil.showShort(this@ScanCodeActivity, "当前网络较慢，请检查网路连接")
                if (handlers != null) {
                    handlers?.removeCallbacks(runnable!!)
                }
            }
        })
    }

    /**
     * Throws without a holder and returns early if the camera is already open. Otherwise opens the
     * driver, creates the capture handler only if none exists, and computes the crop rect. Any
     * IOException or RuntimeException, including one from initCrop, shows the error dialog that
     * closes the screen.
     */
    private fun initCamera(surfaceHolder: SurfaceHolder?) {
        if (surfaceHolder == null) {
            throw IllegalStateException("No SurfaceHolder provided")
        }
        if (cameraManager?.isOpen() == true) {
            Log.e("TAG", "initCamera() while already open -- late SurfaceView callback?")
            return
        }
        try {
            cameraManager?.openDriver(surfaceHolder)
            if (handler == null) {
                handler = CaptureActivityHandler(this, cameraManager, 768)
            }
            initCrop()
        } catch (ioe: IOException) {
            displayFrameworkBugMessageAndExit()
        } catch (e: RuntimeException) {
            displayFrameworkBugMessageAndExit()
        }
    }

    /**
     * Both OK and cancelling the dialog finish the activity, so either way of closing it ends the
     * screen.
     */
    private fun displayFrameworkBugMessageAndExit() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.app_name))
        builder.setMessage("相机打开出错，请稍后重试")
        builder.setPositiveButton("确定", object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                finish()
            }
        })
        builder.setOnCancelListener(object : DialogInterface.OnCancelListener {
            override fun onCancel(dialog: DialogInterface) {
                finish()
            }
        })
        builder.show()
    }

    /**
     * Null until initCrop runs in initCamera, then replaced on each camera open.
     */
    fun getCropRect(): Rect? {
        return mCropRect
    }

    /**
     * 设置扫描框区域坐标位置
     */
    private var mCropRect: Rect? = null

    /**
     * Scales the scan box from view pixels to camera-frame pixels by camera size over container
     * size on each axis; the resolution's x and y are swapped. Example: resolution x=1280, y=720
     * and container 1080x1920 give cameraWidth 720 and cameraHeight 1280; a 600x600 box at left
     * 240, top 600 becomes x=240*720/1080=160, y=600*1280/1920=400, width and height 400, so
     * Rect(160, 400, 560, 800).
     */
    private fun initCrop() {
        val cameraWidth = cameraManager!!.getCameraResolution().y
        val cameraHeight = cameraManager!!.getCameraResolution().x

        /** 获取布局中扫描框的位置信息  */
        val location = IntArray(2)
        findViewById<RelativeLayout>(R.id.capture_crop_view).getLocationInWindow(location)

        val cropLeft = location[0]
        // Shifted up by the status bar height, which is 0 when the lookup fails.
        val cropTop = location[1] - getStatusBarHeight()

        val cropWidth =
            findViewById<RelativeLayout>(R.id.capture_crop_view).width
        val cropHeight =
            findViewById<RelativeLayout>(R.id.capture_crop_view).height

        /** 获取布局容器的宽高  */
        val containerWidth =
            findViewById<RelativeLayout>(R.id.capture_container).width
        // Each product is taken before the integer division, so only the final result is
        // truncated; a zero container size throws ArithmeticException, which initCamera catches.
        val containerHeight =
            findViewById<RelativeLayout>(R.id.capture_container).height

        /** 计算最终截取的矩形的左上角顶点x坐标  */
        val x = cropLeft * cameraWidth / containerWidth

        /** 计算最终截取的矩形的左上角顶点y坐标  */
        val y = cropTop * cameraHeight / containerHeight

        /** 计算最终截取的矩形的宽度  */
        val width = cropWidth * cameraWidth / containerWidth

        /** 计算最终截取的矩形的高度  */
        val height = cropHeight * cameraHeight / containerHeight

        /** 生成最终的截取的矩形  */
        mCropRect = Rect(x, y, width + x, height + y)
    }

    /**
     * Looks up the framework's status_bar_height dimension id by reflection on an internal class
     * and resolves it to pixels; any exception is printed and 0 returned, leaving the crop top
     * unshifted.
     */
    private fun getStatusBarHeight(): Int {
        try {
            val c = Class.forName("com.android.internal.R\$dimen")
            val obj = c.newInstance()
            val field = c.getField("status_bar_height")
            val x = Integer.parseInt(field.get(obj).toString())
            return resources.getDimensionPixelSize(x)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return 0
    }
}
