package com.melrelix.esl.clientv3.app

import android.app.Application
import com.melrelix.esl.common.BaseTagApp
import com.melrelix.esl.common.ConstantData
import com.melrelix.esl.common.util.ServiceFactory
import com.melrelix.esl.component.login.cloudtag.service.AccountService
import com.melrelix.esl.component.user.cloudtag.service.UserService
import com.valnora.esl.sdk.MTNetConfigSDK

/**
 * The application: the common start-up of [BaseTagApp], then the modules' set-up.
 */
open class TagApp : BaseTagApp() {

    companion object {
        @JvmStatic
        fun getInstance(): TagApp = instance as TagApp
    }

    override fun onCreate() {
        super.onCreate()
        initModuleApp(this)
        initModuleData(this)
    }

    override fun initModuleApp(application: Application) {
        ServiceFactory.accountService = AccountService()
        ServiceFactory.userService = UserService()
    }

    override fun initModuleData(application: Application) {
        MTNetConfigSDK.initialize(application)
    }

    /** NFC tags are read only while a screen has asked for them. */
    fun isNfcReady(): Boolean = ConstantData.canReadNFC
}
