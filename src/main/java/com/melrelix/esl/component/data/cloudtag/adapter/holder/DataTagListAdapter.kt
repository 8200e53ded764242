/*
 * Shows tags with their template info in a RecyclerView and sends two kinds of clicks to separate
 * optional listeners: a tap on the row and a tap on the ivTagLight child view. The caller replaces
 * the whole list through updateDataList, which logs the update and redraws every row. Each row's
 * binding is inflated here and handed to DataTagViewHolder.create.
 */
package com.melrelix.esl.component.data.cloudtag.adapter.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melrelix.common.interfaces.OnItemClickListener
import com.melrelix.common.util.eLog
import com.melrelix.esl.component.data.cloudtag.adapter.DataTagViewHolder
import com.melrelix.esl.component.data.cloudtag.databinding.DataItemDataTagInfoBinding
import com.melrelix.esl.network.response.TagWithTemplateInfo

class DataTagListAdapter : RecyclerView.Adapter<DataTagViewHolder>() {
    private val TAG = "DataTagListAdapter"
    private val dataList = mutableListOf<TagWithTemplateInfo>()
    var onItemClickListener: OnItemClickListener<TagWithTemplateInfo>? = null
    var onItemChildViewClickListener: OnItemClickListener<TagWithTemplateInfo>? = null

    /**
     * Swaps in newData wholesale, then logs the calling thread and the new size, plus one log call
     * per item, before notifying.
     */
    fun updateDataList(newData: List<TagWithTemplateInfo>) {
        val threadName = Thread.currentThread().name
        var size = dataList.size
        dataList.clear()
        dataList.addAll(newData)
        eLog(TAG, "updateDataList in $threadName, dataList size: ${dataList.size}")
        for (i in dataList) {
            eLog(TAG, "updateDataList $i")
        }
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): DataTagViewHolder {
        val binding = DataItemDataTagInfoBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return DataTagViewHolder.create(binding)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: DataTagViewHolder, position: Int) {
        val adapterPosition = position
        val item = dataList[adapterPosition]
        // Both lambdas capture the bind-time position; the child click reports ivTagLight as its
        // view, while the row click reports the whole item view.
        holder.bind(item, itemViewClickAction = {
            onItemClickListener?.onItemClick(holder.itemView, adapterPosition, item)
        }, itemChildViewClickAction = {
            onItemChildViewClickListener?.onItemClick(
                holder.binding.ivTagLight, adapterPosition, item
            )
        })
    }

}
