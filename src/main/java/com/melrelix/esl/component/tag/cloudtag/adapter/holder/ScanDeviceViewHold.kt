/*
 * Fills one scanned-device row from a TagModule, showing the MAC with colons removed and the
 * signal value as text, and forwards row clicks through ClickProxy to the caller's action.
 */
package com.melrelix.esl.component.tag.cloudtag.adapter.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.melrelix.common.interfaces.ClickProxy
import com.melrelix.esl.component.tag.cloudtag.databinding.TagItemScanDeviceBinding
import com.valnora.esl.valtatia_v3.bean.TagModule

class ScanDeviceViewHold(val binding: TagItemScanDeviceBinding) : RecyclerView.ViewHolder(binding.root) {

    companion object {

        fun create(binding: TagItemScanDeviceBinding) = ScanDeviceViewHold(binding)
    }

    fun bind(data: TagModule, itemViewClickAction: (View) -> Unit) {
        binding.deviceMacTv.text = data.macAddress?.replace(":", "")
        binding.deviceRssiTv.text = data.rssi.toString()
        // Each bind sets a new listener, so a recycled row calls the current action.
        binding.root.setOnClickListener(ClickProxy {
            itemViewClickAction.invoke(it!!)
        })
    }
}
