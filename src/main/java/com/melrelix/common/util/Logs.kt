package com.melrelix.common.util

import android.util.Log

private fun tagOf(tag: Any): String = tag as? String ?: tag.javaClass.simpleName

fun eLog(tag: Any, msg: String) {
    Log.e(tagOf(tag), msg)
}

fun iLog(tag: Any, msg: String) {
    Log.i(tagOf(tag), msg)
}

fun dLog(tag: Any, msg: String) {
    Log.d(tagOf(tag), msg)
}

@JvmName("eLogOf")
fun Any.eLog(msg: String) = eLog(this, msg)

/** The app's logger under the names the start code and the template renderer call. */
object LogUtil {
    @JvmStatic
    fun log(tag: Any, msg: String) = eLog(tag, msg)
}

object Loggg {
    @JvmStatic
    fun d(msg: String) = dLog("Loggg", msg)

    @JvmStatic
    fun e(msg: String) = eLog("Loggg", msg)
}

/** Log output goes to android.util.Log, which needs no set-up. */
object XLogUtil {
    @JvmStatic
    fun init() {
    }
}
