package com.renvefen.camera

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Vibrator

/**
 * A short beep (when the ringer is on) and a short vibration when a code has been read.
 */
@Suppress("DEPRECATION")
class BeepManager(private val activity: Activity) {
    private var tone: ToneGenerator? = null

    fun playBeepSoundAndVibrate() {
        val audio = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (audio.ringerMode == AudioManager.RINGER_MODE_NORMAL) {
            try {
                if (tone == null) {
                    tone = ToneGenerator(AudioManager.STREAM_MUSIC, 80)
                }
                tone?.startTone(ToneGenerator.TONE_PROP_BEEP, 150)
            } catch (e: RuntimeException) {
                // no audio device free: vibrate only
                tone = null
            }
        }
        (activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?)?.vibrate(200L)
    }

    fun close() {
        tone?.release()
        tone = null
    }
}
