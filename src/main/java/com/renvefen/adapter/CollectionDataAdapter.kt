/*
 * Fills one row per CharShopDataBean with its trade date and the amount for each payment channel,
 * each amount prefixed with the currency symbol.
 */
package com.renvefen.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renvefen.bean.CharShopDataBean
import com.renvefen.yidongycircle.R

class CollectionDataAdapter(layoutResId: Int, data: List<CharShopDataBean>?) :
    BaseQuickAdapter<CharShopDataBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, group: CharShopDataBean?) {
        if (group != null) {
            helper.setText(R.id.dateTime, group.trade_date)
            // String concatenation shows each amount exactly as stored, so "12.5" becomes "￥12.5";
            // no rounding or number formatting is applied to any channel.
            helper.setText(R.id.weixin, "￥" + group.weixin_amount)
            helper.setText(R.id.alipay, "￥" + group.alipay_amount)
            helper.setText(R.id.unionpay, "￥" + group.unionpay_amount)
            helper.setText(R.id.cardpay, "￥" + group.back_card_amount)
            helper.setText(R.id.cashpay, "￥" + group.cash_amount)
            helper.setText(R.id.balancepay, "￥" + group.balance_amount)
            helper.setText(R.id.couponAmountpay, "￥" + group.coupon_amount)
            helper.setText(R.id.scorepay, "￥" + group.score_amount)
        }
    }
}
