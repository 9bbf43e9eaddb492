package com.renvefen.yidongycircle

import android.Manifest
import android.app.ProgressDialog
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.renvefen.bean.EmployeeInfoBean
import com.renvefen.utils.NameLengthFilterUtils
import com.renvefen.utils.ToastUtil
import com.renvefen.widget.AmountEditText
import com.renvefen.widget.ManualDiscountEditText
import java.util.regex.Pattern

/**
 * mContext must be assigned before initView runs: the emoji filter, both switch listeners and the
 * permission check all read it, and reading a lateinit property before assignment throws.
 */
class SweepCodeCollectionActivity : BaseActivity(), View.OnClickListener {

    companion object {
        private var instance: SweepCodeCollectionActivity? = null
    }

    private lateinit var employeeData: List<EmployeeInfoBean>

    private lateinit var typePopupWindow: PopupWindow

    //二维码宽度
    var QR_WIDTH = 150

    //二维码高度
    var QR_HEIGHT = 150

    private var handler: Handler? = null

    //定义一个上下文（当前界面）
    private lateinit var mContext: Context
    private lateinit var myDialog: ProgressDialog
    private lateinit var popWindowCode: PopupWindow
    private var runnable: Runnable? = null
    private var qrUrl: String? = null
    private var orderId: String? = null
    /**
     * "00000000" is the sentinel for "no member selected". The switch listeners compare
     * membershipCardId against it.
     */
    private var memberId: String? = "00000000"
    private var membershipCardId: String? = "00000000"
    private var isSwitch: Boolean = true
    private var isBalance: Boolean = true
    private var isIntegral: Boolean = true
    /**
     * These record whether the balance and points deductions are switched on. Only the switch
     * listeners change them.
     */
    private var isBooleanBalance: Boolean = false // 余额开关
    private var isBooleanIntegral: Boolean = false // 积分开关
    private var payType: String? = null
    private val REQUEST_PERMISSION_CODE: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseSetContentView(R.layout.activity_sweep_code_collection)
        instance = this
    }

    /**
     * 初始化界面
     */
    private fun initView() {
        //将ui初始化到处理器对象
        handler = Handler()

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

        // Filters run in array order, so the length cap is applied before the character check.
        val filters = arrayOfNulls<InputFilter>(2)

        //Editext的最大输入长度
        filters[0] = NameLengthFilterUtils(30)
        // The InputFilter contract: returning "" drops the whole inserted chunk, and returning
        // null keeps it unchanged. A paste that holds even one matching character is therefore
        // rejected in full.
        filters[1] =
            InputFilter { source, start, end, dest, dstart, dend ->
                val regex =
                    "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]"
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

        orderNotes.filters = filters


        /**
         * 点击开关回调
         */
        setSwitch()


        // Below API 23, permissions are granted at install time, so no runtime request is made.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!checkPermission()) {
                requestPermissions()

            }
        }
    }

    /**
     * Returns true only when both camera and storage are granted. If either is missing, both are
     * requested again.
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


    private fun requestPermissions() {
        requestPermissions(
            arrayOf(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
            ), REQUEST_PERMISSION_CODE
        )
    }


    private fun setSwitch() {
        findViewById<Switch>(R.id.switches)
            .setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    // "00000000" is the initial value of membershipCardId and means no member is
                    // selected. Either switch is forced back off until a member is chosen.
                    if (membershipCardId == "00000000") {

                        isIntegral = true
                        ToastUtil.showShort(mContext, "请选择会员")
                        // Setting isChecked here fires this listener again, this time with the
                        // switch unchecked.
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
                        // isIntegral gates both the warnings and the recalculation. When it is
                        // false, the switch can change without touching isBooleanIntegral.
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

        // Same checks as the points switch above, but for the balance. They share the isSwitch
        // flag, so checking either switch also enables the uncheck path of the other.
        findViewById<Switch>(R.id.switchCard)
            .setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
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
     * 点击监听
     */
    override fun onClick(view: View?) {
        when (view?.id) {


        }
    }


    /**
     * 输入监听
     */
    private val mTextWatcherDiscount: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {

        }

    }

    private val mTextWatcherAmount: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {

        }

    }

    private val mTextWatcher: TextWatcher = object : TextWatcher {
        // beforeTextChanged receives the text as it was before the edit, so the button shows the
        // previous amount, not the one just typed.
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            //显示0.00
            findViewById<Button>(R.id.accounts_btn).text = s

            // 46 is the character code of '.', so the discount is recalculated only when the text
            // before this edit starts with a decimal point.
            if (s[0].toInt() == 46) {
                getDiscountCalculation()
            }
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {

        }

    }

    /**
     * Reads every input fresh from the views on each call. The result always reflects what is on
     * screen, whatever triggered it.
     */
    private fun getDiscountCalculation() {
        val integral = findViewById<TextView>(R.id.tv_integral_deduction).text.toString()
        val capitalBalance = findViewById<TextView>(R.id.tv_capital_balance).text.toString()
        val tvManualDiscount = findViewById<TextView>(R.id.tv_manual_discount).text.toString()
        val etAmount = findViewById<AmountEditText>(R.id.et_money).text.toString()
        this.amountAfterCalculation(integral, capitalBalance, tvManualDiscount, etAmount)
    }

    private val mTextWatchers: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            when {
                // Exactly 11 characters is treated as a phone number. Coupon titles are refreshed
                // only at that length, not on every keystroke.
                s.length == 11 -> {
                    phone = s.toString()
                    // 优惠券
                    couponViesTitles(getData)
                }
                // This branch runs only on an edit after phone was already cleared. The first edit
                // away from 11 characters clears phone silently, and the next one shows the
                // warning and deselects every coupon.
                phone.isEmpty() -> {
                    ToastUtil.showShort(mContext,"您填写的会员号为非电话")
                    getData.data.coupon.forEach {
                        it.modelSelect = "0"
                    }
                }
                else -> {
                    phone = ""
                }
            }
        }

        override fun afterTextChanged(s: Editable?) {
        }
    }


}
