/*
 * Binds each EmployeeInfoBean to a staff row of name, id and phone with two action views,
 * authorizationText and editText, whose visibility depends on the current user's rights, read from
 * SharedPrefeneceUtils on every bind.
 */
package com.renvefen.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renvefen.bean.EmployeeInfoBean
import com.renvefen.utils.SharedPrefeneceUtils
import com.renvefen.yidongycircle.R

class StaffManagementAdapter(layoutResId: Int, data: List<EmployeeInfoBean>?) :
    BaseQuickAdapter<EmployeeInfoBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, group: EmployeeInfoBean?) {

        if (group != null) {
            // A shop owner, marked by isShopOwner equal to "1", sees both actions; anyone else
            // falls through to the flag checks, which use !! and so require staffEditor and
            // employeeAuthorization to be set before the list binds.
            if (SharedPrefeneceUtils.isShopOwner == "1") {
                helper.setText(R.id.listViewName, group.user_name)
                helper.setText(R.id.listviewId, group.id)
                helper.setText(R.id.listViewPhone, group.phone_number)
                    .addOnClickListener(R.id.authorizationText)
                    .addOnClickListener(R.id.editText)
            } else {
                // The branches cover all four flag combinations: editor only hides authorization,
                // authorization only hides edit, both flags show both, and neither hides both.
                // Each branch registers both click targets before hiding; setVisible(false) makes
                // a view invisible, so a hidden action cannot be tapped even though its listener
                // is registered.
                if (SharedPrefeneceUtils.staffEditor!! && !SharedPrefeneceUtils.employeeAuthorization!!) {
                    helper.setText(R.id.listViewName, group.user_name)
                    helper.setText(R.id.listviewId, group.id)
                    helper.setText(R.id.listViewPhone, group.phone_number)
                        .addOnClickListener(R.id.authorizationText)
                        .addOnClickListener(R.id.editText)
                    helper.setVisible(R.id.authorizationText, false)
                } else if (SharedPrefeneceUtils.employeeAuthorization!! && !SharedPrefeneceUtils.staffEditor!!) {
                    helper.setText(R.id.listViewName, group.user_name)
                    helper.setText(R.id.listviewId, group.id)
                    helper.setText(R.id.listViewPhone, group.phone_number)
                        .addOnClickListener(R.id.authorizationText)
                        .addOnClickListener(R.id.editText)
                    helper.setVisible(R.id.editText, false)
                } else if (SharedPrefeneceUtils.employeeAuthorization!! && SharedPrefeneceUtils.staffEditor!!) {
                    helper.setText(R.id.listViewName, group.user_name)
                    helper.setText(R.id.listviewId, group.id)
                    helper.setText(R.id.listViewPhone, group.phone_number)
                        .addOnClickListener(R.id.authorizationText)
                        .addOnClickListener(R.id.editText)
                } else {
                    helper.setText(R.id.listViewName, group.user_name)
                    helper.setText(R.id.listviewId, group.id)
                    helper.setText(R.id.listViewPhone, group.phone_number)
                        .addOnClickListener(R.id.authorizationText)
                        .addOnClickListener(R.id.editText)
                    helper.setVisible(R.id.authorizationText, false)
                    helper.setVisible(R.id.editText, false)
                }
            }
        }
    }
}
