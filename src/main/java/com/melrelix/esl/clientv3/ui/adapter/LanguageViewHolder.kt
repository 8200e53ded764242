/*
 * Renders one language choice as its name plus a check icon, which is visible only for the
 * selected entry. The create factory inflates item_language_select. bind is called for each
 * position with the current selection state and a click callback.
 */
package com.melrelix.esl.clientv3.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import lib.base.core.listener.ViewClickListener
import com.melrelix.esl.clientv3.R

class LanguageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val nameView: TextView = itemView.findViewById(R.id.tv_language_name)
    private val selectIcon: ImageView = itemView.findViewById(R.id.iv_language_select)

    fun bind(data: String, isSelected: Boolean, itemClickAction: (v: View) -> Unit) {
        nameView.text = data
        // Both branches set the visibility because a recycled holder keeps the previous row's
        // state. GONE also removes the icon's space from the layout.
        if (isSelected) {
            selectIcon.visibility = View.VISIBLE
        } else {
            selectIcon.visibility = View.GONE
        }
        itemView.setOnClickListener(ViewClickListener {
            itemClickAction.invoke(it)
        })
    }

    companion object {
        fun create(parent: ViewGroup): LanguageViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val root = inflater.inflate(R.layout.item_language_select, parent, false)
            return LanguageViewHolder(root)
        }
    }
}
