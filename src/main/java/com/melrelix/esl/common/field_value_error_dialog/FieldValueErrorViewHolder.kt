/*
 * Shows one field value error row in a RecyclerView. create inflates the item layout into a new
 * holder, and bind then fills that row with the field's name and the reason text that its handler
 * builds from the view's context.
 */
package com.melrelix.esl.common.field_value_error_dialog

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melrelix.esl.common.tag.databinding.CommonItemFieldValueErrorBinding
import com.melrelix.esl.network.response.FieldItemShow

class FieldValueErrorViewHolder(
    val binding: CommonItemFieldValueErrorBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(itemData: FieldItemShow) {
        binding.apply {
            tvFieldName.text = itemData.fieldAttr.name
            tvFieldValue.text = itemData.handler.fieldValueReason(itemView.context)
        }
    }

    companion object {
        fun create(parent: ViewGroup): FieldValueErrorViewHolder {
            // Passing false for attachToRoot leaves the RecyclerView to attach the row itself.
            val binding = CommonItemFieldValueErrorBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return FieldValueErrorViewHolder(binding)
        }
    }
}
