package com.melrelix.esl.template

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 * Loads bundled asset images by material type.
 */
object AssetImageLoader {

    private val assetNames = mapOf(
        1 to "video.png",
        2 to "lcd_lunbo.png"
    )

    /**
     * Load an asset PNG for a material type.
     *
     * @return a DecodedBitmap with the loaded bitmap and its dimensions,
     *         or null if the type has no asset or decoding fails.
     */
    fun loadBitmap(context: Context, type: Int): DecodedBitmap? {
        // Types without an entry return null without opening any asset.
        val assetName = assetNames[type] ?: return null
        return try {
            val bitmap: Bitmap = context.assets.open(assetName).use { inputStream ->
                // A null decode result throws here and ends up in the catch, so the caller gets null.
                BitmapFactory.decodeStream(inputStream)!!
            }
            val width = bitmap.width
            val height = bitmap.height
            DecodedBitmap(bitmap, width, height)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
