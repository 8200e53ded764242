/*
 * Drives a device setup flow as a state machine that scans, connects, then pushes a configuration,
 * with delayed retries and automatic rescans. Events reach the one handleEvent method either from
 * callers or from the event flows of the scan, connect and config controllers, which are collected
 * on the main dispatcher. Each branch checks the current state, ignores events that do not fit it,
 * then moves to a new state and drives a controller. State is published through a StateFlow, and
 * the last scan parameters, config data and firmware version are kept in fields so retries can
 * replay them. Calling release moves to Released, releases the controllers and cancels pending
 * delayed work.
 */
package com.melrelix.esl.component.lcd.cloudtag.lcdconfig

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.melrelix.esl.common.vm.TagViewModel
import com.melrelix.esl.component.lcd.cloudtag.statemachine.ConfigData
import com.melrelix.esl.component.lcd.cloudtag.statemachine.ScanController
import com.melrelix.esl.component.lcd.cloudtag.statemachine.ScanParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 设备配置状态机
 *
 * 负责管理设备配置的完整流程：
 * - 状态转换逻辑
 * - 事件路由和处理
 * - 子控制器协调
 * - 重试和恢复机制
 */
class DeviceConfigStateMachine(
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private val tagViewModel: TagViewModel
) {

    companion object {
        private const val TAG = "DeviceConfigStateMachine"
        /**
         * log has an empty body, so every message passed to it is discarded.
         */
        private fun log(msg: String) {}

        // 重试配置
        private const val MAX_SCAN_RETRY = 100
        /**
         * Limits count retries after the first attempt: a retry count of 99 still schedules retry
         * 100, and the failure after that ends in the failed state, so up to 101 attempts run in
         * total.
         */
        private const val MAX_CONNECT_RETRY = 100
        /**
         * With 100 connect retries at 5 seconds each, a connection can spend at least 500 seconds
         * waiting before ConnectFailed is reached. Scans wait at least 200 seconds before
         * ScanFailed.
         */
        private const val SCAN_RETRY_DELAY = 2000L // 2秒
        private const val CONNECT_RETRY_DELAY = 5000L // 5秒
    }

    // 状态流
    private val _state = MutableStateFlow<DeviceConfigState>(DeviceConfigState.Idle)
    /**
     * Read-only view for observers; being a StateFlow, it holds only the latest state, so fast
     * back-to-back transitions may be seen only as the last one.
     */
    val state: StateFlow<DeviceConfigState> = _state.asStateFlow()

    // 子控制器
    private val scanController = ScanController(context)
    /**
     * Each controller's events flow is fed back into handleEvent, so controller results drive the
     * transitions below.
     */
    private val connectController = ConnectController(context, lifecycleOwner, tagViewModel)
    private val configController = ConfigController(context)

    // 协程作用域
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    // 最后的扫描参数（用于重试）
    private var lastScanParams: ScanParams? = null

    // 最后的配置数据（用于重试）
    private var lastConfigData: ConfigData? = null

    // 最后获取的固件版本
    private var lastFirmwareVersion: String? = null

    // 禁用自动重连标志
    private var disableAutoReconnect: Boolean = false

    /**
     * Property initializers and init blocks run in declaration order, so the scope and all three
     * controllers already exist when collection starts here.
     */
    init {
        // 订阅所有子控制器的事件流
        observeControllers()
    }

    /**
     * 订阅所有子控制器的事件
     */
    private fun observeControllers() {
        // Each flow gets its own coroutine because collect suspends indefinitely. The
        // SupervisorJob keeps one collector's failure from cancelling the others.
        scope.launch {
            scanController.events.collect { event ->
                handleEvent(event)
            }
        }

        scope.launch {
            connectController.events.collect { event ->
                handleEvent(event)
            }
        }

        scope.launch {
            configController.events.collect { event ->
                handleEvent(event)
            }
        }
    }

    /**
     * 状态转换
     */
    private fun transitionTo(newState: DeviceConfigState) {
        val oldState = _state.value

        // 防止重复状态转换
        if (oldState == newState) {
            return
        }

        // Reached only for a different state. The equality check above mainly skips this log,
        // since StateFlow itself also ignores an equal value.
        log("状态转换: ${oldState::class.java.simpleName} -> ${newState::class.java.simpleName}")
        _state.value = newState
    }

    /**
     * 处理事件（核心状态机逻辑）
     */
    fun handleEvent(event: DeviceConfigEvent) {
        // This snapshot is read once per call. Nested handleEvent calls take their own fresh
        // snapshot, which is why a branch can transition and then hand off to another event.
        val currentState = _state.value
        log("处理事件: $event, 当前状态: ${currentState::class.java.simpleName}")

        when (event) {
            // 启动扫描
            is DeviceConfigEvent.StartScan -> {
                // StartScan is ignored while Scanning, ScanSuccess, Connecting, ConnectFailed,
                // Configuring or Released.
                if (currentState !is DeviceConfigState.Idle &&
                    currentState !is DeviceConfigState.ScanFailed &&
                    currentState !is DeviceConfigState.ConfigFailed &&
                    currentState !is DeviceConfigState.ConfigSuccess &&
                    currentState !is DeviceConfigState.Connected // 允许在连接成功后重新扫描
                ) {
                    return
                }

                // Saved so that scan retries, Retry and the rescans after configuration reuse the
                // same parameters.
                lastScanParams = event.params
                // Scanning() is built without a count, so every fresh scan starts its retry count
                // over.
                transitionTo(DeviceConfigState.Scanning())
                scanController.startScan(event.params)
            }

            // 扫描成功
            is DeviceConfigEvent.ScanSuccess -> {
                if (currentState !is DeviceConfigState.Scanning) {
                    return
                }
                // The nested StartConnect below sees ScanSuccess, which its guard accepts, so
                // connecting starts immediately.
                transitionTo(DeviceConfigState.ScanSuccess(event.device))

                // 自动启动连接
                handleEvent(DeviceConfigEvent.StartConnect(event.device))
            }

            // 扫描失败
            is DeviceConfigEvent.ScanFailed -> {
                if (currentState !is DeviceConfigState.Scanning) {
                    return
                }

                // 检查是否可以重试
                if (currentState.retryCount < MAX_SCAN_RETRY) {
                    // Example: a failure at retryCount 3 waits 2 seconds, then moves to
                    // Scanning(4) and scans again with lastScanParams.
                    val nextRetry = currentState.retryCount + 1
                    log("扫描失败，${SCAN_RETRY_DELAY}ms 后重试 (${nextRetry}/${MAX_SCAN_RETRY})")

                    scope.launch {
                        delay(SCAN_RETRY_DELAY)
                        // The state may change during the delay. The recheck only tests the state
                        // type, so a scan retry is skipped once the machine has moved on.
                        if (_state.value is DeviceConfigState.Scanning) {
                            // 更新重试次数并重试
                            transitionTo(DeviceConfigState.Scanning(nextRetry))
                            lastScanParams?.let { params ->
                                scanController.startScan(params)
                            }
                        }
                    }
                } else {
                    transitionTo(DeviceConfigState.ScanFailed(event.reason))
                }
            }

            // 启动连接
            is DeviceConfigEvent.StartConnect -> {
                // Connected is accepted because the Disconnected branch reconnects through this
                // event, and ConnectFailed is accepted for Retry.
                if (currentState !is DeviceConfigState.ScanSuccess &&
                    currentState !is DeviceConfigState.ConnectFailed &&
                    currentState !is DeviceConfigState.Connected // 允许在已连接状态重新连接
                ) {
                    return
                }

                // Connecting(device) is built without a count, so each manual connect or reconnect
                // starts a fresh retry budget.
                transitionTo(DeviceConfigState.Connecting(event.device))
                connectController.connect(event.device)
            }

            // 连接成功
            is DeviceConfigEvent.ConnectSuccess -> {
                if (currentState !is DeviceConfigState.Connecting) {
                    return
                }
                // The version is whatever FirmwareVersionReceived last stored, which may be null
                // or may have arrived during an earlier connection.
                transitionTo(DeviceConfigState.Connected(currentState.device, lastFirmwareVersion))
            }

            // 连接失败
            is DeviceConfigEvent.ConnectFailed -> {
                if (currentState !is DeviceConfigState.Connecting) {
                    return
                }

                // 检查是否可以重试
                if (currentState.retryCount < MAX_CONNECT_RETRY) {
                    // Example: a failure at retryCount 0 waits 5 seconds, then moves to
                    // Connecting(device, 1) and connects again.
                    val nextRetry = currentState.retryCount + 1
                    log("连接失败，${CONNECT_RETRY_DELAY}ms 后重试 (${nextRetry}/${MAX_CONNECT_RETRY})")

                    scope.launch {
                        delay(CONNECT_RETRY_DELAY)
                        if (_state.value is DeviceConfigState.Connecting) {
                            // 更新重试次数并重试
                            transitionTo(
                                DeviceConfigState.Connecting(
                                    currentState.device,
                                    nextRetry
                                )
                            )
                            // Uses the device captured in the snapshot taken when the failure
                            // arrived.
                            connectController.connect(currentState.device)
                        }
                    }
                } else {
                    transitionTo(
                        DeviceConfigState.ConnectFailed(
                            currentState.device,
                            event.reason
                        )
                    )
                }
            }

            // 设备断开
            is DeviceConfigEvent.Disconnected -> {
                // Only a drop from Connected triggers a reconnect, so disconnects caused by the
                // config branches below, handled once the state is ConfigSuccess or ConfigFailed,
                // are ignored.
                if (currentState !is DeviceConfigState.Connected) {
                    return
                }

                // 检查是否禁用了自动重连
                if (disableAutoReconnect) {
                    log("自动重连已禁用，忽略断开连接事件")
                    return
                }

                log("连接断开，尝试重连")
                // StartConnect accepts Connected, so this moves to Connecting with a reset retry
                // count.
                handleEvent(DeviceConfigEvent.StartConnect(currentState.device))
            }

            // 固件版本接收（连接中或配置中都可以接收）
            is DeviceConfigEvent.FirmwareVersionReceived -> {
                // Stored in every state, so a version reported while Connecting is attached when
                // ConnectSuccess builds Connected.
                lastFirmwareVersion = event.version

                // 如果是 Connected 状态，更新状态中的版本信息
                if (currentState is DeviceConfigState.Connected) {
                    transitionTo(
                        DeviceConfigState.Connected(
                            currentState.device,
                            event.version
                        )
                    )
                }
                // 如果是 Configuring 状态，也更新版本信息
                else if (currentState is DeviceConfigState.Configuring) {
                    log("配置中收到固件版本: ${event.version}")
                    // Configuring is rebuilt with the same device so the published state carries
                    // the version.
                    transitionTo(
                        DeviceConfigState.Configuring(
                            currentState.device,
                            event.version
                        )
                    )
                }
            }

            // 启动配置
            is DeviceConfigEvent.StartConfig -> {
                if (currentState !is DeviceConfigState.Connected &&
                    currentState !is DeviceConfigState.ConfigSuccess &&
                    currentState !is DeviceConfigState.ConfigFailed
                ) {
                    return
                }

                // The guard above already limits the state to these three cases. This when
                // extracts the device from whichever one it is.
                val device = when (currentState) {
                    is DeviceConfigState.Connected -> currentState.device
                    is DeviceConfigState.ConfigSuccess -> currentState.device
                    is DeviceConfigState.ConfigFailed -> currentState.device
                    else -> return
                }

                // 关键校验：检查设备连接状态
                if (!device.isConnected()) {
                    log("设备未连接，取消配置")
                    // Fails without calling the config controller. ConfigFailed keeps the device,
                    // so Retry or another StartConfig can try again.
                    transitionTo(DeviceConfigState.ConfigFailed(device, "设备未连接"))
                    return
                }

                // Stored only after the connection check passes, so Retry replays the last config
                // that was actually started.
                lastConfigData = event.configData

                transitionTo(DeviceConfigState.Configuring(device))
                configController.configure(event.configData)
            }

            // 配置成功
            is DeviceConfigEvent.ConfigSuccess -> {
                if (currentState !is DeviceConfigState.Configuring) {
                    return
                }

                // 配置成功后主动断开连接，使配置生效
                log("配置成功，断开连接以使配置生效")
                // Disconnect is requested before leaving Configuring. Its Disconnected event finds
                // a non-Connected state and does not trigger auto-reconnect.
                connectController.disconnect()

                transitionTo(DeviceConfigState.ConfigSuccess(currentState.device))

                // 5秒后自动重新扫描
                scope.launch {
                    // After 5 seconds, a rescan starts only if the state is still ConfigSuccess
                    // and scan parameters exist. StartScan accepts ConfigSuccess.
                    delay(5000L)
                    if (_state.value is DeviceConfigState.ConfigSuccess) {
                        log("配置成功后自动重新扫描连接")
                        lastScanParams?.let { params ->
                            handleEvent(DeviceConfigEvent.StartScan(params))
                        }
                    }
                }
            }

            // 配置失败
            is DeviceConfigEvent.ConfigFailed -> {
                if (currentState !is DeviceConfigState.Configuring) {
                    return
                }

                log("配置失败: ${event.reason}")

                // 配置失败后主动断开连接，清理连接状态
                connectController.disconnect()

                transitionTo(
                    DeviceConfigState.ConfigFailed(
                        currentState.device,
                        event.reason
                    )
                )

                // 等2秒后重新扫描
                scope.launch {
                    // Same rescan as after success, but after 2 seconds, and only if the state is
                    // still ConfigFailed.
                    delay(2000L)
                    if (_state.value is DeviceConfigState.ConfigFailed) {
                        log("配置失败后自动重新扫描连接")
                        lastScanParams?.let { params ->
                            handleEvent(DeviceConfigEvent.StartScan(params))
                        }
                    }
                }
            }

            // 重试
            is DeviceConfigEvent.Retry -> {
                // Retry acts only in the three failed states. A config retry goes back through
                // StartConfig, so the device connection check runs again.
                when (currentState) {
                    is DeviceConfigState.ScanFailed -> {
                        lastScanParams?.let { params ->
                            handleEvent(DeviceConfigEvent.StartScan(params))
                        }
                    }

                    is DeviceConfigState.ConnectFailed -> {
                        handleEvent(DeviceConfigEvent.StartConnect(currentState.device))
                    }

                    is DeviceConfigState.ConfigFailed -> {
                        lastConfigData?.let { configData ->
                            handleEvent(DeviceConfigEvent.StartConfig(configData))
                        }
                    }

                    else -> {}
                }
            }

            // 释放资源
            is DeviceConfigEvent.Release -> {
                // Release is idempotent for state: a second call finds Released already set, and
                // the transition returns early.
                release()
            }

            is DeviceConfigEvent.StartEslConfig -> {}
        }
    }

    /**
     * 释放所有资源
     */
    fun release() {
        log("释放资源")

        // Once Released, every guard above rejects its event, so later events change nothing
        // except that a firmware version is still stored. Cancelling the scope afterwards stops
        // the collectors and any pending retry or rescan delays.
        transitionTo(DeviceConfigState.Released)

        // 清理子控制器
        scanController.release()
        connectController.release()
        configController.release()

        // 取消协程
        scope.cancel()
    }

    /**
     * 设置是否启用自动重连
     */
    fun setAutoReconnectEnabled(enabled: Boolean) {
        // Stored inverted. Only the Disconnected branch reads it, so scan and connect retries and
        // the post-config rescans are unaffected.
        disableAutoReconnect = !enabled
        log("自动重连${if (enabled) "启用" else "禁用"}")
    }
}
