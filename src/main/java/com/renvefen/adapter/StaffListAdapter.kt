/*
 * Shows each EmployeeInfoBean as a plain row of user_name and id and registers no click targets,
 * unlike StaffManagementAdapter, which shows the same bean with actions.
 */
package com.renvefen.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renvefen.bean.EmployeeInfoBean
import com.renvefen.yidongycircle.R

class StaffListAdapter(layoutResId: Int, data: MutableList<EmployeeInfoBean>?) :
    BaseQuickAdapter<EmployeeInfoBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, group: EmployeeInfoBean?) {
        if (group != null) {
            helper.setText(R.id.staffName, group.user_name)
            helper.setText(R.id.staffId, group.id)
        }
    }
}
