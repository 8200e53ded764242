/*
 * Paged adapter for DataItemData rows. Each bind passes the item and the shared fieldDataList
 * titles to a DataViewHolder. A row click is forwarded to itemClickListener when one is set, and
 * is dropped otherwise.
 */
package com.melrelix.esl.component.data.cloudtag.adapter

import android.view.ViewGroup

import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil

import com.melrelix.common.interfaces.OnItemClickListener
import com.melrelix.esl.component.data.cloudtag.adapter.holder.DataViewHolder
import com.melrelix.esl.network.response.DataItemData
import com.melrelix.esl.network.response.FieldItem

/**
 * 数据模板列表数据Adapter
 */
class DataListAdapter : PagingDataAdapter<DataItemData, DataViewHolder>(COMPARATOR) {

    /**
     * item点击监听器
     */
    var itemClickListener: OnItemClickListener<DataItemData>? = null

    /**
     * 数据标题设置
     */
    var fieldDataList: List<FieldItem>? = null

    override fun onBindViewHolder(holder: DataViewHolder, position: Int) {
        val item = getItem(position)!!
        holder.bind(item,fieldDataList) {
            // The position is read when the click happens, not at bind time, so it matches the
            // row's current place after earlier rows are inserted, removed or moved.
            itemClickListener?.onItemClick(holder.itemView, holder.adapterPosition, item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataViewHolder =
        DataViewHolder.create(parent)

    companion object {
        private val COMPARATOR = object : DiffUtil.ItemCallback<DataItemData>() {
            // Two rows count as the same item only when the objects are equal by equals().
            override fun areItemsTheSame(
                oldItem: DataItemData,
                newItem: DataItemData
            ): Boolean =
                oldItem == newItem

            override fun areContentsTheSame(
                oldItem: DataItemData,
                newItem: DataItemData
            ): Boolean = false
        }
    }

}
