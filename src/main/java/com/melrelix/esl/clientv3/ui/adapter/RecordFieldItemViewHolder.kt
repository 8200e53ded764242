/*
 * Shows one changed field of a record as three texts: the field name, its value before and its
 * value after. create inflates item_record_detail_list, and bind copies the three strings straight
 * into the views with no formatting.
 */
package com.melrelix.esl.clientv3.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.clientv3.net.response.RecordDetail

class RecordFieldItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * The three views are found once, at construction, so binding a recycled holder only sets
     * their texts.
     */
    private val fieldNameView = itemView.findViewById<TextView>(R.id.tv_record_field_name)
    private val oldValueView = itemView.findViewById<TextView>(R.id.tv_record_field_before)
    private val newValueView = itemView.findViewById<TextView>(R.id.tv_record_field_after)

    fun bind(data: RecordDetail) {
        fieldNameView.text = data.fieldName
        oldValueView.text = data.oldVal
        newValueView.text = data.newVal
    }

    companion object {
        fun create(parent: ViewGroup): RecordFieldItemViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val root = inflater.inflate(R.layout.item_record_detail_list, parent, false)
            return RecordFieldItemViewHolder(root)
        }
    }
}
