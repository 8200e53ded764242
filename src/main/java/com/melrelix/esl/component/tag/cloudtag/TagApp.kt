/*
 * Application class for the module: onCreate runs the base setup first, then initModuleApp and
 * initModuleData in that order, and both of these only write a log line.
 */
package com.melrelix.esl.component.tag.cloudtag

import android.app.Application
import com.melrelix.esl.common.BaseTagApp
import com.valnora.esl.valtatia_v3.utils.LogUtil

class TagApp : BaseTagApp() {
    override fun onCreate() {
        super.onCreate()
        initModuleApp(this)
        initModuleData(this)
    }

    override fun initModuleApp(application: Application) {
        LogUtil.e("TagApp", "initModuleApp")
    }

    override fun initModuleData(application: Application) {
        LogUtil.e("TagApp", "initModuleData")
    }
}
