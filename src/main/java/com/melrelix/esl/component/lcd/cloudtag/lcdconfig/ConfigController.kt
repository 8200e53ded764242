/*
 * Runs one device configuration at a time through an LcdConfigHelper and turns its callbacks into
 * DeviceConfigEvent values on a shared flow. configure cancels any earlier helper and timer,
 * starts a 60-second timeout, then asks the helper for the firmware version and the configuration
 * result. Every callback checks the released flag and that its helper is still the current one, so
 * results from a replaced run are dropped. After release, configure returns at once.
 */
package com.melrelix.esl.component.lcd.cloudtag.lcdconfig

import android.content.Context
import com.melrelix.esl.component.lcd.cloudtag.statemachine.ConfigData
import com.melrelix.esl.component.lcd.cloudtag.util.LcdConfigHelper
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
import app.res2.StringResources

/**
 * 配网控制器
 * 负责处理设备配网，通过SharedFlow发送配置结果
 */
class ConfigController(private val context: Context) {

    companion object {
        private const val TAG = "ConfigController"
        
        private fun log(msg: String) {
            
        }

        // 配置超时时间，单位ms
        private const val CONFIG_TIMEOUT = 60_000L
    }

    // 使用SharedFlow发送配置事件，replay=0表示不重播旧事件
    private val _events = MutableSharedFlow<DeviceConfigEvent>()
    /**
     * Subscribers get only events emitted after they start collecting, and with no extra buffer
     * each emit suspends until every current subscriber takes it.
     */
    val events: SharedFlow<DeviceConfigEvent> = _events.asSharedFlow()

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the timeout or other pending
     * emits.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var configHelper: LcdConfigHelper? = null
    private var timeoutJob: Job? = null
    private var isReleased = false

    /**
     * 执行设备配网
     * @param configData 配网相关数据
     */
    fun configure(configData: ConfigData) {
        if (isReleased) return
        
        log("开始配置设备")

        // 启动配置超时检查
        timeoutJob?.cancel()
        // If neither success nor failure cancels this job within 60000 ms, the current helper is
        // cancelled and a timeout failure is emitted.
        timeoutJob = scope.launch {
            delay(CONFIG_TIMEOUT)
            if (!isReleased) {
                log("配置超时")
                configHelper?.cancel()
                _events.emit(DeviceConfigEvent.ConfigFailed("配置超时"))
            }
        }

        // Cancelling the previous helper before replacing it, together with the identity checks
        // below, keeps an older run from reporting into this one.
        configHelper?.cancel()
        val helper = LcdConfigHelper()
        configHelper = helper
        helper.getVersionAndConfig(
            // 先获取版本信息
            object : LcdConfigHelper.DataCallback {
                override fun onResult(isSuccess: Boolean, version: String?) {
                    // A failed lookup or a null version emits nothing and does not stop the
                    // timeout.
                    if (!isReleased && configHelper === helper && isSuccess && version != null) {
                        log("固件版本: $version")
                        scope.launch {
                            _events.emit(DeviceConfigEvent.FirmwareVersionReceived(version))
                        }
                    }
                }
            },
            context,
            configData.device,
            configData.wifiConfig,
            configData.url,
            configData.merchantCode,
            configData.userId,
            object : LcdConfigHelper.ConfigCallback {
                override fun onConfigSuccess() {
                    // A helper that has been replaced by a later configure call is ignored here,
                    // so it cannot cancel the newer run's timeout.
                    if (isReleased || configHelper !== helper) return
                    timeoutJob?.cancel()
                    log("配置成功")
                    scope.launch {
                        _events.emit(DeviceConfigEvent.ConfigSuccess)
                    }
                }

                override fun onConfigFailed() {
                    if (isReleased || configHelper !== helper) return
                    timeoutJob?.cancel()
                    log("配置失败")
                    scope.launch {
                        _events.emit(DeviceConfigEvent.ConfigFailed(context.getString(StringResources.set_error)))
                    }
                }

                override fun onProgress(message: String) {
                    // Progress messages are only logged and never become events.
                    if (isReleased || configHelper !== helper) return
                    log("配置进度: $message")
                }
            }
        )
    }

    /**
     * 释放资源
     */
    fun release() {
        // Setting the flag first makes any late helper callback or a waking timeout return without
        // emitting.
        isReleased = true
        timeoutJob?.cancel()
        configHelper?.cancel()
        // Cancelling the scope stops pending emits, so this controller cannot be used again.
        scope.cancel()
    }
}
