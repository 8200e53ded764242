/*
 * Shows one field whose value is in error as a pair: the field's name from fieldAttr and its
 * current value read from the item's handler at bind time. create inflates the row layout without
 * attaching it to the parent.
 */
package com.melrelix.esl.clientv3.ui.adapter.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melrelix.esl.common.tag.databinding.CommonItemFieldValueErrorBinding
import com.melrelix.esl.network.response.FieldItemShow

class FieldValueErrorViewHolder(private val binding: CommonItemFieldValueErrorBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(
        itemData: FieldItemShow
    ) {
        binding.fieldName.text = itemData.fieldAttr.name
        binding.fieldValue.text = itemData.handler.getValue()
    }

    companion object {
        fun create(parent: ViewGroup): FieldValueErrorViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val binding = CommonItemFieldValueErrorBinding.inflate(inflater, parent, false)
            return FieldValueErrorViewHolder(binding)
        }
    }
}
