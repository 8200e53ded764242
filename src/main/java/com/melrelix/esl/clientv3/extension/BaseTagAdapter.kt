/*
 * Abstract RecyclerView adapter whose holders must be BaseTagViewHolder over the given binding
 * type.
 */
package com.melrelix.esl.clientv3.extension

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

import com.melrelix.esl.clientv3.base.BaseTagViewHolder

abstract class BaseTagAdapter<VB : ViewBinding, Holder : BaseTagViewHolder<VB>> :
    RecyclerView.Adapter<Holder>()
