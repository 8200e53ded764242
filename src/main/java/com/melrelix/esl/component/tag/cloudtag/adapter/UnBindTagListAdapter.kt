/*
 * Binds DoorTagInfoItem entries into swipeable rows that show the tag MAC, a state label, screen
 * size and last update time. canDelete is copied into each row's swipe setting at bind time, which
 * decides whether the delete button can be revealed. Taps on the row body and on the delete button
 * both close the swipe menu first, then pass the item and its bind-time position to
 * itemClickListener or deleteClickListener.
 */
package com.melrelix.esl.component.tag.cloudtag.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.melrelix.common.interfaces.ClickProxy
import com.melrelix.common.interfaces.OnItemClickListener
import com.melrelix.common.views.swipemenu.SwipeMenuLayout
import com.melrelix.esl.common.ConstantData
import com.melrelix.esl.component.tag.cloudtag.databinding.TagItemBelongTagInfoBinding
import com.melrelix.esl.template.bean.DoorTagInfoItem
import com.melrelix.esl.component.tag.cloudtag.R.drawable as DrawableResources
import app.res2.StringResources

class UnBindTagListAdapter :
    BaseQuickAdapter<DoorTagInfoItem, UnBindTagListAdapter.VH>() {
    var itemClickListener: com.melrelix.common.interfaces.OnItemClickListener<DoorTagInfoItem>? = null
    var deleteClickListener: com.melrelix.common.interfaces.OnItemClickListener<DoorTagInfoItem>? = null
    /**
     * Applied only during binding, so changing it requires rebinding existing rows.
     */
    var canDelete = false

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): VH  {
        return VH(parent)
    }

    override fun onBindViewHolder(holder: VH, position: Int, item: DoorTagInfoItem?) {
        // A null item returns early and leaves the holder showing whatever it was last bound with.
        item ?: return
        val context = holder.itemView.context
        val binding = holder.binding
        // The item layout's root must be a SwipeMenuLayout, or this cast throws.
        val swipeMemu = holder.itemView as SwipeMenuLayout
        swipeMemu.isSwipeEnable = canDelete
        binding.tvTagMac.text = context.getString(StringResources.tag_mac_title) + ": " + (item.mac ?: "")
        // Only the exact string "1" selects the first branch; null or any other value takes the
        // second.
        if (item.isOnline == "1") {
            binding.tvTagState.text = context.getString(StringResources.offline)
            binding.tvTagState.background =
                context.getDrawable(DrawableResources.bg_tag_state_offline)
        } else {
            binding.tvTagState.text = context.getString(StringResources.online)
            binding.tvTagState.background =
                context.getDrawable(DrawableResources.bg_tag_state_online)
        }
        // INVISIBLE keeps the size view's space, so rows with and without a size keep the same
        // layout.
        if (TextUtils.isEmpty(item.screenSize)) {
            binding.tvTagSize.text = ""
            binding.tvTagSize.visibility = View.INVISIBLE
        } else {
            binding.tvTagSize.visibility = View.VISIBLE
            // A screenSize key missing from ConstantData.screenInfoMap, or an entry with no inch,
            // shows empty text rather than hiding the view.
            val data= ConstantData.screenInfoMap[item.screenSize]
            binding.tvTagSize.text = "${data?.inch?:""}"
        }
        binding.tvTagTime.text = "${item.lastupdate ?: ""}"

        // Both listeners get the position captured at bind time and the clicked view, not the row
        // root.
        binding.llTag.setOnClickListener(ClickProxy {
            swipeMemu.quickClose()
            itemClickListener?.onItemClick(it, position, item)
        })
        binding.tvDelete.setOnClickListener {
            swipeMemu.quickClose()
            deleteClickListener?.onItemClick(it, position, item)
        }
    }

    /**
     * Inflates the item binding against the parent without attaching it.
     */
    class VH(
        parent: ViewGroup,
        val binding: TagItemBelongTagInfoBinding = TagItemBelongTagInfoBinding
            .inflate(LayoutInflater.from(parent.context), parent, false)
    ) : RecyclerView.ViewHolder(binding.root)
}
