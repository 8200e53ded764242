package com.melrelix.common.util

import android.app.Activity

/**
 * The app's open activities, so that leaving to the login screen can close them all.
 */
object ActivityManager {
    private val activities = ArrayList<Activity>()

    fun add(activity: Activity) {
        activities.add(activity)
    }

    fun remove(activity: Activity) {
        activities.remove(activity)
    }

    fun finishAllActivities() {
        for (activity in ArrayList(activities)) {
            activity.finish()
        }
        activities.clear()
    }
}
