package com.melrelix.esl.template

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCanvas

/** Test helper: what a view draws, as Robolectric's canvas records it (legacy graphics, any CPU). */
object Drawn {
    fun canvas(view: View): ShadowCanvas {
        val canvas = Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888))
        view.draw(canvas)
        return shadowOf(canvas)
    }

    fun texts(view: View): List<String> = canvas(view).let { c -> (0 until c.textHistoryCount).map { c.getDrawnTextEvent(it).text.toString() } }
}
