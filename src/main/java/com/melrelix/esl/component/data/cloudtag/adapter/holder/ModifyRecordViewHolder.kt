/*
 * Shows one modification record row: create inflates the layout, and bind writes the data id line,
 * the change time line and a result line, then sends clicks on the row root to the caller's
 * action. The result line is the brush_result label followed by a status part whose text and color
 * depend on the record's result string.
 */
package com.melrelix.esl.component.data.cloudtag.adapter.holder

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melrelix.common.interfaces.ClickProxy
import com.melrelix.common.util.getColor
import com.melrelix.common.util.getString
import com.melrelix.esl.common.tag.R
import com.melrelix.esl.component.data.cloudtag.databinding.DataItemRecordModifyBinding
import com.melrelix.esl.network.response.RecordItemData
import app.res2.StringResources

class ModifyRecordViewHolder(val binding: DataItemRecordModifyBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(data: RecordItemData, action: (view: View) -> Unit) {
        val context = itemView.context

        binding.tvRecordId.text = "${context.getString(StringResources.data_id)}: ${data.goodsId}"
        binding.tvRecordDate.text = "${context.getString(StringResources.change_time)}: ${data.operateTime}"
        // TextUtils.isEmpty is true for both null and an empty string, so the later !! only run on
        // a non-empty result; in this case the whole view is recolored and a dash follows the
        // label.
        val info = if (TextUtils.isEmpty(data.result)) {
            binding.tvRecordResult.setTextColor(getColor(R.color.text_color_belong_title))
            "${getString(StringResources.brush_result)}-"
        } else {
            // The checks run in order, so a result holding both characters, such as "12", counts
            // as success; contains matches the character anywhere in the string.
            if (data.result!!.contains("1")) {
                SpannableStringBuilder(getString(StringResources.brush_result)).apply {
                    append(context.getString(StringResources.success))
                    // The span starts at the label's length so only the appended status is
                    // colored; with a 6-character label and a 7-character appended word it covers
                    // indices 6 to 13 and leaves the label untouched.
                    setSpan(
                        ForegroundColorSpan(getColor(R.color.tag_state_online)),
                        getString(StringResources.brush_result).length,
                        length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            } else if (data.result!!.contains("2")) {
                SpannableStringBuilder(getString(StringResources.brush_result)).apply {
                    append(context.getString(StringResources.failed))
                    setSpan(
                        ForegroundColorSpan(getColor(R.color.offline)),
                        getString(StringResources.brush_result).length,
                        length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            } else {
                // Any other result is shown as it is after the label, colored like the empty case.
                SpannableStringBuilder(getString(StringResources.brush_result)).apply {
                    append(data.result)
                    setSpan(
                        ForegroundColorSpan(getColor(R.color.text_color_belong_title)),
                        getString(StringResources.brush_result).length,
                        length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }
        binding.tvRecordResult.text = info
        binding.root.setOnClickListener(
            ClickProxy { view ->
                action(view)
            }
        )
    }

    companion object {
        fun create(parent: ViewGroup): ModifyRecordViewHolder {
            val binding = DataItemRecordModifyBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return ModifyRecordViewHolder(binding)
        }
    }
}
