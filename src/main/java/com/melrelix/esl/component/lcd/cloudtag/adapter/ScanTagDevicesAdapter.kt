/*
 * Shows scanned Device entries, each marked according to the IDs in selectorIDs, which every
 * holder receives when bound. Replacing the device list or the selection triggers
 * notifyDataSetChanged, so every visible row is bound again. The last row gets extra bottom space
 * so it can scroll clear of whatever sits at the bottom of the screen. Clicks are forwarded to
 * itemClickListener together with the position and the device.
 */
package com.melrelix.esl.component.lcd.cloudtag.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.melrelix.common.interfaces.OnItemClickListener
import com.melrelix.esl.component.lcd.cloudtag.adapter.holder.ScanTagDeviceViewHold
import com.melrelix.esl.component.lcd.cloudtag.databinding.LcdItemTagScanDeviceBinding
import com.melrelix.common.util.DensityUtil
import com.valnora.esl.base.Device
import java.util.ArrayList

class ScanTagDevicesAdapter(
    _list: List<Device>
) : RecyclerView.Adapter<ScanTagDeviceViewHold>() {

    var list = _list
    var itemClickListener: OnItemClickListener<Device>? = null

    /**
     * Returns the list size, which is 0 for an empty list.
     */
    override fun getItemCount(): Int = if(list.size==0) 0 else list.size


    var selectorIDs =  arrayListOf<String>()

    /**
     * Keeps a reference to the caller's list rather than a copy, and redraws every row.
     */
    fun resetListSlector(list:ArrayList<String>){
        this.selectorIDs = list
        notifyDataSetChanged()
    }

    fun updateData(data: List<Device>) {
        list = data
        notifyDataSetChanged()
    }

    /**
     * Redraws the current list, for cases where its devices or selection changed in place.
     */
    fun updateData() {
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ScanTagDeviceViewHold, position: Int) {

        // The last row gets a 76dp bottom margin and every other row is reset to 0. The reset
        // matters because recycled views keep their old margin, and because a full rebind moves
        // the margin when the list grows.
        if (position == itemCount - 1) {
            val layoutParams = holder.itemView.layoutParams as MarginLayoutParams
            layoutParams.bottomMargin = DensityUtil.dip2px(holder.itemView.context, 76f).toInt()
            holder.itemView.layoutParams = layoutParams
        } else {
            val layoutParams = holder.itemView.layoutParams as MarginLayoutParams
            layoutParams.bottomMargin =  0
            holder.itemView.layoutParams = layoutParams
        }
        // The lambda captures the position from bind time and looks up the device in list when the
        // click happens.
        holder.bind(selectorIDs,list[position]) {
            itemClickListener?.onItemClick(
                holder.itemView,
                position,
                list[position]
            )
        }
    }


    /**
     * Inflates without attaching to the parent, leaving the RecyclerView to add the view.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScanTagDeviceViewHold {
        val inflate = LcdItemTagScanDeviceBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ScanTagDeviceViewHold.create(
            inflate
        )
    }
}
