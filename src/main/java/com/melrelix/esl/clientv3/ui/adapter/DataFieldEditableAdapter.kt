/*
 * Adapter showing field name and value pairs, where each field's column data type chooses its row
 * view type.
 */
package com.melrelix.esl.clientv3.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melrelix.esl.component.data.cloudtag.adapter.holder.DataFieldViewHolder
import com.melrelix.esl.network.response.FieldItemShow

class DataFieldEditableAdapter(
    private val fieldType: Int,
) : RecyclerView.Adapter<DataFieldViewHolder>() {


    /**
     * Must be assigned before the adapter is attached or counted, otherwise reading it throws.
     */
    lateinit var selectDataFieldList: ArrayList<FieldItemShow>

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataFieldViewHolder {
        return DataFieldViewHolder.create(parent, viewType, fieldType)
    }

    override fun onBindViewHolder(holder: DataFieldViewHolder, position: Int) {
        holder.bind(
            selectDataFieldList[position].fieldAttr.name,
            selectDataFieldList[position].fieldValue
        )
    }

    override fun getItemCount(): Int {
        return selectDataFieldList.size
    }

    /**
     * This type becomes the viewType that onCreateViewHolder passes to DataFieldViewHolder.create
     * together with fieldType.
     */
    override fun getItemViewType(position: Int): Int {
        return selectDataFieldList[position].fieldAttr.columnDataType
    }

}
