/*
 * Shows EslLabelItem rows in a RecyclerView, each with MAC, online badge, update time, screen inch
 * and a selection checkbox. onBindViewHolder fills each row through bind and wires three
 * caller-set listeners for row tap, swipe-menu delete and checkbox tap. Selection state lives in
 * selectorIDs, which the adapter only reads; callers replace it through resetListSlector to redraw
 * the checkboxes.
 */
package com.melrelix.esl.component.lcd.cloudtag.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.res2.StringResources
import com.melrelix.esl.component.lcd.cloudtag.R.drawable as DrawableResources

import com.chad.library.adapter.base.BaseQuickAdapter
import com.melrelix.common.interfaces.ClickProxy
import com.melrelix.common.interfaces.OnItemClickListener
import com.melrelix.common.views.swipemenu.SwipeMenuLayout
import com.melrelix.esl.component.lcd.cloudtag.databinding.LcdItemEslTagInfoBinding
import com.melrelix.esl.network.response.EslLabelItem
import com.melrelix.common.util.DensityUtil
import com.valnora.esl.valtatia_v3.utils.LogUtil

import java.util.ArrayList

class ESLListAdapter : BaseQuickAdapter<EslLabelItem, ESLListAdapter.VH>() {
    var itemClickListener: com.melrelix.common.interfaces.OnItemClickListener<EslLabelItem>? = null
    var deleteClickListener: com.melrelix.common.interfaces.OnItemClickListener<EslLabelItem>? = null
    /**
     * Receives checkbox taps; the adapter does not change selectorIDs itself, so the caller must
     * update selection and call resetListSlector.
     */
    var selectClickListener: com.melrelix.common.interfaces.OnItemClickListener<EslLabelItem>? = null
    /**
     * 0 enables the swipe delete menu on every row; any other value disables it.
     */
    var type = 0
    /**
     * Matched against rows by mac, not by object identity; two items with null mac count as a
     * match.
     */
    var selectorIDs: ArrayList<EslLabelItem> = arrayListOf()

    /**
     * Stores the caller's list itself, not a copy, and rebinds all rows so the checkboxes reflect
     * it.
     */
    fun resetListSlector(list: ArrayList<EslLabelItem>) {
        this.selectorIDs = list
        notifyDataSetChanged()
    }


    class VH(parent: ViewGroup, val viewBinding:
    LcdItemEslTagInfoBinding = LcdItemEslTagInfoBinding.
    inflate(LayoutInflater.from(parent.context), parent, false)) : RecyclerView.ViewHolder(viewBinding.root)


    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH {
        return VH(parent)
    }

    /**
     * The layout root must be a SwipeMenuLayout or the cast throws; both click paths close the
     * swipe menu before running their callback.
     */
    fun bind(holder: VH, binding: LcdItemEslTagInfoBinding, data: EslLabelItem, action: (View) -> Unit, actionDelete: (View) -> Unit) {
        val root = binding.root as SwipeMenuLayout
        binding.llTag.setOnClickListener(ClickProxy {
            root.quickClose()
            action(it)
        })
        binding.tvDelete.setOnClickListener {
            root.quickClose()
            actionDelete(it)
            LogUtil.e("actionDelete")
        }
        // A null mac still shows the label, followed by an empty value.
        binding.tvTagMac.text = "${context.getString(StringResources.device_mac)}: ${data.mac ?: ""}"

        // "1" shows the offline label and badge, any other non-empty value shows online, and null
        // or empty falls back to offline.
        if(!TextUtils.isEmpty(data.isOnline)){
            if(data.isOnline.equals("1")){
                binding.tvTagState.text = context.getString(StringResources.offline)
                binding.tvTagState.background = context.getDrawable(DrawableResources.bg_tag_state_offline)
            }else{
                binding.tvTagState.text = context.getString(StringResources.online)
                binding.tvTagState.background = context.getDrawable(DrawableResources.bg_tag_state_online)
            }
        }else{
            binding.tvTagState.text = context.getString(StringResources.offline)
            binding.tvTagState.background = context.getDrawable(DrawableResources.bg_tag_state_offline)
        }

        binding.tvTime.text = data.updateTime ?: ""

        // A null screenInfo or inch leaves the field empty.
        binding.tvInch.text = data.screenInfo?.inch?.toString() ?: ""
        if (type == 0) {
            root.setSwipeEnable(true)
        } else {
            root.setSwipeEnable(false)
        }

    }


    override fun onBindViewHolder(holder: VH, position: Int, data: EslLabelItem?) {
        val viewBinding = holder.viewBinding
        // Reads the item by position instead of the data parameter and requires it to be non-null,
        // or the !! throws.
        val item = getItem(position)
        // The callbacks report holder.adapterPosition at click time, while the item is the one
        // captured at bind.
        bind(holder, viewBinding, item!!, {
            itemClickListener?.onItemClick(holder.itemView, holder.adapterPosition, item)
        }, {
            deleteClickListener?.onItemClick(holder.itemView, holder.adapterPosition, item)
        })
        // Only the last row gets a 50dp bottom margin, e.g. position 4 of 5; others are reset to 0
        // because a recycled former last row would keep the gap.
        if (position == itemCount - 1) {
            (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                bottomMargin = DensityUtil.dip2px(holder.itemView.context, 50f)
                holder.itemView.layoutParams = this
            }
        } else {
            (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                bottomMargin = 0
                holder.itemView.layoutParams = this
            }
        }
        // The checked drawable appears when any selected item shares this row's mac.
        viewBinding.imgSelect.background = holder.itemView.context.getDrawable(
            if (selectorIDs.any { it.mac == item.mac }) DrawableResources.vector_drawable_cb2_s
            else DrawableResources.vector_drawable_cb2_n
        )



        viewBinding.llSelect.setOnClickListener(ClickProxy {
            selectClickListener?.onItemClick(holder.itemView, holder.adapterPosition, item)
        })
    }

    interface OnSelectedListener<T> {
        fun onListener(view: View, position: Int, data: T)
    }
}
