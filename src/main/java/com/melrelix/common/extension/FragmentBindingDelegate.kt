/*
 * Creates a fragment's ViewBinding on first read by calling the binding class's static bind(View)
 * on requireView(), then caches it. A view-lifecycle observer clears the cache on ON_DESTROY, so
 * the next read binds the new view.
 */
package com.melrelix.common.extension

import android.view.View

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.viewbinding.ViewBinding

import kotlin.reflect.KProperty

class FragmentBindingDelegate<VB : ViewBinding>(
    private val clazz: Class<VB>
) {
    private var binding: VB? = null
    private var bound: Boolean = false
    operator fun getValue(
        thisRef: Fragment,
        property: KProperty<*>
    ): VB {
        if (!bound) {
            // The observer sits on viewLifecycleOwner, so reading before the view exists fails
            // there.
            thisRef.viewLifecycleOwner.lifecycle.addObserver(object : LifecycleObserver {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                fun onDestroyView() {
                    binding = null
                    bound = false
                }
            })
            binding = clazz.getMethod("bind", View::class.java).invoke(null, thisRef.requireView()) as VB
            bound = true
        }
        return requireBinding()
    }

    private fun requireBinding(): VB = binding!!
}
