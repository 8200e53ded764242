package com.melrelix.esl.template

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix

/**
 * Renders Code 128 barcodes and QR codes into bitmaps with ZXing.
 */
object BarcodeGenerator {

    /**
     * Code 128 barcode of [width] by [height] pixels with [color] bars on white. A positive
     * [label] is the text size in pixels of the human-readable text drawn under the bars, inside
     * the same height. Returns null for a non-positive size, for content Code 128 cannot encode,
     * such as non-ASCII text, and for content too long to fit [width] at one pixel per module.
     */
    fun generateBarcode(text: String, width: Int, height: Int, color: Int, label: Int): Bitmap? {
        if (width <= 0 || height <= 0) {
            return null
        }
        val labelHeight = if (label > 0) label + label / 2 else 0
        val barHeight = height - labelHeight
        if (barHeight <= 0) {
            return null
        }
        val matrix = encode(text, BarcodeFormat.CODE_128, width, barHeight) ?: return null
        if (matrix.width > width) {
            return null
        }
        val bitmap = Bitmap.createBitmap(matrix.width, height, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        bitmap.setPixels(toPixels(matrix, color, Color.WHITE), 0, matrix.width, 0, 0, matrix.width, matrix.height)
        if (labelHeight > 0) {
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.color = color
            paint.textSize = label.toFloat()
            paint.textAlign = Paint.Align.CENTER
            Canvas(bitmap).drawText(text, matrix.width / 2f, height - paint.descent(), paint)
        }
        return bitmap
    }

    /**
     * QR code of [width] by [height] pixels (larger when the code needs more modules) with [color]
     * modules on [background]. Returns null for a non-positive size or content too long for a QR
     * code.
     */
    fun generateQrCode(text: String, width: Int, height: Int, color: Int, background: Int): Bitmap? {
        if (width <= 0 || height <= 0) {
            return null
        }
        val matrix = encode(text, BarcodeFormat.QR_CODE, width, height) ?: return null
        return Bitmap.createBitmap(
            toPixels(matrix, color, background), matrix.width, matrix.height, Bitmap.Config.ARGB_8888
        )
    }

    private fun encode(text: String, format: BarcodeFormat, width: Int, height: Int): BitMatrix? {
        val hints = mapOf(
            EncodeHintType.CHARACTER_SET to "UTF-8",
            EncodeHintType.MARGIN to 0
        )
        return try {
            MultiFormatWriter().encode(text, format, width, height, hints)
        } catch (e: WriterException) {
            null
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    private fun toPixels(matrix: BitMatrix, color: Int, background: Int): IntArray {
        val pixels = IntArray(matrix.width * matrix.height)
        for (y in 0 until matrix.height) {
            val offset = y * matrix.width
            for (x in 0 until matrix.width) {
                pixels[offset + x] = if (matrix[x, y]) color else background
            }
        }
        return pixels
    }
}
