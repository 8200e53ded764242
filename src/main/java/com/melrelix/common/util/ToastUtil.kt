package com.melrelix.common.util

import androidx.annotation.StringRes

import com.hjq.toast.n_2

object ToastUtil {

    @JvmStatic
    fun showToast(@StringRes resId: Int) {
        n_2.i(resId)
    }

    @JvmStatic
    fun showToast(msg: String) {
        n_2.j(msg)
    }


    /**
     * Same call as showToast(String), but it also accepts null.
     */
    @JvmStatic
    fun showLongToast(msg: String?) {
        n_2.j(msg)
    }
}
