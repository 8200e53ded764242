/*
 * Paging adapter for DataItemData rows. Each row is bound with the shared fieldList, and its click
 * is forwarded to an optional listener.
 */
package com.melrelix.esl.clientv3.ui.adapter

import a5.ItemActionListener
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import com.melrelix.esl.clientv3.ui.adapter.holder.DataViewHolder
import com.melrelix.esl.network.response.DataItemData
import com.melrelix.esl.network.response.FieldItem

class DataListAdapter :
    PagingDataAdapter<DataItemData, DataViewHolder>(DIFF_CALLBACK) {

    var itemClickListener: ItemActionListener<DataItemData>? = null

    /**
     * Each bind receives this list. Changing it does not notify the adapter, so only rows bound
     * afterwards see the new value.
     */
    var fieldList: List<FieldItem>? = null

    private companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<DataItemData>() {
            // Identity is full equality, so an item whose data changed counts as removed and
            // inserted. An item that is still equal is always rebound, because the contents check
            // below always returns false.
            override fun areItemsTheSame(oldItem: DataItemData, newItem: DataItemData): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(
                oldItem: DataItemData,
                newItem: DataItemData
            ): Boolean {
                return false//强制刷新
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataViewHolder {
        return DataViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: DataViewHolder, position: Int) {
        // A null placeholder at a loaded position would throw here.
        getItem(position)!!.let {
            holder.bind(it, fieldList) { v ->
                itemClickListener?.onItemClick(holder.itemView, holder.adapterPosition, it)
            }
        }
    }

}
