/*
 * Holds one row of a data detail list. create inflates the row layout without attaching it to the
 * parent. bind sends a row click to the caller's action and passes the record, its optional field
 * list and six label views to DynamicFields.bind.
 */
package com.melrelix.esl.component.data.cloudtag.adapter.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melrelix.common.interfaces.ClickProxy
import com.melrelix.esl.common.util.DynamicFields
import com.melrelix.esl.component.data.cloudtag.databinding.DataItemDataDetailBinding
import com.melrelix.esl.network.response.DataItemData
import com.melrelix.esl.network.response.FieldItem

class DataViewHolder(val binding: DataItemDataDetailBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(
        data: DataItemData,
        fieldDataList: List<FieldItem>?,
        action: (view: View) -> Unit
    ) {
        itemView.setOnClickListener(ClickProxy { view ->
            action(view)
        })
        // The six labels are passed in fixed order from tvDataLabel1 to tvDataLabel6, and
        // fieldDataList may be null and is handed over as it is.
        DynamicFields.bind(data, fieldDataList,
            arrayOf<TextView>(
                binding.tvDataLabel1,
                binding.tvDataLabel2,
                binding.tvDataLabel3,
                binding.tvDataLabel4,
                binding.tvDataLabel5,
                binding.tvDataLabel6
            ))

    }

    companion object {
        fun create(parent: ViewGroup): DataViewHolder {
            val binding = DataItemDataDetailBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return DataViewHolder(binding)
        }
    }
}
