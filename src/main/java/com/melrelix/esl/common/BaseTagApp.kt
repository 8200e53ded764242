/*
 * Application base class that sets up process-wide singletons at start and hands each resumed
 * AppCompatActivity to AppContext. onCreate runs in a fixed order: reset the SSL flag, call the
 * beforeCreate hook, publish the static instance, and register itself for activity callbacks. It
 * then initializes AppContext, the request-body factory, DialogX and logging, fills the language
 * tables in ConstantData, and initializes ARouter last. Subclasses must implement initModuleApp
 * and initModuleData.
 */
package com.melrelix.esl.common

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.kongzue.dialogx.DialogX
import com.melrelix.common.base.BaseApplication
import com.melrelix.common.util.XLogUtil
import com.melrelix.common.util.iLog
import com.melrelix.esl.template.AppContext
import app.res2.StringResources
import com.melrelix.esl.network.JsonRequestBodies
import java.util.Locale
import kotlin.Pair

abstract class BaseTagApp : BaseApplication(), Application.ActivityLifecycleCallbacks {

    /**
     * onCreate resets this to false just before calling beforeCreate. A subclass can therefore
     * change it only inside beforeCreate for the value to reach JsonRequestBodies.
     */
    var noSSLCheck = false

    companion object {
        /**
         * Assigned in onCreate after beforeCreate; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        @JvmStatic
        lateinit var instance: BaseTagApp
            private set
    }

    /**
     * Always false, so the ARouter log and debug calls below never run.
     */
    private val isDebug: Boolean
        get() = false

    open fun beforeCreate() {}

    override fun onCreate() {
        super.onCreate()

        noSSLCheck = false
        // This hook runs before instance is assigned, so overrides must not read
        // BaseTagApp.instance.
        beforeCreate()

        instance = this

        registerActivityLifecycleCallbacks(this)

        AppContext.instance.initialize(this)

        JsonRequestBodies.instance.setNoSslCheck(noSSLCheck)

        DialogX.init(this)

        XLogUtil.init()

        // Each language goes into both the ordered list as (code, (display name, Locale)) and the
        // code-to-Locale map. Keep the two in step when adding one. Display names are read from
        // string resources once, in the locale active when the process starts.
        ConstantData.localeLanguageList.add(
            Pair("zh", Pair(getString(StringResources.language_zh), Locale.SIMPLIFIED_CHINESE))
        )
        ConstantData.languageMap["zh"] = Locale.SIMPLIFIED_CHINESE

        ConstantData.localeLanguageList.add(
            Pair("en", Pair(getString(StringResources.language_en), Locale.ENGLISH))
        )
        ConstantData.languageMap["en"] = Locale.ENGLISH

        ConstantData.localeLanguageList.add(
            Pair("es", Pair(getString(StringResources.language_es), Locale("es")))
        )
        ConstantData.languageMap["es"] = Locale("es")

        ConstantData.localeLanguageList.add(
            Pair("ru", Pair(getString(StringResources.language_ru), Locale("ru")))
        )
        ConstantData.languageMap["ru"] = Locale("ru")

        if (isDebug) {
            ARouter.openLog()
            ARouter.openDebug()
        }
        ARouter.init(this)
    }

    abstract fun initModuleApp(application: Application)

    abstract fun initModuleData(application: Application)

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    /**
     * Only AppCompatActivity instances are attached; a plain Activity that resumes leaves
     * AppContext holding the previous one.
     */
    override fun onActivityResumed(activity: Activity) {
        val appContext = AppContext.instance

        if (activity is AppCompatActivity) {
            appContext.attachActivity(activity)
        }
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    /**
     * Only logs the activity's class name; nothing is written to outState.
     */
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        val className = activity.localClassName
        iLog(this@BaseTagApp, "应用可能被系统杀死: $className")
    }

    override fun onActivityDestroyed(activity: Activity) {}
}
