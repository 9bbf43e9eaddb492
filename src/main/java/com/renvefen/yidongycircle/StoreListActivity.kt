/*
 * Lets the user pick one store on their account, loads that store's session data, then opens the
 * main screen. onCreate reads the token from the launching intent and posts it to fetch the store
 * list. On success the list fills a RecyclerView; tapping a row reads that row's store id and
 * posts a second request for the store's details. When that request succeeds, the store's fields
 * are written into SharedPrefeneceUtils, the permission list is applied, MainActivity starts and
 * this screen finishes. Each request shows its own progress dialog, and every callback path
 * dismisses it.
 */
package com.renvefen.yidongycircle

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.loopj.android.http.RequestParams
import com.renvefen.adapter.StoreListAdapter
import com.renvefen.bean.LoginBean
import com.renvefen.bean.ReturnListInfo
import com.renvefen.bean.ReturnObjectInfo
import com.renvefen.bean.StoreBean
import com.renvefen.common.Settings
import com.renvefen.https.HttpClient
import com.renvefen.https.MyJsonHttpResponseHandler
import com.renvefen.utils.AuthorityUtils
import com.renvefen.utils.SharedPrefeneceUtils
import com.renvefen.utils.ToastUtil
import com.renvefen.views.RclDividerItemDecoration

class StoreListActivity : BaseActivity() {
    /**
     * Set to this activity in onCreate before any request, because both HTTP handlers and both
     * dialogs are built with it.
     */
    private lateinit var mContext: Context
    private lateinit var token: String
    /**
     * Progress dialog of the store-list request. It is assigned just before the post and dismissed
     * on every callback path.
     */
    private lateinit var myDialog: ProgressDialog
    /**
     * Dialog of the store-details request, kept apart from myDialog so that each handler dismisses
     * only its own dialog.
     */
    private lateinit var myDialogs: ProgressDialog
    /**
     * Written by the item click listener and sent as shop_id by getStoreInformation, so it must be
     * set before that call.
     */
    private lateinit var storeId: String
    private var storeAdapter: StoreListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseSetContentView(R.layout.activity_store_list)
        // Must be assigned before initView, since the list request started there passes mContext
        // to the dialog and to the handler.
        mContext = this
        setTitleText("门店列表")
        showBack(false)
        showRightText(false)
        initView()
    }

    private fun initView() {
        // The launching intent must carry a "token" string extra. If it is missing, casting null
        // to String throws.
        token = intent.getStringExtra("token") as String
        getStoreList()
    }

    /**
     * 账号下的门店列表
     */
    private fun getStoreList() {
        val params = RequestParams()
        params.put("token", token)

        myDialog = ProgressDialog.show(mContext, "", "正在获取门店列表", true)

        HttpClient.post(
            Settings.GetStoreList,
            params,
            object : MyJsonHttpResponseHandler<ReturnListInfo<StoreBean>>(mContext) {
                // Only code 0 builds the list. A null response or any other code just dismisses
                // the dialog, with no message to the user.
                override fun onSuccess(response: ReturnListInfo<StoreBean>?) {
                    if (response != null) {
                        if (response.code == 0) {
                            val dataList = response.response

                            // The RecyclerView is configured on the first successful load, not in
                            // initView. getStoreList runs only once, from onCreate, so the divider
                            // decoration is added once.
                            findViewById<RecyclerView>(R.id.storeListRecyclerView).layoutManager =
                                LinearLayoutManager(mContext).apply {
                                    orientation = RecyclerView.VERTICAL
                                }
                            findViewById<RecyclerView>(R.id.storeListRecyclerView).addItemDecoration(
                                RclDividerItemDecoration(mContext)
                            )

                            findViewById<RecyclerView>(R.id.storeListRecyclerView).itemAnimator =
                                DefaultItemAnimator()

                            // The adapter takes the returned list as it is, and binding it to the
                            // RecyclerView makes it that view's adapter. Row taps go to
                            // onItemClickListener.
                            storeAdapter = StoreListAdapter(R.layout.store_list_adapter, dataList)
                            storeAdapter?.setOnItemClickListener(onItemClickListener)
                            storeAdapter?.bindToRecyclerView(findViewById(R.id.storeListRecyclerView))

                            myDialog.dismiss()
                        } else {
                            myDialog.dismiss()
                        }
                    } else {
                        myDialog.dismiss()
                    }
                }

                // On a network or parse failure the dialog is closed and a slow-network toast is
                // shown.
                override fun onFailure() {
                    myDialog.dismiss()
                    ToastUtil.showShort(mContext, "当前网络较慢，请检查网路连接")
                }
            })
    }

    // 列表项点击：读取该项的门店ID并获取门店信息
    var onItemClickListener =
        BaseQuickAdapter.OnItemClickListener { _, _, position ->
            storeId =
                findViewById<RecyclerView>(R.id.storeListRecyclerView).layoutManager?.findViewByPosition(
                    position
                )?.findViewById<TextView>(R.id.storeId)?.text.toString()
            // The id comes from the tapped row's storeId TextView, found through
            // findViewByPosition, not from the data list. If that row view is not found, the safe
            // calls give null, and toString() turns it into the text "null", which is then sent as
            // shop_id.
            getStoreInformation()
        }

    /**
     * 门店详情
     */
    private fun getStoreInformation() {
        val params = RequestParams()
        // cid and phone_number come from stored preferences; shop_id comes from the tapped row.
        params.put("cid", SharedPrefeneceUtils.cid)
        params.put("bag_name", "com.renvefen.yidongycircle")
        // Brand and model are joined with no separator: BRAND "acme" and MODEL "X1" give "acmeX1".
        params.put("deviceModel", Build.BRAND + Build.MODEL)
        params.put("phone_number", SharedPrefeneceUtils.account)
        params.put("shop_id", storeId)

        myDialogs = ProgressDialog.show(mContext, "", "正在获取门店信息", true)

        HttpClient.post(
            Settings.getStoreInformation,
            params,
            object : MyJsonHttpResponseHandler<ReturnObjectInfo<LoginBean>>(mContext) {
                override fun onSuccess(response: ReturnObjectInfo<LoginBean>?) {
                    val intent = Intent()
                    if (response != null) {
                        if (response.code == 0) {
                            // On code 0 the store's fields become the stored session values, such
                            // as isShopOwner, which StoreSettingActivity checks before opening
                            // staff management.
                            SharedPrefeneceUtils.id = response.response.id

                            SharedPrefeneceUtils.userName = response.response.user_name

                            SharedPrefeneceUtils.shopPhone = response.response.phone_number
                            SharedPrefeneceUtils.isShopOwner = response.response.is_shopowner
                            SharedPrefeneceUtils.shopId = response.response.shop_id
                            // The stored token joins the returned token and shop id with an
                            // underscore: token "abc" and shop_id "12" give "abc_12".
                            SharedPrefeneceUtils.token =
                                response.response.token + "_" + response.response.shop_id
                            SharedPrefeneceUtils.orgId = response.response.org_id

                            // Address, latitude and longitude are stored as empty strings when the
                            // response leaves them out, so readers always get a non-null value
                            // from this path.
                            if (response.response.address != null) {
                                SharedPrefeneceUtils.address = response.response.address
                            } else {
                                SharedPrefeneceUtils.address = ""
                            }
                            if (response.response.lat != null) {
                                SharedPrefeneceUtils.latitude = response.response.lat
                            } else {
                                SharedPrefeneceUtils.latitude = ""
                            }
                            if (response.response.lng != null) {
                                SharedPrefeneceUtils.longitude = response.response.lng
                            } else {
                                SharedPrefeneceUtils.longitude = ""
                            }

                            SharedPrefeneceUtils.shopName = response.response.shop_name

                            val authorizationList = response.response.pv_list
                            // Permissions are processed only when pv_list is non-null and
                            // non-empty. Otherwise this code does not change any stored permission
                            // flag.
                            if (authorizationList != null && authorizationList.size != 0) {
                                AuthorityUtils.authorityManagement(authorizationList)//权限处理
                            }

                            intent.setClass(mContext, MainActivity::class.java)
                            startActivity(intent)

                            myDialogs.dismiss()

                            // Calling finish() after starting MainActivity takes this screen off
                            // the back stack, so pressing back does not return to the store list.
                            finish()
                        } else {
                            myDialogs.dismiss()
                        }
                    } else {
                        myDialogs.dismiss()
                    }
                }

                override fun onFailure() {
                    myDialogs.dismiss()
                    ToastUtil.showShort(this@StoreListActivity, "当前网络较慢，请检查网路连接")
                }
            })
    }
}
