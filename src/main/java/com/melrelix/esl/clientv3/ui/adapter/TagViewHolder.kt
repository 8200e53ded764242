/*
 * Shows one tag's MAC address, online state, screen size and last update time, inflated from
 * item_belong_tag_info. The screen size code is resolved through the shared TagApp.screenDataMap.
 * Each bind also resets the row click callback.
 */
package com.melrelix.esl.clientv3.ui.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import lib.base.core.listener.ViewClickListener
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.clientv3.app.TagApp
import com.melrelix.esl.clientv3.net.response.TagInfoItem

class TagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val macView = itemView.findViewById<TextView>(R.id.tv_tag_mac)
    private val sizeView = itemView.findViewById<TextView>(R.id.tv_tag_size)
    private val timeView = itemView.findViewById<TextView>(R.id.tv_tag_time)
    private val stateView = itemView.findViewById<TextView>(R.id.tv_tag_state)

    fun bind(data: TagInfoItem, action: (v: View) -> Unit) {
        val context = itemView.context
        // A null mac leaves only the title followed by ": ".
        macView.text = context.getString(R.string.tag_mac_title) + ": " + (data.mac ?: "")

        if (data.isOnline == "1") {
            stateView.text = context.getString(R.string.offline)
            stateView.background = ContextCompat.getDrawable(context, R.drawable.bg_tag_state_offline)
        } else {
            stateView.text = context.getString(R.string.online)
            stateView.background = ContextCompat.getDrawable(context, R.drawable.bg_tag_state_online)
        }

        // An empty or null code skips the lookup. A code that is missing from the map, or a screen
        // with a null inch value, also yields empty text, so the size view is overwritten on every
        // bind of a recycled row.
        val size = if (!TextUtils.isEmpty(data.screenSize)) {
            val screen = TagApp.screenDataMap[data.screenSize]
            screen?.inch?.toString() ?: ""
        } else {
            ""
        }
        sizeView.text = size
        // A null lastupdate shows as empty text rather than the previous row's time.
        timeView.text = data.lastupdate ?: ""

        itemView.setOnClickListener(ViewClickListener {
            action.invoke(it)
        })
    }

    companion object {
        fun create(parent: ViewGroup): TagViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val root = inflater.inflate(R.layout.item_belong_tag_info, parent, false)
            return TagViewHolder(root)
        }
    }
}
