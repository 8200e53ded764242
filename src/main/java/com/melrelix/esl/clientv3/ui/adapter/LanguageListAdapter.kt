/*
 * Shows a list of languages with single selection: each row shows the string in the middle of its
 * entry and whether it is the selected row, and a tap on a row calls updateSelection, which moves
 * the selection and redraws only the old and new rows.
 */
package com.melrelix.esl.clientv3.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melrelix.esl.clientv3.ui.adapter.holder.LanguageViewHolder
import java.util.Locale

class LanguageListAdapter(private val dataList: List<Pair<String, Pair<String, Locale>>>) :
    RecyclerView.Adapter<LanguageViewHolder>() {
    /**
     * NO_POSITION means nothing is selected; assigning this from outside does not redraw any row.
     */
    var selectedPosition = RecyclerView.NO_POSITION

    private fun updateSelection(position: Int) {
        // Tapping the row that is already selected does nothing, so no rows are rebound.
        if (selectedPosition == position) return
        val prev = selectedPosition
        selectedPosition = position
        // prev is NO_POSITION (-1) when nothing was selected before, and that is not a row to
        // notify.
        if (prev >= 0) {
            notifyItemChanged(prev) // 通知前一个已选中的项目
        }
        notifyItemChanged(position) // 通知新的选中项目
    }

    override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
        holder.bind(dataList[position].second.first, selectedPosition == position) {
            updateSelection(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
        return LanguageViewHolder.from(parent)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }
}
