/*
 * Runs as a suspending step after a normal image write fails: it closes the fragment's progress
 * dialog and shows the generic failure text.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

import app.res2.StringResources
import com.melrelix.common.util.ToastUtil
import kotlinx.coroutines.CoroutineScope

/**
 * 普通图片写入失败后关闭进度并提示失败
 */
internal class NormalWriteFailedAction(
    private val fragment: TagUnbindFragmentMy
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.dismissProgressDialog()
        val errorText = fragment.getString(StringResources.failed)
        ToastUtil.showToast(errorText)
    }
}
