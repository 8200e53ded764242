/*
 * Shows one fixed web page inside the fragment and copies the page title into the toolbar
 * TextView. initView finds titleView before it sets up the WebView, because the chrome client set
 * there writes to titleView. Links keep loading in the same WebView. Back presses walk its history
 * before finishing the activity, and onDestroy tears the view down.
 */
package com.melrelix.esl.common.ui

import android.app.AlertDialog
import android.content.pm.ApplicationInfo
import android.net.http.SslError
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.common.base.MyBaseTagFragment

class WebFragment : MyBaseTagFragment(R.layout.fragment_web) {

    /**
     * This address is loaded once in initWebView. Pages reached from it load in the same WebView
     * through shouldOverrideUrlLoading.
     */
    private val url = "https://beian.miit.gov.cn/#/home"


    private lateinit var webView:WebView
    private lateinit var titleView:TextView
    override fun initView(view: View) {
        titleView = view.findViewById(R.id.tv_title)
        setToolbarReturnIcon()
        initWebView(view)
        registerBackCallback()
    }

    private fun initWebView(view: View) {
        webView = view.findViewById(R.id.wv_html)
        val webSetting: WebSettings = webView.settings
        webSetting.useWideViewPort = true
        webSetting.javaScriptEnabled = true

        webSetting.domStorageEnabled = true
        webSetting.allowFileAccess = false
        webSetting.allowContentAccess = true

        webSetting.javaScriptCanOpenWindowsAutomatically = true
        webSetting.mediaPlaybackRequiresUserGesture = false
        webSetting.loadWithOverviewMode = true
        webSetting.builtInZoomControls = true
        // This hides the on-screen zoom buttons while builtInZoomControls keeps pinch zoom.
        if (Build.VERSION.SDK_INT > 11) {
            webSetting.displayZoomControls = false
        }
        if (Build.VERSION.SDK_INT >= 19) {
            // Remote debugging of the web contents is on only when the app is built with the
            // debuggable flag.
            WebView.setWebContentsDebuggingEnabled((view.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        }
        webSetting.allowFileAccessFromFileURLs = false
        webSetting.allowUniversalAccessFromFileURLs = false
        webView.loadUrl(url)
        webView.isDrawingCacheEnabled = true
        webView.webViewClient = SslWebViewClient()
        webView.setWebChromeClient(TitleChromeClient())
    }

    private fun registerBackCallback() {
        // Because the callback is tied to viewLifecycleOwner, it is removed when the fragment's
        // view is destroyed and stops handling back presses.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object :
            OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (webView.canGoBack()) {
                    webView.goBack()
                } else {
                    // When there is no web history left, back finishes the whole host activity
                    // rather than popping this fragment.
                    requireActivity().finish()
                }
            }
        })

    }

    private inner class TitleChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)

        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            // A null title leaves the title view empty.
            titleView.text = title
        }
    }


    private inner class SslWebViewClient : WebViewClient() {
        override fun onReceivedSslError(
            view: WebView,
            handler: SslErrorHandler,
            error: SslError
        ) {
            // Certificate errors are handled by the platform, which cancels the load
            super.onReceivedSslError(view, handler, error)
        }


        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            if (view != null) {
                // Every requested URL, whatever its scheme, is loaded in this WebView. Returning
                // true tells the WebView the request has been handled. url!! throws if the URL is
                // null.
                view.loadUrl(url!!)
            }
            return true
        }
    }

    override fun onDestroy() {
        // The page is blanked and the history cleared before the view is detached and destroyed.
        // The cast requires that webView still has a ViewGroup parent at this point.
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
        webView.clearHistory()

        (webView.parent as ViewGroup).removeView(webView)
        webView.destroy()
        super.onDestroy()
    }
}
