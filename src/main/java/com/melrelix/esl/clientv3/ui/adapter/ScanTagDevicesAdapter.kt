/*
 * Lists scanned BLE devices and marks those whose address is in selectedAddresses, forwarding taps
 * on a row to an optional listener. Assigning a new devices or selectedAddresses through its
 * setter rebinds every row, but adding to or removing from selectedAddresses in place does not.
 * The last row gets 76dp of extra bottom margin.
 */
package com.melrelix.esl.clientv3.ui.adapter

import listener.ItemActionListener
import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.com.heaton.blelibrary.ble.model.BleDevice
import com.melrelix.esl.clientv3.databinding.ItemTagScanDeviceBinding
import com.melrelix.esl.clientv3.ui.adapter.holder.ScanTagDeviceViewHold
import com.melrelix.esl.template.DpUtil

class ScanTagDevicesAdapter(list: List<BleDevice>) :
    RecyclerView.Adapter<ScanTagDeviceViewHold>() {

    var listener: ItemActionListener<BleDevice>? = null
    /**
     * The setter redraws all rows without comparing the new list with the old one.
     */
    var devices: List<BleDevice> = list
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    /**
     * Each holder's bind receives this whole list and uses it to decide whether its device is
     * shown as selected.
     */
    var selectedAddresses: ArrayList<String> = arrayListOf()
        set(list) {
            field = list
            notifyDataSetChanged()
        }

    override fun onBindViewHolder(holder: ScanTagDeviceViewHold, position: Int) {
        // itemCount - 1 is the last row: with 5 devices, position 4 gets 76dp of bottom margin
        // converted to pixels, and positions 0 to 3 get 0.
        if (position == (itemCount - 1)) {
            // The cast requires the row layout's params to be MarginLayoutParams.
            val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
            params.bottomMargin = DpUtil.dpToPx(holder.itemView.context, 76f)
            holder.itemView.layoutParams = params
        } else {
            // Resetting to 0 is needed because a recycled view may still carry the margin it was
            // given while it showed the last row.
            val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
            params.bottomMargin = 0
            holder.itemView.layoutParams = params
        }
        holder.bind(selectedAddresses, devices[position]) {
            // Reports the index captured at bind time together with the device at that index.
            listener?.onItemAction(holder.itemView, position, devices[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScanTagDeviceViewHold {
        val itemBinding = ItemTagScanDeviceBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ScanTagDeviceViewHold.from(itemBinding)
    }

    override fun getItemCount(): Int {
        return devices.size
    }
}
