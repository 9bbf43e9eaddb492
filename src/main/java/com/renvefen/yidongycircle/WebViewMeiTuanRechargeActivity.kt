/*
 * Lists the shop's delivery top-up records. getRecord posts the stored token to
 * GetMeiTuanRechargeRecord and binds an inline adapter that shows each record's amount, creation
 * time and status. An empty or missing list shows the empty view.
 */
package com.renvefen.yidongycircle

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.loopj.android.http.RequestParams
import com.renvefen.bean.MeiTuanRechargeRecordBean
import com.renvefen.bean.ReturnListInfo
import com.renvefen.common.Settings
import com.renvefen.https.HttpClient
import com.renvefen.https.MyJsonHttpResponseHandler
import com.renvefen.utils.SharedPrefeneceUtils
import com.renvefen.utils.ToastUtil
import com.renvefen.views.RclDividerItemDecoration

import kotlinx.android.synthetic.main.activity_mei_tuan_recharge_record.*

/**
 * 美团同城配送充值记录: the shop's MeiTuan top-ups (GetMeiTuanRechargeRecord); MeiTuanActivity
 * makes them.
 */
class WebViewMeiTuanRechargeActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseSetContentView(R.layout.activity_mei_tuan_recharge_record)
        setTitleText("美团充值记录")
        showRightText(false)
        // The recycler is set up once; each answer only binds a new adapter.
        recordRecycler.layoutManager = LinearLayoutManager(this)
        recordRecycler.addItemDecoration(RclDividerItemDecoration(this))
        getRecord()
    }

    private fun getRecord() {
        val params = RequestParams()
        params.put("token", SharedPrefeneceUtils.token)
        HttpClient.post(Settings.GetMeiTuanRechargeRecord, params, object : MyJsonHttpResponseHandler<ReturnListInfo<MeiTuanRechargeRecordBean>>(this) {
            override fun onSuccess(result: ReturnListInfo<MeiTuanRechargeRecordBean>?) {
                // A null result is ignored with no message.
                if (result == null) return
                if (result.code != 0) {
                    ToastUtil.showShort(this@WebViewMeiTuanRechargeActivity, result.message)
                    return
                }
                // A null response becomes an empty list, so the empty view shows.
                val records = result.response ?: listOf()
                recordEmpty.visibility = if (records.isEmpty()) View.VISIBLE else View.GONE
                object : BaseQuickAdapter<MeiTuanRechargeRecordBean, BaseViewHolder>(R.layout.mei_tuan_record_view, records) {
                    override fun convert(helper: BaseViewHolder, item: MeiTuanRechargeRecordBean) {
                        // The amount is shown as the server sends it after the currency sign, with
                        // no conversion: money "20" shows as ￥20.
                        helper.setText(R.id.recordMoney, "￥" + item.money)
                        helper.setText(R.id.recordTime, item.create_time)
                        // Only status "1" counts as a completed top-up; any other value, null
                        // included, shows the pending text.
                        helper.setText(R.id.recordStatus, if (item.status == "1") "充值成功" else "待支付")
                    }
                }.bindToRecyclerView(recordRecycler)
            }

            override fun onFailure() {
                // On failure only a toast appears; the list keeps its current state.
                ToastUtil.showShort(this@WebViewMeiTuanRechargeActivity, "当前网络较慢，请检查网路连接")
            }
        })
    }
}
