/*
 * Drives the LCD tag configuration screen by starting a background scan through
 * DeviceConfigStateMachine and copying its Scanning, Connecting and Connected states into the
 * presenter's own LcdLifecycleState. When the user presses the config button, the presenter
 * configures at once if the device is live; otherwise it waits up to 30 seconds for a live
 * connection. Configuration runs through LcdConfigHelper with Wi-Fi data from the view and server
 * settings, and its progress is shown in a waiting dialog. After success, failure or cancel, the
 * device is disconnected and released while auto-reconnect is off, and then a fresh scan starts.
 * The host calls onViewCreated first and onViewDestroyed last; currentState and configHelper are
 * shared between UI calls and launched coroutines.
 */
package com.melrelix.esl.component.lcd.cloudtag.lcdconfig

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import app.res2.StringResources
import com.melrelix.common.util.eLog
import com.melrelix.esl.common.vm.TagViewModel
import com.melrelix.esl.component.lcd.cloudtag.statemachine.ScanParams
import com.melrelix.esl.component.lcd.cloudtag.util.LcdConfigHelper
import com.valnora.esl.base.Device
import com.valnora.esl.base.ProtocolType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Every coroutine here is launched in lifecycleScope, so cancelling that scope stops the state
 * observer, any pending wait and any running release sequence.
 */
class LcdConfigPresenter (
    private val view: LcdConfigView,
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private val tagViewModel: TagViewModel, // 注入TagViewModel实例
    private val deviceInfo: LcdDeviceInfo,
    private val serverConfig: ServerConfig,
    private val lifecycleScope: CoroutineScope,
) {
    
    companion object {
        /**
         * Passed by the private one-argument eLog at the end of the class to prefix every log
         * line.
         */
        private const val TAG = "LcdConfigPresenter"
    }
    
    // 状态机和配置助手
    private val stateMachine = DeviceConfigStateMachine(context, lifecycleOwner, tagViewModel)
    /**
     * Non-null only while a configuration run is active; the config callbacks treat null as
     * "cancelled or already finished" and drop their result.
     */
    private var configHelper: LcdConfigHelper? = null
    
    // 状态管理
    private var currentState: LcdLifecycleState = LcdLifecycleState.Idle
    /**
     * The 30-second wait started by startWaitingForConnection; cancelled by cancelWaiting and
     * cleanup.
     */
    private var waitingJob: Job? = null
    
    // 扫描参数
    private val scanParams: ScanParams = ScanParams(
        deviceInfo.deviceName,
        deviceInfo.deviceMac,
        listOf(
            ProtocolType.PG_LCD,
            ProtocolType.RD_LCD,
            ProtocolType.TXP_GGP,
        )
    )
    
    /**
     * 开始后台扫描和连接
     */
    private fun startBackgroundConnection() {
        eLog("开始后台扫描和连接")
        // Set before the scan event so that observeStateMachine, started right after this call,
        // accepts the machine's first emissions.
        currentState = LcdLifecycleState.BackgroundScanning
        
        // 使用 StartScan 事件，状态机会自动处理扫描和连接
        stateMachine.handleEvent(DeviceConfigEvent.StartScan(scanParams))
    }
    
    /**
     * 监听状态机并更新 UI
     */
    private fun observeStateMachine() {
        // This collector lives as long as lifecycleScope. It mirrors emissions only while
        // currentState is Idle or a background state, so during waiting, configuring, releasing or
        // a result state the machine cannot overwrite the presenter's state.
        lifecycleScope.launch {
            stateMachine.state.collect { state ->
                if (currentState is LcdLifecycleState.BackgroundScanning ||
                    currentState is LcdLifecycleState.BackgroundConnecting ||
                    currentState is LcdLifecycleState.BackgroundConnected ||
                    currentState is LcdLifecycleState.Idle) {
                    // Any other machine state leaves currentState unchanged; the button is enabled
                    // even before connection because a click then takes the waiting path.
                    when (state) {
                        is DeviceConfigState.Scanning -> {
                            eLog("状态机: 扫描中")
                            currentState = LcdLifecycleState.BackgroundScanning
                            view.enableConfigButton(true)
                        }
                        is DeviceConfigState.Connecting -> {
                            eLog("状态机: 连接中")
                            currentState = LcdLifecycleState.BackgroundConnecting
                            view.enableConfigButton(true)
                        }
                        is DeviceConfigState.Connected -> {
                            eLog("状态机: 已连接")
                            // Keeping the device here lets a later click check
                            // device.isConnected() directly instead of asking the machine.
                            currentState = LcdLifecycleState.BackgroundConnected(state.device, state.firmwareVersion)
                            // 更新固件版本（如果有）
                            state.firmwareVersion?.let { version ->
                                view.updateFirmwareVersion(version)
                            }
                            // 更新按钮状态
                            view.enableConfigButton(true)
                        }
                        else -> {}
                    }
                }
            }
        }
    }
    
    /**
     * 配置按钮点击
     */
    fun onConfigButtonClicked() {
        eLog("用户点击配置按钮，当前状态=${currentState::class.simpleName}")
        
        // Connected with a live device configures now; scanning or connecting waits; every other
        // state, such as a second click while already waiting or configuring, only shows an error
        // tip.
        when (currentState) {
            is LcdLifecycleState.BackgroundConnected -> {
                // An explicit cast is needed because currentState is a mutable property, so Kotlin
                // cannot smart-cast it after the is-check.
                val connectedState = currentState as LcdLifecycleState.BackgroundConnected
                // 检查设备的实际连接状态
                if (connectedState.device.isConnected()) {
                    // 设备已连接，直接开始配置
                    eLog("设备已连接，直接开始配置")
                    startConfiguration(connectedState.device)
                } else {
                    // 设备仍然报告已连接但实际未连接，等待重连
                    eLog("设备显示已连接但实际未连接，等待重连")
                    // The stored Connected state can be stale, so this waits for a fresh Connected
                    // emission whose device reports isConnected().
                    startWaitingForConnection()
                }
            }
            is LcdLifecycleState.BackgroundScanning,
            is LcdLifecycleState.BackgroundConnecting -> {
                // 设备未连接，开始等待连接
                eLog("设备未连接，开始等待连接")
                startWaitingForConnection()
            }
            else -> {
                // 其他状态，显示错误提示
                eLog("设备未就绪，当前状态=${currentState::class.simpleName}")
                view.showErrorTip(context.getString(StringResources.set_error))
            }
        }
    }
    
    /**
     * 启动等待连接
     */
    private fun startWaitingForConnection() {
        // Leaving the background states pauses mirroring in observeStateMachine, so only this wait
        // reacts to the machine until it ends or is cancelled.
        currentState = LcdLifecycleState.WaitingForConnection(System.currentTimeMillis())
        
        // 显示等待对话框，根据状态机状态显示不同消息
        val waitingMessage = when (stateMachine.state.value) {
            is DeviceConfigState.Scanning -> {
                context.getString(StringResources.scanning_device)
            }
            is DeviceConfigState.Connecting -> {
                context.getString(StringResources.connecting_device)
            }
            else -> {
                context.getString(StringResources.waiting_for_connection)
            }
        }
        // The dialog's cancel goes through onCancelClicked, which cancels the wait only while
        // currentState is still WaitingForConnection.
        view.showWaitingDialog(
            message = waitingMessage,
            onCancel = { onCancelClicked() }
        )
        
        // 监听状态机的连接状态
        waitingJob = lifecycleScope.launch {
            // 监听状态变化并更新等待对话框消息
            val stateUpdateJob = launch {
                // A child of waitingJob, so cancelling waitingJob also stops these dialog updates.
                stateMachine.state.collect { s ->
                    when (s) {
                        is DeviceConfigState.Scanning -> {
                            val message = context.getString(StringResources.scanning_device)
                            view.updateWaitingDialog(message)
                        }
                        is DeviceConfigState.Connecting -> {
                            val message = context.getString(StringResources.connecting_device)
                            view.updateWaitingDialog(message)
                        }
                        else -> {}
                    }
                }
            }
            // withTimeoutOrNull yields null if 30000 ms pass without a Connected state whose
            // device reports isConnected().
            val result = withTimeoutOrNull(30000) { // 30秒超时
                stateMachine.state
                    .filter { it is DeviceConfigState.Connected && it.device.isConnected() }
                    .first()
            }
            
            // This collect never ends on its own, so without this call the dialog would keep being
            // updated and waitingJob would never complete.
            stateUpdateJob.cancel() // 清理状态更新Job
            
            // A null timeout result fails the is-check and takes the timeout branch.
            if (result is DeviceConfigState.Connected) {
                eLog("等待连接成功，开始配置")
                onConnectionEstablished(result.device)
            } else {
                eLog("等待连接超时")
                onConnectionTimeout()
            }
        }
    }
    
    /**
     * 取消按钮点击
     */
    fun onCancelClicked() {
        eLog("用户点击取消，当前状态=${currentState::class.simpleName}")
        
        // Capturing the state into a local val allows the smart cast needed to read state.device.
        when (val state = currentState) {
            is LcdLifecycleState.WaitingForConnection -> {
                cancelWaiting()
            }
            is LcdLifecycleState.Configuring -> {
                cancelConfiguration(state.device)
            }
            else -> {
                // 其他状态，不需要处理
            }
        }
    }
    
    /**
     * 取消等待连接
     */
    private fun cancelWaiting() {
        eLog("取消等待连接")
        // Cancelling the job also stops the inner collector and the timed wait, so neither
        // onConnectionEstablished nor onConnectionTimeout runs afterwards.
        waitingJob?.cancel()
        view.dismissWaitingDialog()
        
        // 恢复后台扫描状态，按实际状态恢复
        currentState = when (val s = stateMachine.state.value) {
            is DeviceConfigState.Scanning -> LcdLifecycleState.BackgroundScanning
            is DeviceConfigState.Connecting -> LcdLifecycleState.BackgroundConnecting
            is DeviceConfigState.Connected -> LcdLifecycleState.BackgroundConnected(s.device, s.firmwareVersion)
            else -> LcdLifecycleState.BackgroundScanning
        }
    }
    
    /**
     * 连接建立后，开始配置
     */
    private fun onConnectionEstablished(device: Device) {
        view.dismissWaitingDialog()
        startConfiguration(device)
    }
    
    /**
     * 连接超时
     */
    private fun onConnectionTimeout() {
        // The timeout text reflects where the machine stopped; for example, still Scanning after
        // 30 s shows scan_timeout.
        view.dismissWaitingDialog()
        // 根据状态机状态显示不同的超时消息
        val timeoutMessage = when (stateMachine.state.value) {
            is DeviceConfigState.Scanning -> context.getString(StringResources.scan_timeout)
            is DeviceConfigState.Connecting -> context.getString(StringResources.connection_timeout)
            else -> context.getString(StringResources.connection_failed)
        }
        view.showErrorTip(timeoutMessage)
        
        // 恢复后台扫描状态，按实际状态恢复
        currentState = when (val s = stateMachine.state.value) {
            is DeviceConfigState.Scanning -> LcdLifecycleState.BackgroundScanning
            is DeviceConfigState.Connecting -> LcdLifecycleState.BackgroundConnecting
            is DeviceConfigState.Connected -> LcdLifecycleState.BackgroundConnected(s.device, s.firmwareVersion)
            else -> LcdLifecycleState.BackgroundScanning
        }
    }
    
    /**
     * 开始配置
     */
    private fun startConfiguration(device: Device) {
        eLog("开始配置设备")
        // Configuring routes the dialog's cancel to cancelConfiguration and keeps
        // observeStateMachine from changing currentState mid-run.
        currentState = LcdLifecycleState.Configuring(device)
        
        // 显示配置中的等待对话框
        val configuringMessage = context.getString(StringResources.configuring_device)
        view.showWaitingDialog(
            message = configuringMessage,
            onCancel = { onCancelClicked() }
        )
        
        // The Wi-Fi settings are read from the view once, when the run starts.
        val wifiConfig = view.getWifiConfig()
        configHelper = LcdConfigHelper()
        
        configHelper?.getVersionAndConfig(
            object : LcdConfigHelper.DataCallback {
                // The version result only updates the label and never changes currentState; each
                // callback switches to Dispatchers.Main before touching the view.
                override fun onResult(isSuccess: Boolean, softwareVersion: String?) {
                    lifecycleScope.launch(Dispatchers.Main) {
                        if (isSuccess && softwareVersion != null) {
                            eLog("获取固件版本成功: $softwareVersion")
                            view.updateFirmwareVersion(softwareVersion)
                        }
                    }
                }
            },
            context,
            device,
            wifiConfig,
            serverConfig.url,
            serverConfig.merchantCode,
            serverConfig.userId,
            object : LcdConfigHelper.ConfigCallback {
                override fun onConfigSuccess() {
                    lifecycleScope.launch(Dispatchers.Main) {
                        // 检查是否已取消
                        if (configHelper == null) {
                            eLog("配置已取消，忽略成功回调")
                            return@launch
                        }
                        eLog("配置成功")
                        onConfigurationSuccess(device)
                    }
                }
                
                override fun onConfigFailed() {
                    lifecycleScope.launch(Dispatchers.Main) {
                        // 检查是否已取消
                        if (configHelper == null) {
                            eLog("配置已取消，忽略失败回调")
                            return@launch
                        }
                        eLog("配置失败")
                        onConfigurationFailure(device, context.getString(StringResources.set_error))
                    }
                }
                
                override fun onProgress(message: String) {
                    lifecycleScope.launch(Dispatchers.Main) {
                        // For example, "config_progress:45" takes the text after the first colon
                        // ("45") and formats progress 45; non-numeric text after the colon shows
                        // 0.
                        val progressMessage = when {
                            message.contains("config_progress:") -> {
                                val progress = message.substringAfter(":").toIntOrNull() ?: 0
                                context.getString(StringResources.config_progress, progress)
                            }
                            message == "querying_firmware_version" -> {
                                context.getString(StringResources.querying_firmware_version)
                            }
                            message == "configuring_wifi" -> {
                                context.getString(StringResources.configuring_wifi)
                            }
                            else -> {
                                // Unknown progress keys fall back to the generic configuring text
                                // rather than showing the raw message.
                                context.getString(StringResources.configuring_device)
                            }
                        }
                        view.updateWaitingDialog(progressMessage)
                    }
                }
            }
        )
    }
    
    /**
     * 配置成功
     */
    private fun onConfigurationSuccess(device: Device) {
        // The outcome is recorded first, but handleConfigurationComplete replaces it with
        // ReleasingResources almost at once.
        currentState = LcdLifecycleState.ConfigSuccess(device)
        handleConfigurationComplete(device, true)
    }
    
    /**
     * 配置失败
     */
    private fun onConfigurationFailure(device: Device, errorMessage: String) {
        currentState = LcdLifecycleState.ConfigFailed(device, errorMessage)
        handleConfigurationComplete(device, false, errorMessage)
    }
    
    /**
     * 处理配置完成
     */
    private fun handleConfigurationComplete(device: Device, isSuccess: Boolean, errorMessage: String? = null) {
        // The release sequence takes at least 4.1 s of delays (100 + 3000 + 1000 ms), and the
        // result tip appears only after the device has been released.
        lifecycleScope.launch {
            eLog("处理配置完成，成功=$isSuccess")
            
            // 设置为释放资源状态
            currentState = LcdLifecycleState.ReleasingResources
            
            // 1. 先禁用自动重连，避免在释放过程中触发重连
            eLog("禁用自动重连")
            // Turning auto-reconnect off first keeps the machine from reconnecting to the device
            // this sequence is about to disconnect.
            stateMachine.setAutoReconnectEnabled(false)
            
            // 2. 等待所有异步回调完成
            delay(100)
            
            // 3. 断开设备连接
            eLog("断开设备连接")
            // Disconnect must come before release; the 3000 ms pause gives the link time to drop
            // before the device is released.
            device.disconnect()
            
            // 4. 等待连接完全断开（给更长的延迟）
            delay(3000)
            
            // 5. 释放设备资源
            eLog("释放设备资源")
            device.release()
            
            // 6. 确保关闭等待对话框
            view.dismissWaitingDialog()
            
            // 7. 显示结果（在资源释放后）
            if (isSuccess) {
                view.updateStatus(context.getString(StringResources.success))
                view.showSuccessTip(context.getString(StringResources.set_success))
            } else {
                view.updateStatus(context.getString(StringResources.failed))
                view.showErrorTip(errorMessage ?: context.getString(StringResources.set_error))
            }
            
            // 8. 清理状态
            configHelper = null
            
            // 9. 重新启用自动重连
            eLog("重新启用自动重连")
            stateMachine.setAutoReconnectEnabled(true)
            
            // 10. 等待一段时间后，手动重新扫描连接
            delay(1000) // 给足够的时间让状态稳定
            eLog("手动触发重新扫描连接")
            // Auto-reconnect is back on and the state is BackgroundScanning again, so
            // observeStateMachine resumes mirroring the new scan.
            restartBackgroundConnection()
        }
    }
    
    /**
     * 取消配置
     */
    private fun cancelConfiguration(device: Device) {
        eLog("取消配置")
        
        // 1. 取消 LcdConfigHelper 的任务
        configHelper?.cancel()
        
        // 2. 取消 Device 的当前任务
        device.cancelCurrentTask()
        
        // 3. 清理资源
        configHelper = null
        
        // 4. 释放并重置设备状态，重新开始扫描连接
        releaseDeviceAndReconnect(device, showErrorMessage = false)
    }
    
    /**
     * 释放设备并重新扫描连接
     */
    private fun releaseDeviceAndReconnect(device: Device, showErrorMessage: Boolean) {
        // Runs the same disconnect, delay and release order as handleConfigurationComplete, but
        // shows no result status; the only caller here passes showErrorMessage = false.
        lifecycleScope.launch {
            eLog("释放设备并重新连接")
            
            // 设置为释放资源状态
            currentState = LcdLifecycleState.ReleasingResources
            
            // 1. 先禁用自动重连
            eLog("禁用自动重连")
            stateMachine.setAutoReconnectEnabled(false)
            
            // 2. 等待回调完成
            delay(100)
            
            // 3. 断开连接
            eLog("断开设备连接")
            device.disconnect()
            
            // 4. 等待更长时间
            delay(3000)
            
            // 5. 释放设备资源
            eLog("释放设备资源")
            device.release()
            
            // 6. 确保对话框已关闭
            view.dismissWaitingDialog()
            
            // 7. 显示错误消息（如果需要）
            if (showErrorMessage) {
                // Shown only when the caller asks for it; this message is a literal string rather
                // than a string resource.
                view.showErrorTip("已取消配置")
            }
            
            // 8. 重新启用自动重连
            eLog("重新启用自动重连")
            stateMachine.setAutoReconnectEnabled(true)
            
            // 9. 手动重新扫描连接
            delay(1000)
            eLog("手动触发重新扫描连接")
            restartBackgroundConnection()
        }
    }
    
    /**
     * 重新开始后台连接
     */
    private fun restartBackgroundConnection() {
        eLog("重新开始后台扫描和连接")
        // Going back to BackgroundScanning re-enables mirroring in observeStateMachine before the
        // new scan event is sent.
        currentState = LcdLifecycleState.BackgroundScanning
        
        // 使用 StartScan 事件，让状态机处理扫描和连接逻辑
        stateMachine.handleEvent(DeviceConfigEvent.StartScan(scanParams))
    }
    
    /**
     * Fragment View已创建
     */
    fun onViewCreated() {
        eLog("视图创建完成")
        // The scan starts before the observer, and currentState is already BackgroundScanning, so
        // the observer mirrors the first state it collects.
        startBackgroundConnection()
        
        // 开始监听状态机
        observeStateMachine()
    }
    
    /**
     * Fragment View已销毁
     */
    fun onViewDestroyed() {
        eLog("视图销毁")
        cleanup()
    }
    
    /**
     * 清理资源
     */
    private fun cleanup() {
        eLog("清理资源")
        // Stops a pending wait and an active helper before releasing the machine; the observer
        // launched in observeStateMachine is not cancelled here and ends with lifecycleScope.
        waitingJob?.cancel()
        configHelper?.cancel()
        stateMachine.release()
    }
    
    /**
     * 日志输出
     */
    private fun eLog(message: String) {
        // Calls the imported two-argument eLog with TAG; this overload takes a single String, so
        // the call does not resolve back to itself.
        eLog(TAG, message)
    }

}
