/*
 * Base fragment that hands its lifecycle and visibility changes to a SimpleImmersionProxy built on
 * itself, so the immersion bar follows the fragment. Each override calls the Fragment superclass
 * first and then passes the same argument to the proxy. A subclass that overrides one of these
 * again must call super, or the proxy stops hearing that event.
 */
package com.melrelix.common.base

import android.content.res.Configuration
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.gyf.immersionbar.components.SimpleImmersionOwner
import com.gyf.immersionbar.components.SimpleImmersionProxy

abstract class SimpleImmersionFragment : Fragment(), SimpleImmersionOwner {

    // Receives this fragment's lifecycle events for the immersion bar
    private val mImmersionDelegate = SimpleImmersionProxy(this)

    /**
     * Returns true unless a subclass overrides it, so the immersion bar is on by default for every
     * subclass.
     */
    open override fun immersionBarEnabled(): Boolean {
        return true
    }

    open override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The proxy is told only after super.onActivityCreated returns, and each override below
        // keeps the same order.
        mImmersionDelegate.onActivityCreated(savedInstanceState)
    }

    open override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mImmersionDelegate.onConfigurationChanged(newConfig)
    }

    open override fun onDestroy() {
        super.onDestroy()
        mImmersionDelegate.onDestroy()
    }

    open override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        mImmersionDelegate.onHiddenChanged(hidden)
    }

    open override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mImmersionDelegate.setUserVisibleHint(isVisibleToUser)
    }
}
