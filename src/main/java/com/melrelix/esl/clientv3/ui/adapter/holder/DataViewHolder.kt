/*
 * Binds one data record to a row of six label TextViews and forwards row clicks to a
 * caller-supplied action. bind replaces the row's click listener each time it runs, so a recycled
 * holder never keeps the previous item's action. create inflates the row layout without attaching
 * it to the parent.
 */
package com.melrelix.esl.clientv3.ui.adapter.holder

import listener.ClickListenerWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melrelix.esl.clientv3.databinding.ItemDataDetailBinding
import com.melrelix.esl.clientv3.util.FieldTextBinder
import com.melrelix.esl.network.response.DataItemData
import com.melrelix.esl.network.response.FieldItem

class DataViewHolder(private val binding: ItemDataDetailBinding) : RecyclerView.ViewHolder(binding.root) {

    private fun dispatchClick(action: (View) -> Unit, view: View) {
        action.invoke(view)
    }

    fun bind(
        data: DataItemData,
        fieldItems: List<FieldItem>?,
        action: (View) -> Unit
    ) {

        itemView.setOnClickListener(ClickListenerWrapper { view ->
            dispatchClick(action, view)
        })

        // The order of this array is the slot order passed to FieldTextBinder, together with the
        // record and its nullable field list.
        val fieldLabels = arrayOf(
            binding.tvDataLabel1,
            binding.tvDataLabel2,
            binding.tvDataLabel3,
            binding.tvDataLabel4,
            binding.tvDataLabel5,
            binding.tvDataLabel6,
        )
        FieldTextBinder.bind(data, fieldItems, fieldLabels)
    }

    companion object {
        fun create(parent: ViewGroup): DataViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val binding = ItemDataDetailBinding.inflate(inflater, parent, false)
            return DataViewHolder(binding)
        }
    }
}
