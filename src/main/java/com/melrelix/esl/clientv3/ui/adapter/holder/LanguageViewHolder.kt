/*
 * Shows one language name with a check icon and forwards row clicks to a caller-supplied action.
 * Both views are looked up once, when the holder is built, and reused on every bind. bind replaces
 * the click listener each time it runs.
 */
package com.melrelix.esl.clientv3.ui.adapter.holder

import listener.ClickListenerWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melrelix.esl.clientv3.R

class LanguageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val nameView = itemView.findViewById<TextView>(R.id.tv_language_name)
    private val selectIcon = itemView.findViewById<ImageView>(R.id.iv_language_select)

    private fun dispatchClick(itemClickAction: (View) -> Unit, view: View) {
        itemClickAction.invoke(view)
    }

    fun bind(
        data: String,
        isSelected: Boolean,
        itemClickAction: (View) -> Unit
    ) {

        nameView.text = data
        // GONE rather than INVISIBLE, so an unselected row reserves no space for the icon.
        if (isSelected) {
            selectIcon.visibility = View.VISIBLE
        } else {
            selectIcon.visibility = View.GONE
        }
        itemView.setOnClickListener(ClickListenerWrapper {
            dispatchClick(itemClickAction, it)
        })
    }

    companion object {
        fun create(parent: ViewGroup): LanguageViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.item_language_select, parent, false)
            return LanguageViewHolder(view)
        }
    }
}
