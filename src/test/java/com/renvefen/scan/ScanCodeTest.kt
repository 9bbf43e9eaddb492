/*
 * Exercises the scan screen under Robolectric against the stub server. scan launches
 * ScanCodeActivity with the given extras and hands one code to its camera, and the test then reads
 * the stub's stored orders and coupons back to check what the screen sent. A pay code creates an
 * order, and the test follows its status. A coupon code goes through write-off, and writeOff
 * returns the outcome shown in the alert dialog. The stub's records last through a test, so a
 * second write-off of the same code meets the first one.
 */
package com.renvefen.scan

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonObject
import com.google.zxing.BarcodeFormat
import com.renvefen.AppTest
import com.renvefen.yidongycircle.R
import com.renvefen.yidongycircle.ScanCodeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

class ScanCodeTest : AppTest() {

    @Test
    fun aKnownPayCodeInTheFrameEndsOnTheSuccessScreenWithTheStubsAmounts() {
        login()
        // This code's order comes back with status 1 and reaches the success screen, while the
        // code ending in 0000 in the next test leaves its order at 0.
        val order = newOrder(scan(BarcodeFormat.CODE_128, "134567890123456789", payExtras()))
        val success = paidOnce()
        assertEquals("1", order.get("order_status").asString)
        assertEquals(order.get("my_order_id").asString, text(success, R.id.discountMoney))
        assertEquals("￥" + order.get("total_amount").asString, text(success, R.id.tvOrderMoney))
        assertEquals("￥" + order.get("pay_money").asString, text(success, R.id.successfulMoney))
    }

    @Test
    fun backOnAnUnpaidOrderRevokesItInTheStub() {
        login()
        val scan = scan(BarcodeFormat.CODE_128, "134567890123450000", payExtras())
        val order = newOrder(scan)
        assertEquals("0", order.get("order_status").asString)
        // Back on an order still at status 0 revokes it: the stub then holds it at 3, and the
        // screen finishes.
        click(scan, R.id.rl_back)
        waitUntil("the revoke") { scan.isFinishing }
        assertEquals("3", order.get("order_status").asString)
        assertEquals("撤销订单成功", toast())
    }

    @Test
    fun aCouponCodeIsWrittenOffOnceAndTheSecondTimeTheStubsErrorShows() {
        login()
        assertEquals("核销成功！", writeOff("880001"))
        assertEquals("1", server.find("coupons", "offset_number", "880001").get("status").asString)
        assertEquals("该优惠券已核销", writeOff("880001"))
    }

    private fun payExtras() = mapOf("flag" to "1", "money" to "3000", "payType" to "", "orderType" to "2",
        "membershipCardId" to "00000000", "coupon" to "00000000", "orderNotes" to "1")

    /** The scan screen opens, its preview surface appears and the camera shows code in one frame. */
    private fun scan(format: BarcodeFormat, code: String, extras: Map<String, String>): ScanCodeActivity {
        val intent = Intent(ApplicationProvider.getApplicationContext(), ScanCodeActivity::class.java)
        extras.forEach { (key, value) -> intent.putExtra(key, value) }
        val scan = launch(ScanCodeActivity::class.java, intent)
        showToCamera(scan, format, code)
        return scan
    }

    /** The order the scan made in the stub, once the screen has the answer. */
    private fun newOrder(scan: ScanCodeActivity): JsonObject {
        // getMyDialog() is null before the scan's request starts, and null?.isShowing == false is
        // false, so this waits until a dialog exists and has then closed, which marks the answer's
        // arrival.
        waitUntil("the order") { scan.getMyDialog()?.isShowing == false }
        // The newest record is taken as the scan's order.
        return server.records("orders").last().asJsonObject
    }

    /**
     * Moves the main looper's clock one second on and runs the tasks that fall due, so work posted
     * with a delay of up to a second runs.
     */
    private fun tick() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** Scans a coupon code for write-off and answers the dialog; gives the dialog's message. */
    private fun writeOff(code: String): String {
        val scan = scan(BarcodeFormat.QR_CODE, code, mapOf("flag" to "2", "offset_number" to "1"))
        waitUntil("the scan") { scan.getMyDialog() != null }
        tick() // the write-off goes a second after the scan
        var dialog: AlertDialog? = null
        waitUntil("the answer") {
            // ProgressDialog extends AlertDialog, so the latest alert dialog may be the spinner;
            // only a showing dialog of another kind counts as the answer.
            dialog = ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it !is ProgressDialog && it.isShowing }
            dialog != null
        }
        val message = shadowOf(dialog).message.toString()
        dialog!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("the screen to close") { scan.isFinishing }
        return message
    }

    private fun text(activity: android.app.Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()
}
