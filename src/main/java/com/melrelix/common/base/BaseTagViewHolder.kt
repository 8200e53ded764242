/*
 * Generic RecyclerView holder keeping a ViewBinding whose root becomes the item view.
 */
package com.melrelix.common.base

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

open class BaseTagViewHolder<VB : ViewBinding>(val binding: VB) :
	RecyclerView.ViewHolder(binding.root)
