/*
 * Binds each AuthorizationListBean to a row showing its id and privilege name, with a switch
 * preset from the bean's bool flag; the switch is registered as a child click target, so taps on
 * it reach the host's item-child click listener.
 */
package com.renvefen.adapter

import android.widget.Switch

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renvefen.bean.AuthorizationListBean
import com.renvefen.yidongycircle.R

class AuthorizationAdapter(layoutResId: Int, data: MutableList<AuthorizationListBean>) :
    BaseQuickAdapter<AuthorizationListBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, group: AuthorizationListBean?) {
        if (group != null) {
            val switch = helper.getView<Switch>(R.id.authoritySwitch)
            switch.isChecked=group.bool
            helper.setText(R.id.authorizationId, group.id)
            helper.setText(R.id.authorizationName, group.privilege_name)
                .addOnClickListener(R.id.authoritySwitch)
        }
    }
}
