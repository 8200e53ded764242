/*
 * Sends a two-image command to the tag at mac and handles its write callbacks. Failure and success
 * both stop the overtime timer first, then close the progress dialog and show a toast on the main
 * thread. Progress updates feed the dialog a percentage. Only success goes on to call
 * unbindAfterBrushSuccess; failure calls waitNFC(false) instead.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

import androidx.lifecycle.lifecycleScope
import com.melrelix.common.util.NumUtils
import com.melrelix.common.util.ToastUtil
import com.melrelix.esl.common.ConstantData
import com.valnora.esl.valtatia_v3.commands.image.ImageCommandBuilder
import com.valnora.esl.valtatia_v3.interfaces.OnWriteLargeDataListener
import com.valnora.esl.valtatia_v3.utils.LogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.res2.StringResources

/**
 * startTime must be in epoch milliseconds, because onWriteSuccess subtracts it from
 * System.currentTimeMillis(). It is used only for the logged duration.
 */
internal fun NFCConnectFragmentMy.brushNormalForUnbind(
    mac: String,
    byteArrayA: ByteArray,
    byteArrayB: ByteArray,
    startTime: Long
) {
    // Both images, including byteArrayB, use ConstantData.isCompressA as their compression flag.
    valtaTiaManager.createCommandSender(mac)
        .addCommand(
            ImageCommandBuilder(
                byteArrayA, byteArrayB,
                ConstantData.isCompressA, ConstantData.isCompressA, true
            )
        )
        .setWriteListener(object : OnWriteLargeDataListener {
            override fun onWriteFailed(reason: Int, mac: String) {
                // 写入失败
                stopWriteOverTimeTimer()
                LogUtil.e("brush onWriteFailed reason=$reason")
                // UI work runs in lifecycleScope on Main, so it is cancelled if the fragment's
                // lifecycle is destroyed before it runs. The timer stop above does not depend on
                // that.
                lifecycleScope.launch(Dispatchers.Main) {
                    dismissProgressDialog()
                    ToastUtil.showToast(getString(StringResources.failed))
                    waitNFC(false)
                }
            }

            override fun onWriteSuccess(mac: String) {
                stopWriteOverTimeTimer()
                // 录入时长
                val useTime = (System.currentTimeMillis() - startTime) / 1000
                LogUtil.e("brush onWriteSuccess, duration=$useTime seconds")
                lifecycleScope.launch(Dispatchers.Main) {
                    dismissProgressDialog()
                    ToastUtil.showToast(getString(StringResources.transfer_data_success))
                    //写成功，解除绑定
                    unbindAfterBrushSuccess()
                }
            }

            override fun onWriteUpdate(index: Int, total: Int) {
                // 写入的进度更新
                val result = index.toFloat() / total
                // Example: index=3 and total=8 give result=0.375, and f is 37.5 scaled to one
                // decimal. If total is 0, the float division gives NaN or Infinity rather than
                // throwing.
                val f = NumUtils.setScale(100 * result, 1)
                LogUtil.e("brush onWriteUpdate index=$index ,total=$total ,percent=$result")
                // Each update launches its own coroutine, and these run in order on the main
                // thread.
                lifecycleScope.launch(Dispatchers.Main) {
                    updateProgressDialog(f)
                }
            }
        }).send()
}
