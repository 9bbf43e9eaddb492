/*
 * Shows the result screen after a recharge or a collection payment, filling its labels and amounts
 * from intent extras. onCreate sets the layout and calls initView. initView branches on the "flag"
 * extra ("1" recharge, "2" collection), formats the cent amounts as yuan and sends clicks to
 * onClick. onClick closes this screen, starts MemberInformationActivity with the open_id read in
 * initView, or also finishes the activity that started the payment when going home.
 */
package com.renvefen.yidongycircle

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import java.text.DecimalFormat

class PaymentSuccessfulActivity : BaseActivity(), View.OnClickListener {
    private lateinit var mContext: Context
    private lateinit var type: String
    /**
     * Set only when type is "wechat"; otherwise null is sent as member_id.
     */
    private var openId: String? = null
    private lateinit var orderNotesStr: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseSetContentView(R.layout.activity_payment_successful)
        mContext = this
        showRightText(false)
        initView()
    }

    private fun initView() {
        // Amounts arrive in cents
        val payMoney = intent.getStringExtra("pay_money")!!.toFloat() / 100
        val totalAmount = intent.getStringExtra("total_amount")!!.toFloat() / 100
        val order = intent.getStringExtra("order")
        val totalDescMoney = intent.getStringExtra("total_desc_money")
        // Any other flag value leaves the layout's own title, texts and notes row unchanged.
        when (intent.getStringExtra("flag")) {
            "1" -> {
                setTitleText("充值成功")
                findViewById<TextView>(R.id.textView2).text = "充值成功"
                findViewById<Button>(R.id.btnContinueMoney).text = "继续充值"
                findViewById<ConstraintLayout>(R.id.orderNotes).visibility = View.GONE
            }
            "2" -> {
                setTitleText("收款成功")
                findViewById<TextView>(R.id.textView2).text = "收款成功"
                findViewById<Button>(R.id.btnContinueMoney).text = "继续收款"
                orderNotesStr = intent.getStringExtra("orderNotes")!!
                // The value "1" means there are no notes, so the notes row is hidden instead of
                // showing "1".
                if (orderNotesStr == "1") {
                    findViewById<ConstraintLayout>(R.id.orderNotes).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.tvOrderNotes).text = orderNotesStr
                }
            }
        }
        // Always prints two decimals and at least one integer digit: 123.4 gives "123.40" and 0.5
        // gives "0.50".
        val fnum = DecimalFormat("######0.00")
        type = intent.getStringExtra("type")!!

        // A discount that is missing or "0" shows zero. Any other value is read as cents like the
        // other amounts, so "250" gives "￥2.50".
        if (totalDescMoney == null || totalDescMoney == "0") {
            findViewById<TextView>(R.id.discountedPrice).text = "￥0.00"
        } else {
            findViewById<TextView>(R.id.discountedPrice).text = "￥" + fnum.format(totalDescMoney!!.toDouble() / 100)
        }

        findViewById<TextView>(R.id.tvOrderMoney).text = "￥" + fnum.format(totalAmount)
        findViewById<TextView>(R.id.successfulMoney).text = "￥" + fnum.format(payMoney)
        findViewById<TextView>(R.id.discountMoney).text = order
        findViewById<Button>(R.id.btnContinueMoney).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.btnLabel).setOnClickListener(this)
        findViewById<Button>(R.id.btnBackHome).setOnClickListener(this)
        // btnLabel already has a listener, but it is made visible only here, and open_id is read
        // only in this case.
        if (type == "wechat") {
            findViewById<ConstraintLayout>(R.id.btnLabel).visibility = View.VISIBLE
            openId = intent.getStringExtra("open_id")
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnContinueMoney -> {
                finish()
            }
            R.id.btn_back_layout -> {
                finish()
            }
            R.id.btnLabel -> {
                // openId is null unless type was "wechat".
                val intent = Intent(mContext, MemberInformationActivity::class.java)
                intent.putExtra("member_id", openId)
                startActivity(intent)
            }
            R.id.btnBackHome -> {
                // Uses the activity's own intent, since the local intent above exists only inside
                // the btnLabel branch. The `?.` skips the call when the static instance is null.
                // Otherwise that activity is finished first, so going home does not return to it.
                when (intent.getStringExtra("flag")) {
                    "1" -> {
                        CardRechargeActivity.instance?.finish()
                        finish()
                    }
                    "2" -> {
                        SweepCodeCollectionActivity.instance?.finish()
                        finish()
                    }
                }
            }
        }
    }
}
