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

    lateinit var mContext: Context

    private var toMoney: String? = null
    /**
     * "00000000" marks "nothing selected" for the member, card and coupon ids. It is mapped to an
     * empty value, or to the logged-in id for waiter_id, before sending.
     */
    private var memberId: String? = "00000000"
    private var membershipCardId: String? = "00000000"         //会员传递的值
    private var couponId: String? = "00000000"               //优惠券传递的值
    private var isMoney: Boolean = true
    private var userCouponStr: String? = null

    private fun getActivityWaiver() {

        var params = RequestParams()

        /**
         * 小票金额
         */
        if (findViewById<AmountEditText>(R.id.et_money).text.length == 0) {
            params.put("total_amount", "0")
        } else {
            // Yuan are sent as integer cents, truncated by toInt, e.g. "12.5" becomes 1250. An
            // empty field sends "0".
            params.put("total_amount", (findViewById<AmountEditText>(R.id.et_money).text.toString().toDouble() * 100).toInt().toString())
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
            // Same cents conversion. An empty field or a zero-like entry sends "0".
            params.put("undiscount_amount", (findViewById<AmountEditText>(R.id.undiscountedAmountEditText).text.toString().toDouble() * 100).toInt().toString())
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
            // With no selected member, the logged-in account's id is sent as the waiter.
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
                        // The discount is typed on a 0 to 10 scale and sent as an integer tenfold,
                        // e.g. "8.5" becomes 85. Values above 10 send an empty discount_number.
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

        params.put("is_use_score", "1")
        params.put("is_use_balance", "1")


        var path = Settings.DiscountCalculation



        HttpClient.post(path, params, object : MyJsonHttpResponseHandler<ReturnObjectInfo<DiscountCalculationBean>>(mContext) {
            override fun onSuccess(bean: ReturnObjectInfo<DiscountCalculationBean>?) {
                if (bean != null) {
                    if (bean.code == 0) {

                        var format = DecimalFormat("######0.00")

                        // Only a selected membership card shows member savings, activity info and
                        // coupon lookups. Without one, only the payable total is updated.
                        if (membershipCardId != "00000000") {    //会员卡
                            // Money fields in the response are in cents and are shown with two
                            // decimals, e.g. 1250 becomes "12.50".
                            var money = bean.response.getSale_desc_money()?.toDouble()?.div(100)
                            var userMoney = bean.response.getUser_desc_money()?.toDouble()?.div(100)

                            findViewById<TextView>(R.id.tv_member_money).text = "优惠￥" + format.format(userMoney)

                            userCouponStr = bean.response.is_use_coupon()


                            // With no activity info, or an empty one, the saving is shown under
                            // tvNoActivity. Otherwise the activity name is shown and the saving
                            // moves to tv_activity_waiver.
                            if (bean.response.getAct_info() != null && bean.response.getAct_info().toString().length >= 0) {
                                if (bean.response.getAct_info().toString().length == 0 || bean.response.getAct_info().toString() == "") {
                                    findViewById<TextView>(R.id.tvNoActivity).text = "优惠￥" + format.format(money)
                                    findViewById<TextView>(R.id.tvPromotions).text = ""
                                    findViewById<TextView>(R.id.tv_activity_waiver).text = ""

                                } else {
                                    // act_info is serialized with Gson and parsed again. It must
                                    // contain "act_name", or getString throws.
                                    var actName = JSONObject(Gson().toJson(bean.response.getAct_info())).getString("act_name")
                                    findViewById<TextView>(R.id.tvPromotions).text = actName
                                    findViewById<TextView>(R.id.tvNoActivity).text = ""
                                    findViewById<TextView>(R.id.tv_activity_waiver).text = "优惠￥" + format.format(money)
                                }
                            } else {
                                findViewById<TextView>(R.id.tvNoActivity).text = "优惠￥" + format.format(money)
                                findViewById<TextView>(R.id.tvPromotions).text = ""
                                findViewById<TextView>(R.id.tv_activity_waiver).text = ""
                            }


                            if (bean.response.getNeed_pay_money() == "0") {
                                var totalMoney = bean.response.getNeed_pay_money().toString().toDouble().div(100)
                                findViewById<TextView>(R.id.total_money).text = format.format(totalMoney)
                                if (userCouponStr == "1") {
                                    getCouponList(bean.response.getNeed_pay_money().toString().toInt())
                                } else if (userCouponStr == "0") {
                                    getCouponList(bean.response.getNeed_pay_money().toString().toInt())
                                }
                            } else {
                                var totalMoney = bean.response.getNeed_pay_money().toString().toDouble().div(100)
                                findViewById<TextView>(R.id.total_money).text = format.format(totalMoney)

                                if (userCouponStr == "1") {
                                    // Only the first recalculation with a non-zero total records
                                    // toMoney. Later recalculations keep querying coupons against
                                    // that first total, even when need_pay_money changes.
                                    if (isMoney) {
                                        toMoney = format.format(totalMoney)

                                    }
                                    isMoney = false
                                    getCouponList((toMoney!!.toDouble() * 100).toInt())
                                } else if (userCouponStr == "0") {

                                    // When coupons are not in use, coupons are queried against the
                                    // entered receipt amount in cents, not the server's payable
                                    // total.
                                    getCouponList((findViewById<AmountEditText>(R.id.et_money).text.toString().toDouble() * 100).toInt())
                                }
                            }
                        } else {
                            if (bean.response.getNeed_pay_money() == "0") {
                                var totalMoney = bean.response.getNeed_pay_money().toString().toDouble().div(100)
                                findViewById<TextView>(R.id.total_money).text = format.format(totalMoney)
                            } else {
                                var totalMoney = bean.response.getNeed_pay_money().toString().toDouble().div(100)
                                findViewById<TextView>(R.id.total_money).text = format.format(totalMoney)
                            }
                        }



                    } else {

                        // A non-zero code leaves the displayed amounts unchanged and shows the
                        // server message.
                        ToastUtil.showShort(mContext, bean.message)
                    }
                }


            }

            // Failures are ignored, so the views keep the values from the last successful
            // calculation.
            override fun onFailure() {

            }


        })
    }


}
