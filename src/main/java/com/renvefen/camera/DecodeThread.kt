package com.renvefen.camera

import android.os.Handler
import android.os.Looper

import com.google.zxing.BarcodeFormat
import com.google.zxing.DecodeHintType
import com.renvefen.yidongycircle.ScanCodeActivity

import java.util.EnumMap
import java.util.EnumSet
import java.util.concurrent.CountDownLatch

/** Decode modes, combined as bits: 0x100 one-dimensional codes, 0x200 QR codes (768: both). */
const val BARCODE_MODE = 0x100
const val QRCODE_MODE = 0x200

/** Messages between the camera, the decode thread and CaptureActivityHandler. */
internal const val DECODE = 1
internal const val QUIT = 2
internal const val DECODE_SUCCEEDED = 3
internal const val DECODE_FAILED = 4

/**
 * The thread that decodes preview frames, away from the screen's thread. Its Handler exists once
 * the thread's Looper runs; getHandler waits for it.
 */
internal class DecodeThread(private val activity: ScanCodeActivity, decodeMode: Int) : Thread("decode") {
    private val hints = EnumMap<DecodeHintType, Any>(DecodeHintType::class.java)
    private val ready = CountDownLatch(1)
    private var handler: Handler? = null

    init {
        val formats = EnumSet.noneOf(BarcodeFormat::class.java)
        if (decodeMode and BARCODE_MODE != 0) {
            formats.addAll(listOf(BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
                BarcodeFormat.CODABAR, BarcodeFormat.ITF, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
                BarcodeFormat.UPC_A, BarcodeFormat.UPC_E))
        }
        if (decodeMode and QRCODE_MODE != 0) {
            formats.add(BarcodeFormat.QR_CODE)
        }
        hints[DecodeHintType.POSSIBLE_FORMATS] = formats
        hints[DecodeHintType.CHARACTER_SET] = "UTF-8"
    }

    fun getHandler(): Handler {
        ready.await()
        return handler!!
    }

    override fun run() {
        Looper.prepare()
        handler = DecodeHandler(activity, hints)
        ready.countDown()
        Looper.loop()
    }
}
