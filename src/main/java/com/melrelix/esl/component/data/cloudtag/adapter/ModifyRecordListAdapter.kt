/*
 * Feeds paged modification records into a RecyclerView: Paging supplies the items,
 * ModifyRecordViewHolder.create builds each row and bind fills it. Clicks go to the optional
 * itemClickListener with the row view, its position and the record. The shared COMPARATOR lets
 * Paging work out which rows moved or changed between data updates.
 */
package com.melrelix.esl.component.data.cloudtag.adapter

import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import android.view.ViewGroup
import com.melrelix.common.interfaces.OnItemClickListener
import com.melrelix.esl.component.data.cloudtag.adapter.holder.ModifyRecordViewHolder
import com.melrelix.esl.network.response.RecordItemData

class ModifyRecordListAdapter  : PagingDataAdapter<RecordItemData, ModifyRecordViewHolder>(COMPARATOR) {
    var itemClickListener: OnItemClickListener<RecordItemData>? = null

    override fun onBindViewHolder(holder: ModifyRecordViewHolder, position: Int) {
        val item = getItem(position)!!
        holder.bind(item) {
            // Reads adapterPosition when the click happens, not the bind-time position, so the
            // reported index follows any later inserts or removals.
            itemClickListener?.onItemClick(holder.itemView, holder.adapterPosition, item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModifyRecordViewHolder {
        return ModifyRecordViewHolder.create(parent)
    }

    companion object {
        private val COMPARATOR = object : DiffUtil.ItemCallback<RecordItemData>() {
            override fun areItemsTheSame(
                oldItem: RecordItemData, newItem: RecordItemData
            ): Boolean =
                oldItem.id == newItem.id

            override fun areContentsTheSame(
                oldItem: RecordItemData, newItem: RecordItemData
            ): Boolean =
                oldItem == newItem
        }
    }
}
