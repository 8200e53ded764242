/*
 * Turns one device connection attempt into a stream of DeviceConfigEvent values, emitted from a
 * coroutine scope on the main dispatcher. Each connect call starts a timeout coroutine and a fresh
 * EslDeviceConnectHelper, and disconnects the previous helper. Callbacks from a helper that is no
 * longer current, or that arrive after release, are ignored. Success or failure cancels the
 * timeout; otherwise ConnectFailed is emitted after 30 seconds. Call release last, because it
 * cancels the scope and makes later connect calls return at once.
 */
package com.melrelix.esl.component.lcd.cloudtag.eslconfig

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.melrelix.common.util.MacFormatUtils
import com.melrelix.esl.common.vm.LCDViewModel
import com.melrelix.esl.component.lcd.cloudtag.lcdconfig.DeviceConfigEvent
import com.melrelix.esl.component.lcd.cloudtag.util.EslDeviceConnectHelper
import com.valnora.esl.base.Device
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * ESL 设备连接控制器
 *
 * 封装连接流程，对外暴露 connect(device)、disconnect()、release() 以及事件流 events。
 * 内部处理：尝试连接 -> 等待连接结果（含超时） -> 通过事件流返回结果。
 */
class EslConnectController(
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private val tagViewModel: LCDViewModel
) {

    companion object {
        private const val TAG = "EslConnectController"
        /**
         * Milliseconds passed to delay, so 30 seconds.
         */
        private const val CONNECT_TIMEOUT = 30000L

        private fun log(msg: String) {
        }
    }

    // 对外事件流
    private val _events = MutableSharedFlow<DeviceConfigEvent>()
    /**
     * With no replay, collectors must subscribe before connect, or the events are lost, and each
     * emit waits until every collector has received the value.
     */
    val events: SharedFlow<DeviceConfigEvent> = _events.asSharedFlow()

    // 协程作用域
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private var connectHelper: EslDeviceConnectHelper? = null
    private var timeoutJob: Job? = null
    private var isReleased = false

    /**
     * 发起连接，全程自动处理：
     * 设备连接 -> 连接状态监听 -> 超时处理 -> 通过事件流返回结果
     */
    fun connect(device: Device) {
        if (isReleased) return
        log("开始连接 ESL 设备: ${device.deviceMac}, 协议: ${device.protocolType}")

        // 超时处理
        timeoutJob?.cancel()
        // A later connect cancels this job at the line above, so only the newest attempt can time
        // out.
        timeoutJob = scope.launch {
            delay(CONNECT_TIMEOUT)
            if (!isReleased) {
                log("连接超时")
                _events.emit(DeviceConfigEvent.ConnectFailed("连接超时"))
            }
        }

        // 开始连接设备
        val oldHelper = connectHelper
        val helper = EslDeviceConnectHelper()
        connectHelper = helper
        oldHelper?.disconnect()
        helper.configDevice(
            context,
            device,
            lifecycleOwner,
            tagViewModel,
            MacFormatUtils.macAddressToMacForLowerCase(device.deviceMac),
            object : EslDeviceConnectHelper.ConfigCallback {
                override fun onConnected() {
                    // The identity comparison drops callbacks from replaced helpers.
                    if (isReleased || connectHelper !== helper) return
                    timeoutJob?.cancel()
                    log("连接成功")
                    // The callback may not run in a coroutine, and emit suspends, so the emit is
                    // launched on the scope.
                    scope.launch {
                        _events.emit(DeviceConfigEvent.ConnectSuccess(device))
                    }
                }

                override fun onDisconnected() {
                    if (isReleased || connectHelper !== helper) return
                    log("连接断开")
                    scope.launch {
                        _events.emit(DeviceConfigEvent.Disconnected)
                    }
                }

                override fun onConnectFailed() {
                    if (isReleased || connectHelper !== helper) return
                    timeoutJob?.cancel()
                    log("连接失败")
                    scope.launch {
                        _events.emit(DeviceConfigEvent.ConnectFailed("连接失败"))
                    }
                }
            }
        )
    }

    /**
     * 主动断开连接
     */
    fun disconnect() {
        log("主动断开连接")
        connectHelper?.disconnect()
    }

    /**
     * 释放所有资源
     */
    fun release() {
        // The flag is set first, so a timeout or callback racing with release emits nothing.
        isReleased = true
        timeoutJob?.cancel()
        connectHelper?.disconnect()
        // Once the scope is cancelled, later launches do nothing, and the controller cannot be
        // reused.
        scope.cancel()
    }
}
