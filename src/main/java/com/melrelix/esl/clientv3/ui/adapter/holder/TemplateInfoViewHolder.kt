/*
 * A bare RecyclerView holder with a protected constructor and an empty companion object.
 */
package com.melrelix.esl.clientv3.ui.adapter.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class TemplateInfoViewHolder protected constructor(view: View) :
    RecyclerView.ViewHolder(view) {

    companion object
}
