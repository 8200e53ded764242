/*
 * Shows TagModule items as RecyclerView rows that can be selected for adding. AddDeviceViewHold
 * draws each row from the item and the shared selectorIDs list, and a row tap goes to
 * itemClickListener with the row's view, position and item. The caller replaces the data or the
 * selection set, and then every row is redrawn.
 */
package com.melrelix.esl.component.tag.cloudtag.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melrelix.common.interfaces.OnItemClickListener
import com.melrelix.esl.component.tag.cloudtag.adapter.holder.AddDeviceViewHold
import com.melrelix.esl.component.tag.cloudtag.databinding.TagItemAddDeviceBinding
import com.valnora.esl.valtatia_v3.bean.TagModule

class AddDevicesAdapter(
    var list: List<TagModule>
) : RecyclerView.Adapter<AddDeviceViewHold>() {

    /**
     * Every holder gets this list on bind so it can tell whether its row is selected.
     */
    var selectorIDs = ArrayList<String>()
    var itemClickListener: OnItemClickListener<TagModule>? = null
    override fun getItemCount(): Int {
        return if (list == null || list.size == 0) 0 else list.size
    }

    /**
     * Keeps a reference to the caller's list, so later edits to that list appear after the next
     * redraw.
     */
    fun resetListSlector(list: ArrayList<String>) {
        selectorIDs = list
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateData() {
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateData(data: List<TagModule>) {
        this.list = data
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: AddDeviceViewHold, position: Int) {
        // The tap callback looks up the item again at click time, using the position from this
        // bind.
        holder.bind(selectorIDs, list[position]) {
            itemClickListener?.onItemClick(holder.itemView, position, list[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddDeviceViewHold {
        return AddDeviceViewHold.create(TagItemAddDeviceBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }
}
