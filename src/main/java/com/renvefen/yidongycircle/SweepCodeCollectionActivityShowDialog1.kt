package com.renvefen.yidongycircle

import android.app.Dialog
import android.view.View

class SweepCodeCollectionActivityShowDialog1(private val dialog: Dialog) : View.OnClickListener {

    /**
     * Dismisses the dialog passed in at construction, whichever view was clicked.
     */
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
