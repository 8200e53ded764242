/*
 * Lists scanned TagModule devices in a RecyclerView. ScanDeviceViewHold draws each row and gets a
 * callback that sends the row's view, position and item to itemClickListener. The caller swaps the
 * whole list through updateData, which redraws every row.
 */
package com.melrelix.esl.component.tag.cloudtag.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melrelix.common.interfaces.OnItemClickListener
import com.melrelix.esl.component.tag.cloudtag.adapter.holder.ScanDeviceViewHold
import com.melrelix.esl.component.tag.cloudtag.databinding.TagItemScanDeviceBinding
import com.valnora.esl.valtatia_v3.bean.TagModule

class ScanDevicesAdapter(
    var list: List<TagModule>
) : RecyclerView.Adapter<ScanDeviceViewHold>() {

    var itemClickListener: OnItemClickListener<TagModule>? = null
    override fun getItemCount(): Int {
        return list.size
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateData(data: List<TagModule>) {
        this.list = data
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ScanDeviceViewHold, position: Int) {
        // The item is looked up again at tap time, using the position from this bind.
        holder.bind(list[position]) {
            itemClickListener?.onItemClick(holder.itemView, position, list[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScanDeviceViewHold {
        return ScanDeviceViewHold.create(
            TagItemScanDeviceBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }
}
