/*
 * Displays ChooseShopBean items as rows of name, image, price and goods id, using the same null
 * guards as ChooseShopAdapter but with its own view ids and no checkbox.
 */
package com.renvefen.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renvefen.bean.ChooseShopBean
import com.renvefen.yidongycircle.R

class ShopListViewAdapter(layoutResId: Int, data: MutableList<ChooseShopBean>) :
    BaseQuickAdapter<ChooseShopBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, group: ChooseShopBean?) {

        if (group!=null){
            if (group.goods_name!=null){
                helper.setText(R.id.choose_shop_adapter_name, group.goods_name)
            }
            if (group.img!=null){
                // img is passed to Glide unchanged, so it must already be a complete loadable
                // address; nothing here prepends a base URL.
                Glide.with(mContext).load(group.img).into(helper.getView<ImageView>(R.id.choose_shop_adapter_pic))
            }
            if (group.sale_price!=null){
                helper.setText(R.id.shop_adapter_money, "￥" + group.sale_price)
            }
            if (group.goods_id!=null){
                helper.setText(R.id.good_adapter_id, group.goods_id)
            }
        }
    }
}
