/*
 * Shows one data record in six text labels from the item_data_detail layout. DataFieldBinder
 * decides how the record and its field metadata map onto those labels. The holder looks up the
 * labels once, at construction, so each bind only passes them on and resets the row click action.
 */
package com.melrelix.esl.clientv3.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import lib.base.core.listener.ViewClickListener
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.clientv3.net.response.DataItemData
import com.melrelix.esl.clientv3.net.response.FieldItem
import com.melrelix.esl.clientv3.util.DataFieldBinder

class DataViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val label1 = itemView.findViewById<TextView>(R.id.tv_data_label_1)
    private val label2 = itemView.findViewById<TextView>(R.id.tv_data_label_2)
    private val label3 = itemView.findViewById<TextView>(R.id.tv_data_label_3)
    private val label4 = itemView.findViewById<TextView>(R.id.tv_data_label_4)
    private val label5 = itemView.findViewById<TextView>(R.id.tv_data_label_5)
    private val label6 = itemView.findViewById<TextView>(R.id.tv_data_label_6)

    fun bind(data: DataItemData, metaData: List<FieldItem>?, action: (v: View) -> Unit) {
        itemView.setOnClickListener(ViewClickListener {
            action.invoke(it)
        })

        // The array order fixes which label gets which slot, so reordering it changes what each
        // label shows. metaData is passed through even when it is null.
        val tvArray = arrayOf(label1, label2, label3, label4, label5, label6)
        DataFieldBinder.bind(data, metaData, *tvArray)
    }

    companion object {
        fun create(parent: ViewGroup): DataViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            // attachToRoot is false because the RecyclerView attaches the row itself; parent only
            // supplies the layout parameters.
            val root = inflater.inflate(R.layout.item_data_detail, parent, false)
            return DataViewHolder(root)
        }
    }
}
