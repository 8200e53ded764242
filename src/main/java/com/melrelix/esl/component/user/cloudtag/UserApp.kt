/*
 * Module application that logs its start-up and installs a new UserService as
 * ServiceFactory.userService.
 */
package com.melrelix.esl.component.user.cloudtag

import android.app.Application
import com.melrelix.esl.common.BaseTagApp
import com.melrelix.esl.common.util.ServiceFactory
import com.melrelix.esl.component.user.cloudtag.service.UserService
import com.valnora.esl.valtatia_v3.utils.LogUtil

/**
 * ModuleApp
 */
class UserApp : BaseTagApp() {

    override fun initModuleApp(application: Application) {
        LogUtil.e("UserApp", "initModuleApp")
        ServiceFactory.userService = UserService()
    }

    override fun initModuleData(application: Application) {
        LogUtil.e("UserApp", "initModuleData")
    }

    /**
     * Runs both init steps after the base onCreate, so the service is set once this application
     * object is created.
     */
    override fun onCreate() {
        super.onCreate()
        initModuleApp(this)
        initModuleData(this)
    }
}
