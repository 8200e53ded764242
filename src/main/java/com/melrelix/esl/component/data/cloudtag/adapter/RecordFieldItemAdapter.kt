/*
 * Shows a list of record field changes, one RecordFieldItemViewHolder per RecordDetail, refreshed
 * as a whole through addData.
 */
package com.melrelix.esl.component.data.cloudtag.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melrelix.esl.component.data.cloudtag.adapter.holder.RecordFieldItemViewHolder
import com.melrelix.esl.network.response.RecordDetail

class RecordFieldItemAdapter : RecyclerView.Adapter<RecordFieldItemViewHolder>() {

    private val dataList = mutableListOf<RecordDetail>()

    /**
     * Replaces rather than appends: the old entries are cleared first, so an empty list empties
     * the view, and every row is then redrawn.
     */
    fun addData(newData: List<RecordDetail>) {
        dataList.clear()
        dataList.addAll(newData)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecordFieldItemViewHolder {
        return RecordFieldItemViewHolder.create(parent)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: RecordFieldItemViewHolder, position: Int) {
        val item = dataList[position]
        holder.bind(item)
    }
}
