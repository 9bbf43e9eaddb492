package com.renvefen.camera

import android.content.Context
import android.graphics.Point
import android.hardware.Camera
import android.os.Handler
import android.view.SurfaceHolder

import java.io.IOException

/**
 * 相机管理: opens the back camera on the scan screen's preview surface, starts and stops the
 * preview, and hands single preview frames (NV21, landscape as the sensor gives them) to a
 * decoder's Handler.
 */
@Suppress("DEPRECATION")
class CameraManager(private val context: Context) {
    private var camera: Camera? = null
    private var resolution: Point? = null
    private var previewing = false
    private val previewCallback = OneFrameCallback()

    fun isOpen(): Boolean {
        return camera != null
    }

    /**
     * Opens the camera (once) and shows its preview on holder, turned for the portrait screen.
     */
    @Throws(IOException::class)
    fun openDriver(holder: SurfaceHolder) {
        var theCamera = camera
        if (theCamera == null) {
            theCamera = Camera.open() ?: throw IOException("No back camera")
            camera = theCamera
        }
        theCamera.setPreviewDisplay(holder)
        theCamera.setDisplayOrientation(90)
        val size = theCamera.parameters.previewSize
        resolution = Point(size.width, size.height)
    }

    fun closeDriver() {
        camera?.release()
        camera = null
        previewing = false
    }

    fun startPreview() {
        val theCamera = camera
        if (theCamera != null && !previewing) {
            theCamera.startPreview()
            previewing = true
        }
    }

    fun stopPreview() {
        val theCamera = camera
        if (theCamera != null && previewing) {
            previewCallback.target(null, 0)
            theCamera.stopPreview()
            previewing = false
        }
    }

    /**
     * The next preview frame goes to handler as message `what` (arg1 width, arg2 height, obj the
     * bytes); one frame per request.
     */
    fun requestPreviewFrame(handler: Handler, what: Int) {
        val theCamera = camera
        if (theCamera != null && previewing) {
            previewCallback.target(handler, what)
            theCamera.setOneShotPreviewCallback(previewCallback)
        }
    }

    /** The preview size in the sensor's landscape terms (x the long side); set by openDriver. */
    fun getCameraResolution(): Point {
        return resolution ?: throw IllegalStateException("Camera not open")
    }

    private inner class OneFrameCallback : Camera.PreviewCallback {
        private var handler: Handler? = null
        private var what = 0

        fun target(handler: Handler?, what: Int) {
            this.handler = handler
            this.what = what
        }

        override fun onPreviewFrame(data: ByteArray?, camera: Camera?) {
            val theHandler = handler
            val size = resolution
            if (theHandler != null && size != null && data != null) {
                theHandler.obtainMessage(what, size.x, size.y, data).sendToTarget()
                handler = null
            }
        }
    }
}
