/*
 * RecyclerView adapter over a fixed list of ListItem entries, each shown in store_item_layout as
 * an icon and a text taken from resource ids. Each view holder listens for taps on its whole row
 * and reports the tapped item's text resource id, so the listener identifies the entry by that id,
 * not by position.
 */
package com.melrelix.esl.component.store.cloudtag.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.melrelix.common.util.DensityUtil
import com.melrelix.esl.component.store.cloudtag.R
import com.melrelix.esl.component.store.cloudtag.bean.ListItem

class ListAdapter_G(
    private val items: List<ListItem>,
    private val itemClickListener: OnItemClickListener
) : RecyclerView.Adapter<ListAdapter_G.ViewHolder>() {

    /**
     * Receives the text string resource id, which acts as the item's key, so two items sharing a
     * text id cannot be told apart.
     */
    interface OnItemClickListener {
        fun onItemClick(textResId: Int)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        val icon: ImageView = itemView.findViewById(R.id.item_icon)
        val text: TextView = itemView.findViewById(R.id.item_text)
        val cardView: CardView = itemView.findViewById(R.id.cardView)

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // adapterPosition is NO_POSITION while the holder is being removed or its data waits
            // for a layout pass, and such taps are ignored rather than indexing the list with -1.
            val position = adapterPosition
            if (position != RecyclerView.NO_POSITION) {
                val item = items[position]
                itemClickListener.onItemClick(item.textResId)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.store_item_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.icon.setImageResource(item.iconResId)
        holder.text.setText(item.textResId)

        val margin16 = DensityUtil.dip2px(holder.itemView.context, 16f)
        val margin12 = DensityUtil.dip2px(holder.itemView.context, 12f)
        val margin10 = DensityUtil.dip2px(holder.itemView.context, 10f)
        val margin20 = DensityUtil.dip2px(holder.itemView.context, 20f)
        val margin8 = DensityUtil.dip2px(holder.itemView.context, 8f)
    }

    override fun getItemCount() = items.size
}
