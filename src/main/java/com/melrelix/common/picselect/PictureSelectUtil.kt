/*
 * Opens the PictureSelector gallery for a single image and passes the chosen media to a callback,
 * or opens PictureSelector's full-screen preview for one path. Both calls use the same
 * ImageEngine, so the library's thumbnails, album covers and previews are all loaded by Glide.
 */
package com.melrelix.common.picselect

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener

/**
 * Picks one image from the gallery and shows an image full screen, through PictureSelector with
 * Glide loading the pictures.
 */
object PictureSelectUtil {

    interface onResultListener {
        fun getPath(result: ArrayList<LocalMedia>?)
    }

    /**
     * PictureSelector calls back into this engine to draw images; grid cells and album covers are
     * center-cropped, and the sized load is scaled to the limits it is given.
     */
    private val glideEngine = object : ImageEngine {
        override fun loadImage(context: Context, url: String, imageView: ImageView) {
            Glide.with(context).load(url).into(imageView)
        }

        override fun loadImage(context: Context, imageView: ImageView, url: String, maxWidth: Int, maxHeight: Int) {
            Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView)
        }

        override fun loadAlbumCover(context: Context, url: String, imageView: ImageView) {
            Glide.with(context).load(url).centerCrop().into(imageView)
        }

        override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
            Glide.with(context).load(url).centerCrop().into(imageView)
        }

        override fun pauseRequests(context: Context) {
            Glide.with(context).pauseRequests()
        }

        override fun resumeRequests(context: Context) {
            Glide.with(context).resumeRequests()
        }
    }

    fun choose(context: Context, listener: onResultListener) {
        PictureSelector.create(context)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(glideEngine)
            .setSelectionMode(SelectModeConfig.SINGLE)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>?) {
                    // A picture that was not compressed has no compressPath, so the real path is
                    // copied in; listeners can then read compressPath on each result.
                    result?.forEach { it.compressPath = it.compressPath ?: it.realPath }
                    listener.getPath(result)
                }

                // Backing out of the gallery calls no listener, so the caller is not told.
                override fun onCancel() {}
            })
    }

    /**
     * The path is wrapped as an HTTP medium in a one-item list, shown from position 0.
     */
    fun browImageEvent(context: Context, path: String) {
        PictureSelector.create(context)
            .openPreview()
            .setImageEngine(glideEngine)
            .startActivityPreview(0, false, arrayListOf(LocalMedia.generateHttpAsLocalMedia(path)))
    }
}
