/*
 * Wires a RecyclerView in a fragment by setting the layout manager, adding an item decoration,
 * then attaching the adapter. One variant first finds the view by ID inside a given root; the
 * other works on a RecyclerView already in hand.
 */
package com.melrelix.common.util

import android.view.View

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.melrelix.common.R

/**
 * The default layout manager calls requireContext(), which throws if the fragment is not attached.
 */
fun Fragment.setRecyclerView(view: View,@IdRes resId:Int, adapter: RecyclerView.Adapter<*>,
                             layoutManager: RecyclerView.LayoutManager = androidx.recyclerview.widget.LinearLayoutManager(this.requireContext()),
                             itemDecoration: RecyclerView.ItemDecoration = LinearItemDecoration(0f, R.color.text_second_white)
):RecyclerView{
    // If resId is not found under view, the next line throws NullPointerException.
    val rv = view.findViewById<RecyclerView>(resId)
    rv.layoutManager = layoutManager
    // addItemDecoration appends, so calling this twice on the same RecyclerView stacks two
    // decorations.
    rv.addItemDecoration(itemDecoration)
    rv.adapter = adapter
    return rv
}

fun Fragment.setRecyclerView(rv: RecyclerView, adapter: RecyclerView.Adapter<*>,
                             layoutManager: RecyclerView.LayoutManager = androidx.recyclerview.widget.LinearLayoutManager(this.requireContext()),
                             itemDecoration: RecyclerView.ItemDecoration = LinearItemDecoration(0f, R.color.text_second_white)
):RecyclerView{
    rv.layoutManager = layoutManager
    rv.addItemDecoration(itemDecoration)
    rv.adapter = adapter
    return rv
}
