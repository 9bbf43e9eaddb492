/*
 * Drives LoginActivity through AppTest's helpers against the stub server with a right password, a
 * wrong one and empty fields. A successful login is judged by the next started activity, the login
 * screen finishing, and what SharedPrefeneceUtils and the stub's staff record hold afterwards.
 */
package com.renvefen.login

import android.content.Context
import com.renvefen.AppTest
import com.renvefen.utils.SharedPrefeneceUtils
import com.renvefen.yidongycircle.LoginActivity
import com.renvefen.yidongycircle.MainActivity
import com.renvefen.yidongycircle.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class LoginTest : AppTest() {

    @Test
    fun rightPasswordStoresTheUserAndOpensTheMainScreen() {
        val login = launch(LoginActivity::class.java)
        type(login, R.id.userName, "13800000002")
        type(login, R.id.password, "654321")
        click(login, R.id.login)

        assertEquals(MainActivity::class.java.name, nextStarted().component?.className)
        assertTrue(login.isFinishing)
        assertEquals("2", SharedPrefeneceUtils.id)
        assertEquals("李导购", SharedPrefeneceUtils.userName)
        assertEquals("云圈咖啡(科技园店)", SharedPrefeneceUtils.shopName)
        // The token must equal the one the stub keeps on staff record 2, not just be non-empty.
        assertEquals(server.find("staff", "id", "2").get("token").asString, SharedPrefeneceUtils.token)
        assertEquals(true, SharedPrefeneceUtils.scanCash)
        assertEquals(false, SharedPrefeneceUtils.report)
        val stored = login.getSharedPreferences("ycircle", Context.MODE_PRIVATE).getString("password", "")!!
        assertFalse(stored.isEmpty() || stored.contains("654321"))   // kept encrypted
        // The accessor gives back the typed password although the stored string differs from it,
        // so reading it reverses what was stored.
        assertEquals("654321", SharedPrefeneceUtils.password)
    }

    @Test
    fun wrongPasswordStaysOnTheLoginScreen() {
        refusedLogin("13800000002", "000000")
        assertEquals("", SharedPrefeneceUtils.token)
    }

    @Test
    fun emptyAccountOrPasswordIsRefusedWithoutARequest() {
        val login = launch(LoginActivity::class.java)
        click(login, R.id.login)
        assertEquals("账号不能为空", toast())
        type(login, R.id.userName, "13800000001")
        click(login, R.id.login)
        assertEquals("密码不能为空", toast())
        // The stub's record for this phone has no token field, which is how the test sees that no
        // login request reached it.
        assertFalse(server.find("staff", "phone_number", "13800000001").has("token"))
    }
}
