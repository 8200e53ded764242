package com.melrelix.common.util

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.melrelix.common.R

object GlideUtil {
    /** A store picture; without a url the placeholder is shown. */
    fun loadHomeUrl(context: Context, url: String?, imageView: ImageView) {
        Glide.with(context).load(url).placeholder(R.drawable.default_template_placeholder).into(imageView)
    }
}
