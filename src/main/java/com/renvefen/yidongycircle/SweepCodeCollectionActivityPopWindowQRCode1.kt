package com.renvefen.yidongycircle

import android.app.AlertDialog
import android.view.View

internal class SweepCodeCollectionActivityPopWindowQRCode1(private val activity: SweepCodeCollectionActivity)
    : View.OnClickListener {
    override fun onClick(v: View) {
        val builder = AlertDialog.Builder(activity.mContext)
        builder.setTitle("提示")
        builder.setMessage("是否关闭该订单交易？")
        builder.setNegativeButton("继续支付") { dialogInterface, _ -> dialogInterface.dismiss() }
        builder.setPositiveButton("关闭订单") { dialogInterface, _ ->
            dialogInterface.dismiss()
            // For order type "2", closing only dismisses this dialog; the popup and posted
            // runnable stay.
            if ("2" != activity.orderType) {
                // Remove the pending runnable before dismissing so it cannot run after the popup
                // closes.
                activity.handler?.removeCallbacks(activity.runnable)
                activity.popWindowCode.dismiss()
            }
        }
        val dialog = builder.create()
        dialog.show()
    }
}
