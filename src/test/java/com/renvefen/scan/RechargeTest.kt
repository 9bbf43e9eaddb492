/*
 * Tests the member card top-up, the member picker, the MeiTuan top-up and the SMS package order
 * against the stub server. A card top-up creates an order in the stub, which the test then marks
 * paid through the stub's own pay endpoint. MeiTuan and SMS orders go to the WeChat SDK, which
 * here answers with a signature-check failure. The test reads that line and the SDK's other log
 * lines to know a request was made.
 */
package com.renvefen.scan

import android.app.Activity
import android.view.View
import android.widget.GridView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvefen.AppTest
import com.renvefen.yidongycircle.CardRechargeActivity
import com.renvefen.yidongycircle.ChooseMemberListActivity
import com.renvefen.yidongycircle.MeiTuanActivity
import com.renvefen.yidongycircle.MessageRechargeActivity
import com.renvefen.yidongycircle.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.net.URL

class RechargeTest : AppTest() {

    @Test
    fun aCardTopUpOfAPickedMemberEndsPaidWithTheBalanceRaisedInTheStub() {
        login()
        val recharge = launch(CardRechargeActivity::class.java)
        click(recharge, R.id.phones)
        // The phone field starts the member picker for a result; nextStarted gives that intent.
        val pick = nextStarted()
        // The picker is built from that intent, and its result is later passed back to the top-up
        // screen with receiveResult.
        val choose = Robolectric.buildActivity(ChooseMemberListActivity::class.java, pick).setup().get()
        val list = choose.findViewById<RecyclerView>(R.id.chooseRecycler)
        waitUntil("the members") { list.childCount > 0 }
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.memberPhone).text.toString() == "13900000002" }.performClick()
        click(choose, R.id.btnMember)
        shadowOf(recharge).receiveResult(pick, shadowOf(choose).resultCode, shadowOf(choose).resultIntent)

        type(recharge, R.id.et_money, "500")
        waitUntil("the gift") { text(recharge, R.id.bonusAmountTeXT) == "赠送金额￥50.00" }
        // This is the order count before paying; a larger count marks the new order.
        val seeds = server.records("orders").size()
        click(recharge, R.id.accounts_btn)
        ShadowDialog.getLatestDialog().findViewById<GridView>(R.id.gridview_paytype).performItemClick(null, 1, 1) // 支付宝收款码
        waitUntil("the order") { server.records("orders").size() > seeds }
        val order = server.records("orders").last().asJsonObject
        // 502 is the stub member whose phone was picked.
        assertEquals("502", order.get("member_id").asString)
        // Marks the order paid in the stub by calling its pay endpoint with the order's
        // my_order_id.
        URL("http://127.0.0.1:${server.port()}/stub/pay?my_order_id=" + order.get("my_order_id").asString).readText()
        val success = paidOnce()
        assertEquals("充值成功", text(success, R.id.textView2))
        // The balance is read back from the stub's record after the payment.
        assertEquals("550.00", server.find("members", "id", "502").get("balance").asString)
    }

    @Test
    fun anUnknownPhoneLeavesTheFieldAsTypedAndAMembersPhoneFillsTheMemberIn() {
        login()
        val recharge = launch(CardRechargeActivity::class.java)
        type(recharge, R.id.et_money, "19.99")
        type(recharge, R.id.phones, "13900000099")
        answered()
        // No member has this phone, so the field keeps the typed number and paying is refused.
        assertEquals("13900000099", text(recharge, R.id.phones))
        click(recharge, R.id.accounts_btn)
        val payTypes = ShadowDialog.getLatestDialog().findViewById<GridView>(R.id.gridview_paytype)
        payTypes.performItemClick(null, 1, 1) // 支付宝收款码
        assertEquals("请选择充值的会员", toast())

        // The member's name is lengthened in the stub before the lookup, so the lookup answers
        // with it.
        server.find("members", "id", "502").addProperty("user_name", "一位名字比手机号还长的老会员")
        type(recharge, R.id.phones, "13900000002")
        answered()
        type(recharge, R.id.phones, "13900000099")   // edited after the match: no member until a lookup finds one
        // Clears earlier toasts, so the refusal read next is a new toast and not the first,
        // identical one.
        ShadowToast.reset()
        payTypes.performItemClick(null, 1, 1)
        assertEquals("请选择充值的会员", toast())
        // The field is emptied first, and then the member's phone is typed again for a new lookup.
        type(recharge, R.id.phones, "")
        type(recharge, R.id.phones, "13900000002")
        answered()
        val seeds = server.records("orders").size()
        payTypes.performItemClick(null, 1, 1)
        waitUntil("the order") { server.records("orders").size() > seeds }
        assertEquals("502", server.records("orders").last().asJsonObject.get("member_id").asString)
        // The order carries the amount typed first, which stayed in its field through the phone
        // edits.
        assertEquals("19.99", server.records("orders").last().asJsonObject.get("total_amount").asString)
    }

    @Test
    fun aReloadedMemberListDropsTheEarlierPickAndAnUnmatchedSearchShowsNone() {
        login()
        val choose = launch(ChooseMemberListActivity::class.java)
        val list = choose.findViewById<RecyclerView>(R.id.chooseRecycler)
        waitUntil("the members") { list.childCount > 0 }
        for (search in listOf("1390000000", "")) {   // a search, then the whole list again
            // Picks the second row before each reload; the refusal after confirming shows that the
            // reload dropped the pick.
            list.getChildAt(1).performClick()
            val shown = list.adapter
            type(choose, R.id.searchPhoneNumber, search)
            // A new adapter instance with rows marks the finished reload.
            waitUntil("the reload") { list.adapter !== shown && list.childCount > 0 }
            ShadowToast.reset()
            click(choose, R.id.btnMember)
            assertEquals("选择会员不能为空", toast())
        }
        type(choose, R.id.searchPhoneNumber, "13900000099")
        // A search with no match hides the list.
        waitUntil("no list") { list.visibility == View.GONE }
    }

    @Test
    fun anEmptyOrZeroAmountIsRefused() {
        login()
        val recharge = launch(CardRechargeActivity::class.java)
        val before = ShadowDialog.getLatestDialog()
        click(recharge, R.id.accounts_btn)
        assertEquals("金额不能为空", toast())
        type(recharge, R.id.et_money, "0.00")
        click(recharge, R.id.accounts_btn)
        assertEquals("金额不能为0", toast())
        // The latest dialog is unchanged, so neither refusal opened the pay-type dialog.
        assertSame(before, ShadowDialog.getLatestDialog())
    }

    @Test
    fun meiTuanShowsTheStubsBalanceAndSendsAPayReqBuiltFromTheStubsAnswer() {
        login()
        val meiTuan = launch(MeiTuanActivity::class.java)
        waitUntil("the balance") { text(meiTuan, R.id.meiTuanBalance) == "余额：￥356.80" }
        click(meiTuan, R.id.fiveHundredMoney)
        click(meiTuan, R.id.meiTuanRechargeBtn)
        // The request reached the WeChat SDK, which logs a signature-check failure; the test waits
        // for that line.
        waitUntil("WeChat's answer") { weChatSaid("sendReq failed for wechat app signature check failed") }
        val order = server.records("meituan_recharges").last().asJsonObject
        assertEquals("500.00", order.get("money").asString)
        assertEquals("0", order.get("status").asString)
        // The appId given to createWXAPI must be the one in the stub's wechat_pay data.
        assertTrue(weChatSaid("createWXAPI, appId = " + server.data.getAsJsonObject("wechat_pay").get("appid").asString))
    }

    @Test
    fun anSmsPackageIsOrderedThroughWeChatLikeMeiTuan() {
        login()
        val sms = launch(MessageRechargeActivity::class.java)
        click(sms, R.id.messageRechargeBtn)
        // Ordering before a package is picked is refused.
        assertEquals("请选择充值条数", toast())
        sms.findViewById<GridView>(R.id.girdView).performItemClick(null, 1, 1) // 500 条, 25.00元
        click(sms, R.id.messageRechargeBtn)
        waitUntil("WeChat's answer") { weChatSaid("sendReq failed for wechat app signature check failed") }
        val order = server.records("sms_recharges").last().asJsonObject
        assertEquals("25.00", order.get("money").asString)
        // The stub's order keeps the package's price and message count.
        assertEquals("500", order.get("number").asString)
    }

    /**
     * True when any logged line whose tag starts with MicroMsg contains the given text.
     */
    private fun weChatSaid(line: String) = ShadowLog.getLogs().any { it.tag.startsWith("MicroMsg") && it.msg.contains(line) }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()
}
