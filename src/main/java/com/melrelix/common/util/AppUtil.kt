/*
 * Puts plain text on the system clipboard under a label, replacing the current primary clip.
 */
package com.melrelix.common.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object AppUtil {

    fun copyToClipboard(context: Context, text: String, label: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text))
    }
}
