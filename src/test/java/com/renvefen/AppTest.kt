package com.renvefen

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Point
import android.hardware.Camera
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.loopj.android.http.AsyncHttpClient
import com.renvefen.camera.CameraManager
import com.renvefen.https.HttpClient
import com.renvefen.stub.StubServer
import com.renvefen.yidongycircle.LoginActivity
import com.renvefen.yidongycircle.MainActivity
import com.renvefen.yidongycircle.PaymentSuccessfulActivity
import com.renvefen.yidongycircle.R
import com.renvefen.yidongycircle.ScanCodeActivity
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/**
 * Base of the app's tests: a fresh stub server (its data reloaded) on a free port of 127.0.0.1 for
 * each test, with the app pointed at it, and helpers that drive screens as a user would.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: StubServer

    @Before
    fun startServer() {
        // The user has granted what LoginActivity asks for, so no permission screen comes first.
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).grantPermissions(
            android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.CALL_PHONE, android.Manifest.permission.CAMERA,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.RECORD_AUDIO)
        TestKeyStore.install()
        server = StubServer.start(0, "stubs/server/data.json")
        System.setProperty("ycircle.server", "http://127.0.0.1:${server.port()}/")
    }

    @After
    fun stopServer() {
        // The app's one loopj client outlives a test: drop its requests so none reaches the next test.
        (HttpClient::class.java.getDeclaredField("client").apply { isAccessible = true }.get(null) as AsyncHttpClient)
            .cancelAllRequests(true)
        server.stop()
        System.clearProperty("ycircle.server")
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent ?: Intent(ApplicationProvider.getApplicationContext(), cls)).setup().get()

    /** Runs the main looper (where loopj delivers answers) until cond holds, for at most 10 s. */
    fun waitUntil(what: String = "condition", cond: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** Waits for the next started activity and returns its intent. */
    fun nextStarted(): Intent {
        val app = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
        var intent: Intent? = null
        waitUntil("a started activity") { intent = app.nextStartedActivity; intent != null }
        return intent!!
    }

    /** Waits for the next started activity, checks its class and creates it from its intent. */
    fun <T : Activity> follow(cls: Class<T>): T {
        val intent = nextStarted()
        org.junit.Assert.assertEquals(cls.name, intent.component?.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    fun type(activity: Activity, id: Int, text: String) {
        activity.findViewById<EditText>(id).setText(text)
    }

    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** Runs the main looper for a second, while the stub's answers to requests already sent arrive. */
    fun answered() {
        val until = System.currentTimeMillis() + 1000
        waitUntil("the answers") { System.currentTimeMillis() > until }
    }

    /**
     * The screen that polls a paid order lets three polls out before any answer; gives the one
     * success screen that their answers open.
     */
    fun paidOnce(): PaymentSuccessfulActivity {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val success = follow(PaymentSuccessfulActivity::class.java)
        answered()
        assertNull(shadowOf(success.application).nextStartedActivity)
        return success
    }

    /** Logs in through the real LoginActivity and returns the MainActivity it starts. */
    fun login(phone: String = "13800000001", password: String = "123456"): MainActivity {
        submitLogin(phone, password)
        return follow(MainActivity::class.java)
    }

    /** Opens the real LoginActivity, types phone and password and taps 登录; returns that screen. */
    fun submitLogin(phone: String, password: String): LoginActivity {
        val login = launch(LoginActivity::class.java)
        type(login, R.id.userName, phone)
        type(login, R.id.password, password)
        click(login, R.id.login)
        return login
    }

    /** Logs in through the real LoginActivity and sees it refused: the user stays on the login screen. */
    fun refusedLogin(phone: String, password: String) {
        val login = submitLogin(phone, password)
        val dialog = ShadowDialog.getLatestDialog() as ProgressDialog
        waitUntil("the answer") { !dialog.isShowing }
        assertFalse(login.isFinishing)
        assertNull(shadowOf(login).nextStartedActivity)
    }

    /** The scan screen's preview surface appears (if not yet) and its camera shows code in one frame. */
    fun showToCamera(scan: ScanCodeActivity, format: BarcodeFormat, code: String) {
        shadowOf(Looper.getMainLooper()).idle()
        val holder = shadowOf(scan.findViewById<SurfaceView>(R.id.capture_preview)).fakeSurfaceHolder
        holder.callbacks.toList().forEach { it.surfaceCreated(holder) }
        val manager = scan.getCameraManager()!!
        val camera = CameraManager::class.java.getDeclaredField("camera").apply { isAccessible = true }.get(manager) as Camera
        shadowOf(camera).invokePreviewCallback(frame(manager.getCameraResolution(), format, code))
    }

    /** A preview frame (NV21, landscape as the sensor gives it) with the code upright in its middle. */
    private fun frame(size: Point, format: BarcodeFormat, code: String): ByteArray {
        val width = size.x
        val height = size.y
        val matrix = MultiFormatWriter().encode(code, format, 300, if (format == BarcodeFormat.QR_CODE) 300 else 120)
        val left = (height - matrix.width) / 2
        val top = (width - matrix.height) / 2
        val data = ByteArray(width * height * 3 / 2) { 128.toByte() }
        for (y in 0 until height) {
            for (x in 0 until width) {
                // the sensor's (x, y) is the upright picture's column height - 1 - y, row x
                val column = height - 1 - y - left
                val row = x - top
                val dark = column in 0 until matrix.width && row in 0 until matrix.height && matrix[column, row]
                data[x + y * width] = if (dark) 16 else 235.toByte()
            }
        }
        return data
    }

    /**
     * The outside app that activity started for a result (the gallery, the camera or the crop app) answers
     * RESULT_OK with picture: the gallery hands the Uri of its copy in the phone's DCIM folder, the camera
     * and the crop app write it where EXTRA_OUTPUT points.
     */
    fun answerWithPicture(activity: Activity, started: Intent, picture: File) {
        val output = started.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)
        if (output == null) {
            val kept = File(Environment.getExternalStorageDirectory(), "DCIM/" + picture.name)
            picture.copyTo(kept, overwrite = true)
            shadowOf(activity).receiveResult(started, Activity.RESULT_OK, Intent().setData(Uri.fromFile(kept)))
        } else {
            activity.contentResolver.openOutputStream(output)!!.use { out -> picture.inputStream().use { it.copyTo(out) } }
            shadowOf(activity).receiveResult(started, Activity.RESULT_OK, Intent())
        }
    }

    /** Every text shown under root. */
    fun texts(root: View): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is TextView && v.text.isNotEmpty()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }
}
