package com.renvefen.camera

import android.os.Handler
import android.os.Looper
import android.os.Message

import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.renvefen.yidongycircle.ScanCodeActivity

/**
 * Runs on DecodeThread: turns a landscape preview frame upright (the screen is portrait), cuts
 * out the scan box (the activity's crop rect, in upright camera pixels) and reads a code there.
 * A hit goes to the activity's handler as DECODE_SUCCEEDED with the zxing Result, a miss as
 * DECODE_FAILED.
 */
internal class DecodeHandler(private val activity: ScanCodeActivity, hints: Map<DecodeHintType, Any>) :
    Handler(Looper.myLooper()!!) {
    private val reader = MultiFormatReader()
    private var running = true

    init {
        reader.setHints(hints)
    }

    override fun handleMessage(message: Message) {
        if (!running) {
            return
        }
        when (message.what) {
            DECODE -> decode(message.obj as ByteArray, message.arg1, message.arg2)
            QUIT -> {
                running = false
                Looper.myLooper()?.quit()
            }
        }
    }

    private fun decode(data: ByteArray, width: Int, height: Int) {
        // Luminance plane turned 90° clockwise: the upright frame is height wide, width high.
        val upright = ByteArray(width * height)
        for (y in 0 until height) {
            for (x in 0 until width) {
                upright[x * height + height - y - 1] = data[x + y * width]
            }
        }
        val crop = activity.getCropRect()
        var result: com.google.zxing.Result? = null
        try {
            val source = if (crop == null) {
                PlanarYUVLuminanceSource(upright, height, width, 0, 0, height, width, false)
            } else {
                PlanarYUVLuminanceSource(upright, height, width, crop.left, crop.top, crop.width(), crop.height(), false)
            }
            result = reader.decodeWithState(BinaryBitmap(HybridBinarizer(source)))
        } catch (e: ReaderException) {
            // no code in this frame
        } finally {
            reader.reset()
        }
        val target = activity.getHandler() ?: return
        if (result != null) {
            Message.obtain(target, DECODE_SUCCEEDED, result).sendToTarget()
        } else {
            Message.obtain(target, DECODE_FAILED).sendToTarget()
        }
    }
}
