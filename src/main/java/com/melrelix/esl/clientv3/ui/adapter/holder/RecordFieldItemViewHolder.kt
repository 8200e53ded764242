/*
 * Shows one changed field of a record as three texts: the field's name, its value before the
 * change and its value after it. create inflates the row layout without attaching it to the
 * parent.
 */
package com.melrelix.esl.clientv3.ui.adapter.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melrelix.esl.clientv3.databinding.ItemRecordDetailListBinding
import com.melrelix.esl.network.response.RecordDetail

class RecordFieldItemViewHolder(private val binding: ItemRecordDetailListBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(
        data: RecordDetail
    ) {
        binding.nameText.text = data.fieldName
        binding.beforeText.text = data.oldVal
        binding.afterText.text = data.newVal
    }

    companion object {
        fun create(parent: ViewGroup): RecordFieldItemViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val binding = ItemRecordDetailListBinding.inflate(inflater, parent, false)
            return RecordFieldItemViewHolder(binding)
        }
    }
}
