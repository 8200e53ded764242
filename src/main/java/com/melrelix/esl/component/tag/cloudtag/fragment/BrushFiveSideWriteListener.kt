/*
 * Turns the progress and outcome callbacks of a large-data write to a tag into UI updates on the
 * owning fragment. Success and failure first stop the fragment's write timeout timer on the
 * calling thread. They then switch to the main dispatcher through the fragment's lifecycle scope
 * to close the progress dialog and show a toast. After that, success unbinds and failure returns
 * to waiting for NFC.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

import androidx.lifecycle.lifecycleScope
import com.melrelix.common.util.NumUtils
import com.melrelix.common.util.ToastUtil
import com.valnora.esl.valtatia_v3.interfaces.OnWriteLargeDataListener
import com.valnora.esl.valtatia_v3.utils.LogUtil
import app.res2.StringResources
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 五面刷图监听器
 */
class BrushFiveSideWriteListener(
    private val fragment: NFCConnectFragmentMy
) : OnWriteLargeDataListener {
    override fun onWriteSuccess(address: String) {
        fragment.stopWriteOverTimeTimer()
        LogUtil.e("brush onWriteSuccess")
        fragment.lifecycleScope.launch(Dispatchers.Main) {
            fragment.dismissProgressDialog()
            ToastUtil.showToast(fragment.getString(StringResources.transfer_data_success))
            fragment.unbindAfterBrushSuccess()
        }

    }

    override fun onWriteFailed(reason: Int, address: String) {
        fragment.stopWriteOverTimeTimer()
        LogUtil.e("brush onWriteFailed reason=$reason")
        fragment.lifecycleScope.launch(Dispatchers.Main) {
            fragment.dismissProgressDialog()
            ToastUtil.showToast(fragment.getString(StringResources.failed))
            fragment.waitNFC(false)
        }
    }

    override fun onWriteUpdate(writingIndex: Int, totalNumber: Int) {
        // Float division: index 3 of total 12 gives 0.25, shown as 25.0 with one decimal; a
        // totalNumber of zero yields Infinity or NaN rather than an exception.
        val percent = writingIndex.toFloat() / totalNumber
        val formatPercent = NumUtils.setScale(100 * percent, 1)
        LogUtil.e("brush onWriteUpdate index=$writingIndex ,total=$totalNumber ,percent=${percent}")
        fragment.lifecycleScope.launch(Dispatchers.Main) {
            fragment.updateProgressDialog(formatPercent)
        }
    }
}
