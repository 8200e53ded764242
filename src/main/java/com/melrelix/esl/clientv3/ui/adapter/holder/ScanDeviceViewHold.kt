/*
 * Shows a scanned tag module's MAC address with the colons removed, plus its signal strength, and
 * forwards row clicks to a caller-supplied action. create only wraps a binding, so the caller must
 * inflate it first.
 */
package com.melrelix.esl.clientv3.ui.adapter.holder

import listener.ClickListenerWrapper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.melrelix.esl.clientv3.databinding.ItemScanDeviceBinding
import com.valnora.esl.valtatia_v3.bean.TagModule

class ScanDeviceViewHold(private val binding: ItemScanDeviceBinding):RecyclerView.ViewHolder(binding.root){

    private fun dispatchClick(itemViewClickAction: (View) -> Unit, view: View) {
        itemViewClickAction.invoke(view)
    }

    fun bind(data: TagModule, itemViewClickAction: (View) -> Unit) {
        val macAddress = data.macAddress
        // For example, "AA:BB:CC" becomes "AABBCC". A null address leaves the text null.
        binding.macText.text = macAddress?.replace(":","")
        binding.rssiText.text = data.rssi.toString()

        binding.root.setOnClickListener(ClickListenerWrapper {
            dispatchClick(itemViewClickAction, it)
        })
    }

    companion object {

        fun create(binding: ItemScanDeviceBinding): ScanDeviceViewHold {
            return ScanDeviceViewHold(binding)
        }
    }
}
