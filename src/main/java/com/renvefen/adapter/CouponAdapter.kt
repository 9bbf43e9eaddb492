/*
 * Binds each CouponBean to a card with its name, its id, an expiry line from
 * DateUtils.times(e_time), a Glide image loaded from Settings.URL plus picture, and a value chosen
 * by ticket_type.
 */
package com.renvefen.adapter

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renvefen.bean.CouponBean
import com.renvefen.common.Settings
import com.renvefen.https.HttpClient
import com.renvefen.widget.DateUtils
import com.renvefen.yidongycircle.R

class CouponAdapter(layoutResId: Int, data: MutableList<CouponBean>?, mContext: Context) :
    BaseQuickAdapter<CouponBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, group: CouponBean?) {

        if (group != null) {
            helper.setText(R.id.couponName, group.ticket_name)
            helper.setText(R.id.couponId, group.id)
            val times = DateUtils.times(group.e_time)
            Glide.with(mContext).load(HttpClient.url(Settings.URL+group.picture)).into(helper.getView<ImageView>(R.id.couponPic))

            helper.setText(R.id.couponUsedTime, "有效期至$times")
            // For ticket_type "4", discount must be non-null and must parse as a number, or the
            // bind throws; the *100/100 leaves the value unchanged, so "8" shows as "8.0" with the
            // unit appended, and the currency symbol is hidden.
            if (group.ticket_type=="4"){
                helper.setText(R.id.couponMoney, (group.discount!!.toDouble() * 100 / 100).toString() + "折")
                helper.setVisible(R.id.symbol, false)
            }else{
                if (group.face_val!=null){
                    helper.setText(R.id.couponMoney, group.face_val)
                }else{
                    helper.setText(R.id.couponMoney, "0")
                }
            }

        }
    }
}
