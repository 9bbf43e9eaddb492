/*
 * Shows one shop code picture. The subclass fixes the title, the type and the tip text. onCreate
 * fills in the shop name and the tip, then getCodeImage posts the stored token and type. The
 * returned picture address is loaded into codeImage with Glide.
 */
package com.renvefen.yidongycircle

import android.os.Bundle
import android.view.View

import com.bumptech.glide.Glide
import com.loopj.android.http.RequestParams
import com.renvefen.bean.ReturnObjectInfo
import com.renvefen.common.Settings
import com.renvefen.https.HttpClient
import com.renvefen.https.MyJsonHttpResponseHandler
import com.renvefen.utils.SharedPrefeneceUtils
import com.renvefen.utils.ToastUtil

import kotlinx.android.synthetic.main.activity_code_image.*

/**
 * One of the shop's code pictures: getPayQrcode (Settings.GetAppletImage, which the My tab asks
 * with type 5 for the applet) answers the picture's address for the code's type.
 */
open class BaseCodeImageActivity(private val title: String, private val type: String,
                                 private val tips: String) : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the synthetic view properties below are touched.
        baseSetContentView(R.layout.activity_code_image)
        setTitleText(title)
        showRightText(false)
        codeShopName.text = SharedPrefeneceUtils.shopName
        codeTips.text = tips
        getCodeImage()
    }

    private fun getCodeImage() {
        val requestParams = RequestParams()
        requestParams.put("token", SharedPrefeneceUtils.token)
        requestParams.put("type", type)
        HttpClient.post(Settings.GetAppletImage, requestParams,
                object : MyJsonHttpResponseHandler<ReturnObjectInfo<String>>(this) {
                    override fun onSuccess(response: ReturnObjectInfo<String>?) {
                        // A null parse result ends here with no toast and no picture.
                        if (response == null) return
                        // Code 0 with a null or empty address also takes the toast branch, so
                        // Glide is only given a non-empty address.
                        if (response.code == 0 && !response.response.isNullOrEmpty()) {
                            Glide.with(this@BaseCodeImageActivity).load(response.response).into(codeImage)
                        } else {
                            ToastUtil.showShort(this@BaseCodeImageActivity, response.message)
                        }
                    }

                    override fun onFailure() {
                        // On failure only the toast appears; codeImage keeps what the layout
                        // shows.
                        ToastUtil.showShort(this@BaseCodeImageActivity, "当前网络较慢，请检查网路连接")
                    }
                })
    }
}
