/*
 * Paging adapter for BelongItemData rows: DiffUtil treats rows with the same id as one item, and
 * each bound holder forwards clicks to the optional itemClickListener with the row view, position
 * and item.
 */
package com.melrelix.esl.component.store.cloudtag.adapter

import android.view.ViewGroup

import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil

import com.melrelix.common.interfaces.OnItemClickListener
import com.melrelix.esl.component.store.cloudtag.adapter.holder.StoreViewHolder
import com.melrelix.esl.network.response.BelongItemData

class StoreListAdapter :
    PagingDataAdapter<BelongItemData, StoreViewHolder>(COMPARATOR) {

    companion object {
        private val COMPARATOR = object : DiffUtil.ItemCallback<BelongItemData>() {
            override fun areItemsTheSame(oldItem: BelongItemData, newItem: BelongItemData): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: BelongItemData, newItem: BelongItemData): Boolean {
                // Relies on BelongItemData's equals to decide whether a rebind is needed.
                return oldItem == newItem
            }
        }
    }

    override fun onBindViewHolder(holder: StoreViewHolder, position: Int) {
        // Requires a loaded item, so a null placeholder at this position throws.
        val item = getItem(position)!!
        holder.bind(item){
            // The listener and the position are read at click time, so a listener set after
            // binding still gets the event with the row's current position.
            itemClickListener?.onItemClick(holder.itemView, holder.adapterPosition, item)
        }
    }

    var itemClickListener: OnItemClickListener<BelongItemData>? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoreViewHolder {
        return StoreViewHolder.create(parent)
    }
}
