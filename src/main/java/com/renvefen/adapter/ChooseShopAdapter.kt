/*
 * Binds ChooseShopBean items into rows of name, image, price and goods id, each written only when
 * its field is non-null, plus a checkbox that mirrors the bean's bool flag.
 */
package com.renvefen.adapter

import android.widget.CheckBox
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renvefen.bean.ChooseShopBean
import com.renvefen.yidongycircle.R

class ChooseShopAdapter(layoutResId: Int, data: MutableList<ChooseShopBean>) :
    BaseQuickAdapter<ChooseShopBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, group: ChooseShopBean?) {

        if (group!=null){
            if (group.goods_name!=null){
                helper.setText(R.id.choose_shop_name, group.goods_name)
            }
            if (group.img!=null){
                Glide.with(mContext).load(group.img).into(helper.getView<ImageView>(R.id.choose_shop_pic))
            }
            if (group.sale_price!=null){
                helper.setText(R.id.shop_money, "￥" + group.sale_price)
            }
            if (group.goods_id!=null){
                helper.setText(R.id.good_id, group.goods_id)
            }
            // The checkbox is set on every bind, not only when fields are present, so a recycled
            // row does not keep the previous item's tick; nothing here writes the tick back to
            // bool.
            val checkBox = helper.getView<CheckBox>(R.id.selected_shop)
            checkBox.isChecked=group.bool
        }
    }
}
