package com.renvefen.yidongycircle

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.GridView
import android.widget.TextView

import com.renvefen.adapter.MessageRechargeGirdView
import com.renvefen.utils.SharedPrefeneceUtils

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
        var messageRechargeGirdView = MessageRechargeGirdView(mContext)

        findViewById<GridView>(R.id.girdView).adapter = messageRechargeGirdView

        findViewById<GridView>(R.id.girdView).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                messageRechargeGirdView.setSelection(position);
                messageRechargeGirdView.notifyDataSetChanged();
            }

        }


    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.barBack -> {
                finish()
            }
        }
    }
}
