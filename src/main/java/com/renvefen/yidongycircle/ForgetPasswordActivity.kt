/*
 * Lets a user reset a password by phone number. One button requests an SMS code with a GET. After
 * the server accepts that request, a 60-second countdown disables the button. A second button
 * checks the four text fields and then POSTs the phone number, both passwords and the code. The
 * string fields are filled from the text fields on each click and read again inside the response
 * callbacks, and every callback branch dismisses the progress dialog stored in myDialog; on a
 * successful reset the credentials are saved and LoginActivity replaces this screen.
 */
package com.renvefen.yidongycircle

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import com.loopj.android.http.RequestParams
import com.renvefen.bean.BaseReturnInfo
import com.renvefen.common.Settings
import com.renvefen.https.HttpClient
import com.renvefen.https.MyJsonHttpResponseHandler
import com.renvefen.utils.SharedPrefeneceUtils
import com.renvefen.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_forget_password.*

class ForgetPasswordActivity : BaseActivity(), View.OnClickListener {

    //这里是Context
    private lateinit var mContext: Context
    //计时器
    private lateinit var time: TimeCount
    //手机号码
    private lateinit var phoneNumberStr: String
    //密码
    private lateinit var passwordStr: String
    //再次输入密码
    private lateinit var passwordAgainStr: String
    //验证码
    private lateinit var verificationCodeStr: String
    //dialog
    private lateinit var myDialog: ProgressDialog
    // mContext is assigned before initView wires the click listeners, so every toast and dialog
    // shown from a click already has a context.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseSetContentView(R.layout.activity_forget_password)
        setTitleText("忘记密码")
        showRightText(false)
        mContext = this
        initView()
    }

    /**
     * 初始化view
     */
    private fun initView() {
        // 60000 ms in total with 1000 ms ticks gives a 60-second countdown; the timer is started
        // only when the SMS request returns code 0.
        time = TimeCount(60000, 1000)
        btnCode.setOnClickListener(this)
        forgetPassword.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch, so nothing happens.
        when (v?.id) {
            R.id.btn_back_layout -> this.finish()
            R.id.btnCode -> getVerificationCodes()
            R.id.forgetPassword -> updatePassword()
        }
    }

    /**
     * 获取验证码
     */
    private fun getVerificationCodes() {
        // Only the phone number is needed to request a code, so the other fields are not read or
        // checked here.
        phoneNumberStr = userNameForget.text.toString()
        //先判断字符串是否为空
        if (TextUtils.isEmpty(phoneNumberStr)) {
            ToastUtil.showShort(mContext, "手机号码不能为空")
            return
        }
        verificationCode()
    }

    private fun verificationCode() {
        val params = RequestParams()
        params.put("phone_number", phoneNumberStr)
        // myDialog is replaced on each request, and the callbacks dismiss whichever dialog was
        // stored last.
        myDialog = ProgressDialog.show(mContext, "", "正在发送..", true)
        HttpClient.get(Settings.SendSms, params, object :
            MyJsonHttpResponseHandler<BaseReturnInfo>(this) {
            override fun onSuccess(result: BaseReturnInfo?) {
                // A code of 0 counts as sent; any other code shows the server's own message
                // instead.
                if (result!!.code == 0) {
                    time.start()
                    myDialog.dismiss()
                    ToastUtil.showShort(this@ForgetPasswordActivity, "发送成功")
                } else {
                    myDialog.dismiss()
                    ToastUtil.showShort(this@ForgetPasswordActivity, result.message)
                }
            }

            override fun onFailure() {
                myDialog.dismiss()
                ToastUtil.showShort(this@ForgetPasswordActivity, "当前网络较慢，请检查网路连接")
            }
        })
    }

    /**
     * 检查各Edittext的信息是否有问题
     */
    private fun updatePassword() {
        // All four fields are read again here, so a phone number edited after the code was sent is
        // the one submitted.
        phoneNumberStr = userNameForget.text.toString()
        verificationCodeStr = code.text.toString()
        passwordStr = passwordForget.text.toString()
        passwordAgainStr = passwordAgainForget.text.toString()
        // The checks run in order and return at the first failure, so only one toast is shown per
        // click.
        if (TextUtils.isEmpty(phoneNumberStr)) {
            ToastUtil.showShort(mContext, "手机号码不能为空")
            return
        }
        if (TextUtils.isEmpty(verificationCodeStr)) {
            ToastUtil.showShort(mContext, "验证码不能为空")
            return
        }
        if (TextUtils.isEmpty(passwordStr)) {
            ToastUtil.showShort(mContext, "密码不能为空")
            return
        }
        if (TextUtils.isEmpty(passwordAgainStr)) {
            ToastUtil.showShort(mContext, "确认密码不能为空")
            return
        }
        // This is exact string equality, so "abc" and "abc " count as different and the request is
        // not sent.
        if (passwordStr != passwordAgainStr) {
            ToastUtil.showShort(mContext, "两次密码不一样")
            return
        }
        changePassword()
    }

    /**
     * 修改密码
     */
    private fun changePassword() {
        val params = RequestParams()
        params.put("phone_number", phoneNumberStr)
        params.put("pwd1", passwordStr)
        params.put("pwd2", passwordAgainStr)
        params.put("code", verificationCodeStr)
        myDialog = ProgressDialog.show(mContext, "", "正在修改..", true)
        HttpClient.post(Settings.ForgetPassword, params, object :
            MyJsonHttpResponseHandler<BaseReturnInfo>(this) {
            override fun onSuccess(result: BaseReturnInfo?) {
                val intent = Intent()
                // On code 0 the user is sent to the login screen; on any other code the dialog
                // closes and the screen stays open.
                if (result!!.code == 0) {
                    intent.setClass(mContext, LoginActivity::class.java)
                    //保存修改的帐号密码信息
                    SharedPrefeneceUtils.account = phoneNumberStr
                    // passwordAgainStr equals passwordStr here because updatePassword only calls
                    // changePassword when they match.
                    SharedPrefeneceUtils.password = passwordAgainStr
                    startActivity(intent)
                    myDialog.dismiss()
                    // finish removes this screen, so pressing back from the login screen does not
                    // return here.
                    finish()
                } else {
                    myDialog.dismiss()
                    ToastUtil.showShort(this@ForgetPasswordActivity, result.message)
                }
            }

            override fun onFailure() {
                myDialog.dismiss()
                ToastUtil.showShort(this@ForgetPasswordActivity, "当前网络较慢，请检查网路连接")
            }
        })
    }

    //内部类
    inner class TimeCount//millisInFuture 总时长
    //countDownInterval 时间间隔
    (millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

        // Each tick applies the grey style and disables the button again. The remaining time is
        // truncated to whole seconds, so 45500 ms shows as 45.
        override fun onTick(millisUntilFinished: Long) {
            btnCode.setTextColor(Color.parseColor("#ffffff"))
            btnCode.setBackgroundResource(R.color.background_e_three)
            btnCode.isClickable = false
            btnCode.text = (millisUntilFinished / 1000).toString() + "秒后可重新发送"
        }

        // When the countdown ends, the button can be clicked again and gets a red background, so a
        // new code can be requested.
        override fun onFinish() {
            btnCode.text = "重新获取验证码"
            btnCode.isClickable = true
            btnCode.setTextColor(Color.parseColor("#ffffff"))
            btnCode.setBackgroundResource(R.color.red)
        }
    }
}
