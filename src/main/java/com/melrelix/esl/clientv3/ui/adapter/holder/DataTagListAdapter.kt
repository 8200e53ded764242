/*
 * Holds the tag rows shown in a RecyclerView and routes two kinds of click on each row to
 * listeners supplied from outside. updateData replaces the whole list and forces a full rebind.
 * onCreateViewHolder inflates a row and wraps it in a DataTagViewHolder. onBindViewHolder hands
 * that holder the row's item and two callbacks, one for the light icon and one for the whole row.
 * The callbacks read the listener fields only when a click happens, so a listener set after
 * binding still receives clicks.
 */
package com.melrelix.esl.clientv3.ui.adapter.holder

import listener.ItemActionListener
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import util.LogUtil
import com.melrelix.esl.clientv3.databinding.ItemDataTagInfoBinding
import com.melrelix.esl.clientv3.ui.adapter.DataTagViewHolder
import com.melrelix.esl.network.response.TagWithTemplateInfo

class DataTagListAdapter : RecyclerView.Adapter<DataTagViewHolder>() {

    private val TAG = "DataTagListAdapter"

    /**
     * The adapter owns this list; updateData copies the caller's elements into it, so later
     * changes to the caller's list do not show until the next update.
     */
    private val dataList = arrayListOf<TagWithTemplateInfo>()
    /**
     * A null listener makes the matching click do nothing.
     */
    private var lightClickListener: ItemActionListener<TagWithTemplateInfo>? = null
    private var itemClickListener: ItemActionListener<TagWithTemplateInfo>? = null

    fun setLightClickListener(action: ItemActionListener<TagWithTemplateInfo>?) {
        lightClickListener = action
    }

    fun getLightClickListener(): ItemActionListener<TagWithTemplateInfo>? {
        return lightClickListener
    }

    fun setItemClickListener(action: ItemActionListener<TagWithTemplateInfo>?) {
        itemClickListener = action
    }

    fun getItemClickListener(): ItemActionListener<TagWithTemplateInfo>? {
        return itemClickListener
    }

    /**
     * An empty newData leaves zero rows. notifyDataSetChanged is used because no diff is computed,
     * so every visible row is rebound.
     */
    fun updateData(newData: List<TagWithTemplateInfo>) {
        val threadName = Thread.currentThread().name
        dataList.clear()
        dataList.addAll(newData)
        LogUtil.debug(TAG, "updateDataList in $threadName, dataList size: ${dataList.size}")
        dataList.forEach {
            LogUtil.debug(TAG, "updateDataList $it")
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: DataTagViewHolder, position: Int) {
        // The index is the bind position; both click callbacks capture it.
        val adapterPosition = position
        // RecyclerView only asks for positions below getItemCount, so this index stays in range.
        val itemData = dataList[adapterPosition]
        holder.bind(
            data = itemData,
            itemChildViewClickAction = {
                lightClickListener?.onAction(holder.binding.ivTagLight, adapterPosition, itemData)
            },
            itemViewClickAction = {
                itemClickListener?.onAction(holder.itemView, adapterPosition, itemData)
            }
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataTagViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val binding = ItemDataTagInfoBinding.inflate(inflater, parent, false)
        return DataTagViewHolder.create(binding)
    }
}
