package com.renvefen.yidongycircle

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.loopj.android.http.RequestParams
import com.renvefen.bean.QRCodeBean
import com.renvefen.bean.ReturnObjectInfo
import com.renvefen.common.Settings
import com.renvefen.https.HttpClient
import com.renvefen.https.MyJsonHttpResponseHandler
import com.renvefen.utils.SharedPrefeneceUtils
import com.renvefen.utils.ToastUtil
import com.renvefen.widget.AmountEditText
import com.renvefen.widget.ManualDiscountEditText

class SweepCodeCollectionActivity() : BaseActivity(), View.OnClickListener {

    lateinit var mContext: Context

    /**
     * "00000000" means nothing was chosen. The matching request fields are then left out, or fall
     * back to defaults.
     */
    private var memberId = "00000000"
    private var membershipCardId = "00000000"
    private var couponId = "00000000"
    private var payType: String? = null
    private var isBoolean = "1"
    private var qrUrl: String? = null
    private var orderId: String? = null
    private lateinit var myDialog: ProgressDialog
    private var flags: Int? = null
    var handler: Handler? = null
    var runnable: Runnable? = null
    /**
     * Cases 1, 2 and 3 each ask for confirmation first. They set isBoolean to "3" and flags to 2,
     * so the response takes the single-query branch.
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

    private var isBooleanIntegral = false


    private var isBooleanBalance = false// 判断是否使用余额

    /**
     * 商家付款
     *
     * @param i 1微信 2支付宝 3银联 4刷卡 5现金
     */
    private fun collectionType(i: Int, type: Int, orderType: Int) {
        val params = RequestParams()
        var et_money = findViewById<AmountEditText>(R.id.et_money)
        // Strips the "￥" sign and sends the amount in cents, truncated toward zero, so "12.50"
        // becomes "1250". An empty or non-numeric field throws here before any request is made.
        params.put("total_amount", (et_money.text.toString().replace("￥", "").toDouble() * 100).toInt().toString())
        if (membershipCardId != "00000000") {
            params.put("user_id", membershipCardId)//user_id
        }
        if (couponId != "00000000") {
            params.put("coupon_id", couponId)//couponId;
        }

        // Only a non-zero amount is sent in cents, and the early return skips the "0" fallback
        // below. Empty text and the spellings "0", "0.", "0.0" and "0.00" all send "0".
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
                                params.put("undiscount_amount", (et_undiscountedAmountEditText.text.toString().toDouble() * 100).toInt().toString())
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

        // The server flags use "2" for in use and "1" for not in use.
        if (isBooleanBalance) {
            params.put("is_use_balance", "2")
        } else {
            params.put("is_use_balance", "1")
        }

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
                        // A discount of at most 10 is sent times ten and truncated, so 8.5 becomes
                        // "85". A value above 10 sends an empty string.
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


        // The same "2" and "1" convention as is_use_balance.
        if (isBooleanIntegral) {
            params.put("is_use_score", "2")
        } else {
            params.put("is_use_score", "1")
        }
        params.put("shop_id", SharedPrefeneceUtils.shopId)//shop_id

        // Without a selected member, the stored id from preferences is sent as waiter_id.
        if (memberId == "00000000") {
            params.put("waiter_id", SharedPrefeneceUtils.id)//waiter_id
        } else {
            params.put("waiter_id", memberId)//waiter_id
        }
        var etOrderNotes = findViewById<EditText>(R.id.etOrderNotes)
        // An empty note is still sent, as an empty order_remarks.
        if (etOrderNotes.text.toString().length > 0) {
            var etOrderNotes = findViewById<EditText>(R.id.etOrderNotes)
            params.put("order_remarks", etOrderNotes.text.toString())//orderRemarks

        } else {
            params.put("order_remarks", "")

        }
        // The dialog is dismissed on the error-code path, on network failure, and in the flags 1
        // and 2 branches.
        myDialog = ProgressDialog.show(mContext, "", "正在下单..", true)
        HttpClient.post(Settings.AppPayDown, params, object : MyJsonHttpResponseHandler<ReturnObjectInfo<QRCodeBean>>(this) {
            override fun onSuccess(result: ReturnObjectInfo<QRCodeBean>?) {
                if (result != null && result.code == 0) {
                    // flags 1 is the scan flow: it stores the order and starts polling. It shows
                    // the QR popup when isBoolean is "1" and calls createImage when it is "2".
                    if (flags != null && flags == 1) {
                        orderId = result.response.my_order_id
                        qrUrl = result.response.qrCode
                        payType = result.response.pay_type

                        myDialog.dismiss()
                        when (isBoolean) {
                            "1" -> {//扫码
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
                        getOrderType()
                        myDialog.dismiss()

                    }

                } else {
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

        runnable = object : Runnable {
            // 定义一个Runnable, 启动自己
            override fun run() {
                getOrderType()
                // Re-posts the current value of the runnable field, so polling of getOrderType
                // repeats every 1000 ms until the callbacks are removed from the handler.
                handler!!.postDelayed(runnable, 1000)
            }
        }
        // The handler must be assigned before runGo runs, or the !! throws.
        handler!!.postDelayed(runnable, 1000)// 打开定时器
    }
}
