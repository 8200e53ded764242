/*
 * Feeds a list of DataTagItem into a RecyclerView, building each row from the
 * ItemDataTagInfoBinding layout and passing the binding work to DataTagViewHolder. updateDataList
 * replaces the whole list and triggers a full rebind. Each row forwards two kinds of click to the
 * two optional listeners, together with the bound position and item: a click on the row itself,
 * and a click on the tag-light icon.
 */
package com.melrelix.esl.clientv3.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import lib.base.core.listener.ItemClickListener
import lib.base.core.log.AppLogger
import com.melrelix.esl.clientv3.databinding.ItemDataTagInfoBinding
import com.melrelix.esl.clientv3.net.response.DataTagItem

class DataTagListAdapter : RecyclerView.Adapter<DataTagViewHolder>() {
    private val TAG = "DataTagListAdapter"
    /**
     * Only updateDataList changes this list, so getItemCount and onBindViewHolder always read the
     * same contents.
     */
    private val dataList = ArrayList<DataTagItem>()
    var itemClickListener: ItemClickListener<DataTagItem>? = null
    var buttonClickListener: ItemClickListener<DataTagItem>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataTagViewHolder {
        val binding = ItemDataTagInfoBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return DataTagViewHolder.create(binding)
    }

    override fun onBindViewHolder(holder: DataTagViewHolder, position: Int) {
        val p = position
        val item = dataList[p]
        // The position is captured at bind time, and the full rebind after each update keeps it
        // current. If a listener is null, the click does nothing.
        holder.bind(item, {
            itemClickListener?.onItemClick(holder.itemView, p, item)
        }, {
            buttonClickListener?.onItemClick(holder.binding.ivTagLight, p, item)
        })
    }

    override fun getItemCount(): Int = dataList.size

    fun updateDataList(newData: List<DataTagItem>) {
        val threadName = Thread.currentThread().name
        val oldDataListSize = dataList.size
        dataList.clear()
        dataList.addAll(newData)
        AppLogger.log(TAG, "updateDataList in $threadName, dataList size: ${dataList.size}")
        for (item in dataList) {
            AppLogger.log(TAG, "updateDataList $item")
        }
        // Without this call, the RecyclerView would keep showing rows for the old contents.
        notifyDataSetChanged()
    }
}
