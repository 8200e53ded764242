/*
 * Shows a list of FieldItemShow entries, binding each row's field name and value into a
 * DataFieldViewHolder. A row's view type is its field's column data type, so create() gets that
 * type together with the type passed to the constructor.
 */
package com.melrelix.esl.component.data.cloudtag.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.melrelix.esl.component.data.cloudtag.adapter.holder.DataFieldViewHolder
import com.melrelix.esl.network.response.FieldItemShow

class DataFieldEditableAdapter(val type: Int): RecyclerView.Adapter<DataFieldViewHolder>() {

    private val TAG = "DataFieldEditableAdapter"

    /**
     * Must be assigned before the adapter is attached or counted; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var selectDataFieldList: ArrayList<FieldItemShow>

    override fun getItemViewType(position: Int): Int {
        return selectDataFieldList[position].fieldAttr.columnDataType
    }

    override fun getItemCount(): Int {
        return selectDataFieldList.size
    }

    override fun onBindViewHolder(holder: DataFieldViewHolder, position: Int) {
        holder.bind(selectDataFieldList[position].fieldAttr.name,selectDataFieldList[position].fieldValue)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataFieldViewHolder {
        return DataFieldViewHolder.create(parent,viewType,type)
    }

}
