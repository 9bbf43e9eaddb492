/*
 * Binds each MemberListBean to a member row with nickname, avatar, phone, id, balance and
 * integral, plus a checkbox that reflects isCheckBox.
 */
package com.renvefen.adapter

import android.content.Context
import android.widget.CheckBox
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renvefen.bean.MemberListBean
import com.renvefen.yidongycircle.R

class MemberListAdapter(
    layoutResId: Int, data: MutableList<MemberListBean>?,
    mContext: Context
) :
    BaseQuickAdapter<MemberListBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, group: MemberListBean?) {
        if (group!=null){
           // Nickname, avatar and phone are optional and are written only when non-null; id,
           // balance and integral are written unconditionally below.
           if (group.wechat_nick_name!=null){
               helper.setText(R.id.memberName, group.wechat_nick_name)
           }
            if ( group.wechat_pic!=null) {
                Glide.with(mContext).load(  group.wechat_pic).into(helper.getView<ImageView>(
                    R.id.circleImageView
                ))
            }
            if (group.phone_number !=null){
                helper.setText(R.id.memberPhone, group.phone_number)
            }

            // Setting isChecked on every bind keeps a recycled row from showing the previous
            // member's tick; a change to isCheckBox appears only after the item is rebound.
            val checkBox = helper.getView<CheckBox>(R.id.selected_group)
            checkBox.isChecked=group.isCheckBox
            helper.setText(R.id.memberId, group.id)
            helper.setText(R.id.memberBalance, group.balance)
            helper.setText(R.id.memberIntegral, group.integral)
        }
    }
}
