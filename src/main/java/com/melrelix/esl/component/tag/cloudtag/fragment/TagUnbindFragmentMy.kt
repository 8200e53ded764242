package com.melrelix.esl.component.tag.cloudtag.fragment

import androidx.lifecycle.lifecycleScope
import app.res2.StringResources
import com.melrelix.common.util.NumUtils
import com.melrelix.common.util.ToastUtil
import com.melrelix.esl.common.ConstantData
import com.valnora.esl.valtatia_v3.commands.image.ImageCommandBuilder
import com.valnora.esl.valtatia_v3.interfaces.OnWriteLargeDataListener
import com.valnora.esl.valtatia_v3.manager.MTValtaTiaManager
import com.valnora.esl.valtatia_v3.utils.LogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TagUnbindFragmentMy {
    private val valtaTiaManager by lazy {
        MTValtaTiaManager.getInstance()
    }

    /**
     * 将图片数据写入标签，写入成功后继续解绑
     */
    private fun sendBrushImage(
        macAddress: String,
        byteArrayA: ByteArray,
        byteArrayB: ByteArray,
        startTime :Long
    ) {
        // Both compress flags come from ConstantData.isCompressA; the final true is passed as
        // given to ImageCommandBuilder.
        valtaTiaManager.createCommandSender(macAddress)
            .addCommand(ImageCommandBuilder(byteArrayA, byteArrayB, ConstantData.isCompressA, ConstantData.isCompressA,true))
            .setWriteListener(object : OnWriteLargeDataListener {
                override fun onWriteFailed(errorCode: Int, macAddress: String) {
                    // The timeout timer is stopped first so it cannot fire after the write has
                    // already ended.
                    stopWriteOverTimeTimer()
                    LogUtil.e("brush onWriteFailed reason=$errorCode")
                    // lifecycleScope ties the UI update to this lifecycle, so it is cancelled once
                    // that lifecycle is destroyed.
                    lifecycleScope.launch(Dispatchers.Main) {
                        showWriteFailed()
                    }
                }

                override fun onWriteSuccess(macAddress: String) {
                    stopWriteOverTimeTimer()
                    // Elapsed time is in milliseconds; integer division truncates, so 2999 ms logs
                    // as 2 seconds.
                    val time = System.currentTimeMillis() - startTime
                    LogUtil.e("brush onWriteSuccess, duration=${time / 1000} seconds")
                    lifecycleScope.launch(Dispatchers.Main) {
                        dismissProgressDialog()
                        val uploadSuccess = getString(StringResources.transfer_data_success)
                        ToastUtil.showToast(uploadSuccess)
                        // Unbinding runs only after the image write succeeds and the dialog is
                        // dismissed.
                        unbindAfterBrushSuccess()
                    }
                }

                override fun onWriteUpdate(index: Int, total: Int) {
                    // toFloat makes this a float division: 3 of 8 gives 0.375, not 0, shown as
                    // "37.5".
                    val percent = index.toFloat() / total
                    val percentStr = NumUtils.setScale(100 * percent, 1)
                    LogUtil.e("brush onWriteUpdate index=$index ,total=$total ,percent=$percent")
                    lifecycleScope.launch(Dispatchers.Main) {
                        updateProgressDialog(percentStr)
                    }
                }
            })
            .send()
    }

    private fun unbindAfterBrushSuccess() {

    }
}
