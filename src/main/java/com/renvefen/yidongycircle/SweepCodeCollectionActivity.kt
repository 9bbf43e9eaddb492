/*
 * Runs a cashier screen where a yuan amount is typed and then priced by the server's discount
 * endpoint. The price can take in a member found by an 11-character phone entry or picked from a
 * list, a coupon, a manual discount, an undiscounted part, and the member's balance and points.
 * Amounts go to the server as integer cents, and the string "00000000" in memberId, couponId and
 * membershipCardId marks that nothing is chosen. The text watchers, switch listeners and network
 * replies share boolean flags (isBooleanBalance, isBooleanIntegral, isChooseType, isSwitch,
 * isInquire, isMoney), so edits to the amount or phone clear them and request new totals.
 * Confirming opens a pay-type sheet, and collectionType posts the order. getOrderType then checks
 * the order's status, either once or every second through handler and runnable, and a status of
 * "2" for the current orderId leads to PaymentSuccessfulActivity.
 */
package com.renvefen.yidongycircle

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.loopj.android.http.RequestParams
import com.renvefen.adapter.PayTypeGridViewAdapter
import com.renvefen.bean.CheckOrderBean
import com.renvefen.bean.CouponBean
import com.renvefen.bean.DiscountCalculationBean
import com.renvefen.bean.EmployeeInfoBean
import com.renvefen.bean.MemberListBean
import com.renvefen.bean.ProvinceBean
import com.renvefen.bean.QRCodeBean
import com.renvefen.bean.ReturnListInfo
import com.renvefen.bean.ReturnObjectInfo
import com.renvefen.common.Settings
import com.renvefen.https.HttpClient
import com.renvefen.https.MyJsonHttpResponseHandler
import com.renvefen.utils.NameLengthFilterUtils
import com.renvefen.utils.SharedPrefeneceUtils
import com.renvefen.utils.ToastUtil
import com.renvefen.widget.AmountEditText
import com.renvefen.widget.ManualDiscountEditText
import java.text.DecimalFormat
import java.util.Hashtable
import java.util.regex.Pattern
import org.json.JSONObject
import kotlin.math.roundToInt

/**
 * mContext must be assigned before initView runs: the emoji filter, both switch listeners and the
 * permission check all read it, and reading a lateinit property before assignment throws.
 *
 * Each payment-type tap in the bottom dialog either hands off to collectionType or showCollection,
 * or starts ScanCodeActivity with the amount in cents and then resets the form.
 *
 * Scan-to-collect page. An order's status is polled here, and once it reports paid the whole form
 * is reset before moving to the success screen.
 */
class SweepCodeCollectionActivity : BaseActivity(), View.OnClickListener {

    private var couponMoney: Double = 0.0// 卡券折扣
    lateinit var mContext: Context

    /**
     * Holds the QR image that createImage draws from qrUrl; popWindowQRCode shows this bitmap only
     * when isBoolean is "2", and otherwise loads qrUrl as an image with Glide.
     */
    private var bitmap: Bitmap? = null
    /**
     * lateinit, created by ProgressDialog.show inside collectionType just before the order request
     * is posted, and dismissed by that request's handler; reading it before the first order is
     * placed throws UninitializedPropertyAccessException.
     */
    private lateinit var myDialog: ProgressDialog  //进度框
    private var myDialogClose: ProgressDialog? = null  //进度框
    /**
     * Tells the order reply in collectionType what to do next: 1 stores the order, starts the
     * one-second status polling and shows the QR popup, 2 runs a single status query. Callers set
     * it immediately before calling collectionType.
     */
    private var flags: Int? = null

    /**
     * handler is created in initView on the main thread and runs runnable, the self-reposting
     * status query built by runGo; onDestroy, getOrderType and the popup's close button all stop
     * polling through removeCallbacks(runnable), so they only reach the object currently held in
     * runnable.
     */
    var handler: Handler? = null
    var runnable: Runnable? = null

    private var deductionAmountStr: String? = null
    /**
     * pay_type from the order reply; popWindowQRCode chooses the popup title when it equals
     * "alipay" or "wechat" and leaves the layout's title for any other value.
     */
    private var payType: String? = null
    /**
     * Id of the order most recently placed. getOrderType sends it as my_order_id, only accepts a
     * paid status whose my_order_id equals it, and then sets it to null so late replies no longer
     * match.
     */
    private var orderId: String? = null
    /**
     * Member points as text, taken from the member lookup or the member picker result; written
     * into the deductMoney and coupon labels and reset to "" whenever the member is dropped.
     */
    private var integerStr: String? = null
    /**
     * Member balance in yuan with two decimals, e.g. 12345 cents from the server becomes "123.45".
     * getDiscountCalculation turns it back into cents for balance_number when the balance switch
     * is on, so it must then hold a number.
     */
    private var balanceStr: String? = null
    /**
     * is_use_coupon from the getActivityWaiver reply. "1" makes coupon totals use toMoney, "0"
     * makes them use the typed amount and routes coupon_btn through chooseType; any other value,
     * including null before the first reply, makes coupon_btn do nothing.
     */
    private var userCouponStr: String? = null
    private var faceVal: String? = null
    private var pointsAvailableStr: String? = null
    /**
     * QR content returned with the order; for isBoolean "1" it is loaded as an image URL, for "2"
     * createImage encodes it into bitmap.
     */
    private var qrUrl: String? = null
    /**
     * True while the balance switch is on. Requests send is_use_balance "2" when true and "1" when
     * false, and every member, amount, coupon or coupon-list change sets it back to false.
     */
    private var isBooleanBalance = false
    /**
     * True while the points switch is on; sent as is_use_score "2" when true and "1" when false,
     * and cleared at the same points as isBooleanBalance.
     */
    private var isBooleanIntegral = false
    /**
     * True once a coupon type has been chosen or a coupon applied. coupon_btn then opens
     * CouponActivity directly instead of chooseType, and getDiscountCalculation's reply writes the
     * coupon deduction into tv_coupon.
     */
    private var isChooseType = false

    /**
     * Payable total in yuan captured from a getActivityWaiver reply while isMoney is true; when
     * userCouponStr is "1", coupon lists and CouponActivity use it as their base total, converted
     * to cents, so it must be set before those paths run.
     */
    private var toMoney: String? = null
    /**
     * Pixel size of the locally drawn QR bitmap; createImage allocates QR_WIDTH * QR_HEIGHT ints,
     * 22500 for 150 by 150.
     */
    private var QR_WIDTH = 150
    private var QR_HEIGHT = 150
    /**
     * Last order_status read by getOrderType, where "2" is treated as paid. The QR popup's close
     * button stops polling only while this is not "2". The local orderType variables in showDialog
     * shadow this field inside their branches.
     */
    var orderType = "11"//商户订单类型

    /**
     * Coupon-type popup; chooseType creates a new one on each call and replaces this reference.
     */
    private var typePopupWindow: PopupWindow? = null
    /**
     * lateinit, created on each popWindowQRCode call. getOrderType dismisses it on the isBoolean
     * "1" and "2" success paths, so those paths rely on the popup having been shown first.
     */
    lateinit var popWindowCode: PopupWindow

    /**
     * Staff list from the last getClerkList reply; only used to fill options1Items.
     */
    private lateinit var employeeData: List<EmployeeInfoBean>

    /**
     * 省级选择数据源
     */
    private val options1Items = ArrayList<ProvinceBean>()


    /**
     * Content of the pay-type sheet, inflated again on every showDialog call.
     */
    private lateinit var dialogView: View

    /* 导购员的ID */
    private var memberId: String? = "00000000"
    /**
     * Selected member's id, or "00000000" when none. The switches, coupon button and discount
     * requests test this sentinel before using member data, and the discount requests send an
     * empty user_id for it.
     */
    private var membershipCardId: String? = "00000000"//会员卡ID
    /**
     * Chosen coupon id, or "00000000"; discount requests send an empty coupon_id for the sentinel
     * and collectionType leaves the key out.
     */
    private var couponId: String? = "00000000"

    /**
     * Payment path of the current order: "1" shows the server's QR image, "2" draws the QR
     * locally, "3" is a card, cash or balance confirmation without a popup. getOrderType picks its
     * reset branch by this value.
     */
    private var isBoolean: String? = "1"
    /**
     * Guards the phone watcher: false while code writes a number into the phone field, so that
     * write starts no lookup. Any edit that leaves the phone at a length other than 11 sets it
     * back to true.
     */
    private var isInquire: Boolean = true   //是否进行查询

    /**
     * Staff picker, rebuilt by initOptionPicker on every load of the staff list.
     */
    private var pvOptions: OptionsPickerView<ProvinceBean>? = null

    /**
     * Lets a switch turned off by the user request new totals. Code that is about to uncheck the
     * switches sets it false first, so the listener's off branch skips the request; turning a
     * switch on sets it true.
     */
    private var isSwitch: Boolean = true
    /**
     * Gate the two switch listeners; the shown code only ever assigns true to these, so they never
     * block the listeners.
     */
    private var isBalance: Boolean = true
    private var isIntegral: Boolean = true
    /**
     * When true, the next getActivityWaiver reply stores its total in toMoney and sets this false;
     * choosing a member or completing a payment sets it true again.
     */
    private var isMoney: Boolean = true


    /**
     * Request code passed with the camera and storage permission request.
     */
    private val REQUEST_PERMISSION_CODE = 101

    companion object {
        /**
         * Only this class can assign it, and it does so in onCreate, so it refers to the most
         * recently created screen; onDestroy does not clear it.
         */
        var instance: SweepCodeCollectionActivity? = null
            private set
    }
    private var isManualDiscount =true


    /**
     * Sets the layout through baseSetContentView before any findViewById call, shows the stored
     * user name in memberName, then wires up the form.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseSetContentView(R.layout.activity_sweep_code_collection)
        instance = this
        (findViewById(R.id.memberName) as TextView).text = SharedPrefeneceUtils.userName
        // 初始化各组件内容 (once: initView adds the text watchers)
        mContext = this
        initView()
    }

    /**
     * Title and right text are reset on every resume, not only on creation.
     */
    override fun onResume() {
        super.onResume()
        setTitleText("扫码收款")
        showRightText(false)
    }

    // Leaving the screen ends the order-status polling.
    override fun onDestroy() {
        handler?.removeCallbacks(runnable)
        super.onDestroy()
    }

    /**
     * Handles two results: 1001 from CouponActivity, where flag "1" applies the returned coupon
     * and flag "2" stores the id and refreshes the coupon count, and 2002 from
     * ChooseMemberListActivity. Cancelled results and other request codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK){
            if (requestCode==1001){
                if (data?.getStringExtra("flag") == "1"){
                    couponId=data?.getStringExtra("id").toString()
                    faceVal?.toDouble()
                    DecimalFormat("######0.00")
                    // Both switches go off because a new coupon changes the total that balance and
                    // points can cover; if a switch was on, unchecking it fires its listener,
                    // which may request totals once more before the call below.
                    isBooleanBalance=false
                    isBooleanIntegral=false
                    findViewById<Switch>(R.id.switches).isChecked=false
                    findViewById<Switch>(R.id.switchCard).isChecked=false
                    // Marks a coupon as applied so the discount reply writes the coupon deduction
                    // into tv_coupon.
                    isChooseType=true
                    getDiscountCalculation()
                }else if (data?.getStringExtra("flag") == "2"){
                    couponId=data?.getStringExtra("id").toString()
                    isChooseType=false
                    if (userCouponStr=="0"){
                        // The yuan amount is converted to integer cents, rounded to the nearest
                        // cent. Blank text throws NumberFormatException.
                        getCouponList((findViewById<AmountEditText>(R.id.et_money).text.toString().toDouble()*100).roundToInt())
                    }else if (userCouponStr=="1"){
                        // Uses the total captured in toMoney by getActivityWaiver; the !! throws
                        // if no reply has stored it yet.
                        getCouponList((toMoney!!.toDouble()*100).roundToInt())
                    }
                    isBooleanBalance=false
                    isBooleanIntegral=false
                    findViewById<Switch>(R.id.switches).isChecked=false
                    findViewById<Switch>(R.id.switchCard).isChecked=false
                    getDiscountCalculation()
                }
            }else if (requestCode==2002){
                // The returned name is written into the phone field, so lookups are switched off
                // first to keep the phone watcher from querying it.
                isInquire=false
                // Order matters: setting the phone text runs the phone watcher at once, and for a
                // text whose length is not 11 that watcher resets membershipCardId and the other
                // member state. The member fields are therefore written after this line.
                findViewById<EditText>(R.id.phone).text = Editable.Factory.getInstance().newEditable(data?.getStringExtra("name").toString())
                findViewById<TextView>(R.id.deductMoney).text="当前可用积分"+ Editable.Factory.getInstance().newEditable(data?.getStringExtra("integral").toString())
                // Balance arrives as cents text, e.g. "12345" becomes 123.45 and is shown as
                // "123.45"; the !! throws when the extra is missing, and text that is not a number
                // throws NumberFormatException.
                val balance=data?.getStringExtra("balance")!!.toDouble()
                val yuanBalance=balance/100
                val df = DecimalFormat("######0.00")
                integerStr= data?.getStringExtra("integral").toString()
                balanceStr=df.format(yuanBalance)
                findViewById<TextView>(R.id.cardMoney).text="当前可用余额￥"+df.format(yuanBalance)
                membershipCardId=data?.getStringExtra("id").toString()
                isBooleanBalance=false
                isBooleanIntegral=false
                findViewById<Switch>(R.id.switches).isChecked=false
                findViewById<Switch>(R.id.switchCard).isChecked=false
                isChooseType=false
                // isMoney true lets the next getActivityWaiver reply capture toMoney for this
                // member, and the coupon is cleared before that request is built.
                isMoney=true
                couponId="00000000"//优惠券ID
                getActivityWaiver()
            }
        }
    }

    /**
     * 初始化界面
     */
    private fun initView() {
        //将ui初始化到处理器对象
        handler = Handler()

        // et_money's watcher resets member and discount state, the phone watcher starts member
        // lookups, and the discount and undiscounted-amount watchers only decide whether to
        // request new totals, since getDiscountCalculation reads those fields itself.
        val etMoney = findViewById<AmountEditText>(R.id.et_money)
        etMoney.addTextChangedListener(mTextWatcher)
        val etPhone = findViewById<EditText>(R.id.phone)
        etPhone.addTextChangedListener(mTextWatchers)
        val etDis = findViewById<ManualDiscountEditText>(R.id.et_manual_discount)
        etDis.addTextChangedListener(mTextWatcherDiscount)
        val salesAmountEditText = findViewById<AmountEditText>(R.id.undiscountedAmountEditText)
        salesAmountEditText.addTextChangedListener(mTextWatcherAmount)
        // 点击监听
        findViewById<Button>(R.id.accounts_btn).setOnClickListener(this)
        findViewById<ImageView>(R.id.chooseClerk).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.coupon_btn).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.integral_deduction_btn).setOnClickListener(this)
        findViewById<ImageView>(R.id.imageView11).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.service_btn).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.manual_discount).setOnClickListener(this)

        // Two filters for the order notes: NameLengthFilterUtils built with 30, then a filter that
        // rejects inserted text containing emoji or symbols.
        val filters = arrayOfNulls<InputFilter>(2)

        //Editext的最大输入长度
        filters[0] = NameLengthFilterUtils(30)
        // Per InputFilter's contract, returning "" drops the whole inserted span when any
        // character in it matches, and returning null keeps the input as typed; a paste with one
        // emoji among other text is dropped entirely.
        filters[1] =
            InputFilter { source, start, end, dest, dstart, dend ->
                val regex =
                    "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]"
                // Java regex reads each surrogate pair as one code point, so the first two bracket
                // ranges cover supplementary characters and the third covers U+2600 to U+27FF. The
                // pattern is compiled again on every edit.
                val p =
                    Pattern.compile(regex, Pattern.UNICODE_CASE or Pattern.CASE_INSENSITIVE)
                val m = p.matcher(source)
                if (m.find()) {
                    ToastUtil.showShort(mContext, "不能输入表情")
                    ""
                } else {
                    null
                }
            }
        val orderNotes = findViewById<EditText>(R.id.etOrderNotes)

        // Assigning filters replaces any filters the layout set on this field.
        orderNotes.filters = filters


        /**
         * 点击开关回调
         */
        setSwitch()


        // On API 23 and above, camera and storage are requested at startup when either is missing;
        // the scan options in showDialog check again before starting ScanCodeActivity.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!checkPermission()) {
                requestPermissions()

            }
        }
    }

    /**
     * Returns true only when both CAMERA and WRITE_EXTERNAL_STORAGE are granted; one missing
     * permission makes it false.
     */
    private fun checkPermission(): Boolean {
        val camerapermission = ContextCompat.checkSelfPermission(
            mContext,
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED

        val storagePermission = ContextCompat.checkSelfPermission(
            mContext,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED

        return (camerapermission && storagePermission)
    }


    /**
     * Wraps the Activity's requestPermissions with both permissions and REQUEST_PERMISSION_CODE;
     * the result arrives asynchronously, so callers return and the user has to act again
     * afterwards.
     */
    private fun requestPermissions() {
        requestPermissions(
            arrayOf(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
            ), REQUEST_PERMISSION_CODE
        )
    }

    /**
     * Both listeners check before acting: no member, or an amount of "", "0", "0.", "0.0" or
     * "0.00", shows a toast and turns the switch back off. That uncheck runs the listener once
     * more, which fails the same check and ends there.
     */
    private fun setSwitch() {
        findViewById<Switch>(R.id.switches)
            .setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    // Points need a member; the sentinel id means none is picked.
                    if (membershipCardId == "00000000") {

                        isIntegral = true
                        ToastUtil.showShort(mContext, "请选择会员")
                        val switches = findViewById<Switch>(R.id.switches)
                        switches.isChecked = false
                    } else if (findViewById<AmountEditText>(R.id.et_money).text.isEmpty()) {
                        if (isIntegral) {
                            ToastUtil.showShort(mContext, "金额不能为空")
                            val switches = findViewById<Switch>(R.id.switches)
                            switches.isChecked = false
                        }
                    } else if (findViewById<AmountEditText>(R.id.et_money).text.toString() == "0") {
                        if (isIntegral) {
                            ToastUtil.showShort(mContext, "金额不能为0")
                            val switches = findViewById<Switch>(R.id.switches)
                            switches.isChecked = false
                        }
                    } else if (findViewById<AmountEditText>(R.id.et_money).text.toString() == "0.") {
                        if (isIntegral) {
                            ToastUtil.showShort(mContext, "请输入正确金额")
                            val switches = findViewById<Switch>(R.id.switches)
                            switches.isChecked = false
                        }
                    } else if (findViewById<AmountEditText>(R.id.et_money).text.toString() == "0.0") {
                        if (isIntegral) {
                            ToastUtil.showShort(mContext, "金额不能为0.0")
                            val switches = findViewById<Switch>(R.id.switches)
                            switches.isChecked = false
                        }
                    } else if (findViewById<AmountEditText>(R.id.et_money).text.toString() == "0.00") {
                        if (isIntegral) {
                            ToastUtil.showShort(mContext, "金额不能为0.00")
                            val switches = findViewById<Switch>(R.id.switches)
                            switches.isChecked = false
                        }
                    } else {
                        // The amount is usable: turning on sets isBooleanIntegral and requests
                        // totals with points. Turning off requests totals without points only when
                        // isSwitch is true, that is, when no reset cleared it before unchecking
                        // the switch.
                        if (isIntegral) {
                            val switches = findViewById<Switch>(R.id.switches)
                            if (switches.isChecked) {//打开开关
                                isBooleanIntegral = true
                                isSwitch = true
                                getDiscountCalculation()

                            } else if (isSwitch) {
                                isBooleanIntegral = false
                                getDiscountCalculation()
                            }

                        }

                    }
                }
            })

        findViewById<Switch>(R.id.switchCard)
            .setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    // Balance needs a member; the same sentinel check as for points.
                    if (membershipCardId == "00000000") {
                        isBalance = true
                        ToastUtil.showShort(mContext, "请选择会员")
                        val switchCard = findViewById<Switch>(R.id.switchCard)
                        switchCard.isChecked = false
                    } else if (findViewById<AmountEditText>(R.id.et_money).text.isEmpty()) {
                        if (isBalance) {
                            ToastUtil.showShort(mContext, "金额不能为空")
                            val switchCard = findViewById<Switch>(R.id.switchCard)
                            switchCard.isChecked = false
                        }
                    } else if (findViewById<AmountEditText>(R.id.et_money).text.toString() == "0") {
                        if (isBalance) {
                            ToastUtil.showShort(mContext, "金额不能为0")
                            val switchCard = findViewById<Switch>(R.id.switchCard)
                            switchCard.isChecked = false
                        }
                    } else if (findViewById<AmountEditText>(R.id.et_money).text.toString() == "0.") {
                        if (isBalance) {
                            ToastUtil.showShort(mContext, "请输入正确金额")
                            val switchCard = findViewById<Switch>(R.id.switchCard)
                            switchCard.isChecked = false
                        }
                    } else if (findViewById<AmountEditText>(R.id.et_money).text.toString() == "0.0") {
                        if (isBalance) {
                            ToastUtil.showShort(mContext, "金额不能为0.0")
                            val switchCard = findViewById<Switch>(R.id.switchCard)
                            switchCard.isChecked = false
                        }
                    } else if (findViewById<AmountEditText>(R.id.et_money).text.toString() == "0.00") {
                        if (isBalance) {
                            ToastUtil.showShort(mContext, "金额不能为0.00")
                            val switchCard = findViewById<Switch>(R.id.switchCard)
                            switchCard.isChecked = false
                        }
                    } else {
                        // Turning on sets isBooleanBalance before the request, so
                        // getDiscountCalculation sends balance_number from balanceStr. Turning off
                        // requests totals without balance only while isSwitch is true.
                        if (isBalance) {
                            val switchCard = findViewById<Switch>(R.id.switchCard)
                            if (switchCard.isChecked) {//打开开关
                                isBooleanBalance = true
                                getDiscountCalculation()

                                isSwitch = true
                            } else if (isSwitch) {
                                isBooleanBalance = false
                                getDiscountCalculation()
                            }
                        }
                    }
                }
            })


    }


    /**
     * Attached to undiscountedAmountEditText. Its work is in afterTextChanged; the other two
     * callbacks are empty.
     */
    private val mTextWatcherAmount = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        // A non-zero entry in this field recalculates the discount for any amount in et_money; an
        // empty or zero entry only for a non-zero amount.
        override fun afterTextChanged(s: Editable) {
            if (s.toString() != null && s.toString() != "") {
                if (s.toString() != "0" && s.toString() != "0." && s.toString() != "0.0" && s.toString() != "0.00") {
                    if (findViewById<AmountEditText>(R.id.et_money).text.toString() != null && findViewById<AmountEditText>(R.id.et_money).text.toString() != "") {
                        if (findViewById<AmountEditText>(R.id.et_money).text.toString() != "0") {
                            getDiscountCalculation()
                            return
                        } else if (findViewById<AmountEditText>(R.id.et_money).text.toString() != "0.") {
                            getDiscountCalculation()
                            return
                        } else if (findViewById<AmountEditText>(R.id.et_money).text.toString() != "0.0") {
                            getDiscountCalculation()
                            return
                        } else if (findViewById<AmountEditText>(R.id.et_money).text.toString() != "0.00") {
                            getDiscountCalculation()
                            return
                        }

                    }
                }
            }
            // Reached when this field is empty or a zero form; the non-empty check on et_money is
            // what keeps getDiscountCalculation from parsing blank text.
            if(findViewById<AmountEditText>(R.id.et_money).text.toString() != null&&findViewById<AmountEditText>(R.id.et_money).text.toString() != ""){
                if(findViewById<AmountEditText>(R.id.et_money).text.toString() == "0" ||findViewById<AmountEditText>(R.id.et_money).text.toString()=="0." ||findViewById<AmountEditText>(R.id.et_money).text.toString()=="0.0"||findViewById<AmountEditText>(R.id.et_money).text.toString()=="0.00"){

                }else{
                    getDiscountCalculation()
                }
            }
        }
    }

    /**
     * Attached to et_manual_discount. getDiscountCalculation reads the discount text itself, so
     * this watcher only decides whether to send a request.
     */
    private val mTextWatcherDiscount = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        // Same logic as mTextWatcherAmount, with the discount text as this field's entry.
        override fun afterTextChanged(s: Editable) {
            if (s.toString() != null && s.toString() != "") {
                if (s.toString() != "0" && s.toString() != "0." && s.toString() != "0.0" && s.toString() != "0.00") {
                    if (findViewById<AmountEditText>(R.id.et_money).text.toString() != null && findViewById<AmountEditText>(R.id.et_money).text.toString() != "") {
                        if (findViewById<AmountEditText>(R.id.et_money).text.toString() != "0") {
                            getDiscountCalculation()
                            return
                        } else if (findViewById<AmountEditText>(R.id.et_money).text.toString() != "0.") {
                            getDiscountCalculation()
                            return
                        } else if (findViewById<AmountEditText>(R.id.et_money).text.toString() != "0.0") {
                            getDiscountCalculation()
                            return
                        } else if (findViewById<AmountEditText>(R.id.et_money).text.toString() != "0.00") {
                            getDiscountCalculation()
                            return
                        }

                    }
                }
            }
            // As in the amount watcher, et_money must be non-empty and not a zero form before a
            // request is made, since getDiscountCalculation parses it without checking.
            if(findViewById<AmountEditText>(R.id.et_money).text.toString() != null&&findViewById<AmountEditText>(R.id.et_money).text.toString() != ""){
                if(findViewById<AmountEditText>(R.id.et_money).text.toString() == "0" ||findViewById<AmountEditText>(R.id.et_money).text.toString()=="0." ||findViewById<AmountEditText>(R.id.et_money).text.toString()=="0.0"||findViewById<AmountEditText>(R.id.et_money).text.toString()=="0.00"){

                }else{
                    getDiscountCalculation()
                }
            }
        }
    }

    /**
     * Phone watcher: exactly 11 characters starts a member lookup unless isInquire is false; any
     * other length drops the member, the coupon and both switches.
     */
    private val mTextWatchers = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable) {
            if (s.length == 11) {
                if (isInquire) {
                    inquiryMember(s)
                }

            } else {
                // Re-arms lookups so the next 11-character entry queries again.
                isInquire = true
                // Unchecking a switch that was on fires its listener while the old
                // membershipCardId is still set, so one more discount request for that member may
                // be sent before the ids below are cleared.
                findViewById<Switch>(R.id.switches).isChecked = false
                findViewById<Switch>(R.id.switchCard).isChecked = false
                isBooleanBalance = false
                isBooleanIntegral = false
                isChooseType = false
                memberId = "00000000"
                couponId = "00000000"
                membershipCardId = "00000000"
                findViewById<TextView>(R.id.tv_coupon).text = ""
                balanceStr = ""
                integerStr = ""
                findViewById<TextView>(R.id.tvPromotions).text = ""
            }
        }
    }

    /**
     * et_money watcher. Any edit discards member, coupon, switch and discount inputs, then shows
     * the typed amount as the total until a discount reply replaces it.
     */
    private val mTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable) {
            //输入后
            isSwitch = false
            findViewById<Switch>(R.id.switches).isChecked = false
            findViewById<Switch>(R.id.switchCard).isChecked = false
            isBooleanBalance = false
            isBooleanIntegral = false
            isChooseType = false
            memberId = "00000000"
            couponId = "00000000"
            membershipCardId = "00000000"
            findViewById<TextView>(R.id.tv_coupon).text = ""
            findViewById<TextView>(R.id.deductMoney).text = ""
            findViewById<TextView>(R.id.cardMoney).text = ""
            balanceStr = ""
            integerStr = ""
            findViewById<TextView>(R.id.tvPromotions).text = ""
            findViewById<TextView>(R.id.tv_activity_waiver).text = ""
            findViewById<TextView>(R.id.tv_member_money).text = ""
            findViewById<TextView>(R.id.tvNoActivity).text = ""
            // Clearing these fields fires their watchers: the discount and undiscounted-amount
            // watchers may request totals for the new amount, and clearing the phone runs the
            // phone watcher, which re-arms lookups and clears the member again.
            findViewById<ManualDiscountEditText>(R.id.et_manual_discount).setText(Editable.Factory.getInstance().newEditable(""))
            findViewById<EditText>(R.id.etOrderNotes).setText(Editable.Factory.getInstance().newEditable(""))
            findViewById<EditText>(R.id.phone).setText(Editable.Factory.getInstance().newEditable(""))
            findViewById<AmountEditText>(R.id.undiscountedAmountEditText).setText(Editable.Factory.getInstance().newEditable(""))//不参与会员优惠的金额
            val df = DecimalFormat("######0.00")
            // Shows the amount with two decimals, e.g. "12.5" becomes "12.50" and "0." becomes
            // "0.00"; an empty field shows "￥0.00", with the currency sign that formatted values
            // lack.
            if ((s.length > 0) && s.toString() != "") {
                findViewById<TextView>(R.id.total_money).text = df.format(s.toString().toDouble())
            } else {
                findViewById<TextView>(R.id.total_money).text = "￥0.00"
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Confirm button: only the exact texts "", "0", "0.0", "0.00" and "0." are refused
            // here.
            R.id.accounts_btn -> { //确定付款
                if (findViewById<AmountEditText>(R.id.et_money).text.isEmpty()) {
                    ToastUtil.showShort(mContext, "金额不能为空")
                } else if (findViewById<AmountEditText>(R.id.et_money).text.toString() == "0") {
                    ToastUtil.showShort(mContext, "金额不能为0")
                } else if (findViewById<AmountEditText>(R.id.et_money).text.toString() == "0.0") {
                    ToastUtil.showShort(mContext, "金额不能为0.0")
                } else if (findViewById<AmountEditText>(R.id.et_money).text.toString() == "0.00") {
                    ToastUtil.showShort(mContext, "金额不能为0.00")
                } else if (findViewById<AmountEditText>(R.id.et_money).text.toString() == "0.") {
                    ToastUtil.showShort(mContext, "请输入正确金额")
                } else {
                    // An order with the balance switch on and a shown total of exactly "0.00"
                    // skips the pay-type sheet and goes to the balance confirmation; any other
                    // total opens the sheet.
                    if (isBooleanBalance && findViewById<TextView>(R.id.total_money).text.toString() == "0.00") {
                        showCollection(3)
                    } else {
                        showDialog()
                    }
                }
            }
            R.id.btn_back_layout -> finish()
            // Moves focus into the manual discount field when its row is tapped: focus is cleared,
            // the field is made focusable in touch mode and focus is requested again.
            R.id.manual_discount -> { //手动金额输入框
                findViewById<ManualDiscountEditText>(R.id.et_manual_discount).clearFocus()
                findViewById<ManualDiscountEditText>(R.id.et_manual_discount).isFocusable = true
                findViewById<ManualDiscountEditText>(R.id.et_manual_discount).isFocusableInTouchMode = true
                findViewById<ManualDiscountEditText>(R.id.et_manual_discount).requestFocus()
            }
            // Needs a member and an amount other than "" or "0". With userCouponStr "1",
            // CouponActivity receives toMoney in cents. With "0", it receives the typed amount
            // once a type was chosen; otherwise chooseType asks first. The result returns as
            // request 1001.
            R.id.coupon_btn -> {
                if (membershipCardId == "00000000") {
                    ToastUtil.showShort(mContext, "请选择会员")
                } else {
                    if (findViewById<AmountEditText>(R.id.et_money).text.toString() == ""
                        || findViewById<AmountEditText>(R.id.et_money).text.toString() == "0") {
                        ToastUtil.showShort(mContext, "请输入金额")
                        return
                    }
                    if (userCouponStr == "1" && userCouponStr != null) {
                        val intent = Intent(mContext, CouponActivity::class.java)
                        intent.putExtra("shopId", SharedPrefeneceUtils.shopId)
                        intent.putExtra("userId", membershipCardId)
                        // Totals are passed in cents, e.g. "25.5" becomes 2550, rounded to the
                        // nearest cent.
                        intent.putExtra("total", (toMoney!!.toDouble() * 100).roundToInt())
                        startActivityForResult(intent, 1001)
                    } else if (userCouponStr == "0" && userCouponStr != null) {
                        if (isChooseType) {
                            val intent = Intent(mContext, CouponActivity::class.java)
                            intent.putExtra("shopId", SharedPrefeneceUtils.shopId)
                            intent.putExtra("userId", membershipCardId)
                            intent.putExtra("total", (findViewById<AmountEditText>(R.id.et_money).text.toString().toDouble() * 100).roundToInt())
                            startActivityForResult(intent, 1001)
                        } else {
                            chooseType()
                        }
                    }
                }
            }
            // The clerk icon and the service row both load the staff list, and the picker opens
            // once the reply arrives with at least one entry.
            R.id.chooseClerk, R.id.service_btn -> getClerkList()
            // Member chooser: the same amount checks as the confirm button, then
            // ChooseMemberListActivity, whose result returns as request 2002.
            R.id.imageView11 -> { //选择会员
                if (findViewById<AmountEditText>(R.id.et_money).text.isEmpty()) {
                    ToastUtil.showShort(mContext, "请输入金额")
                } else if (findViewById<AmountEditText>(R.id.et_money).text.toString() == "0") {
                    ToastUtil.showShort(mContext, "金额不能为0")
                } else if (findViewById<AmountEditText>(R.id.et_money).text.toString() == "0.0") {
                    ToastUtil.showShort(mContext, "金额不能为0.0")
                } else if (findViewById<AmountEditText>(R.id.et_money).text.toString() == "0.00") {
                    ToastUtil.showShort(mContext, "金额不能为0.00")
                } else if (findViewById<AmountEditText>(R.id.et_money).text.toString() == "0.") {
                    ToastUtil.showShort(mContext, "请输入正确金额")
                } else {
                    val intent = Intent(mContext, ChooseMemberListActivity::class.java)
                    startActivityForResult(intent, 2002)
                }
            }
        }
    }

    /**查询用户的的接口*/
    private fun inquiryMember(s: Editable) {
        // Queries members by phone with page "all". Only the first match is used; an empty list or
        // a non-zero code leaves the form as it is.
        val params = RequestParams()
        params.put("token", SharedPrefeneceUtils.token)
        params.put("page", "all")// 假如是查询则增加这个字段值为all
        params.put("phone_number", s)
        params.put("shop_id", SharedPrefeneceUtils.shopId)
        HttpClient.get(Settings.FindMember, params, object : MyJsonHttpResponseHandler<ReturnListInfo<com.renvefen.bean.MemberListBean>>(mContext) {


            override fun onSuccess(result: ReturnListInfo<MemberListBean>?) {
                if (result != null && result.code == 0) {
                    if (result.response.size != 0) {
                        membershipCardId = result.response.get(0).id.toString()
                        // 查询获取接口，返回到界面中
                        val phone = findViewById(R.id.phone) as EditText
                        // isInquire goes false before the returned number is written back, so the
                        // phone watcher does not start another lookup for an 11-character number.
                        isInquire = false
                        phone.setText(Editable.Factory.getInstance().newEditable(result.response.get(0).phone_number))
                        // 光标移到最后
                        (findViewById(R.id.phone) as EditText).setSelection((findViewById(R.id.phone) as EditText).text.toString().length)
                        // 积分
                        val deductMoney = findViewById(R.id.deductMoney) as TextView
                        deductMoney.text = "当前可用积分" + Editable.Factory.getInstance().newEditable(result.response.get(0).integral)
                        // 金额
                        val balance = result.response.get(0).balance!!.toDouble()
                        val balanceSrt = balance / 100
                        val dfs = DecimalFormat("######0.00")

                        integerStr = result.response.get(0).integral
                        balanceStr = dfs.format(balanceSrt)

                        val cardMoney = findViewById(R.id.cardMoney) as TextView
                        cardMoney.text = "当前可用余额￥" + dfs.format(balanceSrt)

                        // 重置开关
                        isBooleanBalance = false
                        isBooleanIntegral = false
                        (findViewById(R.id.switches) as Switch).isChecked = isBooleanBalance
                        (findViewById(R.id.switchCard) as Switch).isChecked = isBooleanIntegral

                        isChooseType = false
                        // 初始化自选活动框
                        couponId = "00000000"
                        isMoney = true
                        // Loads activity discounts for the member; its reply also stores
                        // userCouponStr and fetches the coupon count.
                        getActivityWaiver()
                    }
                }
            }


            override fun onFailure() {
                ToastUtil.showShort(this@SweepCodeCollectionActivity, "当前网络较慢，请检查网路连接")
            }
        })
    }

    /*获取柜员*/
    private fun getClerkList() {

        // Sends only the token; the staff list comes back for whatever the server links to it.
        val params = RequestParams()
        params.put("token", SharedPrefeneceUtils.token)


        HttpClient.post(Settings.GetStaffList, params, object : MyJsonHttpResponseHandler<ReturnListInfo<EmployeeInfoBean>>(mContext) {


            override fun onSuccess(result: ReturnListInfo<EmployeeInfoBean>?) {
                if (result != null) {
                    if (result.code == 0) {
                        // 获取柜员列表
                        if (result.response.size > 0) {
                            //会员导购
                            options1Items.clear()
                            // Each staff id must be present and parse as a Long; !! and toLong
                            // throw otherwise. The list is cleared first so repeated taps do not
                            // add duplicate rows.
                            employeeData = result.response
                            for (i in employeeData.indices) {
                                val id = employeeData[i].id
                                val memberGuide = employeeData[i].user_name
                                options1Items.add(ProvinceBean(id!!.toLong(), memberGuide))
                            }
                            // 初始化柜员选择框
                            initOptionPicker()
                        }
                    } else {
                        ToastUtil.showShort(mContext, result.message)
                    }
                }
            }


            override fun onFailure() {
                ToastUtil.showShort(this@SweepCodeCollectionActivity, "当前网络较慢，请检查网路连接")
            }
        })
    }

    /**
     * Builds a new picker on each call over options1Items. Choosing a row writes its name into
     * memberName and its id into memberId, which later requests send as waiter_id.
     */
    private fun initOptionPicker() {
        pvOptions = OptionsPickerBuilder(this@SweepCodeCollectionActivity, OnOptionsSelectListener { options1, option2, options3, v ->
            (findViewById(R.id.memberName) as TextView).text = options1Items[options1].pickerViewText
            memberId = options1Items[options1].id.toString()
        })
                .setTitleText("请选择导购员")
                .setContentTextSize(20)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0, 1)
                .setBgColor(Color.WHITE)
                .setTitleBgColor(Color.WHITE)
                .setTitleColor(Color.BLACK)
                .setCancelColor(Color.BLUE)
                .setSubmitColor(Color.BLUE)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .isRestoreItem(true)//切换时是否还原，设置默认选中第一项。
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setOutSideColor(ContextCompat.getColor(this, R.color.colorGray))
                .setOptionsSelectChangeListener(OnOptionsSelectChangeListener { options1, options2, options3 -> })
                .build<com.renvefen.bean.ProvinceBean>()
        pvOptions?.setPicker(options1Items)
        pvOptions?.show()
    }

    /**
     * 获取才折扣计算
     */
    private fun getDiscountCalculation() {
        // Posts the whole form to the discount endpoint and writes the reply into the total and
        // deduction labels. et_money must hold a number; callers check this first, since blank
        // text throws before any request. Money in the reply is cents and is divided by 100 for
        // display.
        val params = RequestParams()
        val discountEt: AmountEditText = findViewById(R.id.et_money)
        // Converts the entered yuan amount to whole cents by multiplying by 100 and rounding,
        // e.g. "12.5" gives "1250". An empty field throws NumberFormatException here.
        val totalAmount = (discountEt.text.toString().toDouble() * 100).roundToInt().toString()
        params.put("total_amount", totalAmount)
        // The sentinel ids are sent as empty strings, so the server sees no coupon and no user.
        if (couponId == "00000000") {
            params.put("coupon_id", "")
        } else {
            params.put("coupon_id", couponId)
        }
        if (membershipCardId == "00000000") {
            params.put("user_id", "")
        } else {
            params.put("user_id", membershipCardId)
        }
        params.put("shop_id", SharedPrefeneceUtils.shopId)
        // With no staff picked, SharedPrefeneceUtils.id is sent as waiter_id instead.
        if (memberId == "00000000") {
            params.put("waiter_id", SharedPrefeneceUtils.id)
        } else {
            params.put("waiter_id", memberId)
        }
        // 默认给 undiscount_amount 赋值 0
        val undiscountedAmountEditText: AmountEditText = findViewById(R.id.undiscountedAmountEditText)
        if (undiscountedAmountEditText.text.toString().length > 0) {
            val undiscountedAmountEditText: AmountEditText = findViewById(R.id.undiscountedAmountEditText)
            if (undiscountedAmountEditText.text.toString() != "0") {
                val undiscountedAmountEditText: AmountEditText = findViewById(R.id.undiscountedAmountEditText)
                if (undiscountedAmountEditText.text.toString() != "0.") {
                    val undiscountedAmountEditText: AmountEditText = findViewById(R.id.undiscountedAmountEditText)
                    if (undiscountedAmountEditText.text.toString() != "0.0") {
                        val undiscountedAmountEditText: AmountEditText = findViewById(R.id.undiscountedAmountEditText)
                        if (undiscountedAmountEditText.text.toString() != "0.00") {
                            val undiscountedAmountEditText: AmountEditText = findViewById(R.id.undiscountedAmountEditText)
                            params.put("undiscount_amount", (undiscountedAmountEditText.text.toString().toDouble() * 100).roundToInt().toString())
                        } else {
                            params.put("undiscount_amount", "0")
                        }
                    } else {
                        params.put("undiscount_amount", "0")
                    }
                } else {
                    params.put("undiscount_amount", "0")

                }
            } else {
                params.put("undiscount_amount", "0")
            }
        } else {
            params.put("undiscount_amount", "0")
        }
        // Manual discount: a value up to 10 is sent times ten, truncated, e.g. "8.5" becomes "85"
        // and "9.99" becomes "99"; above 10 an empty string is sent. Empty or zero-form text adds
        // no discount_number key.
        var discountNumberEt: ManualDiscountEditText = findViewById(R.id.et_manual_discount)
        if (discountNumberEt.text.toString() != null) {
            if (discountNumberEt.text.toString() != "") {
                var discountNumberEt: ManualDiscountEditText = findViewById(R.id.et_manual_discount)
                if (discountNumberEt.text.toString() != "0" && discountNumberEt.text.toString() != "0." && discountNumberEt.text.toString() != "0.0" && discountNumberEt.text.toString() != "0.00") {
                    var maualDiscountEt: ManualDiscountEditText = findViewById(R.id.et_manual_discount)
                    if (maualDiscountEt.text.toString().toDouble() <= 10) {
                        var maualDiscountEt1: ManualDiscountEditText = findViewById(R.id.et_manual_discount)
                        val str = (maualDiscountEt1.text.toString().toDouble() * 10).toInt().toString()
                        params.put("discount_number", str)
                    } else {
                        params.put("discount_number", "")
                    }
                }
            }
        } else {
            params.put("discount_number", "")
        }
        // With the balance switch on, the whole available balance goes as balance_number in cents,
        // e.g. "123.45" becomes "12345", and is_use_balance is "2"; off sends "1".
        if (isBooleanBalance == true) {
            val str = (balanceStr!!.toDouble() * 100).roundToInt().toString()
            params.put("balance_number", str)
            params.put("is_use_balance", "2")
        } else {
            params.put("is_use_balance", "1")
        }
        if (isBooleanIntegral == true) {
            params.put("is_use_score", "2")
        } else {
            params.put("is_use_score", "1")
        }
        params.put("order_type", "2")
        HttpClient.post(Settings.DiscountCalculation, params, object : MyJsonHttpResponseHandler<ReturnObjectInfo<DiscountCalculationBean>>(mContext) {

            override fun onSuccess(info: ReturnObjectInfo<DiscountCalculationBean>?) {
                if (info != null) {
                    if (info.code == 0) {
                        //按照两位小数点来显示
                        val decimal = DecimalFormat("######0.00")
                        // With a member, the reply fills the activity, balance, points, member and
                        // coupon labels; without one, only the total is written.
                        if (membershipCardId != "00000000") {
                            val need_pay_money = info.response.need_pay_money
                            var pay_money: Double? = null
                            if (need_pay_money  != null) {
                                // need_pay_money is cents, e.g. "1999" is shown as "19.99";
                                // DecimalFormat.format throws IllegalArgumentException when handed
                                // a null.
                                pay_money = need_pay_money.toDouble() / 100
                            }
                            var totalMoney: TextView = findViewById(R.id.total_money)
                            totalMoney.setText(decimal.format(pay_money))
                            // Concatenating with "" turns a null value into "null", which fails to
                            // parse as a Double.
                            val sale_desc_money = ("" + info.response.sale_desc_money).toDouble() / 100
                            //商家设置的优惠
                            if (info.response.act_info != null && info.response.act_info.toString().length > 0 && info.response.act_info.toString() != "") {
                                val gson = Gson()
                                val act = gson.toJson(info.response.act_info)
                                val jsonObject = JSONObject(act)
                                var act_name = jsonObject.getString("act_name")
                                var noActivity: TextView = findViewById(R.id.tvNoActivity)
                                noActivity.text = ""
                                var promotions: TextView = findViewById(R.id.tvPromotions)
                                promotions.text = act_name
                                var activity_waiver: TextView = findViewById(R.id.tv_activity_waiver)
                                activity_waiver.text = "优惠￥" + decimal.format(sale_desc_money)
                            } else {
                                //无活动/最优
                                var linsence: TextView = findViewById(R.id.tvNoActivity)
                                linsence.text = "优惠￥" + decimal.format(sale_desc_money)
                                var promotions: TextView = findViewById(R.id.tvPromotions)
                                promotions.text = ""
                                var activity_waiver: TextView = findViewById(R.id.tv_activity_waiver)
                                activity_waiver.text = ""
                            }
                            val balance_desc_money = info.response.balance_desc_money
                            // balance_desc_money is cents, e.g. "800" becomes 8.00, and it only
                            // appears in cardMoney while the balance switch is on.
                            val balanceMoney = (if (balance_desc_money != null) balance_desc_money.toDouble() / 100 else null)
                            val format = decimal.format(balanceMoney)
                            if (isBooleanBalance == true) {
                                val cardMoney: TextView = findViewById(R.id.cardMoney)
                                cardMoney.text = "当前可用余额￥" + balanceStr + "，已抵扣￥" + format
                            } else {
                                val cardMoney: TextView = findViewById(R.id.cardMoney)
                                cardMoney.text = "当前可用余额￥" + balanceStr
                            }
                            val score_desc_money = info.response.score_desc_money
                            // Points deduction in cents, added to deductMoney only while the
                            // points switch is on.
                            val scoreMoney = (if (score_desc_money != null) score_desc_money.toDouble() / 100 else null)
                            val format2 = decimal.format(scoreMoney)
                            if (isBooleanIntegral == true) {
                                var deductMoney: TextView = findViewById(R.id.deductMoney)
                                deductMoney.text = "当前可用积分" + integerStr + "，已抵扣金额￥" + format2
                            } else {
                                var deductMoney: TextView = findViewById(R.id.deductMoney)
                                deductMoney.text = "当前可用积分" + integerStr
                            }
                            var msg = info.response.user_desc_money
                            val user_desc_money = (if (msg != null) msg!!.toDouble() / 100 else null)
                            var member: TextView = findViewById(R.id.tv_member_money)
                            member.text = "优惠￥" + decimal.format(user_desc_money)
                            // The coupon deduction is shown only after a coupon was applied or
                            // chosen; otherwise tv_coupon keeps the count text from getCouponList.
                            if (isChooseType == true) {
                                var acquiesceCoupons: TextView = findViewById(R.id.tv_coupon)
                                val coupon_desc_money = ("" + info.response.coupon_desc_money).toDouble() / 100
                                acquiesceCoupons.text = "已抵扣￥" + decimal.format(coupon_desc_money)
                            }
                        } else {
                            val need_pay_money = info.response.need_pay_money
                            var pay_money: Double? = null
                            if (need_pay_money != null) {
                                pay_money = need_pay_money.toDouble() / 100
                            }
                            var totalMoney: TextView = findViewById(R.id.total_money)
                            totalMoney.text = decimal.format(pay_money)
                        }
                    } else {
                        ToastUtil.showShort(mContext, info.message)
                    }
                }
            }

            // A network failure leaves every label as it was and shows no message.
            override fun onFailure() {

            }
        }
        )
    }

    /**
     * Uses the same discount endpoint as getDiscountCalculation, but always with balance and
     * points off. It runs after a member is picked or found, refreshes the labels, stores
     * is_use_coupon in userCouponStr and then loads the coupon count.
     */
    private fun getActivityWaiver() {

        var params = RequestParams()

        /**
         * 小票金额
         */
        if (findViewById<AmountEditText>(R.id.et_money).text.length == 0) {
            params.put("total_amount", "0")
        } else {
            // Yuan are sent as integer cents, rounded, e.g. "12.5" becomes 1250. An
            // empty field sends "0".
            params.put("total_amount", (findViewById<AmountEditText>(R.id.et_money).text.toString().toDouble() * 100).roundToInt().toString())
        }

        /**
         * 用户id  没有传空
         */
        if (membershipCardId == "00000000") {
            params.put("user_id", "")
        } else {
            params.put("user_id", membershipCardId)
        }


        /**
         * 不参与优惠金额
         */
        if (findViewById<AmountEditText>(R.id.undiscountedAmountEditText).text.toString().length > 0 && findViewById<AmountEditText>(R.id.undiscountedAmountEditText).text.toString() != "0" && findViewById<AmountEditText>(R.id.undiscountedAmountEditText).text.toString() != "0." && findViewById<AmountEditText>(R.id.undiscountedAmountEditText).text.toString() != "0.0" && findViewById<AmountEditText>(R.id.undiscountedAmountEditText).text.toString() != "0.00") {
            params.put("undiscount_amount", (findViewById<AmountEditText>(R.id.undiscountedAmountEditText).text.toString().toDouble() * 100).roundToInt().toString())
        } else {
            params.put("undiscount_amount", "0")
        }


        /**
         * 优惠券id
         */
        if (couponId != "00000000") {
            params.put("coupon_id", couponId)
        } else {
            params.put("coupon_id", "")

        }

        /**
         * 商铺id
         */
        params.put("shop_id", SharedPrefeneceUtils.shopId)

        /**
         * 服务员id
         */
        if (memberId == "00000000") {
            params.put("waiter_id", SharedPrefeneceUtils.id)
        } else {
            params.put("waiter_id", memberId)
        }


        /**
         * 手动折扣
         */
        if (findViewById<ManualDiscountEditText>(R.id.et_manual_discount).text.toString() ?: null != null) {
            if (findViewById<ManualDiscountEditText>(R.id.et_manual_discount).text.toString() != "") {
                // 折扣为0时不传discount_number
                if (!(findViewById<ManualDiscountEditText>(R.id.et_manual_discount).text.toString() == "0" || findViewById<ManualDiscountEditText>(R.id.et_manual_discount).text.toString() == "0." || findViewById<ManualDiscountEditText>(R.id.et_manual_discount).text.toString() == "0.0" || findViewById<ManualDiscountEditText>(R.id.et_manual_discount).text.toString() == "0.00")) {
                    if (findViewById<ManualDiscountEditText>(R.id.et_manual_discount).text.toString().toDouble() <= 10) {
                        params.put("discount_number", (findViewById<ManualDiscountEditText>(R.id.et_manual_discount).text.toString().toDouble() * 10).toInt().toString())
                    } else {
                        params.put("discount_number", "")
                    }
                }
            }
        } else {
            params.put("discount_number", "")

        }

        params.put("order_type", "2")

        // Balance and points go as "1" (off) here, so the total shown after a member change
        // excludes them until a switch is turned on.
        params.put("is_use_score", "1")
        params.put("is_use_balance", "1")


        var path = Settings.DiscountCalculation



        HttpClient.post(path, params, object : MyJsonHttpResponseHandler<ReturnObjectInfo<DiscountCalculationBean>>(mContext) {
            override fun onSuccess(bean: ReturnObjectInfo<DiscountCalculationBean>?) {
                if (bean != null) {
                    if (bean.code == 0) {

                        var format = DecimalFormat("######0.00")

                        if (membershipCardId != "00000000") {    //会员卡
                            var money = bean.response.sale_desc_money?.toDouble()?.div(100)
                            var userMoney = bean.response.user_desc_money?.toDouble()?.div(100)

                            findViewById<TextView>(R.id.tv_member_money).text = "优惠￥" + format.format(userMoney)

                            // Stored for coupon_btn and for the coupon-list branch in
                            // onActivityResult.
                            userCouponStr = bean.response.is_use_coupon


                            // A null act_info, or one that prints as empty, puts sale_desc_money
                            // under tvNoActivity; otherwise act_name goes to tvPromotions and the
                            // amount to tv_activity_waiver.
                            if (bean.response.act_info != null && bean.response.act_info.toString().length >= 0) {
                                if (bean.response.act_info.toString().length == 0 || bean.response.act_info.toString() == "") {
                                    findViewById<TextView>(R.id.tvNoActivity).text = "优惠￥" + format.format(money)
                                    findViewById<TextView>(R.id.tvPromotions).text = ""
                                    findViewById<TextView>(R.id.tv_activity_waiver).text = ""

                                } else {
                                    var actName = JSONObject(Gson().toJson(bean.response.act_info)).getString("act_name")
                                    findViewById<TextView>(R.id.tvPromotions).text = actName
                                    findViewById<TextView>(R.id.tvNoActivity).text = ""
                                    findViewById<TextView>(R.id.tv_activity_waiver).text = "优惠￥" + format.format(money)
                                }
                            } else {
                                findViewById<TextView>(R.id.tvNoActivity).text = "优惠￥" + format.format(money)
                                findViewById<TextView>(R.id.tvPromotions).text = ""
                                findViewById<TextView>(R.id.tv_activity_waiver).text = ""
                            }


                            // A payable total of "0" asks for coupons with total 0 for either
                            // coupon mode; any other total uses toMoney for "1" and the typed
                            // amount for "0".
                            if (bean.response.need_pay_money == "0") {
                                var totalMoney = bean.response.need_pay_money.toString().toDouble().div(100)
                                findViewById<TextView>(R.id.total_money).text = format.format(totalMoney)
                                if (userCouponStr == "1") {
                                    getCouponList(bean.response.need_pay_money.toString().toInt())
                                } else if (userCouponStr == "0") {
                                    getCouponList(bean.response.need_pay_money.toString().toInt())
                                }
                            } else {
                                var totalMoney = bean.response.need_pay_money.toString().toDouble().div(100)
                                findViewById<TextView>(R.id.total_money).text = format.format(totalMoney)

                                if (userCouponStr == "1") {
                                    // toMoney is captured once per member: e.g. a first reply of
                                    // 9500 cents sets toMoney "95.00", and isMoney false keeps
                                    // later replies from changing it until a member change or a
                                    // payment sets isMoney again.
                                    if (isMoney) {
                                        toMoney = format.format(totalMoney)

                                    }
                                    isMoney = false
                                    getCouponList((toMoney!!.toDouble() * 100).roundToInt())
                                } else if (userCouponStr == "0") {

                                    getCouponList((findViewById<AmountEditText>(R.id.et_money).text.toString().toDouble() * 100).roundToInt())
                                }
                            }
                        } else {
                            // Without a member only the total is shown; both branches convert
                            // cents the same way.
                            if (bean.response.need_pay_money == "0") {
                                var totalMoney = bean.response.need_pay_money.toString().toDouble().div(100)
                                findViewById<TextView>(R.id.total_money).text = format.format(totalMoney)
                            } else {
                                var totalMoney = bean.response.need_pay_money.toString().toDouble().div(100)
                                findViewById<TextView>(R.id.total_money).text = format.format(totalMoney)
                            }
                        }



                    } else {

                        ToastUtil.showShort(mContext, bean.message)
                    }
                }


            }

            override fun onFailure() {

            }


        })
    }

    /**
     * OK opens CouponActivity with the typed amount in cents as request 1001 and sets
     * isChooseType, so later coupon taps skip this popup; cancel only closes it. The window is
     * dimmed while the popup is open.
     */
    private fun chooseType() {
        //去选择优惠券类型
        val popupWindow = LayoutInflater.from(mContext).inflate(R.layout.type_popup_window, null)
        // A new popup is built on each call and replaces the previous reference.
        typePopupWindow = PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        if (typePopupWindow != null) {
            typePopupWindow!!.contentView = popupWindow
        }
        if (typePopupWindow != null) {
            typePopupWindow!!.animationStyle = R.style.pop_animation
        }
        bgAlpha(0.65f)
        if (typePopupWindow != null) typePopupWindow!!.showAtLocation(window.decorView, Gravity.CENTER, 0, 0)
        val btnTypeCancel = popupWindow.findViewById<ConstraintLayout>(R.id.btnTypeCancel)
        val btnTypeOk = popupWindow.findViewById<ConstraintLayout>(R.id.btnTypeOk)
        btnTypeCancel.setOnClickListener { typePopupWindow?.dismiss() }
        btnTypeOk.setOnClickListener {
            val intent = Intent(mContext, CouponActivity::class.java)
            intent.putExtra("shopId", SharedPrefeneceUtils.shopId)
            intent.putExtra("userId", membershipCardId)
            intent.putExtra("total", (findViewById<AmountEditText>(R.id.et_money).text.toString().toDouble() * 100).roundToInt())
            startActivityForResult(intent, 1001)
            isChooseType = true
            typePopupWindow?.dismiss()

        }
        // The dismiss listener is set after the popup is shown; it restores full window alpha
        // whether the popup closed by OK or by cancel.
        typePopupWindow!!.setOnDismissListener { bgAlpha(1f) }
    }


    /**
     * 根据价格获取优惠券数量
     *
     * @param i 金额
     */
    private fun getCouponList(i: Int) {
        val params = RequestParams()
        params.put("token", SharedPrefeneceUtils.token)
        params.put("shop_id", SharedPrefeneceUtils.shopId)
        params.put("user_id", membershipCardId)
        params.put("total", i.toString())
        HttpClient.post(Settings.Coupon, params, object : MyJsonHttpResponseHandler<ReturnListInfo<CouponBean>>(mContext) {
            override fun onSuccess(info: ReturnListInfo<CouponBean>?) {
                if (info == null) return
                if (info.code == 0) {
                    val response = info.response
                    // An empty list shows a count of 0; a non-empty list shows its size, e.g. 3
                    // gives "可用优惠券3张".
                    if (response != null && response.size == 0) {
                        // Unchecking a switch that was on fires its listener, which may request
                        // totals before the flags below are cleared.
                        findViewById<Switch>(R.id.switches).isChecked = false
                        findViewById<Switch>(R.id.switchCard).isChecked = false
                        isBooleanIntegral = false
                        isBooleanBalance = false
                        findViewById<TextView>(R.id.tv_coupon).text = "可用优惠券0张"
                        couponId = "00000000"
                        // The labels are rewritten without any deducted amount, since both
                        // switches are now off.
                        if (integerStr != null) {
                            findViewById<TextView>(R.id.deductMoney).text = "可用积分$integerStr"
                        }
                        if (balanceStr != null) {
                            findViewById<TextView>(R.id.cardMoney).text = "可用余额$balanceStr"
                        }
                    } else {
                        findViewById<TextView>(R.id.tv_coupon).text = "可用优惠券${response!!.size}张"
                        couponId = "00000000"
                        findViewById<Switch>(R.id.switches).isChecked = false
                        findViewById<Switch>(R.id.switchCard).isChecked = false
                        isBooleanIntegral = false
                        isBooleanBalance = false
                        if (integerStr != null) {
                            findViewById<TextView>(R.id.deductMoney).text = "可用积分$integerStr"
                        }
                        if (balanceStr != null) {
                            findViewById<TextView>(R.id.cardMoney).text = "可用余额$balanceStr"
                        }
                    }
                }
            }

            override fun onFailure() {}

        })
    }

    /**
     * Bottom sheet listing pay types from PayTypeGridViewAdapter; the tapped item's id picks the
     * path, and a new sheet is built on every call.
     */
    private fun showDialog() {
        val dialog = Dialog(this, R.style.loadingDialogStyle)
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        dialogView = inflater.inflate(R.layout.dialog_paytype, null)
        dialog.setContentView(dialogView) //加载自定义的布局
        val title = dialogView.findViewById<View>(R.id.moneyText) as TextView
        val money = findViewById<View>(R.id.total_money) as TextView
        title.text = "￥" + money.text.toString()
        val btnCancel = dialogView.findViewById<View>(R.id.btnCancel) as TextView
        btnCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialog.dismiss()
            }
        })

        // Gravity and animation are set on the dialog window before show, and the full-width
        // layout after it.
        val window = dialog.getWindow()
        window?.setGravity(Gravity.BOTTOM)
        if (window != null) {
            window.setWindowAnimations(com.renvefen.yidongycircle.R.style.mystyle)
        }
        dialog.show()
        // The width and height are written back through window.attributes so the sheet spans the
        // screen; the !! throws if the dialog has no window.
        val p = window?.attributes
        p!!.width = WindowManager.LayoutParams.MATCH_PARENT
        p!!.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = p
        val gridView = dialogView.findViewById<View>(R.id.gridview_paytype) as GridView
        gridView!!.adapter = PayTypeGridViewAdapter(mContext)
        gridView!!.onItemClickListener = object : AdapterView.OnItemClickListener {

            override fun onItemClick(adapter: AdapterView<*>?, viewItem: View?, position: Int, id: Long) {
                var intent = Intent(mContext, ScanCodeActivity::class.java)
                // Branches on the adapter's item id; ids outside 0 to 6 do nothing and leave the
                // sheet open.
                when (id.toInt()) {
                    0 -> {
                        // flags 1 with isBoolean "1": the reply starts polling and shows the
                        // server's QR image. Arguments 1, 2, 2 become pay_type wechat, pay_class 2
                        // and order_type 2.
                        flags = 1
                        isBoolean = "1"
                        var type = 1
                        var mode = 2
                        var orderType = 2
                        collectionType(type, mode, orderType)
                        dialog.dismiss()
                    }
                    1 -> {
                        flags = 1
                        // Same as item 0, but isBoolean "2" draws the QR locally from qrUrl, and 2
                        // maps to pay_type alipay.
                        isBoolean = "2"
                        var type = 2
                        var mode = 2
                        var orderType = 2
                        collectionType(type, mode, orderType)
                        dialog.dismiss()
                    }
                    2 -> {
                        // Asks for card confirmation; the order is placed only after OK.
                        var type = 1
                        showCollection(type)
                        dialog.dismiss()
                    }
                    3 -> {
                        // Below API 23 this item does nothing. With a permission missing, it
                        // requests it and leaves the sheet open, so the user taps again once it is
                        // granted.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!checkPermission()) {
                                requestPermissions()
                            } else {
                                var money: AmountEditText = findViewById(R.id.et_money)
                                // amount in cents
                                var price =
                                    (money.text.toString().replace("￥", "").toDouble() * 100).roundToInt()
                                        .toString()
                                // An empty note goes as "1" instead of an empty string.
                                var orderNotes: EditText = findViewById(R.id.etOrderNotes)
                                if (orderNotes.text.toString().length > 0) {
                                    var notes: EditText = findViewById(R.id.etOrderNotes)
                                    intent.putExtra("orderNotes", notes.text.toString())
                                } else {
                                    intent.putExtra("orderNotes", "1")
                                }
                                intent.putExtra("money", price)
                                intent.putExtra("payType", "")
                                intent.putExtra("flag", "1")
                                intent.putExtra("orderType", "2")
                                // Member, coupon and switch state are copied into the intent
                                // before the reset below clears them.
                                intent.putExtra("membershipCardId", membershipCardId)
                                intent.putExtra("coupon", couponId)
                                intent.putExtra("isBalance", isBooleanBalance)
                                intent.putExtra("isIntegral", isBooleanIntegral)
                                // isSwitch is cleared first so the switch listeners, fired by the
                                // unchecks, skip their request branch.
                                isSwitch = false
                                var switches = findViewById<View>(R.id.switches) as Switch
                                switches.isChecked = false
                                var switchCard = findViewById<View>(R.id.switchCard) as Switch
                                switchCard.isChecked = false
                                isBooleanBalance = false
                                isBooleanIntegral = false
                                isChooseType = false
                                memberId = "00000000" // 会员id
                                couponId = "00000000" // 优惠券id
                                membershipCardId = "00000000" // 会员卡id
                                var tvCoupon: TextView = findViewById(R.id.tv_coupon)
                                tvCoupon.text = ""
                                var deductMoney: TextView = findViewById(R.id.deductMoney)
                                deductMoney.text = ""
                                var cardMoney: TextView = findViewById(R.id.cardMoney)
                                cardMoney.text = ""
                                balanceStr = ""
                                var tvPromotions: TextView = findViewById(R.id.tvPromotions)
                                tvPromotions.text = ""
                                integerStr = ""
                                var tvActivityWaiver: TextView = findViewById(R.id.tv_activity_waiver)
                                tvActivityWaiver.text = ""
                                var tvNoActivity: TextView = findViewById(R.id.tvNoActivity)
                                tvNoActivity.text = ""
                                var tvMemberMoney: TextView = findViewById(R.id.tv_member_money)
                                tvMemberMoney.text = ""
                                var etMoney: AmountEditText = findViewById(R.id.et_money)
                                // Clearing et_money fires its watcher, which resets the same
                                // fields again and sets total_money to "￥0.00"; the "￥0.0" written
                                // below then replaces that text.
                                etMoney.text = Editable.Factory.getInstance().newEditable("")
                                var manualPrice: ManualDiscountEditText = findViewById(R.id.et_manual_discount)
                                manualPrice.text = Editable.Factory.getInstance().newEditable("")
                                orderNotes.text = Editable.Factory.getInstance().newEditable("")
                                var phone: EditText = findViewById(R.id.phone)
                                phone.text = Editable.Factory.getInstance().newEditable("")
                                var undisMoney: AmountEditText = findViewById(R.id.undiscountedAmountEditText)
                                undisMoney.text = Editable.Factory.getInstance().newEditable("")
                                var amt: TextView = findViewById(R.id.total_money)
                                amt.text = "￥0.0"
                                isInquire = true
                                isMoney = true
                                // The intent already carries every value, so starting it after the
                                // reset still passes the order's data.
                                startActivity(intent)
                                dialog.dismiss()
                            }
                        }

                    }
                    4 -> {
                        // Same flow as item 3: permission check, then amount, notes and member
                        // state copied into the intent for ScanCodeActivity before the form is
                        // reset.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!checkPermission()) {
                                requestPermissions()
                            } else {
                                var money: AmountEditText = findViewById(R.id.et_money)
                                // amount in cents
                                var price =
                                    (money.text.toString().replace("￥", "").toDouble() * 100).roundToInt()
                                        .toString()
                                var orderNotes: EditText = findViewById(R.id.etOrderNotes)
                                if (orderNotes.text.toString().length > 0) {
                                    var notes: EditText = findViewById(R.id.etOrderNotes)
                                    intent.putExtra("orderNotes", notes.text.toString())
                                } else {
                                    intent.putExtra("orderNotes", "1")
                                }
                                intent.putExtra("money", price)
                                intent.putExtra("payType", "")
                                intent.putExtra("flag", "1")
                                intent.putExtra("orderType", "2")
                                intent.putExtra("membershipCardId", membershipCardId)
                                intent.putExtra("coupon", couponId)
                                intent.putExtra("isBalance", isBooleanBalance)
                                intent.putExtra("isIntegral", isBooleanIntegral)
                                isSwitch = false
                                var switches = findViewById<View>(R.id.switches) as Switch
                                switches.isChecked = false
                                var switchCard = findViewById<View>(R.id.switchCard) as Switch
                                switchCard.isChecked = false
                                isBooleanBalance = false
                                isBooleanIntegral = false
                                isChooseType = false
                                memberId = "00000000" // 会员id
                                couponId = "00000000" // 优惠券id
                                membershipCardId = "00000000" // 会员卡id
                                var tvCoupon: TextView = findViewById(R.id.tv_coupon)
                                tvCoupon.text = ""
                                var deductMoney: TextView = findViewById(R.id.deductMoney)
                                deductMoney.text = ""
                                var cardMoney: TextView = findViewById(R.id.cardMoney)
                                cardMoney.text = ""
                                balanceStr = ""
                                integerStr = ""
                                var tvPromotions: TextView = findViewById(R.id.tvPromotions)
                                tvPromotions.text = ""
                                var tvActivityWaiver: TextView = findViewById(R.id.tv_activity_waiver)
                                tvActivityWaiver.text = ""
                                var tvNoActivity: TextView = findViewById(R.id.tvNoActivity)
                                tvNoActivity.text = ""
                                var tvMemberMoney: TextView = findViewById(R.id.tv_member_money)
                                tvMemberMoney.text = ""
                                var etMoney: AmountEditText = findViewById(R.id.et_money)
                                etMoney.text = Editable.Factory.getInstance().newEditable("")
                                var manualPrice: ManualDiscountEditText = findViewById(R.id.et_manual_discount)
                                manualPrice.text = Editable.Factory.getInstance().newEditable("")
                                orderNotes.text = Editable.Factory.getInstance().newEditable("")
                                var phone: EditText = findViewById(R.id.phone)
                                phone.text = Editable.Factory.getInstance().newEditable("")
                                var undisMoney: AmountEditText = findViewById(R.id.undiscountedAmountEditText)
                                undisMoney.text = Editable.Factory.getInstance().newEditable("")
                                var amt: TextView = findViewById(R.id.total_money)
                                amt.text = "￥0.0"
                                isInquire = true
                                isMoney = true
                                startActivity(intent)
                                dialog.dismiss()
                            }
                        }

                    }
                    5 -> {
                        // Same flow as items 3 and 4, with identical extras, so ScanCodeActivity
                        // receives nothing that tells these three items apart.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!checkPermission()) {
                                requestPermissions()
                            } else {
                                var money: AmountEditText = findViewById(R.id.et_money)
                                // amount in cents
                                var price =
                                    (money.text.toString().replace("￥", "").toDouble() * 100).roundToInt()
                                        .toString()
                                var orderNotes: EditText = findViewById(R.id.etOrderNotes)
                                if (orderNotes.text.toString().length > 0) {
                                    var notes: EditText = findViewById(R.id.etOrderNotes)
                                    intent.putExtra("orderNotes", notes.text.toString())
                                } else {
                                    intent.putExtra("orderNotes", "1")
                                }
                                intent.putExtra("money", price)
                                intent.putExtra("payType", "")
                                intent.putExtra("flag", "1")
                                intent.putExtra("orderType", "2")
                                intent.putExtra("membershipCardId", membershipCardId)
                                intent.putExtra("coupon", couponId)
                                intent.putExtra("isBalance", isBooleanBalance)
                                intent.putExtra("isIntegral", isBooleanIntegral)
                                isSwitch = false
                                var switches = findViewById<View>(R.id.switches) as Switch
                                switches.isChecked = false
                                var switchCard = findViewById<View>(R.id.switchCard) as Switch
                                switchCard.isChecked = false
                                isBooleanBalance = false
                                isBooleanIntegral = false
                                isChooseType = false
                                memberId = "00000000" // 会员id
                                couponId = "00000000" // 优惠券id
                                membershipCardId = "00000000" // 会员卡id
                                var tvCoupon: TextView = findViewById(R.id.tv_coupon)
                                tvCoupon.text = ""
                                var deductMoney: TextView = findViewById(R.id.deductMoney)
                                deductMoney.text = ""
                                var cardMoney: TextView = findViewById(R.id.cardMoney)
                                cardMoney.text = ""
                                balanceStr = ""
                                integerStr = ""
                                var tvPromotions: TextView = findViewById(R.id.tvPromotions)
                                tvPromotions.text = ""
                                var tvActivityWaiver: TextView = findViewById(R.id.tv_activity_waiver)
                                tvActivityWaiver.text = ""
                                var tvNoActivity: TextView = findViewById(R.id.tvNoActivity)
                                tvNoActivity.text = ""
                                var tvMemberMoney: TextView = findViewById(R.id.tv_member_money)
                                tvMemberMoney.text = ""
                                var etMoney: AmountEditText = findViewById(R.id.et_money)
                                etMoney.text = Editable.Factory.getInstance().newEditable("")
                                var manualPrice: ManualDiscountEditText = findViewById(R.id.et_manual_discount)
                                manualPrice.text = Editable.Factory.getInstance().newEditable("")
                                orderNotes.text = Editable.Factory.getInstance().newEditable("")
                                var phone: EditText = findViewById(R.id.phone)
                                phone.text = Editable.Factory.getInstance().newEditable("")
                                var undisMoney: AmountEditText = findViewById(R.id.undiscountedAmountEditText)
                                undisMoney.text = Editable.Factory.getInstance().newEditable("")
                                var amt: TextView = findViewById(R.id.total_money)
                                amt.text = "￥0.0"
                                isInquire = true
                                isMoney = true
                                startActivity(intent)
                                dialog.dismiss()
                            }
                        }

                    }
                    6 -> {
                        // Asks for cash confirmation; the order is placed only after OK.
                        var type = 2
                        showCollection(type)
                        dialog.dismiss()
                    }
                    else -> {
                    }

                }
            }

        }
    }

    /**
     * Confirmation dialogs for payments without a QR: 1 card, 2 cash, 3 balance. OK sets isBoolean
     * "3" and flags 2, so the order reply runs one status query instead of polling.
     */
    private fun showCollection(i: Int) {
        when (i) {
            1 -> {//刷卡
                val builder = AlertDialog.Builder(mContext)
                var et_money = findViewById<TextView>(R.id.total_money)
                builder.setMessage("确认已收到刷卡" + et_money.text.toString() + "元？")
                builder.setNegativeButton(android.R.string.cancel, DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                builder.setPositiveButton(android.R.string.ok, object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        isBoolean = "3"
                        flags = 2
                        // Arguments 4, 4, 2 become pay_type card, pay_class 4 and order_type 2.
                        collectionType(4, 4, 2)
                        di.dismiss()
                    }
                })
                builder.create().show()


            }
            2 -> {//现金
                val builder = AlertDialog.Builder(mContext)
                var et_money = findViewById<TextView>(R.id.total_money)
                builder.setMessage("确认已收到现金" + et_money.text.toString() + "元？")
                builder.setNegativeButton(android.R.string.cancel, DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                builder.setPositiveButton(android.R.string.ok, object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        isBoolean = "3"
                        flags = 2
                        collectionType(5, 4, 2)
                        di.dismiss()
                    }
                })
                builder.create().show()

            }
            // Balance confirmation posts pay_type cash with pay_class 4; the balance use itself
            // comes from is_use_balance, which is "2" on this path.
            3 -> {//余额

                val builder = AlertDialog.Builder(mContext)
                builder.setMessage("确认使用余额支付")
                builder.setNegativeButton(android.R.string.cancel, DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                builder.setPositiveButton(android.R.string.ok, object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        isBoolean = "3"
                        flags = 2
                        collectionType(5, 4, 2)
                        di.dismiss()
                    }
                })
                builder.create().show()
            }
        }
    }

    /**
     * 商家付款
     *
     * @param i 1微信 2支付宝 3银联 4刷卡 5现金
     */
    private fun collectionType(i: Int, type: Int, orderType: Int) {
        // Posts the order to AppPayDown. type becomes pay_class for 1 to 4 and orderType becomes
        // order_type for 1 to 3; values outside these ranges leave the key out.
        val params = RequestParams()
        var et_money = findViewById<AmountEditText>(R.id.et_money)
        // Strips the "￥" sign and sends the amount in cents, rounded to the nearest cent, so "12.50"
        // becomes "1250". An empty or non-numeric field throws here before any request is made.
        params.put("total_amount", (et_money.text.toString().replace("￥", "").toDouble() * 100).roundToInt().toString())
        // Unlike the discount requests, an unset member or coupon leaves the key out instead of
        // sending an empty string.
        if (membershipCardId != "00000000") {
            params.put("user_id", membershipCardId)//user_id
        }
        if (couponId != "00000000") {
            params.put("coupon_id", couponId)//couponId;
        }

        // The labelled run block lets the non-zero case return early after putting its cents
        // value, e.g. "2.5" becomes "250"; every other text sends "0".
        run undiscountedAmountEditText@{
            var et_undiscountedAmountEditText = findViewById<AmountEditText>(R.id.undiscountedAmountEditText)
            if (et_undiscountedAmountEditText.text.toString().length > 0) {
                var et_undiscountedAmountEditText = findViewById<AmountEditText>(R.id.undiscountedAmountEditText)
                if (et_undiscountedAmountEditText.text.toString() != "0") {
                    var et_undiscountedAmountEditText = findViewById<AmountEditText>(R.id.undiscountedAmountEditText)
                    if (et_undiscountedAmountEditText.text.toString() != "0.") {
                        var et_undiscountedAmountEditText = findViewById<AmountEditText>(R.id.undiscountedAmountEditText)
                        if (et_undiscountedAmountEditText.text.toString() != "0.0") {
                            var et_undiscountedAmountEditText = findViewById<AmountEditText>(R.id.undiscountedAmountEditText)
                            if (et_undiscountedAmountEditText.text.toString() != "0.00") {
                                var et_undiscountedAmountEditText = findViewById<AmountEditText>(R.id.undiscountedAmountEditText)
                                params.put("undiscount_amount", (et_undiscountedAmountEditText.text.toString().toDouble() * 100).roundToInt().toString())
                                return@undiscountedAmountEditText
                            }
                        }
                    }
                }
                params.put("undiscount_amount", "0")// 不参与优惠
            } else {
                params.put("undiscount_amount", "0")// 不参与优惠
            }
        }
        /**
         *  微信=1   支付宝=2    银联=3    刷卡=4   现金=5
         */
        if (i == 1) {
            params.put("pay_type", "wechat")
        } else if (i == 2) {
            params.put("pay_type", "alipay")
        } else if (i == 3) {
            params.put("pay_type", "union")
        } else if (i == 4) {
            params.put("pay_type", "card")
        } else if (i == 5) {
            params.put("pay_type", "cash")
        }

        if (type == 1) {
            params.put("pay_class", "1")
        } else if (type == 2) {
            params.put("pay_class", "2")
        } else if (type == 3) {
            params.put("pay_class", "3")
        } else if (type == 4) {
            params.put("pay_class", "4")
        }
        if (orderType == 1) {
            params.put("order_type", "1")
        } else if (orderType == 2) {
            params.put("order_type", "2")
        } else if (orderType == 3) {
            params.put("order_type", "3")
        }

        if (isBooleanBalance) {
            params.put("is_use_balance", "2")
        } else {
            params.put("is_use_balance", "1")
        }

        // A discount up to 10 is sent times ten truncated, e.g. "7.5" becomes "75"; above 10 an
        // empty string is sent, and empty text adds no key.
        run discount_number@{
            var et_manual_discount = findViewById<ManualDiscountEditText>(R.id.et_manual_discount)
            if (et_manual_discount.text.toString() != null) {
                var et_manual_discount = findViewById<ManualDiscountEditText>(R.id.et_manual_discount)
                if (et_manual_discount.text.toString() != "") {
                    var et_manual_discount = findViewById<ManualDiscountEditText>(R.id.et_manual_discount)
                    if (et_manual_discount.text.toString() == "0" && et_manual_discount.text.toString() == "0." && et_manual_discount.text.toString() == "0.0" && et_manual_discount.text.toString() == "0.00") {
                        return@discount_number
                    } else {
                        var et_manual_discount = findViewById<ManualDiscountEditText>(R.id.et_manual_discount)
                        if (et_manual_discount.text.toString().toDouble() <= 10) {
                            var et_manual_discount = findViewById<ManualDiscountEditText>(R.id.et_manual_discount)
                            params.put("discount_number", (et_manual_discount.text.toString().toDouble() * 10).toInt().toString())//discountNumber
                        } else {
                            params.put("discount_number", "")//discountNumber

                        }
                    }
                }
            } else {
                params.put("discount_number", "")//discountNumber

            }
        }


        if (isBooleanIntegral) {
            params.put("is_use_score", "2")
        } else {
            params.put("is_use_score", "1")
        }
        params.put("shop_id", SharedPrefeneceUtils.shopId)//shop_id

        if (memberId == "00000000") {
            params.put("waiter_id", SharedPrefeneceUtils.id)//waiter_id
        } else {
            params.put("waiter_id", memberId)//waiter_id
        }
        // An empty note is sent as an empty order_remarks.
        var etOrderNotes = findViewById<EditText>(R.id.etOrderNotes)
        if (etOrderNotes.text.toString().length > 0) {
            var etOrderNotes = findViewById<EditText>(R.id.etOrderNotes)
            params.put("order_remarks", etOrderNotes.text.toString())//orderRemarks

        } else {
            params.put("order_remarks", "")

        }
        // myDialog is replaced for each order and must exist before the handler dismisses it; the
        // handler dismisses it on failures and on replies with flags 1 or 2.
        myDialog = ProgressDialog.show(mContext, "", "正在下单..", true)
        HttpClient.post(Settings.AppPayDown, params, object : MyJsonHttpResponseHandler<ReturnObjectInfo<QRCodeBean>>(this) {
            override fun onSuccess(result: ReturnObjectInfo<QRCodeBean>?) {
                if (result != null && result.code == 0) {
                    // flags 1 stores the order id, QR content and pay type, starts polling, then
                    // shows the popup; with isBoolean "2", createImage draws the QR first and
                    // opens the popup itself.
                    if (flags != null && flags == 1) {
                        orderId = result.response.my_order_id
                        qrUrl = result.response.qrCode
                        payType = result.response.pay_type

                        myDialog.dismiss()
                        when (isBoolean) {
                            "1" -> {//扫码
                                // runGo is called before the popup opens, so the first status
                                // query fires one second later.
                                runGo()
                                popWindowQRCode()

                            }
                            "2" -> {
                                runGo()
                                createImage()
                            }
                        }

                    } else if (flags != null && flags == 2) {
                        orderId = result.response.my_order_id
                        qrUrl = result.response.qrCode
                        payType = result.response.pay_type
                        // flags 2 runs one immediate status query and starts no polling, so a
                        // status other than "2" in that reply leads to no further query.
                        getOrderType()
                        myDialog.dismiss()

                    }

                } else {
                    // A reply with a non-zero code shows the server's message; a null reply shows
                    // an empty message.
                    myDialog.dismiss()
                    ToastUtil.showShort(this@SweepCodeCollectionActivity, result?.message)
                }
            }

            override fun onFailure() {
                myDialog.dismiss()
                ToastUtil.showShort(this@SweepCodeCollectionActivity, "当前网络较慢，请检查网路连接")
            }
        })
    }

    /**
     * 定时执行
     */
    private fun runGo() {

        // Each run sends one status query and reposts itself 1000 ms later.
        // removeCallbacks(runnable) only stops the chain whose object is currently in this field.
        runnable = object : Runnable {
            // 定义一个Runnable, 启动自己
            override fun run() {
                getOrderType()
                // The repost happens right after the query is sent, not after its reply, so on a
                // slow network several queries can be in flight at once.
                handler!!.postDelayed(runnable, 1000)
            }
        }
        handler!!.postDelayed(runnable, 1000)// 打开定时器
    }

    /**
     * Queries the status of orderId with action queryInfo. The reply either opens the success
     * screen, or on an error code or network failure stops polling.
     */
    private fun getOrderType() {
        val params = RequestParams()
        params.put("my_order_id", orderId)
        params.put("action", "queryInfo")
        HttpClient.post(Settings.OrderOoperation, params, object :
            MyJsonHttpResponseHandler<ReturnObjectInfo<CheckOrderBean>>(this) {

            override fun onSuccess(result: ReturnObjectInfo<CheckOrderBean>?) {
                if (result != null) {
                   if (result.code == 0) {
                            // order_status is stored in the orderType field so the popup's close
                            // button can read the latest status.
                            orderType = result.response.order_status.toString()
                            if (orderType == "2" && result.response.my_order_id == orderId) {  //为2时付款成功，停止轮询
                                // Stop polling first, so a queued query cannot fire again for an
                                // order that is already paid, and mark the order handled, so
                                // replies to queries already sent open no second success screen.
                                handler?.removeCallbacks(runnable)
                                orderId = null
                                val intent = Intent(mContext, PaymentSuccessfulActivity::class.java)
                                // The reset branch is picked by isBoolean. "1" and "2" also
                                // dismiss popWindowCode and "3" does not, since that path shows no
                                // popup; only the "1" branch passes open_id.
                                when (isBoolean) {
                                    "1" -> {
                                        isMoney = true
                                        isSwitch = false
                                        findViewById<Switch>(R.id.switches).isChecked = false
                                        findViewById<Switch>(R.id.switchCard).isChecked = false
                                        isBooleanBalance = false
                                        isBooleanIntegral = false
                                        isChooseType = false
                                        // Dismissing the popup runs its dismiss listener, which
                                        // re-enables accounts_btn and restores full window alpha.
                                        popWindowCode.dismiss()
                                        memberId = "00000000"
                                        couponId = "00000000"
                                        membershipCardId = "00000000"
                                        findViewById<TextView>(R.id.tv_coupon).text = ""
                                        findViewById<TextView>(R.id.deductMoney).text = "" //抵扣金额清空
                                        findViewById<TextView>(R.id.cardMoney).text = ""   //会员卡消费清空
                                        balanceStr = ""  //会员余额提交的字符串
                                        integerStr = ""  //会员积分提交的字符串
                                        findViewById<TextView>(R.id.tvPromotions).text = ""
                                        findViewById<TextView>(R.id.tv_activity_waiver).text = ""  //无门槛满减活动正在进行中的明细清空
                                        findViewById<TextView>(R.id.tvNoActivity).text = ""   //有门槛满减活动正在进行中的明细清空
                                        findViewById<TextView>(R.id.tv_member_money).text = ""   //会员发生的改变清空
                                        // The note is copied into the intent before the fields are
                                        // cleared; an empty note goes as "1".
                                        if (findViewById<EditText>(R.id.etOrderNotes).text.toString().isNotEmpty()) {
                                            intent.putExtra("orderNotes", findViewById<EditText>(R.id.etOrderNotes).text.toString())
                                        } else {
                                            intent.putExtra("orderNotes", "1")
                                        }
                                        // Clearing et_money fires its watcher, which also clears
                                        // the other inputs and writes "￥0.00"; the "￥0.0" set
                                        // below replaces that text.
                                        findViewById<AmountEditText>(R.id.et_money).text = Editable.Factory.getInstance().newEditable("")  //金额清空
                                        findViewById<ManualDiscountEditText>(R.id.et_manual_discount).text = Editable.Factory.getInstance().newEditable("")  //折扣金额清空
                                        findViewById<EditText>(R.id.etOrderNotes).text = Editable.Factory.getInstance().newEditable("")
                                        findViewById<EditText>(R.id.phone).text = Editable.Factory.getInstance().newEditable("")
                                        findViewById<TextView>(R.id.total_money).text = "￥0.0"
                                        findViewById<AmountEditText>(R.id.undiscountedAmountEditText).text = Editable.Factory.getInstance().newEditable("")
                                        isInquire = true
                                        intent.putExtra("pay_money", result.response.pay_money)
                                        intent.putExtra("total_amount", result.response.total_amount)
                                        intent.putExtra("type", result.response.pay_type)
                                        intent.putExtra("open_id", result.response.user_id)
                                        intent.putExtra("order", result.response.my_order_id)
                                        intent.putExtra(
                                            "total_desc_money",
                                            result.response.discount_info?.total_desc_money
                                        )
                                        intent.putExtra("flag", "2")
                                        startActivity(intent)
                                    }
                                    "2" -> {
                                        // Same reset as the "1" branch, without open_id in the
                                        // intent.
                                        isMoney = true
                                        isSwitch = false
                                        findViewById<Switch>(R.id.switches).isChecked = false
                                        findViewById<Switch>(R.id.switchCard).isChecked = false
                                        isBooleanBalance = false
                                        isBooleanIntegral = false
                                        isChooseType = false
                                        popWindowCode.dismiss()
                                        memberId = "00000000"
                                        couponId = "00000000"
                                        membershipCardId = "00000000"
                                        balanceStr = ""  //会员余额提交的字符串
                                        integerStr = ""  //会员积分提交的字符串
                                        findViewById<TextView>(R.id.deductMoney).text = "" //抵扣金额清空
                                        findViewById<TextView>(R.id.cardMoney).text = ""   //会员卡消费清空
                                        findViewById<TextView>(R.id.tv_activity_waiver).text = ""  //无门槛满减活动正在进行中的明细清空
                                        findViewById<TextView>(R.id.tvNoActivity).text = ""   //有门槛满减活动正在进行中的明细清空
                                        findViewById<TextView>(R.id.tv_member_money).text = ""   //会员发生的改变清空
                                        findViewById<TextView>(R.id.tv_coupon).text = ""  //优惠券清空
                                        findViewById<TextView>(R.id.tvPromotions).text = ""
                                        if (findViewById<EditText>(R.id.etOrderNotes).text.toString().isNotEmpty()) {
                                            intent.putExtra("orderNotes", findViewById<EditText>(R.id.etOrderNotes).text.toString())
                                        } else {
                                            intent.putExtra("orderNotes", "1")
                                        }
                                        findViewById<AmountEditText>(R.id.et_money).text = Editable.Factory.getInstance().newEditable("")  //金额清空
                                        findViewById<ManualDiscountEditText>(R.id.et_manual_discount).text = Editable.Factory.getInstance().newEditable("")  //折扣金额清空
                                        findViewById<EditText>(R.id.etOrderNotes).text = Editable.Factory.getInstance().newEditable("")
                                        findViewById<EditText>(R.id.phone).text = Editable.Factory.getInstance().newEditable("")
                                        findViewById<TextView>(R.id.total_money).text = "￥0.0"
                                        findViewById<AmountEditText>(R.id.undiscountedAmountEditText).text = Editable.Factory.getInstance().newEditable("")
                                        isInquire = true
                                        intent.putExtra("pay_money", result.response.pay_money)
                                        intent.putExtra("total_amount", result.response.total_amount)
                                        intent.putExtra("type", result.response.pay_type)
                                        intent.putExtra("order", result.response.my_order_id)
                                        intent.putExtra(
                                            "total_desc_money",
                                            result.response.discount_info?.total_desc_money
                                        )
                                        intent.putExtra("flag", "2")
                                        startActivity(intent)
                                    }
                                    "3" -> {
                                        // Card, cash and balance orders reset the form the same
                                        // way, but with no popup to dismiss.
                                        isMoney = true
                                        isSwitch = false
                                        findViewById<Switch>(R.id.switches).isChecked = false
                                        findViewById<Switch>(R.id.switchCard).isChecked = false
                                        isBooleanBalance = false
                                        isBooleanIntegral = false
                                        isChooseType = false
                                        memberId = "00000000"
                                        couponId = "00000000"
                                        membershipCardId = "00000000"
                                        balanceStr = ""  //会员余额提交的字符串
                                        integerStr = ""  //会员积分提交的字符串
                                        findViewById<TextView>(R.id.tv_coupon).text = ""  //优惠券清空
                                        findViewById<TextView>(R.id.deductMoney).text = "" //抵扣金额清空
                                        findViewById<TextView>(R.id.cardMoney).text = ""   //会员卡消费清空
                                        if (findViewById<EditText>(R.id.etOrderNotes).text.toString().isNotEmpty()) {
                                            intent.putExtra("orderNotes", findViewById<EditText>(R.id.etOrderNotes).text.toString())
                                        } else {
                                            intent.putExtra("orderNotes", "1")
                                        }
                                        findViewById<AmountEditText>(R.id.et_money).text = Editable.Factory.getInstance().newEditable("")  //金额清空
                                        findViewById<ManualDiscountEditText>(R.id.et_manual_discount).text = Editable.Factory.getInstance().newEditable("")  //折扣金额清空
                                        findViewById<EditText>(R.id.etOrderNotes).text = Editable.Factory.getInstance().newEditable("")
                                        findViewById<EditText>(R.id.phone).text = Editable.Factory.getInstance().newEditable("")
                                        findViewById<TextView>(R.id.total_money).text = "￥0.0"
                                        findViewById<TextView>(R.id.tv_activity_waiver).text = ""  //无门槛满减活动正在进行中的明细清空
                                        findViewById<TextView>(R.id.tvNoActivity).text = ""   //有门槛满减活动正在进行中的明细清空
                                        findViewById<TextView>(R.id.tv_member_money).text = ""   //会员发生的改变清空
                                        findViewById<TextView>(R.id.tvPromotions).text = ""
                                        findViewById<AmountEditText>(R.id.undiscountedAmountEditText).text = Editable.Factory.getInstance().newEditable("")
                                        isInquire = true
                                        intent.putExtra("pay_money", result.response.pay_money)
                                        intent.putExtra("total_amount", result.response.total_amount)
                                        intent.putExtra("type", result.response.pay_type)
                                        intent.putExtra("order", result.response.my_order_id)
                                        intent.putExtra("flag", "2")
                                        intent.putExtra(
                                            "total_desc_money",
                                            result.response.discount_info?.total_desc_money
                                        )
                                        startActivity(intent)
                                    }
                                }
                            }
                        } else {
                            // A non-zero code shows the server's message and stops polling; the
                            // popup, if open, stays until closed.
                            ToastUtil.showShort(mContext, result.message)
                            //关闭轮询
                            handler?.removeCallbacks(runnable)
                        }
                    }
                }

                // One failed query ends polling; the popup stays open and the order is not queried
                // again.
                override fun onFailure() {
                    ToastUtil.showShort(
                        this@SweepCodeCollectionActivity,
                        "当前网络较慢，请检查网路连接"
                    )
                    //关闭轮询
                    handler?.removeCallbacks(runnable)
                }

            })

    }

    /**
     * Encodes qrUrl with a UTF-8 hint into a QR_WIDTH by QR_HEIGHT bitmap, then opens the popup. A
     * null or empty qrUrl opens nothing, and a WriterException is only printed.
     */
    private fun createImage() {
        try {
            val writer = QRCodeWriter()
            if (null != qrUrl && "" != qrUrl) {
                writer.encode(qrUrl, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT)
                val hints = Hashtable<EncodeHintType, String>()
                hints[EncodeHintType.CHARACTER_SET] = "utf-8"
                val matrix = QRCodeWriter().encode(qrUrl, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints)
                // Row-major pixel array: pixel (x, y) sits at y * QR_WIDTH + x, e.g. (3, 2) is
                // index 303 for a width of 150.
                val pixels = IntArray(QR_WIDTH * QR_HEIGHT)
                for (y in 0 until QR_HEIGHT) {
                    for (x in 0 until QR_WIDTH) {
                        if (matrix.get(x, y)) {
                            // -0x1000000 is opaque black in ARGB and -0x1 opaque white, so set
                            // modules are drawn black on white.
                            pixels[y * QR_WIDTH + x] = -0x1000000
                        } else {
                            pixels[y * QR_WIDTH + x] = -0x1
                        }
                    }
                }
                bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888)
                // The stride equals QR_WIDTH because each row of pixels is stored back to back.
                bitmap!!.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT)
                popWindowQRCode()
            }
        } catch (e: WriterException) {
            e.printStackTrace()
        }
    }

    /**
     * Builds and shows a new payment popup each time. It disables accounts_btn while open and dims
     * the window, and its dismiss listener undoes both.
     */
    private fun popWindowQRCode() {
        val view: View = LayoutInflater.from(mContext).inflate(R.layout.receipt_qr_code_popwindow, null)
        popWindowCode = PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        //设置布局
        popWindowCode.setContentView(view)
        //设置动画
        popWindowCode.animationStyle = R.style.pop_animation
        val accounts_btn=findViewById<Button>(R.id.accounts_btn)
        accounts_btn.isEnabled=false
        bgAlpha(0.65f)
        popWindowCode.showAtLocation(window.decorView, Gravity.CENTER, 0, 0)
        val popTitle=view.findViewById<TextView>(R.id.popTitle)
        val popMoney=view.findViewById<TextView>(R.id.popMoney)
        val popQRCode=view.findViewById<ImageView>(R.id.popQRCode)
        val popCancel=view.findViewById<TextView>(R.id.popCancel)
        // A payType other than "alipay" or "wechat" keeps the title from the layout.
        if (payType.equals("alipay")){
            popTitle.text = "支付宝扫二维码向我付钱"
        }else if(payType.equals("wechat")){
            popTitle.text = "微信扫二维码向我付钱"
        }
        val total_money=findViewById<TextView>(R.id.total_money)
        popMoney.text = "￥"+total_money.text.toString()
        // "2" shows the locally drawn bitmap; any other value loads qrUrl with Glide.
        if (isBoolean=="2"){
            popQRCode.setImageBitmap(bitmap)
        }else{
            Glide.with(mContext).load(qrUrl).into(popQRCode)
        }
        popCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val builder = AlertDialog.Builder(mContext)
                builder.setTitle("提示")
                builder.setMessage("是否关闭该订单交易？")
                builder.setNegativeButton("继续支付") { dialogInterface, _ -> dialogInterface.dismiss() }
                // Closing stops polling and dismisses the popup only while the last status is not
                // "2"; no request is sent, so the server keeps the order.
                builder.setPositiveButton("关闭订单") { dialogInterface, _ ->
                    dialogInterface.dismiss()
                    if ("2" != orderType) {
                        handler?.removeCallbacks(runnable)
                        popWindowCode.dismiss()
                    }
                }
                val dialog = builder.create()
                dialog.show()
            }
        })
        // Runs for every dismissal, including those from getOrderType, so the confirm button is
        // enabled again after each order.
        popWindowCode.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                val accounts_btn=findViewById<Button>(R.id.accounts_btn)
                accounts_btn.isEnabled=true
                bgAlpha(1.0f)
            }
        })
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    private fun bgAlpha(bgAlpha: Float) {
        // Sets the activity window's alpha: 0.65 dims it behind popups and 1 restores it. The
        // attributes are written back so the change takes effect.
        val lp = window.attributes
        lp.alpha = bgAlpha
        window.attributes = lp
    }

    //显示或者隐藏软件盘
    fun showOrHid(context: Context) {
        // toggleSoftInput shows the keyboard when hidden and hides it when shown, using the given
        // context's InputMethodManager.
        val inputManager = context
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    private fun hideInput() {
        // Hides the keyboard through the decor view's window token; before the decor view exists
        // peekDecorView returns null and nothing happens.
        val inputMethodManager = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val decorView = this.window.peekDecorView()
        if (decorView != null) {
            inputMethodManager.hideSoftInputFromWindow(decorView.windowToken, 0)
        }
    }
}
