/*
 * Fills one row of the record field change list with the field's name and its value before and
 * after the change, using a layout that create inflates without attaching it to the parent.
 */
package com.melrelix.esl.component.data.cloudtag.adapter.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melrelix.esl.component.data.cloudtag.databinding.DataItemRecordDetailListBinding
import com.melrelix.esl.network.response.RecordDetail

class RecordFieldItemViewHolder(val binding: DataItemRecordDetailListBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(
        data: RecordDetail
    ) {
        binding.tvRecordFieldName.text = data.fieldName
        binding.tvRecordFieldBefore.text = data.oldVal
        binding.tvRecordFieldAfter.text = data.newVal
    }

    companion object {
        fun create(parent: ViewGroup): RecordFieldItemViewHolder {
            val binding = DataItemRecordDetailListBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return RecordFieldItemViewHolder(binding)
        }
    }
}
