/*
 * Lets the user pick an SMS recharge package from a grid and pay for it. The grid adapter holds
 * the selected position: tapping a cell stores it and redraws, and the recharge button reads it
 * back, refusing to go on while it is negative. rechargeSms sends the token, amount and message
 * count to the recharge endpoint. On a zero result code it passes the returned order fields to the
 * WeChat SDK to start payment.
 */
package com.renvefen.yidongycircle

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.GridView
import android.widget.TextView

import com.loopj.android.http.RequestParams
import com.renvefen.adapter.MessageRechargeGirdView
import com.renvefen.bean.ReturnObjectInfo
import com.renvefen.bean.WXReturnBean
import com.renvefen.common.Settings
import com.renvefen.https.HttpClient
import com.renvefen.https.MyJsonHttpResponseHandler
import com.renvefen.utils.SharedPrefeneceUtils
import com.renvefen.utils.ToastUtil
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 短信充值
 *
 */
class MessageRechargeActivity : BaseActivity(), View.OnClickListener {
    private lateinit var mContext: Context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseSetContentView(R.layout.activity_message_recharge)
        mContext = this
        setTitleText("短信充值")
        showRightText(false)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.messageName).text = "短信账户: " + SharedPrefeneceUtils.userName

        findViewById<Button>(R.id.messageRechargeBtn).setOnClickListener(this)
        // The same adapter instance is read back from the GridView in onClick by a cast, so the
        // selection stored here is the one the button reads.
        var messageRechargeGirdView = MessageRechargeGirdView(mContext)

        findViewById<GridView>(R.id.girdView).adapter = messageRechargeGirdView

        findViewById<GridView>(R.id.girdView).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // notifyDataSetChanged redraws the cells so the newly chosen package is shown as
                // selected.
                messageRechargeGirdView.setSelection(position);
                messageRechargeGirdView.notifyDataSetChanged();
            }

        }


    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_back_layout -> {
                finish()
            }
            R.id.messageRechargeBtn -> {
                val gridAdapter = findViewById<GridView>(R.id.girdView).adapter as MessageRechargeGirdView
                // A negative selection means no package has been picked, so only a toast is shown
                // and no request is sent.
                if (gridAdapter.selection < 0) {
                    ToastUtil.showShort(mContext, "请选择充值条数")
                } else {
                    // Both the amount and the message count come from the adapter at the selected
                    // position.
                    rechargeSms(gridAdapter.getMoney(gridAdapter.selection), gridAdapter.getNumber(gridAdapter.selection))
                }
            }
        }
    }

    /**
     * 短信充值下单: the server answers with a WeChat prepay order, which is paid through the
     * WeChat SDK as in MeiTuanActivity. money is in cents.
     */
    private fun rechargeSms(money: Int, number: String) {
        val params = RequestParams()
        params.put("token", SharedPrefeneceUtils.token)
        params.put("money", money.toString())
        params.put("number", number)
        // The indeterminate dialog is dismissed in both the success and the failure callback.
        val myDialog = ProgressDialog.show(mContext, "", "正在请求...", true)
        HttpClient.get(Settings.SmsRecharge, params, object :
            MyJsonHttpResponseHandler<ReturnObjectInfo<WXReturnBean>>(mContext) {
            override fun onSuccess(returnObjectInfo: ReturnObjectInfo<WXReturnBean>?) {
                myDialog.dismiss()
                // A null result only closes the dialog. A nonzero code shows the server's message
                // instead of starting payment.
                if (returnObjectInfo != null) {
                    if (returnObjectInfo.code == 0) {
                        // The API is created and registered with the server-returned appid before
                        // sendReq. The request fields are copied from the response, except
                        // packageValue, which is the constant "Sign=WXPay".
                        val api = WXAPIFactory.createWXAPI(applicationContext, returnObjectInfo.response.appid)
                        api.registerApp(returnObjectInfo.response.appid)
                        val req = PayReq()
                        req.appId = returnObjectInfo.response.appid
                        req.timeStamp = returnObjectInfo.response.timestamp
                        req.nonceStr = returnObjectInfo.response.noncestr
                        req.partnerId = returnObjectInfo.response.partnerid
                        req.prepayId = returnObjectInfo.response.prepayid
                        req.packageValue = "Sign=WXPay"
                        req.sign = returnObjectInfo.response.sign
                        api.sendReq(req)
                    } else {
                        ToastUtil.showShort(mContext, returnObjectInfo.message)
                    }
                }
            }

            // On failure the dialog is closed, with no message shown here.
            override fun onFailure() {
                myDialog.dismiss()
            }
        })
    }
}
