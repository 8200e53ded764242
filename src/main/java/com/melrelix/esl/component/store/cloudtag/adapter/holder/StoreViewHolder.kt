/*
 * Shows one BelongItemData entry as a store-list row: create inflates the row layout, and bind
 * sets the picture, name and address and sends row clicks to the caller's action. bind replaces
 * each of these on every call, so a reused holder shows only the latest item.
 */
package com.melrelix.esl.component.store.cloudtag.adapter.holder

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.melrelix.common.base.BaseTagViewHolder
import com.melrelix.common.interfaces.ClickProxy
import com.melrelix.common.util.GlideUtil
import com.melrelix.esl.component.store.cloudtag.databinding.StoreItemStoreListBinding
import com.melrelix.esl.network.response.BelongItemData
import com.melrelix.esl.network.JsonRequestBodies

class StoreViewHolder(binding: StoreItemStoreListBinding) :
    BaseTagViewHolder<StoreItemStoreListBinding>(binding) {
    companion object {
        fun create(
            parent: ViewGroup
        ): StoreViewHolder {
            // Passing parent supplies layout params, while false leaves attaching the row to the
            // parent's owner.
            val binding = StoreItemStoreListBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )


            return StoreViewHolder(binding)
        }
    }

    fun bind(
        data: BelongItemData,
        action: (View) -> Unit
    ) {
        // For example, "/img/a.png" becomes imageBaseUrl + "/img/a.png", while a path starting
        // with httpPrefix is used unchanged.
        if (!TextUtils.isEmpty(data.imageFullPath)) {
            // Relative paths are resolved against the image base URL
            GlideUtil.loadHomeUrl(
                itemView.context,
                if (data.imageFullPath!!.startsWith(JsonRequestBodies.httpPrefix)) data.imageFullPath else JsonRequestBodies.imageBaseUrl + data.imageFullPath,
                binding.ivItemBelongPicture
            )
        } else {
            GlideUtil.loadHomeUrl(
                itemView.context,
                null,
                binding.ivItemBelongPicture
            )
        }
        // A null name or address becomes empty text, so no earlier row's text is left behind.
        binding.tvItemBelongTitle.text = data.name ?: ""
        binding.tvItemBelongAddress.text = data.address ?: ""
        // The listener is replaced on each bind, so clicks reach the action for the current item.
        binding.root
            .setOnClickListener(ClickProxy {
                action.invoke(it!!)
            })
    }

}
