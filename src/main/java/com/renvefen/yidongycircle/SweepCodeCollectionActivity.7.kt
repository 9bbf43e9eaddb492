package com.renvefen.yidongycircle

import android.content.Intent
import android.os.Handler
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import com.loopj.android.http.RequestParams
import com.renvefen.bean.CheckOrderBean
import com.renvefen.bean.ReturnObjectInfo
import com.renvefen.common.Settings
import com.renvefen.https.HttpClient
import com.renvefen.https.MyJsonHttpResponseHandler
import com.renvefen.utils.ToastUtil
import com.renvefen.widget.AmountEditText
import com.renvefen.widget.ManualDiscountEditText

/**
 * Scan-to-collect page. An order's status is polled here, and once it reports paid the whole form
 * is reset before moving to the success screen.
 */
class SweepCodeCollectionActivity : BaseActivity(), View.OnClickListener{

    /**
     * 扫码收款页面
     */

    var handler: Handler? = null
    /**
     * handler and runnable drive the status polling. Every exit path in getOrderType removes
     * runnable from handler, so both must be the same instances that were posted.
     */
    var runnable: Runnable? = null
    /**
     * Holds the last order_status from queryInfo as a string. Only "2" ends the poll with
     * navigation.
     */
    var orderType = "11"
    private var isBooleanIntegral = false
    /**
     * The three IDs start at "00000000", and each successful payment branch restores exactly this
     * value. Keep both places in step if the initial value changes.
     */
    private var memberId = "00000000"  //会员ID
    private var membershipCardId = "00000000"  //会员卡ID
    private var couponId = "00000000"  //优惠券ID
    private var integerStr: String? = null
    private var balanceStr: String? = null
    private var isChooseType = false
    private var isBooleanBalance = false
    private var orderId: String? = null
    /**
     * Chooses which reset branch runs after payment. Only "1", "2" and "3" are handled. Any other
     * value still stops polling at status "2", but nothing is reset and the built intent is never
     * started.
     */
    private var isBoolean = "1"
    private var isInquire = true
    private var isSwitch = true
    private var isMoney = true  //判断收款金额不为空,默认为true


    /**
     * Queries the current order (orderId) once. Called repeatedly while polling; a non-zero code
     * or a network failure stops the poll with a toast.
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
                            // Overwritten on every successful reply. Status "2" is the only value
                            // acted on; any other status leaves the callbacks queued, so the poll
                            // is not stopped here.
                            orderType = result.response.order_status.toString()
                            if (orderType == "2") {  //为2时付款成功，停止轮询
                                // Stop polling first, so a queued query cannot fire again for an
                                // order that is already paid.
                                handler?.removeCallbacks(runnable)
                                val intent = Intent(mContext, PaymentSuccessfulActivity::class.java)
                                when (isBoolean) {
                                    "1" -> {
                                        isMoney = true
                                        isSwitch = false
                                        findViewById<Switch>(R.id.switches).isChecked = false
                                        findViewById<Switch>(R.id.switchCard).isChecked = false
                                        isBooleanBalance = false
                                        isBooleanIntegral = false
                                        isChooseType = false
                                        // Branches "1" and "2" dismiss popWindowCode, and branch
                                        // "3" leaves it as it is.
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
                                        // The note must be read before the etOrderNotes field is
                                        // cleared further down. Moving this after the clear would
                                        // always send the empty-note value.
                                        if (findViewById<EditText>(R.id.etOrderNotes).text.toString().isNotEmpty()) {
                                            intent.putExtra("orderNotes", findViewById<EditText>(R.id.etOrderNotes).text.toString())
                                        } else {
                                            // An empty note is sent as "1" rather than blank, so
                                            // the extra is never an empty string.
                                            intent.putExtra("orderNotes", "1")
                                        }
                                        // The fields are cleared only after the flags and IDs are
                                        // reset, and the extras below come from result, not from
                                        // these fields. Clearing them therefore cannot change what
                                        // the success screen receives.
                                        findViewById<AmountEditText>(R.id.et_money).text = Editable.Factory.getInstance().newEditable("")  //金额清空
                                        findViewById<ManualDiscountEditText>(R.id.et_manual_discount).text = Editable.Factory.getInstance().newEditable("")  //折扣金额清空
                                        findViewById<EditText>(R.id.etOrderNotes).text = Editable.Factory.getInstance().newEditable("")
                                        findViewById<EditText>(R.id.phone).text = Editable.Factory.getInstance().newEditable("")
                                        // Matches the display format of an empty order total.
                                        findViewById<TextView>(R.id.total_money).text = "￥0.0"
                                        findViewById<AmountEditText>(R.id.undiscountedAmountEditText).text = Editable.Factory.getInstance().newEditable("")
                                        isInquire = true
                                        intent.putExtra("pay_money", result.response.pay_money)
                                        intent.putExtra("total_amount", result.response.total_amount)
                                        intent.putExtra("type", result.response.pay_type)
                                        // Only branch "1" passes the payer's user_id as open_id;
                                        // branches "2" and "3" leave this extra out.
                                        intent.putExtra("open_id", result.response.user_id)
                                        intent.putExtra("order", result.response.my_order_id)
                                        // discount_info may be null. In that case this extra is
                                        // put as null rather than skipped.
                                        intent.putExtra(
                                            "total_desc_money",
                                            result.response.discount_info?.total_desc_money
                                        )
                                        // Every branch passes flag "2" to
                                        // PaymentSuccessfulActivity.
                                        intent.putExtra("flag", "2")
                                        startActivity(intent)
                                    }
                                    "2" -> {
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
                            // A non-zero code is treated as final: the server message is shown and
                            // polling stops, so it will not retry.
                            ToastUtil.showShort(mContext, result.message)
                            //关闭轮询
                            handler?.removeCallbacks(runnable)
                        }
                    }
                }

                // A network failure also ends polling instead of retrying on the next tick. A new
                // query has to be started for the poll to resume.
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

}
