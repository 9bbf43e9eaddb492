/*
 * Lets the user pick goods from the list the server returns and saves the checked ones for the
 * current shop. onCreate reads the "type" extra and fetches the list. With type "1" every row
 * starts unchecked; with any other type, rows whose goods_id appears in the serializable "list"
 * extra start checked. Each row's bool flag holds its checked state, and shopNumber counts checked
 * rows; the click listeners keep it in step instead of recounting. The select-all box fetches the
 * list again and rebuilds the adapter with every flag set or cleared, and the confirm button posts
 * copies of the checked rows as JSON, then finishes.
 */
package com.renvefen.yidongycircle

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.loopj.android.http.RequestParams
import com.renvefen.adapter.ChooseShopAdapter
import com.renvefen.bean.BaseReturnInfo
import com.renvefen.bean.ChooseShopBean
import com.renvefen.bean.ChooseShopListBean
import com.renvefen.bean.ReturnObjectInfo
import com.renvefen.common.Settings
import com.renvefen.https.HttpClient
import com.renvefen.https.MyJsonHttpResponseHandler
import com.renvefen.utils.SharedPrefeneceUtils
import com.renvefen.utils.ToastUtil
import com.renvefen.views.RclDividerItemDecoration
import kotlinx.android.synthetic.main.activity_choose_shop.*

class ChooseShopActivity : BaseActivity(), View.OnClickListener {

    private lateinit var mContext: Context
    // Number of checked rows shown in the label and on the confirm button. Each handler raises or
    // lowers it by one, or resets it, so it stays correct only while every flag change goes
    // through those handlers.
    private var shopNumber: Int = 0
    // Chooses the mode: "1" shows a fresh list backed by shopListBean; any other value pre-checks
    // rows and uses newCommodityList as the adapter's data.
    private lateinit var type: String
    // Rows built from the latest server response, with the server image path joined onto a fixed
    // prefix. The confirm button does nothing while this list is empty.
    private lateinit var shopListBean: ArrayList<ChooseShopBean>
    // Fresh copies of the checked rows, rebuilt on every confirm and serialized as the "goods"
    // parameter.
    private lateinit var shopSelectedList:ArrayList<ChooseShopBean>
    // In modes other than "1", the earlier selection passed in through the "list" extra and
    // matched against the fetched rows by goods_id.
    private lateinit var commoditySelectedList: ArrayList<ChooseShopBean>
    private lateinit var allCommodityList: ArrayList<ChooseShopBean>
    // Adapter data when type is not "1". After updateDataCommodityList it holds the same bean
    // objects as shopListBean, so a flag flipped in one list shows in the other.
    private lateinit var newCommodityList: ArrayList<ChooseShopBean>
    // Replaced each time the list is rebuilt. The listeners reach it through the activity, so they
    // always notify the current adapter.
    private lateinit var adapter: ChooseShopAdapter
    private lateinit var myDialog: ProgressDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseSetContentView(R.layout.activity_choose_shop)
        mContext=this
        setTitleText("选择商品")
        showRightText(false)
        initView()
    }

    private fun initView() {
        shopListBean= ArrayList()
        shopSelectedList= ArrayList()
        commoditySelectedList= ArrayList()
        allCommodityList= ArrayList()
        newCommodityList= ArrayList()
        // Must be read before getShopList runs, because the response handler branches on it.
        type=intent.getStringExtra("type")
        if(type.equals("2")){
            // This cast fails unless the caller put an ArrayList of ChooseShopBean under "list"
            // when type is "2".
            commoditySelectedList=intent.getSerializableExtra("list") as ArrayList<ChooseShopBean>
        }
        shopBtn.setOnClickListener(this)
        all_select.setOnClickListener(this)
        getShopList()
    }

    private fun getShopList() {
        var params=RequestParams()
        params.put("token", SharedPrefeneceUtils.token)
        // The dialog is not cancelable by the user, so each path of the handler below has to
        // dismiss it.
        myDialog = ProgressDialog.show(mContext, "", "正在获取商品列表..", true)
        HttpClient.post(Settings.GetShopList,params,object : MyJsonHttpResponseHandler<ReturnObjectInfo<ChooseShopListBean>?>(mContext){

            override fun onSuccess(t: ReturnObjectInfo<ChooseShopListBean>?) {
                if(t!=null) {
                    if(t.code==0){
                        var list = t.response.list
                        // An empty list leaves shopListBean empty and binds no adapter, so the
                        // screen stays blank and confirm is ignored.
                        if(list!=null && list.size==0){
                            myDialog.dismiss()
                            return
                        }
                        // Clearing first keeps a repeated response from appending duplicate rows.
                        shopListBean.clear()
                        for(i in list!!.indices){
                            var bean= ChooseShopBean()
                            bean.goods_id=list!![i].goods_id
                            bean.goods_name=list!![i].goods_name
                            bean.img="https://goods-platform.example/"+list!![i].img
                            bean.sale_price=list!![i].sale_price
                            bean.bool=false
                            shopListBean.add(bean)
                        }

                        // Type "1" binds shopListBean directly with every row unchecked. Other
                        // types defer to updateDataCommodityList, which marks earlier selections
                        // first.
                        if(type.equals("1")){
                            val layoutManager = LinearLayoutManager(mContext)
                            layoutManager!!.setOrientation(LinearLayoutManager.VERTICAL)
                            chooseShopRecycler.setLayoutManager(layoutManager)
                            chooseShopRecycler!!.addItemDecoration(RclDividerItemDecoration(mContext))
                            chooseShopRecycler.setItemAnimator(DefaultItemAnimator())
                            adapter = ChooseShopAdapter(R.layout.choose_shop_list_view, shopListBean)
                            adapter.setOnItemClickListener(onItemClickListener)
                            adapter!!.bindToRecyclerView(chooseShopRecycler)
                        }else{
                            updateDataCommodityList()
                        }
                        myDialog.dismiss()

                    }else{
                        myDialog.dismiss()
                    }
                }else{
                    myDialog.dismiss()
                }
            }

            override fun onFailure() {
                myDialog.dismiss()
                ToastUtil.showShort(this@ChooseShopActivity,"获取列表失败")
            }

        })
    }


    // Marks the fetched rows that were chosen before, sets shopNumber to the number of matches,
    // and binds newCommodityList. Example: earlier selection [A, C] and fetched [A, B, C] give
    // flags true, false, true and a count of 2. Previously selected goods that are no longer
    // fetched are dropped.
    private fun updateDataCommodityList() {
        //获取重复数据
        var commonList= ArrayList<ChooseShopBean>()
        // Matching is by goods_id only. A selected bean matching two fetched rows is added twice,
        // and each entry adds to the count.
        for(i in commoditySelectedList!!.indices){
            for(j in shopListBean!!.indices){
                if(commoditySelectedList!![i].goods_id==shopListBean!![j].goods_id){
                    commonList.add(commoditySelectedList!![i])
                }
            }
        }

        //获取两个集合的所有值
        commonList.forEach{ s ->
            for(i in shopListBean!!.indices){
                if(shopListBean!![i].goods_id==s.goods_id){
                    allCommodityList.add(s)
                }else{
                    allCommodityList.add(shopListBean!![i])
                }
            }
        }

        //设置布尔值位true
        for(i in shopListBean!!.indices){
            // The bean is shared, not copied, so setting its flag also changes shopListBean.
            var  bean=shopListBean!![i]
            commonList.forEach{ s->
                if(bean.goods_id==s.goods_id){
                    bean.bool=true  //选中的
                    shopNumber++
                }
            }
            newCommodityList.add(bean)
        }
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager!!.setOrientation(LinearLayoutManager.VERTICAL)
        chooseShopRecycler.setLayoutManager(layoutManager)
        chooseShopRecycler!!.addItemDecoration(RclDividerItemDecoration(mContext))
        chooseShopRecycler.setItemAnimator(DefaultItemAnimator())
        adapter = ChooseShopAdapter(R.layout.choose_shop_list_view, newCommodityList)
        adapter.setOnItemClickListener(onNewItemClickListener)
        adapter!!.bindToRecyclerView(chooseShopRecycler)
        // Runs after binding so the label shows the pre-checked count straight away.
        setTextNumber()
    }

    // Click handler for modes other than "1". It reads the row's CheckBox as currently drawn and
    // flips the row's flag to the opposite state, changing the count by one.
    var onNewItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(
            adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
            view: View?,
            i: Int
        ) {
            // The position is looked up among laid-out rows, so the row must be on screen when
            // clicked.
            var checkBox= chooseShopRecycler.layoutManager?.findViewByPosition(i)?.findViewById<CheckBox>(R.id.selected_shop)
            if (checkBox!!.isChecked) {
                newCommodityList!![i].bool=false
                shopNumber--
                this@ChooseShopActivity.adapter.notifyItemChanged(i)
                setTextNumber()
                // Unchecking any row clears the select-all box, since not every item is checked
                // any more.
                all_select.isChecked=false
            } else {
                newCommodityList!![i].bool=true
                shopNumber++
                this@ChooseShopActivity.adapter.notifyItemChanged(i)
                setTextNumber()
            }
        }
    }

    // Same toggle as onNewItemClickListener, applied to shopListBean for type "1".
    var onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(
            adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
            view: View?,
            i: Int
        ) {
            var checkBox= chooseShopRecycler.layoutManager?.findViewByPosition(i)?.findViewById<CheckBox>(R.id.selected_shop)
            if (checkBox!!.isChecked) {
                shopListBean!![i].bool=false
                shopNumber--
                this@ChooseShopActivity.adapter.notifyItemChanged(i)
                setTextNumber()
                all_select.isChecked=false
            } else {
                shopListBean!![i].bool=true
                shopNumber++
                this@ChooseShopActivity.adapter.notifyItemChanged(i)
                setTextNumber()
            }
        }
    }

    private fun setTextNumber() {
        shopNumberText.setText("已选择"+shopNumber+"件商品")
        shopBtn.setText("确定（"+shopNumber+")")
    }

    // all_select is a CheckBox, so its checked state has already flipped when this runs. The
    // branch therefore follows the new state.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_back_layout -> finish()
            R.id.all_select ->
                if(all_select.isChecked){
                    setShopTrueStatus()
                }else{
                    setShopFalseStatus()
                }
            R.id.shopBtn->
                if(shopListBean!!.size!=0){
                    getSelectedShop()
                }
        }
    }

    // Copies every checked row of the active list into new beans with bool forced to true.
    // uploadData then sends them.
    private fun getSelectedShop() {
        shopSelectedList.clear()
        if(type.equals("1")){
            for(i in shopListBean!!.indices){
                if(shopListBean!![i].bool){
                    var passBean= ChooseShopBean()
                    passBean.goods_id=shopListBean!![i].goods_id
                    passBean.goods_name=shopListBean!![i].goods_name
                    passBean.img=shopListBean!![i].img
                    passBean.sale_price=shopListBean!![i].sale_price
                    passBean.bool=true
                    shopSelectedList.add(passBean)
                }
            }
        }else{
            for(i in newCommodityList!!.indices){
                if(newCommodityList!![i].bool){
                    var passBean= ChooseShopBean()
                    passBean.goods_id=newCommodityList!![i].goods_id
                    passBean.goods_name=newCommodityList!![i].goods_name
                    passBean.img=newCommodityList!![i].img
                    passBean.sale_price=newCommodityList!![i].sale_price
                    passBean.bool=true
                    shopSelectedList.add(passBean)
                }
            }
        }
        uploadData()
    }

    private fun uploadData() {
        // With nothing checked, no request is sent and the screen just closes.
        if(shopSelectedList.size!=0) {
            var params = RequestParams()
            // The server receives the goods as one JSON array string, together with the stored
            // shop id.
            params.put("goods", Gson().toJson(shopSelectedList))
            params.put("shop_id", SharedPrefeneceUtils.shopId)
            HttpClient.post(
                Settings.SaveShopList,
                params,
                object : MyJsonHttpResponseHandler<BaseReturnInfo?>(mContext) {

                    override fun onSuccess(t: BaseReturnInfo?) {
                        // The screen closes only on code 0. Any other code, or a network failure,
                        // leaves the user on the screen.
                        if (t != null && t!!.code == 0) {
                            finish()
                        }
                    }

                    override fun onFailure() {
                    }

                })
        }else{
            finish()
        }
    }

    //设置已经选择的商品，如果不勾选，就清空数据
    private fun setShopFalseStatus() {
        var params=RequestParams()
        params.put("token", SharedPrefeneceUtils.token)
        HttpClient.post(Settings.GetShopList,params,object : MyJsonHttpResponseHandler<ReturnObjectInfo<ChooseShopListBean>?>(mContext){

            override fun onSuccess(t: ReturnObjectInfo<ChooseShopListBean>?) {
                if(t!=null){
                    if(t.code==0){
                        var list =t.response.list
                        // With an empty response the current list, count and adapter are left as
                        // they were.
                        if(list!=null && list.size==0){
                            return
                        }

                        // Only the list that backs the adapter in the current mode is cleared. In
                        // modes other than "1", shopListBean keeps its earlier rows.
                        if(type.equals("1")){
                            shopListBean.clear()
                        }else{
                            newCommodityList.clear()
                        }

                        for(i in list!!.indices) {
                            var bean = ChooseShopBean()
                            bean.goods_id = list!![i].goods_id
                            bean.goods_name = list!![i].goods_name
                            bean.img = "https://goods-platform.example/" + list!![i].img
                            bean.sale_price = list!![i].sale_price
                            bean.bool = false
                            if(type.equals("1")){
                                shopListBean.add(bean)
                            }else{
                                newCommodityList.add(bean)
                            }
                            // This runs on every pass, so after the loop the count is 0 whenever
                            // the response had at least one item.
                            shopNumber=0
                        }

                        val layoutManager = LinearLayoutManager(mContext)
                        layoutManager!!.setOrientation(LinearLayoutManager.VERTICAL)
                        chooseShopRecycler.setLayoutManager(layoutManager)
                        chooseShopRecycler!!.addItemDecoration(RclDividerItemDecoration(mContext))
                        chooseShopRecycler.setItemAnimator(DefaultItemAnimator())
                        // A new adapter is bound to the rebuilt list. In each mode it gets the
                        // same click listener as the first binding.
                        adapter = if (type.equals("1")){
                            ChooseShopAdapter(R.layout.choose_shop_list_view, shopListBean)
                        }else{
                            ChooseShopAdapter(R.layout.choose_shop_list_view, newCommodityList)
                        }
                        if(type.equals("1")){
                            adapter.setOnItemClickListener(onItemClickListener)
                        }else{
                            adapter.setOnItemClickListener(onNewItemClickListener)
                        }
                        adapter!!.bindToRecyclerView(chooseShopRecycler)
                        setTextNumber()
                    }
                }
            }

            override fun onFailure() {

            }

        })
    }

    //设置所有商品都是选中的
    private fun setShopTrueStatus() {
        var params=RequestParams()
        params.put("token", SharedPrefeneceUtils.token)
        // Reset before the request, so the increments below give the item count. For example, 5
        // returned items give a count of 5.
        shopNumber = 0
        HttpClient.post(Settings.GetShopList,params,object : MyJsonHttpResponseHandler<ReturnObjectInfo<ChooseShopListBean>?>(mContext){

            override fun onSuccess(t: ReturnObjectInfo<ChooseShopListBean>?) {
                if(t!=null) {
                    if(t.code==0) {
                        var list = t.response.list
                        // When this early return is taken, the count stays at 0 from the reset
                        // above, while the old rows and their flags remain on screen.
                        if(list!=null && list.size==0){
                            return
                        }

                        // Clearing the list that backs the adapter keeps the rows from being
                        // appended twice.
                        if(type.equals("1")){
                            shopListBean.clear()
                        }else{
                            newCommodityList.clear()
                        }


                        for(i in list!!.indices) {
                            var bean = ChooseShopBean()
                            bean.goods_id = list!![i].goods_id
                            bean.goods_name = list!![i].goods_name
                            bean.img = "https://goods-platform.example/" + list!![i].img
                            bean.sale_price = list!![i].sale_price
                            bean.bool = true
                            if(type.equals("1")){
                                shopListBean.add(bean)
                            }else{
                                newCommodityList.add(bean)
                            }
                            shopNumber++
                        }

                        val layoutManager = LinearLayoutManager(mContext)
                        layoutManager!!.setOrientation(LinearLayoutManager.VERTICAL)
                        chooseShopRecycler.setLayoutManager(layoutManager)
                        chooseShopRecycler!!.addItemDecoration(RclDividerItemDecoration(mContext))
                        chooseShopRecycler.setItemAnimator(DefaultItemAnimator())
                        adapter = if (type.equals("1")){
                            ChooseShopAdapter(R.layout.choose_shop_list_view, shopListBean)
                        }else{
                            ChooseShopAdapter(R.layout.choose_shop_list_view, newCommodityList)
                        }
                        if(type.equals("1")){
                            adapter.setOnItemClickListener(onItemClickListener)
                        }else{
                            adapter.setOnItemClickListener(onNewItemClickListener)
                        }
                        adapter!!.bindToRecyclerView(chooseShopRecycler)
                        // Refreshes the label and button text with the new count after the adapter
                        // has been rebound.
                        setTextNumber()
                    }
                }
            }

            override fun onFailure() {

            }

        })
    }

}
