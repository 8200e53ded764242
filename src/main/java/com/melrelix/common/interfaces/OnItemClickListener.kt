package com.melrelix.common.interfaces

import android.view.View

/**
 * A tap on a list row (or a view in it) at [position], holding [data].
 */
interface OnItemClickListener<T> {
    fun onItemClick(view: View, position: Int, data: T)
}
