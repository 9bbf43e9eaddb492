/*
 * Tests the forgotten-password reset, the password change and sign-out through the real screens
 * against the stub server. Each outcome is checked both on screen (toasts, finishing and started
 * activities) and in the stub's staff records. signIn logs in without creating the main screen, so
 * a test can open the screen it needs with the saved token. AppTest reloads the stub data for
 * every test, so account 13800000002 starts each test with password 654321.
 */
package com.renvefen.account

import android.app.AlertDialog
import com.renvefen.AppTest
import com.renvefen.utils.SharedPrefeneceUtils
import com.renvefen.yidongycircle.ChangePasswordActivity
import com.renvefen.yidongycircle.ForgetPasswordActivity
import com.renvefen.yidongycircle.LoginActivity
import com.renvefen.yidongycircle.MainActivity
import com.renvefen.yidongycircle.R
import com.renvefen.yidongycircle.SystemSettingsActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowAlertDialog
import java.net.URL

/** Logs in through LoginActivity without opening the main screen it starts; returns the token. */
fun AppTest.signIn(phone: String, password: String): String {
    // nextStarted consumes the MainActivity intent without building that activity. The token read
    // afterwards is the one the login flow saved, and !! fails the test if none was saved.
    submitLogin(phone, password)
    assertEquals(MainActivity::class.java.name, nextStarted().component?.className)
    return SharedPrefeneceUtils.token!!
}

class PasswordTest : AppTest() {
    /**
     * Reads the "pwd" field of the staff record with this phone number, which is what the server
     * holds at the moment of the call.
     */
    private fun pwd(phone: String) = server.find("staff", "phone_number", phone).get("pwd").asString

    @Test
    fun resetWithTheTextedCodeThenLogInWithTheNewPassword() {
        val forget = launch(ForgetPasswordActivity::class.java)
        type(forget, R.id.userNameForget, "13800000002")
        click(forget, R.id.btnCode)
        // The answer arrives on the main looper, so the toast is polled for rather than read at
        // once.
        waitUntil("the code sent") { toast() == "发送成功" }
        // After a successful send, the code button turns into a countdown.
        assertTrue(forget.findViewById<android.widget.TextView>(R.id.btnCode).text.endsWith("秒后可重新发送"))

        // The phone reads its text message.
        val sms = URL("http://127.0.0.1:${server.port()}/stub/sms?phone=13800000002").readText()
        type(forget, R.id.code, JSONObject(sms).getJSONObject("response").getString("code"))
        type(forget, R.id.passwordForget, "888888")
        type(forget, R.id.passwordAgainForget, "888888")
        click(forget, R.id.forgetPassword)

        val login = follow(LoginActivity::class.java)
        assertTrue(forget.isFinishing)
        assertEquals("888888", pwd("13800000002"))
        click(login, R.id.login)   // the account and new password are filled in
        assertEquals(MainActivity::class.java.name, nextStarted().component?.className)
        // The name stored for the account that was just reset shows the login reached the server
        // as that account.
        assertEquals("李导购", SharedPrefeneceUtils.userName)
    }

    @Test
    fun emptyOrUnequalFieldsGetTheCodesToastsAndAWrongCodeTheServers() {
        val forget = launch(ForgetPasswordActivity::class.java)
        click(forget, R.id.btnCode)
        assertEquals("手机号码不能为空", toast())
        type(forget, R.id.userNameForget, "13800000002")
        click(forget, R.id.forgetPassword)
        assertEquals("验证码不能为空", toast())
        type(forget, R.id.code, "000000")
        type(forget, R.id.passwordForget, "888888")
        click(forget, R.id.forgetPassword)
        assertEquals("确认密码不能为空", toast())
        type(forget, R.id.passwordAgainForget, "888889")
        click(forget, R.id.forgetPassword)
        assertEquals("两次密码不一样", toast())
        type(forget, R.id.passwordAgainForget, "888888")
        click(forget, R.id.forgetPassword)
        waitUntil("the refusal") { toast() == "验证码错误" }
        assertEquals("654321", pwd("13800000002"))
    }

    @Test
    fun changeChecksLengthAndOldPasswordThenStoresTheNewOne() {
        // The change screen needs a saved login, so the account signs in first with its starting
        // password.
        signIn("13800000002", "654321")
        val change = launch(ChangePasswordActivity::class.java)
        type(change, R.id.etOldPassword, "000000")
        type(change, R.id.etNewPassword, "12345")
        type(change, R.id.etAgainNewPassword, "12345")
        click(change, R.id.btnModify)
        // A 5-character password fails the length check locally, before anything is sent.
        assertEquals("请输入6-12位的数字或字母", toast())
        type(change, R.id.etNewPassword, "abc12345")
        type(change, R.id.etAgainNewPassword, "abc12345")
        click(change, R.id.btnModify)
        // The new password now passes the local checks, so the request reaches the server, which
        // rejects the wrong old password.
        waitUntil("the refusal") { toast() == "原密码错误" }
        type(change, R.id.etOldPassword, "654321")
        click(change, R.id.btnModify)
        waitUntil("the change") { toast() == "修改成功" }
        assertTrue(change.isFinishing)
        assertEquals("abc12345", pwd("13800000002"))
        // The new password is also saved locally, so the login screen fills it in next time.
        assertEquals("abc12345", SharedPrefeneceUtils.password)   // what the login screen fills in
    }

    @Test
    fun signOutAsksThenReturnsToLoginAndClosesTheMainScreen() {
        // login() creates MainActivity, so the test can check that sign-out finishes it too.
        val main = login()
        val settings = launch(SystemSettingsActivity::class.java)
        // Logging in as this account saved the staff-management privilege as true, which makes the
        // later false a real change.
        assertEquals(true, SharedPrefeneceUtils.staffManagement)
        click(settings, R.id.btnSignOut)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        follow(LoginActivity::class.java)
        assertTrue(settings.isFinishing)
        assertTrue(main.isFinishing)
        assertFalse(SharedPrefeneceUtils.staffManagement!!)   // the login screen drops the privileges
    }
}
