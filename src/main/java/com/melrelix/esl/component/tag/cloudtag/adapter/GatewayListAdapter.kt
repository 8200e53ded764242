/*
 * Shows gateways as RecyclerView rows with name, online state and MAC, and marks the row whose MAC
 * equals selectGatewayMac. The caller sets selectGatewayMac and then calls updateData to redraw,
 * because bind reads the adapter's field each time. Each bind also measures the name and the
 * right-hand block against the screen width, and caps the name's width so both fit on one line. A
 * row tap goes to onItemClickListener with the row's view, the bound position and the item.
 */
package com.melrelix.esl.component.tag.cloudtag.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.res2.StringResources
import com.melrelix.common.interfaces.OnItemClickListener
import com.melrelix.common.util.DensityUtil
import com.melrelix.common.util.getDrawable
import com.melrelix.common.util.getString
import com.melrelix.esl.component.tag.cloudtag.R
import com.melrelix.esl.component.tag.cloudtag.databinding.TagItemStoreGatewayBinding
import com.melrelix.esl.network.response.GatewayItem
import com.valnora.esl.valtatia_v3.utils.LogUtil

class GatewayListAdapter(
    private val list: List<GatewayItem>
) : RecyclerView.Adapter<GatewayListAdapter.GatewayViewHolder>() {

    /**
     * Null means no row is marked; otherwise it is compared for equality with each item's mac.
     */
    var selectGatewayMac: String? = null
    var onItemClickListener: OnItemClickListener<GatewayItem>? = null

    override fun getItemCount() = list.size

    @SuppressLint("NotifyDataSetChanged")
    fun updateData() {
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: GatewayViewHolder, position: Int) {
        holder.bind(list[position])
        // A new listener is set on every bind, so it carries this row's current position.
        holder.itemView.setOnClickListener {
            onItemClickListener?.onItemClick(holder.itemView, position, list[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GatewayViewHolder {
        return GatewayViewHolder(
            TagItemStoreGatewayBinding.inflate(LayoutInflater.from(parent.context), parent, false), selectGatewayMac
        )
    }

    /**
     * The selection is read from the adapter on each bind, not fixed per holder.
     */
    inner class GatewayViewHolder(private val binding: TagItemStoreGatewayBinding, private val selectGatewayMac: String?) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Measures both views with no size limit to get their natural widths, then caps tv1 so it
         * and tv2 fit across the full display width with a 36dp gap. For example, on a 1080px
         * screen with tv2 at 300px and 36dp converting to 108px, maxW is 1080 - 300 - 108 = 672,
         * so a name measuring 700px gets a fixed width of 672.
         */
        private fun setWidth(tv1: TextView, tv2: LinearLayout, context: Context) {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            // This is the whole display's width in pixels, not the width of the RecyclerView.
            val width = outMetrics.widthPixels
            val lp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
            )
            val spec = View.MeasureSpec.makeMeasureSpec(
                0, View.MeasureSpec.UNSPECIFIED
            )
            tv2.measure(spec, spec)
            val measuredWidth2 = tv2.measuredWidth + lp.leftMargin + lp.rightMargin
            tv1.measure(spec, spec)
            val measuredWidth1 = tv1.measuredWidth + lp.leftMargin + lp.rightMargin
            LogUtil.e("text1Width=$measuredWidth1")
            //设置流的最大宽度要减去它的兄弟控件的宽度，最少要空出36dip的间隙
            val maxW = width - measuredWidth2 - DensityUtil.dip2px(context, 36f)
            LogUtil.e("maxWidth=$maxW")
            // This only narrows the name; below the limit its layout params are left as they are.
            if (measuredWidth1 >= maxW) {
                val layoutParams = tv1.layoutParams as LinearLayout.LayoutParams
                layoutParams.width = maxW
                tv1.layoutParams = layoutParams
            }
        }

        fun bind(itemData: GatewayItem) {
            val currentMac = this@GatewayListAdapter.selectGatewayMac
            // A null selection matches no row, not even one whose mac is null.
            val isSelect = currentMac != null && currentMac == itemData.mac
            binding.ivGatewaySelected.visibility = if (isSelect) View.VISIBLE else View.GONE
            binding.tvGatewayName.apply {
                // A null name shows only the label.
                text = getString(StringResources.gateaway_name) + (itemData.name ?: "")
            }
            // Mode 1 shows as online; every other value shows as offline.
            if (itemData.mode == 1) {
                binding.tvGatewayState.text = getString(StringResources.online)
                binding.tvGatewayState.background = getDrawable(R.drawable.bg_tag_state_online)
            } else {
                binding.tvGatewayState.text = getString(StringResources.offline)
                binding.tvGatewayState.background = getDrawable(R.drawable.bg_tag_state_offline)
            }
            //MAC地址
            binding.tvGatewayMac.apply {
                text = getString(StringResources.gateaway_mac) + (itemData.mac ?: "")
            }
            // This runs after the texts are set, so the name is measured with this item's text.
            setWidth(binding.tvGatewayName, binding.llRight, itemView.context)
        }
    }
}
