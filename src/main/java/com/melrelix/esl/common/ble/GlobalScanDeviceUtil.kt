package com.melrelix.esl.common.ble

import androidx.fragment.app.Fragment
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
}
