/*
 * Fills the anchor room from the starting intent's extras, then starts the camera preview in
 * anchor_video_view through TXLivePusher. onDestroy stops that preview. Only the local preview is
 * started here.
 */
package com.renvefen.yidongycircle

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.renvefen.adapter.ShopListViewAdapter
import com.renvefen.bean.ChooseShopBean
import com.tencent.rtmp.TXLivePusher
import kotlinx.android.synthetic.main.activity_camera_anchor.*

/**
 * 主播直播间: the room CreateLiveRoomActivity handed over (title, cover, quality, the anchor and
 * the room's goods) over the camera picture.
 */
class TCCameraAnchorActivity : BaseActivity(), View.OnClickListener {

    private var mLivePusher: TXLivePusher? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseSetContentView(R.layout.activity_camera_anchor)
        setTitleText("${intent.getStringExtra("room_title")}")
        showRightText(false)
        initView()
    }

    private fun initView() {
        anchor_room_title.text = intent.getStringExtra("room_title")
        anchor_user_nick.text = "主播：${intent.getStringExtra("user_nick")}（ID ${intent.getStringExtra("user_id")}）"
        // Only the exact value ULTRA_CLEAR picks the first label; any other value, or a missing
        // extra, gives the second.
        anchor_quality.text = if (intent.getStringExtra("type") == "ULTRA_CLEAR") "超清" else "普清"
        val cover = intent.getStringExtra("cover_pic")
        // A missing or empty cover falls back to the bundled publish_background picture.
        if (TextUtils.isEmpty(cover)) {
            anchor_cover.setImageResource(R.drawable.publish_background)
        } else {
            Glide.with(this).load(cover).into(anchor_cover)
        }
        val headPic = intent.getStringExtra("user_headpic")
        // Without a head picture, the layout's own image stays.
        if (!TextUtils.isEmpty(headPic)) {
            Glide.with(this).load(headPic).into(anchor_user_head)
        }
        @Suppress("UNCHECKED_CAST")
        val goods = intent.getSerializableExtra("list") as ArrayList<ChooseShopBean>? ?: ArrayList()
        anchor_goods_number.text = "直播商品 ${goods.size} 件"
        anchor_goods_list.layoutManager = LinearLayoutManager(this)
        ShopListViewAdapter(R.layout.shop_list_view, goods).bindToRecyclerView(anchor_goods_list)

        // Created after the views are filled and kept in mLivePusher, so onDestroy stops the same
        // preview.
        mLivePusher = TXLivePusher(this)
        mLivePusher!!.startCameraPreview(anchor_video_view)
    }

    override fun onDestroy() {
        // The safe call does nothing if the pusher was never created.
        mLivePusher?.stopCameraPreview(true)
        super.onDestroy()
    }
}
