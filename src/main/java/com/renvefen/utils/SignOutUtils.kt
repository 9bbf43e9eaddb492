/*
 * Tells the user that the account has been signed in on another device and, once they confirm,
 * sends them to LoginActivity in a fresh task; the dialog offers no other way to close it.
 */
package com.renvefen.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import com.renvefen.yidongycircle.LoginActivity

object SignOutUtils {

    fun signOut(mContext: Context) {
        val builder = AlertDialog.Builder(mContext)
        builder.setTitle("提示")
        builder.setMessage("该账号已在其他设备登录，请重新登录！")
        builder.setPositiveButton(android.R.string.ok) { dialog, which ->
            val intent = Intent(mContext, LoginActivity::class.java)
            // CLEAR_TASK together with NEW_TASK removes every activity in the current task before
            // LoginActivity starts, so Back cannot return to the signed-in screens.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            mContext.startActivity(intent)
            dialog.dismiss()
        }
        val alertDialog = builder.create()
        alertDialog.setCanceledOnTouchOutside(false)// 屏蔽点击空白处消失(点击空白处不消失)
        alertDialog.setCancelable(false)// 屏蔽返回键(true:可以点击:不屏蔽)
        // The cast requires mContext to be an Activity, and any other Context throws
        // ClassCastException here; the dialog is not shown when that Activity is already
        // finishing.
        if (!(mContext as Activity).isFinishing) {
            alertDialog.show()
        }
    }

}
