package com.melrelix.common.listener

/** Told where an export was written. */
interface OnExcelResultListener {
    fun showContextDialog(path: String?, msg: String?)
}
