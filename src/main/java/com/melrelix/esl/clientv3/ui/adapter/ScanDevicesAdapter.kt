/*
 * Shows TagModule entries from a list passed in by the caller. It inflates a view binding for each
 * row and forwards taps to an optional listener. The list is read again on every bind, so the
 * caller changes it in place and then calls refresh to redraw the rows.
 */
package com.melrelix.esl.clientv3.ui.adapter

import listener.ItemActionListener
import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melrelix.esl.clientv3.databinding.ItemScanDeviceBinding
import com.melrelix.esl.clientv3.ui.adapter.holder.ScanDeviceViewHold
import com.valnora.esl.valtatia_v3.bean.TagModule

class ScanDevicesAdapter(
    private val list: List<TagModule>
) :
    RecyclerView.Adapter<ScanDeviceViewHold>() {

    var listener: ItemActionListener<TagModule>? = null

    override fun onBindViewHolder(holder: ScanDeviceViewHold, position: Int) {
        holder.bind(list[position]) {
            // Reports the index captured when the row was bound, not the holder's current adapter
            // position.
            listener?.onItemAction(holder.itemView, position, list[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScanDeviceViewHold {
        val itemBinding = ItemScanDeviceBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false

        )
        return ScanDeviceViewHold.from(itemBinding)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refresh() {
        notifyDataSetChanged()
    }

}
