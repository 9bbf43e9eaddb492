/*
 * Shows the shop's details straight from the stored preferences, with no request. The screen only
 * reads what was saved before it opened.
 */
package com.renvefen.yidongycircle

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.renvefen.utils.SharedPrefeneceUtils

import kotlinx.android.synthetic.main.activity_store_information.*

/**
 * 门店信息: the shop's name, phone, address and coordinates as stored at login (or by the My
 * tab's location upload).
 */
class StoreInformationActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseSetContentView(R.layout.activity_store_information)
        setTitleText("门店信息")
        showRightText(false)
        storeName.text = SharedPrefeneceUtils.shopName
        storePhone.text = SharedPrefeneceUtils.shopPhone
        // With no stored address, the coordinates view keeps its layout text, because latitude and
        // longitude are only written alongside an address.
        if (TextUtils.isEmpty(SharedPrefeneceUtils.address)) {
            storeAddress.text = "未上传门店定位"
        } else {
            storeAddress.text = SharedPrefeneceUtils.address
            storeCoordinates.text = "${SharedPrefeneceUtils.latitude}, ${SharedPrefeneceUtils.longitude}"
        }
    }
}
