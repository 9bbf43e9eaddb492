package com.renvefen.utils

import android.content.ContentUris
import android.content.Context
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore

/**
 * 直播工具: title length, network state and the file path behind a picked image.
 */
object TCUtils {

    /**
     * A character outside ASCII (a Chinese one, say) counts 2, any other counts 1, so a limit of
     * 30 lets 15 Chinese characters through.
     */
    fun getCharacterNum(content: String): Int {
        var num = 0
        for (c in content) {
            num += if (c.code > 0x7F) 2 else 1
        }
        return num
    }

    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo
        return info != null && info.isConnected
    }

    /**
     * The file path of an image Uri from the gallery: a file Uri, a media-store Uri, or a document
     * of the external-storage or media provider; null when none of these knows a path.
     */
    fun getPath(context: Context, uri: Uri?): String? {
        if (uri == null) return null
        if ("file".equals(uri.scheme, ignoreCase = true)) return uri.path
        if (DocumentsContract.isDocumentUri(context, uri)) {
            val parts = DocumentsContract.getDocumentId(uri).split(":")
            return when (uri.authority) {
                "com.android.externalstorage.documents" ->
                    if ("primary".equals(parts[0], ignoreCase = true)) "${Environment.getExternalStorageDirectory()}/${parts[1]}" else null
                "com.android.providers.media.documents" ->
                    dataColumn(context, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, parts[1].toLong()))
                else -> null
            }
        }
        if ("content".equals(uri.scheme, ignoreCase = true)) return dataColumn(context, uri)
        return null
    }

    private fun dataColumn(context: Context, uri: Uri): String? {
        context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) return cursor.getString(0)
        }
        return null
    }
}
