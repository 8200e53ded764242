/*
 * Holds process-wide references to the application and the latest attached activity; reading
 * appInstance or maxMemory before initialize throws.
 */
package com.melrelix.esl.template

import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import kotlin.properties.Delegates

object AppContext {
    val instance get() = this

    lateinit var appInstance: Application
        private set

    lateinit var currentActivity: AppCompatActivity

    fun initialize(instance: Application) {
        appInstance = instance
        // Kept in kilobytes: a 256 MB heap limit gives 262144.
        maxMemory = (Runtime.getRuntime().maxMemory() / 1024).toInt()
    }

    fun attachActivity(activity: AppCompatActivity) {
        currentActivity = activity
    }

    var maxMemory: Int by Delegates.notNull()
        private set
}
