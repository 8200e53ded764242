package com.melrelix.common.util

import android.Manifest
import android.os.Build
import androidx.fragment.app.Fragment
import com.melrelix.common.R
import com.permissionx.guolindev.PermissionX

/** Runs [block] once the camera permission is granted, asking for it with the default dialogs first. */
fun Fragment.startCameraSafelyWithDefaultDialog(fragment: Fragment = this, block: () -> Unit) =
    startSafelyWithDefaultDialog(fragment, listOf(Manifest.permission.CAMERA), block)

/** Runs [block] once the gallery may be read, asking for the permission with the default dialogs first. */
fun Fragment.startImageSafelyWithDefaultDialog(fragment: Fragment = this, block: () -> Unit) =
    startSafelyWithDefaultDialog(
        fragment,
        listOf(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES
        else Manifest.permission.READ_EXTERNAL_STORAGE),
        block
    )

private fun startSafelyWithDefaultDialog(fragment: Fragment, permissions: List<String>, block: () -> Unit) {
    PermissionX.init(fragment).permissions(permissions)
        .onExplainRequestReason { scope, deniedList ->
            scope.showRequestReasonDialog(
                deniedList,
                fragment.getString(R.string.applied_permission),
                fragment.getString(R.string.open_p),
                fragment.getString(R.string.cancel)
            )
        }.onForwardToSettings { scope, deniedList ->
            scope.showForwardToSettingsDialog(
                deniedList,
                fragment.getString(R.string.application_settings),
                fragment.getString(R.string.system_settings),
                fragment.getString(R.string.cancel)
            )
        }.request { allGranted, _, _ ->
            if (allGranted) {
                block()
            }
        }
}

/** Runs [block] once the Bluetooth scan and connect permissions are granted, asking with the default dialogs first. */
fun Fragment.startBleSafelyWithDefaultDialog(fragment: Fragment = this, block: () -> Unit) {
    val permissions = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
        listOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION)
    } else {
        listOf(Manifest.permission.ACCESS_FINE_LOCATION)
    }
    startSafelyWithDefaultDialog(fragment, permissions, block)
}
