/*
 * Sets up logging and toasts when the process starts. It also exposes shared state through a
 * companion object: the instance, one Gson, and mutable token and storeId strings.
 */
package com.melrelix.common.base

import android.app.Application

import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.hjq.toast.Toaster
import com.melrelix.common.util.XLogUtil

open class BaseApplication : Application() {

    companion object {
        lateinit var instance: BaseApplication

        var gson = Gson()
        var token: String = ""

        var storeId: String = ""
    }


    override fun onCreate() {
        super.onCreate()
        XLogUtil.init()
        // instance is lateinit, so reading it before this assignment throws.
        instance = this
        Toaster.init(this)
        LogUtils.getConfig().setLogSwitch(false)

    }


}
