/*
 * Store module application that, after the base onCreate, runs initModuleApp and then
 * initModuleData, both of which only log under the "store" tag.
 */
package com.melrelix.esl.component.store.cloudtag

import android.app.Application

import com.melrelix.esl.common.BaseTagApp
import com.valnora.esl.valtatia_v3.utils.LogUtil

class StoreApp : BaseTagApp() {
    override fun initModuleApp(application: Application) {
        LogUtil.e("store", "initModuleApp")

    }

    override fun initModuleData(application: Application) {
        LogUtil.e("store", "initModuleData")
    }

    override fun onCreate() {
        super.onCreate()
        initModuleApp(this)
        initModuleData(this)
    }

}
