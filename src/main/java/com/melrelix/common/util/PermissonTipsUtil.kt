/*
 * Checks permissions. When NFC is not granted, it asks a listener to show an explanation dialog
 * whose OK starts the listener's own permission request. Texts come from the listener by resource
 * id, so this object needs no context for strings. It also reports whether the BLE scan
 * permissions for this Android version are held.
 */
package com.melrelix.common.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import app.res2.StringResources
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener

/**
 * Explains a permission before the system asks for it.
 */
object PermissonTipsUtil {

    /**
     * Implemented by the screen: it turns resource ids into text, shows the dialog and runs the
     * actual request.
     */
    interface onResultListener {
        fun getContextString(res: Int): String
        fun showContextDialog(
            title: String,
            content: String,
            okText: String,
            cancelText: String,
            okButtonClickListener: OnDialogButtonClickListener<MessageDialog>?
        )
        fun startGrantPermission()
    }

    private fun granted(context: Context, permission: String) =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /** Without the NFC permission: a dialog telling why it is needed, whose OK asks for it. */
    fun showNFCTips(context: Context, listener: onResultListener) {
        if (granted(context, Manifest.permission.NFC)) return
        listener.showContextDialog(
            listener.getContextString(StringResources.applied_permission),
            listener.getContextString(StringResources.permission_nfc),
            listener.getContextString(StringResources.open_p),
            listener.getContextString(StringResources.cancel)
        ) { _, _ ->
            listener.startGrantPermission()
            // Returning false lets the DialogX dialog close after the tap.
            false
        }
    }

    /** The permissions a BLE scan needs on this Android version. */
    fun hasBlePermissions(context: Context): Boolean {
        // From Android 12 (S), the Bluetooth scan and connect permissions are checked; earlier
        // versions check fine location.
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            listOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        } else {
            listOf(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        // Every listed permission must be granted; one missing gives false.
        return permissions.all { granted(context, it) }
    }
}
