/*
 * Paging adapter for BelongItemData rows. It diffs pages by id and forwards each row's click to an
 * optional listener together with the clicked item.
 */
package com.melrelix.esl.clientv3.ui.adapter

import a5.ItemActionListener
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import com.melrelix.esl.clientv3.ui.adapter.holder.BelongViewHolder
import com.melrelix.esl.network.response.BelongItemData

class BelongListAdapter :
    PagingDataAdapter<BelongItemData, BelongViewHolder>(DIFF_CALLBACK) {

    var itemClickListener: ItemActionListener<BelongItemData>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BelongViewHolder {
        return BelongViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: BelongViewHolder, position: Int) {
        // Every loaded position is assumed to hold an item, so a null placeholder here would
        // throw.
        getItem(position)!!.let { itemData ->
            holder.bind(itemData) {
                // adapterPosition is read at click time, so it reflects inserts or removals that
                // happened after binding.
                itemClickListener?.onItemClick(holder.itemView, holder.adapterPosition, itemData)
            }
        }

    }


    private companion object {
        /**
         * Items match by id, and contents match by equals. An item with the same id but changed
         * fields is rebound in place rather than removed and re-added.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<BelongItemData>() {
            override fun areItemsTheSame(oldItem: BelongItemData, newItem: BelongItemData): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(
                oldItem: BelongItemData,
                newItem: BelongItemData
            ): Boolean =
                oldItem == newItem
        }
    }

}
