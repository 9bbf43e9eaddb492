/*
 * Shows each StoreBean as a row of shop_name and shop_id, written straight into text views with no
 * click targets and no null handling beyond skipping a null item.
 */
package com.renvefen.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renvefen.bean.StoreBean
import com.renvefen.yidongycircle.R

class StoreListAdapter(layoutResId: Int, data: MutableList<StoreBean>?) :
    BaseQuickAdapter<StoreBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, group: StoreBean?) {
        if (group != null) {
            helper.setText(R.id.storeName, group.shop_name)
            helper.setText(R.id.storeId, group.shop_id)
        }
    }
}
