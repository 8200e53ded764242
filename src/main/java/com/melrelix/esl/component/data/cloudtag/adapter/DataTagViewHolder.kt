/*
 * Binds one TagWithTemplateInfo to a tag row. It writes the MAC after a localised title, a state
 * label and background chosen from isOnline, the screen size in inches and the last update time.
 * It then installs click handlers for the row and for its light icon. Null fields become empty
 * text, so a recycled row keeps no values from earlier data.
 */
package com.melrelix.esl.component.data.cloudtag.adapter

import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.melrelix.common.interfaces.ClickProxy
import com.melrelix.common.util.getDrawable
import com.melrelix.esl.common.ConstantData
import com.melrelix.esl.component.data.cloudtag.databinding.DataItemDataTagInfoBinding
import com.melrelix.esl.network.response.TagWithTemplateInfo

import app.res2.StringResources
import com.melrelix.esl.component.data.cloudtag.R.drawable as DrawableResources

class DataTagViewHolder(val binding: DataItemDataTagInfoBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(
        data: TagWithTemplateInfo,
        itemViewClickAction: (View) -> Unit,
        itemChildViewClickAction: (View) -> Unit
    ) {
        val context = itemView.context

        binding.tvTagMac.text = context.getString(StringResources.tag_mac_title) + ": " + (data.mac ?: "")

        // An empty isOnline clears the label and background, so a recycled row keeps no old state.
        if (!TextUtils.isEmpty(data.isOnline)) {
            if (data.isOnline.equals("1")) {
                binding.tvTagState.text = context.getString(StringResources.offline)
                binding.tvTagState.background = getDrawable(DrawableResources.bg_tag_state_offline)
            } else {
                binding.tvTagState.text = context.getString(StringResources.online)
                binding.tvTagState.background = getDrawable(DrawableResources.bg_tag_state_online)
            }
        } else {
            binding.tvTagState.text = ""
            binding.tvTagState.background = null
        }

        // An empty screenSize skips the map lookup. A key missing from ConstantData.screenInfoMap,
        // or a null inch, also gives empty text.
        binding.tvTagSize.text = (if (TextUtils.isEmpty(data.screenSize)) null else ConstantData.screenInfoMap[data.screenSize])?.inch?.toString() ?: ""
        binding.tvTagTime.text = data.lastUpdate ?: ""

        // Both handlers are wrapped in ClickProxy and replaced on every bind, so each callback
        // belongs to the data bound last.
        itemView.setOnClickListener(ClickProxy { itemViewClickAction(it) })
        binding.ivTagLight.setOnClickListener(ClickProxy { itemChildViewClickAction(it) })
    }

    companion object {
        fun create(binding: DataItemDataTagInfoBinding) = DataTagViewHolder(binding)
    }

}
