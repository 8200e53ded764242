/*
 * Binds one TagModule to an add-device list row, showing its MAC without colons and its RSSI. A
 * selection mark is chosen by whether the tag's MAC is among the caller's selected IDs. Row clicks
 * go to the caller's lambda through ClickListenerWrapper, and the Factory builds holders from an
 * already-inflated binding.
 */
package com.melrelix.esl.clientv3.ui.adapter.holder

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import listener.ClickListenerWrapper
import ext.getDrawable
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.clientv3.databinding.ItemAddDeviceBinding
import com.valnora.esl.valtatia_v3.bean.TagModule

class AddDeviceViewHold(private  val binding: ItemAddDeviceBinding) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Looked up once per holder from the row root, so every bind reuses the same view.
     */
    private val imgSelect = itemView.findViewById<ImageView>(R.id.img_select)

    fun bind(
        selectorIDs: ArrayList<String>,
        data: TagModule,
        itemViewClickAction: (View) -> Unit
    ) = with(binding) {
        // Colons are removed only for display; the raw macAddress is what is matched against
        // selectorIDs below.
        deviceMac.text = data.macAddress?.replace(":", "")
        deviceRssi.text = data.rssi.toString()

        // 初始化图片的选中状态，
        if (selectorIDs.any { e -> e == data.macAddress }) {
            // Matching is by exact string on the raw MAC, so "AA:BB" in selectorIDs selects a row
            // that displays "AABB".
            imgSelect.background = getDrawable(R.drawable.vector_drawable_cb2_s)
        } else {
            imgSelect.background = getDrawable(R.drawable.vector_drawable_cb2_n)
        }

        // The listener is replaced on each bind, so a recycled row calls the action of its latest
        // data.
        binding.root.setOnClickListener(ClickListenerWrapper { itemViewClickAction(it) })
    }

    companion object Factory {
        fun create(binding: ItemAddDeviceBinding) = AddDeviceViewHold(binding)
    }
}
