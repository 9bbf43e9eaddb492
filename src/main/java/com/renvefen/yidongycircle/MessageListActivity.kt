/*
 * Lists notices. getNoticeList posts the stored token to GetNoticeList and takes the list inside
 * the answer's response object. It binds an inline adapter that writes each notice's title into
 * its row. An empty or missing list shows the empty view instead.
 */
package com.renvefen.yidongycircle

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.loopj.android.http.RequestParams
import com.renvefen.bean.AnnouncementInfoBean
import com.renvefen.bean.ReturnObjectInfo
import com.renvefen.bean.TitleBean
import com.renvefen.common.Settings
import com.renvefen.https.HttpClient
import com.renvefen.https.MyJsonHttpResponseHandler
import com.renvefen.utils.SharedPrefeneceUtils
import com.renvefen.utils.ToastUtil
import com.renvefen.views.RclDividerItemDecoration

import kotlinx.android.synthetic.main.activity_message_list.*

/**
 * 消息: every notice of GetNoticeList, each in full (the home page only scrolls their titles by).
 */
class MessageListActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseSetContentView(R.layout.activity_message_list)
        setTitleText("消息")
        showRightText(false)
        messageRecycler.layoutManager = LinearLayoutManager(this)
        messageRecycler.addItemDecoration(RclDividerItemDecoration(this))
        getNoticeList()
    }

    private fun getNoticeList() {
        val params = RequestParams()
        params.put("token", SharedPrefeneceUtils.token)
        HttpClient.post(Settings.GetNoticeList, params, object : MyJsonHttpResponseHandler<ReturnObjectInfo<AnnouncementInfoBean>>(this) {
            override fun onSuccess(result: ReturnObjectInfo<AnnouncementInfoBean>?) {
                // A null result leaves the list as it was, with no message.
                if (result == null) return
                if (result.code != 0) {
                    ToastUtil.showShort(this@MessageListActivity, result.message)
                    return
                }
                // A null response, or a null list inside it, both become an empty list.
                val notices = result.response?.list ?: listOf()
                messageEmpty.visibility = if (notices.isEmpty()) View.VISIBLE else View.GONE
                object : BaseQuickAdapter<TitleBean, BaseViewHolder>(R.layout.message_list_view, notices) {
                    /**
                     * item may be null here; that row then gets an empty title instead of failing.
                     */
                    override fun convert(helper: BaseViewHolder, item: TitleBean?) {
                        helper.setText(R.id.noticeTitle, item?.title ?: "")
                    }
                }.bindToRecyclerView(messageRecycler)
            }

            override fun onFailure() {
                // On failure only a toast appears; the list and the empty view keep their current
                // state.
                ToastUtil.showShort(this@MessageListActivity, "当前网络较慢，请检查网路连接")
            }
        })
    }
}
