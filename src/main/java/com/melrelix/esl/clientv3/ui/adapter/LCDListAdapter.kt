/*
 * Lists LCD tag items in a swipe-menu RecyclerView built on BaseQuickAdapter, with tap, delete and
 * select callbacks and a checkbox that reflects a list of selected macs. onBindViewHolder hands
 * the row content and the tap and delete wiring to bindItem, then sets the bottom margin and the
 * checkbox image. The menu mode decides whether rows can swipe and whether they show the checkbox.
 * setSelectedMacs redraws every row at once, while setMenuMode only stores the mode for rows bound
 * later.
 */
package com.melrelix.esl.clientv3.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import listener.ClickListenerWrapper
import listener.ItemActionListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.clientv3.databinding.ItemLcdTagInfoBinding
import com.melrelix.esl.clientv3.swipemenu.SwipeMenuLayout
import com.melrelix.esl.network.response.LCDInfoItem
import com.melrelix.esl.template.DpUtil
import log.LogUtil

class LCDListAdapter : BaseQuickAdapter<LCDInfoItem, LCDListAdapter.VH>() {

    /**
     * This keeps the very list passed to setSelectedMacs, so later changes the caller makes to it
     * show up on the next bind.
     */
    private var selectedMacs: ArrayList<String> = ArrayList()
    private var itemClickListener: ItemActionListener<LCDInfoItem>? = null
    private var itemDeleteListener: ItemActionListener<LCDInfoItem>? = null
    private var itemSelectListener: ItemActionListener<LCDInfoItem>? = null
    /**
     * A value of 0 enables swipe and shows the checkbox; any other value disables swipe and hides
     * the checkbox.
     */
    private var menuMode = 0

    class VH(parent: ViewGroup, val binding: ItemLcdTagInfoBinding = ItemLcdTagInfoBinding.inflate(
        LayoutInflater.from(parent.context), parent, false)) : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: VH, position: Int, item: LCDInfoItem?) {
        val binding = holder.binding
        val data = getItem(position)!!
        bindItem(holder, binding, data, {
            // The callbacks read adapterPosition at click time, so the reported index follows
            // inserts or removals made after binding.
            getItemClickListener()?.onItemAction(holder.itemView, holder.adapterPosition, data)
        }, {
            getItemDeleteListener()?.onItemAction(holder.itemView, holder.adapterPosition, data)
        })

        /**
         * The last row gets a 50 dp bottom margin and every other row is reset to 0. The reset
         * matters because recycled views keep their earlier params.
         */
        if (position == itemCount - 1) {
            val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
            params.bottomMargin = DpUtil.dp2px(holder.itemView.context, 50f)
            holder.itemView.layoutParams = params
        } else {
            val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
            params.bottomMargin = 0
            holder.itemView.layoutParams = params
        }

        var isSelected = false
        /**
         * This scans every selected mac; duplicates in the list do not change the result.
         */
        for (mac in selectedMacs) {
            if (mac == item!!.mac) {
                isSelected = true
            }
        }
        if (isSelected) {
            binding.selectImage.background = context.getDrawable(R.drawable.vector_drawable_cb2_s)
        } else {
            binding.selectImage.background = context.getDrawable(R.drawable.vector_drawable_cb2_n)
        }
        binding.selectLayout.setOnClickListener(ClickListenerWrapper {
            itemSelectListener?.onItemAction(holder.itemView, holder.adapterPosition, data)
        })
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH {
        return VH(parent)
    }

    fun setSelectedMacs(macs: ArrayList<String>) {
        selectedMacs = macs
        notifyDataSetChanged()
    }

    fun bindItem(holder: VH, binding: ItemLcdTagInfoBinding, data: LCDInfoItem, action: (View) -> Unit, actionDelete: (View) -> Unit) {
        // The row's root must be a SwipeMenuLayout; otherwise this cast throws ClassCastException.
        val view = binding.root as SwipeMenuLayout
        binding.tagLayout.setOnClickListener(ClickListenerWrapper {
            // The open swipe menu is closed before the callback runs, on both the tap path and the
            // delete path.
            view.closeMenu()
            action(it)
        })
        binding.deleteText.setOnClickListener {
            view.closeMenu()
            actionDelete(it)
            LogUtil.log("actionDelete")
        }

        binding.macText.text = "${context.getString(R.string.tag_mac_title)}: ${data.mac ?: ""}"

        // A null or empty isOnline shows offline. The value "1" also shows offline, and any other
        // non-empty value shows online.
        if (!TextUtils.isEmpty(data.isOnline)) {
            if (data.isOnline.equals("1")) {
                binding.stateText.text = context.getString(R.string.offline)
                binding.stateText.background = context.getDrawable(R.drawable.bg_tag_state_offline)
            } else {
                binding.stateText.text = context.getString(R.string.online)
                binding.stateText.background = context.getDrawable(R.drawable.bg_tag_state_online)
            }
        } else {
            binding.stateText.text = context.getString(R.string.offline)
            binding.stateText.background = context.getDrawable(R.drawable.bg_tag_state_offline)
        }
        // A null name or inch is shown as empty text.
        binding.nameText.text = data.deviceName ?: ""
        binding.inchText.text = data.inch ?: ""

        // The swipe and checkbox state is set on every bind, because recycled rows keep the state
        // from their previous item.
        if (menuMode == 0) {
            view.setSwipeEnable(true)
            binding.selectLayout.visibility = View.VISIBLE
        } else {
            view.setSwipeEnable(false)
            binding.selectLayout.visibility = View.GONE
        }
    }

    fun setItemClickListener(f: ItemActionListener<LCDInfoItem>?) {
        itemClickListener = f
    }

    /**
     * This does not notify the adapter; the new mode appears only on rows bound afterwards.
     */
    fun setMenuMode(mode: Int) {
        menuMode = mode
    }

    fun getItemClickListener() = itemClickListener

    fun setItemDeleteListener(f: ItemActionListener<LCDInfoItem>?) {
        itemDeleteListener = f
    }

    fun getItemDeleteListener() = itemDeleteListener

    fun setItemSelectListener(f: ItemActionListener<LCDInfoItem>?) {
        itemSelectListener = f
    }
}
