/*
 * Shows each CollectionTypeBean as a row with its type label and its total, both copied straight
 * into text views without formatting.
 */
package com.renvefen.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renvefen.bean.CollectionTypeBean
import com.renvefen.yidongycircle.R

class CollectionTypeTodayAdapter(layoutResId: Int, data: MutableList<CollectionTypeBean>?) :
    BaseQuickAdapter<CollectionTypeBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, group: CollectionTypeBean?) {
        if (group != null) {
            helper.setText(R.id.typeTodayMoney, group.total)
            helper.setText(R.id.typeToday,group.type)
        }
    }
}
