/*
 * Robolectric tests for the screens that show web pages and for the store settings rows. Each web
 * test checks the exact URL the screen's WebView loads: it carries the token from signIn and, for
 * most screens, an is_show_list JSON array that shows() builds from the signed-in staff member's
 * privilege codes. Other tests drive the screen through its WebViewClient, WebChromeClient and
 * JavaScript bridge and check the title bar, the progress bar, back navigation and the sign-out
 * dialog. The stub server's privilege data must be changed before signIn, and the
 * SharedPrefeneceUtils flags before the click that reads them.
 */
package com.renvefen.account

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonArray
import com.renvefen.AppTest
import com.renvefen.utils.SharedPrefeneceUtils
import com.renvefen.yidongycircle.DaDaRechargeActivity
import com.renvefen.yidongycircle.EventManagementActivity
import com.renvefen.yidongycircle.LoginActivity
import com.renvefen.yidongycircle.MerchandiseManagementActivity
import com.renvefen.yidongycircle.OrderManagementActivity
import com.renvefen.yidongycircle.PrecisionMarketingActivity
import com.renvefen.yidongycircle.R
import com.renvefen.yidongycircle.StaffCenterActivity
import com.renvefen.yidongycircle.StaffManagementActivity
import com.renvefen.yidongycircle.MemberListActivity
import com.renvefen.yidongycircle.StoreSettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class WebScreensTest : AppTest() {
    /**
     * The Robolectric shadow does not render pages. It records lastLoadedUrl, the installed
     * clients, goBack calls and registered JavaScript interfaces, which is what these tests read.
     */
    private fun web(activity: Activity, id: Int) = shadowOf(activity.findViewById<WebView>(id))

    private fun title(activity: Activity) = activity.findViewById<TextView>(R.id.tv_title).text.toString()

    /**
     * Builds the exact string the screens append. Each pair becomes an object with is_show as a
     * quoted string, so shows("coupon" to 1) gives [{"html_name":"coupon","is_show":"1"}]; because
     * the URLs are compared as whole strings, the order of the pairs matters.
     */
    private fun shows(vararg pages: Pair<String, Int>) =
        pages.joinToString(",", "[", "]") { """{"html_name":"${it.first}","is_show":"${it.second}"}""" }

    @Test
    fun eachScreenLoadsItsPageWithTheTokenAndThePrivileges() {
        // 李导购 also holds 优惠券管理, 商品规格管理, 收款订单, 推送记录, 招财猫 and 点赞排行榜.
        val rights: JsonArray = server.find("staff", "id", "2").getAsJsonArray("privileges")
        // These codes are appended before signIn. The six is_show values of 1 asserted below,
        // across five screens, line up with these six codes; every other page stays 0.
        listOf("10005", "10013", "10014", "10022", "10043", "10030").forEach { rights.add(it) }
        // The token returned by signIn must appear unchanged in every URL below.
        val t = signIn("13800000002", "654321")
        // The orderNum extra of 5 is expected back as count=5 in the order screen's URL.
        val order = Intent(ApplicationProvider.getApplicationContext(), OrderManagementActivity::class.java)
            .putExtra("flag", "2").putExtra("orderNum", "5")

        // Each assertion launches its screen fresh and compares the WebView's last loaded URL in
        // full, including the query order: token first, then any shop_id and count, then
        // is_show_list.
        assertEquals("https://ydy-platform.example/web/app/home/two/index.html?token=$t&is_show_list=" +
                shows("coupon" to 1, "discount" to 0, "full" to 0, "stored" to 0, "activity" to 0),
            web(launch(EventManagementActivity::class.java), R.id.eventManagementWebView).lastLoadedUrl)
        assertEquals("https://platform.example/web/app/home/three/index.html?token=$t&is_show_list=" +
                shows("goods" to 0, "sort" to 0, "specs" to 1),
            web(launch(MerchandiseManagementActivity::class.java), R.id.merchandiseManagementWebView).lastLoadedUrl)
        assertEquals("https://orders.example/web/app/home/five/index.html?token=$t&shop_id=1&count=5&is_show_list=" +
                shows("receipt" to 1, "goods" to 0, "sale" to 0, "write" to 0, "verification" to 0, "shop_verification" to 0),
            web(launch(OrderManagementActivity::class.java, order), R.id.orderManagementWebView).lastLoadedUrl)
        assertEquals("https://marketing-platform.example/web/app/home/four/index.html?token=$t&shop_id=1&is_show_list=" +
                shows("account" to 0, "short" to 0, "account_short" to 0, "robot" to 0, "record" to 1, "coupon_push" to 1, "activity_one" to 0),
            web(launch(PrecisionMarketingActivity::class.java), R.id.precisionMarketingWebView).lastLoadedUrl)
        assertEquals("https://platform.example/web/app/me/admin.html?token=$t&is_show_list=" +
                shows("ranking" to 1, "score" to 0, "countfans" to 0),
            web(launch(StaffCenterActivity::class.java), R.id.staffCenterWebView).lastLoadedUrl)
        // The recharge screen gets only the token, with no privilege list.
        assertEquals("https://platform.example/web/app/me/recharge.html?token=$t",
            web(launch(DaDaRechargeActivity::class.java), R.id.daDaRechargeWebView).lastLoadedUrl)
    }

    @Test
    fun backInASubPageReturnsToTheIndexAndOnTheIndexCloses() {
        val events = launch(EventManagementActivity::class.java)
        val view = events.findViewById<WebView>(R.id.eventManagementWebView)
        val page = web(events, R.id.eventManagementWebView)
        val coupon = "https://ydy-platform.example/web/app/home/two/coupon.html?token=t"
        // Returning true means the screen handles the navigation itself: it loads the sub-page
        // into the same WebView and changes the title bar to that page's name.
        assertTrue(page.webViewClient.shouldOverrideUrlLoading(view, coupon))
        assertEquals(coupon, page.lastLoadedUrl)
        assertEquals("优惠券管理", title(events))
        // The chrome client copies progress into the progress bar, so 40 shows as 40; at 100 the
        // bar is hidden with GONE.
        page.webChromeClient.onProgressChanged(view, 40)
        assertEquals(40, events.findViewById<ProgressBar>(R.id.progressBar1).progress)
        page.webChromeClient.onProgressChanged(view, 100)
        assertEquals(View.GONE, events.findViewById<ProgressBar>(R.id.progressBar1).visibility)

        page.setCanGoBack(true)   // the WebView still reports the sub-page until the index has loaded
        // While the WebView reports history, back calls goBack exactly once, restores the index
        // title and leaves the activity running.
        click(events, R.id.btn_back_layout)
        assertEquals(1, page.goBackInvocations)
        assertEquals("活动管理", title(events))
        assertFalse(events.isFinishing)
        // With no history left, the same back button finishes the activity.
        page.setCanGoBack(false)
        click(events, R.id.btn_back_layout)
        assertTrue(events.isFinishing)
    }

    @Test
    fun recordPageOffersAFilterThatAsksThePage() {
        val marketing = launch(PrecisionMarketingActivity::class.java)
        val view = marketing.findViewById<WebView>(R.id.precisionMarketingWebView)
        val page = web(marketing, R.id.precisionMarketingWebView)
        // Opening the record sub-page makes the right-hand title button visible with a filter
        // label.
        page.webViewClient.shouldOverrideUrlLoading(view, "https://marketing-platform.example/web/app/home/four/record.html?token=t")
        val filter = marketing.findViewById<TextView>(R.id.tv_right)
        assertEquals("推送记录" to "筛选", title(marketing) to filter.text.toString())
        assertEquals(View.VISIBLE, filter.visibility)
        // Tapping it forwards the tap to the page by loading a javascript: URL that calls
        // app.screenBtn().
        click(marketing, R.id.tv_right)
        assertEquals("javascript:app.screenBtn()", page.lastLoadedUrl)
    }

    @Test
    fun pageSignOutFromTheBridgeThreadShowsTheDialogAndReturnsToLogin() {
        val center = launch(StaffCenterActivity::class.java)
        // The bridge is the object registered under the name app, which is the name pages call it
        // by.
        val bridge = web(center, R.id.staffCenterWebView).getJavascriptInterface("app")
        val failure = arrayOfNulls<Throwable>(1)
        // The bridge method is invoked by reflection on a separate thread, as a page would call
        // it. Any throwable is kept in failure so that the test, after join, can assert that the
        // call from outside the main thread did not throw.
        Thread {
            try { bridge.javaClass.getMethod("signOut", String::class.java).invoke(bridge, "退出登录") }
            catch (e: Throwable) { failure[0] = e }
        }.apply { start(); join() }
        assertEquals(null, failure[0])
        // The dialog appears only after the call has been handed back to the UI, so the test polls
        // for it.
        waitUntil("the dialog") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("该账号已在其他设备登录，请重新登录！", shadowOf(dialog).message)
        // Confirming starts LoginActivity with FLAG_ACTIVITY_CLEAR_TASK, so the existing task is
        // cleared rather than kept behind the login screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val login = nextStarted()
        assertEquals(LoginActivity::class.java.name, login.component?.className)
        assertTrue(login.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    fun storeSettingRowsOpenTheirScreenOrSayNoPermission() {
        signIn("13800000002", "654321")
        val settings = launch(StoreSettingActivity::class.java)
        click(settings, R.id.staffManagementBtn)
        // Staff 2 has no staff-management flag yet, so the row shows only the no-permission toast
        // and starts nothing.
        assertEquals("暂无权限", toast())
        // The flag is read at click time: after it is set, the same screen instance opens
        // StaffManagementActivity.
        SharedPrefeneceUtils.staffManagement = true
        click(settings, R.id.staffManagementBtn)
        assertEquals(StaffManagementActivity::class.java.name, nextStarted().component?.className)
        SharedPrefeneceUtils.memberManagement = true
        click(settings, R.id.memberManagementBtn)
        assertEquals(MemberListActivity::class.java.name, nextStarted().component?.className)
        // The recharge row needs no flag and opens DaDaRechargeActivity directly.
        click(settings, R.id.dadaRechargeBtn)
        assertEquals(DaDaRechargeActivity::class.java.name, nextStarted().component?.className)
        click(settings, R.id.btn_back_layout)
        assertTrue(settings.isFinishing)
    }
}
