/*
 * Shows the app usage statement. It sets the toolbar title, routes the back action to goBack, and
 * loads a hosted HTML page into the WebView. The Chinese page is used when g_2.f().language is
 * "zh" and the English page otherwise.
 */
package com.melrelix.esl.clientv3.ui.fragment

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.blankj.utilcode.util.g_2
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.clientv3.base.BaseTagFragment

class UserAgreementFragment : BaseTagFragment(R.layout.fragment_user_agreement) {
    override fun initView(view: View) {
        view.findViewById<TextView>(R.id.tv_title).text = getString(R.string.app_use_statement)
        initToolbar(handleBack = { goBack() })
        val webView = view.findViewById<WebView>(R.id.wv_html)
        if (g_2.f().language == "zh") {
            webView.loadUrl("https://cloud.vendor.example/app-static/index.html")
        } else {
            webView.loadUrl("https://cloud.vendor.example/app-static/en/index.html")
        }
    }
}
