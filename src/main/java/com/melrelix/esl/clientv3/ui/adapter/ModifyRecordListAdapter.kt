/*
 * Feeds paged RecordItemData into ModifyRecordViewHolder rows and forwards each row's action to an
 * optional listener. COMPARATOR tells the paging library that records with the same id are the
 * same row and that a row needs rebinding only when the record is no longer equal to the old one.
 */
package com.melrelix.esl.clientv3.ui.adapter

import listener.ItemActionListener
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import com.melrelix.esl.clientv3.ui.adapter.holder.ModifyRecordViewHolder
import com.melrelix.esl.network.response.RecordItemData

class ModifyRecordListAdapter :
    PagingDataAdapter<RecordItemData, ModifyRecordViewHolder>(COMPARATOR) {

    var listener: ItemActionListener<RecordItemData>? = null

    override fun onBindViewHolder(holder: ModifyRecordViewHolder, position: Int) {
        // getItem returns null for a placeholder that has not loaded yet, so binding requires
        // every bound position to hold a loaded record.
        val data = getItem(position)!!

        holder.bind(data) {
            // The position is read from the holder when the tap happens, so the reported index
            // follows later inserts and removals.
            listener?.onItemAction(holder.itemView, holder.adapterPosition, data)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModifyRecordViewHolder {
        return ModifyRecordViewHolder.from(parent)
    }

    companion object {
        private val COMPARATOR = object : DiffUtil.ItemCallback<RecordItemData>() {
            override fun areContentsTheSame(
                oldItem: RecordItemData,
                newItem: RecordItemData
            ): Boolean {
                return oldItem == newItem
            }

            override fun areItemsTheSame(
                oldItem: RecordItemData,
                newItem: RecordItemData
            ): Boolean {
                // Matching on id alone means an edited record keeps its row and is rebound,
                // instead of being animated as a removal plus an insertion.
                return oldItem.id == newItem.id
            }
        }
    }
}
