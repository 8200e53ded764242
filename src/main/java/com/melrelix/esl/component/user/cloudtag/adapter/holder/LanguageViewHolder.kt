/*
 * Holds one language row, made of a name label and a check icon, and is inflated from the language
 * item layout by create. One bind shows a pair's second string with the icon hidden. The other
 * bind shows a given string, shows the icon only when selected, and routes row clicks through
 * ClickProxy to the supplied action.
 */
package com.melrelix.esl.component.user.cloudtag.adapter.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melrelix.common.interfaces.ClickProxy
import com.melrelix.esl.component.user.cloudtag.R

class LanguageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val tvLanguageName: TextView = itemView.findViewById(R.id.tv_language_name)
    private val ivLanguageSelect: ImageView = itemView.findViewById(R.id.iv_language_select)
    fun bind(data: Pair<String, String>) {
        tvLanguageName.text = data.second
        ivLanguageSelect.visibility = View.GONE
    }

    fun bind(data: String, selected: Boolean, itemClickAction: (view: View) -> Unit) {
        tvLanguageName.text = data
        if (selected) {
            ivLanguageSelect.visibility = View.VISIBLE
        } else {
            ivLanguageSelect.visibility = View.GONE
        }
        itemView.setOnClickListener(ClickProxy {
            // Forwards the clicked view; the !! throws if ClickProxy ever hands over null.
            itemClickAction(it!!)
        })
    }

    companion object {
        fun create(parent: ViewGroup): LanguageViewHolder {
            // With attachToRoot set to false, RecyclerView attaches the row itself, while parent
            // still supplies the layout params.
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.user_item_language_select, parent, false)
            return LanguageViewHolder(view)
        }
    }
}
