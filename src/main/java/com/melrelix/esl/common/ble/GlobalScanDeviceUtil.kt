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

    /** What [findOneTarget] tells its caller: the waiting dialog, the tag found, a timeout or a cancel. */
    interface oneTagResultListener {
        fun showDialog(msg: String, backPressedListener: OnBackPressedListener<WaitDialog>?)
        fun dismissDialog()
        fun showToast(msg: String)
        /** The tag's kind: is5Side, isDoubleSide, screenId, firmwareVersion, productId. */
        fun onSuccess(bundle: Bundle)
        fun onScanTimeOut()
        fun onCancelScan()
    }

    private val handler = Handler(Looper.getMainLooper())
    private var findRunnable: Runnable? = null

    /** Looks for [mac] among the tags the scan sees, once a second for 30 s; back cancels the search. */
    fun findOneTarget(mac: String, listener: oneTagResultListener) {
        val key = mac.replace(":", "").lowercase()
        findRunnable?.let { handler.removeCallbacks(it) }
        listener.showDialog(BaseTagApp.instance.getString(StringResources.scanning_device)) {
            findRunnable?.let { handler.removeCallbacks(it) }
            listener.dismissDialog()
            listener.onCancelScan()
            false
        }
        var count = 0
        findRunnable = object : Runnable {
            override fun run() {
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
                } else if (++count > 30) {
                    listener.dismissDialog()
                    listener.onScanTimeOut()
                } else {
                    handler.postDelayed(this, 1000)
                }
            }
        }
        handler.post(findRunnable!!)
    }

    fun exitScan() {
        viewModel?.cancelScan()
        viewModel = null
        fragment = null
        mScanDeviceMap.clear()
    }
}
