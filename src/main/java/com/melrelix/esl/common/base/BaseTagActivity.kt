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
        handOn(supportFragmentManager.fragments, requestCode, extras)
    }

    /** To each receiver among [fragments] and the fragments they host (the bind screens' side pages). */
    private fun handOn(fragments: List<Fragment>, requestCode: Int, extras: Bundle) {
        fragments.forEach {
            (it as? ActivityResultReceiver)?.onActivityResultReceived(requestCode, extras)
            handOn(it.childFragmentManager.fragments, requestCode, extras)
        }
    }
}
