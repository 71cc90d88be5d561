package de.zalnono.umsatzerfassung.android

import android.graphics.Bitmap
import android.graphics.Color
import android.util.SparseArray
import com.google.android.gms.vision.Frame
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.gms.vision.barcode.BarcodeDetector
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.MultiFormatWriter
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Stands in for the Play services barcode engine, a host program that Robolectric lacks: decodes
 * EAN-13 and ITF codes from the frame's picture with ZXing.
 */
@Implements(BarcodeDetector::class)
class ShadowBarcodeDetector {
    @Implementation
    fun detect(frame: Frame): SparseArray<Barcode> {
        val bitmap = frame.bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val hints = mapOf(
            DecodeHintType.POSSIBLE_FORMATS to listOf(BarcodeFormat.EAN_13, BarcodeFormat.ITF),
            DecodeHintType.ALLOWED_LENGTHS to intArrayOf(16)
        )
        val text = MultiFormatReader().decode(
            BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))), hints
        ).text
        return SparseArray<Barcode>().apply { put(0, Barcode().apply { rawValue = text }) }
    }
}

/** Stands in for the camera: a frame showing [code] printed as a barcode of [format]. */
fun barcodeFrame(code: String, format: BarcodeFormat): Frame {
    val matrix = MultiFormatWriter().encode(code, format, 400, 120)
    val bitmap = Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
    for (x in 0 until matrix.width) for (y in 0 until matrix.height) {
        bitmap.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
    }
    return Frame.Builder().setBitmap(bitmap).build()
}
