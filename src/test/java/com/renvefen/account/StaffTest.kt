/*
 * Tests staff management against the stub server: adding a guide, editing one, marking one as
 * departed, toggling a guide's privilege, and store choice for an account that must pick a store
 * after login. list waits until the adapter holds exactly the expected rows and the first row is
 * laid out. row and names then read the bound views. Some tests keep an ActivityController so
 * pause().resume() can run the staff screen's reload after a child screen finishes. Expected
 * names, ids and shop ids come from the stub's reloaded data.
 */
package com.renvefen.account

import android.app.AlertDialog
import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvefen.AppTest
import com.renvefen.utils.SharedPrefeneceUtils
import com.renvefen.yidongycircle.AddEmployeeActivity
import com.renvefen.yidongycircle.AuthorizationListActivity
import com.renvefen.yidongycircle.MainActivity
import com.renvefen.yidongycircle.R
import com.renvefen.yidongycircle.StaffManagementActivity
import com.renvefen.yidongycircle.StoreListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowAlertDialog

class StaffTest : AppTest() {
    private fun list(activity: android.app.Activity, id: Int, rows: Int): RecyclerView {
        val list = activity.findViewById<RecyclerView>(id)
        // Matching the count alone is not enough: findViewHolderForAdapterPosition gives null
        // until the RecyclerView has laid out, so the row check keeps row lookups from failing.
        waitUntil("$rows rows") { list.adapter?.itemCount == rows && list.findViewHolderForAdapterPosition(0) != null }
        return list
    }

    /**
     * Throws if row i has no bound view holder, for example a row that is not laid out.
     */
    private fun row(list: RecyclerView, i: Int): View = list.findViewHolderForAdapterPosition(i)!!.itemView

    /**
     * Needs a view holder for every row, so the list's rows must all be laid out.
     */
    private fun names(list: RecyclerView) =
        (0 until list.adapter!!.itemCount).map { row(list, it).findViewById<TextView>(R.id.listViewName).text.toString() }

    @Test
    fun addedGuideShowsInTheList() {
        signIn("13800000001", "123456")
        // The controller is kept so the same screen can be paused and resumed once the add screen
        // closes.
        val staff = Robolectric.buildActivity(StaffManagementActivity::class.java).setup()
        assertEquals(listOf("李导购", "张导购"), names(list(staff.get(), R.id.staffManagementRecyclerView, 2)))
        click(staff.get(), R.id.tv_right)   // 添加员工

        val add = follow(AddEmployeeActivity::class.java)
        type(add, R.id.etShoppingGuideName, "周导购")
        type(add, R.id.etShoppingGuidePhone, "13800000009")
        type(add, R.id.etShoppingGuidePassword, "999999")
        click(add, R.id.btnSave)
        waitUntil("the guide added") { toast() == "添加成功" }
        assertTrue(add.isFinishing)

        // The list only shows the new guide after this pause and resume, so the test relies on the
        // screen reloading there.
        staff.pause().resume()
        assertEquals(listOf("李导购", "张导购", "周导购"), names(list(staff.get(), R.id.staffManagementRecyclerView, 3)))
        // After the reload there is still a single item decoration, not one more each time the
        // list is shown again.
        assertEquals(1, staff.get().findViewById<RecyclerView>(R.id.staffManagementRecyclerView).itemDecorationCount)
        // The new guide is stored under shop "1".
        assertEquals("1", server.find("staff", "phone_number", "13800000009").get("shop_id").asString)
    }

    @Test
    fun editedGuideMarkedAsLeftDropsOutOfTheList() {
        signIn("13800000001", "123456")
        val staff = Robolectric.buildActivity(StaffManagementActivity::class.java).setup()
        // Row 1 is 张导购, the staff record with id 3, as the later status check confirms.
        row(list(staff.get(), R.id.staffManagementRecyclerView, 2), 1).findViewById<View>(R.id.editText).performClick()

        val edit = follow(AddEmployeeActivity::class.java)
        assertEquals("张导购", edit.findViewById<TextView>(R.id.etShoppingGuideName).text.toString())
        click(edit, R.id.tv_right)   // 离职
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil("the guide marked") { toast() == "修改成功" }
        // Departure is stored as status "0", and the reloaded list then leaves that guide out.
        assertEquals("0", server.find("staff", "id", "3").get("status").asString)

        staff.pause().resume()
        assertEquals(listOf("李导购"), names(list(staff.get(), R.id.staffManagementRecyclerView, 1)))

        // refusedLogin waits for the progress dialog to close and checks that the user stays on
        // the login screen.
        refusedLogin("13800000003", "111111")   // the departed guide can no longer log in
    }

    @Test
    fun editingAGuidesNameKeepsHisPassword() {
        signIn("13800000001", "123456")
        val staff = launch(StaffManagementActivity::class.java)
        row(list(staff, R.id.staffManagementRecyclerView, 2), 1).findViewById<View>(R.id.editText).performClick()
        val edit = follow(AddEmployeeActivity::class.java)
        type(edit, R.id.etShoppingGuideName, "张店员")
        click(edit, R.id.btnSave)
        waitUntil("the edit") { toast() == "添加成功" }
        // The edit form's password field is left untouched, so logging in with the old password
        // shows the save kept it.
        login("13800000003", "111111")
    }

    @Test
    fun grantedPrivilegeIsStoredForThatGuide() {
        signIn("13800000001", "123456")
        val staff = launch(StaffManagementActivity::class.java)
        row(list(staff, R.id.staffManagementRecyclerView, 2), 0).findViewById<View>(R.id.authorizationText).performClick()

        val rights = follow(AuthorizationListActivity::class.java)
        // One row per record in the stub's privilege_list, so the expected count follows the data
        // rather than a fixed number.
        val rows = list(rights, R.id.authorizationRecyclerView, server.records("privilege_list").size())
        // A lambda, so each call rereads the server's current privileges for staff id 2 while
        // waitUntil polls.
        val granted = { server.find("staff", "id", "2").getAsJsonArray("privileges").map { it.asString } }
        // Row 0 starts switched on, because the guide already holds that privilege in the stub
        // data.
        assertTrue(row(rows, 0).findViewById<Switch>(R.id.authoritySwitch).isChecked)   // 10000 扫码收款
        val couponInvestment = row(rows, 2).findViewById<Switch>(R.id.authoritySwitch)   // 10002 异业投放
        assertEquals(false, couponInvestment.isChecked)
        couponInvestment.performClick()
        waitUntil("the grant stored") { "10002" in granted() }
        // Clicking row 2's switch again revokes the privilege it just granted.
        row(rows, 2).findViewById<Switch>(R.id.authoritySwitch).performClick()
        waitUntil("the grant taken back") { "10002" !in granted() }
    }

    @Test
    fun anAccountOfNoOneStorePicksItsStoreAfterLoggingIn() {
        // This account has no single store, so login opens StoreListActivity instead of the main
        // screen.
        submitLogin("13800000004", "123456")
        val stores = follow(StoreListActivity::class.java)
        // Row 1 of the two stores is the one with shop id 2.
        row(list(stores, R.id.storeListRecyclerView, 2), 1).performClick()

        assertEquals(MainActivity::class.java.name, nextStarted().component?.className)
        assertEquals("2", SharedPrefeneceUtils.shopId)
        assertEquals("云圈烘焙(海岸城店)", SharedPrefeneceUtils.shopName)
        // The token kept after the choice is the account's stored token followed by "_2", the
        // chosen shop id.
        assertEquals(server.find("staff", "id", "4").get("token").asString + "_2", SharedPrefeneceUtils.token)
    }
}
