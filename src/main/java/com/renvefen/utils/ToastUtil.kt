/*
 * Shows a short toast with the given text in the given context.
 */
package com.renvefen.utils

import android.content.Context
import android.widget.Toast

object ToastUtil {
    fun showShort(context: Context?, message: String?) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
