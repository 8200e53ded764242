/*
 * Sends one image to all five screens of a tag as a single multi-screen command and drives the
 * fragment's progress UI from the write callbacks. The bytes are read from byteArrayA when invoke
 * runs, not when the action is built. Success and failure both stop the write timeout timer first.
 * Only success goes on to unbind the tag.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

import androidx.lifecycle.lifecycleScope
import app.res2.StringResources
import com.melrelix.common.util.NumUtils
import com.melrelix.common.util.ToastUtil
import com.melrelix.esl.common.ConstantData
import com.valnora.esl.valtatia_v3.commands.image.MultiScreenImageCommandBuilder
import com.valnora.esl.valtatia_v3.commands.image.MultiScreenImageCommandParams
import com.valnora.esl.valtatia_v3.interfaces.OnWriteLargeDataListener
import com.valnora.esl.valtatia_v3.utils.LogUtil
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 五面屏使用同一张图写入全部屏幕并处理刷图结果
 */
internal class FiveSideBrushAction(
    private val byteArrayA: Ref.ObjectRef<ByteArray>,
    private val fragment: TagUnbindFragmentMy,
    private val macAddress: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Five entries, each holding the same byte array and the same ConstantData.isCompressA
        // flag. The builder receives them in list order.
        val screenDataList = ArrayList<MultiScreenImageCommandParams.ScreenData>()
        screenDataList.add(MultiScreenImageCommandParams.ScreenData(byteArrayA.element, ConstantData.isCompressA))
        screenDataList.add(MultiScreenImageCommandParams.ScreenData(byteArrayA.element, ConstantData.isCompressA))
        screenDataList.add(MultiScreenImageCommandParams.ScreenData(byteArrayA.element, ConstantData.isCompressA))
        screenDataList.add(MultiScreenImageCommandParams.ScreenData(byteArrayA.element, ConstantData.isCompressA))
        screenDataList.add(MultiScreenImageCommandParams.ScreenData(byteArrayA.element, ConstantData.isCompressA))
        val multiScreenImageCommandBuilder = MultiScreenImageCommandBuilder(screenDataList)

        // A sender is created for macAddress on each call. setWriteListener is chained before
        // send(), so the listener is attached before sending starts.
        fragment.valtaTiaManager.createCommandSender(macAddress).addCommand(multiScreenImageCommandBuilder)
            .setWriteListener(object : OnWriteLargeDataListener {
                override fun onWriteSuccess(address: String?) {
                    fragment.stopWriteOverTimeTimer()
                    LogUtil.e("brush onWriteSuccess")
                    // lifecycleScope ties this UI work to the fragment's lifecycle, so it is
                    // cancelled if that lifecycle is destroyed first.
                    fragment.lifecycleScope.launch(Dispatchers.Main) {
                        fragment.dismissProgressDialog()
                        val errorText = fragment.getString(StringResources.transfer_data_success)
                        ToastUtil.showToast(errorText)
                        // Unbinding runs only on this path, after the progress dialog closes and
                        // the success toast is shown.
                        fragment.unbindAfterBrushSuccess()
                    }
                }

                override fun onWriteFailed(reason: Int, address: String?) {
                    // On failure, reason is only logged; the user sees a generic failure text.
                    fragment.stopWriteOverTimeTimer()
                    LogUtil.e("brush onWriteFailed reason=$reason")
                    fragment.lifecycleScope.launch(Dispatchers.Main) {
                        fragment.dismissProgressDialog()
                        val errorText = fragment.getString(StringResources.failed)
                        ToastUtil.showToast(errorText)
                    }
                }

                // This callback leaves the timeout timer running.
                override fun onWriteUpdate(index: Int, total: Int) {
                    // Example: index 3 of total 8 gives percent 0.375, and 37.5 is passed to
                    // setScale with 1 as the second argument.
                    val percent = index.toFloat() / total.toFloat()
                    val progress = NumUtils.setScale(100f * percent, 1)
                    LogUtil.e("brush onWriteUpdate index=$index ,total=$total ,percent=$percent")
                    fragment.lifecycleScope.launch(Dispatchers.Main) {
                        fragment.updateProgressDialog(progress)
                    }
                }
            }).send()
    }
}
