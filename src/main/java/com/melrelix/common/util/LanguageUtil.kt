package com.melrelix.common.util

import android.content.res.Configuration
import com.melrelix.common.base.BaseApplication
import java.util.Locale

/**
 * Switches the application's resources to the language agreed with the server, so texts read
 * through the application context follow it.
 */
class LanguageUtil private constructor() {

    fun setLanguage(language: String) {
        val locale = Locale(language)
        val resources = BaseApplication.instance.resources
        val configuration = Configuration(resources.configuration)
        configuration.setLocale(locale)
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }

    companion object {
        val instance: LanguageUtil by lazy { LanguageUtil() }
    }
}
