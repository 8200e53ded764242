/*
 * Shows one row of the belong list: create inflates the row layout into a holder, and bind fills
 * its picture, title and address from a BelongItemData. Each bind replaces the text and the click
 * handler, so a recycled row shows and reports only the item it was last bound to.
 */
package com.melrelix.esl.clientv3.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import base.common.core.listener.ViewClickListener
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.clientv3.net.response.BelongItemData
import com.melrelix.esl.clientv3.util.ImageLoader

class BelongViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    private val pictureView: ImageView = itemView.findViewById(R.id.iv_item_belong_picture)
    private val titleView: TextView = itemView.findViewById(R.id.tv_item_belong_title)
    private val addressView: TextView = itemView.findViewById(R.id.tv_item_belong_address)

    fun bind(data: BelongItemData, action: (View)->Unit) {
        ImageLoader.loadImage(itemView.context, data.imageFullPath, pictureView)
        // A null name or address shows as blank rather than as the word null.
        titleView.text = data.name?: ""
        addressView.text = data.address?: ""
        itemView.setOnClickListener(ViewClickListener { action.invoke(it) })
    }

    companion object {
        fun create(parent: ViewGroup): BelongViewHolder {
            // attachToRoot is false because RecyclerView attaches the row itself, while parent
            // still supplies the layout params.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_belong_list, parent, false)
            return BelongViewHolder(view)
        }
    }

}
