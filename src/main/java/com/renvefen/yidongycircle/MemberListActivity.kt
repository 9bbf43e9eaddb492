/*
 * Lists the shop's members. onCreate sets up the recycler, and getMemberList asks FindMember for
 * all members with the stored token and shop id. Each successful answer binds a new
 * MemberListAdapter. Tapping a row starts MemberInformationActivity with that row's member id, and
 * that screen looks the member up again with the same request.
 */
package com.renvefen.yidongycircle

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.loopj.android.http.RequestParams
import com.renvefen.adapter.MemberListAdapter
import com.renvefen.bean.MemberListBean
import com.renvefen.bean.ReturnListInfo
import com.renvefen.common.Settings
import com.renvefen.https.HttpClient
import com.renvefen.https.MyJsonHttpResponseHandler
import com.renvefen.utils.SharedPrefeneceUtils
import com.renvefen.utils.ToastUtil
import com.renvefen.views.RclDividerItemDecoration

import kotlinx.android.synthetic.main.activity_member_list.*

/**
 * 会员列表: the shop's members (FindMember, as ChooseMemberListActivity asks it); a member opens
 * MemberInformationActivity.
 */
class MemberListActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseSetContentView(R.layout.activity_member_list)
        setTitleText("会员列表")
        showRightText(false)
        // The layout manager and divider are set once here; each answer only binds a fresh
        // adapter.
        memberListRecycler.layoutManager = LinearLayoutManager(this)
        memberListRecycler.addItemDecoration(RclDividerItemDecoration(this))
        getMemberList()
    }

    private fun getMemberList() {
        val param = RequestParams()
        param.put("token", SharedPrefeneceUtils.token)
        param.put("page", "all")
        param.put("shop_id", SharedPrefeneceUtils.shopId)
        HttpClient.get(Settings.FindMember, param, object : MyJsonHttpResponseHandler<ReturnListInfo<MemberListBean>>(this) {
            override fun onSuccess(result: ReturnListInfo<MemberListBean>?) {
                // A null result leaves the list untouched and shows no message.
                if (result == null) return
                if (result.code != 0) {
                    ToastUtil.showShort(this@MemberListActivity, result.message)
                    return
                }
                // Copied into its own ArrayList, so the adapter and the click handler below index
                // the same list. A null response gives an empty list and shows the empty view.
                val members = ArrayList(result.response ?: listOf())
                memberListEmpty.visibility = if (members.isEmpty()) View.VISIBLE else View.GONE
                val adapter = MemberListAdapter(R.layout.member_list_view, members, this@MemberListActivity)
                // i is the tapped row's position in members, so tapping row 2 opens the member at
                // members[2].
                adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, i ->
                    val intent = Intent(this@MemberListActivity, MemberInformationActivity::class.java)
                    intent.putExtra("member_id", members[i].id)
                    startActivity(intent)
                }
                // Sets this adapter on memberListRecycler, replacing any earlier one.
                adapter.bindToRecyclerView(memberListRecycler)
            }

            override fun onFailure() {
                ToastUtil.showShort(this@MemberListActivity, "当前网络较慢，请检查网路连接")
            }
        })
    }
}
