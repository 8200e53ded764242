/*
 * Application class for the data module: onCreate runs the base setup first, then module app and
 * module data initialisation in that order, and both hooks here only write a log line.
 */
package com.melrelix.esl.component.data.cloudtag

import android.app.Application

import com.melrelix.esl.common.BaseTagApp
import com.valnora.esl.valtatia_v3.utils.LogUtil

class DataApp : BaseTagApp() {


    override fun onCreate() {
        super.onCreate()
        //初始化模块应用
        initModuleApp(this)
        //初始化模块数据
        initModuleData(this)
    }

    override fun initModuleApp(application: Application) {
        LogUtil.e(DataApp::class.simpleName,"initModuleApp")
    }

    override fun initModuleData(application: Application) {
        LogUtil.e(DataApp::class.simpleName,"initModuleData")
    }
}
