package com.melrelix.common.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.lang.reflect.Method
import java.util.HashMap
import java.util.Objects

/**
 * Observers added through observe(owner, observer) are marked as having already seen the current
 * value, so they receive only values set after they subscribe.
 */
class TagMutableLiveData<T : Any> : MutableLiveData<T>() {
        private val observerMap = HashMap<Observer<in T>, Any>()

        override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
            var ready = false
            @Suppress("UNCHECKED_CAST")
            val gate = observerMap.getOrPut(observer) {
                Observer<T> { if (ready) observer.onChanged(it) }
            } as Observer<in T>
            super.observe(owner, gate)
            // If the reflection fails, the error is only printed; a value delivered while the
            // observer is being added is still skipped, but later starts behave as in LiveData.
            try {
                syncLastVersion(gate)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            ready = true
        }

        override fun removeObserver(observer: Observer<in T>) {
            val gate = observerMap.remove(observer)
            if (gate == null) observerMap.values.remove(observer)
            @Suppress("UNCHECKED_CAST")
            super.removeObserver((gate ?: observer) as Observer<in T>)
        }

        @Throws(Exception::class)
        private fun syncLastVersion(observer: Observer<in T>) {
            val liveDataClass: Class<*> = LiveData::class.java
            val mObservers = liveDataClass.getDeclaredField("mObservers")
            mObservers.isAccessible = true
            val obj = mObservers[this]
            // Looks up the entry that super.observe just added for this observer; its value is the
            // wrapper that tracks the last delivered version.
            val callMethod: Method = obj.javaClass.getDeclaredMethod(
                "get",
                Any::class.java
            )
            callMethod.isAccessible = true
            val entry = callMethod.invoke(obj, observer)
            var observerWraper: Any? = null
            if (entry is MutableMap.MutableEntry<*, *>) {
                observerWraper = entry.value
            }
            Objects.requireNonNull(observerWraper, "Wrapper can not be bull!")
            // mLastVersion is declared on the wrapper's superclass, not on the wrapper's own
            // class, so the lookup goes through the superclass.
            val superclass: Class<*> = observerWraper!!.javaClass.superclass
            val mLastVersion = superclass.getDeclaredField("mLastVersion");
            mLastVersion.isAccessible = true
            val mVersion = liveDataClass.getDeclaredField("mVersion");
            mVersion.isAccessible = true
            //get latest version
            val mVersionValue = mVersion[this]
            //set it as the last version
            mLastVersion.set(observerWraper, mVersionValue)
        }
    }
