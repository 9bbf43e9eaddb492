package com.renvefen.camera

import android.os.Handler
import android.os.Looper
import android.os.Message

import com.google.zxing.Result
import com.renvefen.yidongycircle.ScanCodeActivity

/**
 * The scan screen's side of decoding: starts the preview and the decode thread, asks the camera
 * for one frame at a time until a frame reads, then hands the Result to the activity's
 * handleDecode (once; scanning stops there).
 */
class CaptureActivityHandler(
    private val activity: ScanCodeActivity,
    private val cameraManager: CameraManager?,
    decodeMode: Int
) : Handler(Looper.getMainLooper()) {

    private val decodeThread = DecodeThread(activity, decodeMode)
    private var done = false

    init {
        decodeThread.start()
        cameraManager?.startPreview()
        cameraManager?.requestPreviewFrame(decodeThread.getHandler(), DECODE)
    }

    override fun handleMessage(message: Message) {
        if (done) {
            return
        }
        when (message.what) {
            DECODE_SUCCEEDED -> {
                done = true
                activity.handleDecode(message.obj as Result, message.peekData())
            }
            DECODE_FAILED -> cameraManager?.requestPreviewFrame(decodeThread.getHandler(), DECODE)
        }
    }

    /** Stops the preview and the decode thread, waiting briefly for the thread to end. */
    fun quitSynchronously() {
        done = true
        cameraManager?.stopPreview()
        Message.obtain(decodeThread.getHandler(), QUIT).sendToTarget()
        try {
            decodeThread.join(500L)
        } catch (e: InterruptedException) {
            // leave it to end on its own
        }
        removeMessages(DECODE_SUCCEEDED)
        removeMessages(DECODE_FAILED)
    }
}
