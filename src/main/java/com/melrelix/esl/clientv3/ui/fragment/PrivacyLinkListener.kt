/*
 * Opens the policy web page in a browser when the highlighted privacy text in the login policy
 * dialog is tapped, choosing the Chinese page for app language zh and the English page otherwise,
 * and starting it through the given LoginFragment.
 */
package com.melrelix.esl.clientv3.ui.fragment

import android.content.Intent
import android.net.Uri
import com.blankj.utilcode.util.LanguageUtils
import com.dc.spannablehelper.TextClickListener

class PrivacyLinkListener(private val fragment: LoginFragment) : TextClickListener {
    override fun onTextClick(clickContent: String) {
        val uri = if (LanguageUtils.getAppContextLanguage().language == "zh") {
            Uri.parse("https://portal.example/app-static/index.html")
        } else {
            Uri.parse("https://portal.example/app-static/en/index.html")
        }
        val browserIntent = Intent(Intent.ACTION_VIEW, uri)
        fragment.startActivity(browserIntent)
    }
}
