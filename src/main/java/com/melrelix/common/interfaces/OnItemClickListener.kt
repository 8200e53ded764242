package com.melrelix.common.interfaces

import android.view.View

/**
 * A tap on a list row, with the row's position and data.
 */
interface OnItemClickListener<T> {
    fun onItemClick(view: View, position: Int, data: T)
}
