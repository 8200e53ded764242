/*
 * Login module application: on creation it runs initModuleApp, which logs and stores a new
 * AccountService in the shared ServiceFactory.accountService field, then initModuleData, which
 * only logs.
 */
package com.melrelix.esl.component.login.cloudtag

import android.app.Application

import com.melrelix.esl.common.BaseTagApp
import com.melrelix.esl.common.util.ServiceFactory
import com.melrelix.esl.component.login.cloudtag.service.AccountService
import com.valnora.esl.valtatia_v3.utils.LogUtil

class LoginApp : BaseTagApp() {
    override fun initModuleApp(application: Application) {
        LogUtil.e("LoginApp", "initModuleApp")
        //设置服务
        ServiceFactory.accountService = AccountService()
    }

    override fun initModuleData(application: Application) {
        LogUtil.e("LoginApp", "initModuleData")
    }

    override fun onCreate() {
        super.onCreate()
        // Runs after super.onCreate, and service registration comes before data init.
        initModuleApp(this)
        initModuleData(this)
    }
}
