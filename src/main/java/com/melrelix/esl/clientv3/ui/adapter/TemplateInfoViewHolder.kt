/*
 * Declares a view holder with only a protected no-argument constructor and an empty companion
 * object.
 */
package com.melrelix.esl.clientv3.ui.adapter

import androidx.recyclerview.widget.RecyclerView

class TemplateInfoViewHolder protected constructor() : RecyclerView.ViewHolder(/* itemView = */ null!!) {
    companion object
}
