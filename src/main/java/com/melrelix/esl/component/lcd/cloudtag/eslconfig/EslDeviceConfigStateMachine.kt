/*
 * Runs the scan, connect and configure sequence for one device and publishes its progress as a
 * `DeviceConfigState` flow. The three sub-controllers report outcomes as events, and those events
 * are collected on the main dispatcher and passed to `handleEvent`. `handleEvent` checks the
 * current state: it either moves to a new state and calls a controller, or drops the event. Failed
 * scans and connects are retried after a delay. The retry coroutine checks the state again before
 * acting, and after a configuration succeeds or fails the device is disconnected and scanning
 * restarts with the last scan parameters. `release` ends the sequence by cancelling the scope,
 * after which delayed work and event collection stop.
 */
package com.melrelix.esl.component.lcd.cloudtag.eslconfig

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.melrelix.esl.common.vm.LCDViewModel
import com.melrelix.esl.component.lcd.cloudtag.lcdconfig.DeviceConfigEvent
import com.melrelix.esl.component.lcd.cloudtag.lcdconfig.DeviceConfigState
import com.melrelix.esl.component.lcd.cloudtag.lcdconfig.DeviceConfigState.ConfigFailed
import com.melrelix.esl.component.lcd.cloudtag.lcdconfig.DeviceConfigState.ConfigSuccess
import com.melrelix.esl.component.lcd.cloudtag.lcdconfig.DeviceConfigState.Configuring
import com.melrelix.esl.component.lcd.cloudtag.lcdconfig.DeviceConfigState.ConnectFailed
import com.melrelix.esl.component.lcd.cloudtag.lcdconfig.DeviceConfigState.Connected
import com.melrelix.esl.component.lcd.cloudtag.lcdconfig.DeviceConfigState.Idle
import com.melrelix.esl.component.lcd.cloudtag.lcdconfig.DeviceConfigState.Released
import com.melrelix.esl.component.lcd.cloudtag.lcdconfig.DeviceConfigState.ScanFailed
import com.melrelix.esl.component.lcd.cloudtag.lcdconfig.DeviceConfigState.ScanSuccess
import com.melrelix.esl.component.lcd.cloudtag.lcdconfig.DeviceConfigState.Scanning
import com.melrelix.esl.component.lcd.cloudtag.lcdconfig.EslConfigData
import com.melrelix.esl.component.lcd.cloudtag.statemachine.ScanController
import com.melrelix.esl.component.lcd.cloudtag.statemachine.ScanParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * ESL设备配置状态机
 * 统一管理扫描、连接、配置的流程
 */
class EslDeviceConfigStateMachine(
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private val tagViewModel: LCDViewModel
) {
    companion object {
        private const val TAG = "EslDeviceConfigStateMachine"
        /**
         * Scan retries go on while the `Scanning` retry count is below 100, one every 2000 ms, so
         * in the worst case a scan is retried for about 200 seconds before `ScanFailed` is
         * reached.
         */
        private const val MAX_SCAN_RETRY = 100
        private const val MAX_CONNECT_RETRY = 100
        private const val SCAN_RETRY_DELAY = 2000L      // 扫描重试延迟
        /**
         * With 5000 ms between attempts, 100 connect retries can keep a device in `Connecting` for
         * over eight minutes.
         */
        private const val CONNECT_RETRY_DELAY = 5000L  // 连接重试延迟

        private fun log(msg: String) {
        }
    }

    // 状态
    private val _state = MutableStateFlow<DeviceConfigState>(Idle)
    /**
     * Read-only view of `_state`, so callers can observe states but can only change them by
     * sending events to `handleEvent`.
     */
    val state: StateFlow<DeviceConfigState> = _state.asStateFlow()

    // 子控制器
    private val scanController = ScanController(context)
    /**
     * Only the connect controller is given the lifecycle owner and view model; its `Disconnected`,
     * success and failure events come back through the collector in `init`.
     */
    private val connectController = EslConnectController(context, lifecycleOwner, tagViewModel)
    private val eslConfigController = EslConfigController(context)

    // 协程作用域
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    // 上次的扫描参数（用于重试）
    private var lastScanParams: ScanParams? = null
    /**
     * Kept so that a `Retry` from `ConfigFailed` can resend the same configuration.
     */
    private var lastEslConfigData: EslConfigData? = null
    /**
     * Set on every firmware-version event, even when the current state ignores it.
     */
    private var lastFirmwareVersion: String? = null

    /**
     * 是否禁用自动重连
     */
    private var disableAutoReconnect = false

    /**
     * One collector per sub-controller, all on `Dispatchers.Main`, so controller events reach
     * `handleEvent` on the main thread; they stop when `release` cancels the scope.
     */
    init {
        // 监听子控制器事件
        scope.launch {
            scanController.events.collect { handleEvent(it) }
        }
        scope.launch {
            connectController.events.collect { handleEvent(it) }
        }
        scope.launch {
            eslConfigController.events.collect { handleEvent(it) }
        }
    }

    /**
     * 状态转换
     */
    private fun transitionTo(newState: DeviceConfigState) {
        val oldState = _state.value
        // An event that would produce a state equal to the current one (by `DeviceConfigState`'s
        // `equals`) leaves the flow unchanged.
        if (oldState != newState) {
            log("状态转换: ${oldState::class.simpleName} -> ${newState::class.simpleName}")
            _state.value = newState
        }
    }

    /**
     * 处理事件
     */
    fun handleEvent(event: DeviceConfigEvent) {
        // The state is read once here; nested `handleEvent` calls made further down read the state
        // again after the transitions made before them.
        val currentState = _state.value
        log("处理事件: $event, 当前状态: ${currentState::class.simpleName}")

        when (event) {
            // === 扫描流程 ===
            is DeviceConfigEvent.StartScan -> {
                // `StartScan` is ignored while a scan, connect or configuration is in progress, in
                // `ConnectFailed`, and after `Released`.
                when (currentState) {
                    is Idle, is ScanFailed, is ConfigFailed, is ConfigSuccess, is Connected -> {
                        // Stored before scanning so that delayed scan retries, `Retry` and the
                        // rescan after configuration can reuse these parameters.
                        lastScanParams = event.params
                        transitionTo(Scanning())
                        scanController.startScan(event.params)
                    }
                    else -> {}
                }
            }

            is DeviceConfigEvent.ScanSuccess -> {
                when (currentState) {
                    is Scanning -> {
                        // This transition must come first, because `StartConnect` is accepted only
                        // from `ScanSuccess`, `ConnectFailed` or `Connected`; without it the
                        // automatic connect would be dropped.
                        transitionTo(ScanSuccess(event.device))
                        // 自动继续连接
                        handleEvent(DeviceConfigEvent.StartConnect(event.device))
                    }
                    else -> {}
                }
            }

            is DeviceConfigEvent.ScanFailed -> {
                when (currentState) {
                    is Scanning -> {
                        // Example: at `Scanning(3)` a failure waits 2000 ms, then moves to
                        // `Scanning(4)` and scans again; at `Scanning(100)` it goes straight to
                        // `ScanFailed`.
                        val retryCount = currentState.retryCount
                        if (retryCount < MAX_SCAN_RETRY) {
                            // 延迟后重试
                            log("扫描失败，${SCAN_RETRY_DELAY}ms 后重试 (${retryCount + 1}/${MAX_SCAN_RETRY})")
                            scope.launch {
                                delay(SCAN_RETRY_DELAY)
                                val state = _state.value
                                // The state may have changed during the delay, for example through
                                // `release` or a success event, so the retry runs only if a scan
                                // is still in progress.
                                if (state is Scanning) {
                                    transitionTo(Scanning(retryCount + 1))  // 更新重试次数
                                    lastScanParams?.let { scanController.startScan(it) }
                                }
                            }
                        } else {
                            transitionTo(ScanFailed(event.reason))
                        }
                    }
                    else -> {}
                }
            }

            // === 连接流程 ===
            is DeviceConfigEvent.StartConnect -> {
                when (currentState) {
                    is ScanSuccess, is ConnectFailed, is Connected -> {
                        transitionTo(DeviceConfigState.Connecting(event.device))
                        connectController.connect(event.device)
                    }
                    else -> {}
                }
            }

            is DeviceConfigEvent.ConnectSuccess -> {
                when (currentState) {
                    is DeviceConfigState.Connecting -> {
                        // The device is taken from the `Connecting` state, not from the event.
                        transitionTo(Connected(currentState.device))
                    }
                    else -> {}
                }
            }

            is DeviceConfigEvent.ConnectFailed -> {
                when (currentState) {
                    is DeviceConfigState.Connecting -> {
                        // Example: at retry count 2 a failure waits 5000 ms, then sets
                        // `Connecting(device, 3)` and reconnects the device captured before the
                        // delay; at 100 the state becomes `ConnectFailed`.
                        val retryCount = currentState.retryCount
                        if (retryCount < MAX_CONNECT_RETRY) {
                            // 延迟后重试
                            log("连接失败，${CONNECT_RETRY_DELAY}ms 后重试 (${retryCount + 1}/${MAX_CONNECT_RETRY})")
                            scope.launch {
                                delay(CONNECT_RETRY_DELAY)
                                val state = _state.value
                                // Any `Connecting` state allows the retry to go ahead, even one
                                // entered again during the delay.
                                if (state is DeviceConfigState.Connecting) {
                                    transitionTo(DeviceConfigState.Connecting(currentState.device, retryCount + 1))  // 更新重试次数
                                    connectController.connect(currentState.device)
                                }
                            }
                        } else {
                            transitionTo(ConnectFailed(currentState.device, event.reason))
                        }
                    }
                    else -> {}
                }
            }

            is DeviceConfigEvent.Disconnected -> {
                when (currentState) {
                    is Connected -> {
                        // Returning here leaves `handleEvent` entirely, so the state stays
                        // `Connected`.
                        if (disableAutoReconnect) {
                            log("自动重连已禁用，忽略断开连接事件")
                            return
                        }
                        // 自动重连
                        log("连接断开，尝试重连")
                        // Reconnecting goes through `StartConnect`, which accepts `Connected`, so
                        // the usual connect retries apply.
                        handleEvent(DeviceConfigEvent.StartConnect(currentState.device))
                    }
                    else -> {}
                }
            }

            // === 获取固件版本 ===
            is DeviceConfigEvent.FirmwareVersionReceived -> {
                lastFirmwareVersion = event.version
                when (currentState) {
                    is Connected -> {
                        // The firmware version is added by replacing the state with a copy that
                        // carries it; in other states only `lastFirmwareVersion` keeps the value.
                        transitionTo(Connected(currentState.device, event.version))
                    }
                    is Configuring -> {
                        log("配置中收到固件版本: ${event.version}")
                        transitionTo(Configuring(currentState.device, event.version))
                    }
                    else -> {}
                }
            }

            // === ESL配置流程 ===
            is DeviceConfigEvent.StartEslConfig -> {
                when (currentState) {
                    is Connected, is ConfigSuccess, is ConfigFailed -> {
                        // The inner `else` exists only so the `when` is exhaustive; the outer
                        // branch has already limited the state to these three types.
                        val device = when (currentState) {
                            is Connected -> currentState.device
                            is ConfigSuccess -> currentState.device
                            is ConfigFailed -> currentState.device
                            else -> return
                        }

                        // 检查连接状态
                        if (!device.isConnected) {
                            log("设备未连接，取消配置")
                            transitionTo(ConfigFailed(device, "设备未连接"))
                            return
                        }

                        lastEslConfigData = event.configData

                        // Entering `Configuring` without a version; a version that arrives during
                        // configuration is added back by the firmware branch above.
                        transitionTo(DeviceConfigState.Configuring(device))
                        eslConfigController.configure(event.configData)
                    }
                    else -> {}
                }
            }

            is DeviceConfigEvent.ConfigSuccess -> {
                when (currentState) {
                    is DeviceConfigState.Configuring -> {
                        log("配置成功，断开连接以使配置生效")

                        // The disconnect is requested before the state leaves `Configuring`. Since
                        // the state is never `Connected` here, any resulting `Disconnected` event
                        // is ignored and does not trigger an automatic reconnect.
                        connectController.disconnect()
                        transitionTo(DeviceConfigState.ConfigSuccess(currentState.device))

                        // 配置成功后延迟5s重新扫描连接
                        scope.launch {
                            // After 5000 ms a rescan starts only if nothing has moved the state
                            // away from `ConfigSuccess`; `StartScan` accepts that state.
                            delay(5000)
                            val state = _state.value
                            if (state is ConfigSuccess) {
                                log("配置成功后自动重新扫描连接")
                                lastScanParams?.let { params ->
                                    handleEvent(DeviceConfigEvent.StartScan(params))
                                }
                            }
                        }
                    }
                    else -> {}
                }
            }

            is DeviceConfigEvent.ConfigFailed -> {
                when (currentState) {
                    is DeviceConfigState.Configuring -> {
                        log("配置失败: ${event.reason}")

                        connectController.disconnect()
                        transitionTo(ConfigFailed(currentState.device, event.reason))

                        // 配置失败后延迟2s重新扫描连接
                        scope.launch {
                            // Same rescan as on success, but after 2000 ms and only while the
                            // state is still `ConfigFailed`.
                            delay(2000)
                            val state = _state.value
                            if (state is ConfigFailed) {
                                log("配置失败后自动重新扫描连接")
                                lastScanParams?.let { params ->
                                    handleEvent(DeviceConfigEvent.StartScan(params))
                                }
                            }
                        }
                    }
                    else -> {}
                }
            }

            is DeviceConfigEvent.Retry -> {
                // `Retry` repeats the step that failed. In `ConfigFailed` it resends the saved
                // data through `StartEslConfig`, which checks `device.isConnected` again.
                when (currentState) {
                    is ScanFailed -> {
                        lastScanParams?.let { handleEvent(DeviceConfigEvent.StartScan(it)) }
                    }
                    is ConnectFailed -> {
                        handleEvent(DeviceConfigEvent.StartConnect(currentState.device))
                    }
                    is ConfigFailed -> {
                        lastEslConfigData?.let { handleEvent(DeviceConfigEvent.StartEslConfig(it)) }
                    }
                    else -> {}
                }
            }

            is DeviceConfigEvent.Release -> {
                release()
            }

            is DeviceConfigEvent.StartConfig -> {}
        }
    }

    /**
     * 释放资源
     */
    fun release() {
        log("释放资源")
        // `Released` is set first, so coroutines still waiting on a delay see a non-matching
        // state. Cancelling the scope then stops the collectors and pending delays, and later
        // launches in this scope do not run.
        transitionTo(Released)
        scanController.release()
        connectController.release()
        eslConfigController.release()
        scope.cancel()
    }

    /**
     * 设置是否启用自动重连
     */
    fun setAutoReconnectEnabled(enabled: Boolean) {
        // Stored inverted, so by default (false) automatic reconnection is on; the flag is read
        // only when `Disconnected` arrives in `Connected`.
        disableAutoReconnect = !enabled
        log("自动重连${if (enabled) "启用" else "禁用"}")
    }
}
