/*
 * Lets the signed-in user change their password. The button handler reads three fields and checks
 * them in a fixed order, and only when every check passes does it post the old and new passwords
 * with the stored token. The values read are kept in fields because the asynchronous response
 * handler still needs the new password when the request returns, so it can store it locally on
 * success. A progress dialog is shown before the request and dismissed on every response path,
 * including a null result and a network failure.
 */
package com.renvefen.yidongycircle

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText

import com.loopj.android.http.RequestParams
import com.renvefen.bean.BaseReturnInfo
import com.renvefen.common.Settings
import com.renvefen.https.HttpClient
import com.renvefen.https.MyJsonHttpResponseHandler
import com.renvefen.utils.SharedPrefeneceUtils
import com.renvefen.utils.ToastUtil

class ChangePasswordActivity : BaseActivity(), View.OnClickListener {
    /**
     * Set in onCreate, before any click can reach the toast calls that use it.
     */
    private lateinit var mContext: Context
    /**
     * These three are filled by modifyPassword; changePassword reads them, so it must only run
     * after modifyPassword has assigned them.
     */
    private lateinit var oldPasswordStr: String
    private lateinit var newPasswordStr: String
    private lateinit var newAgainPasswordStr: String

    /**
     * Assigned in changePassword just before the post so that each callback can dismiss it.
     */
    private lateinit var myDialog: ProgressDialog
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseSetContentView(R.layout.activity_change_password)
        setTitleText("修改密码")
        showRightText(false)
        mContext = this

        initView()
    }

    private fun initView() {
        // Only the modify button is registered here.
        findViewById<Button>(R.id.btnModify).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnModify -> modifyPassword()
            R.id.btn_back_layout -> finish()
        }
    }

    private fun modifyPassword() {
        oldPasswordStr = findViewById<EditText>(R.id.etOldPassword).text.toString()
        newPasswordStr = findViewById<EditText>(R.id.etNewPassword).text.toString()
        newAgainPasswordStr = findViewById<EditText>(R.id.etAgainNewPassword).text.toString()


        // The first failing check shows its toast and returns. For example, with all three fields
        // empty, only the old-password message appears.
        if (TextUtils.isEmpty(oldPasswordStr)) {
            ToastUtil.showShort(mContext, "原密码不能为空")
            return
        } else if (TextUtils.isEmpty(newPasswordStr)) {
            ToastUtil.showShort(mContext, "新密码不能为空")
            return
        } else if (TextUtils.isEmpty(newAgainPasswordStr)) {
            ToastUtil.showShort(mContext, "再次确认密码不能为空")
            return
        } else if (newAgainPasswordStr != newPasswordStr) {
            ToastUtil.showShort(mContext, "两次密码不一致")
            return
        } else if (newPasswordStr.length < 6) {
            ToastUtil.showShort(mContext, "请输入6-12位的数字或字母")
            return
        } else if (newPasswordStr.length > 12) {
            ToastUtil.showShort(mContext, "请输入6-12位的数字或字母")
            return
        } else {
            changePassword()
        }
    }

    private fun changePassword() {
        val params = RequestParams()
        // pwd1 carries the old password and pwd2 the new one.
        params.put("token", SharedPrefeneceUtils.token)
        params.put("pwd1", oldPasswordStr)
        params.put("pwd2", newPasswordStr)

        // The final true makes the dialog indeterminate.
        myDialog = ProgressDialog.show(
                mContext, "",
                "正在修改..", true
        )

        HttpClient.post(
                Settings.ChangePassword, params,
                object : MyJsonHttpResponseHandler<BaseReturnInfo?>(this) {
                    override fun onSuccess(result: BaseReturnInfo?) {
                        if (result != null) {
                            if (result.code == 0) {
                                // Code 0 is success. The new password is saved so the stored value
                                // matches the account.
                                SharedPrefeneceUtils.password = newPasswordStr
                                ToastUtil.showShort(mContext, "修改成功")
                                finish()
                                myDialog.dismiss()
                            } else {
                                // On a nonzero code the server's message is shown and the screen
                                // stays open, so the user can retry.
                                ToastUtil.showShort(mContext, result.message)
                                myDialog.dismiss()
                            }
                        } else {
                            myDialog.dismiss()
                        }
                    }

                    override fun onFailure() {
                        myDialog.dismiss()
                        ToastUtil.showShort(mContext, "当前网络较慢，请检查网路连接")
                    }
                })
    }


}
