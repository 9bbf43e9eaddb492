package com.renvefen.yidongycircle

import android.app.ProgressDialog
import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.Switch
import android.widget.TextView
import com.bigkoo.pickerview.view.OptionsPickerView
import com.renvefen.bean.EmployeeInfoBean
import com.renvefen.bean.ProvinceBean
import com.renvefen.widget.AmountEditText
import com.renvefen.widget.ManualDiscountEditText
import java.text.DecimalFormat

class SweepCodeCollectionActivity : BaseActivity(), View.OnClickListener {

    private var couponMoney: Double = 0.toDouble()// 卡券折扣
    private var mContext: Context? = null

    private var bitmap: Bitmap? = null
    private var myDialog: ProgressDialog? = null  //进度框
    private var myDialogClose: ProgressDialog? = null  //进度框
    private var flags: Int? = null

    private var handler: Handler? = null
    private var runnable: Runnable? = null

    private var deductionAmountStr: String? = null
    private var payType: String? = null
    private var orderId: String? = null
    private var integerStr: String? = null
    private var balanceStr: String? = null
    private var userCouponStr: String? = null
    private var faceVal: String? = null
    private var pointsAvailableStr: String? = null
    private var qrUrl: String? = null
    private var isBooleanBalance = false
    private var isBooleanIntegral = false
    private var isChooseType = false

    private var toMoney: String? = null
    private var QR_WIDTH = 150
    private var QR_HEIGHT = 150
    var orderType = "11"//商户订单类型

    private var typePopupWindow: PopupWindow? = null
    private var popWindowCode: PopupWindow? = null

    private var employeeData: MutableList<EmployeeInfoBean>? = null

    /**
     * 省级选择数据源
     */
    private val options1Items = ArrayList<ProvinceBean>()


    private var dialogView: View? = null

    /**
     * memberId, membershipCardId and couponId start with the same placeholder that the text
     * watchers restore on reset.
     */
    private var memberId: String? = "00000000"
    private var membershipCardId: String? = "00000000"//会员卡ID
    private var couponId: String? = "00000000"

    private var isBoolean: String? = "1"
    /**
     * Set to true by mTextWatchers whenever the input is not 11 characters long.
     */
    private var isInquire: Boolean = true   //是否进行查询

    private var pvOptions: OptionsPickerView<ProvinceBean>? = null

    private var isSwitch: Boolean = true
    private var isBalance: Boolean = true
    private var isIntegral: Boolean = true
    private var isMoney: Boolean = true


    private val REQUEST_PERMISSION_CODE = 101

    companion object {
        /**
         * Only this class can assign the shared instance; other classes can only read it.
         */
        var instance: SweepCodeCollectionActivity? = null
            private set
    }
    private var isManualDiscount =true


    private val mTextWatcherAmount = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        // Both checks read et_money, so whether the discount is recalculated depends on the amount
        // field's text, whichever field this watcher is attached to.
        override fun afterTextChanged(s: Editable) {
            if (s.toString() != null && s.toString() != "") {
                if (s.toString() != "0" || s.toString() != "0." || s.toString() != "0.0" || s.toString() != "0.00") {
                    if (findViewById<AmountEditText>(R.id.et_money).text.toString() != null && findViewById<AmountEditText>(R.id.et_money).text.toString() != "") {
                        if (findViewById<AmountEditText>(R.id.et_money).text.toString() != "0") {
                            // Every branch that calls getDiscountCalculation returns right after
                            // it, so one edit runs the calculation at most once.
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
            if(findViewById<AmountEditText>(R.id.et_money).text.toString() != null&&findViewById<AmountEditText>(R.id.et_money).text.toString() != ""){
                if(findViewById<AmountEditText>(R.id.et_money).text.toString() == "0" &&findViewById<AmountEditText>(R.id.et_money).text.toString()=="0." &&findViewById<AmountEditText>(R.id.et_money).text.toString()=="0.0"&&findViewById<AmountEditText>(R.id.et_money).text.toString()=="0.00"){

                }else{
                    getDiscountCalculation()
                }
            }
        }
    }

    private val mTextWatcherDiscount = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        // Same logic as mTextWatcherAmount; the decision again depends on et_money rather than on
        // the discount text passed in.
        override fun afterTextChanged(s: Editable) {
            if (s.toString() != null && s.toString() != "") {
                if (s.toString() != "0" || s.toString() != "0." || s.toString() != "0.0" || s.toString() != "0.00") {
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
            if(findViewById<AmountEditText>(R.id.et_money).text.toString() != null&&findViewById<AmountEditText>(R.id.et_money).text.toString() != ""){
                if(findViewById<AmountEditText>(R.id.et_money).text.toString() == "0" &&findViewById<AmountEditText>(R.id.et_money).text.toString()=="0." &&findViewById<AmountEditText>(R.id.et_money).text.toString()=="0.0"&&findViewById<AmountEditText>(R.id.et_money).text.toString()=="0.00"){

                }else{
                    getDiscountCalculation()
                }
            }
        }
    }

    private val mTextWatchers = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable) {
            // Only input of exactly 11 characters triggers inquiryMember, and only while isInquire
            // is true; any other length drops the member back to the reset state below.
            if (s.length == 11) {
                if (isInquire) {
                    inquiryMember(s)
                }

            } else {
                // Re-arms the lookup, so the next time the field reaches 11 characters it queries
                // again, even if the same value is typed back.
                isInquire = true
                findViewById<Switch>(R.id.switches).isChecked = false
                findViewById<Switch>(R.id.switchCard).isChecked = false
                isBooleanBalance = false
                isBooleanIntegral = false
                isChooseType = false
                // "00000000" is the value these IDs start with and return to here; it stands for
                // no member, coupon or card being chosen.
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

    private val mTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        // Any edit to the watched field discards every member, coupon, switch and discount choice
        // and empties the phone, notes and excluded-amount fields, so none of them carry over to a
        // changed total.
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
            // Clearing these fields by setText also runs any text watchers attached to them.
            findViewById<ManualDiscountEditText>(R.id.et_manual_discount).setText(Editable.Factory.getInstance().newEditable(""))
            findViewById<EditText>(R.id.etOrderNotes).setText(Editable.Factory.getInstance().newEditable(""))
            findViewById<EditText>(R.id.phone).setText(Editable.Factory.getInstance().newEditable(""))
            findViewById<AmountEditText>(R.id.undiscountedAmountEditText).setText(Editable.Factory.getInstance().newEditable(""))//不参与会员优惠的金额
            // Always two decimals and at least one integer digit, for example "12.5" becomes
            // "12.50" and "1234" becomes "1234.00".
            val df = DecimalFormat("######0.00")
            if ((s.length > 0) && s.toString() != "") {
                findViewById<TextView>(R.id.total_money).text = df.format(s.toString().toDouble())
            } else {
                // An empty field shows a zero total with the currency sign rather than a blank.
                findViewById<TextView>(R.id.total_money).text = "￥0.00"
            }
        }
    }

}
