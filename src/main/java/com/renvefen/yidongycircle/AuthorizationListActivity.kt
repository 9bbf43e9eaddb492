/*
 * Shows the permission list for one assistant and lets the user turn each permission on or off.
 * onCreate places the layout inside the base frame, and initView reads the "id" extra, stores it
 * as assistantId and requests the list under a blocking progress dialog. On a zero code, the
 * pv_list entries are copied into listBean, and the RecyclerView gets a layout manager, divider,
 * animator and a new adapter. Flipping a row's switch posts that row's permission id with is_start
 * 1 or 0 and updates the row's flag locally. listBean and assistantId are shared by the load path
 * and the toggle path.
 */
package com.renvefen.yidongycircle

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.loopj.android.http.RequestParams
import com.renvefen.adapter.AuthorizationAdapter
import com.renvefen.bean.AuthorizationBean
import com.renvefen.bean.AuthorizationListBean
import com.renvefen.bean.BaseReturnInfo
import com.renvefen.bean.ReturnObjectInfo
import com.renvefen.common.Settings
import com.renvefen.https.HttpClient
import com.renvefen.https.MyJsonHttpResponseHandler
import com.renvefen.utils.SharedPrefeneceUtils
import com.renvefen.utils.ToastUtil
import com.renvefen.views.RclDividerItemDecoration

class AuthorizationListActivity : BaseActivity(), View.OnClickListener {
    private lateinit var mContext: Context
    private lateinit var myDialog: ProgressDialog
    private var adapterAuthorization: AuthorizationAdapter? = null
    private lateinit var listBean: ArrayList<AuthorizationListBean>
    private var assistantId: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseSetContentView(R.layout.activity_authorization_list)
        mContext = this
        setTitleText("授权列表")
        showRightText(false)
        initView()
    }

    private fun initView() {
        // The launching intent must carry an "id" string extra; the !! below throws if it is
        // absent.
        var id = intent.getStringExtra("id")
        assistantId = id
        getAuthorizationListData(id!!)
        // listBean is lateinit, so it must hold a list before the success handler clears and fills
        // it; here it is assigned only after the request has been issued.
        listBean = arrayListOf()
    }

    private fun getAuthorizationListData(id: String) {
        val params = RequestParams()
        params.put("token", SharedPrefeneceUtils.token)
        params.put("assistant_id", id)
        // The dialog is kept in myDialog so that every handler path can close it: the empty case,
        // both build branches, a nonzero code and onFailure.
        myDialog = ProgressDialog.show(mContext, "", "正在获取授权列表...", true)
        // Both parameters go in the query of a GET to this endpoint; the typed handler delivers
        // the parsed ReturnObjectInfo.
        val url = Settings.GetStaffPowerList
        HttpClient.get(url, params, object :
                MyJsonHttpResponseHandler<ReturnObjectInfo<AuthorizationBean>>(mContext) {
            override fun onSuccess(response: ReturnObjectInfo<AuthorizationBean>?) {
                response?.let {
                    // Only code 0 builds rows; any other code shows the server's message as a
                    // toast.
                    if (response.code == 0) {
                        var pvList = response.response.pv_list
                        var connectList = response.response.connect_list
                        // An empty or missing pv_list builds no rows; only the dialog is closed.
                        if (pvList == null || pvList.size == 0) {
                            myDialog.dismiss()
                        } else {
                            // The two branches differ only in how the item-child listener is
                            // attached. connect_list decides which branch runs (non-null and
                            // empty, or otherwise), but its entries are never read, so the rows
                            // always come from pv_list alone.
                            if (connectList != null && connectList.size == 0) {
                                listBean.clear()
                                // One bean per pv_list entry, in the same order, so adapter
                                // position i maps to pvList[i]; for example, three entries give
                                // positions 0, 1 and 2.
                                for (i in pvList!!.indices) {
                                    var bean = AuthorizationListBean()
                                    bean.privilege_name = pvList[i].privilege_name
                                    bean.id = pvList[i].id
                                    bean.bool = pvList[i].bool
                                    listBean.add(bean)
                                }
                                var linearLayoutManager = LinearLayoutManager(mContext)
                                linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
                                findViewById<RecyclerView>(R.id.authorizationRecyclerView)
                                        .layoutManager = linearLayoutManager
                                findViewById<RecyclerView>(R.id.authorizationRecyclerView)
                                        .addItemDecoration(RclDividerItemDecoration(mContext))
                                findViewById<RecyclerView>(R.id.authorizationRecyclerView)
                                        .itemAnimator = DefaultItemAnimator()
                                // A new adapter is created on every successful load and bound to
                                // the RecyclerView, replacing any earlier one; the listener below
                                // relies on this field.
                                adapterAuthorization =
                                        AuthorizationAdapter(R.layout.authorization_list_view, listBean)
                                adapterAuthorization?.onItemChildClickListener = onItemChildClickListener
                                adapterAuthorization?.bindToRecyclerView(
                                        findViewById(R.id.authorizationRecyclerView))
                                myDialog.dismiss()
                            } else {
                                listBean.clear()
                                for (i in pvList!!.indices) {
                                    var bean = AuthorizationListBean()
                                    bean.privilege_name = pvList[i].privilege_name
                                    bean.id = pvList[i].id
                                    bean.bool = pvList[i].bool
                                    listBean.add(bean)
                                }
                                var linearLayoutManager = LinearLayoutManager(mContext)
                                linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
                                findViewById<RecyclerView>(R.id.authorizationRecyclerView)
                                        .layoutManager = linearLayoutManager
                                findViewById<RecyclerView>(R.id.authorizationRecyclerView)
                                        .addItemDecoration(RclDividerItemDecoration(mContext))
                                findViewById<RecyclerView>(R.id.authorizationRecyclerView)
                                        .itemAnimator = DefaultItemAnimator()
                                adapterAuthorization =
                                        AuthorizationAdapter(R.layout.authorization_list_view, listBean)
                                adapterAuthorization?.setOnItemChildClickListener(onItemChildClickListener)
                                adapterAuthorization?.bindToRecyclerView(
                                        findViewById(R.id.authorizationRecyclerView))
                                myDialog.dismiss()
                            }
                        }
                    } else {
                        ToastUtil.showShort(mContext, response.message)
                        myDialog.dismiss()
                    }
                }
            }

            override fun onFailure() {
                myDialog.dismiss()
            }
        })
    }

    /**
     * Finds the clicked row through the layout manager to read its switch state and the permission
     * id held in its authorizationId TextView, then reacts only to clicks on the switch itself.
     */
    var onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
        var layoutManager = findViewById<RecyclerView>(R.id.authorizationRecyclerView).layoutManager
        var lay: View? = null
        lay = layoutManager?.findViewByPosition(position) ?: null
        var authoritySwitch: Switch? = null
        authoritySwitch = lay?.findViewById(R.id.authoritySwitch) ?: null
        var authoritySwitchId = ""
        authoritySwitchId = lay?.findViewById<TextView>(R.id.authorizationId)?.text.toString()
        when (view!!.id) {
            R.id.authoritySwitch -> {
                // By the time the click listener runs, the Switch has already toggled itself, so
                // isChecked is the new state; checked means the user has just turned the
                // permission on.
                if (authoritySwitch!!.isChecked) {
                    determineAuthorization(authoritySwitchId)
                    // The local flag is set before any reply arrives. notifyItemChanged then
                    // rebinds that row, so the adapter redraws it from the updated bean.
                    listBean.get(position).bool = true
                    adapterAuthorization!!.notifyItemChanged(position)
                } else {
                    cancelAuthorization(authoritySwitchId)
                    listBean.get(position).bool = false
                    adapterAuthorization!!.notifyItemChanged(position)
                }
            }
        }
    }

    /**
     * Posts a revoke request (is_start "0") for permission id under the current assistantId.
     */
    private fun cancelAuthorization(id: String) {
        val params = RequestParams()
        params.put("token", SharedPrefeneceUtils.token)
        params.put("assistant_id", assistantId)
        params.put("p_id", id)
        params.put("is_start", "0")
        val url = Settings.StaffPower
        HttpClient.post(url, params, object :
                MyJsonHttpResponseHandler<BaseReturnInfo>(mContext) {
            // The response and any failure are ignored, so the row keeps the flag its caller
            // already set.
            override fun onSuccess(response: BaseReturnInfo?) {
            }

            override fun onFailure() {
            }
        })
    }

    /**
     * Mirror of cancelAuthorization that sends is_start "1" to grant the permission.
     */
    private fun determineAuthorization(id: String) {
        val params = RequestParams()
        params.put("token", SharedPrefeneceUtils.token)
        params.put("assistant_id", assistantId)
        params.put("p_id", id)
        params.put("is_start", "1")
        val url = Settings.StaffPower
        HttpClient.post(url, params, object :
                MyJsonHttpResponseHandler<BaseReturnInfo>(mContext) {
            override fun onSuccess(response: BaseReturnInfo?) {
            }

            override fun onFailure() {
            }
        })
    }

    /**
     * BaseActivity registers this activity as the click listener for the back layout, so clicks
     * there reach this override; every other id is ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_back_layout -> {
                finish()
            }
        }
    }
}
