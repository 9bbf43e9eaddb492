package com.renvefen.utils

import android.content.Context
import android.content.pm.PackageManager

/**
 * 应用包信息
 */
object PackageUtils {
    /**
     * The versionName of this app's package; "" when there is no context or no name.
     */
    fun getVersionName(context: Context?): String {
        if (context == null) return ""
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }
}
