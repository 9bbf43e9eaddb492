/*
 * Tests the home and member tabs of MainActivity against the stub server's records. Each expected
 * figure is worked out from the stub's own orders, members and notices before login. waitUntil
 * then polls the views until the loaded values appear, and the asserts compare them. The tile
 * tests go through MainTestBase.tap so the double-click guard lets the tap through.
 */
package com.renvefen.main

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.google.gson.JsonObject
import com.marquee.dingrui.marqueeviewlib.MarqueeView
import com.renvefen.stub.StubServer
import com.renvefen.yidongycircle.CreateLiveRoomActivity
import com.renvefen.yidongycircle.MessageRechargeActivity
import com.renvefen.yidongycircle.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class HomeMemberTest : MainTestBase() {

    @Test
    fun homeShowsTheShopsNoticesAndItsUnpaidOrderCount() {
        // Unpaid orders are those of shop 1 with order_status "0"; the badge must show their
        // count.
        val unpaid = server.records("orders").count {
            it.asJsonObject["shop_id"].asString == "1" && it.asJsonObject["order_status"].asString == "0"
        }
        val main = login()
        val badge = main.findViewById<Button>(R.id.order_message)
        val notices = (main.findViewById<MarqueeView>(R.id.viewFlipper).getChildAt(0) as TextView)

        // The badge is only read once it is visible and the marquee has text, so the asserts do
        // not see the layout's initial values.
        waitUntil("the count and the notices") { badge.visibility == View.VISIBLE && notices.text.isNotEmpty() }
        assertEquals(unpaid.toString(), badge.text.toString())
        assertEquals("云圈咖啡(科技园店)", main.findViewById<TextView>(R.id.home_title).text.toString())
        for (notice in server.records("notices")) {
            assertTrue(notices.text.contains(notice.asJsonObject["title"].asString))
        }
    }

    @Test
    fun memberFiguresFollowTheShopsMembersAndTheGuidesOwnOrders() {
        // Adds a member and a paid order dated today, so today's count and takings are not "0" and
        // the wait below can end.
        server.records("members").add(JsonObject().apply {
            addProperty("id", "599"); addProperty("shop_id", "1"); addProperty("date", StubServer.today())
        })
        server.records("orders").add(JsonObject().apply {
            addProperty("shop_id", "1"); addProperty("staff_id", "2"); addProperty("order_status", "1"); addProperty("pay_money", "7.80")
            addProperty("date", StubServer.today())
        })
        val today = StubServer.today()
        val yesterday = java.time.LocalDate.now().minusDays(1).toString()
        val members = server.records("members").map { it.asJsonObject }.filter { it["shop_id"].asString == "1" }
        val paid = server.records("orders").map { it.asJsonObject }
            .filter { it["shop_id"].asString == "1" && it["staff_id"].asString == "2" && it["order_status"].asString in listOf("1", "2") }
        // Sums pay_money of the paid orders of that day as BigDecimal and fixes two decimals; the
        // 7.80 order alone gives "7.80", and a day with none gives "0.00".
        fun takings(day: String) = paid.filter { it["date"].asString == day }.sumOf { it["pay_money"].asString.toBigDecimal() }.setScale(2).toPlainString()
        val main = login("13800000002", "654321")
        tab(main, 1)

        val total = main.findViewById<TextView>(R.id.tv_my_member)
        val todayMoney = main.findViewById<TextView>(R.id.tv_today_money)
        waitUntil("the figures") { total.text.toString() != "0" && todayMoney.text.toString() != "0" }
        // The total counts every member of shop 1 whatever the date, while today_add_member counts
        // only those dated today.
        assertEquals(members.size.toString(), total.text.toString())
        assertEquals(members.count { it["date"].asString == today }.toString(),
            main.findViewById<TextView>(R.id.today_add_member).text.toString())
        assertEquals(takings(today), todayMoney.text.toString())
        assertEquals(takings(yesterday), main.findViewById<TextView>(R.id.tv_yesterday_money).text.toString())
    }

    @Test
    fun aTileWithoutItsPrivilegeSaysSo() {
        val main = login("13800000002", "654321")
        tab(main, 1)

        tap(main.findViewById(R.id.sms_recharge_layout))
        // The guide account lacks the privilege this tile needs, so the tile toasts instead of
        // starting a screen.
        assertEquals("暂无权限", toast())
    }

    @Test
    fun smsRechargeAndLiveTilesStartTheirScreens() {
        // The account login() uses by default has the privileges both tiles need, so each tap
        // starts its screen.
        val main = login()
        tap(main.findViewById(R.id.liveBtn))
        assertEquals(CreateLiveRoomActivity::class.java.name, nextStarted().component?.className)
        tab(main, 1)
        tap(main.findViewById(R.id.sms_recharge_layout))
        assertEquals(MessageRechargeActivity::class.java.name, nextStarted().component?.className)
    }
}
