package com.melrelix.common.util

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.melrelix.common.R

object GlideUtil {

    /** A store's picture; with no URL, or while it loads or when it fails, the image placeholder. */
    fun loadHomeUrl(context: Context, url: String?, imageView: ImageView) {
        Glide.with(context)
            .load(url)
            .placeholder(R.drawable.image_place)
            .error(R.drawable.image_place)
            .centerCrop()
            .into(imageView)
    }
}
