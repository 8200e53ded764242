/*
 * Inflates the given layout as the dialog's content without attaching it to the container. Once
 * the view exists, it calls setupViews with it, so subclasses wire their widgets there.
 */
package com.melrelix.common.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment

/**
 * A dialog showing [layoutId]; subclasses set up its views in [setupViews].
 */
abstract class BaseDialogFragment(@LayoutRes private val layoutId: Int) : DialogFragment() {

    abstract fun setupViews(view: View)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews(view)
    }

    fun setDialogCancelable(cancelable: Boolean) {
        // isCancelable is DialogFragment's own flag; false keeps back presses and outside taps
        // from closing the dialog.
        isCancelable = cancelable
    }
}
