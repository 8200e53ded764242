/*
 * Runs one ESL device configuration at a time and reports its outcome as events on a shared flow.
 * configure builds an EslConfigHelper from the config data, attaches version and config callbacks,
 * replaces any earlier helper and executes it, while a parallel 60-second timer emits a failure if
 * no result arrives. Each run is tagged with a generation number so callbacks from a superseded
 * run are ignored. After release, configure does nothing and no further events are sent.
 */
package com.melrelix.esl.component.lcd.cloudtag.eslconfig

import android.content.Context
import com.melrelix.esl.component.lcd.cloudtag.lcdconfig.DeviceConfigEvent
import com.melrelix.esl.component.lcd.cloudtag.lcdconfig.EslConfigData
import com.melrelix.esl.component.lcd.cloudtag.util.EslConfigHelper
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
 * ESL 设备配置控制器
 */
class EslConfigController(
    private val context: Context
) {
    /**
     * With no replay or buffer, events emitted while nobody collects are dropped, so a collector
     * must subscribe before configure is called.
     */
    private val _events = MutableSharedFlow<DeviceConfigEvent>()
    val events: SharedFlow<DeviceConfigEvent> = _events.asSharedFlow()

    /**
     * SupervisorJob keeps one failed child, such as an emit, from cancelling the timer or other
     * emits; release cancels the whole scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private var configHelper: EslConfigHelper? = null
    private var isReleased = false
    private var timeoutJob: Job? = null
    /**
     * Each configure increments this, and the callbacks compare it with their captured value: once
     * run 2 sets it to 2, a late success from run 1 returns early.
     */
    private var configGeneration = 0

    companion object {
        private const val TAG = "EslConfigController"
        private const val CONFIG_TIMEOUT = 60000L  // 配置超时时间：60秒

        private fun log(msg: String) {
        }
    }

    /**
     * 执行设备配置
     * @param configData 配置数据
     */
    fun configure(configData: EslConfigData) {
        if (isReleased) return
        val generation = ++configGeneration
        
        log("开始配置 ESL 设备")
        
        // 启动超时任务
        timeoutJob?.cancel()
        // The timer does not check the generation; instead each new configure, success or failure
        // cancels it, so only the newest run can time out.
        timeoutJob = scope.launch {
            delay(CONFIG_TIMEOUT)
            if (!isReleased) {
                log("配置超时")
                _events.emit(DeviceConfigEvent.ConfigFailed("配置超时"))
            }
        }
        
        val builder = EslConfigHelper.Builder(context, configData.device, configData.mqttConfig)
            .setWifiConfig(configData.wifiConfig)

        // 设置版本回调
        builder.setVersionCallback(object : EslConfigHelper.DataCallback {
            override fun onResult(isSuccess: Boolean, version: String?) {
                if (isReleased || generation != configGeneration) return
                if (isSuccess && version != null) {
                    log("固件版本: $version")
                    // The callbacks are not suspending, so each emit runs in its own coroutine in
                    // scope.
                    scope.launch {
                        _events.emit(DeviceConfigEvent.FirmwareVersionReceived(version))
                    }
                }
            }
        })

        // 设置配置回调
        builder.setConfigCallback(object : EslConfigHelper.ConfigCallback {
            override fun onProgress(message: String) {
                if (isReleased || generation != configGeneration) return
                log("配置进度: $message")
            }

            override fun onConfigSuccess() {
                if (isReleased || generation != configGeneration) return
                timeoutJob?.cancel()
                log("配置成功")
                scope.launch {
                    _events.emit(DeviceConfigEvent.ConfigSuccess)
                }
            }

            override fun onConfigFailed(failureReason: String) {
                if (isReleased || generation != configGeneration) return
                timeoutJob?.cancel()
                log("配置失败: $failureReason")
                scope.launch {
                    _events.emit(DeviceConfigEvent.ConfigFailed(failureReason))
                }
            }
        })

        // The previous helper is cancelled before it is replaced, so only one run executes at a
        // time.
        configHelper?.cancel()
        configHelper = builder.build()
        configHelper?.execute()
    }

    fun release() {
        // The flag is set before anything is cancelled, so callbacks that arrive during teardown
        // already return early.
        isReleased = true
        timeoutJob?.cancel()
        configHelper?.cancel()
        scope.cancel()
    }
}
