/*
 * Forwards toast requests, by string resource or by text, to the Toaster library; the long variant
 * calls the same show method.
 */
package com.melrelix.common.util

import androidx.annotation.StringRes

import com.hjq.toast.Toaster

object ToastUtil {

    @JvmStatic
    fun showToast(@StringRes resId: Int) {
        Toaster.show(resId)
    }

    @JvmStatic
    fun showToast(msg: String) {
        Toaster.show(msg)
    }


    @JvmStatic
    fun showLongToast(msg: String?) {
        Toaster.show(msg)
    }
}
