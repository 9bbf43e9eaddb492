/*
 * Drives the collection screen under Robolectric against the stub server. An amount typed into
 * et_money sets the shown price, and the pay dialog's grid picks a pay type. The test then reads
 * the stub's order records back to check what was stored. QR payments open a popup that polls the
 * order: customerPays marks the order paid through the stub's HTTP endpoint, and tick lets one
 * poll run and its answer land. Background answers reach the UI only when the main looper is
 * idled, so quiet alternates short sleeps with idling. Tests that use the screen call open first,
 * which grants permissions and signs in.
 */
package com.renvefen.sweep

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.NumberPicker
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonObject
import com.renvefen.AppTest
import com.renvefen.yidongycircle.CouponActivity
import com.renvefen.yidongycircle.LoginActivity
import com.renvefen.yidongycircle.MainActivity
import com.renvefen.yidongycircle.PaymentSuccessfulActivity
import com.renvefen.yidongycircle.R
import com.renvefen.yidongycircle.SweepCodeCollectionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.net.URL
import java.time.Duration

class SweepCodeCollectionTest : AppTest() {

    @Test
    fun aWeChatQrOrderIsPaidByTheCustomerAndEndsOnTheSuccessScreen() {
        val sweep = open()
        type(sweep, R.id.et_money, "100")
        waitUntil("the price") { text(sweep, R.id.total_money) == "90.00" } // 满100减10
        val order = pay(sweep, 0) // 微信收款码
        val popup = popup(sweep)
        assertEquals("微信扫二维码向我付钱", text(popup.contentView, R.id.popTitle))
        assertEquals("￥90.00", text(popup.contentView, R.id.popMoney))

        // After one poll the order is still unpaid, so no screen has been started yet.
        tick() // a poll while the order waits
        assertNull(shadowOf(app()).peekNextStartedActivity())
        customerPays(order)
        val success = paidOnce()
        assertEquals("收款成功", text(success, R.id.textView2))
        assertEquals("￥100.00", text(success, R.id.tvOrderMoney))
        assertEquals("￥90.00", text(success, R.id.successfulMoney))
        // The discount shown is the order amount less the price: 100.00 − 90.00 = 10.00.
        assertEquals("￥10.00", text(success, R.id.discountedPrice))
        assertFalse(popup.isShowing)
        assertEquals("1", order.get("order_status").asString)
    }

    @Test
    fun closingTheQrPopupStopsPolling() {
        val sweep = open()
        type(sweep, R.id.et_money, "20")
        // 20 is below 100, so no reduction applies and the price stays 20.00.
        waitUntil("the price") { text(sweep, R.id.total_money) == "20.00" }
        val order = pay(sweep, 1) // 支付宝收款码
        val popup = popup(sweep)
        popup.contentView.findViewById<TextView>(R.id.popCancel).performClick()
        // The positive button confirms closing the order; the idle after it runs the dismissal.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick() // 关闭订单
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(popup.isShowing)
        // Paying after the popup closed, then letting two poll periods pass, starts no screen,
        // which shows that polling has stopped.
        customerPays(order)
        tick()
        tick()
        assertNull(shadowOf(app()).peekNextStartedActivity())
    }

    @Test
    fun aMemberFoundByPhoneAndAChosenCouponLowerThePrice() {
        val sweep = open()
        type(sweep, R.id.et_money, "60")
        waitUntil("the price") { text(sweep, R.id.total_money) == "60.00" }
        // Lets the price answer arrive before the phone lookup starts.
        quiet()
        type(sweep, R.id.phone, "13900000001")
        // 60 × 0.9 = 54.00, and the member's saving shown below is 60 − 54 = 6.00.
        waitUntil("the member's price") { text(sweep, R.id.total_money) == "54.00" } // card discount 0.9
        waitUntil("the coupons") { text(sweep, R.id.tv_coupon) == "可用优惠券2张" }
        assertEquals("优惠￥6.00", text(sweep, R.id.tv_member_money))
        assertEquals("可用余额200.00", text(sweep, R.id.cardMoney))

        click(sweep, R.id.coupon_btn)
        val request = nextStarted()
        // The coupon screen gets the price in cents: 54.00 becomes 5400.
        assertEquals(5400, request.getIntExtra("total", 0))
        val coupons = Robolectric.buildActivity(CouponActivity::class.java, request).setup().get()
        val list = coupons.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("the coupon list") { list.childCount == 2 }
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { text(it, R.id.couponName) == "满50减10" }.performClick()
        // The coupon screen was built apart from the sweep screen, so its result is handed back by
        // hand through receiveResult.
        shadowOf(sweep).receiveResult(request, shadowOf(coupons).resultCode, shadowOf(coupons).resultIntent)
        // The chosen coupon takes 10 off the member's price: 54.00 − 10.00 = 44.00.
        waitUntil("the price with the coupon") { text(sweep, R.id.total_money) == "44.00" }
        assertEquals("已抵扣￥10.00", text(sweep, R.id.tv_coupon))
    }

    @Test
    fun cashForThePickedGuideIsConfirmedAndSettledAtOnce() {
        val sweep = open()
        type(sweep, R.id.et_money, "19.99")
        waitUntil("the price") { text(sweep, R.id.total_money) == "19.99" }
        click(sweep, R.id.chooseClerk)
        var wheel: NumberPicker? = null
        // Searches the newest dialog's views for the picker wheel; the picker may not be there
        // yet, so the search repeats until it is.
        waitUntil("the guide picker") { wheel = ShadowDialog.getLatestDialog()?.window?.decorView?.let { find(it, NumberPicker::class.java) }; wheel != null }
        assertEquals(listOf("李导购", "张导购"), wheel!!.displayedValues.toList())
        // Index 1 selects the second entry, 张导购.
        wheel!!.value = 1
        find(ShadowDialog.getLatestDialog().window!!.decorView, TextView::class.java) { it.text == "确定" }!!.performClick()
        assertEquals("张导购", text(sweep, R.id.memberName))

        click(sweep, R.id.accounts_btn)
        // Item 6 of the pay-type grid is passed with the same id, 6.
        ShadowDialog.getLatestDialog().findViewById<GridView>(R.id.gridview_paytype).performItemClick(null, 6, 6) // 现金收款
        val confirm = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("确认已收到现金19.99元？", shadowOf(confirm).message.toString())
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val success = follow(PaymentSuccessfulActivity::class.java)
        assertEquals("￥19.99", text(success, R.id.successfulMoney))
        val order = server.records("orders").last().asJsonObject
        assertEquals("5", order.get("pay_type").asString)
        assertEquals("1", order.get("order_status").asString)
        assertEquals("3", order.get("staff_id").asString)
    }

    @Test
    fun anEmptyAmountIsRefusedBeforeThePayDialog() {
        val sweep = open()
        val before = ShadowDialog.getLatestDialog()
        type(sweep, R.id.et_money, ".")   // not a number: the field keeps its empty text
        click(sweep, R.id.accounts_btn)
        assertEquals("金额不能为空", toast())
        // "0." parses as zero, which fails a different check from the empty field.
        type(sweep, R.id.et_money, "0.")
        click(sweep, R.id.accounts_btn)
        assertEquals("请输入正确金额", toast())
        // The same latest dialog shows that neither refusal opened the pay dialog.
        assertSame(before, ShadowDialog.getLatestDialog())
    }

    @Test
    fun theSuccessScreenTakesMissingValuesAndItsTitleBackCloses() {
        val intent = Intent(app(), PaymentSuccessfulActivity::class.java)
            .putExtra("pay_money", "1500").putExtra("total_amount", "1500").putExtra("type", "wechat")
            .putExtra("flag", "2").putExtra("orderNotes", "1")
        val success = launch(PaymentSuccessfulActivity::class.java, intent)
        // The intent carries no discount, and the screen shows ￥0.00 for it.
        assertEquals("￥0.00", text(success, R.id.discountedPrice))
        click(success, R.id.btn_back_layout)
        assertTrue(success.isFinishing)
    }

    /** Signs in (without opening the home screen) and opens the collection screen. */
    private fun open(): SweepCodeCollectionActivity {
        // Granting these first keeps the permission request from interrupting the flow.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val login = launch(LoginActivity::class.java)
        type(login, R.id.userName, "13800000001")
        type(login, R.id.password, "123456")
        click(login, R.id.login)
        // nextStarted takes the started home screen's intent without launching it.
        assertEquals(MainActivity::class.java.name, nextStarted().component?.className)
        return launch(SweepCodeCollectionActivity::class.java)
    }

    /** Taps 收款 and the pay type at position; gives the order the stub made. */
    private fun pay(sweep: SweepCodeCollectionActivity, position: Int): JsonObject {
        // Counting first lets the wait below tell a new order from records already held.
        val seeds = server.records("orders").size()
        click(sweep, R.id.accounts_btn)
        ShadowDialog.getLatestDialog().findViewById<GridView>(R.id.gridview_paytype)
            .performItemClick(null, position, position.toLong())
        waitUntil("the order") { server.records("orders").size() > seeds }
        return server.records("orders").last().asJsonObject
    }

    /** The QR popup, once the order's answer has opened it. */
    private fun popup(sweep: SweepCodeCollectionActivity): PopupWindow {
        var popup: PopupWindow? = null
        waitUntil("the QR popup") {
            // Reading this lateinit property before the screen has set it throws
            // UninitializedPropertyAccessException, which counts here as no popup yet.
            popup = try { sweep.popWindowCode } catch (e: UninitializedPropertyAccessException) { null }
            popup?.isShowing == true
        }
        return popup!!
    }

    private fun customerPays(order: JsonObject) {
        // A plain GET to the stub on its port; readText makes the request finish before the test
        // goes on.
        URL("http://127.0.0.1:${server.port()}/stub/pay?my_order_id=" + order.get("my_order_id").asString).readText()
    }

    /** One poll period, and the poll's answer. */
    private fun tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        quiet()
    }

    /** Lets the answers to requests already sent arrive. */
    private fun quiet() {
        // 30 rounds of a 10 ms sleep followed by an idle give answers from other threads about 300
        // ms to be posted and run on the main looper.
        repeat(30) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** The first view of class cls under view that passes test. */
    private fun <T : View> find(view: View, cls: Class<T>, test: (T) -> Boolean = { true }): T? {
        // Depth-first: the view itself is tested before its children, and the first match found is
        // returned.
        if (cls.isInstance(view) && test(cls.cast(view)!!)) return cls.cast(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), cls, test)?.let { return it }
        return null
    }

    private fun app() = ApplicationProvider.getApplicationContext<Application>()

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()
}
