package com.renvefen

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.renvefen.yidongycircle.LoginActivity
import com.renvefen.yidongycircle.R
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream

/**
 * The program's start (README): the stub server, then the app as Android starts it (MyApplication,
 * then the launcher LoginActivity), driven by the user steps in -Dsteps, separated by ';':
 *   type:<view id>=<text>   click:<view id>   back   wait
 * After each step it prints the visible texts of the screen on top and saves a picture of it in
 * target/run/. Not part of the test suite (its name is not *Test).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppRun : AppTest() {
    private val stack = ArrayList<Activity>()

    @Test
    fun run() {
        val outDir = File(System.getProperty("run.dir", "target/run")).apply { mkdirs() }
        stack.add(launch(LoginActivity::class.java))
        show(0, "start", outDir)
        val steps = System.getProperty("steps", "").split(';').map { it.trim() }.filter { it.isNotEmpty() }
        steps.forEachIndexed { i, step -> perform(step); show(i + 1, step, outDir) }
    }

    private fun top(): Activity = stack.last()

    private fun id(name: String): Int {
        val id = top().resources.getIdentifier(name, "id", top().packageName)
        require(id != 0) { "no view id $name" }
        return id
    }

    private fun root(): View = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
        ?: top().window.decorView

    private fun perform(step: String) {
        when {
            step.startsWith("type:") -> {
                val (name, text) = step.removePrefix("type:").split('=', limit = 2)
                root().findViewById<EditText>(id(name)).setText(text)
            }
            step.startsWith("click:") -> root().findViewById<View>(id(step.removePrefix("click:"))).performClick()
            step == "back" -> {
                val dialog: Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
                if (dialog != null) dialog.onBackPressed()
                else if (!top().onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))) top().onBackPressed()
            }
        }
        settle()
    }

    /**
     * Lets answers arrive for 1.5 s, and up to 10 s while a progress dialog shows, creating each
     * activity started and dropping finished ones.
     */
    private fun settle() {
        val app = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
        val start = System.currentTimeMillis()
        while (System.currentTimeMillis() < start + 1500 || (System.currentTimeMillis() < start + 10000 &&
                (ShadowDialog.getLatestDialog() as? android.app.ProgressDialog)?.isShowing == true)) {
            shadowOf(android.os.Looper.getMainLooper()).idle()
            val intent = app.nextStartedActivity
            if (intent?.component != null) {
                @Suppress("UNCHECKED_CAST")
                val cls = Class.forName(intent.component!!.className) as Class<Activity>
                println("   [started] ${cls.simpleName}")
                stack.add(Robolectric.buildActivity(cls, intent).setup().get())
            }
            stack.removeAll { it.isFinishing && stack.size > 1 }
            Thread.sleep(20)
        }
    }

    private fun show(n: Int, step: String, outDir: File) {
        println("== step $n: $step -> ${top().javaClass.simpleName}")
        texts(root()).forEach { println("   $it") }
        toast()?.let { println("   [toast] $it") }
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
