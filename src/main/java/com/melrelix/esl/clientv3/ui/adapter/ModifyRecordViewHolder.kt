/*
 * Shows one modification record as the goods id, the operate time and a result label. bind turns
 * the result code into a text and a matching color. A click on the row runs the callback passed in
 * by the caller.
 */
package com.melrelix.esl.clientv3.ui.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import lib.base.core.listener.ViewClickListener
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.clientv3.net.response.RecordItemData

class ModifyRecordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val idView: TextView = itemView.findViewById(R.id.tv_record_id)
    private val resultView: TextView = itemView.findViewById(R.id.tv_record_result)
    private val dateView: TextView = itemView.findViewById(R.id.tv_record_date)

    fun bind(data: RecordItemData, action: (v: View) -> Unit) {
        val context = itemView.context
        // For example, goodsId "A12" renders as the data_id string followed by ": A12".
        idView.text = context.getString(R.string.data_id) + ": " + data.goodsId
        dateView.text = data.operateTime
        // TextUtils.isEmpty treats null and "" the same, so both show "-". Each branch sets the
        // color before yielding its text, because a recycled holder would otherwise keep the color
        // of the row it showed before. Code "1" maps to the success string, "2" maps to the failed
        // string, and any other value is shown as it is in the neutral color.
        resultView.text = if (TextUtils.isEmpty(data.result)) {
            resultView.setTextColor(ContextCompat.getColor(itemView.context, R.color.text_color_belong_title))
            "-"
        } else if (data.result.equals("1")) {
            resultView.setTextColor(ContextCompat.getColor(itemView.context, R.color.tag_state_online))
            context.getString(R.string.success)
        } else if (data.result.equals("2")) {
            resultView.setTextColor(ContextCompat.getColor(itemView.context, R.color.offline))
            context.getString(R.string.failed)
        } else {
            resultView.setTextColor(ContextCompat.getColor(itemView.context, R.color.text_color_belong_title))
            data.result
        }
        itemView.setOnClickListener(ViewClickListener {
            action.invoke(it)
        })
    }

    companion object {
        fun create(parent: ViewGroup): ModifyRecordViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val root = inflater.inflate(R.layout.item_record_modify, parent, false)
            return ModifyRecordViewHolder(root)
        }
    }
}
