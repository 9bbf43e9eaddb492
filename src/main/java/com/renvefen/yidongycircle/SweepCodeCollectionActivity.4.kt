package com.renvefen.yidongycircle

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.loopj.android.http.RequestParams
import com.renvefen.bean.CouponBean
import com.renvefen.bean.ReturnListInfo
import com.renvefen.common.Settings
import com.renvefen.https.HttpClient
import com.renvefen.https.MyJsonHttpResponseHandler
import com.renvefen.utils.SharedPrefeneceUtils
import com.renvefen.utils.ToastUtil
import com.renvefen.widget.AmountEditText
import com.renvefen.widget.ManualDiscountEditText

class SweepCodeCollectionActivity : BaseActivity(), View.OnClickListener {

    internal lateinit var mContext: Context
    private var membershipCardId = "00000000" //会员Id
    private var toMoney: String? = null //重新结算金额计算卡券表
    private var userCouponStr: String? = null
    private var isChooseType: Boolean = false
    private var typePopupWindow: PopupWindow? = null
    /**
     * "00000000" means no coupon is applied, and getCouponList resets to it.
     */
    private var couponId = "00000000" //用户使用的优惠券id
    private var isBooleanBalance = false //是否勾选卡余额抵扣
    private var isBooleanIntegral = false //是否勾选可用积分抵扣
    private var integerStr: String? = null //积分
    private var balanceStr: String? = null //余额

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_option_confirm2 -> { //确定付款
                // Rejection compares the literal text, so only "", "0", "0.0", "0.00" and "0." are
                // stopped here.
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
                    // With card balance ticked and the shown total at "0.00", the balance covers
                    // the whole amount, so collection mode 3 runs instead of the payment dialog.
                    if (isBooleanBalance && findViewById<TextView>(R.id.total_money).text.toString() == "0.00") {
                        showCollection(3)
                    } else {
                        showDialog()
                    }
                }
            }
            R.id.btn_delete -> finish()
            R.id.et_manual_discount -> { //手动金额输入框
                // Focus is cleared and then requested again so the field takes input on each tap.
                findViewById<ManualDiscountEditText>(R.id.et_manual_discount).clearFocus()
                findViewById<ManualDiscountEditText>(R.id.et_manual_discount).isFocusable = true
                findViewById<ManualDiscountEditText>(R.id.et_manual_discount).isFocusableInTouchMode = true
                findViewById<ManualDiscountEditText>(R.id.et_manual_discount).requestFocus()
            }
            R.id.coupon_num -> {
                // "00000000" marks that no member is chosen. Coupons are per member, so one must
                // be picked first.
                if (membershipCardId == "00000000") {
                    ToastUtil.showShort(mContext, "请选择会员")
                } else {
                    if (findViewById<AmountEditText>(R.id.et_money).text.toString() == ""
                        || findViewById<AmountEditText>(R.id.et_money).text.toString() == "0") {
                        ToastUtil.showShort(mContext, "请输入金额")
                        return
                    }
                    // The value "1" prices coupons on the recalculated toMoney and "0" on the raw
                    // entered amount. Any other value, including null, does nothing.
                    if (userCouponStr == "1" && userCouponStr != null) {
                        val intent = Intent(mContext, CouponActivity::class.java)
                        intent.putExtra("shopId", SharedPrefeneceUtils.shopId)
                        intent.putExtra("userId", membershipCardId)
                        // Totals are passed in cents, e.g. "25.5" becomes 2550. toInt drops any
                        // fraction.
                        intent.putExtra("total", (toMoney!!.toDouble() * 100).toInt())
                        startActivityForResult(intent, 1001)
                    } else if (userCouponStr == "0" && userCouponStr != null) {
                        // After the coupon type is confirmed once, later taps open the coupon list
                        // directly.
                        if (isChooseType) {
                            val intent = Intent(mContext, CouponActivity::class.java)
                            intent.putExtra("shopId", SharedPrefeneceUtils.shopId)
                            intent.putExtra("userId", membershipCardId)
                            intent.putExtra("total", (findViewById<AmountEditText>(R.id.et_money).text.toString().toDouble() * 100).toInt())
                            startActivityForResult(intent, 1001)
                        } else {
                            chooseType()
                        }
                    }
                }
            }
            R.id.choose_num -> { //选择会员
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
                    // Request code 2002 marks the member pick. 1001 is used for every coupon pick.
                    startActivityForResult(intent, 2002)
                }
            }
        }
    }

    private fun chooseType() {
        //去选择优惠券类型
        val popupWindow = LayoutInflater.from(mContext).inflate(R.layout.type_popup_window, null)
        // A new window is built on every call and replaces the previous reference.
        typePopupWindow = PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        if (typePopupWindow != null) {
            typePopupWindow!!.contentView = popupWindow
        }
        if (typePopupWindow != null) {
            typePopupWindow!!.animationStyle = R.style.pop_animation
        }
        // The background dims while the popup shows. The dismiss listener below restores full
        // opacity.
        bgAlpha(0.65f)
        if (typePopupWindow != null) typePopupWindow!!.showAtLocation(window.decorView, Gravity.CENTER, 0, 0)
        val btnTypeCancel = popupWindow.findViewById<ConstraintLayout>(R.id.btnTypeCancel)
        val btnTypeOk = popupWindow.findViewById<ConstraintLayout>(R.id.btnTypeOk)
        btnTypeCancel.setOnClickListener { typePopupWindow?.dismiss() }
        btnTypeOk.setOnClickListener {
            val intent = Intent(mContext, CouponActivity::class.java)
            intent.putExtra("shopId", SharedPrefeneceUtils.shopId)
            intent.putExtra("userId", membershipCardId)
            intent.putExtra("total", (findViewById<AmountEditText>(R.id.et_money).text.toString().toDouble() * 100).toInt())
            startActivityForResult(intent, 1001)
            // This is set only on confirm, so cancelling shows the popup again on the next tap.
            isChooseType = true
            typePopupWindow?.dismiss()

        }
        // This is attached after showing, and it covers dismissal from either button.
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
        // i is sent as a string.
        params.put("total", i.toString())
        HttpClient.post(Settings.Coupon, params, object : MyJsonHttpResponseHandler<ReturnListInfo<CouponBean>>(mContext) {
            override fun onSuccess(info: ReturnListInfo<CouponBean>?) {
                if (info == null) return
                if (info.code == 0) {
                    val response = info.response
                    // An empty list shows zero coupons.
                    if (response != null && response.size == 0) {
                        findViewById<Switch>(R.id.switches).isChecked = false
                        findViewById<Switch>(R.id.switchCard).isChecked = false
                        isBooleanIntegral = false
                        isBooleanBalance = false
                        findViewById<TextView>(R.id.tv_coupon).text = "可用优惠券0张"
                        couponId = "00000000"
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
}
