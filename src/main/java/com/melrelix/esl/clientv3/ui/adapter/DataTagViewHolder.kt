/*
 * Binds one tag row: MAC, online state badge, screen size in inches and last update time. It also
 * attaches separate click actions for the whole row and the light icon. create simply wraps an
 * inflated binding.
 */
package com.melrelix.esl.clientv3.ui.adapter

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import b5.ViewResources
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.clientv3.app.TagApp
import com.melrelix.esl.clientv3.databinding.ItemDataTagInfoBinding
import com.melrelix.esl.network.response.TagWithTemplateInfo
import a5.ClickListenerWrapper

class DataTagViewHolder(val binding: ItemDataTagInfoBinding) :
    RecyclerView.ViewHolder(binding.root) {


    fun bind(
        data: TagWithTemplateInfo,
        itemViewClickAction: (View) -> Unit,
        itemChildViewClickAction: (View) -> Unit
    ) {
        with(itemView.context) {
            // A null mac still shows the title followed by ": " with nothing after it.
            binding.tvTagMac.text = "${getString(R.string.tag_mac_title)}: ${data.mac ?: ""}"
            // An empty or null state clears the text and background, so a recycled row does not
            // keep the previous row's state.
            if (!TextUtils.isEmpty(data.isOnline)) {
                if (data.isOnline.equals("1")) {
                    binding.tvTagState.text = getString(R.string.offline)
                    binding.tvTagState.background =
                        ViewResources.getDrawable(this@DataTagViewHolder, R.drawable.bg_tag_state_offline)
                } else {
                    binding.tvTagState.text = getString(R.string.online)
                    binding.tvTagState.background =
                        ViewResources.getDrawable(this@DataTagViewHolder, R.drawable.bg_tag_state_online)
                }
            } else {
                binding.tvTagState.text = ""
                binding.tvTagState.background = null
            }
            // An empty screenSize shows "". Otherwise the size is looked up in
            // TagApp.screenDataMap, and a missing key or a null inch value also falls back to "".
            // For example, a size absent from the map leaves the field blank rather than showing
            // "null".
            binding.tvTagSize.text =
                if (TextUtils.isEmpty(data.screenSize)) "" else TagApp.screenDataMap[data.screenSize]?.inch?.toString()
                    ?: ""
            // Null becomes "", so a recycled row never keeps the previous row's time.
            binding.tvTagTime.text = data.lastUpdate ?: ""
        }

        // Listeners are replaced on every bind, so a recycled row always calls the lambdas for its
        // current data.
        itemView.setOnClickListener(ClickListenerWrapper(View.OnClickListener {
            itemViewClickAction(it)
        }))
        // The light icon has its own listener, separate from the row's click action.
        binding.ivTagLight.setOnClickListener(ClickListenerWrapper(View.OnClickListener {
            itemChildViewClickAction(it)
        }))

    }

    companion object {

        fun create(binding: ItemDataTagInfoBinding): DataTagViewHolder {
            return DataTagViewHolder(binding)
        }

    }


}
