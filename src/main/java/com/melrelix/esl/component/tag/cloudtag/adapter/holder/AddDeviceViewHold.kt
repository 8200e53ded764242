/*
 * Fills one device row from a TagModule: the MAC without colons, the signal value as text, and a
 * checked or unchecked background chosen by whether the MAC is in the caller's selection list. Row
 * clicks go through ClickProxy to the caller's action.
 */
package com.melrelix.esl.component.tag.cloudtag.adapter.holder

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.melrelix.common.interfaces.ClickProxy
import com.melrelix.common.util.getDrawable
import com.melrelix.esl.component.tag.cloudtag.R
import com.melrelix.esl.component.tag.cloudtag.databinding.TagItemAddDeviceBinding
import com.valnora.esl.valtatia_v3.bean.TagModule
import com.melrelix.esl.component.tag.cloudtag.R.drawable as Drawables

class AddDeviceViewHold(val binding: TagItemAddDeviceBinding) : RecyclerView.ViewHolder(binding.root) {

    companion object {

        fun create(binding: TagItemAddDeviceBinding) = AddDeviceViewHold(binding)
    }

    private val imgSelect: ImageView = itemView.findViewById(R.id.img_select)

    fun bind(selectorIDs: ArrayList<String>, data: TagModule, itemViewClickAction: (View) -> Unit) {
        // For example, AA:BB:CC shows as AABBCC, and a null MAC leaves the text null.
        binding.deviceMacTv.text = data.macAddress?.replace(":", "")
        binding.deviceRssiTv.text = data.rssi.toString()

        // Selection is matched by MAC address
        val isContains = selectorIDs.any { it == data.macAddress }
        // The check compares against the raw MAC with its colons, so the selection list must hold
        // MACs in that form, not the stripped display text.
        if (isContains) {
            imgSelect.background = getDrawable(Drawables.vector_drawable_cb2_s)
        } else {
            imgSelect.background = getDrawable(Drawables.vector_drawable_cb2_n)
        }

        binding.root.setOnClickListener(ClickProxy {
            itemViewClickAction.invoke(it!!)
        })
    }
}
