/*
 * Shows the system settings screen and routes taps on its rows and the sign-out button to the
 * activity's single click handler. Only the change-password row and sign-out currently do
 * anything; the other rows have empty branches. Sign-out first asks for confirmation, then opens
 * the login screen, closes the main screen and this one, and sets a flag in SharedPrefeneceUtils.
 */
package com.renvefen.yidongycircle

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button

import androidx.constraintlayout.widget.ConstraintLayout

import com.renvefen.utils.SharedPrefeneceUtils

/**
 * 系统设置
 */
class SystemSettingsActivity : BaseActivity(), View.OnClickListener {

    /**
     * Holds this activity once onCreate runs; the intents and the dialog builder use it, so it
     * must be set before any click arrives.
     */
    private lateinit var mContext: Context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseSetContentView(R.layout.activity_system_settings)
        mContext = this
        setTitleText("系统设置")
        showRightText(false)
        // Runs after baseSetContentView so that findViewById can find the rows and the button.
        initView()
    }

    private fun initView() {
        findViewById<ConstraintLayout>(R.id.personalInformationConstraintLayout).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.changePasswordConstraintLayout).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.feedbackConstraintLayout).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.aboutUsConstraintLayout).setOnClickListener(this)
        findViewById<Button>(R.id.btnSignOut).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            //个人信息
            R.id.personalInformationConstraintLayout -> {

            }
            //修改密码
            R.id.changePasswordConstraintLayout -> {
                startActivity(Intent(mContext, ChangePasswordActivity::class.java))
            }
            //意见反馈
            R.id.feedbackConstraintLayout -> {

            }
            //关于我们
            R.id.aboutUsConstraintLayout -> {

            }
            //退出登录
            R.id.btnSignOut -> {
                val builder = AlertDialog.Builder(mContext)
                builder.setMessage("是否确认退出登录?")
                builder.setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.dismiss() }
                // After confirmation, the login screen starts before the main screen is finished,
                // so the login screen is already queued when the app's other screens close.
                builder.setPositiveButton(android.R.string.ok) { dialog, _ ->
                    val intent = Intent(mContext, LoginActivity::class.java)
                    startActivity(intent)
                    val mainActivity = MainActivity.getInstance()
                    // If getInstance returns null, the safe call skips this step, and only this
                    // activity is finished.
                    mainActivity?.finish()
                    // This flag is set only on confirmed sign-out; cancelling the dialog leaves it
                    // unchanged.
                    SharedPrefeneceUtils.isLocation = true
                    finish()
                    dialog.dismiss()
                }
                builder.create().show()
            }
            //返回
            R.id.btn_back_layout -> {
                finish()
            }
        }
    }
}
