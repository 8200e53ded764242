package com.melrelix.common.util

import android.content.Context
import android.graphics.Bitmap
import android.util.Base64
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.melrelix.common.R
import java.io.ByteArrayOutputStream

object GlideUtil {
    /**
     * Loads the picture at [url] and gives it as base64 PNG data, the form templates draw pictures
     * from; null when it cannot be loaded. It blocks, so call it off the main thread.
     */
    fun loadUrl2Bitmap(context: Context, url: Any): String? = try {
        val bitmap = Glide.with(context).asBitmap().load(url).submit().get()
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    } catch (e: Exception) {
        eLog("GlideUtil", "load $url failed: ${e.message}")
        null
    }

    /**
     * The server's picture at [url] (a path is taken from [baseUrl]) fetched with the login
     * [token], as loadUrl2Bitmap gives it; "" when it cannot be loaded. It blocks.
     */
    fun url2Bitmap(baseUrl: String, token: String, context: Context, url: String): String {
        val fullUrl = if (url.startsWith("http")) url else baseUrl.trimEnd('/') + "/" + url.trimStart('/')
        val headers = LazyHeaders.Builder().apply { if (token.isNotEmpty()) addHeader("token", token) }.build()
        return loadUrl2Bitmap(context, GlideUrl(fullUrl, headers)) ?: ""
    }

    /** The picture at [url] as it is, without rounded corners. */
    fun loadUrlNoRadius(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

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
