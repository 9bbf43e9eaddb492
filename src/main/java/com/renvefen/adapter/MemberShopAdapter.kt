/*
 * Renders each MemberAnalyzeDataListBean as a three-column row of date, new member number and
 * member total, copied unchanged into text views; it takes the same bean as MemberAppletAdapter
 * but has no constant sales column.
 */
package com.renvefen.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renvefen.bean.MemberAnalyzeDataListBean
import com.renvefen.yidongycircle.R

class MemberShopAdapter(layoutResId: Int, data: List<MemberAnalyzeDataListBean>?) :
    BaseQuickAdapter<MemberAnalyzeDataListBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, group: MemberAnalyzeDataListBean?) {
        if (group != null) {
            helper.setText(R.id.tvShopDate,group.date)
            helper.setText(R.id.tvNewNumber,group.new_member_number)
            helper.setText(R.id.tvTotalNumber,group.member_total)
        }
    }
}
