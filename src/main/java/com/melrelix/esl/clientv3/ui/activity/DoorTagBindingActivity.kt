/*
 * Hosts a TagBindFragment in one container, handing it the launching intent's extras as its
 * arguments, and logs each lifecycle step. onCreate sets the layout before showFragment so that
 * R.id.fragmentContent exists when the transaction targets it.
 */
package com.melrelix.esl.clientv3.ui.activity

import util.DebugLogger
import android.os.Bundle
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.clientv3.base.BaseTagActivity
import com.melrelix.esl.clientv3.ui.fragment.TagBindFragment

class DoorTagBindingActivity : BaseTagActivity() {

    fun replaceFragment(@IdRes containerViewId: Int, fragment: Fragment) {
        // replace removes any fragment already in the container before adding the new one. commit
        // is asynchronous, so the fragment attaches on a later main-thread pass.
        supportFragmentManager.beginTransaction()
            .replace(containerViewId, fragment)
            .commit()
    }

    fun showFragment(fragment: Fragment) {
        replaceFragment(R.id.fragmentContent, fragment)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_activity)
        // extras can be null; the fragment then receives null arguments.
        val params = intent.extras
        val tagBindFragment = TagBindFragment().apply {
            arguments = params
        }
        showFragment(tagBindFragment)
        DebugLogger.log(this, "life ${DoorTagBindingActivity::class.java.simpleName} onCreate")
    }

    override fun onDestroy() {
        super.onDestroy()
        DebugLogger.log(this, "life ${DoorTagBindingActivity::class.java.simpleName} onDestroy")
    }

    override fun onPause() {
        super.onPause()
        DebugLogger.log(this, "life ${DoorTagBindingActivity::class.java.simpleName} onPause")
    }

    override fun onResume() {
        super.onResume()
        DebugLogger.log(this, "life ${DoorTagBindingActivity::class.java.simpleName} onResume")
    }
}
