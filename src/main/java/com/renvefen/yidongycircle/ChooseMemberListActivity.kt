/*
 * Shows the shop's members in a list, lets the user tick one and hands that member back to the
 * calling screen. Loading goes through two overloads of getMemberList: one fetches every member of
 * the shop and one adds a phone_number filter. Both rebuild memberList, bind a fresh
 * MemberListAdapter and wire it to onItemClickListener. The click listener keeps the pick in
 * shared fields: positionInt, isBoolean and four strings that start as marker values. The 确定
 * button returns the pick only when none of those strings still holds its marker.
 */
package com.renvefen.yidongycircle

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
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
import kotlinx.android.synthetic.main.activity_choose_member_list.*

class ChooseMemberListActivity : BaseActivity(), View.OnClickListener {

    // Set in onCreate before initView runs, because both loaders use it for the dialog, the
    // response handler and toasts.
    private lateinit var mContext: Context
    // Rebuilt from each non-empty response, and handed to each new adapter, so the click
    // listener's indexes refer to it.
    private lateinit var memberList: ArrayList<MemberListBean>
    private lateinit var adapter: MemberListAdapter
    // 10000000 means nothing has been picked since the last reload. After a row is unticked, it
    // keeps that row's index so the next click can be matched against it.
    private var positionInt : Int = 10000000
    // Holds the text of the picked row's memberPhone view. "&" means no pick, and the 确定 check
    // tests for it.
    private var name : String = "&"
    private var memberId : String = "*"
    // "@" and "#" are the no-pick markers for balance and integral, checked together with "&" and
    // "*" before returning.
    private var tvBalance : String =  "@"
    private var tvIntegral : String = "#"
    private lateinit var myDialog: ProgressDialog
    // True while the row at positionInt is ticked; false after it is unticked or the pick is
    // dropped.
    private var isBoolean = false
    // The order matters: mContext is assigned before initView, because initView starts the first
    // load.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseSetContentView(R.layout.activity_choose_member_list)
        mContext = this
        setTitleText("请选择会员")
        showRightText(false)
        initView()
    }
    private fun initView(){

        btnMember.setOnClickListener(this)
        searchImage.setOnClickListener(this)
        // Every edit sends a new request, so a search starts while the user is still typing, not
        // only on the search button.
        searchPhoneNumber.addTextChangedListener(mTextWatcher)
        memberList = ArrayList<MemberListBean>()
        // The first load always fetches the full list of the shop's members.
        getMemberList()
    }
    // A property initializer runs at construction, before onCreate, so this watcher exists by the
    // time initView registers it.
    private val mTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        // Clearing the field reloads the full list. Any other text, for example "138", is sent as
        // phone_number=138.
        override fun afterTextChanged(s: Editable) {
            if (s.toString().isEmpty()){
                getMemberList()
            }else{
                getMemberList(s.toString())
            }
        }
    }
    // Full load. Unlike the phone search, it shows a progress dialog, and each branch below
    // dismisses it.
    private fun getMemberList(){
        val param = RequestParams()
        param.put("token", SharedPrefeneceUtils.token)
        param.put("page", "all")
        param.put("shop_id",SharedPrefeneceUtils.shopId)
        // An indeterminate dialog with an empty title. It stays up until the response or failure
        // callback dismisses it.
        myDialog = ProgressDialog.show(mContext,"","正在搜索会员..",true)
        HttpClient.get(Settings.FindMember, param,
                object : MyJsonHttpResponseHandler<ReturnListInfo<MemberListBean>>(mContext){

                    override fun onSuccess(result: ReturnListInfo<MemberListBean>?) {

                        if (result != null) {
                            if (result.code == 0){
                                // An empty response only dismisses the dialog, so the old list and
                                // any pick stay as they were.
                                if (result.response.size != 0) {
                                    val returnList = result.response
                                    memberList.clear()
                                    // Each returned bean is copied field by field into a new
                                    // MemberListBean with its checkbox cleared, so no row starts
                                    // ticked.
                                    for (i in returnList.indices) {
                                        run {
                                            val list = MemberListBean()
                                            list.balance = returnList[i].balance
                                            list.id = returnList[i].id
                                            list.integral = returnList[i].integral
                                            list.phone_number = returnList[i].phone_number
                                            list.shop_id = returnList[i].shop_id
                                            list.shop_name = returnList[i].shop_name
                                            list.user_name = returnList[i].user_name
                                            list.wechat_nick_name = returnList[i].wechat_nick_name
                                            list.wechat_pic = returnList[i].wechat_pic
                                            list.setCheckBox(false)
                                            memberList.add(list)
                                        }
                                    }
                                    // The list was rebuilt, so the earlier pick is dropped.
                                    dropPick()

                                    // The layout manager, animator and visibility are set again on
                                    // every successful load, before the new adapter is bound.
                                    val linearLayoutManager = LinearLayoutManager(mContext)
                                    linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
                                    chooseRecycler.layoutManager = linearLayoutManager
                                    chooseRecycler.addItemDecoration(RclDividerItemDecoration(mContext))
                                    chooseRecycler.itemAnimator = DefaultItemAnimator()
                                    chooseRecycler.visibility = View.VISIBLE
                                    // A new adapter is built over memberList and given the shared
                                    // click listener, so clicks on the new rows update the pick
                                    // fields.
                                    adapter = MemberListAdapter(R.layout.choose_member_list_view,memberList,mContext)
                                    adapter.onItemClickListener = onItemClickListener
                                    adapter.bindToRecyclerView(chooseRecycler)
                                    myDialog.dismiss()
                                } else {
                                    myDialog.dismiss()
                                }

                            }else{
                                myDialog.dismiss()
                                // A non-zero code shows the server's message and leaves the list
                                // unchanged.
                                ToastUtil.showShort(mContext, result.message)
                            }
                        }else{
                            // With no parsed result the list is hidden.
                            chooseRecycler.visibility = View.GONE
                            myDialog.dismiss()
                        }
                    }

                    override fun onFailure() {
                        myDialog.dismiss()
                        ToastUtil.showShort(this@ChooseMemberListActivity, "当前网络较慢，请检查网路连接")
                    }
                })
    }
    // The search button checks only the length, and the 确定 button returns the pick.
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.btn_back_layout -> {
                finish()
            }
            R.id.searchImage -> {
                // Only the length is checked. "1380013" (7 characters) is refused, while 11 or
                // more characters are sent as phone_number.
                if (searchPhoneNumber.text.toString().length < 11 ){
                    ToastUtil.showShort(mContext,"手机号码必须是11位")
                }else{
                    getMemberList(searchPhoneNumber.text.toString())
                }
            }
            R.id.btnMember -> {

                // All four fields must have left their markers. After a row is unticked they are
                // back to "&", "*", "@", "#", and the toast is shown.
                if (name != "&" && memberId != "*"  && tvBalance != "@" && tvIntegral != "#") {
                    val intent = Intent()
                    // The "name" extra carries the phone text stored in name.
                    intent.putExtra("name", name)
                    intent.putExtra("id", memberId)
                    intent.putExtra("balance", tvBalance)
                    intent.putExtra("integral", tvIntegral)
                    // The caller receives RESULT_OK with four string extras: name, id, balance and
                    // integral.
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }else{
                    ToastUtil.showShort(mContext,"选择会员不能为空")
                }

            }
        }
    }

    // The handler works as a toggle over the pick. Each branch unticks the earlier row before
    // ticking another, so at most one row is ticked. The ticked state is kept in the bean, and
    // notifyItemChanged makes the adapter rebind that row.
    var onItemClickListener: BaseQuickAdapter.OnItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->

        if (positionInt == 10000000) {  //无选中


            if (isBoolean){   // 无选中-》全部取消（本选中取消）

                val view: View? =  chooseRecycler.layoutManager?.findViewByPosition(position)
                val cb : CheckBox? = view?.findViewById(R.id.selected_group)
                // The tick state lives in the bean, and notifyItemChanged rebinds the row so it
                // shows the new state.
                memberList[position].setCheckBox(false)
                adapter.notifyItemChanged(position)

                isBoolean = false
                // The index of the unticked row is kept. A later click on that row then falls into
                // the same-row branch and ticks it again.
                positionInt = position
                name = "&"  // 初始化
                memberId= "*" // 初始化
                tvBalance =  "@"
                tvIntegral = "#"


            }else {  // 无选中-》原来的选中

                val view: View? = chooseRecycler.layoutManager?.findViewByPosition(position)
                val cb: CheckBox? = view?.findViewById(R.id.selected_group)
                // The member data is read from the row's displayed TextViews, not from memberList.
                val tvPhone = view?.findViewById<TextView>(R.id.memberPhone)
                val tvId = view?.findViewById<TextView>(R.id.memberId)
                // These locals shadow the tvBalance and tvIntegral fields, which is why the fields
                // are assigned through this. below.
                val tvBalance = view?.findViewById<TextView>(R.id.memberBalance)
                val tvIntegral = view?.findViewById<TextView>(R.id.memberIntegral)
                memberList[position].setCheckBox(true)
                adapter.notifyItemChanged(position)

                isBoolean = true
                positionInt = position
                // The first pick fills all four fields from the clicked row's views, replacing the
                // markers.
                name = tvPhone?.text.toString() // 电话
                memberId = tvId?.text.toString() // Id
                this.tvBalance = tvBalance?.text.toString()
                this.tvIntegral = tvIntegral?.text.toString()


            }

        } else {

            // The clicked row is not the one stored in positionInt.
            if (positionInt != position) {
                isBoolean = false //有选中

                if (isBoolean){   // 无选中-》全部取消（本选中取消）

                    // 原来选中的

                    val view: View? = chooseRecycler.layoutManager?.findViewByPosition(positionInt)
                    val cb : CheckBox? = view?.findViewById(R.id.selected_group)
                    memberList[positionInt].setCheckBox(false)
                    adapter.notifyItemChanged(positionInt)

                    // 现在选中的

                    val view1: View? =  chooseRecycler.layoutManager?.findViewByPosition(position)
                    val cb1 : CheckBox? = view1?.findViewById(R.id.selected_group)
                    memberList[position].setCheckBox(false)
                    adapter.notifyItemChanged(position)

                    isBoolean = false
                    positionInt = position
                    name = "&"  // 初始化
                    memberId= "*" // 初始化
                    tvBalance =  "@"
                    tvIntegral = "#"




                }else {  // 无选中-》原来的选中

                    // 原来选中的

                    val view: View? = chooseRecycler.layoutManager?.findViewByPosition(positionInt)
                    val cb: CheckBox? = view?.findViewById(R.id.selected_group)
                    // The earlier row's bean is unticked and rebound first, so its tick does not
                    // remain once the new row is ticked.
                    memberList[positionInt].setCheckBox(false)
                    adapter.notifyItemChanged(positionInt)

                    // 现在选中的

                    val view1: View? =  chooseRecycler.layoutManager?.findViewByPosition(position)
                    val cb1 : CheckBox? = view1?.findViewById(R.id.selected_group)
                    val tvPhone = view1?.findViewById<TextView>(R.id.memberPhone)
                    val tvId = view1?.findViewById<TextView>(R.id.memberId)
                    val tvBalance = view1?.findViewById<TextView>(R.id.memberBalance)
                    val tvIntegral = view1?.findViewById<TextView>(R.id.memberIntegral)
                    // Example: with row 2 picked, a click on row 5 unticks row 2, ticks row 5,
                    // sets positionInt to 5 and reads the four fields from row 5's views.
                    memberList[position].setCheckBox(true)
                    adapter.notifyItemChanged(position)

                    isBoolean = true
                    positionInt = position
                    name = tvPhone?.text.toString() // 电话对象
                    memberId = tvId?.text.toString()  // ID对象
                    this.tvBalance = tvBalance?.text.toString()
                    this.tvIntegral = tvIntegral?.text.toString()
                }
            } else if (positionInt == position) {

                // A click on the stored row toggles it. Example: row 3 is ticked and clicked
                // again, so it is unticked, the markers come back and positionInt stays 3. A third
                // click ticks it again.
                if (isBoolean){   // 无选中-》全部取消（本选中取消）

                    val view: View? =  chooseRecycler.layoutManager?.findViewByPosition(position)
                    val cb : CheckBox? = view?.findViewById(R.id.selected_group)
                    memberList[position].setCheckBox(false)
                    adapter.notifyItemChanged(position)

                    isBoolean = false
                    // The index does not change, so the row still counts as the stored one for the
                    // next click.
                    positionInt = position
                    name = "&"  // 初始化
                    memberId= "*" // 初始化
                    tvBalance =  "@"
                    tvIntegral = "#"


                }else {  // 无选中-》原来的选中

                    // Re-ticking the stored row reads its four values from the row's views again.
                    val view: View? = chooseRecycler.layoutManager?.findViewByPosition(position)
                    val cb: CheckBox? = view?.findViewById(R.id.selected_group)
                    val tvPhone = view?.findViewById<TextView>(R.id.memberPhone)
                    val tvId = view?.findViewById<TextView>(R.id.memberId)
                    val tvBalance = view?.findViewById<TextView>(R.id.memberBalance)
                    val tvIntegral = view?.findViewById<TextView>(R.id.memberIntegral)
                    memberList[position].setCheckBox(true)
                    adapter.notifyItemChanged(position)

                    isBoolean = true
                    positionInt = position
                    name = tvPhone?.text.toString() // 电话
                    memberId = tvId?.text.toString() // Id
                    this.tvBalance = tvBalance?.text.toString()
                    this.tvIntegral = tvIntegral?.text.toString()


                }

            }
        }
    }


    // No row picked: the next click is treated as a first pick, and 确定 finds the markers.
    private fun dropPick() {
        isBoolean = false
        positionInt = 10000000
        name = "&"  // 初始化
        memberId = "*" // 初始化
        tvBalance = "@"
        tvIntegral = "#"
    }

    // Phone search: it is called from the text watcher with any non-empty text and from the search
    // button with 11 or more characters. It shows no progress dialog.
    private fun getMemberList(phone : String) {
        val param = RequestParams()
        param.put("token", SharedPrefeneceUtils.token)
        param.put("page", "all")
        param.put("phone_number", phone)
        param.put("shop_id",SharedPrefeneceUtils.shopId)
        // It uses the same endpoint as the full load, with an extra phone_number parameter.
        HttpClient.get(Settings.FindMember, param,object : MyJsonHttpResponseHandler<ReturnListInfo<MemberListBean>>(mContext){

            override fun onSuccess(result: ReturnListInfo<MemberListBean>?) {

                if (result != null) {
                    if (result.code == 0) {
                        // The list is rebuilt or hidden, so the old index no longer refers to the
                        // same member and the earlier pick is dropped.
                        dropPick()
                        if (result.response.size != 0) {
                            val returnList = result.response
                            memberList.clear()
                            var i = 0
                            // The copy loop is the same as in the full load: nine fields per bean,
                            // each with its checkbox cleared.
                            while (i < returnList.size) {
                                run {
                                    val list = MemberListBean()
                                    list.balance = returnList[i].balance
                                    list.id = returnList[i].id
                                    list.integral = returnList[i].integral
                                    list.phone_number = returnList[i].phone_number
                                    list.shop_id = returnList[i].shop_id
                                    list.shop_name = returnList[i].shop_name
                                    list.user_name = returnList[i].user_name
                                    list.wechat_nick_name = returnList[i].wechat_nick_name
                                    list.wechat_pic = returnList[i].wechat_pic
                                    list.setCheckBox(false)
                                    memberList.add(list)
                                }
                                i++
                            }

                            val linearLayoutManager = LinearLayoutManager(mContext)
                            linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
                            chooseRecycler.layoutManager = linearLayoutManager
                            chooseRecycler.addItemDecoration(RclDividerItemDecoration(mContext))
                            chooseRecycler.itemAnimator = DefaultItemAnimator()
                            chooseRecycler.visibility = View.VISIBLE

                            // The adapter is replaced over the refilled memberList, so earlier
                            // ticks are gone along with the dropped pick.
                            adapter = MemberListAdapter(R.layout.choose_member_list_view, memberList, mContext)
                            adapter.onItemClickListener = onItemClickListener
                            adapter.bindToRecyclerView(chooseRecycler)

                        } else {
                            // No member has that number: no list is shown.
                            chooseRecycler.visibility = View.GONE
                        }
                    } else {
                        // A non-zero code shows the server's message. The list and the pick are
                        // kept.
                        ToastUtil.showShort(mContext, result.message)
                    }
                }else{
                    // With no parsed result the list is hidden, and memberList and the pick stay
                    // as they were.
                    chooseRecycler.visibility = View.GONE
                }
            }

            override fun onFailure() {
                myDialog.dismiss()
                // A failed request shows the same slow-network toast as the full load.
                ToastUtil.showShort(this@ChooseMemberListActivity, "当前网络较慢，请检查网路连接")
            }
        })

    }
}
