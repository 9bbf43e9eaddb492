/*
 * Shows the store settings menu and opens the screen for whichever entry is tapped. initView makes
 * this activity the click listener of thirteen ConstraintLayout entries, and onClick dispatches on
 * the tapped view's id. Five entries check a permission flag in SharedPrefeneceUtils first: store
 * information, staff, members, member tags and product tags. When the flag is false they show a
 * no-permission toast instead; the other entries open their screen directly.
 */
package com.renvefen.yidongycircle

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.renvefen.utils.SharedPrefeneceUtils
import com.renvefen.utils.ToastUtil

class StoreSettingActivity : BaseActivity(), View.OnClickListener {
    /**
     * Set in onCreate before initView, because every Intent and toast in onClick uses it.
     */
    private lateinit var mContext: Context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseSetContentView(R.layout.activity_store_setting)
        mContext = this
        setTitleText("门店设置")
        showRightText(false)
        initView()
    }

    /**
     * 初始化页面
     */
    private fun initView() {
        // All entries share one listener, this activity. A new entry therefore needs both a
        // registration here and a matching branch in onClick.
        findViewById<ConstraintLayout>(R.id.storeInformationBtn).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.receiptSetBtn).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.foodSetBtn).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.staffManagementBtn).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.memberManagementBtn).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.memberLabelManagementBtn).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.shopSetBtn).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.dadaBtn).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.dadaRechargeBtn).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.meiTuanBtn).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.webViewMeiTuanDeliveryBtn).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.webViewMeiTuanRechargeBtn).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.weChatAccountBtn).setOnClickListener(this)
    }

    /**
     * A null view gives a null id, which matches no branch, so nothing happens.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.storeInformationBtn -> {//门店信息
                // The flag is read with !!, so it must already be stored as non-null when the
                // entry is tapped, or a NullPointerException is thrown. The same holds for every
                // gated entry below.
                if (SharedPrefeneceUtils.storeInformation!!) {
                    startActivity(Intent(mContext, StoreInformationActivity::class.java))
                } else {
                    ToastUtil.showShort(mContext, "暂无权限")
                }
            }
            // Finishes this screen when a view with the back id sends its click to this listener.
            R.id.btn_back_layout -> {
                finish()
            }
            R.id.receiptSetBtn -> {//收款设置
                startActivity(Intent(mContext, CollectionSettingsActivity::class.java))
            }
            R.id.foodSetBtn -> {//餐饮设置
                startActivity(Intent(mContext, CateringSettingsActivity::class.java))
            }
            R.id.staffManagementBtn -> {//人员管理
                // Owner or not, the same staffManagement flag decides access. isShopOwner is
                // compared with the string "1", not a number.
                if (SharedPrefeneceUtils.isShopOwner == "1") {//老板
                    if (SharedPrefeneceUtils.staffManagement!!) {
                        startActivity(Intent(mContext, StaffManagementActivity::class.java))
                    } else {
                        ToastUtil.showShort(mContext, "暂无权限")
                    }
                } else {
                    if (SharedPrefeneceUtils.staffManagement!!) {
                        startActivity(Intent(mContext, StaffManagementActivity::class.java))
                    } else {
                        ToastUtil.showShort(mContext, "暂无权限")
                    }
                }
            }
            R.id.memberManagementBtn -> {//会员管理
                if (SharedPrefeneceUtils.memberManagement!!) {
                    startActivity(Intent(mContext, MemberListActivity::class.java))
                } else {
                    ToastUtil.showShort(mContext, "暂无权限")
                }
            }
            R.id.memberLabelManagementBtn -> {//会员标签管理
                // The member tag screen is gated by the same memberManagement flag as the member
                // list.
                if (SharedPrefeneceUtils.memberManagement!!) {
                    startActivity(Intent(mContext, MemberTagManagementActivity::class.java))
                } else {
                    ToastUtil.showShort(mContext, "暂无权限")
                }
            }
            R.id.shopSetBtn -> {//商品标签管理
                // The product tag screen is gated by the shopGuide flag.
                if (SharedPrefeneceUtils.shopGuide!!) {
                    startActivity(Intent(mContext, ShoppingTagManagementActivity::class.java))
                } else {
                    ToastUtil.showShort(mContext, "暂无权限")
                }
            }
            // The delivery settings and recharge entries, like receipt and catering settings, open
            // without any permission check.
            R.id.dadaBtn -> {//达达同城配送设置
                startActivity(Intent(mContext, DaDaDeliveryActivity::class.java))
            }
            R.id.dadaRechargeBtn -> {//达达同城配送充值
                startActivity(Intent(mContext, DaDaRechargeActivity::class.java))
            }
            R.id.meiTuanBtn -> {//美团同城配送设置
                startActivity(Intent(mContext, MeiTuanActivity::class.java))
            }
            R.id.webViewMeiTuanDeliveryBtn -> {//美团同城配送设置
                startActivity(Intent(mContext, WebViewMeiTuanDeliveryActivity::class.java))
            }
            R.id.webViewMeiTuanRechargeBtn -> {//美团同城配送充值
                startActivity(Intent(mContext, WebViewMeiTuanRechargeActivity::class.java))
            }
            R.id.weChatAccountBtn -> {//微信公众号设置
                startActivity(Intent(mContext, WeChatAccountActivity::class.java))
            }
        }
    }
}
