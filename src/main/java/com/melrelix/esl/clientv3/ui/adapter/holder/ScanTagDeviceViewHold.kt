/*
 * Shows a BLE device's name with the colons removed, plus a checkbox image that is checked when
 * the device is in the caller's selection list. Row clicks go to a caller-supplied action. create
 * only wraps a binding that the caller has already inflated.
 */
package com.melrelix.esl.clientv3.ui.adapter.holder

import listener.ClickListenerWrapper
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import util.getDrawable
import cn.com.heaton.blelibrary.ble.model.BleDevice
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.clientv3.databinding.ItemTagScanDeviceBinding

class ScanTagDeviceViewHold(
    private val binding: ItemTagScanDeviceBinding
) :
    RecyclerView.ViewHolder(binding.root) {

    /**
     * Looked up by id once, when the holder is built.
     */
    private val selectImage: ImageView = itemView.findViewById(R.id.img_select);

    private fun dispatchClick(itemViewClickAction: (View) -> Unit, view: View) {
        itemViewClickAction.invoke(view)
    }

    fun bind(selectorIDs: ArrayList<String>, data: BleDevice, itemViewClickAction: (View) -> Unit) {

        binding.deviceMac.text = data.bleName.replace(":","")

        // The displayed text comes from bleName, but the match uses bleAddress. An empty selection
        // list leaves the row unchecked, and the scan stops at the first equal id.
        var isCheck = false
        for (id in selectorIDs) {
            if (id == data.bleAddress) {
                isCheck = true
                break
            }
        }
        if (isCheck) {
            selectImage.background = getDrawable(R.drawable.vector_drawable_cb2_s)
        } else {
            selectImage.background = getDrawable(R.drawable.vector_drawable_cb2_n)
        }

        binding.root.setOnClickListener(ClickListenerWrapper {
            dispatchClick(itemViewClickAction, it)
        })
    }

    companion object {

        fun create(binding: ItemTagScanDeviceBinding): ScanTagDeviceViewHold {
            return ScanTagDeviceViewHold(binding)
        }
    }
}
