/*
 * Adapter that lists the FieldItemShow entries passed in. It has no way to replace the list, so
 * the rows stay fixed for the adapter's lifetime.
 */
package com.melrelix.esl.common.field_value_error_dialog

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melrelix.esl.network.response.FieldItemShow

class FieldValueErrorAdapter(
    private val fieldItems: List<FieldItemShow>
) : RecyclerView.Adapter<FieldValueErrorViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FieldValueErrorViewHolder {
        return FieldValueErrorViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: FieldValueErrorViewHolder, position: Int) {
        fieldItems[position].let {
            holder.bind(it)
        }
    }

    override fun getItemCount(): Int {
        return fieldItems.size
    }
}
