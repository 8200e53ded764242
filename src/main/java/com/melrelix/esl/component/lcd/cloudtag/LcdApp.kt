/*
 * Application class that, when created, calls its module setup hook and then its module data hook,
 * each of which only writes a log line.
 */
package com.melrelix.esl.component.lcd.cloudtag

import android.app.Application

import com.melrelix.esl.common.BaseTagApp
import com.valnora.esl.valtatia_v3.utils.LogUtil

class LcdApp : BaseTagApp(){

    override fun initModuleApp(application: Application) {
        LogUtil.e("LcdApp", "initModuleApp")
    }

    override fun initModuleData(application: Application) {
        LogUtil.e("LcdApp", "initModuleData")
    }

    override fun onCreate() {
        super.onCreate()
        initModuleApp(this)
        initModuleData(this)
    }
}
