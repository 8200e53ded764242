/*
 * RecyclerView adapter listing TagModule rows, with the IDs of the selected rows shared by every
 * row. Assigning a new list or selection redraws all rows, and each row's click is forwarded with
 * its position and item.
 */
package com.melrelix.esl.clientv3.ui.adapter

import a5.ItemActionListener
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melrelix.esl.clientv3.databinding.ItemAddDeviceBinding
import com.melrelix.esl.clientv3.ui.adapter.holder.AddDeviceViewHold
import com.valnora.esl.valtatia_v3.bean.TagModule

class AddDevicesAdapter(
    dataList: List<TagModule>
) : RecyclerView.Adapter<AddDeviceViewHold>() {
    /**
     * Only assigning a new list triggers notifyDataSetChanged; adding to or removing from the
     * current list does not refresh the rows.
     */
    var dataList: List<TagModule> = dataList
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * The same list is handed to every row's bind. Adding an ID in place changes nothing on screen
     * until the property is reassigned.
     */
    var selectedItems: ArrayList<String> = arrayListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var itemClickListener: ItemActionListener<TagModule>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddDeviceViewHold {
        return AddDeviceViewHold.create(
            ItemAddDeviceBinding.inflate(
                LayoutInflater.from(parent.context),
                parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: AddDeviceViewHold, position: Int) {
        val data: TagModule = dataList[position]
        holder.bind(selectedItems, data) {
            // The item is looked up again when the click happens, using the position captured at
            // bind time.
            itemClickListener?.onItemClick(holder.itemView, position, dataList[position])
        }
    }

    /**
     * An empty list gives 0 rows; otherwise the count equals the list size.
     */
    override fun getItemCount(): Int {
        return if (dataList == null || dataList?.size == 0) {
            0
        } else {
            dataList!!.size
        }
    }

}
