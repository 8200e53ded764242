/*
 * Provides shared Wi-Fi and 4G setup logic for fragments: it loads and saves connection settings
 * through DataStoreUtil, asks for location permission, and shows the Wi-Fi picker dialog while a
 * continuous scan runs. Subclasses call initWifiConfig first so that wifiHelper exists, then
 * readWifiCache or read4GCache, and react through the onWifiCacheLoaded and on4GCacheLoaded hooks.
 * The single wifiConfig instance is shared by the dialog, the cache reader and validateWifiConfig.
 */
package com.melrelix.esl.component.lcd.cloudtag.base

import android.Manifest
import android.text.TextUtils
import androidx.annotation.LayoutRes
import app.res2.StringResources
import com.melrelix.common.util.ToastUtil
import com.melrelix.esl.common.base.MyBaseTagFragment
import com.melrelix.esl.common.util.DataStoreUtil
import com.melrelix.esl.component.lcd.cloudtag.entity.FourGConfig
import com.melrelix.esl.component.lcd.cloudtag.entity.WifiConfig
import com.melrelix.esl.component.lcd.cloudtag.util.WifiDialogHelper2
import com.melrelix.esl.component.lcd.cloudtag.util.WifiHelper
import com.permissionx.guolindev.PermissionX

abstract class BaseWifiConfigFragment(@LayoutRes contentLayoutId: Int) : MyBaseTagFragment(contentLayoutId) {
    /**
     * Stays null until initWifiConfig runs; until then every scan call through ?. does nothing.
     */
    protected var wifiHelper: WifiHelper? = null
    /**
     * The JVM getter is named getWifiConfig_2, so Java callers see that name instead of
     * getWifiConfig.
     */
    @get:JvmName("getWifiConfig_2")
    val wifiConfig = WifiConfig()

    protected open fun onWifiCacheLoaded() {}
    protected open fun on4GCacheLoaded() {}
    protected fun initWifiConfig() {
        wifiHelper = WifiHelper(requireContext())
    }

    /**
     * Stops any running scan before the fragment is torn down, even if the dialog never reported a
     * result.
     */
    override fun onDestroy() {
        wifiHelper?.stopContinuousScan()
        super.onDestroy()
    }

    /**
     * When the stored value is empty, the PDN type falls back to "ipv4" and the auth type to
     * "None"; APN, username and password may stay empty. The hook runs only after all five fields
     * are set.
     */
    protected fun read4GCache(fourGConfig: FourGConfig) {
        fourGConfig.pdnType = DataStoreUtil.getStringData("four_g_pdn_type").ifEmpty { "ipv4" }
        fourGConfig.apnName = DataStoreUtil.getStringData("four_g_apn_name")
        fourGConfig.authType = DataStoreUtil.getStringData("four_g_auth_type").ifEmpty { "None" }
        fourGConfig.username = DataStoreUtil.getStringData("four_g_username")
        fourGConfig.password = DataStoreUtil.getStringData("four_g_password")
        on4GCacheLoaded()
    }

    /**
     * Overwrites all five keys with the current values, empty ones included, and calls no hook.
     */
    protected fun save4GCache(fourGConfig: FourGConfig) {
        DataStoreUtil.putData("four_g_pdn_type", fourGConfig.pdnType)
        DataStoreUtil.putData("four_g_apn_name", fourGConfig.apnName)
        DataStoreUtil.putData("four_g_auth_type", fourGConfig.authType)
        DataStoreUtil.putData("four_g_username", fourGConfig.username)
        DataStoreUtil.putData("four_g_password", fourGConfig.password)
    }

    /**
     * Fills the shared wifiConfig in place, so the dialog and validateWifiConfig see the new
     * values right after this call returns.
     */
    protected fun readWifiCache() {
        wifiConfig.apply {
            ssid = DataStoreUtil.getStringData("wifi_name")
            password = DataStoreUtil.getStringData("wifi_pwd")
            identity = DataStoreUtil.getStringData("wifi_identity")
            anon_identity = DataStoreUtil.getStringData("wifi_anon_identity")
            eap = DataStoreUtil.getStringData("wifi_eap")
            phase2 = DataStoreUtil.getStringData("wifi_phase2")
        }
        onWifiCacheLoaded()
    }

    /**
     * onGranted runs only when both location permissions are granted; after any denial, nothing
     * further happens here.
     */
    protected fun requestWifiPermission(onGranted: () -> Unit) {
        val permissions = arrayListOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
        )
        PermissionX.init(this)
            .permissions(permissions)
            .onExplainRequestReason { scope, deniedList, _ ->
                scope.showRequestReasonDialog(
                    deniedList,
                    getString(StringResources.applied_permission),
                    getString(StringResources.open_p),
                    getString(StringResources.cancel),
                )
            }
            .onForwardToSettings { scope, deniedList ->
                scope.showForwardToSettingsDialog(
                    deniedList,
                    getString(StringResources.application_settings),
                    getString(StringResources.system_settings),
                    getString(StringResources.cancel)
                )
            }
            .request { allGranted, _, _ ->
                if (allGranted) {
                    onGranted.invoke()
                }
            }
    }

    /**
     * The scan starts before the dialog opens, and each dialog outcome (update, cancel or
     * enterprise) stops it.
     */
    fun showWifiDialog(
        supportEnterprise: Boolean = false,
        onConfigUpdated: () -> Unit = {},
        onCancelled: () -> Unit = {},
        onEnterpriseClick: (() -> Unit)? = null
    ) {
        wifiHelper?.startContinuousScan(object : WifiHelper.WifiScanCallback {
            override fun onWifiScanUpdate() {
                // 扫描更新回调
            }
        })
        
        WifiDialogHelper2.showWifiDialog(
            requireActivity(),
            wifiConfig,
            object : WifiDialogHelper2.WifiConfigCallback {
                override fun onWifiConfigUpdated() {
                    wifiHelper?.stopContinuousScan()
                    // Reloads wifiConfig from storage before the caller's callback runs, so the
                    // callback reads fresh values.
                    readWifiCache()
                    onConfigUpdated.invoke()
                }

                override fun onCancelled() {
                    wifiHelper?.stopContinuousScan()
                    onCancelled.invoke()
                }

                override fun goToEnterPrise() {
                    wifiHelper?.stopContinuousScan()
                    // The enterprise action runs only when enterprise support was requested and a
                    // handler was passed; otherwise the scan still stops.
                    if (supportEnterprise) {
                        onEnterpriseClick?.invoke()
                    }
                }
            },
            supportEnterprise
        )
    }
    
    protected fun validateWifiConfig(): Boolean {
        // Both SSID and password must be non-empty (null counts as empty); if either is missing, a
        // toast is shown and false is returned.
        return if (TextUtils.isEmpty(wifiConfig.ssid) || TextUtils.isEmpty(wifiConfig.password)) {
            ToastUtil.showToast(StringResources.choose_wifi)
            false
        } else {
            true
        }
    }
}
