package com.renvefen.yidongycircle

import android.content.DialogInterface

object SweepCodeCollectionActivityShowCollection3 : DialogInterface.OnClickListener {
    /**
     * Closes the dialog whichever button was pressed; nothing else happens.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
