package com.melrelix.esl.common.ble

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.res2.StringResources
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBackPressedListener
import com.melrelix.esl.common.BaseTagApp
import com.melrelix.esl.common.vm.GlobalScanViewModel
import com.valnora.esl.valtatia_v3.bean.TagModule
import java.util.concurrent.ConcurrentHashMap

/**
 * The app-wide tag scan the home screen runs: every tag seen, by its mac in lower case without
 * colons, for the screens that look for tags nearby.
 */
object GlobalScanDeviceUtil {

    val mScanDeviceMap = ConcurrentHashMap<String, TagModule>()

    private var fragment: Fragment? = null
    private var viewModel: GlobalScanViewModel? = null

    fun setFragment(fragment: Fragment, viewModel: GlobalScanViewModel) {
        this.fragment = fragment
        this.viewModel = viewModel
    }

    fun startScan(viewModel: GlobalScanViewModel, fragment: Fragment) {
        setFragment(fragment, viewModel)
        viewModel.startScan()
    }

    fun listBindData(list: ArrayList<TagModule>) {
        for (tag in list) {
            mScanDeviceMap[tag.macAddress.replace(":", "").lowercase()] = tag
        }
    }

    fun exitScan() {
        viewModel?.cancelScan()
        viewModel = null
        fragment = null
        mScanDeviceMap.clear()
    }

    interface oneTagResultListener {
        fun showDialog(msg: String, backPressedListener: OnBackPressedListener<WaitDialog>?)
        fun dismissDialog()
        fun showToast(msg: String)
        fun onSuccess(bundle: Bundle)
        fun onScanTimeOut()
        fun onCancelScan()
    }

    /**
     * Waits up to 30 s for the tag [mac] among the tags the global scan sees, looking once a second,
     * behind a dialog whose back press cancels the wait; a found tag is handed on with its sides,
     * screen, firmware and product.
     */
    fun findOneTarget(mac: String, listener: oneTagResultListener) {
        val key = mac.replace(":", "").lowercase()
        val handler = Handler(Looper.getMainLooper())
        var seconds = 0
        lateinit var look: Runnable
        look = Runnable {
            val tag = mScanDeviceMap[key]
            if (tag != null) {
                listener.dismissDialog()
                listener.onSuccess(bundleOf(
                    "is5Side" to (tag.sides == 5),
                    "isDoubleSide" to (tag.sides == 2),
                    "screenId" to tag.deviceInfo?.screenId?.toString(),
                    "firmwareVersion" to tag.deviceInfo?.firmwareVersion,
                    "productId" to tag.deviceInfo?.productId
                ))
            } else if (seconds++ >= 30) {
                listener.dismissDialog()
                listener.onScanTimeOut()
            } else {
                handler.postDelayed(look, 1000)
            }
        }
        listener.showDialog(BaseTagApp.instance.getString(StringResources.scanning_device)) {
            handler.removeCallbacks(look)
            listener.onCancelScan()
            false
        }
        handler.post(look)
    }
}
