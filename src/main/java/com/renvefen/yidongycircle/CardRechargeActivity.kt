/*
 * Runs a stored-value card recharge screen where the cashier enters a member phone and an amount,
 * picks a payment method, and waits for the recharge order to be paid. Typing in the phone field
 * looks up a member and sets memberId, while typing an amount updates the total and asks the
 * server for the gift amount. A payment choice either places an order through collectionType or
 * hands the amount to ScanCodeActivity. For QR orders, collectionType shows a popup and starts a
 * one-second status poll (runGo, getOrderType); for card and cash orders it checks the status
 * once. The shared fields memberId, flags, isBoolean, orderId and orderType decide which branch
 * each asynchronous reply takes, and a paid status "2" resets the form and opens
 * PaymentSuccessfulActivity.
 */
package com.renvefen.yidongycircle

import android.app.AlertDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.GridView
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.bumptech.glide.Glide
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import com.loopj.android.http.RequestParams
import com.renvefen.adapter.SavingCardRechargeAdapter
import com.renvefen.bean.CheckOrderBean
import com.renvefen.bean.MemberListBean
import com.renvefen.bean.QRCodeBean
import com.renvefen.bean.ReturnListInfo
import com.renvefen.bean.ReturnObjectInfo
import com.renvefen.common.Settings
import com.renvefen.https.HttpClient
import com.renvefen.https.MyJsonHttpResponseHandler
import com.renvefen.utils.SharedPrefeneceUtils
import com.renvefen.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_card_recharge.*

import java.text.DecimalFormat
import java.util.Hashtable
import kotlin.math.roundToInt

/**
 * 储值卡充值界面
 */
class CardRechargeActivity : BaseActivity(), View.OnClickListener {

    /**
     * Holds the last instance created, assigned in onCreate; the private setter means other
     * classes can only read it.
     */
    companion object {
        var instance: CardRechargeActivity? = null
            private set
    }

    private lateinit var mContext: Context
    private lateinit var myDialog: ProgressDialog
    private lateinit var myDialogClose: ProgressDialog
    private lateinit var popWindowCode: PopupWindow
    /**
     * Id of the chosen member, or "00000000" when none is chosen. Every payment branch in
     * showDialog refuses to go on while it holds that value, and every form reset puts it back.
     */
    private var memberId = "00000000"
    private lateinit var bitmap: Bitmap
    /**
     * Set to 1 for the WeChat and Alipay QR path and to 2 for card and cash. The reply handler in
     * collectionType reads it to choose between a QR popup with polling and a single status check.
     */
    private var flags = 1
    /**
     * Pixel size of the bitmap drawn by createImage, so its pixel array holds 150 × 150 = 22500
     * entries.
     */
    var QR_WIDTH = 150
    var QR_HEIGHT = 150
    /**
     * Last order_status read by getOrderType, where "2" counts as paid. While it is "2", the
     * popup's close-order button leaves the poll and the popup alone.
     */
    private var orderType = "11"
    private var handler: Handler? = null
    private var runnable: Runnable? = null
    /**
     * Set from the place-order reply and sent with each status query. It is set to null once a
     * paid reply matches it.
     */
    private var orderId: String? = null
    private var payType: String? = null
    private var qrUrl: String? = null
    /**
     * Payment mode for the current order: "1" is WeChat with the QR image loaded from qrUrl, "2"
     * is Alipay with a locally drawn bitmap, and "3" is card or cash with no popup. getOrderType
     * uses it to pick the success branch.
     */
    private var isBoolean = "1"
    /**
     * Whether an 11-character phone may trigger a lookup. It turns false after a lookup or a
     * member pick fills the field, and true again when the length is anything but 11.
     */
    private var isInquire = true
    /**
     * Sent to ScanCodeActivity as the isBalance and isIntegral extras; this class never changes
     * either from false.
     */
    private var isBooleanBalance = false
    private var isBooleanIntegral = false

    /**
     * Amount field watcher. Empty or "0" resets both totals. Any other text is copied into
     * total_money unchanged, and a number asks the server for its gift amount (getMoney).
     */
    private val mTextWatcher = object : TextWatcher {
        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
        override fun afterTextChanged(s: Editable) {
            if (s.toString() == "") {
                findViewById<TextView>(R.id.total_money).text = "￥0.0"
                findViewById<TextView>(R.id.bonusAmountTeXT).text = "赠送金额￥0.00"
            } else if (s.toString() == "0") {
                findViewById<TextView>(R.id.total_money).text = "￥0.0"
                findViewById<TextView>(R.id.bonusAmountTeXT).text = "赠送金额￥0.00"
            } else {
                findViewById<TextView>(R.id.total_money).text = "￥$s"
                if (s.toString().toDoubleOrNull() != null) getMoney()
            }
        }
    }


    /**
     * Phone field watcher that starts a member lookup once the text is exactly 11 characters long
     * and isInquire allows it.
     */
    private val mTextWatchers = object : TextWatcher {
        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
        override fun afterTextChanged(s: Editable) {
            // Any change drops the member matched before; a lookup or a pick sets it after the text.
            memberId = "00000000"
            if (s.length == 11) {
                if (isInquire) {
                    inquiryMember(s)
                }
            } else {
                // Moving away from 11 characters re-enables the lookup, so editing the number and
                // typing it again queries once more.
                isInquire = true
            }
        }
    }

    /**
     * Sets the layout through BaseActivity and publishes this instance before initView wires up
     * the listeners.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseSetContentView(R.layout.activity_card_recharge)
        mContext = this
        instance = this
        setTitleText("储值卡充值")
        showRightText(false)
        initView()
    }

    private fun initView() {
        // Created here on the main thread and shared by runGo, getOrderType, the popup's close
        // button and onDestroy. initView must therefore run before any order is placed.
        handler = Handler()
        back.setOnClickListener(this)
        phones.addTextChangedListener(mTextWatchers)
        phones.setOnClickListener(this)
        accounts_btn.setOnClickListener(this)
        et_money.addTextChangedListener(mTextWatcher)

        findViewById<TextView>(R.id.bonusAmountTeXT).text = "赠送金额￥0.00"
    }

    /**
     * Queries members by the typed phone across all pages. On the first match it writes that
     * record's phone back into the field and stores its id as memberId. A non-zero code shows the
     * server message, and a network failure only shows a toast, leaving memberId at its reset
     * value.
     */
    private fun inquiryMember(s: Editable) {
        val params = RequestParams()
        params.put("token", SharedPrefeneceUtils.token)
        params.put("shop_id", SharedPrefeneceUtils.shopId)
        params.put("page", "all")
        params.put("phone_number", s)
        HttpClient.get(Settings.FindMember, params,  object : MyJsonHttpResponseHandler<ReturnListInfo<MemberListBean>>(mContext) {
            override fun onSuccess(result: ReturnListInfo<MemberListBean>?) {
                if (result != null) {
                    if (result.code == 0) {
                        // An unknown phone answers an empty list: the field stays as typed.
                        if (result.response.size == 0) return
                        // Replacing the text fires mTextWatchers again.
                        phones.text = Editable.Factory.getInstance().newEditable(result.response[0].phone_number)
                        phones.setSelection(phones.text.toString().length)
                        val username = result.response[0].user_name
                        if (username != null) {
                            val lengths = username.length
                            // After the cursor is moved to the end, it is placed at the user
                            // name's length, capped by the text length. For example, a 3-character
                            // name with an 11-digit phone leaves the cursor after the third digit.
                            phones.setSelection(minOf(lengths, phones.text.length))
                        }
                        // Set only after the text replacement, because the watcher fired by that
                        // replacement resets memberId to "00000000".
                        memberId = result.response[0].id.toString() + ""
                        // From now on, text events at 11 characters skip the lookup until the
                        // length changes.
                        isInquire = false
                    } else {
                        ToastUtil.showShort(mContext, result.message)
                    }
                }
            }

            override fun onFailure() {
                ToastUtil.showShort(this@CardRechargeActivity, "当前网络较慢，请检查网路连接")
            }
        })
    }

    /**
     * 每秒轮询一次订单状态
     */
    private fun runGo() {
        // The runnable re-posts itself every 1000 ms and fires a status request each tick without
        // waiting for the previous reply. It stops only through removeCallbacks: on paid status,
        // on an error code, on network failure, when the order is closed or when the screen goes.
        runnable = Runnable {
            getOrderType()
            handler!!.postDelayed(runnable, 1000)
        }
        handler!!.postDelayed(runnable, 1000)
    }

    /**
     * 点击事件
     */
    override fun onClick(v: View?) {
        // Back closes the screen. The phone field opens the member picker with request code 1001,
        // read back in onActivityResult. The order button checks the amount before showing the
        // payment sheet.
        when (v?.id) {
            R.id.btn_back_layout ->             //返回
                finish()
            R.id.phones ->             //添加会员
                startActivityForResult(Intent(mContext, ChooseMemberListActivity::class.java), 1001)
            R.id.accounts_btn ->             //下单按钮
                if (et_money.text.isEmpty()) {
                    ToastUtil.showShort(mContext, "金额不能为空")
                } else {
                    // These are matched as exact strings, so only these four spellings of zero are
                    // rejected here.
                    if (et_money.text.toString() in listOf("0", "0.0", "0.00", "0.")) {
                        ToastUtil.showShort(mContext, "金额不能为0")
                    } else {
                        showDialog()
                    }
                }
        }
    }

    /**
     * Shows a bottom sheet with the amount and a grid of payment methods, then branches on the
     * tapped item's id. Every item first requires a chosen member. Items 0 and 1 place a QR order,
     * items 2 and 6 ask to confirm a card or cash order, and items 3 to 5 hand the amount in cents
     * to ScanCodeActivity and clear the form.
     */
    private fun showDialog() {
        val dialog = Dialog(this, R.style.loadingDialogStyle)
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val shareView = inflater.inflate(R.layout.dialog_card_recharge, null)//自定义的布局文件
        dialog.setContentView(shareView)
        val moneyText = shareView.findViewById<TextView>(R.id.moneyText)
        val money: String = et_money.text.toString()
        moneyText.text = "￥$money"
        shareView.findViewById<View>(R.id.btnCancel).setOnClickListener { dialog.dismiss() }
        val dialogWindow = dialog.window
        dialogWindow!!.setGravity(Gravity.BOTTOM)
        dialogWindow.setWindowAnimations(R.style.mystyle) //添加动画
        dialog.show()
        // Size is applied after show(): the shown window's attributes are read, widened to full
        // width and written back.
        val lp = dialogWindow.attributes //获取对话框当前的参数值
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialogWindow.attributes = lp
        val gridView = shareView.findViewById<GridView>(R.id.gridview_paytype)
        gridView.adapter = SavingCardRechargeAdapter(mContext)
        // The branch follows the id the adapter reports for the tapped item, which is the fourth
        // lambda argument, not the position.
        gridView.onItemClickListener = AdapterView.OnItemClickListener { _, _, _, id ->
            val intent = Intent(mContext, ScanCodeActivity::class.java)
            when (id.toInt()) {
                0 ->
                    //微信
                    if (memberId == "00000000") {
                        ToastUtil.showShort(mContext, "请选择充值的会员")
                        return@OnItemClickListener
                    } else {
                        // flags is set before the call, and isBoolean right after it. The server
                        // reply that reads both can only arrive later, on the main thread, so both
                        // are in place by then.
                        flags = 1
                        // Arguments map to pay_type "wechat", pay_class "2" and order_type "3" in
                        // collectionType; the Alipay branch differs only in pay_type "alipay".
                        collectionType(1, 2, 3)
                        dialog.dismiss()
                        isBoolean = "1"
                    }
                1 ->
                    //支付宝
                    if (memberId == "00000000") {
                        ToastUtil.showShort(mContext, "请选择充值的会员")
                        return@OnItemClickListener
                    } else {
                        flags = 1
                        collectionType(2, 2, 3)
                        dialog.dismiss()
                        isBoolean = "2"
                    }
                2 ->
                    //刷卡
                    if (memberId == "00000000") {
                        ToastUtil.showShort(mContext, "请选择充值的会员")
                        return@OnItemClickListener
                    } else {
                        // With "3", a paid reply resets the form without touching a popup. The
                        // order itself is placed only after the confirmation dialog.
                        isBoolean = "3"
                        showCollection(1)
                        dialog.dismiss()
                    }
                3 ->
                    //扫码收款
                    if (memberId == "00000000") {
                        ToastUtil.showShort(mContext, "请选择充值的会员")
                        return@OnItemClickListener
                    } else {
                        // Converts the amount to cents, e.g. "12.5" → 1250, rounded to the
                        // nearest cent so that "19.99" gives 1999.
                        intent.putExtra("money", (et_money.text.toString().replace("￥", "").toDouble() * 100).roundToInt().toString())
                        intent.putExtra("payType", "")
                        intent.putExtra("flag", "3")
                        intent.putExtra("orderType", "3")
                        intent.putExtra("membershipCardId", memberId)
                        intent.putExtra("coupon", "00000000")
                        intent.putExtra("isBalance", isBooleanBalance)
                        intent.putExtra("isIntegral", isBooleanIntegral)
                        // The amount and member are already copied into the extras, so the form
                        // can be cleared before the scan screen opens. No polling starts on this
                        // screen for these items.
                        memberId = "00000000"
                        total_money.text = "￥0.0"
                        findViewById<TextView>(R.id.bonusAmountTeXT).text = "赠送金额￥0.00"
                        et_money.text = Editable.Factory.getInstance().newEditable("")
                        // Clearing the phone also fires mTextWatchers, which resets memberId
                        // again.
                        phones.text = Editable.Factory.getInstance().newEditable("")


                        startActivity(intent)
                        dialog.dismiss()
                    }
                4 ->
                    //扫码收款
                    if (memberId == "00000000") {
                        ToastUtil.showShort(mContext, "请选择充值的会员")
                        return@OnItemClickListener
                    } else {
                        // Same hand-off as item 3, with cents computed the same way: "8" becomes
                        // 800.
                        intent.putExtra("money", (et_money.text.toString().replace("￥", "").toDouble() * 100).roundToInt().toString())
                        intent.putExtra("payType", "")
                        intent.putExtra("flag", "3")
                        intent.putExtra("orderType", "3")
                        intent.putExtra("membershipCardId", memberId)
                        intent.putExtra("coupon", "00000000")
                        intent.putExtra("isBalance", isBooleanBalance)
                        intent.putExtra("isIntegral", isBooleanIntegral)
                        memberId = "00000000"
                        total_money.text = "￥0.0"
                        findViewById<TextView>(R.id.bonusAmountTeXT).text = "赠送金额￥0.00"
                        et_money.text = Editable.Factory.getInstance().newEditable("")
                        phones.text = Editable.Factory.getInstance().newEditable("")

                        startActivity(intent)
                        dialog.dismiss()
                    }
                5 ->
                    //扫码收款
                    if (memberId == "00000000") {
                        ToastUtil.showShort(mContext, "请选择充值的会员")
                        return@OnItemClickListener
                    } else {
                        // Same hand-off as items 3 and 4. The extras go into the intent before the
                        // fields they read are cleared.
                        intent.putExtra("money", (et_money.text.toString().replace("￥", "").toDouble() * 100).roundToInt().toString())
                        intent.putExtra("payType", "")
                        intent.putExtra("flag", "3")
                        intent.putExtra("orderType", "3")
                        intent.putExtra("membershipCardId", memberId)
                        intent.putExtra("coupon", "00000000")
                        intent.putExtra("isBalance", isBooleanBalance)
                        intent.putExtra("isIntegral", isBooleanIntegral)
                        memberId = "00000000"
                        total_money.text = "￥0.0"
                        findViewById<TextView>(R.id.bonusAmountTeXT).text = "赠送金额￥0.00"
                        et_money.text = Editable.Factory.getInstance().newEditable("")
                        phones.text = Editable.Factory.getInstance().newEditable("")

                        startActivity(intent)
                        dialog.dismiss()
                    }
                6 ->
                    //现金
                    if (memberId == "00000000") {
                        ToastUtil.showShort(mContext, "请选择充值的会员")
                        return@OnItemClickListener
                    } else {
                        isBoolean = "3"
                        showCollection(2)
                        dialog.dismiss()
                    }
            }
        }
    }

    /**
     * Confirms a card recharge (flag 1) or a cash recharge (any other flag). Only OK sets flags =
     * 2 and places the order with pay_class "4", so the reply makes one status check instead of
     * showing a popup. The message quotes total_money, sign included, for example "￥50元".
     */
    private fun showCollection(flag: Int) {
        if (flag == 1) {
            val builder: AlertDialog.Builder = AlertDialog.Builder(mContext)
            builder.setMessage("确认要使用刷卡方式充值" + total_money.text.toString() + "元？")
            builder.setNegativeButton(android.R.string.cancel
            ) { dialog, _ -> dialog.dismiss() }
            builder.setPositiveButton(android.R.string.ok
            ) { dialog, _ ->
                flags = 2
                collectionType(4, 4, 3)
                dialog.dismiss()
            }
            builder.create().show()
        } else {
            val builder: AlertDialog.Builder = AlertDialog.Builder(mContext)
            builder.setMessage("确认要使用现金充值" + total_money.text.toString() + "元？")
            builder.setNegativeButton(android.R.string.cancel
            ) { dialog, _ -> dialog.dismiss() }
            builder.setPositiveButton(android.R.string.ok
            ) { dialog, _ ->
                flags = 2
                collectionType(5, 4, 3)
                dialog.dismiss()
            }
            builder.create().show()
        }
    }

    /**
     * 充值下单
     */
    private fun collectionType(type: Int, mode: Int, orderType: Int) {
        // Builds the order request: the total in cents, the member id, and codes mapped from type
        // (1 wechat through 5 cash), from mode to pay_class and from orderType to order_type. A
        // value outside the listed cases leaves that field out. The orderType parameter shadows
        // the field of the same name. The progress dialog opened below is closed by the reply
        // handler or by popWindowQRCode.
        val child_params = RequestParams()
        // total_money holds text such as "￥19.99"; stripping the sign and rounding gives 1999.
        child_params.put("total_amount", (total_money.text.toString().replace("￥", "").toDouble()*100).roundToInt().toString())
        child_params.put("user_id", memberId)
        when (type) {
            1 -> child_params.put("pay_type", "wechat")
            2 -> child_params.put("pay_type", "alipay")
            3 -> child_params.put("pay_type", "union")
            4 -> child_params.put("pay_type", "card")
            5 -> child_params.put("pay_type", "cash")
        }
        when (mode) {
            1 -> child_params.put("pay_class", "1")
            2 -> child_params.put("pay_class", "2")
            3 -> child_params.put("pay_class", "3")
            4 -> child_params.put("pay_class", "4")
        }
        when (orderType) {
            1 -> child_params.put("order_type", "1")
            2 -> child_params.put("order_type", "2")
            3 -> child_params.put("order_type", "3")
        }
        child_params.put("shop_id", SharedPrefeneceUtils.shopId)
        child_params.put("waiter_id", SharedPrefeneceUtils.id)
        myDialog = ProgressDialog.show(mContext, "", "正在下单..", true)
        HttpClient.post(Settings.AppPayDown, child_params, object : MyJsonHttpResponseHandler<ReturnObjectInfo<QRCodeBean>>(this) {
            override fun onSuccess(result: ReturnObjectInfo<QRCodeBean>?) {
                if (result != null && result.code == 0) {
                    // On the QR path, the order id, QR link and pay type are kept for polling and
                    // display. Polling starts before the popup appears, and for Alipay createImage
                    // opens the popup after drawing the bitmap.
                    if (flags == 1) {
                        orderId = result.response.my_order_id
                        qrUrl = result.response.qrCode
                        payType = result.response.pay_type
                        if (isBoolean == "1") {
                            runGo()
                            popWindowQRCode()
                        } else if (isBoolean == "2") {
                            runGo()
                            createImage()
                        }
                    } else if (flags == 2) {
                        orderId = result.response.my_order_id
                        payType = result.response.pay_type
                        // Card and cash orders get a single status query. If it does not report
                        // status "2", nothing here queries again.
                        getOrderType()
                        myDialog.dismiss()
                    }
                } else {
                    myDialog.dismiss()
                    ToastUtil.showShort(this@CardRechargeActivity, result?.message)
                }
            }

            override fun onFailure() {
                myDialog.dismiss()
                ToastUtil.showShort(this@CardRechargeActivity, "当前网络较慢，请检查网路连接")
            }
        })
    }

    /**
     * Encodes qrUrl as a QR_WIDTH × QR_HEIGHT QR code with a UTF-8 hint. Each module becomes an
     * opaque pixel, black when set and white otherwise, and the popup is shown with the result. A
     * null or empty qrUrl skips all of this, and an encoding error is only printed, so no popup
     * appears.
     */
    private fun createImage() {
        try {
            val writer = QRCodeWriter()
            if (!qrUrl.isNullOrEmpty()) {
                // This first encode only feeds the size printout below; the bitmap is built from
                // the hinted encode that follows.
                val martix: BitMatrix = writer.encode(qrUrl, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT)
                println("w:" + martix.width + "h:" + martix.height)
                val hints = Hashtable<EncodeHintType, String>()
                hints[EncodeHintType.CHARACTER_SET] = "utf-8"
                val bitMatrix = QRCodeWriter().encode(qrUrl, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints)
                val pixels = IntArray(QR_WIDTH * QR_HEIGHT)
                for (y in 0 until QR_HEIGHT) {
                    for (x in 0 until QR_WIDTH) {
                        if (bitMatrix[x, y]) {
                            // Pixels are stored row by row: (x = 3, y = 2) lands at index 2 × 150
                            // + 3 = 303.
                            pixels[y * QR_WIDTH + x] = 0xff000000.toInt()
                        } else {
                            pixels[y * QR_WIDTH + x] = 0xffffffff.toInt()
                        }
                    }
                }
                bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888)
                // Using QR_WIDTH as the stride matches the row-major layout filled above.
                bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT)
                popWindowQRCode()
            }
        } catch (e: WriterException) {
            e.printStackTrace()
        }
    }

    /**
     * 显示扫描二维码窗口
     */
    private fun popWindowQRCode() {
        // Dismisses the order progress dialog, then shows the QR popup centered over a dimmed
        // window and disables the order button until the popup closes. The image is the local
        // bitmap when isBoolean is "2" and is otherwise loaded by Glide from qrUrl. Cancelling
        // asks for confirmation first.
        myDialog.dismiss()
        val view = LayoutInflater.from(mContext).inflate(R.layout.receipt_qr_code_popwindow, null)
        //创建并显示popWindow
        popWindowCode = PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popWindowCode.contentView = view
        popWindowCode.animationStyle = R.style.pop_animation
        accounts_btn.isEnabled = false
        bgAlpha(0.65F)
        popWindowCode.showAtLocation(window.decorView, Gravity.CENTER, 0, 0)
        val title: TextView = view.findViewById(R.id.popTitle)
        val money: TextView = view.findViewById(R.id.popMoney)
        val qrCode: ImageView = view.findViewById(R.id.popQRCode)
        val cancel: TextView = view.findViewById(R.id.popCancel)
        // Only "alipay" and "wechat" get a title here; any other pay type keeps the layout's own
        // text.
        if (payType == "alipay") {
            title.text = "支付宝扫二维码向我付钱"
        } else if (payType == "wechat") {
            title.text = "微信扫二维码向我付钱"
        }
        money.text = total_money.text.toString()
        if (isBoolean == "2") {
            qrCode.setImageBitmap(bitmap)
        } else {
            Glide.with(mContext).load(qrUrl).into(qrCode)
        }
        cancel.setOnClickListener {
            val builder: AlertDialog.Builder = AlertDialog.Builder(mContext)
            builder.setTitle("提示")
            builder.setMessage("是否关闭该订单交易？")
            builder.setNegativeButton("继续支付"
            ) { dialog, _ -> dialog.dismiss() }
            builder.setPositiveButton("关闭订单"
            ) { dialog, _ ->
                dialog.dismiss()
                // orderType still holds the last polled status, and "2" leaves the popup to the
                // paid branch of getOrderType.
                if (orderType != "2") {
                    handler?.removeCallbacks(runnable)
                    popWindowCode.dismiss()
                }
            }
            builder.create().show()
        }

        // Runs however the popup closes, whether from the close button or a paid status, so the
        // order button and window brightness always come back together.
        popWindowCode.setOnDismissListener {
            accounts_btn.isEnabled = true
            bgAlpha(1.0F)
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     * @param bgAlpha 透明度
     */
    private fun bgAlpha(bgAlpha: Float) {
        // Dims or restores the whole activity window: 0.65 while the QR popup is open, 1.0 once it
        // closes.
        val lp: WindowManager.LayoutParams? = window.attributes
        lp!!.alpha = bgAlpha //0.0-1.0
        window.attributes = lp
    }

    /**
     * 检验订单支付状态
     */
    private fun getOrderType() {
        // Asks for the status of orderId. Status "2" with a matching order id counts as paid: the
        // poll stops, the form resets, and the success screen opens with the reply's amounts. With
        // isBoolean "1", the extras carry type "1111" and open_id; with "2" or "3", they carry the
        // server's pay_type, and only "1" and "2" dismiss a popup. Any other status changes
        // nothing, so the poll goes on. A non-zero code or a network failure shows a toast and
        // stops the poll.
        val params = RequestParams()
        params.put("my_order_id", orderId)
        params.put("action", "queryInfo")
        HttpClient.post(Settings.OrderOoperation, params, object : MyJsonHttpResponseHandler<ReturnObjectInfo<CheckOrderBean>>(this) {
            override fun onSuccess(result: ReturnObjectInfo<CheckOrderBean>?) {
                if (result != null) {
                    if (result.code == 0) {
                        // Kept so the popup's close button can tell whether the order was already
                        // paid.
                        orderType = result.response.order_status.toString() + ""
                        // The id check ignores replies about an order that is no longer current,
                        // and once orderId is null, late replies can never match.
                        if (orderType == "2" && result.response.my_order_id == orderId) {
                            // Polling must stop before navigating, and the order is marked handled:
                            // replies to polls already sent would open the success screen again.
                            handler?.removeCallbacks(runnable)
                            orderId = null
                            val intent = Intent(mContext, PaymentSuccessfulActivity::class.java)
                            if (isBoolean == "1") {
                                // Dismissing fires the popup's dismiss listener, which re-enables
                                // the order button and undims the window.
                                popWindowCode.dismiss()
                                memberId = "00000000"
                                total_money.text = "￥0.0"
                                findViewById<TextView>(R.id.bonusAmountTeXT).text = "赠送金额￥0.00"
                                et_money.text = Editable.Factory.getInstance().newEditable("")
                                phones.text = Editable.Factory.getInstance().newEditable("")
                                intent.putExtra("pay_money", result.response.pay_money)
                                intent.putExtra("total_amount", result.response.total_amount)
                                intent.putExtra("type", "1111")
                                intent.putExtra("open_id", result.response.user_id)
                                intent.putExtra("order", result.response.my_order_id)
                                intent.putExtra("total_desc_money", result.response.discount_info?.total_desc_money)
                                intent.putExtra("flag", "1")
                                startActivity(intent)
                            } else if (isBoolean == "2") {
                                popWindowCode.dismiss()
                                memberId = "00000000"
                                total_money.text = "￥0.0"
                                findViewById<TextView>(R.id.bonusAmountTeXT).text = "赠送金额￥0.00"
                                et_money.text = Editable.Factory.getInstance().newEditable("")
                                phones.text = Editable.Factory.getInstance().newEditable("")
                                intent.putExtra("pay_money", result.response.pay_money)
                                intent.putExtra("total_amount", result.response.total_amount)
                                intent.putExtra("type", result.response.pay_type)
                                intent.putExtra("order", result.response.my_order_id)
                                intent.putExtra("total_desc_money", result.response.discount_info?.total_desc_money)
                                intent.putExtra("flag", "1")
                                startActivity(intent)
                            } else if (isBoolean == "3") {
                                memberId = "00000000"
                                et_money.text = Editable.Factory.getInstance().newEditable("")
                                phones.text = Editable.Factory.getInstance().newEditable("")
                                total_money.text = "￥0.0"
                                findViewById<TextView>(R.id.bonusAmountTeXT).text = "赠送金额￥0.00"
                                intent.putExtra("pay_money", result.response.pay_money)
                                intent.putExtra("total_amount", result.response.total_amount)
                                intent.putExtra("type", result.response.pay_type)
                                intent.putExtra("order", result.response.my_order_id)
                                intent.putExtra("total_desc_money", result.response.discount_info?.total_desc_money)
                                intent.putExtra("flag", "1")
                                startActivity(intent)
                            }
                        }
                    } else {
                        ToastUtil.showShort(mContext, result.message)
                        // An error code ends polling for this order; the cashier must place a new
                        // one.
                        handler?.removeCallbacks(runnable)
                    }
                }
            }

            override fun onFailure() {
                ToastUtil.showShort(this@CardRechargeActivity, "当前网络较慢，请检查网路连接")
                handler?.removeCallbacks(runnable)
            }
        })
    }

    /**
     * 返回数据
     * @param requestCode requestCode
     * @param resultCode resultCode
     * @param data 获取数据
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Reads the member picker's result. isInquire is cleared before the name is written, so
        // the watcher starts no lookup. The id is stored after the text change, since the watcher
        // resets memberId.
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == 1001) {
            isInquire = false
            phones.text = Editable.Factory.getInstance().newEditable(data?.getStringExtra("name").toString())
            memberId = data?.getStringExtra("id").toString()
        }
    }

    override fun onDestroy() {
        // Stops the poll so that no status request or success navigation runs after the screen is
        // gone. runnable is still null if no QR order was placed.
        runnable?.let { handler?.removeCallbacks(it) }
        super.onDestroy()
    }

    /**
     * Sends the typed amount in cents as a Double string, for example "12.5" becomes "1250.0",
     * with type "1". The returned gift amount, also in cents, is shown in yuan with two decimals:
     * "300" shows "赠送金额￥3.00". A failure or a non-zero code leaves the previous text in place.
     */
    private fun getMoney() {
        val params = RequestParams()
        val money: Double = et_money.text.toString().toDouble() * 100
        params.put("token", SharedPrefeneceUtils.token)
        params.put("money", money.toString() + "")
        params.put("type", "1")

        HttpClient.post(Settings.GiftAmount, params, object : MyJsonHttpResponseHandler<ReturnObjectInfo<String>>(mContext) {
            override fun onSuccess(result: ReturnObjectInfo<String>?) {
                if (result != null && result.code == 0) {
                    val resPonse: String = result.response
                    val moneyA = resPonse.toDouble() / 100
                    // The pattern always keeps two decimals and at least one integer digit, so 0.5
                    // is shown as "0.50".
                    val df = DecimalFormat("######0.00")
                    findViewById<TextView>(R.id.bonusAmountTeXT).text = "赠送金额￥" + df.format(moneyA)
                }
            }

            override fun onFailure() {
            }
        })
    }


}
