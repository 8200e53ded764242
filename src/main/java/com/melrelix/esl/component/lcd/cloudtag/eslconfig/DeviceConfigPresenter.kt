/*
 * Drives the network setup of one tag device from a settings screen, either through a
 * scan-and-connect state machine or, for is13InchDevice devices with MQTT online, through a
 * backend call. onViewCreated starts scanning and observing the machine. A config click then looks
 * at currentState and either configures at once, waits up to 30 seconds for the machine to reach
 * Connected, or restarts scanning. Configuration builds an EslConfigHelper whose callbacks move to
 * the main dispatcher. The success or failure path then disconnects and releases the device and
 * returns to Idle or to scanning. currentState, isAfterConfigSuccess, waitingJob and configHelper
 * are shared by the click handlers and the coroutines on lifecycleScope, and onViewDestroyed
 * cancels the wait and the helper and releases the machine.
 */
package com.melrelix.esl.component.lcd.cloudtag.eslconfig

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import app.res2.StringResources
import com.melrelix.esl.common.vm.LCDViewModel
import com.melrelix.esl.component.lcd.cloudtag.entity.FourGConfig
import com.melrelix.esl.component.lcd.cloudtag.lcdconfig.DeviceConfigEvent
import com.melrelix.esl.component.lcd.cloudtag.lcdconfig.DeviceConfigState
import com.melrelix.esl.component.lcd.cloudtag.statemachine.ScanParams
import com.melrelix.esl.component.lcd.cloudtag.util.EslConfigHelper
import com.melrelix.esl.network.response.EslMqttConfigData
import com.valnora.esl.base.Device
import com.valnora.esl.base.ProtocolType
import com.valnora.esl.base.bean.WifiConfigBean
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Every coroutine here runs in the injected lifecycleScope, so all of them end when that scope is
 * cancelled. The view is used both for dialogs and tips and for reading the Wi-Fi and 4G settings
 * at the moment they are needed.
 */
class DeviceConfigPresenter(
    internal val view: DeviceConfigView,
    internal val context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private val tagViewModel: LCDViewModel,
    private val deviceInfo: DeviceInfo,
    private val mqttConfig: EslMqttConfigData,
    private val lifecycleScope: CoroutineScope
) {
    companion object {
        /**
         * Passed as the tag to the shared logging function in eLog.
         */
        private const val TAG = "DeviceConfigPresenter"
    }

    // State machine
    internal val stateMachine = EslDeviceConfigStateMachine(context, lifecycleOwner, tagViewModel)

    // Current lifecycle state
    internal var currentState: DeviceLifecycleState = DeviceLifecycleState.Idle

    // Configuration helper
    internal var configHelper: EslConfigHelper? = null

    // Waiting job
    private var waitingJob: Job? = null

    // Scan parameters (based on device information)
    private val scanParams = ScanParams(
        deviceName = deviceInfo.deviceName,
        deviceMac = deviceInfo.deviceMac,
        protocols = listOf(ProtocolType.NANOLINK, ProtocolType.NANOLINK_ENCRYPT)
    )

    /**
     * View creation completed
     */
    fun onViewCreated() {
        // Scanning is dispatched before the observer is launched. The observer collects
        // stateMachine.state through StateMachineCollector for as long as lifecycleScope lives.
        eLog("DeviceConfigPresenter: 视图创建完成")

        // Start background scanning and connection
        startBackgroundConnection()

        // Observe state machine state changes
        observeStateMachine()
    }

    /**
     * Config button clicked
     */
    fun onConfigButtonClicked() {
        // The handler dispatches on the device type first and then on currentState. A single click
        // may configure at once, start a waiting coroutine, restart scanning or only show a tip.
        eLog("DeviceConfigPresenter: 用户点击配置按钮，当前状态=${currentState::class.simpleName}")

        // is13InchDevice devices skip the Wi-Fi-or-4G check below, because the MQTT path checks
        // only for a non-empty SSID.
        if (deviceInfo.is13InchDevice()) {
            eLog("13.3寸设备，先查询 MQTT 状态")
            check13InchDeviceMqttStatusAndConfigure()
            return
        }

        // Configuration needs a non-empty SSID or a non-null 4G config. For example, ssid "" with
        // get4GConfig() null shows the choose_wifi tip, while ssid "" with a 4G config passes.
        if (view.getWifiConfig().ssid.isNullOrEmpty() && view.get4GConfig() == null) {
            eLog("WiFi 配置为空，无法配置")
            view.showErrorTip(context.getString(StringResources.choose_wifi))
            return
        }

        when (currentState) {
            is DeviceLifecycleState.BackgroundConnected -> {
                // currentState is a mutable property, so Kotlin cannot smart-cast it and the
                // branch casts it explicitly.
                val deviceState = (currentState as DeviceLifecycleState.BackgroundConnected).device
                // The lifecycle state can say BackgroundConnected after the link has dropped, so
                // the Device itself is asked before configuring.
                if (deviceState.isConnected()) {
                    eLog("设备已连接，直接开始配置")
                    startConfiguration(deviceState)
                } else {
                    eLog("设备显示已连接但实际未连接，等待重连")
                    startWaitingForConnection()
                }
            }
            is DeviceLifecycleState.Idle -> {
                // The flag is set after a success, a cancelled configuration or a manual-start
                // timeout. Each of these leaves auto-reconnect off, so nothing would reach
                // Connected unless scanning is restarted here.
                if (isAfterConfigSuccess) {
                    eLog("配置成功后再次点击，主动启动扫描连接")
                    isAfterConfigSuccess = false

                    // Auto-reconnect is turned back on before StartScan is dispatched, so the
                    // restarted scan runs with reconnect enabled.
                    stateMachine.setAutoReconnectEnabled(true)

                    // This sets BackgroundScanning, and waitForConnectionAfterManualStart replaces
                    // it with WaitingForConnection right away. A cancel from the dialog therefore
                    // reaches cancelWaiting.
                    startBackgroundConnection()

                    // The dialog is shown here because waitForConnectionAfterManualStart, unlike
                    // startWaitingForConnection, does not show one itself.
                    view.showWaitingDialog(context.getString(StringResources.scanning_device)) {
                        onCancelClicked()
                    }

                    waitForConnectionAfterManualStart()
                } else {
                    // Idle without the flag reaches this branch, for example after the backend
                    // path at the end of the class sets Idle.
                    eLog("设备未就绪，当前状态=${currentState::class.simpleName}")
                    view.showErrorTip(context.getString(StringResources.set_error))
                }
            }

            is DeviceLifecycleState.BackgroundScanning,
            is DeviceLifecycleState.BackgroundConnecting -> {
                // The wait covers both states, because stateMachine.state.first later waits for
                // Connected whichever of the two it starts from.
                eLog("设备未连接，开始等待连接")
                startWaitingForConnection()
            }
            else -> {
                // Configuring, ReleasingResources, ConfigSuccess, ConfigFailed and
                // WaitingForConnection all land here. A second click during a wait or a running
                // configuration therefore only shows set_error.
                eLog("设备未就绪，当前状态=${currentState::class.simpleName}")
                view.showErrorTip(context.getString(StringResources.set_error))
            }
        }
    }

    /**
     * The method queries MQTT status and sends Wi-Fi through the backend when the device is
     * online. Otherwise, or on any error other than cancellation, it falls back to the same state
     * dispatch that onConfigButtonClicked uses.
     */
    private fun check13InchDeviceMqttStatusAndConfigure() {
        val wifiConfig = view.getWifiConfig()
        if (wifiConfig.ssid?.isNotEmpty() == true) {
            // Cancelling here closes the dialog and stops the query coroutine.
            var queryJob: Job? = null
            view.showWaitingDialog(context.getString(StringResources.connecting_device)) {
                queryJob?.cancel()
                view.dismissWaitingDialog()
            }

            queryJob = lifecycleScope.launch {
                try {
                    eLog("查询设备 MQTT 状态: ${deviceInfo.deviceMac}")

                    // This is a suspend call. If the dialog is cancelled meanwhile, the coroutine
                    // ends with CancellationException instead of returning.
                    val result = tagViewModel.getMqttStatus(deviceInfo.deviceMac)

                    // Comparing data == true treats a null data the same as false, so only code
                    // 200 with a true result goes to the backend.
                    if (result.code == 200 && result.data == true) {
                        eLog("设备 MQTT 在线，通过后端接口配置 WiFi")
                        // The query dialog is closed first, because
                        // configure13InchDeviceViaBackend and the fallback branches each open
                        // their own dialog or tip.
                        view.dismissWaitingDialog()
                        configure13InchDeviceViaBackend(wifiConfig)
                    } else {
                        eLog("设备 MQTT 不在线（code=${result.code}, data=${result.data}），通过蓝牙配置")
                        view.dismissWaitingDialog()

                        // currentState is read after the network round trip, so the fallback acts
                        // on whatever state the machine reached while the query ran.
                        if (currentState is DeviceLifecycleState.Idle && isAfterConfigSuccess) {
                            eLog("13.3寸设备，配置成功后再次点击，主动启动扫描连接")
                            isAfterConfigSuccess = false

                            stateMachine.setAutoReconnectEnabled(true)

                            startBackgroundConnection()

                            view.showWaitingDialog(context.getString(StringResources.scanning_device)) {
                                onCancelClicked()
                            }

                            waitForConnectionAfterManualStart()
                        } else if (currentState is DeviceLifecycleState.BackgroundConnected) {
                            // This uses the same explicit cast as in onConfigButtonClicked, for
                            // the same reason.
                            val deviceState = (currentState as DeviceLifecycleState.BackgroundConnected).device
                            if (deviceState.isConnected()) {
                                eLog("设备已连接，直接开始配置")
                                startConfiguration(deviceState)
                            } else {
                                eLog("设备显示已连接但实际未连接，等待重连")
                                startWaitingForConnection()
                            }
                        } else if (currentState is DeviceLifecycleState.BackgroundScanning ||
                            currentState is DeviceLifecycleState.BackgroundConnecting) {
                            eLog("设备未连接，开始等待连接")
                            startWaitingForConnection()
                        } else {
                            eLog("设备未就绪，当前状态=${currentState::class.simpleName}")
                            view.showErrorTip(context.getString(StringResources.set_error))
                        }
                    }
                } catch (e: Exception) {
                    // CancellationException extends Exception, so without this rethrow a cancel
                    // from the dialog would be caught and would fall through to the fallback
                    // configuration.
                    if (e is CancellationException) throw e
                    // Network or parsing failures fall back to the same dispatch as the non-online
                    // case above.
                    eLog("查询 MQTT 状态失败: ${e.message}，降级到蓝牙配置")
                    view.dismissWaitingDialog()

                    // This block repeats the non-online branch exactly, so a change to one of the
                    // two probably belongs in both.
                    if (currentState is DeviceLifecycleState.Idle && isAfterConfigSuccess) {
                        eLog("13.3寸设备，配置成功后再次点击，主动启动扫描连接")
                        isAfterConfigSuccess = false

                        stateMachine.setAutoReconnectEnabled(true)

                        startBackgroundConnection()

                        view.showWaitingDialog(context.getString(StringResources.scanning_device)) {
                            onCancelClicked()
                        }

                        waitForConnectionAfterManualStart()
                    } else if (currentState is DeviceLifecycleState.BackgroundConnected) {
                        val deviceState = (currentState as DeviceLifecycleState.BackgroundConnected).device
                        if (deviceState.isConnected()) {
                            eLog("设备已连接，直接开始配置")
                            startConfiguration(deviceState)
                        } else {
                            eLog("设备显示已连接但实际未连接，等待重连")
                            startWaitingForConnection()
                        }
                    } else if (currentState is DeviceLifecycleState.BackgroundScanning ||
                        currentState is DeviceLifecycleState.BackgroundConnecting) {
                        eLog("设备未连接，开始等待连接")
                        startWaitingForConnection()
                    } else {
                        eLog("设备未就绪，当前状态=${currentState::class.simpleName}")
                        view.showErrorTip(context.getString(StringResources.set_error))
                    }
                }
            }
        } else {
            // A 4G config alone is not enough on this path, unlike the check in
            // onConfigButtonClicked.
            eLog("WiFi 配置为空，无法配置")
            view.showErrorTip(context.getString(StringResources.choose_wifi))
        }
    }

    /**
     * Cancel button clicked
     */
    fun onCancelClicked() {
        // Every waiting and configuring dialog routes its cancel button here. The handler acts
        // only in WaitingForConnection or Configuring and does nothing in any other state.
        eLog("DeviceConfigPresenter: 用户点击取消，当前状态=${currentState::class.simpleName}")

        when (currentState) {
            is DeviceLifecycleState.WaitingForConnection -> {
                // Cancel waiting
                cancelWaiting()
            }
            is DeviceLifecycleState.Configuring -> {
                // Cancel configuration
                val deviceState = currentState as DeviceLifecycleState.Configuring
                // The Device is taken from the Configuring state, so the one being configured is
                // the one that is cancelled and released.
                cancelConfiguration(deviceState.device)
            }
            else -> {}
        }
    }

    /**
     * Lifecycle: view destroyed
     */
    fun onViewDestroyed() {
        eLog("DeviceConfigPresenter: 视图销毁")

        // Clean up resources
        cleanup()
    }

    /**
     * Start background connection (scan and auto-connect)
     */
    private fun startBackgroundConnection() {
        // currentState is set before the event is sent, so a click arriving before the machine
        // reports anything already sees BackgroundScanning.
        eLog("开始后台扫描和连接")

        // Update state
        currentState = DeviceLifecycleState.BackgroundScanning

        // Start scanning
        stateMachine.handleEvent(DeviceConfigEvent.StartScan(scanParams))
    }

    /**
     * Observe state machine state changes
     */
    private fun observeStateMachine() {
        // The collection Job is not stored, so only cancellation of lifecycleScope stops this
        // observer.
        lifecycleScope.launch {
            stateMachine.state.collect(StateMachineCollector(this@DeviceConfigPresenter))
        }
    }

    /**
     * Start waiting for connection
     */
    private fun startWaitingForConnection() {
        // The start time is stored in the state. The 30-second limit itself comes from
        // withTimeoutOrNull below.
        currentState = DeviceLifecycleState.WaitingForConnection(System.currentTimeMillis())

        // Show waiting dialog
        val message = when (stateMachine.state.value) {
            is DeviceConfigState.Scanning -> context.getString(StringResources.scanning_device)
            is DeviceConfigState.Connecting -> context.getString(StringResources.connecting_device)
            else -> context.getString(StringResources.waiting_for_connection)
        }

        // The first message follows the machine state at this moment; for example, Connecting
        // shows connecting_device.
        view.showWaitingDialog(message) {
            // Called when cancel button is clicked
            onCancelClicked()
        }

        // Start waiting job, listen for state machine state changes
        waitingJob = lifecycleScope.launch {
            // Listen for state machine state changes, update waiting state
            val stateUpdateJob = launch {
                // This child coroutine keeps the dialog text in step while waiting. As a child of
                // waitingJob it stops when cancelWaiting cancels the parent.
                stateMachine.state.collect { state ->
                    when (state) {
                        is DeviceConfigState.Scanning -> {
                            // Scanning, update waiting state
                            val msg = context.getString(StringResources.scanning_device)
                            view.updateWaitingDialog(msg)
                        }

                        is DeviceConfigState.Connecting -> {
                            // Connecting, update waiting state
                            val msg = context.getString(StringResources.connecting_device)
                            view.updateWaitingDialog(msg)
                        }
                        else -> {}
                    }
                }
            }

            // Wait for connection success with 30-second timeout
            val state = withTimeoutOrNull(30000) {
                // first returns at once if the current value is already Connected. It gives null
                // when 30000 ms pass without Connected.
                stateMachine.state.first { it is DeviceConfigState.Connected }
            }
            // collect never finishes on its own, and a parent coroutine waits for its children.
            // Without this cancel, the dialog updates would continue after the wait ends and
            // waitingJob would not complete.
            stateUpdateJob.cancel()

            // A timeout gives null, so the is-check separates success from timeout. When
            // cancelWaiting cancels the job, the coroutine stops before reaching either branch.
            if (state is DeviceConfigState.Connected) {
                eLog("等待连接成功，开始配置")
                onConnectionEstablished(state.device)
            } else {
                eLog("等待连接超时")
                onConnectionTimeout()
            }
        }
    }

    /**
     * Connection established while waiting: close dialog and start configuration
     */
    private fun onConnectionEstablished(device: Device) {
        // The waiting dialog is dismissed before startConfiguration opens its own configuring
        // dialog.
        view.dismissWaitingDialog()
        startConfiguration(device)
    }

    /**
     * Waiting for connection timed out
     */
    private fun onConnectionTimeout() {
        // The tip names the stage that stalled. Still Scanning at timeout gives scan_timeout,
        // Connecting gives connection_timeout, and anything else gives connection_failed.
        view.dismissWaitingDialog()
        val message = when (stateMachine.state.value) {
            is DeviceConfigState.Scanning -> context.getString(StringResources.scan_timeout)
            is DeviceConfigState.Connecting -> context.getString(
                StringResources.connection_timeout
            )

            else -> context.getString(StringResources.connection_failed)
        }
        // The machine keeps running after the timeout, so currentState is mapped back to a
        // background state and a later click can wait again.
        view.showErrorTip(message)

        // Reset current state to background scanning
        currentState = when (val state = stateMachine.state.value) {
            is DeviceConfigState.Scanning -> DeviceLifecycleState.BackgroundScanning
            is DeviceConfigState.Connecting -> DeviceLifecycleState.BackgroundConnecting
            is DeviceConfigState.Connected -> DeviceLifecycleState.BackgroundConnected(
                state.device,
                state.firmwareVersion
            )

            else -> DeviceLifecycleState.BackgroundScanning
        }
    }

    /**
     * Cancel waiting
     */
    private fun cancelWaiting() {
        // Unlike onManualConnectionTimeout, this does not turn auto-reconnect off, so background
        // scanning continues.
        eLog("取消等待连接")

        // Cancel waiting job
        waitingJob?.cancel()

        // Close dialog
        view.dismissWaitingDialog()

        // Reset current state to background scanning
        // State machine continues running, just not triggering configuration
        currentState = when (val state = stateMachine.state.value) {
            is DeviceConfigState.Scanning -> DeviceLifecycleState.BackgroundScanning
            is DeviceConfigState.Connecting -> DeviceLifecycleState.BackgroundConnecting
            is DeviceConfigState.Connected -> DeviceLifecycleState.BackgroundConnected(
                state.device,
                state.firmwareVersion
            )

            else -> DeviceLifecycleState.BackgroundScanning
        }
    }

    // Set after a successful configuration; the next click starts scanning again
    internal var isAfterConfigSuccess = false

    /**
     * Start configuration
     */
    private fun startConfiguration(device: Device) {
        // The method moves to Configuring, shows a cancellable dialog and passes the current view
        // settings to executeConfiguration.
        eLog("开始配置设备")

        // This is set before the dialog appears, so a cancel tap goes to cancelConfiguration with
        // this device.
        currentState = DeviceLifecycleState.Configuring(device)

        // Show configuring dialog
        view.showWaitingDialog(context.getString(StringResources.configuring_device)) {
            onCancelClicked()
        }

        // Prepare configuration parameters
        val wifiConfig = view.getWifiConfig()
        // Both configs are read again here, because a wait may have ended many seconds after the
        // click.
        val fourGConfig = view.get4GConfig()

        // The SSID test matches the one in onConfigButtonClicked, where a null or empty SSID
        // counts as no Wi-Fi.
        val hasWifiConfig = wifiConfig.ssid?.isNotEmpty() == true
        val has4GConfig = fourGConfig != null

        executeConfiguration(device, wifiConfig, fourGConfig, hasWifiConfig, has4GConfig)
    }

    /**
     * Execute configuration
     */
    private fun executeConfiguration(
        device: Device,
        wifiConfig: WifiConfigBean,
        fourGConfig: FourGConfig?,
        hasWifiConfig: Boolean,
        has4GConfig: Boolean
    ) {
        // Both callbacks are attached before a strategy is picked, so every strategy reports
        // version, progress and outcome the same way.
        val builder = EslConfigHelper.Builder(context, device, mqttConfig)
            .setVersionCallback(createVersionCallback())
            .setConfigCallback(createConfigCallback(device))

        // Determine configuration strategy based on device type and available config
        if (deviceInfo.is31InchDevice() && hasWifiConfig && has4GConfig) {
            // Strategy: WiFi + 4G
            eLog("配置策略: WiFi + 4G")
            // fourGConfig!! cannot fail here, because has4GConfig was computed from this same
            // value being non-null.
            builder.setWifiConfig(wifiConfig)
                .set4GConfig(
                    fourGConfig!!.apnName,
                    fourGConfig.pdnType,
                    fourGConfig.username,
                    fourGConfig.password,
                    fourGConfig.authType
                )
        } else if (deviceInfo.is31InchDevice() && !hasWifiConfig && has4GConfig) {
            // Strategy: 4G only
            eLog("配置策略: 4G only")
            // This branch sends only the 4G settings, so the helper receives no Wi-Fi config.
            builder.set4GConfig(
                fourGConfig!!.apnName,
                fourGConfig.pdnType,
                fourGConfig.username,
                fourGConfig.password,
                fourGConfig.authType
            )
        } else {
            // Strategy: WiFi only
            eLog("配置策略: WiFi only")
            // Any device for which is31InchDevice is false always ends here, even with only a 4G
            // config present. Such a device receives only the Wi-Fi config.
            builder.setWifiConfig(wifiConfig)
        }

        // The helper is kept in configHelper so that cancelConfiguration and cleanup can cancel it
        // while it runs.
        configHelper = builder.build()
        configHelper?.execute()
    }

    /**
     * Create version query callback
     */
    private fun createVersionCallback(): EslConfigHelper.DataCallback {
        return object : EslConfigHelper.DataCallback {
            override fun onResult(isSuccess: Boolean, version: String?) {
                // Each result is moved onto Dispatchers.Main before touching presenter state,
                // whatever thread the helper calls back on.
                lifecycleScope.launch(Dispatchers.Main) {
                    // The task receives the presenter, so it can reach its internal members.
                    FirmwareVersionResultTask(isSuccess, version, this@DeviceConfigPresenter).execute()
                }
            }
        }
    }

    /**
     * Create configuration callback
     */
    private fun createConfigCallback(device: Device): EslConfigHelper.ConfigCallback {
        return object : EslConfigHelper.ConfigCallback {
            override fun onProgress(message: String) {
                lifecycleScope.launch(Dispatchers.Main) {
                    // Each progress message starts its own coroutine on Main.
                    ProgressMessageTask(message, this@DeviceConfigPresenter).execute()
                }
            }

            override fun onConfigSuccess() {
                lifecycleScope.launch(Dispatchers.Main) {
                    // The device is captured from createConfigCallback, so the task gets the same
                    // Device that was configured.
                    ConfigSuccessTask(this@DeviceConfigPresenter, device).execute()
                }
            }

            override fun onConfigFailed(failureReason: String) {
                lifecycleScope.launch(Dispatchers.Main) {
                    // failureReason is passed on unchanged. getErrorMessage later maps it to a
                    // localized text.
                    ConfigFailedTask(this@DeviceConfigPresenter, failureReason, device).execute()
                }
            }
        }
    }

    /**
     * Configuration succeeded
     */
    internal fun onConfigurationSuccess(device: Device) {
        // ConfigSuccess lasts only until the coroutine in handleConfigurationComplete sets
        // ReleasingResources.
        currentState = DeviceLifecycleState.ConfigSuccess(device)
        handleConfigurationComplete(device, true)
    }

    /**
     * Configuration failed
     */
    internal fun onConfigurationFailure(device: Device, reason: String) {
        // The failure reason is stored in the state and also passed on, so the error tip can be
        // chosen from it.
        currentState = DeviceLifecycleState.ConfigFailed(device, reason)
        handleConfigurationComplete(device, false, reason)
    }

    /**
     * Handle configuration completion
     */
    private fun handleConfigurationComplete(
        device: Device,
        success: Boolean,
        failureReason: String? = null
    ) {
        // The teardown takes about 3.1 s, 100 ms before disconnect and 3000 ms before release,
        // before the dialog closes. On failure a further 1000 ms pass before scanning restarts,
        // about 4.1 s in all.
        lifecycleScope.launch {
            eLog("处理配置完成，成功=$success")

            // Update state: start releasing resources
            currentState = DeviceLifecycleState.ReleasingResources

            // 1. Disable auto-reconnect
            eLog("禁用自动重连")
            // Auto-reconnect is turned off before device.disconnect, so the machine is not left
            // reconnecting to the device while it is torn down.
            stateMachine.setAutoReconnectEnabled(false)

            // 2. Wait 100ms
            kotlinx.coroutines.delay(100)

            // 3. Disconnect device
            eLog("断开设备连接")
            // disconnect and release are separate steps, with the 3-second wait between them.
            device.disconnect()

            // 4. Wait 3 seconds
            kotlinx.coroutines.delay(3000)

            // 5. Release resources
            eLog("释放设备资源")
            device.release()

            // 6. Close dialog
            view.dismissWaitingDialog()

            // 7. Show result
            if (success) {
                // Success updates the status line and also shows a success tip.
                view.updateStatus(context.getString(StringResources.success))
                view.showSuccessTip(context.getString(StringResources.set_success))
            } else {
                view.updateStatus(context.getString(StringResources.failed))
                // An unknown or null reason falls back to the generic set_error text.
                view.showErrorTip(getErrorMessage(failureReason))
            }

            // 8. Clear config helper
            configHelper = null

            // 9. 根据配置结果决定下一步行为
            if (success) {
                // After a success, nothing reconnects on its own. The flag makes the next click
                // enable auto-reconnect and scan again.
                eLog("配置成功，不自动重新扫描连接，等待用户操作")
                isAfterConfigSuccess = true
                currentState = DeviceLifecycleState.Idle
            } else {
                eLog("配置失败，重新启用自动重连并扫描连接")
                isAfterConfigSuccess = false

                // After a failure, reconnect is turned back on and scanning restarts after 1000 ms
                // without any click.
                stateMachine.setAutoReconnectEnabled(true)

                kotlinx.coroutines.delay(1000)

                restartBackgroundConnection()
            }
        }
    }

    /**
     * Cancel configuration
     */
    private fun cancelConfiguration(device: Device) {
        // The helper is cancelled first and then the device's running task, before the slow
        // release sequence starts.
        eLog("取消配置")

        // 1. Cancel configuration helper
        configHelper?.cancel()

        // 2. Cancel device current task
        device.cancelCurrentTask()

        // 3. Clear config helper
        configHelper = null

        // 4. Release device and resources
        releaseDeviceAndReconnect(device, showResult = false)
    }

    /**
     * Get error message
     */
    private fun getErrorMessage(reason: String?): String {
        // Only the three exact reason strings get their own text. Any other value, including null,
        // maps to set_error.
        return when (reason) {
            "failure_query_version" -> context.getString(StringResources.failure_query_version)
            "failure_config_wifi" -> context.getString(StringResources.failure_config_wifi)
            "failure_config_4g" -> context.getString(StringResources.failure_config_4g)
            else -> context.getString(StringResources.set_error)
        }
    }

    /**
     * Release the device after a cancelled configuration and return to Idle
     */
    private fun releaseDeviceAndReconnect(device: Device, showResult: Boolean) {
        // Called with showResult = false from cancel, so no tip is shown. This path ends in Idle
        // with auto-reconnect still off and isAfterConfigSuccess set, so the next click restarts
        // scanning.
        lifecycleScope.launch {
            eLog("释放设备（取消配置）")

            // Update state: start releasing resources
            currentState = DeviceLifecycleState.ReleasingResources

            // 1. Disable auto-reconnect
            eLog("禁用自动重连")
            stateMachine.setAutoReconnectEnabled(false)

            // 2. Wait 100ms
            kotlinx.coroutines.delay(100)

            // 3. Disconnect device
            eLog("断开设备连接")
            // This follows the same disconnect, 3-second wait and release sequence as
            // handleConfigurationComplete.
            device.disconnect()

            // 4. Wait 3 seconds
            kotlinx.coroutines.delay(3000)

            // 5. Release resources
            eLog("释放设备资源")
            device.release()

            // 6. Close dialog
            view.dismissWaitingDialog()

            // 7. Show result
            if (showResult) {
                // This tip uses the cancel text and never shows a failure reason.
                view.showErrorTip(context.getString(StringResources.cancel))
            }

            // 8. 取消配置后不自动重新扫描连接，返回 Idle 状态
            eLog("取消配置，不自动重新扫描连接，等待用户操作")
            isAfterConfigSuccess = true
            currentState = DeviceLifecycleState.Idle
        }
    }

    /**
     * Restart background connection
     */
    private fun restartBackgroundConnection() {
        // The steps are the same as in startBackgroundConnection. Callers must turn auto-reconnect
        // on first if they want it, as the failure path does.
        eLog("重新开始后台扫描和连接")
        currentState = DeviceLifecycleState.BackgroundScanning
        stateMachine.handleEvent(DeviceConfigEvent.StartScan(scanParams))
    }

    /**
     * Cleanup resources
     */
    private fun cleanup() {
        // The coroutines started on lifecycleScope, such as the observer and the release
        // sequences, are not cancelled here and end only with the scope.
        eLog("清理资源")

        // Cancel waiting job
        waitingJob?.cancel()

        // Cancel configuration
        configHelper?.cancel()

        // Release state machine
        stateMachine.release()
    }

    /**
     * Log output
     */
    internal fun eLog(message: String) {
        // Every message is written under TAG through the shared logging function.
        com.melrelix.common.util.eLog(TAG, message)
    }

    /**
     * 配置成功后再次点击配置按钮、主动启动扫描后，等待设备连接成功再开始配置
     */
    private fun waitForConnectionAfterManualStart() {
        // The wait is the same as in startWaitingForConnection, but it neither shows a dialog nor
        // maps the timeout back to a background state.
        currentState = DeviceLifecycleState.WaitingForConnection(System.currentTimeMillis())

        waitingJob = lifecycleScope.launch {
            // This is the same child collector as in startWaitingForConnection. It is cancelled
            // after the wait so the parent Job can complete.
            val stateUpdateJob = launch {
                stateMachine.state.collect { state ->
                    when (state) {
                        is DeviceConfigState.Scanning -> {
                            val msg = context.getString(StringResources.scanning_device)
                            view.updateWaitingDialog(msg)
                        }

                        is DeviceConfigState.Connecting -> {
                            val msg = context.getString(StringResources.connecting_device)
                            view.updateWaitingDialog(msg)
                        }
                        else -> {}
                    }
                }
            }

            // This uses the same 30000 ms limit. A Connected value already present satisfies first
            // at once.
            val state = withTimeoutOrNull(30000) {
                stateMachine.state.first { it is DeviceConfigState.Connected }
            }
            stateUpdateJob.cancel()

            if (state is DeviceConfigState.Connected) {
                eLog("主动连接成功，开始配置")
                onConnectionEstablished(state.device)
            } else {
                eLog("主动连接超时，返回 Idle 状态")
                // A manual timeout goes to Idle instead of a background state, so scanning is not
                // left running.
                onManualConnectionTimeout()
            }
        }
    }

    /**
     * Manually started connection timed out: stop auto-reconnect and return to Idle
     */
    private fun onManualConnectionTimeout() {
        // The tip follows the same mapping as onConnectionTimeout, for example scan_timeout if the
        // machine is still Scanning.
        view.dismissWaitingDialog()
        val message = when (stateMachine.state.value) {
            is DeviceConfigState.Scanning -> context.getString(StringResources.scan_timeout)
            is DeviceConfigState.Connecting -> context.getString(
                StringResources.connection_timeout
            )

            else -> context.getString(StringResources.connection_failed)
        }
        view.showErrorTip(message)
        eLog("停止状态机扫描连接，禁用自动重连")

        // Auto-reconnect is turned off and the flag is set, so the next click takes the restart
        // branch in onConfigButtonClicked again.
        stateMachine.setAutoReconnectEnabled(false)

        isAfterConfigSuccess = true

        currentState = DeviceLifecycleState.Idle
    }

    /**
     * 通过后端接口配置 13.3 寸设备的 WiFi
     */
    private fun configure13InchDeviceViaBackend(wifiConfig: WifiConfigBean) {
        // Only the backend request runs here, and no local connection is used. The outcome is
        // shown directly and the method always ends in Idle.
        lifecycleScope.launch {
            try {
                eLog("通过后端接口发送 WiFi 配置")

                // This method does not change currentState before the request, so a cancel tap
                // only does something if a wait or configuration is running at that moment.
                view.showWaitingDialog(context.getString(StringResources.configuring_wifi)) {
                    onCancelClicked()
                }

                // The value sent as secType depends only on whether a password is present. For
                // example, a password of "" or null gives 0.
                val security = if (wifiConfig.passwd?.isNotEmpty() == true) 2 else 0

                // A null SSID or password is sent as an empty string, though the caller already
                // checked that the SSID is not empty.
                val result = tagViewModel.sendWifi(
                    mac = deviceInfo.deviceMac,
                    ssid = wifiConfig.ssid ?: "",
                    password = wifiConfig.passwd ?: "",
                    secType = security
                )

                // The dialog is closed before either result branch runs.
                view.dismissWaitingDialog()

                // Only code 200 counts as success. Any other code shows the backend msg, or
                // set_error when msg is null.
                if (result.code == 200) {
                    eLog("后端接口配置成功")
                    view.updateStatus(context.getString(StringResources.success))
                    view.showSuccessTip(context.getString(StringResources.set_success))

                    // isAfterConfigSuccess is not changed on this path.
                    currentState = DeviceLifecycleState.Idle
                } else {
                    eLog("后端接口配置失败: ${result.msg}")
                    view.updateStatus(context.getString(StringResources.failed))
                    view.showErrorTip(result.msg ?: context.getString(StringResources.set_error))
                    currentState = DeviceLifecycleState.Idle
                }
            } catch (e: Exception) {
                // Any exception from the request ends in the failed status. It shows the exception
                // message, or set_error when the message is null.
                eLog("后端接口配置异常: ${e.message}")
                view.dismissWaitingDialog()
                view.updateStatus(context.getString(StringResources.failed))
                view.showErrorTip(e.message ?: context.getString(StringResources.set_error))
                currentState = DeviceLifecycleState.Idle
            }
        }
    }
}
