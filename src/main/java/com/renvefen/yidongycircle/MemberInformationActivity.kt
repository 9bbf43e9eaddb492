/*
 * Shows one member's details. onCreate passes the member_id extra to getMember, which asks
 * FindMember for all of the shop's members with the stored token and shop id. It picks the first
 * member whose id equals that extra, and showMember copies the member's fields into the views.
 */
package com.renvefen.yidongycircle

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.bumptech.glide.Glide
import com.loopj.android.http.RequestParams
import com.renvefen.bean.MemberListBean
import com.renvefen.bean.ReturnListInfo
import com.renvefen.common.Settings
import com.renvefen.https.HttpClient
import com.renvefen.https.MyJsonHttpResponseHandler
import com.renvefen.utils.SharedPrefeneceUtils
import com.renvefen.utils.ToastUtil

import kotlinx.android.synthetic.main.activity_member_information.*

import java.text.DecimalFormat

/**
 * 会员信息: the fields of the member whose id comes in the extra member_id, found among the
 * shop's members (FindMember).
 */
class MemberInformationActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseSetContentView(R.layout.activity_member_information)
        setTitleText("会员信息")
        showRightText(false)
        getMember(intent.getStringExtra("member_id"))
    }

    private fun getMember(memberId: String?) {
        val param = RequestParams()
        param.put("token", SharedPrefeneceUtils.token)
        // Asks for the whole list, because the member is then picked out here by id.
        param.put("page", "all")
        param.put("shop_id", SharedPrefeneceUtils.shopId)
        HttpClient.get(Settings.FindMember, param, object : MyJsonHttpResponseHandler<ReturnListInfo<MemberListBean>>(this) {
            override fun onSuccess(result: ReturnListInfo<MemberListBean>?) {
                if (result == null) return
                if (result.code != 0) {
                    ToastUtil.showShort(this@MemberInformationActivity, result.message)
                    return
                }
                // A null member_id or a null list matches nothing and leads to the not-found toast
                // below.
                val member = result.response?.firstOrNull { it.id == memberId }
                if (member == null) {
                    ToastUtil.showShort(this@MemberInformationActivity, "未找到该会员")
                    return
                }
                showMember(member)
            }

            override fun onFailure() {
                ToastUtil.showShort(this@MemberInformationActivity, "当前网络较慢，请检查网路连接")
            }
        })
    }

    /**
     * A null balance shows as 0.00. A balance of "1234" divided by 100 shows as 12.34, and "5"
     * shows as 0.05, because the pattern keeps at least one integer digit and exactly two
     * decimals.
     */
    private fun showMember(member: MemberListBean) {
        // With no picture address, the layout's default image stays.
        if (!TextUtils.isEmpty(member.wechat_pic)) {
            Glide.with(this).load(member.wechat_pic).into(infoPic)
        }
        infoName.text = member.user_name
        infoNickName.text = member.wechat_nick_name
        infoPhone.text = member.phone_number
        infoId.text = member.id
        // FindMember gives the balance in fen, as SweepCodeCollectionActivity reads it.
        infoBalance.text = DecimalFormat("######0.00").format((member.balance ?: "0").toDouble() / 100)
        infoIntegral.text = member.integral
        infoShop.text = member.shop_name
    }
}
