package com.melrelix.common.interfaces

import android.view.View

/**
 * Passes a click on to [origin], dropping clicks that follow the last one within 500 ms.
 */
class ClickProxy(private val origin: View.OnClickListener) : View.OnClickListener {

    private var lastClick = 0L

    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        if (now - lastClick >= 500) {
            lastClick = now
            origin.onClick(v)
        }
    }
}
