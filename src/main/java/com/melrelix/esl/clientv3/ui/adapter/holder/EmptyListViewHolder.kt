package com.melrelix.esl.clientv3.ui.adapter.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

// Holder without an item view; the null view is handed straight to the base class.
class EmptyListViewHolder protected constructor() : RecyclerView.ViewHolder(null as View) {
    /**
     * Empty companion, so extension functions can be declared on EmptyListViewHolder.Companion.
     */
    companion object
}
