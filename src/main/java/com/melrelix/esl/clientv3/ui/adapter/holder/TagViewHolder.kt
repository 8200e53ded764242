/*
 * Renders one tag row in a RecyclerView list: create inflates the row binding, and bind fills in
 * the MAC, online state, screen inch size and last update time from a TagInfoItem and wires up the
 * row and delete clicks. The row root is used as a SwipeMenuLayout, so swiping can be turned on or
 * off on each bind, and both click handlers close that menu before calling the caller's callback.
 */
package com.melrelix.esl.clientv3.ui.adapter.holder

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import click.ClickListenerWrapper
import util.ViewResources
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.clientv3.app.TagApp
import com.melrelix.esl.clientv3.databinding.ItemBelongTagInfoBinding
import com.melrelix.esl.clientv3.swipemenu.SwipeMenuLayout
import com.melrelix.esl.network.response.TagInfoItem
import com.melrelix.esl.template.TemplateUtil
import logging.LogUtil

class TagViewHolder(
    private val binding: ItemBelongTagInfoBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(
        swipeEnable: Boolean,
        data: TagInfoItem,
        action: (View) -> Unit,
        actionDelete: (View) -> Unit
    ) {
        val context = itemView.context
        // The cast requires the inflated layout's root to be a SwipeMenuLayout; any other root
        // throws ClassCastException here.
        val swipeMenuLayout = itemView as SwipeMenuLayout
        swipeMenuLayout.apply {
            if (swipeEnable) {
                setSwipeEnable(true)
            } else {
                setSwipeEnable(false)
            }
        }
        // A null MAC leaves just the title and colon, so the row never shows the text null.
        binding.mac.text = context.getString(R.string.tag_mac_title) + ": " + (data.mac ?: "")
        if (data.isOnline == "1") {
            binding.state.text = context.getString(R.string.offline)
            binding.state.background = ViewResources.drawableRes(this, R.drawable.bg_tag_state_offline)
        } else {
            binding.state.text = context.getString(R.string.online)
            binding.state.background = ViewResources.drawableRes(this, R.drawable.bg_tag_state_online)
        }
        // A null or empty screenSize hides the view with INVISIBLE, which keeps its space in the
        // row.
        if (TextUtils.isEmpty(data.screenSize)) {
            binding.size.text = ""
            binding.size.visibility = View.INVISIBLE
        } else {
            binding.size.visibility = View.VISIBLE
            // The screen table from TagApp is looked up by the screenSize key; an unknown key
            // gives an empty inch text while the view stays visible.
            val inchValue =
                (data.screenSize?.let { TagApp.getScreen()[it]?.inch?.toString() } ?: "")
            val colorValue = TemplateUtil.getColourName(
                itemView.context,
                data.screenSize?.let { TagApp.getScreen()[it]?.colour }
            )
            val widthValue =
                (data.screenSize?.let { TagApp.getScreen()[it]?.screenSize?.width } ?: "")
                    .toString()
            val heightValue =
                (data.screenSize?.let { TagApp.getScreen()[it]?.screenSize?.height } ?: "")
                    .toString()
            binding.size.text = inchValue
        }
        binding.time.text = data.lastupdate ?: ""
        // Listeners are set again on every bind, so a recycled holder never keeps the previous
        // item's callbacks.
        binding.llTag.setOnClickListener(ClickListenerWrapper {
            swipeMenuLayout.closeMenu()
            action(it)
            LogUtil.log("llTag")
        })
        binding.delete.setOnClickListener {
            swipeMenuLayout.closeMenu()
            actionDelete(it)
            LogUtil.log("actionDelete")
        }
    }

    companion object {
        fun create(parent: ViewGroup): TagViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            // attachToRoot is false because RecyclerView adds the row view itself.
            val binding = ItemBelongTagInfoBinding.inflate(inflater, parent, false)
            return TagViewHolder(binding)
        }
    }
}
