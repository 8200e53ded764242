/*
 * Shows paged TagInfoItem rows, with holders built by TagViewHolder.create, and forwards each row
 * click to an optional listener. COMPARATOR drives the paging diff: rows with equal ids are the
 * same row, and equals decides whether that row must be rebound.
 */
package com.melrelix.esl.clientv3.ui.adapter

import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import com.melrelix.esl.clientv3.ui.adapter.holder.TagViewHolder
import com.melrelix.esl.network.response.TagInfoItem
import listener.ItemClickListener

class DoorTagListAdapter : PagingDataAdapter<TagInfoItem, TagViewHolder>(COMPARATOR) {

    /**
     * While null, clicks on rows do nothing.
     */
    var clickListener: ItemClickListener<TagInfoItem>? = null


    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        // getItem returns null for a placeholder that has not loaded yet; the !! makes that case
        // throw.
        val item = getItem(position)!!
        holder.bind(item) {
            // The position is read when the click happens, not at bind time, so it follows later
            // moves. It is -1 if the holder has already been removed from the list.
            clickListener?.onItemClick(holder.itemView, holder.adapterPosition, item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
        return TagViewHolder.create(parent)
    }

    companion object {
        private val COMPARATOR = object : DiffUtil.ItemCallback<TagInfoItem>() {
            override fun areItemsTheSame(oldItem: TagInfoItem, newItem: TagInfoItem): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: TagInfoItem, newItem: TagInfoItem): Boolean {
                return oldItem == newItem
            }
        }
    }
}
