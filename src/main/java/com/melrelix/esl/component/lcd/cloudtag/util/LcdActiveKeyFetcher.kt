/*
 * Fetches an LCD tag's ACTIVE_KEY by MAC through TagViewModel.getLCDActiveKey and reports the
 * result to a callback. It follows the same flow as the ESL fetcher, except that the nextAction
 * value is the key itself rather than a tag info object. The MAC is lowercased by MacFormatUtils
 * before the request.
 */
package com.melrelix.esl.component.lcd.cloudtag.util

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.melrelix.common.util.MacFormatUtils
import com.melrelix.esl.common.vm.TagViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * 用于获取 ACTIVE_KEY 的管理器
 */
object LcdActiveKeyFetcher {
    private const val TAG = "LcdActiveKeyFetcher"

    interface ActiveKeyCallback {
        fun onSuccess(activeKey: String)
        fun onFailed(errorMsg: String)
    }

    /**
     * 从 ViewModel 获取 ACTIVE_KEY
     * @param lifecycleOwner 生命周期持有者
     * @param tagViewModel ViewModel
     * @param mac MAC 地址
     * @param callback 回调
     */
    @JvmStatic
    fun fetchActiveKey(
        lifecycleOwner: LifecycleOwner,
        tagViewModel: TagViewModel,
        mac: String,
        callback: ActiveKeyCallback
    ) {
        lifecycleOwner.lifecycleScope.launch {
            try {
                val macFmt = MacFormatUtils.macAddressToMacForLowerCase(mac)
                tagViewModel.getLCDActiveKey(
                    macFmt,
                    nextAction = { key ->
                        Log.d(TAG, "获取到 ACTIVE_KEY")
                        if ((key as String).isNotEmpty()) {
                            callback.onSuccess(key)
                        } else {
                            Log.e(TAG, "ACTIVE_KEY 为空")
                            callback.onFailed("ACTIVE_KEY 为空")
                        }
                    }
                ).collect { bean ->
                    Log.e(TAG, "获取 ACTIVE_KEY 失败: ${bean.msg}")
                    callback.onFailed(bean.msg)
                }
            } catch (e: CancellationException) {
                // Rethrown so that cancellation from lifecycleScope does not turn into onFailed.
                throw e
            } catch (e: Exception) {
                Log.e(TAG, "获取 ACTIVE_KEY 异常: ${e.message}")
                callback.onFailed(e.message ?: "未知错误")
            }
        }
    }
}
