package com.renvefen.widget

import android.content.Context
import com.loopj.android.http.RequestParams
import com.renvefen.bean.ReturnObjectInfo
import com.renvefen.common.Settings
import com.renvefen.https.HttpClient
import com.renvefen.https.MyJsonHttpResponseHandler
import java.io.File
import java.io.FileNotFoundException

/**
 * 封面上传: sends a picture file to the picture store and reports the stored picture's URL.
 */
class TCUploadHelper(private val context: Context, private val listener: OnUploadListener) {

    interface OnUploadListener {
        /**
         * code 0 with the picture's URL; any other code is an error, with no URL.
         */
        fun onUploadResult(code: Int, url: String?)
    }

    fun uploadPic(path: String?) {
        val params = RequestParams()
        try {
            params.put("file", File(path ?: ""))
        } catch (e: FileNotFoundException) {
            listener.onUploadResult(-1, null)
            return
        }
        HttpClient.post(UPLOAD_URL, params, object : MyJsonHttpResponseHandler<ReturnObjectInfo<String>>(context) {
            override fun onSuccess(result: ReturnObjectInfo<String>?) {
                if (result == null) {
                    listener.onUploadResult(-1, null)
                } else {
                    listener.onUploadResult(result.code, if (result.code == 0) result.response else null)
                }
            }

            override fun onFailure() {
                listener.onUploadResult(-2, null)
            }
        })
    }

    companion object {
        /**
         * The picture store is a service outside the platform; the stub server plays it on a path
         * of its own.
         */
        const val UPLOAD_URL = Settings.URL + "stub/live/uploadCover"
    }
}
