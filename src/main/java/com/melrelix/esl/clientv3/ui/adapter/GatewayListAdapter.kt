/*
 * Shows a fixed list of gateway items in a RecyclerView, with each row giving the name, online or
 * offline state and mac, and a check mark on the row whose mac matches the selected mac. The host
 * sets a click listener and a selected mac, then calls refresh so every visible row binds again.
 * bind reads the adapter's current selected mac, not the value handed to the holder when it was
 * created. After the texts are filled in, each bind measures the name and the right-hand layout
 * and narrows the name when it would crowd the row.
 */
package com.melrelix.esl.clientv3.ui.adapter

import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import listener.ItemActionListener
import util.DensityUtil
import util.ViewResources
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.clientv3.databinding.ItemStoreGatewayBinding
import com.melrelix.esl.network.response.GatewayItem
import log.LogUtil

class GatewayListAdapter(
    private val gatewayItems: List<GatewayItem>
) : RecyclerView.Adapter<GatewayListAdapter.GatewayViewHolder>() {

    /**
     * When this is null, taps on a row do nothing.
     */
    private var itemClickListener: ItemActionListener<GatewayItem>? = null
    /**
     * When this is null, no row is marked; otherwise it is compared with each item's mac by
     * equality.
     */
    private var selectedMac: String? = null

    fun setItemClickListener(f: ItemActionListener<GatewayItem>?) {
        itemClickListener = f
    }

    fun setSelectedMac(mac: String?) {
        selectedMac = mac
    }

    /**
     * Binds every row again. This is needed after setSelectedMac, because that setter does not
     * notify the adapter itself.
     */
    fun refresh() {
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = gatewayItems.size

    override fun onBindViewHolder(holder: GatewayViewHolder, position: Int) {
        holder.bind(gatewayItems[position])
        // The listener gets the position captured when this row was bound, together with the item
        // at that index.
        holder.itemView.setOnClickListener {
            itemClickListener?.onItemAction(holder.itemView, position, gatewayItems[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GatewayViewHolder {
        val binding = ItemStoreGatewayBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // The selected mac passed here is the value at creation time; bind compares against the
        // adapter's field instead.
        return GatewayViewHolder(binding, selectedMac)
    }

    inner class GatewayViewHolder(
        private val binding: ItemStoreGatewayBinding,
        private val selectedMac: String?
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(itemData: GatewayItem) {
            // A null selection hides the check mark on every row, including items whose own mac is
            // null.
            binding.ivGatewaySelected.visibility = if (this@GatewayListAdapter.selectedMac != null && this@GatewayListAdapter.selectedMac == itemData.mac) View.VISIBLE else View.GONE
            binding.tvGatewayName.text = ViewResources.getString(this, R.string.gateaway_name) + itemData.name
            // Mode 1 shows the online text and background; every other mode value, including
            // unknown ones, shows offline.
            if (itemData.mode == 1) {
                binding.stateText.text = ViewResources.getString(this, R.string.online)
                binding.stateText.background = ViewResources.getDrawable(this, R.drawable.bg_tag_state_online)
            } else {
                binding.stateText.text = ViewResources.getString(this, R.string.offline)
                binding.stateText.background = ViewResources.getDrawable(this, R.drawable.bg_tag_state_offline)
            }
            binding.macText.text = ViewResources.getString(this, R.string.gateaway_mac) + itemData.mac

            // This runs after the name text is set, so the measurement uses the new content.
            adjustTextWidth(binding.tvGatewayName, binding.llRight, itemView.context)
        }

        // Caps the text width so it does not push the right-hand layout off screen.
        private fun adjustTextWidth(textView: TextView, layout: LinearLayout, context: Context) {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay
            val dm = DisplayMetrics()
            display.getMetrics(dm)
            val w_screen = dm.widthPixels

            val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // An UNSPECIFIED spec with size 0 lets each view report its natural, unconstrained
            // width.
            val w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            layout.measure(w, w)
            val layoutWidth = layout.measuredWidth + lp.leftMargin + lp.rightMargin

            textView.measure(w, w)
            val text1Width = textView.measuredWidth + lp.leftMargin + lp.rightMargin

            LogUtil.log("text1Width=$text1Width")
            // For example, with a 1080 px screen, a 300 px right layout and 36 dp at 3x density
            // (108 px), the name may take at most 672 px.
            val w_maxName = w_screen - layoutWidth - DensityUtil.dp2px(context, 36f)
            LogUtil.log("maxWidth=$w_maxName")
            // Only a name at or above the limit gets a fixed width; a narrower name keeps whatever
            // width its layout params already hold.
            if (text1Width >= w_maxName) {
                val lp2 = textView.layoutParams as LinearLayout.LayoutParams
                lp2.width = w_maxName
                textView.layoutParams = lp2
            }
        }
    }
}
