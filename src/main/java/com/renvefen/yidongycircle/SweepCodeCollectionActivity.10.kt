package com.renvefen.yidongycircle

import android.content.Context
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.loopj.android.http.RequestParams
import com.renvefen.bean.DiscountCalculationBean
import com.renvefen.bean.ReturnObjectInfo
import com.renvefen.common.Settings
import com.renvefen.https.HttpClient
import com.renvefen.https.MyJsonHttpResponseHandler
import com.renvefen.utils.SharedPrefeneceUtils
import com.renvefen.utils.ToastUtil
import com.renvefen.widget.AmountEditText
import com.renvefen.widget.ManualDiscountEditText
import java.text.DecimalFormat
import org.json.JSONObject

class SweepCodeCollectionActivity : BaseActivity(), View.OnClickListener {
    /**
     * "00000000" marks no selection for this and the two ids below; getDiscountCalculation checks
     * for it before sending.
     */
    private var memberId = "00000000"
    // 会员卡Id
    private var membershipCardId = "00000000"
    // 优惠券Id
    private var couponId = "00000000"
    private lateinit var mContext: Context
    // 判断是否点击优惠券
    private var isChooseType: Boolean = false
    // 判断是否使用了余额
    private var isBooleanBalance: Boolean = false
    // 判断是否使用了积分
    private var isBooleanIntegral: Boolean = false

    // 显示余额
    private var balanceStr: String? = null

    // 显示积分
    private var integerStr: String? = null


    /**
     * 获取才折扣计算
     */
    private fun getDiscountCalculation() {
        val _RequestParams = RequestParams()
        val discountEt: AmountEditText = findViewById(R.id.et_money)
        // Converts the entered yuan amount to whole cents by multiplying by 100 and truncating,
        // e.g. "12.5" gives "1250". An empty field throws NumberFormatException here.
        val d = (discountEt.text.toString().toDouble() * 100).toInt().toString()
        _RequestParams.put("total_amount", d)
        // With no coupon chosen, coupon_id is still sent but as an empty string.
        if (couponId == "00000000") {
            _RequestParams.put("coupon_id", "")
        } else {
            _RequestParams.put("coupon_id", couponId)
        }
        if (membershipCardId == "00000000") {
            _RequestParams.put("user_id", "")
        } else {
            _RequestParams.put("user_id", membershipCardId)
        }
        _RequestParams.put("shop_id", SharedPrefeneceUtils.shopId)
        // Without a chosen member id, the waiter id stored in preferences is sent instead.
        if (memberId == "00000000") {
            _RequestParams.put("waiter_id", SharedPrefeneceUtils.id)
        } else {
            _RequestParams.put("waiter_id", memberId)
        }
        // 默认给 undiscount_amount 赋值 0
        val undiscountedAmountEditText: AmountEditText = findViewById(R.id.undiscountedAmountEditText)
        // An empty field or any spelling of zero ("0", "0.", "0.0", "0.00") sends "0"; anything
        // else goes as cents, e.g. "5.5" gives "550".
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
                            _RequestParams.put("undiscount_amount", (undiscountedAmountEditText.text.toString().toDouble() * 100).toInt().toString())
                        } else {
                            _RequestParams.put("undiscount_amount", "0")
                        }
                    } else {
                        _RequestParams.put("undiscount_amount", "0")
                    }
                } else {
                    _RequestParams.put("undiscount_amount", "0")

                }
            } else {
                _RequestParams.put("undiscount_amount", "0")
            }
        } else {
            _RequestParams.put("undiscount_amount", "0")
        }
        // The manual discount is sent ×10 as a whole number, e.g. "8.5" gives "85". A value above
        // 10 sends an empty discount_number; an empty or zero entry adds no discount_number key at
        // all.
        var discountNumberEt: ManualDiscountEditText = findViewById(R.id.et_manual_discount)
        if (discountNumberEt.text.toString() != null) {
            if (discountNumberEt.text.toString() != "") {
                var discountNumberEt: ManualDiscountEditText = findViewById(R.id.et_manual_discount)
                if (discountNumberEt.text.toString() != "0" && discountNumberEt.text.toString() != "0." && discountNumberEt.text.toString() != "0.0" && discountNumberEt.text.toString() != "0.00") {
                    var maualDiscountEt: ManualDiscountEditText = findViewById(R.id.et_manual_discount)
                    if (maualDiscountEt.text.toString().toDouble() <= 10) {
                        var maualDiscountEt1: ManualDiscountEditText = findViewById(R.id.et_manual_discount)
                        val str = (maualDiscountEt1.text.toString().toDouble() * 10).toInt().toString()
                        _RequestParams.put("discount_number", "" + str)
                    } else {
                        _RequestParams.put("discount_number", "")
                    }
                }
            }
        } else {
            _RequestParams.put("discount_number", "")
        }
        // "2" means the balance is applied and "1" means it is not; the same coding is used for
        // is_use_score. balanceStr must be set before this flag is true, or the !! throws.
        if (isBooleanBalance == true) {
            val balanceStr = balanceStr
            val str = (balanceStr!!.toDouble() * 100).toInt().toString()
            _RequestParams.put("balance_number", str)
            _RequestParams.put("is_use_balance", "2")
        } else {
            _RequestParams.put("is_use_balance", "1")
        }
        if (isBooleanIntegral == true) {
            _RequestParams.put("is_use_score", "2")
        } else {
            _RequestParams.put("is_use_score", "1")
        }
        _RequestParams.put("order_type", "2")
        HttpClient.post(Settings.DiscountCalculation, _RequestParams, object : MyJsonHttpResponseHandler<ReturnObjectInfo<DiscountCalculationBean>>(mContext) {

            override fun onSuccess(info: ReturnObjectInfo<DiscountCalculationBean>?) {
                if (info != null) {
                    // Only code 0 updates the screen; any other code just shows the server
                    // message.
                    if (info.code == 0) {
                        //按照两位小数点来显示
                        val decimal = DecimalFormat("######0.00")
                        // The full breakdown (activity, balance, points, member and coupon
                        // discounts) is shown only when a membership card is chosen; otherwise
                        // only the total is refreshed.
                        if (membershipCardId != "00000000") {
                            val need_pay_money = info.response.need_pay_money
                            var pay_money: Double? = null
                            if (need_pay_money  != null) {
                                // Server amounts are in cents and are divided by 100 for display.
                                pay_money = need_pay_money.toDouble() / 100
                            }
                            var totalMoney: TextView = findViewById(R.id.total_money)
                            totalMoney.setText(decimal.format(pay_money))
                            // Concatenating with "" turns the response field into a string before
                            // it is parsed.
                            val sale_desc_money = ("" + info.response.sale_desc_money).toDouble() / 100
                            //商家设置的优惠
                            if (info.response.act_info != null && info.response.act_info.toString().length > 0 && info.response.act_info.toString() != "") {
                                val gson = Gson()
                                // act_info is serialized back to JSON so act_name can be read by
                                // key; JSONObject.getString throws if that key is absent.
                                val act = gson.toJson(info.response.act_info)
                                val jsonObject = JSONObject(act)
                                var act_name = jsonObject.getString("act_name")
                                var noActivity: TextView = findViewById(R.id.tvNoActivity)
                                // An activity and the no-activity label are exclusive: filling one
                                // clears the other.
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
                            val b = (if (balance_desc_money != null) balance_desc_money.toDouble() / 100 else null)
                            val format = decimal.format(b)
                            // The deducted amount is appended only when the balance option is on,
                            // and likewise for points below.
                            if (isBooleanBalance == true) {
                                val cardMoney: TextView = findViewById(R.id.cardMoney)
                                cardMoney.text = "当前可用余额￥" + balanceStr + "，已抵扣￥" + format
                            } else {
                                val cardMoney: TextView = findViewById(R.id.cardMoney)
                                cardMoney.text = "当前可用余额￥" + balanceStr
                            }
                            val score_desc_money = info.response.score_desc_money
                            val c = (if (score_desc_money != null) score_desc_money.toDouble() / 100 else null)
                            val format2 = decimal.format(c)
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
                            // The coupon line is rewritten only after a coupon has been picked, so
                            // it otherwise keeps its earlier text.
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

            // Failures change nothing, so the amounts from the last successful call stay on
            // screen.
            override fun onFailure() {

            }
        }
        )
    }

    companion object {
        /**
         * Only this class can assign the shared instance.
         */
        var instance: SweepCodeCollectionActivity? = null
            private set

    }
}
