/*
 * Shows a shop's member dashboard: the inflated layout gets a title from the stored shop name and
 * click handling on seven tiles. On every resume it posts two token-authenticated requests, one
 * for member counts and one for order amounts. Each success handler copies fields of the first
 * returned record into text views, shows the server message on a non-zero code, and shows a
 * network toast on failure. Clicks are routed by view id to feature activities, most of them gated
 * by a double-click guard and a stored boolean permission flag.
 */
package com.renvefen.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.loopj.android.http.RequestParams
import com.renvefen.bean.MembersNumberBean
import com.renvefen.bean.MyPerformanceBean
import com.renvefen.bean.ReturnListInfo
import com.renvefen.common.Settings
import com.renvefen.https.HttpClient
import com.renvefen.https.MyJsonHttpResponseHandler
import com.renvefen.utils.ButtonUtils
import com.renvefen.utils.SharedPrefeneceUtils
import com.renvefen.utils.ToastUtil
import com.renvefen.yidongycircle.BirthdayWishesActivity
import com.renvefen.yidongycircle.CardRechargeActivity
import com.renvefen.yidongycircle.GroupMessageActivity
import com.renvefen.yidongycircle.HolidayWishesActivity
import com.renvefen.yidongycircle.MemberListActivity
import com.renvefen.yidongycircle.MessageRechargeActivity
import com.renvefen.yidongycircle.R
import com.renvefen.yidongycircle.SmsLogActivity

class MemberFragment : BaseFragment(), View.OnClickListener {
    /**
     * Bound in getView, so they are only usable after onCreateView has run; the network callbacks
     * started from onResume come after that.
     */
    private lateinit var myMember: TextView
    private lateinit var todayAddMember: TextView
    private lateinit var todayMoney: TextView
    private lateinit var yesterdayMoney: TextView
    private lateinit var btnMemberList: ConstraintLayout
    private lateinit var btnBirthdayWishes: ConstraintLayout
    private lateinit var btnHolidayWishes: ConstraintLayout
    private lateinit var btnGroupMessage: ConstraintLayout
    private lateinit var btnSmsLog: ConstraintLayout
    private lateinit var btnSmsTopUp: ConstraintLayout
    private lateinit var btnRechargeCards: ConstraintLayout

    private var inflater: LayoutInflater? = null
    /**
     * Host activity captured in onCreate; used as the context for intents, toasts and the response
     * handlers, and null before onCreate runs.
     */
    private var mContext: Context? = null
    private lateinit var titleText: TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = activity
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return getView(inflater)
    }

    /**
     * Inflates the layout, caches every view it later touches, and registers this fragment as the
     * one click listener for all tiles.
     */
    private fun getView(inflater: LayoutInflater): View {
        this.inflater = inflater
        // Inflated with no parent, so nothing is attached here; the returned view is what
        // onCreateView hands back to the fragment.
        val view = inflater.inflate(R.layout.member_fragment, null)

        btnMemberList = view.findViewById(R.id.membership_list_layout)
        btnBirthdayWishes = view.findViewById(R.id.birthday_wishes_layout)
        btnHolidayWishes = view.findViewById(R.id.holiday_blessings_layout)
        btnGroupMessage = view.findViewById(R.id.sms_group_layout)
        btnSmsLog = view.findViewById(R.id.sms_record_layout)
        btnSmsTopUp = view.findViewById(R.id.sms_recharge_layout)
        btnRechargeCards = view.findViewById(R.id.recharge_cards_layout)
        todayMoney = view.findViewById(R.id.tv_today_money)
        yesterdayMoney = view.findViewById(R.id.tv_yesterday_money)
        titleText = view.findViewById(R.id.memberTitleText)
        myMember = view.findViewById(R.id.tv_my_member)
        todayAddMember = view.findViewById(R.id.today_add_member)
        // All seven tiles share this listener, and onClick tells them apart by view id.
        btnMemberList.setOnClickListener(this)
        btnBirthdayWishes.setOnClickListener(this)
        btnHolidayWishes.setOnClickListener(this)
        btnGroupMessage.setOnClickListener(this)
        btnSmsLog.setOnClickListener(this)
        btnSmsTopUp.setOnClickListener(this)
        btnRechargeCards.setOnClickListener(this)
        // Set once per view creation, so a shop name stored later only appears after the view is
        // rebuilt.
        titleText.text = SharedPrefeneceUtils.shopName
        return view
    }

    /**
     * Both requests rerun on every resume, so the figures refresh when the user returns from any
     * activity started by onClick.
     */
    override fun onResume() {
        super.onResume()
        // Both calls are asynchronous, so their callbacks may arrive in either order; each one
        // writes only its own pair of text views.
        getMembersNumber()
        getMyPerformance()
    }

    /**
     * Posts the token with type "6" and fills today's and yesterday's order amounts from the
     * response.
     */
    private fun getMyPerformance() {
        val params = RequestParams()
        params.put("token", SharedPrefeneceUtils.token)
        params.put("type", "6")
        HttpClient.post(Settings.MyPerformance, params, object : MyJsonHttpResponseHandler<ReturnListInfo<MyPerformanceBean>>(mContext) {
            override fun onSuccess(result: ReturnListInfo<MyPerformanceBean>?) {
                // A null result is ignored, leaving the current text as it is.
                if (result != null) {
                    if (result.code == 0) {
                        // Only the first record is read; an empty list keeps whatever the views
                        // showed before.
                        if (result.response.size != 0) {
                            todayMoney.text = result.response[0].today_order_amount
                            yesterdayMoney.text = result.response[0].yesterday_order_amount
                        }
                    } else {
                        // Any code other than 0 shows the server's own message.
                        ToastUtil.showShort(mContext, result.message)
                    }
                }
            }

            override fun onFailure() {
                ToastUtil.showShort(mContext, "当前网络较慢，请检查网路连接")
            }
        })
    }

    /**
     * Same request and handling pattern as getMyPerformance, but posts type "1" and fills the
     * total member count and today's new members.
     */
    private fun getMembersNumber() {
        val params = RequestParams()
        params.put("token", SharedPrefeneceUtils.token)
        params.put("type", "1")
        HttpClient.post(Settings.GetNumberOfMembers, params, object : MyJsonHttpResponseHandler<ReturnListInfo<MembersNumberBean>>(mContext) {
            override fun onSuccess(result: ReturnListInfo<MembersNumberBean>?) {
                if (result != null) {
                    if (result.code == 0) {
                        if (result.response.size != 0) {
                            myMember.text = result.response[0].member_total
                            todayAddMember.text = result.response[0].new_member_number
                        }
                    } else {
                        ToastUtil.showShort(mContext, result.message)
                    }
                }
            }

            override fun onFailure() {
                ToastUtil.showShort(mContext, "当前网络较慢，请检查网路连接")
            }
        })
    }

    /**
     * A null view gives a null id, which matches no branch, so nothing happens.
     */
    override fun onClick(v: View?) {

        when (v?.id) {
            // The double-click guard drops rapid repeat taps so the activity is not launched
            // twice.
            R.id.membership_list_layout -> if(!ButtonUtils.isFastDoubleClick()){
                val memberList = SharedPrefeneceUtils.memberList
                // The stored flag must be non-null here; true opens the activity, false shows a
                // no-permission toast. The other gated tiles follow the same rule.
                if (memberList!!) {
                    startActivity(Intent(mContext, MemberListActivity::class.java))
                } else {
                    ToastUtil.showShort(mContext, "暂无权限")
                }
            }
            R.id.birthday_wishes_layout -> if(!ButtonUtils.isFastDoubleClick()){
                val birthdayWishes = SharedPrefeneceUtils.birthdayWishes
                if (birthdayWishes!!) {
                    startActivity(Intent(mContext, BirthdayWishesActivity::class.java))
                } else {
                    ToastUtil.showShort(mContext, "暂无权限")
                }

            }
            // This tile opens its activity directly, with no double-click guard and no permission
            // flag.
            R.id.holiday_blessings_layout -> startActivity(Intent(mContext, HolidayWishesActivity::class.java))
            R.id.sms_group_layout -> if(!ButtonUtils.isFastDoubleClick()){
                val groupMessage = SharedPrefeneceUtils.groupMessage
                if (groupMessage!!) {
                    startActivity(Intent(mContext, GroupMessageActivity::class.java))
                } else {
                    ToastUtil.showShort(mContext, "暂无权限")
                }
            }
            R.id.sms_record_layout -> if(!ButtonUtils.isFastDoubleClick()){
                val smsRecord = SharedPrefeneceUtils.smsRecord
                if (smsRecord!!) {
                    startActivity(Intent(mContext, SmsLogActivity::class.java))
                } else {
                    ToastUtil.showShort(mContext, "暂无权限")
                }
            }
            R.id.sms_recharge_layout -> if(!ButtonUtils.isFastDoubleClick()){
                val smsRecharge = SharedPrefeneceUtils.smsRecharge
                if (smsRecharge!!) {
                    startActivity(Intent(mContext, MessageRechargeActivity::class.java))
                } else {
                    ToastUtil.showShort(mContext, "暂无权限")
                }
            }
            R.id.recharge_cards_layout ->if(!ButtonUtils.isFastDoubleClick()){
                val cardRecharge = SharedPrefeneceUtils.cardRecharge
                if (cardRecharge!!) {
                    startActivity(Intent(mContext, CardRechargeActivity::class.java))
                } else {
                    ToastUtil.showShort(mContext, "暂无权限")
                }
            }
        }

    }
}
