/*
 * Runs one device search through the shared SDK scanner and reports the outcome on events.
 * startScan stops any running scan, starts a timeout coroutine and begins scanning. Each result
 * batch is filtered by matchDevice. A match cancels the timeout, stops the scan and emits
 * ScanSuccess; if the timeout fires first, it emits ScanFailed. After release sets isReleased, the
 * callbacks and the timeout emit nothing.
 */
package com.melrelix.esl.component.lcd.cloudtag.statemachine

import android.content.Context
import android.text.TextUtils
import com.melrelix.common.util.MacFormatUtils
import com.melrelix.esl.component.lcd.cloudtag.lcdconfig.DeviceConfigEvent
import com.valnora.esl.base.Device
import com.valnora.esl.base.ProtocolType
import com.valnora.esl.base.interfaces.OnScanResultListener
import com.valnora.esl.sdk.MTNetConfigSDK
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
import app.esl.connection.ConnectOptions

/**
 * 设备扫描器
 */
class ScanController(
    private val context: Context
) {
    companion object {
        private const val TAG = "ScanController"

        internal fun log(msg: String) {
        }
    }

    private val sdk = MTNetConfigSDK.getInstance()
    /**
     * Holds the pending timeout coroutine so that a new scan or a found device can cancel it.
     */
    private var timeoutJob: Job? = null
    internal var isReleased = false

    // 统一事件流
    internal val _events = MutableSharedFlow<DeviceConfigEvent>()
    /**
     * The flow has no replay or buffer, so events emitted while nobody collects are lost;
     * subscribe before calling startScan.
     */
    val events: SharedFlow<DeviceConfigEvent> = _events.asSharedFlow()

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others in this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * 开始扫描设备
     */
    fun startScan(params: ScanParams) {
        if (isReleased) return
        log("开始扫描设备")

        // 停止之前的扫描
        if (sdk.isScanning) {
            sdk.stopScan()
        }

        // 设置扫描超时
        timeoutJob?.cancel()
        timeoutJob = scope.launch {
            // With the default 30000 ms, ScanFailed is emitted after 30 seconds unless a match
            // cancels this job first.
            delay(params.timeout)
            if (!isReleased) {
                log("扫描超时")
                _events.emit(DeviceConfigEvent.ScanFailed("扫描超时"))
            }
        }

        // 配置扫描参数
        val options = ConnectOptions.Builder()
            .setTimeoutMillis(params.timeout)
            .apply { params.protocols.forEach { addProtocolType(it) } }
            .build()

        // 开始扫描
        sdk.startScan(options, object : OnScanResultListener {
            override fun onScanResult(list: List<Device>) {
                if (isReleased) return
                list.forEach { device ->
                    if (matchDevice(device, params)) {
                        log("找到设备: ${device.deviceMac}")
                        timeoutJob?.cancel()
                        sdk.stopScan()
                        // emit suspends, so it is launched in the scope rather than called
                        // directly from the SDK callback.
                        scope.launch {
                            _events.emit(DeviceConfigEvent.ScanSuccess(device))
                        }
                    }
                }
            }

            override fun onStopScan(list: List<Device>) {
                if (isReleased) return
                log("扫描停止")
            }
        })

    }

    /**
     * 匹配设备
     */
    private fun matchDevice(device: Device, params: ScanParams): Boolean {
        // A PG_LCD device matches only if both names are non-empty and equal, ignoring case.
        return if (device.protocolType === ProtocolType.PG_LCD) {
            // PG_LCD 设备比较广播名是否一样
            params.deviceName.let { target ->
                !TextUtils.isEmpty(device.deviceName) &&
                        !TextUtils.isEmpty(target) &&
                        target.equals(device.deviceName, ignoreCase = true)
            }
        } else {
            // 其他协议比较设备 mac 地址是否一样
            try {
                // Only params.deviceMac is lowercased, not reformatted, so it must already be in
                // the form MacFormatUtils returns.
                !TextUtils.isEmpty(device.deviceMac) &&
                        !TextUtils.isEmpty(params.deviceMac) &&
                        MacFormatUtils.macAddressToMacForLowerCase(device.deviceMac).equals(params.deviceMac.lowercase(), ignoreCase = true)
            } catch (e: Exception) {
                // Any exception while formatting is treated as no match.
                e.printStackTrace()
                false
            }
        }
    }

    fun release() {
        // The flag is set first, so callbacks or a timeout that arrive during teardown emit
        // nothing.
        isReleased = true
        timeoutJob?.cancel()
        sdk.stopScan()
        scope.cancel()
    }

}
