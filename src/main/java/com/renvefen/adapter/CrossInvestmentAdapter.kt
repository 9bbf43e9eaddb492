/*
 * Renders each CrossInvestmentDetailsBean as one row, writing date, get_number and use_number
 * unchanged into three text views; tvNewNumber receives get_number and tvTotalNumber receives
 * use_number.
 */
package com.renvefen.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renvefen.bean.CrossInvestmentDetailsBean
import com.renvefen.yidongycircle.R

class CrossInvestmentAdapter(layoutResId: Int, data: List<CrossInvestmentDetailsBean>?) :
    BaseQuickAdapter<CrossInvestmentDetailsBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, group: CrossInvestmentDetailsBean?) {
        if (group!=null){
            helper.setText(R.id.tvShopDate,group.date)
            helper.setText(R.id.tvNewNumber,group.get_number)
            helper.setText(R.id.tvTotalNumber,group.use_number)
        }
    }
}
