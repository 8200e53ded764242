/*
 * Shows RecordDetail entries from a private list owned by the adapter. replaceData swaps the whole
 * list and then tells the RecyclerView that every row may have changed.
 */
package com.melrelix.esl.clientv3.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melrelix.esl.clientv3.ui.adapter.holder.RecordFieldItemViewHolder
import com.melrelix.esl.network.response.RecordDetail

class RecordFieldItemAdapter :
    RecyclerView.Adapter<RecordFieldItemViewHolder>() {

    private val dataList = ArrayList<RecordDetail>()

    fun replaceData(newData: List<RecordDetail>) {
        // Copying into the adapter's own list means later changes to the caller's list reach the
        // screen only through another replaceData call; an empty list clears all rows.
        dataList.clear()
        dataList.addAll(newData)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecordFieldItemViewHolder, position: Int) {
        holder.bind(dataList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordFieldItemViewHolder {
        return RecordFieldItemViewHolder.from(parent)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }
}
