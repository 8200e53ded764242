/*
 * Renders tag info rows through BaseQuickAdapter. Each row's root is a SwipeMenuLayout, and
 * swiping to reveal delete works only while canDelete is true. Binding fills in the MAC, state,
 * screen size (looked up in ConstantData.screenInfoMap) and last update time. A tap on the row
 * body or on the delete button first closes the swipe menu, then goes to itemClickListener or
 * deleteClickListener.
 */
package com.melrelix.esl.component.tag.cloudtag.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.res2.StringResources
import com.chad.library.adapter.base.BaseQuickAdapter
import com.melrelix.common.interfaces.ClickProxy
import com.melrelix.common.interfaces.OnItemClickListener
import com.melrelix.common.views.swipemenu.SwipeMenuLayout
import com.melrelix.esl.common.ConstantData
import com.melrelix.esl.component.tag.cloudtag.databinding.TagItemBelongTagInfoBinding
import com.melrelix.esl.network.response.TagInfoItem
import com.melrelix.esl.template.entity.ScreenData
import com.melrelix.esl.component.tag.cloudtag.R.drawable as DrawableResources

class TagListAdapter : BaseQuickAdapter<TagInfoItem, TagListAdapter.VH>() {
    var canDelete: Boolean = false
    var deleteClickListener: com.melrelix.common.interfaces.OnItemClickListener<TagInfoItem>? = null
    var itemClickListener: com.melrelix.common.interfaces.OnItemClickListener<TagInfoItem>? = null

    /**
     * The binding defaults to a fresh inflation into the parent, so the holder can be built from
     * the parent alone. The layout's root must be a SwipeMenuLayout, because onBindViewHolder
     * casts itemView to that type.
     */
    class VH(parent: ViewGroup, val binding: TagItemBelongTagInfoBinding = TagItemBelongTagInfoBinding.inflate(
        LayoutInflater.from(parent.context), parent, false
    )) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int) =
        VH(parent)

    override fun onBindViewHolder(holder: VH, position: Int, item: TagInfoItem?) {
        /**
         * A null item leaves a recycled row showing whatever it last displayed.
         */
        if (item == null) {
            return
        }
        val context = holder.itemView.context
        val binding = holder.binding
        val layout = holder.itemView as SwipeMenuLayout
        /**
         * This is set on every bind because rows are recycled and canDelete can change between
         * binds.
         */
        layout.setSwipeEnable(canDelete)
        binding.tvTagMac.text =
            "${context.getString(StringResources.tag_mac_title)}: ${item.mac ?: ""}"
        if (item.isOnline == "1") {
            binding.tvTagState.text = context.getString(StringResources.offline)
            binding.tvTagState.background = context.getDrawable(DrawableResources.bg_tag_state_offline)
        } else {
            binding.tvTagState.text = context.getString(StringResources.online)
            binding.tvTagState.background = context.getDrawable(DrawableResources.bg_tag_state_online)
        }
        if (TextUtils.isEmpty(item.screenSize)) {
            binding.tvTagSize.text = ""
            // INVISIBLE, unlike GONE, keeps the view's space in the layout.
            binding.tvTagSize.visibility = View.INVISIBLE
        } else {
            binding.tvTagSize.visibility = View.VISIBLE
            // A size that is missing from the map shows empty text, because the null lookup falls
            // back to an empty string.
            val screenInfo: ScreenData? = ConstantData.screenInfoMap[item.screenSize]
            binding.tvTagSize.text = "${screenInfo?.inch ?: ""}"
        }
        binding.tvTagTime.text = item.lastupdate ?: ""
        binding.llTag.setOnClickListener(ClickProxy {
            // The menu is closed before the callback runs, so a row opened by swiping snaps shut
            // first.
            layout.quickClose()
            itemClickListener?.onItemClick(it, position, item)
        })
        binding.tvDelete.setOnClickListener {
            // The delete callback also gets the position from this bind, along with the item.
            layout.quickClose()
            deleteClickListener?.onItemClick(it, position, item)
        }
    }
}
