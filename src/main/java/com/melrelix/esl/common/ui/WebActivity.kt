package com.melrelix.esl.common.ui

import com.melrelix.esl.common.base.BaseTagActivity

/**
 * The web page screen (the registration record site), hosting [WebFragment].
 */
class WebActivity : BaseTagActivity() {
    override fun getFragmentClass() = WebFragment::class.java
}
