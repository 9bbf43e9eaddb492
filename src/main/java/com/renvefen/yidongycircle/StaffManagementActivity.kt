/*
 * Lists the shop's staff from the server and reloads the list each time the screen resumes, so
 * changes made on screens opened from here show on return. The "添加员工" action is shown only for a
 * shop owner or when the addStaff permission is set. That action opens AddEmployeeActivity with
 * flag "1". A row's edit control opens the same screen with flag "0" plus the row's name, phone
 * and id. A row's authorization control opens AuthorizationListActivity with the id. The response
 * handler builds the RecyclerView and adapter only when the list is non-empty, and it hides the
 * list container for an empty list, a non-zero code or a network failure.
 */
package com.renvefen.yidongycircle

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.loopj.android.http.RequestParams
import com.renvefen.adapter.StaffManagementAdapter
import com.renvefen.bean.EmployeeInfoBean
import com.renvefen.bean.ReturnListInfo
import com.renvefen.common.Settings
import com.renvefen.https.HttpClient
import com.renvefen.https.MyJsonHttpResponseHandler
import com.renvefen.utils.SharedPrefeneceUtils
import com.renvefen.utils.ToastUtil
import com.renvefen.views.RclDividerItemDecoration

import kotlinx.android.synthetic.main.activity_staff_management.*
import kotlinx.android.synthetic.main.staff_management_list_view.view.*

import java.util.ArrayList

class StaffManagementActivity : BaseActivity(), View.OnClickListener {

    private lateinit var mContext: Context
    private var myDialog: ProgressDialog? = null
    /**
     * Reset to an empty list on each resume and replaced by the server's list only on a non-empty
     * success.
     */
    private lateinit var employeeData : List<EmployeeInfoBean>
    private lateinit var adaper: StaffManagementAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseSetContentView(R.layout.activity_staff_management)
        mContext = this
        setTitleText("员工管理")
        // isShopOwner is compared with the string "1", and any other value falls back to addStaff,
        // whose !! throws if it is null.
        if(SharedPrefeneceUtils.isShopOwner == "1"){
            setRightText("添加员工")
        }else{
            if(SharedPrefeneceUtils.addStaff!!){
                setRightText("添加员工")
            }else{
                showRightText(false)
            }
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.btn_back_layout -> {
                finish()
            }
            R.id.tv_right -> {
                val intent = Intent(mContext,AddEmployeeActivity::class.java)
                intent.putExtra("flag", "1")
                startActivity(intent)
            }
        }
    }

    /**
     * Reloading here rather than in onCreate refreshes the list after returning from the add, edit
     * or authorization screens.
     */
    override fun onResume() {
        super.onResume()
        initView()
    }

    private fun initView(){
        employeeData = ArrayList()
        getEmployeeList()
    }

    private fun getEmployeeList(){
        val params = RequestParams()
        params.put("token", SharedPrefeneceUtils.token)
        // The token is the only parameter, and the handler parses the reply as ReturnListInfo of
        // EmployeeInfoBean.
        HttpClient.post(Settings.GetStaffList, params,object : MyJsonHttpResponseHandler<ReturnListInfo<EmployeeInfoBean>>(mContext){

            override fun onSuccess(result: ReturnListInfo<EmployeeInfoBean>?) {
                // A null result changes nothing, so the container keeps whatever visibility it had
                // before.
                if (result != null) {
                    if (result.code == 0) {
                        if (result.response.size > 0) {
                            employeeData = result.response
                            constraintLayout10.visibility = View.VISIBLE
                            val linearLayoutManager = LinearLayoutManager(mContext)
                            linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
                            staffManagementRecyclerView.layoutManager = linearLayoutManager
                            // The guard matters because this runs on every resume, and adding the
                            // decoration each time would stack dividers.
                            if (staffManagementRecyclerView.itemDecorationCount == 0) staffManagementRecyclerView.addItemDecoration(RclDividerItemDecoration(mContext))
                            staffManagementRecyclerView.itemAnimator = DefaultItemAnimator()
                            // A new adapter is built on each load, and binding it to the
                            // RecyclerView replaces the previous one.
                            adaper = StaffManagementAdapter(R.layout.staff_management_list_view, employeeData)
                            adaper.onItemChildClickListener = onItemChildClickListener
                            adaper.bindToRecyclerView(staffManagementRecyclerView)
                        }else{
                            constraintLayout10.visibility = View.GONE
                        }
                    } else {
                        // A non-zero code shows the server's message and hides the list.
                        ToastUtil.showShort(mContext, result.message)
                        constraintLayout10.visibility = View.GONE
                    }
                }
            }

            override fun onFailure() {
                constraintLayout10.visibility = View.GONE
                ToastUtil.showShort(mContext, "当前网络较慢，请检查网路连接")
            }
        })
    }

    /**
     * The row's view is fetched from the layout manager by adapter position i, and its fields are
     * read from the text shown on screen rather than from employeeData.
     */
    var onItemChildClickListener: BaseQuickAdapter.OnItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, i ->
        val linearLayoutManager = staffManagementRecyclerView.layoutManager
        val childView = linearLayoutManager?.findViewByPosition(i)
        when(view.id) {
            R.id.editText -> {
                // Name, phone and id travel as extras together with flag "0", which is how this
                // screen marks an edit as opposed to the add action's "1".
                val staffNameString = childView?.listViewName?.text.toString()
                val staffPhone = childView?.listViewPhone?.text.toString()
                val staffId = childView?.listviewId?.text.toString()
                val intent = Intent(mContext,AddEmployeeActivity::class.java)
                intent.putExtra("flag", "0")
                intent.putExtra("name", staffNameString)
                intent.putExtra("phone", staffPhone)
                intent.putExtra("id", staffId)

                startActivity(intent)
            }
            R.id.authorizationText -> {
                // Only the id shown in the row is passed on to the authorization screen.
                val staffId = childView?.listviewId?.text.toString()
                val intent = Intent(mContext,AuthorizationListActivity::class.java)
                intent.putExtra("id", staffId)

                startActivity(intent)
            }
        }

    }

}
