/*
 * Shows the coupons the server returns for a user and an order total, and reports the user's
 * choice back to the calling screen through setResult. The user id and total arrive as intent
 * extras. They are kept in fields and sent with the stored token and shop id in one POST made at
 * startup. The list and adapter are built only after a successful non-empty response. Tapping a
 * row returns flag "1" with that row's coupon id, while btnNot returns flag "2" with a fixed id;
 * both use RESULT_OK and then finish.
 */
package com.renvefen.yidongycircle

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.loopj.android.http.RequestParams
import com.renvefen.adapter.CouponAdapter
import com.renvefen.bean.CouponBean
import com.renvefen.bean.ReturnListInfo
import com.renvefen.common.Settings
import com.renvefen.https.HttpClient
import com.renvefen.https.MyJsonHttpResponseHandler
import com.renvefen.utils.SharedPrefeneceUtils
import com.renvefen.utils.ToastUtil

class CouponActivity : BaseActivity(), View.OnClickListener {
    private lateinit var mContext: Context
    /**
     * Stays null until a non-empty successful response creates it.
     */
    private var couponAdapter: CouponAdapter? = null

    private var userId: String? = null
    /**
     * Nullable in type, but getIntExtra with default 0 always assigns it, so it is 0 when the
     * caller passes no total.
     */
    private var total: Int? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseSetContentView(R.layout.activity_coupon)

        mContext = this
        setTitleText("优惠券")
        showRightText(false)

        initView()
    }

    private fun initView() {
        val intent = intent
        userId = intent.getStringExtra("userId")
        total = intent.getIntExtra("total", 0)
        findViewById<Button>(R.id.btnNot).setOnClickListener(this)

        getCouponList()

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnNot -> {
                val intent1 = Intent()
                // Flag "2" with a fixed id tells the caller that this button, not a list row,
                // closed the screen.
                intent1.putExtra("flag", "2")
                intent1.putExtra("id", "00000000")
                setResult(RESULT_OK, intent1)
                finish()
            }
            R.id.btn_back_layout -> finish()
        }
    }

    private fun getCouponList() {
        val params = RequestParams()
        params.put("token", SharedPrefeneceUtils.token)
        params.put("shop_id", SharedPrefeneceUtils.shopId)
        params.put("user_id", userId)
        // Total is sent so the server can decide which coupons apply to this amount.
        params.put("total", total)

        val couponUrl = Settings.Coupon

        HttpClient.post(
                couponUrl,
                params,
                object : MyJsonHttpResponseHandler<ReturnListInfo<CouponBean>?>(mContext) {

                    override fun onSuccess(result: ReturnListInfo<CouponBean>?) {
                        // Code 0 counts as success. A null result or any other code falls through
                        // to the toast below.
                        if (result != null && result.code == 0) {
                            var couponBeans = result.response
                            // An empty list shows nothing: no layout manager or adapter is
                            // attached.
                            if (couponBeans?.size == 0) {
                            } else {
                                val layoutManager = LinearLayoutManager(mContext)
                                layoutManager.orientation = LinearLayoutManager.VERTICAL
                                val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
                                recyclerView?.layoutManager = layoutManager

                                couponAdapter =
                                        CouponAdapter(R.layout.coupon_recycler_view, couponBeans, mContext)

                                // The listener property is already set here, because property
                                // initializers run when the activity is constructed, before
                                // onCreate.
                                couponAdapter?.setOnItemClickListener(onItemClickListener)
                                couponAdapter?.bindToRecyclerView(findViewById(R.id.recyclerView))
                            }
                        } else {
                            // When the result is null, a null message is passed to the toast
                            // helper.
                            ToastUtil.showShort(mContext, result?.message)
                        }
                    }

                    override fun onFailure() {

                    }
                })
    }

    /**
     * Reads the coupon id from the tapped row's couponId TextView through the layout manager, not
     * from the adapter's data. This works because a tapped row is laid out on screen.
     */
    private var onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
        val couponId =
                findViewById<RecyclerView>(R.id.recyclerView).layoutManager?.findViewByPosition(position)?.findViewById<TextView>(R.id.couponId)?.text.toString()

        val intent1 = Intent()
        intent1.putExtra("flag", "1")
        intent1.putExtra("id", couponId)
        // Both exit paths use RESULT_OK, so the caller tells them apart by the flag extra.
        setResult(RESULT_OK, intent1)

        finish()
    }
}
