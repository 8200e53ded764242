/*
 * Connects to a Device through a fresh connect helper and turns the helper's callbacks into events
 * on a shared flow, racing them against a 30-second timeout. Whichever comes first, the timeout or
 * a connected/failed callback, decides the outcome, and callbacks cancel the pending timer. The
 * timer, current helper and released flag are shared by all calls. After release, connect and the
 * callbacks do nothing.
 */
package com.melrelix.esl.component.lcd.cloudtag.lcdconfig

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.melrelix.common.util.MacFormatUtils
import com.melrelix.esl.common.vm.TagViewModel
import com.melrelix.esl.component.lcd.cloudtag.util.LcdDeviceConnectHelper
import com.valnora.esl.base.Device
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

/**
 * 连接控制器
 *
 * 负责连接状态管理、超时处理
 */
class ConnectController(
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private val tagViewModel: TagViewModel
) {
    companion object {
        private const val TAG = "ConnectController"
        /**
         * Timeout in milliseconds, so 30000 means 30 seconds.
         */
        private const val CONNECT_TIMEOUT = 30000L
    }

    /**
     * Has no replay, so a collector that subscribes after an emit never sees that event.
     */
    private val _events = MutableSharedFlow<DeviceConfigEvent>()
    val events: SharedFlow<DeviceConfigEvent> = _events.asSharedFlow()

    private var timeoutJob: Job? = null
    private var isReleased = false
    private var connectHelper: LcdDeviceConnectHelper? = null

    /**
     * SupervisorJob keeps one failing launch from cancelling the rest, and the Main dispatcher
     * runs every emit on the main thread.
     */
    private val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.Main
    )

    private fun log(msg: String) { }
    /**
     * 连接设备
     */
    fun connect(device: Device) {
        if (isReleased) return
        log("开始连接设备: $device")

        // 启动超时计时
        timeoutJob?.cancel()
        // Fires only if no connected or failed callback cancels it within 30 seconds; it then
        // disconnects the helper and reports the failure.
        timeoutJob = scope.launch {
            delay(CONNECT_TIMEOUT)
            if (!isReleased) {
                log("连接超时")
                connectHelper?.disconnect()
                _events.emit(DeviceConfigEvent.ConnectFailed("连接超时"))
            }
        }

        // Disconnects the previous helper before replacing it, so only one helper stays live per
        // controller.
        connectHelper?.disconnect()
        connectHelper = LcdDeviceConnectHelper()
        connectHelper?.configDevice(
            context,
            device,
            lifecycleOwner,
            tagViewModel,
            MacFormatUtils.macAddressToMacForLowerCase(device.deviceMac ?: ""),
            object : LcdDeviceConnectHelper.ConfigCallback {
                // emit suspends, so each callback launches a coroutine on the scope to send its
                // event.
                override fun onConnectFailed() {
                    if (isReleased) return
                    timeoutJob?.cancel()

                    log("连接失败")
                    scope.launch {
                        _events.emit(DeviceConfigEvent.ConnectFailed("连接失败"))
                    }
                }

                override fun onConnected() {
                    if (isReleased) return
                    timeoutJob?.cancel()

                    log("连接成功")
                    scope.launch {
                        _events.emit(DeviceConfigEvent.ConnectSuccess(device))
                    }
                }

                override fun onDisconnected() {
                    if (isReleased) return
                    log("连接断开")
                    scope.launch {
                        _events.emit(DeviceConfigEvent.Disconnected)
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
     * 释放资源
     */
    fun release() {
        // The flag is set before disconnecting, so callbacks that arrive during teardown return
        // early instead of emitting.
        isReleased = true
        timeoutJob?.cancel()
        connectHelper?.disconnect()
        scope.cancel()
    }
}
