package com.melrelix.esl.cloud

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import cloud.CloudServer
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** Test helpers: the cloud stand-in on 127.0.0.1:5083, reset to its seed; waiting on the main looper. */
object Cloud {
    const val HOST = "127.0.0.1"

    fun server(): CloudServer = CloudServer.start().reset()

    /** Runs the main looper (its clock moving on) until [done] holds; network answers come on other threads. */
    fun until(done: () -> Boolean) {
        var rounds = 0
        while (!done()) {
            check(++rounds < 1500) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    fun <T> await(liveData: LiveData<T>): T {
        var value: T? = null
        val observer = Observer<T> { value = it }
        liveData.observeForever(observer)
        until { value != null }
        liveData.removeObserver(observer)
        return value!!
    }
}
