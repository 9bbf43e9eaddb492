/*
 * Robolectric tests of several screens that read the signed-in session: the message list, the
 * member list and member details, the three QR code screens, store information, Meituan top-up
 * records and a set of web screens. List tests wait with row() until the needed rows are laid out
 * before reading their texts. Code screens are checked by decoding the displayed bitmap with
 * ZXing, and web screens by the URL their WebView loads from the token and shop id stored in
 * SharedPrefeneceUtils.
 */
package com.renvefen.live

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.webkit.WebView
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.renvefen.utils.SharedPrefeneceUtils
import com.renvefen.yidongycircle.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class MissingScreensTest : LiveTest() {

    @Test
    fun messageListShowsEveryNotice() {
        signIn()
        val messages = launch(MessageListActivity::class.java)
        val list = messages.findViewById<RecyclerView>(R.id.messageRecycler)
        // Waiting for row 1 means at least two rows are laid out before their texts are collected.
        row(list, 1)
        assertTrue(texts(list).containsAll(listOf("元旦营业时间调整为10:00-22:00", "会员储值满500送50活动上线")))
    }

    @Test
    fun memberOfTheListOpensWithItsFields() {
        signIn()
        val members = launch(MemberListActivity::class.java)
        // Tapping the third row opens that member's details, with the member's id passed as the
        // member_id extra.
        row(members.findViewById(R.id.memberListRecycler), 2).performClick()
        val member = follow(MemberInformationActivity::class.java)
        assertEquals("503", member.intent.getStringExtra("member_id"))
        // The detail fields load asynchronously, so the test waits for the name before reading the
        // other four fields.
        waitUntil("member's fields") { text(member, R.id.infoName) == "赵女士" }
        assertEquals(listOf("赵赵", "13900000003", "50.00", "0"),
            listOf(R.id.infoNickName, R.id.infoPhone, R.id.infoBalance, R.id.infoIntegral).map { text(member, it) })
    }

    @Test
    fun eachCodeScreenShowsItsCodePicture() {
        signIn()
        // The signed-in staff member's id is expected inside the clerk code's payload.
        val staffId = SharedPrefeneceUtils.id
        for ((screen, code) in listOf(ReceiptQRCodeActivity::class.java to "pay?shop_id=1",
                MemberCodeActivity::class.java to "member?shop_id=1",
                ClerkCodeActivity::class.java to "pay?shop_id=1&staff_id=$staffId")) {
            val image = launch(screen).findViewById<ImageView>(R.id.codeImage)
            // Each code picture is drawn asynchronously; the test waits until the image view holds
            // a bitmap.
            waitUntil("${screen.simpleName}'s code") { image.drawable is BitmapDrawable }
            // The screen's name is the assertion message, so a failure names the screen whose
            // decoded payload differs.
            assertEquals(screen.simpleName, code, decode((image.drawable as BitmapDrawable).bitmap))
        }
    }

    @Test
    fun storeInformationShowsTheStoredShop() {
        signIn()
        val store = launch(StoreInformationActivity::class.java)
        // The stored shop has no location, so the address field shows its placeholder text.
        assertEquals(listOf("云圈咖啡(科技园店)", "13800000001", "未上传门店定位"),
            listOf(R.id.storeName, R.id.storePhone, R.id.storeAddress).map { text(store, it) })
    }

    @Test
    fun meiTuanTopUpsAreListed() {
        signIn()
        // The top-up records are listed natively, with each row giving the amount, time and
        // status.
        val list = launch(WebViewMeiTuanRechargeActivity::class.java).findViewById<RecyclerView>(R.id.recordRecycler)
        row(list, 1)
        assertTrue(texts(list).containsAll(listOf("￥500.00", "2026-12-12 15:05:00", "充值成功")))
    }

    @Test
    fun eachWebScreenAsksForItsPageWithTheToken() {
        // The token and shop id are set directly instead of signing in; every expected URL is
        // built from these two values.
        SharedPrefeneceUtils.token = "tk7"
        SharedPrefeneceUtils.shopId = "1"
        val me = "https://platform.example/web/app/me/"
        val member = "https://marketing-platform.example/web/app/member/"
        val pages = mapOf<Class<out Activity>, String>(
            PrivacyStatementActivity::class.java to "${me}privacy.html?token=tk7",
            CrossIndustryInvestmentActivity::class.java to "https://ydy-platform.example/web/app/home/one/index.html?token=tk7",
            BirthdayWishesActivity::class.java to "${member}birthday.html?token=tk7&shop_id=1",
            GroupMessageActivity::class.java to "${member}group_sms.html?token=tk7&shop_id=1",
            SmsLogActivity::class.java to "${member}sms_log.html?token=tk7&shop_id=1",
            CollectionSettingsActivity::class.java to "${me}collection_set.html?token=tk7",
            CateringSettingsActivity::class.java to "${me}catering_set.html?token=tk7",
            MemberTagManagementActivity::class.java to "${me}member_tag.html?token=tk7",
            ShoppingTagManagementActivity::class.java to "${me}goods_tag.html?token=tk7",
            DaDaDeliveryActivity::class.java to "${me}dada_set.html?token=tk7",
            WebViewMeiTuanDeliveryActivity::class.java to "${me}meituan_set.html?token=tk7",
            WeChatAccountActivity::class.java to "${me}wechat_account.html?token=tk7")
        // Every screen is launched on its own, and all of them use the same WebView id.
        for ((screen, url) in pages) {
            assertEquals(url, shadowOf(launch(screen).findViewById<WebView>(R.id.webPageView)).lastLoadedUrl)
        }
    }

    private fun decode(bitmap: Bitmap): String {
        // getPixels fills the array with ARGB ints row by row, using the bitmap width as the
        // stride.
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // ZXing converts the pixels to luminance and HybridBinarizer reduces them to black and
        // white. QRCodeReader throws if no code is found, which fails the test.
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    }
}
