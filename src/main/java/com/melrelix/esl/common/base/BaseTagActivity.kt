package com.melrelix.esl.common.base

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.melrelix.common.base.BaseActivity
import com.melrelix.esl.common.interface11.ActivityResultReceiver
import com.melrelix.esl.common.tag.R

/**
 * A routed screen: hosts the fragment of [getFragmentClass], with the intent's extras as its
 * arguments, and hands it the results of the screens it opens.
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

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val extras = data?.extras ?: return
        if (resultCode != RESULT_OK) return
        supportFragmentManager.fragments.filterIsInstance<ActivityResultReceiver>()
            .forEach { it.onActivityResultReceived(requestCode, extras) }
    }
}
