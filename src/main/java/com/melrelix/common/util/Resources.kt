package com.melrelix.common.util

import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.melrelix.common.base.BaseApplication

/** Resources read through the application context, for code that holds no context of its own. */
fun getColor(@ColorRes id: Int): Int = ContextCompat.getColor(BaseApplication.instance, id)

fun getString(@StringRes id: Int): String = BaseApplication.instance.getString(id)

fun getDrawable(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(BaseApplication.instance, id)
