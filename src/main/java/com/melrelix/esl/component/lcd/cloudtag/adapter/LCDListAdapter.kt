/*
 * Shows LCD tag records in a RecyclerView, one swipeable row each with MAC, online state, name,
 * size, a selection box and a delete button. onBindViewHolder takes the item, passes it to bind
 * for texts, state styling and row and delete clicks, then sets the bottom margin and checkbox
 * image from selectorIDs. Clicks go to three optional listeners with the holder's current adapter
 * position. Both type and selectorIDs are read on every bind, so changes show only after rows are
 * rebound, as resetListSlector does.
 */
package com.melrelix.esl.component.lcd.cloudtag.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.res2.StringResources
import com.melrelix.esl.component.lcd.cloudtag.R.drawable as DrawableResources
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.melrelix.common.interfaces.ClickProxy
import com.melrelix.common.interfaces.OnItemClickListener
import com.melrelix.common.views.swipemenu.SwipeMenuLayout
import com.melrelix.esl.component.lcd.cloudtag.databinding.LcdItemLcdTagInfoBinding
import com.melrelix.esl.network.response.LCDInfoItem
import com.melrelix.common.util.DensityUtil
import com.valnora.esl.valtatia_v3.utils.LogUtil

class LCDListAdapter : BaseQuickAdapter<LCDInfoItem, LCDListAdapter.VH>() {

    /**
     * Each listener is optional; while one is null, its matching click does nothing.
     */
    var deleteClickListener: com.melrelix.common.interfaces.OnItemClickListener<LCDInfoItem>? = null
    var itemClickListener: com.melrelix.common.interfaces.OnItemClickListener<LCDInfoItem>? = null
    var selectClickListener: com.melrelix.common.interfaces.OnItemClickListener<LCDInfoItem>? = null

    // 0 显示选择框并可侧滑，其他值隐藏选择框
    var type = 0

    // 选中集合
    var selectorIDs: ArrayList<LCDInfoItem> = ArrayList()


    /**
     * The binding is inflated without attaching to parent, since RecyclerView adds the view
     * itself; bind casts its root to SwipeMenuLayout, so the row layout's root must be that type.
     */
    class VH constructor(
        parent: ViewGroup,
        val viewBinding: LcdItemLcdTagInfoBinding = LcdItemLcdTagInfoBinding.inflate(
            LayoutInflater.from(
                parent.context
            ),
            parent,
            false
        )
    ) : RecyclerView.ViewHolder(viewBinding.root)

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH {
        return VH(parent)
    }

    override fun onBindViewHolder(holder: VH, position: Int, data: LCDInfoItem?) {
        val viewBinding = holder.viewBinding

        // This item feeds the texts and click callbacks, while the selection check below uses the
        // data argument instead.
        val item = getItem(position)
        bind(holder, viewBinding,
            item!!,
            { v ->
                if (itemClickListener != null) {
                    // adapterPosition is read at click time, so it follows moves since binding and
                    // is -1 (NO_POSITION) while the row is being removed.
                    itemClickListener?.onItemClick(
                        holder.itemView,
                        holder.adapterPosition,
                        item!!
                    )
                }
            },
            { v ->
                if (deleteClickListener != null) {
                    deleteClickListener?.onItemClick(
                        holder.itemView,
                        holder.adapterPosition,
                        item!!
                    )
                }
            })

        /// 设置行间距
        if (position == itemCount - 1) {
            // Only the final row gets a 50dp bottom margin; with 5 items that is position 4.
            val margin =
                holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
            margin.bottomMargin =
                DensityUtil.dip2px(holder.itemView.context, 50f)
            holder.itemView.layoutParams = margin
        } else {
            // Recycled holders can still carry the 50dp margin from an earlier last-row bind, so
            // it is cleared here.
            val margin =
                holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
            margin.bottomMargin = 0
            holder.itemView.layoutParams = margin
        }
        // A row counts as selected when any entry in selectorIDs has the same mac, so matching is
        // by MAC and not by object identity.
        var selected = false
        for (ids in selectorIDs) {
            if (ids.mac.equals(data!!.mac)) {
                selected = true
            }
        }
        if (selected) {
            viewBinding.imgSelect.background =
                context.getDrawable(DrawableResources.vector_drawable_cb2_s)
        } else {
            viewBinding.imgSelect.background =
                context.getDrawable(DrawableResources.vector_drawable_cb2_n)
        }
        // Tapping the box only notifies selectClickListener; the checkbox image changes once
        // selectorIDs is updated and the row is rebound.
        viewBinding.llSelect.setOnClickListener(ClickProxy { view ->
            if (selectClickListener != null) {
                selectClickListener?.onItemClick(holder.itemView, holder.adapterPosition, item!!)
            }
        })
    }

    interface OnSelectedListener<T> {
        fun onListener(view: View, position: Int, data: T)
    }


    /**
     * Sets the row's texts, online styling and swipe mode, and wires row and delete taps to the
     * given actions.
     */
    fun bind(
        holder: VH,
        binding: LcdItemLcdTagInfoBinding,
        data: LCDInfoItem,
        action: (View) -> Unit,
        actionDelete: (View) -> Unit
    ) {
        val swipeMenuLayout = binding.root as SwipeMenuLayout
        // Closes an open swipe menu first, so the row does not stay slid open after the tap.
        binding.llTag.setOnClickListener(ClickProxy {
            swipeMenuLayout.quickClose()
            action(it!!)
        })
        binding.tvDelete.setOnClickListener {
            swipeMenuLayout.quickClose()
            actionDelete(it!!)
            LogUtil.e("actionDelete")
        }
        // A missing MAC still shows the title, followed by an empty value.
        val mac = "${context.getString(StringResources.tag_mac_title)}: " + (data.mac ?: "")
        binding.tvTagMac.text = mac
        /// 在线状态
        if (!TextUtils.isEmpty(data.isOnline)) {
            // The value "1" gets the offline label and background; any other non-empty value gets
            // online.
            if (data.isOnline.equals("1")) {
                binding.tvTagState.text = context.getString(StringResources.offline)
                binding.tvTagState.background =
                    context.getDrawable(DrawableResources.bg_tag_state_offline)
            } else {
                binding.tvTagState.text = context.getString(StringResources.online)
                binding.tvTagState.background =
                    context.getDrawable(DrawableResources.bg_tag_state_online)
            }
        } else {
            // A null or empty isOnline is shown as offline.
            binding.tvTagState.text = context.getString(StringResources.offline)
            binding.tvTagState.background = context.getDrawable(DrawableResources.bg_tag_state_offline)
        }
        binding.tvName.text = data.deviceName ?: ""
        binding.tvInch.text = data.inch ?: ""
        // type 0 enables swiping and shows the select box; any other value disables swiping and
        // hides the box with GONE, so it takes no space.
        if (type == 0) {
            swipeMenuLayout.setSwipeEnable(true)
            binding.llSelect.visibility = View.VISIBLE
        } else {
            swipeMenuLayout.setSwipeEnable(false)
            binding.llSelect.visibility = View.GONE
        }
    }

    /**
     * Stores the given list itself, so later edits to it affect selection on the next bind;
     * notifyDataSetChanged rebinds every row.
     */
    fun resetListSlector(list: ArrayList<LCDInfoItem>) {
        selectorIDs = list;
        notifyDataSetChanged()
    }
}
