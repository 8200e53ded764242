/*
 * Links a single-tag scan to the fragment: show and dismiss requests go to the fragment's loading
 * dialog, a timeout toasts a connect failure, and a cancelled scan does nothing. On success it
 * copies the scanned device properties into navigation arguments, stops the NFC wait and opens the
 * next page.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

import android.os.Bundle
import androidx.core.os.bundleOf
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBackPressedListener
import com.melrelix.common.util.MacFormatUtils
import com.melrelix.common.util.ToastUtil
import com.melrelix.esl.common.ble.GlobalScanDeviceUtil
import app.res2.StringResources

/**
 * CloudTag 设备扫描监听器
 */
class FindDeviceListener(
    private val connectMac: String,
    private val fragment: NFCConnectFragmentMy
) : GlobalScanDeviceUtil.oneTagResultListener {
    
    override fun onScanTimeOut() {
        ToastUtil.showToast(fragment.getString(StringResources.connect_fail2).toString())
    }

    override fun onCancelScan() {
    }

    override fun dismissDialog() {
        fragment.dismissLoadingDialog()
    }

    override fun showDialog(msg: String, backPressedListener: OnBackPressedListener<WaitDialog>?) {
        fragment.showLoadingDialog(msg, backPressedListener)
    }

    override fun onSuccess(bundle: Bundle) {
        // Missing keys read as false for the booleans and null for the strings, and those nulls
        // are passed on unchanged.
        val is5Side = bundle.getBoolean("is5Side")
        val isDoubleSide = bundle.getBoolean("isDoubleSide")
        val screenId = bundle.getString("screenId")
        val firmwareVersion = bundle.getString("firmwareVersion")
        val productId = bundle.getString("productId")
        
        // The scanned mac goes in both raw and formatted form, and the offline and NFC flags are
        // always true here.
        val args = bundleOf(
            "mac" to connectMac,
            "macAddress" to MacFormatUtils.macToMacAddress(connectMac),
            "screenId" to screenId,
            "isDoubleSide" to isDoubleSide,
            "firmwareVersion" to firmwareVersion,
            "productId" to productId,
            "isOffLine" to true,
            "is5Side" to is5Side,
            "isNFC" to true
        )
        
        fragment.waitNFC(false)
        
        // 根据当前按钮选择决定跳转哪个页面
        if (fragment.clickView == 0) {
            // A clickView of 0 opens the NFC slice page; any other value opens the tag binding
            // page with the same arguments.
            fragment.navigate("/CloudTag_tag/NFCSlice", args)
        } else {
            fragment.navigate("/CloudTag_tag/TagBindNew", args)
        }
    }

    override fun showToast(msg: String) {
        ToastUtil.showToast(msg)
    }
}
