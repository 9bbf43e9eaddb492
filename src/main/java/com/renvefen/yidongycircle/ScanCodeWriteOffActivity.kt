/*
 * Shows the scan-code write-off layout. Both its confirm button and the back layout simply close
 * the activity.
 */
package com.renvefen.yidongycircle

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button

class ScanCodeWriteOffActivity : BaseActivity(), View.OnClickListener {
    private lateinit var mContext: Context
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseSetContentView(R.layout.activity_scan_code_write_off)
        mContext = this
        showRightText(false)
        initView()
    }

    private fun initView() {
        // Registers this activity as the click handler, so onClick receives the confirm button.
        findViewById<Button>(R.id.btnScanCodeOk).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.btn_back_layout,R.id.btnScanCodeOk->{
                finish()
            }
        }
    }
}
