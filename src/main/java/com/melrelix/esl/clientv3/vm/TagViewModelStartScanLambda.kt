/*
 * Scan callback that replaces the view model's tag modules with the delivered batch and refilters.
 */
package com.melrelix.esl.clientv3.vm

import com.valnora.esl.valtatia_v3.bean.TagModule
import logging.LogUtil
import java.util.ArrayList

internal class TagViewModelStartScanLambda(
    private val viewModel: TagViewModel
) : Function1<ArrayList<TagModule>, Unit> {

    override fun invoke(it: ArrayList<TagModule>) {
        LogUtil.d("TagViewModel", "size=${it.size}")
        // The list is cleared and refilled in place, not replaced.
        viewModel.getTagModules().clear()
        viewModel.getTagModules().addAll(it)
        viewModel.filterDevices()
    }
}
