package com.melrelix.esl.common.base

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.melrelix.common.base.BaseActivity
import com.melrelix.esl.common.tag.R

/**
 * A routed screen: hosts the fragment of [getFragmentClass], with the intent's extras as its
 * arguments.
 */
abstract class BaseTagActivity : BaseActivity() {

    abstract fun getFragmentClass(): Class<out Fragment>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment, getFragmentClass(), intent.extras)
                .commit()
        }
    }
}
