/*
 * Shows each MemberAnalyzeDataListBean as a row with its date, new member number and member total.
 */
package com.renvefen.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renvefen.bean.MemberAnalyzeDataListBean
import com.renvefen.yidongycircle.R

class MemberAppletAdapter(layoutResId: Int, data: List<MemberAnalyzeDataListBean>?) : BaseQuickAdapter<MemberAnalyzeDataListBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, group: MemberAnalyzeDataListBean?) {
        if (group!=null){

            helper.setText(R.id.tvDate,group.date)
            // This column has no source field in the bean and is always written as the literal
            // "0", whatever the item holds.
            helper.setText(R.id.tvNumberOfSales,"0")
            helper.setText(R.id.tvSales,group.new_member_number)
            helper.setText(R.id.tvTotalSales,group.member_total)
        }
    }
}
