package com.melrelix.common.util

import android.Manifest
import androidx.fragment.app.Fragment
import com.melrelix.common.R
import com.permissionx.guolindev.PermissionX

/** Runs [block] once the camera permission is granted, asking for it with the default dialogs first. */
fun Fragment.startCameraSafelyWithDefaultDialog(fragment: Fragment = this, block: () -> Unit) {
    PermissionX.init(fragment).permissions(Manifest.permission.CAMERA)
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
