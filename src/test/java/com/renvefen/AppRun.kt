package com.renvefen

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.zxing.BarcodeFormat
import com.renvefen.yidongycircle.LoginActivity
import com.renvefen.yidongycircle.ScanCodeActivity
import org.json.JSONObject
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.net.URLEncoder
import java.time.Duration

/**
 * The program's start (README): the stub server, then the app as Android starts it (MyApplication,
 * then the launcher LoginActivity), at a phone's density, driven by the user steps in -Dsteps,
 * separated by ';' (README lists them). It does the host's part: the main looper's clock follows the
 * time waited, Back is the key's press and release, a started screen pauses the one below, which
 * resumes and gets its result when the screen above finishes. After each step it prints the visible
 * texts of the screen on top and saves a picture of it in target/run/. Not part of the test suite
 * (its name is not *Test).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xxhdpi")
class AppRun : AppTest() {
    /** A screen of the task and the request code it was started for (-1: none). */
    private class Screen(val controller: ActivityController<out Activity>, val requestCode: Int)

    private val stack = ArrayList<Screen>()
    private var toasts = 0
    /** The outside apps started for a result, with the screen that waits on each. */
    private val outside = ArrayList<Pair<Activity, Intent>>()

    @Test
    fun run() {
        val outDir = File(System.getProperty("run.dir", "target/run")).apply { mkdirs() }
        val app = ApplicationProvider.getApplicationContext<Context>()
        // Frames (animations, a marquee) come as the clock reaches them, not by moving the clock on.
        ShadowChoreographer.setPaused(true)
        stack.add(Screen(Robolectric.buildActivity(LoginActivity::class.java, Intent(app, LoginActivity::class.java)).setup(), -1))
        settle()
        show(0, "start", outDir)
        val steps = System.getProperty("steps", "").split(';').map { it.trim() }.filter { it.isNotEmpty() }
        steps.forEachIndexed { i, step -> perform(step); show(i + 1, step, outDir) }
    }

    private fun top(): Activity = stack.last().controller.get()

    private fun id(name: String): Int {
        val id = if (name.startsWith("android:")) top().resources.getIdentifier(name.removePrefix("android:"), "id", "android")
        else top().resources.getIdentifier(name, "id", top().packageName)
        require(id != 0) { "no view id $name" }
        return id
    }

    private fun activityOf(context: Context?): Context? =
        if (context is Activity || context !is ContextWrapper) context else activityOf(context.baseContext)

    /** The screen on top: the top screen's shown window (popup or dialog) added last, else the screen itself. */
    private fun root(): View {
        val windows = WindowManagerGlobal.getInstance().let { wm -> wm.viewRootNames.mapNotNull { wm.getRootView(it) } }
            .filter { it.isShown && it !== top().window.decorView && activityOf(it.context) === top() }
        return windows.lastOrNull() ?: top().window.decorView
    }

    /** The first shown view under v that matches: a user can only touch what is shown. */
    private fun shown(v: View, match: (View) -> Boolean): View? = when {
        !v.isShown -> null
        match(v) -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { shown(v.getChildAt(it), match) }
        else -> null
    }

    private fun view(name: String): View = id(name).let { id ->
        requireNotNull(shown(root()) { it.id == id }) { "no shown view $name on the screen on top" }
    }

    private fun field(name: String): EditText =
        if (name != "*") view(name) as EditText
        else requireNotNull(shown(root()) { it is EditText } as EditText?) { "no edit field on the screen on top" }

    /** Taps the shown view in the window's visible area whose text is text, or its nearest clickable parent. */
    private fun tap(text: String) {
        var v = requireNotNull(shown(root()) { it is TextView && it.text.toString() == text && it.getGlobalVisibleRect(Rect()) }) {
            "no shown text $text on the screen on top"
        }
        while (!v.isClickable && v.parent is View) v = v.parent as View
        v.performClick()
    }

    private fun perform(step: String) {
        val verb = step.substringBefore(':')
        val arg = step.substringAfter(':', "")
        val name = arg.substringBefore('=')
        val value = arg.substringAfter('=', "")
        when (verb) {
            "type" -> field(name).setText(value)
            "click" -> view(name).performClick()
            "tap" -> tap(arg)
            "item" -> item(view(name), value.substringBefore('/').toInt(), value.substringAfter('/', ""))
            "back" -> back()
            "pay" -> pay()
            "wxpay" -> wxpay()
            "photo" -> photo(File(arg))
            "sms" -> field(name).setText(stub("stub/sms?phone=" + URLEncoder.encode(value, "UTF-8")).getJSONObject("response").getString("code"))
            "camera" -> showToCamera(top() as ScanCodeActivity, BarcodeFormat.valueOf(name), value)
            "wait" -> {}
            else -> throw IllegalArgumentException("unknown step $step")
        }
        settle()
    }

    /** Taps row [position] of an AdapterView or a RecyclerView, or the view [child] in that row. */
    private fun item(list: View, position: Int, child: String) {
        val row: View? = when (list) {
            is AdapterView<*> -> {
                list.setSelection(position)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                list.getChildAt(position - list.firstVisiblePosition)
            }
            is RecyclerView -> {
                list.scrollToPosition(position)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                list.findViewHolderForAdapterPosition(position)?.itemView
            }
            else -> throw IllegalArgumentException("not a list: $list")
        }
        when {
            child.isNotEmpty() -> requireNotNull(row?.findViewById<View>(id(child))) { "no $child in row $position" }.performClick()
            list is AdapterView<*> -> list.performItemClick(row, position, list.adapter.getItemId(position))
            else -> requireNotNull(row) { "no row $position" }.performClick()
        }
    }

    /** Back as Android gives it: the key's press and release, to the top screen's popup, dialog or window. */
    private fun back() {
        val target = root()
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
            val now = SystemClock.uptimeMillis()
            target.dispatchKeyEvent(KeyEvent(now, now, action, KeyEvent.KEYCODE_BACK, 0))
        }
    }

    /** The customer pays the newest unpaid order, through the stub's own path. */
    private fun pay() {
        val order = server.records("orders").map { it.asJsonObject }.lastOrNull { it["order_status"]?.asString == "0" }
        requireNotNull(order) { "no unpaid order" }
        println("   [pay] " + stub("stub/pay?my_order_id=" + order["my_order_id"].asString).optString("message"))
    }

    /** WeChat pays the newest unpaid prepay order (美团充值 or 短信充值), through the stub's own path. */
    private fun wxpay() {
        val order = listOf("meituan_recharges", "sms_recharges").flatMap { server.records(it).map { e -> e.asJsonObject } }
            .filter { it["status"]?.asString == "0" }.maxByOrNull { it["id"].asLong }
        requireNotNull(order) { "no unpaid prepay order" }
        println("   [wxpay] " + stub("stub/wxpay?prepayid=" + order["prepayid"].asString).optString("message"))
    }

    /** The outside app (gallery, camera or crop app) that the top screen waits on answers with picture. */
    private fun photo(picture: File) {
        val started = requireNotNull(outside.lastOrNull { it.first === top() }) { "no outside app waits to answer the screen on top" }
        outside.remove(started)
        answerWithPicture(top(), started.second, picture)
    }

    private fun stub(path: String) = JSONObject(URL("http://127.0.0.1:${server.port()}/$path").readText())

    /**
     * Lets answers arrive for 1.5 s, and up to 10 s while a progress dialog shows, with the main
     * looper's clock following the time waited, at most 50 ms a pass (a phone's clock never jumps; it
     * falls behind when a pass takes longer). Creates each activity started, pausing the one below,
     * and drops finished ones: the one below the top resumes, after the top's result if it asked for one.
     */
    private fun settle() {
        val app = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
        val start = System.currentTimeMillis()
        var clock = start
        while (System.currentTimeMillis() < start + 1500 || (System.currentTimeMillis() < start + 10000 &&
                ShadowDialog.getShownDialogs().any { it is ProgressDialog && it.isShowing })) {
            val now = System.currentTimeMillis()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(minOf(now - clock, 50)))
            clock = now
            while (true) {
                val started = shadowOf(top()).nextStartedActivityForResult ?: break
                app.nextStartedActivity // the same start, in the application's list
                val intent = started.intent
                if (intent.component == null) {
                    println("   [outside the app] $intent")
                    if (started.requestCode >= 0) outside.add(top() to intent)
                    continue
                }
                @Suppress("UNCHECKED_CAST")
                val cls = Class.forName(intent.component!!.className) as Class<Activity>
                println("   [started] ${cls.simpleName}")
                if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) stack.forEach { it.controller.get().finish() }
                stack.last().controller.pause()
                stack.add(Screen(Robolectric.buildActivity(cls, intent).setup(), started.requestCode))
            }
            while (stack.size > 1 && stack.any { it.controller.get().isFinishing }) {
                val i = stack.indexOfLast { it.controller.get().isFinishing }
                val gone = stack.removeAt(i)
                if (i == stack.size) {
                    gone.controller.pause()
                    val below = stack.last()
                    if (gone.requestCode >= 0) {
                        shadowOf(below.controller.get()).callOnActivityResult(gone.requestCode,
                            shadowOf(gone.controller.get()).resultCode, shadowOf(gone.controller.get()).resultIntent)
                    }
                    below.controller.resume()
                }
                gone.controller.stop().destroy()
            }
            Thread.sleep(20)
        }
    }

    private fun show(n: Int, step: String, outDir: File) {
        println("== step $n: $step -> ${top().javaClass.simpleName}")
        texts(root()).forEach { println("   $it") }
        if (ShadowToast.shownToastCount() > toasts) println("   [toast] ${toast()}")
        toasts = ShadowToast.shownToastCount()
        try {
            val view = root()
            val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            val file = File(outDir, "step-$n.png")
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("   picture: $file")
        } catch (e: Throwable) {
            println("   (no picture: $e)")
        }
    }
}
