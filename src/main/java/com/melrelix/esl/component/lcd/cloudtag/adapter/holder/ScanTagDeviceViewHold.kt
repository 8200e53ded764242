/*
 * Renders one scanned tag device as a list row: the bind method fills in its identifier text,
 * shows a checked or unchecked box depending on whether the device's Bluetooth MAC is in the
 * caller's selection list, and routes row clicks to the caller's action through ClickProxy.
 */
package com.melrelix.esl.component.lcd.cloudtag.adapter.holder

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.melrelix.common.interfaces.ClickProxy
import com.melrelix.common.util.getDrawable
import com.melrelix.esl.component.lcd.cloudtag.R
import com.melrelix.esl.component.lcd.cloudtag.databinding.LcdItemTagScanDeviceBinding
import com.valnora.esl.base.Device
import com.valnora.esl.base.ProtocolType
import com.melrelix.esl.component.lcd.cloudtag.R.drawable as DrawableResources

class ScanTagDeviceViewHold(val binding: LcdItemTagScanDeviceBinding) :
    RecyclerView.ViewHolder(binding.root) {

    companion object {
        fun create(binding: LcdItemTagScanDeviceBinding) =
            ScanTagDeviceViewHold(binding)
    }

    private val imgSelect: ImageView = itemView.findViewById(R.id.img_select)

    fun bind(
        selectorIDs: ArrayList<String>,
        data: Device,
        itemViewClickAction: (View) -> Unit
    ) {
        // PG_LCD devices show their device name; every other protocol shows the MAC, with colons
        // stripped either way, so "AA:BB:CC" becomes "AABBCC".
        if (data.protocolType == ProtocolType.PG_LCD) {
            binding.deviceMacTv.text = data.deviceName.replace(":", "")
        } else if (data.protocolType == ProtocolType.TXP_GGP || data.protocolType == ProtocolType.RD_LCD
            || data.protocolType == ProtocolType.NANOLINK
            || data.protocolType == ProtocolType.NANOLINK_ENCRYPT
        ) {
            binding.deviceMacTv.text = data.deviceMac.replace(":", "")
        } else {
            binding.deviceMacTv.text = data.deviceMac.replace(":", "")
        }

        // Selection is matched on bluetoothMac, not the displayed text; an empty list leaves the
        // row unchecked.
        var isSelect = false
        selectorIDs.forEach { it ->
            if (it == data.bluetoothMac) {
                isSelect = true
            }
        }
        if (isSelect) {
            imgSelect.background = getDrawable(DrawableResources.vector_drawable_cb2_s)
        } else {
            imgSelect.background = getDrawable(DrawableResources.vector_drawable_cb2_n)
        }

        // A listener is set on every bind, replacing the previous one, so a recycled row always
        // calls the action passed most recently.
        binding.root.setOnClickListener(ClickProxy { view -> itemViewClickAction(view) })
    }
}
