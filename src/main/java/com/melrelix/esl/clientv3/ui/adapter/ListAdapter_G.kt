/*
 * Shows FunctionItem entries as icon-and-label cards and reports taps to the listener passed to
 * the constructor. Each ViewHolder handles clicks on its own row, looks up the tapped item in the
 * adapter's items list by the holder's current position, and passes that item's textRes to the
 * listener as the function id.
 */
package com.melrelix.esl.clientv3.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.clientv3.ui.FunctionItem
import util.DensityUtil

class ListAdapter_G(
    private val items: List<FunctionItem>,
    private val itemClickListener: OnItemClickListener
) : RecyclerView.Adapter<ListAdapter_G.ViewHolder>() {

    /**
     * Receives the string resource id of the tapped item's label, which serves as the function
     * identifier.
     */
    interface OnItemClickListener {
        fun onItemClick(functionId: Int)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val icon: ImageView = itemView.findViewById(R.id.item_icon)
        val text: TextView = itemView.findViewById(R.id.item_text)

        init {
            val cardView: CardView = itemView.findViewById(R.id.cardView)
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            // adapterPosition is NO_POSITION while a row is being removed or a layout update is
            // pending, so such taps are ignored rather than indexing items with -1.
            val position = adapterPosition
            if (position != RecyclerView.NO_POSITION) {
                val item = items[position]
                itemClickListener.onItemClick(item.textRes)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // Both values are resource ids from the item; setText with an Int loads the string
        // resource and does not show the number.
        holder.icon.setImageResource(item.iconRes)
        holder.text.setText(item.textRes)

        val context = holder.itemView.context
        DensityUtil.dpToPx(context, 16f)
        DensityUtil.dpToPx(context, 12f)
        DensityUtil.dpToPx(context, 10f)
        DensityUtil.dpToPx(context, 20f)
        DensityUtil.dpToPx(context, 8f)
    }

    override fun getItemCount(): Int = items.size
}
