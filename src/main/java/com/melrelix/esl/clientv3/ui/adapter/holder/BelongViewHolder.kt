/*
 * Binds a BelongItemData to a belong-list row: a picture loaded through ImageLoader, plus name and
 * address text. Image paths that already start with the server URL prefix are used as they are,
 * and all others get the server base URL prepended. Row clicks are forwarded to the caller's
 * lambda through ClickListenerWrapper. The Factory inflates the row layout and wraps it in a
 * holder.
 */
package com.melrelix.esl.clientv3.ui.adapter.holder

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.melrelix.esl.clientv3.base.BaseTagViewHolder
import com.melrelix.esl.clientv3.databinding.ItemBelongListBinding
import com.melrelix.esl.clientv3.util.ImageLoader
import com.melrelix.esl.network.response.BelongItemData
import config.ServerConfig
import listener.ClickListenerWrapper

class BelongViewHolder(binding: ItemBelongListBinding) : BaseTagViewHolder<ItemBelongListBinding>(binding) {

    fun bind(data: BelongItemData, action: (View) -> Unit) = with(binding) {
        // A null or empty path takes the else branch, so the !! below only runs on a non-empty
        // value.
        if (!TextUtils.isEmpty(data.imageFullPath)) {
           // For example, a relative path "/img/a.png" becomes ServerConfig.baseUrl() +
           // "/img/a.png", while a path beginning with urlPrefix() is passed unchanged.
           ImageLoader.loadImageByUrl(
               itemView.context,
               if (data.imageFullPath!!.startsWith(ServerConfig.urlPrefix())) data.imageFullPath
               else ServerConfig.baseUrl() + data.imageFullPath, ivItemBelongPicture
           )
        } else {
           // The loader is still called with null, so every row's image view goes through
           // ImageLoader even without a picture.
           ImageLoader.loadImageByUrl(itemView.context, null, ivItemBelongPicture)
        }
        // Null fields become empty text, so a recycled row never keeps the previous item's name or
        // address.
        title.text = data.name ?: ""
        address.text = data.address ?: ""
        root.setOnClickListener(ClickListenerWrapper { action(it) })
    }

    companion object Factory {
        /**
         * Inflating with attachToRoot false uses the parent's layout params and leaves attaching
         * to the RecyclerView.
         */
        fun create(parent: ViewGroup) = BelongViewHolder(
            ItemBelongListBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )
    }
}
