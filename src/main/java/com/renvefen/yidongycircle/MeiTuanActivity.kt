/*
 * Provides a top-up screen that first fetches the current balance with the stored token, then lets
 * the user pick one of nine preset amounts or type an amount. moneyStr holds the chosen amount in
 * whole units. A preset click sets it and highlights only that button, while typing clears every
 * highlight and copies the text. The recharge button requires a non-zero, non-empty amount and
 * sends it in hundredths along with the token and account fields. On a code 0 reply, it builds a
 * WeChat PayReq from the returned fields and hands it to the WeChat open SDK. Each request shows a
 * progress dialog that both its success and failure callbacks dismiss.
 */
package com.renvefen.yidongycircle

import android.app.ProgressDialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.loopj.android.http.RequestParams
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.renvefen.bean.BaseReturnInfo
import com.renvefen.bean.ReturnObjectInfo
import com.renvefen.bean.WXReturnBean
import com.renvefen.common.Settings
import com.renvefen.https.HttpClient
import com.renvefen.https.MyJsonHttpResponseHandler
import com.renvefen.utils.SharedPrefeneceUtils
import com.renvefen.utils.ToastUtil

class MeiTuanActivity : BaseActivity(), View.OnClickListener {

    private lateinit var mContext : Context
    /**
     * "0" and the empty string both mean no amount chosen, and the recharge button refuses both.
     */
    private var moneyStr = "0"
    /**
     * Created anew from the appid in each successful recharge reply.
     */
    private var api: IWXAPI? = null
    /**
     * myDialog belongs to the recharge request and myDialogs to the balance request. Each is
     * assigned just before its request is sent, so its callbacks can dismiss it.
     */
    private lateinit var myDialog: ProgressDialog
    private lateinit var myDialogs: ProgressDialog
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseSetContentView(R.layout.activity_mei_tuan)
        mContext = this@MeiTuanActivity
        setTitleText("美团充值")
        showRightText(false)
        initView()
        getMeituanBalance()
    }

    private fun getMeituanBalance() {
        val params = RequestParams()
        params.put("token", SharedPrefeneceUtils.token)
        myDialogs = ProgressDialog.show(mContext, "", "正在加载...", true)
        HttpClient.post(Settings.MeiTuanBalance, params, object :
            MyJsonHttpResponseHandler<ReturnObjectInfo<String>>(mContext) {
            override fun onSuccess(returnObjectInfo: ReturnObjectInfo<String>) {
                // Code 0 means success and the balance (yuan) is shown; any other code shows the
                // server message.
                if (returnObjectInfo.code == 0) {
                    myDialogs.dismiss()
                    // The balance string from the server is shown as received, after a currency
                    // prefix.
                    findViewById<TextView>(R.id.meiTuanBalance).text = "余额：￥" + returnObjectInfo.response
                } else {
                    myDialogs.dismiss()
                    ToastUtil.showShort(mContext, returnObjectInfo.message)
                }
            }

            // On failure the dialog is only dismissed and no message is shown here.
            override fun onFailure() {
                myDialogs.dismiss()
            }
        })
    }

    private fun initView() {
        // The nine preset buttons and the recharge button all route to onClick.
        findViewById<Button>(R.id.hundredMoney).setOnClickListener(this)
        findViewById<Button>(R.id.twoHundredMoney).setOnClickListener(this)
        findViewById<Button>(R.id.fiveHundredMoney).setOnClickListener(this)
        findViewById<Button>(R.id.oneThousandMoney).setOnClickListener(this)
        findViewById<Button>(R.id.twoThousandMoney).setOnClickListener(this)
        findViewById<Button>(R.id.fiveThousandMoney).setOnClickListener(this)
        findViewById<Button>(R.id.tenThousandMoney).setOnClickListener(this)
        findViewById<Button>(R.id.twentyThousandMoney).setOnClickListener(this)
        findViewById<Button>(R.id.fiftyThousandMoney).setOnClickListener(this)
        findViewById<Button>(R.id.meiTuanRechargeBtn).setOnClickListener(this)
        val userNameMei = findViewById<TextView>(R.id.userNameMei)
        userNameMei.text = "用户：" + SharedPrefeneceUtils.userName
        // mTextWatcher is a property initializer, so it is already set when onCreate reaches
        // initView.
        findViewById<EditText>(R.id.meiTuanMonetEditText).addTextChangedListener(mTextWatcher)
    }

    /**
     * With a null button both this and setButtonFalse do nothing.
     */
    private fun setButtonTrue(button: Button?) {
        button?.setBackgroundResource(R.drawable.mei_tuan_true)
        button?.setTextColor(Color.parseColor("#3a8fea"))
    }

    private fun setButtonFalse(button: Button?) {
        button?.setBackgroundResource(R.drawable.mei_tuan_false)
        button?.setTextColor(Color.parseColor("#999999"))
    }

    /**
     * The nine flags map in order to the 100, 200, 500, 1000, 2000, 5000, 10000, 20000 and 50000
     * buttons. True gives the selected drawable with blue text, and false gives the unselected
     * drawable with grey text. onClick passes at most one true.
     */
    private fun setButtonBack(one: Boolean, two: Boolean, three: Boolean, four: Boolean, five: Boolean, six: Boolean, seven: Boolean,
                              eight: Boolean, nine: Boolean) {
        if (one) {
            setButtonTrue(findViewById(R.id.hundredMoney))
        } else {
            setButtonFalse(findViewById(R.id.hundredMoney))
        }
        if (two) {
            setButtonTrue(findViewById(R.id.twoHundredMoney))
        } else {
            setButtonFalse(findViewById(R.id.twoHundredMoney))
        }
        if (three) {
            setButtonTrue(findViewById(R.id.fiveHundredMoney))
        } else {
            setButtonFalse(findViewById(R.id.fiveHundredMoney))
        }
        if (four) {
            setButtonTrue(findViewById(R.id.oneThousandMoney))
        } else {
            setButtonFalse(findViewById(R.id.oneThousandMoney))
        }
        if (five) {
            setButtonTrue(findViewById(R.id.twoThousandMoney))
        } else {
            setButtonFalse(findViewById(R.id.twoThousandMoney))
        }
        if (six) {
            setButtonTrue(findViewById(R.id.fiveThousandMoney))
        } else {
            setButtonFalse(findViewById(R.id.fiveThousandMoney))
        }
        if (seven) {
            setButtonTrue(findViewById(R.id.tenThousandMoney))
        } else {
            setButtonFalse(findViewById(R.id.tenThousandMoney))
        }
        if (eight) {
            setButtonTrue(findViewById(R.id.twentyThousandMoney))
        } else {
            setButtonFalse(findViewById(R.id.twentyThousandMoney))
        }
        if (nine) {
            setButtonTrue(findViewById(R.id.fiftyThousandMoney))
        } else {
            setButtonFalse(findViewById(R.id.fiftyThousandMoney))
        }
    }

    private val mTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            // Any edit drops the preset highlight, so a typed amount and a highlighted preset
            // never appear together.
            setButtonBack(false, false, false, false, false, false, false, false, false)
            val temp = s.toString()
            if (temp.length == 1 && temp.startsWith("0")) {
                // clear() re-enters this watcher with empty text, which sets moneyStr to "", and
                // then the next line sets it back to "0". Typing "8", "0", "0" instead leaves
                // moneyStr as "800".
                s.clear()
                moneyStr = "0"
                ToastUtil.showShort(mContext, "第一位不能输入为0")
            } else {
                moneyStr = s.toString()
            }
        }
    }

    override fun onClick(v: View?) {
        // A null view matches no branch, so nothing happens.
        when (v?.id) {
            R.id.btn_back_layout -> finish()

            R.id.hundredMoney -> {
                setButtonBack(true, false, false, false, false, false, false, false, false)
                moneyStr = "100"
            }
            R.id.twoHundredMoney -> {
                setButtonBack(false, true, false, false, false, false, false, false, false)
                moneyStr = "200"
            }
            R.id.fiveHundredMoney -> {
                setButtonBack(false, false, true, false, false, false, false, false, false)
                moneyStr = "500"
            }
            R.id.oneThousandMoney -> {
                setButtonBack(false, false, false, true, false, false, false, false, false)
                moneyStr = "1000"
            }
            R.id.twoThousandMoney -> {
                setButtonBack(false, false, false, false, true, false, false, false, false)
                moneyStr = "2000"
            }
            R.id.fiveThousandMoney -> {
                setButtonBack(false, false, false, false, false, true, false, false, false)
                moneyStr = "5000"
            }
            R.id.tenThousandMoney -> {
                setButtonBack(false, false, false, false, false, false, true, false, false)
                moneyStr = "10000"
            }
            R.id.twentyThousandMoney -> {
                setButtonBack(false, false, false, false, false, false, false, true, false)
                moneyStr = "20000"
            }
            R.id.fiftyThousandMoney -> {
                setButtonBack(false, false, false, false, false, false, false, false, true)
                moneyStr = "50000"
            }

            R.id.meiTuanRechargeBtn -> {
                // an emptied input field leaves moneyStr blank, which counts as no amount
                if (moneyStr ==  "0" || moneyStr.isEmpty()) {
                    ToastUtil.showShort(mContext, "请选择充值额度或输入金额")
                }else {
                    rechargeMoney()
                }
            }


        }
    }



    private fun rechargeMoney() {
        val params = RequestParams()
        // Converts whole units to hundredths before sending, so "500" becomes 50000. toLong()
        // throws if moneyStr is not a plain integer string.
        val money = moneyStr.toLong() * 100
        params.put("token", SharedPrefeneceUtils.token)
        params.put("money", money.toString())
        params.put("appid", "YOUR_WECHAT_APP_ID")
        params.put("serect", "YOUR_WECHAT_APP_SECRET")
        params.put("mch_id", "YOUR_MCH_ID")
        params.put("merchant_id", "YOUR_MERCHANT_ID")        //商家id
        myDialog = ProgressDialog.show(mContext, "", "正在请求...", true)
        // The balance call uses POST, but this request uses GET.
        HttpClient.get(Settings.MeiTuanRecharge, params, object :
            MyJsonHttpResponseHandler<ReturnObjectInfo<WXReturnBean>>(mContext) {
            override fun onSuccess(returnObjectInfo: ReturnObjectInfo<WXReturnBean>?) {
                if (returnObjectInfo != null) {
                    if (returnObjectInfo.code == 0) {
                        myDialog.dismiss()
                        // The API object is created and registered with the appid from the reply
                        // before sendReq is called.
                        api = WXAPIFactory.createWXAPI(applicationContext, returnObjectInfo.response.appid)
                        api?.registerApp(returnObjectInfo.response.appid)
                        val req = PayReq()
                        req.appId = returnObjectInfo.response.appid
                        req.timeStamp = returnObjectInfo.response.timestamp
                        req.nonceStr = returnObjectInfo.response.noncestr
                        req.partnerId = returnObjectInfo.response.partnerid
                        req.prepayId = returnObjectInfo.response.prepayid
                        // "Sign=WXPay" is the fixed package value the WeChat SDK uses for app
                        // payment requests. The other fields come unchanged from the server reply.
                        req.packageValue = "Sign=WXPay"
                        req.sign = returnObjectInfo.response.sign
                        api?.sendReq(req)
                    } else {
                        myDialog.dismiss()
                        ToastUtil.showShort(mContext, returnObjectInfo.message)
                    }
                }
            }

            // Only the dialog is dismissed, and moneyStr stays as chosen so the user can press
            // recharge again.
            override fun onFailure() {
                myDialog.dismiss()
            }
        })
    }
}
