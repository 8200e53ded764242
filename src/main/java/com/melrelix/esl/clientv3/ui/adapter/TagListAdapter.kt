/*
 * Binds paged TagInfoItem entries to TagViewHolder rows. Every bind receives the selectMode flag
 * and two separate callbacks, one for each listener. COMPARATOR treats tags with the same id as
 * the same row and marks a row as changed when the items are no longer equal, so paging updates
 * rebind only rows that changed.
 */
package com.melrelix.esl.clientv3.ui.adapter

import listener.ItemActionListener
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import com.melrelix.esl.clientv3.ui.adapter.holder.TagViewHolder
import com.melrelix.esl.network.response.TagInfoItem

class TagListAdapter : PagingDataAdapter<TagInfoItem, TagViewHolder>(COMPARATOR) {

    /**
     * Read only during binding, so changing it affects visible rows only after they are rebound.
     */
    var selectMode: Boolean = false
    var primaryListener: ItemActionListener<TagInfoItem>? = null
    var secondaryListener: ItemActionListener<TagInfoItem>? = null

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        // getItem returns null for a placeholder that has not loaded yet, so every bound position
        // must hold a loaded item.
        val tagItem = getItem(position)!!

        // Both callbacks read holder.adapterPosition when the tap happens, so the reported index
        // is the row's current position.
        holder.bind(this.selectMode, tagItem, {
            primaryListener?.onItemAction(holder.itemView, holder.adapterPosition, tagItem)
        }, {
            secondaryListener?.onItemAction(holder.itemView, holder.adapterPosition, tagItem)
        })


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
        return TagViewHolder.from(parent)
    }

    companion object {
        private val COMPARATOR = object : DiffUtil.ItemCallback<TagInfoItem>() {
            override fun areContentsTheSame(oldItem: TagInfoItem, newItem: TagInfoItem): Boolean {
                return oldItem == newItem
            }

            override fun areItemsTheSame(oldItem: TagInfoItem, newItem: TagInfoItem): Boolean {
                return oldItem.id == newItem.id
            }
        }
    }
}
