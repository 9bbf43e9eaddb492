/*
 * Shows each CharShopDataBean as a daily sales row of trade date, order count, order amount and
 * trade total, all copied unchanged as text; CollectionDataAdapter reads the same bean for its
 * per-channel payment breakdown.
 */
package com.renvefen.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renvefen.bean.CharShopDataBean
import com.renvefen.yidongycircle.R

class StoreAnalysisAdapter(layoutResId: Int, data: List<CharShopDataBean>?) :
    BaseQuickAdapter<CharShopDataBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, group: CharShopDataBean?) {
        if (group != null) {

            helper.setText(R.id.tvDate, group.trade_date)
            helper.setText(R.id.tvNumberOfSales, group.order_number)
            helper.setText(R.id.tvSales, group.order_amount)
            helper.setText(R.id.tvTotalSales, group.trade_total)
        }
    }
}
