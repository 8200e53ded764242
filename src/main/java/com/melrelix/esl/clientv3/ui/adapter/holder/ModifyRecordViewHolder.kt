/*
 * Shows one modification record: the goods id and change time, each after a label, and a result
 * line whose colour depends on the result code. bind also sets a root click listener that passes
 * the clicked view to the caller's action.
 */
package com.melrelix.esl.clientv3.ui.adapter.holder

import listener.ClickListenerWrapper
import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import util.getColor
import util.getString
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.clientv3.databinding.ItemRecordModifyBinding
import com.melrelix.esl.network.response.RecordItemData

class ModifyRecordViewHolder(private val binding: ItemRecordModifyBinding) :
    RecyclerView.ViewHolder(binding.root) {

    private fun dispatchClick(action: (View) -> Unit, view: View) {
        action.invoke(view)
    }

    fun bind(
        data: RecordItemData,
        action: (View) -> Unit
    ) {
        val context: Context = itemView.context
        // The text is built as label, then ": ", then value. For example, goods id 42 shows as
        // "<label>: 42". A null goodsId prints as "null", because Kotlin string concatenation does
        // that.
        binding.idText.text = context.getString(R.string.data_id) + ": " + data.goodsId
        binding.dateText.text = context.getString(R.string.change_time) + ": " + data.operateTime

        // Result "1" is a success, "2" a failure; any other value is shown as it is
        binding.resultText.text = if (TextUtils.isEmpty(data.result)) {
            binding.resultText.setTextColor(getColor(R.color.text_color_belong_title))
            getString(R.string.brush_result) + "-"
        } else if (data.result.equals("1")) {
            // The span runs from the label's length to the end of the builder, so only the
            // appended word is coloured. For a 5-character label followed by a 7-character word,
            // the span covers 5 to 12. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at
            // either edge uncoloured.
            SpannableStringBuilder(getString(R.string.brush_result)).apply {
                append(context.getString(R.string.success))
                setSpan(
                    ForegroundColorSpan(getColor(R.color.tag_state_online)),
                    getString(R.string.brush_result).length,
                    this.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        } else if (data.result.equals("2")) {
            SpannableStringBuilder(getString(R.string.brush_result)).apply {
                append(context.getString(R.string.failed))
                setSpan(
                    ForegroundColorSpan(getColor(R.color.offline)),
                    getString(R.string.brush_result).length,
                    this.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        } else {
            // Any other code is appended as raw text in the title colour.
            SpannableStringBuilder(getString(R.string.brush_result)).apply {
                append(data.result)
                setSpan(
                    ForegroundColorSpan(getColor(R.color.text_color_belong_title)),
                    getString(R.string.brush_result).length,
                    this.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }

        // The listener is set on the root view and replaced on every bind.
        binding.root.setOnClickListener(ClickListenerWrapper {
            dispatchClick(action, it)
        })
    }

    companion object {
        fun create(parent: ViewGroup): ModifyRecordViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val binding = ItemRecordModifyBinding.inflate(inflater, parent, false)
            return ModifyRecordViewHolder(binding)
        }
    }
}
