/*
 * Back-press handler for TagBindFragment, enabled from creation: it logs, then calls
 * clearPreviewState before finishPage on the fragment.
 */
package com.melrelix.esl.clientv3.ui.fragment

import androidx.activity.OnBackPressedCallback
import log.LogUtil

/**
 *  TagBindFragment的返回按钮类
 */
class TagBindBackPressedCallback(private val fragment: TagBindFragment) :
    OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        LogUtil.print("TagBindFragment->handleOnBackPressed")
        clearPreviewState(fragment)
        finishPage(fragment)
    }
}
