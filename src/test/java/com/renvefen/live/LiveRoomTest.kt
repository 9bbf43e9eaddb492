/*
 * Robolectric tests of the live-room creation screen: choosing and saving goods, picking and
 * uploading a cover through the picker and crop steps, refusing bad titles, and publishing to
 * TCCameraAnchorActivity. LiveTest's setup makes every Glide network load fail and clears the
 * stored cover, so each test starts with no cover and no picture downloads. Tests that need saved
 * goods sign in first, and goods records are read from, or placed into, the stub server's
 * live_goods records.
 */
package com.renvefen.live

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.renvefen.bean.ChooseShopBean
import com.renvefen.widget.TCUserMgr
import com.renvefen.yidongycircle.ChooseShopActivity
import com.renvefen.yidongycircle.CreateLiveRoomActivity
import com.renvefen.yidongycircle.R
import com.renvefen.yidongycircle.TCCameraAnchorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.awt.image.BufferedImage
import java.io.File
import java.util.Base64
import javax.imageio.ImageIO

class LiveRoomTest : LiveTest() {

    @Test
    fun twoChosenGoodsAreSavedForTheRoom() {
        signIn()
        // The activity controller is kept instead of only the activity so that the test can pause
        // and resume the screen later.
        val room = Robolectric.buildActivity(CreateLiveRoomActivity::class.java).setup()
        waitUntil("saved goods") { text(room.get(), R.id.choose_commodity) == "已选择0件商品" }
        click(room.get(), R.id.choose_commodity_layout)
        val choose = follow(ChooseShopActivity::class.java)
        val list = choose.findViewById<RecyclerView>(R.id.chooseShopRecycler)
        // The first row must be goods 301; tapping rows 0 and 2 selects 301 and 303 and skips the
        // middle row.
        assertEquals("301", row(list, 0).findViewById<TextView>(R.id.good_id).text.toString())
        row(list, 0).performClick()
        row(list, 2).performClick()
        assertEquals("已选择2件商品", text(choose, R.id.shopNumberText))
        click(choose, R.id.shopBtn)
        waitUntil("save") { choose.isFinishing }
        // Saving writes the chosen goods to the server in row order.
        assertEquals(listOf("301", "303"), server.records("live_goods").map { it.asJsonObject["goods_id"].asString })

        // After a pause and resume the room screen shows the saved count of two.
        room.pause().resume()
        waitUntil("room's goods") { text(room.get(), R.id.choose_commodity) == "已选择2件商品" }
    }

    @Test
    fun pickedCoverIsUploadedAndShown() {
        val room = launch(CreateLiveRoomActivity::class.java)
        val cover = room.findViewById<ImageView>(R.id.anchor_btn_cover)
        val placeholder = cover.drawable
        click(room, R.id.anchor_btn_cover)
        // The pic_lib option of the cover dialog starts an ACTION_GET_CONTENT request for a
        // result.
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.pic_lib).performClick()
        val pick = shadowOf(room).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val picture = File(Environment.getExternalStorageDirectory(), "picked.png")
        // Writes a real 30 by 22 PNG so that the file the screen reads back decodes as an image.
        ImageIO.write(BufferedImage(30, 22, BufferedImage.TYPE_INT_RGB), "png", picture)
        answerWithPicture(room, pick.intent, picture)

        // The crop app gets the picture through the FileProvider and writes the cropped one where
        // EXTRA_OUTPUT points.
        val crop = shadowOf(room).nextStartedActivityForResult
        // The crop request points at the picked file through a FileProvider content URI under
        // external/DCIM.
        assertEquals("content://com.renvefen.yidongycircle.fileprovider/external/DCIM/picked.png", crop.intent.data.toString())
        answerWithPicture(room, crop.intent, picture)

        waitUntil("upload") { toast() == "上传封面成功" }
        // The stored cover is a data URI, image/png plus the Base64 of the file's bytes, which is
        // what TCUserMgr must hold after the upload.
        val stored = "data:image/png;base64," + Base64.getEncoder().encodeToString(picture.readBytes())
        assertEquals(stored, TCUserMgr.getInstance().coverPic)
        // Done once the placeholder has been replaced by a different BitmapDrawable.
        waitUntil("cover shown") { cover.drawable is BitmapDrawable && cover.drawable !== placeholder }
    }

    @Test
    fun publishingIsRefusedForAnEmptyOrLongTitle() {
        val room = launch(CreateLiveRoomActivity::class.java)
        // A title of only spaces counts as empty.
        type(room, R.id.anchor_tv_title, "   ")
        click(room, R.id.anchor_btn_publish)
        assertEquals("请输入非空直播标题", toast())
        // A Chinese character counts 2 towards the limit of 30.
        type(room, R.id.anchor_tv_title, "一二三四五六七八九十一二三四五六")
        // The sixteen characters count 32, which is over the limit of 30, so the length toast is
        // shown.
        click(room, R.id.anchor_btn_publish)
        assertEquals("直播标题过长 ,最大长度为15", toast())
        // Neither refused attempt starts another screen.
        assertNull(shadowOf(room).nextStartedActivity)
    }

    @Test
    fun publishHandsTheAnchorScreenTheRoom() {
        signIn()
        // One saved goods record is added to the server before launch, so the screen shows a count
        // of one.
        val saved = JsonObject()
        saved.addProperty("shop_id", "1")
        saved.addProperty("goods_id", "302")
        saved.addProperty("goods_name", "美式咖啡")
        saved.addProperty("sale_price", "22.00")
        server.records("live_goods").add(saved)
        // A cover is set in advance, so the anchor intent is expected to carry it unchanged.
        TCUserMgr.getInstance().setCoverPic("data:image/png;base64,AAAA", null)
        val room = launch(CreateLiveRoomActivity::class.java)
        waitUntil("saved goods") { text(room, R.id.choose_commodity) == "已选择1件商品" }
        type(room, R.id.anchor_tv_title, "周末新品")
        // The ultra-clear option is passed to the anchor screen as the type extra ULTRA_CLEAR.
        click(room, R.id.anchor_rb_record_ultra_clear)
        click(room, R.id.anchor_btn_publish)

        val anchor = follow(TCCameraAnchorActivity::class.java)
        assertEquals("ULTRA_CLEAR", anchor.intent.getStringExtra("type"))
        assertEquals("周末新品", anchor.intent.getStringExtra("room_title"))
        assertEquals("data:image/png;base64,AAAA", anchor.intent.getStringExtra("cover_pic"))
        @Suppress("UNCHECKED_CAST")
        val goods = anchor.intent.getSerializableExtra("list") as ArrayList<ChooseShopBean>
        assertEquals(listOf("302"), goods.map { it.goods_id })
        // Publishing finishes the create screen once the anchor screen has started.
        assertTrue(room.isFinishing)
        // The anchor screen shows the title, the quality label, the goods name and the camera
        // preview status.
        waitUntil("the room on the anchor screen") {
            texts(anchor.window.decorView).containsAll(listOf("周末新品", "超清", "美式咖啡", "摄像头预览中"))
        }
    }
}
