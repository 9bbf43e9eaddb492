package com.renvefen.camera

import android.app.Activity
import android.os.Handler
import android.os.Looper

/**
 * Closes the scan screen after five minutes without a scan, so that the camera is not left on.
 * It counts only while the screen is in front.
 */
class InactivityTimer(private val activity: Activity) {
    private val handler = Handler(Looper.getMainLooper())
    private val finish = Runnable { activity.finish() }

    /** A scan or the screen coming back starts the five minutes anew. */
    fun onActivity() {
        handler.removeCallbacks(finish)
        handler.postDelayed(finish, INACTIVITY_DELAY_MS)
    }

    fun onResume() {
        onActivity()
    }

    fun onPause() {
        handler.removeCallbacks(finish)
    }

    fun shutdown() {
        handler.removeCallbacks(finish)
    }

    companion object {
        private const val INACTIVITY_DELAY_MS = 5 * 60 * 1000L
    }
}
