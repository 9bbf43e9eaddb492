/*
 * Tests the My tab for a guide, where it is tab 2 of three, and for the owner, where it is tab 3
 * of four: the stored user shown, the store location upload and sharing. The position the location
 * client reports comes from a system property, set before login and cleared after every test.
 * Dialogs and popups are reached through Robolectric shadows, and waitUntil covers work that
 * finishes later.
 */
package com.renvefen.main

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.amap.api.location.CoordinateConverter
import com.amap.api.location.DPoint
import com.baidu.location.LocationClient
import com.renvefen.utils.SharedPrefeneceUtils
import com.renvefen.yidongycircle.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class MyTabTest : MainTestBase() {

    @After
    fun clearPosition() {
        // Clears the position so that a later test which sets none gets the failing fix.
        System.clearProperty(LocationClient.POSITION_PROPERTY)
    }

    @Test
    fun myTabShowsTheStoredUser() {
        val main = login("13800000002", "654321")
        tab(main, 2)

        assertEquals("李导购", main.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals(SharedPrefeneceUtils.shopPhone, main.findViewById<TextView>(R.id.tv_phone).text.toString())
        assertTrue(main.findViewById<TextView>(R.id.version_text).text.startsWith("版本号："))
    }

    @Test
    fun ownerUploadsTheConvertedPlaceOfTheStoreWhenAskedAgain() {
        // The fields are latitude, longitude and then two address parts; the upload is expected to
        // join the last two into one address.
        System.setProperty(LocationClient.POSITION_PROPERTY, "22.5475,113.9503,广东省深圳市南山区科技园,科兴科学园附近")
        val main = login()
        tab(main, 3)
        // cancelled at first, asked again from the location icon
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        waitUntil("the cancel") { SharedPrefeneceUtils.isLocation == false }
        main.findViewById<View>(R.id.phoneLocation).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        val shop = server.find("shops", "shop_id", "1")
        waitUntil("the upload") { toast() == "上传成功" }
        // The expected latitude and longitude are the given point converted from the Baidu
        // coordinate type by AMap's CoordinateConverter, compared as their toString forms.
        val amap = CoordinateConverter(ApplicationProvider.getApplicationContext())
            .from(CoordinateConverter.CoordType.BAIDU).coord(DPoint(22.5475, 113.9503)).convert()
        assertEquals("广东省深圳市南山区科技园科兴科学园附近", shop["address"].asString)
        assertEquals(amap.latitude.toString(), shop["lat"].asString)
        assertEquals(amap.longitude.toString(), shop["lng"].asString)
        assertEquals(shop["address"].asString, SharedPrefeneceUtils.address)
    }

    @Test
    fun aFailedFixUploadsNothingAndLeavesTheNextFixItsTurn() {
        val main = login()   // no position set: the fix fails
        tab(main, 3)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Runs the main looper's pending work, so the failed fix has been handled before the flag
        // is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, SharedPrefeneceUtils.isLocation)
    }

    @Test
    fun sharingWithoutWeChatSaysSo() {
        val main = login()
        tab(main, 3)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()

        val app = shadowOf(main.application)
        // The share layout is tapped again on each poll until a popup is showing.
        waitUntil("the mini-program picture") {
            main.findViewById<View>(R.id.share_layout).performClick()
            app.latestPopupWindow?.isShowing == true
        }
        app.latestPopupWindow!!.contentView.findViewById<View>(R.id.weChat_friends).performClick()
        assertEquals("未安装微信", toast())
    }
}
