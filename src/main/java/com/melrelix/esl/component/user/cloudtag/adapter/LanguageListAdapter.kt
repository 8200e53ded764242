/*
 * Lists language entries in a RecyclerView with a single selection: each row shows the first
 * string of its inner pair, and tapping a row makes it the selected one, redrawing just the old
 * and new rows.
 */
package com.melrelix.esl.component.user.cloudtag.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melrelix.esl.component.user.cloudtag.adapter.holder.LanguageViewHolder
import java.util.Locale

class LanguageListAdapter(private val dataList: List<Pair<String, Pair<String, Locale>>>) :
    RecyclerView.Adapter<LanguageViewHolder>() {
    /**
     * Index of the checked row, or -1 when no row is checked.
     */
    var selectedPosition = -1

    private fun setItemSelected(position: Int) {
        val oldPosition = selectedPosition
        if (oldPosition == position) return
        selectedPosition = position
        // Skipped when nothing was selected before, as on the first tap, which moves the selection
        // from -1.
        if (oldPosition >= 0)
        {
            notifyItemChanged(oldPosition)
        }
        notifyItemChanged(position)
    }

    override fun getItemCount(): Int = dataList.count()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder =
        LanguageViewHolder.create(parent)

    override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
        holder.bind(dataList[position].second.first, selectedPosition == position) {
            setItemSelected(position)
        }
    }
}
