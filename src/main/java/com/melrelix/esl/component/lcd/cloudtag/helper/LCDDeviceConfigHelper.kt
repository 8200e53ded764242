/*
 * Finds one LCD tag over the SDK scan, connects to it, and later pushes Wi‑Fi, URL, merchant and
 * user settings to it, reporting each stage through ConfigCallback. Scanning repeats every ten
 * seconds plus a two-second pause until a device matches; connecting retries five seconds after
 * each failure, timeout or disconnect. All timers and retries run on one main-thread Handler, and
 * every async entry checks isReleased so nothing fires after cancel or release. Configuration is a
 * separate call, performConfig, which needs the device stored by a successful scan.
 */
package com.melrelix.esl.component.lcd.cloudtag.helper

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import androidx.lifecycle.LifecycleOwner

import app.esl.connection.ConnectOptions

import com.melrelix.common.util.MacFormatUtils
import com.melrelix.esl.common.vm.TagViewModel
import com.melrelix.esl.component.lcd.cloudtag.util.LcdConfigHelper
import com.melrelix.esl.component.lcd.cloudtag.util.LcdDeviceConnectHelper
import com.valnora.esl.base.Device
import com.valnora.esl.base.ProtocolType
import com.valnora.esl.base.bean.WifiConfigBean
import com.valnora.esl.base.interfaces.OnScanResultListener
import com.valnora.esl.sdk.MTNetConfigSDK

/**
 * LCD设备配置统一管理类
 * 统一进行扫描、连接、配置操作
 * 连接失败时每5秒重新连接
 */
class LCDDeviceConfigHelper(
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private val tagViewModel: TagViewModel
) {
    companion object {
        private const val TAG = "LCDDeviceConfigHelper"
        
        private fun log(msg: String) {
        }
    }

    // 配置参数
    data class ConfigParams(
        val deviceName: String,
        val deviceMac: String,
        val wifiConfig: WifiConfigBean,
        val url: String,
        val merchantCode: String,
        val userId: String
    )

    // 回调接口
    interface ConfigCallback {
        fun onScanSuccess()              // 扫描成功
        fun onScanFailed()               // 扫描失败
        fun onConnectSuccess()           // 连接成功
        fun onConnectFailed()            // 连接失败
        fun onConfigSuccess()            // 配置成功
        fun onConfigFailed()             // 配置失败
        fun onVersionReceived(version: String)  // 版本号回调
    }

    // SDK实例
    private val sdk: MTNetConfigSDK = MTNetConfigSDK.getInstance()
    
    // 连接帮助类
    private var deviceConnectHelper: LcdDeviceConnectHelper? = null
    
    // 配置帮助类
    private var configHelper: LcdConfigHelper? = null
    
    // 目标设备
    private var device: Device? = null
    
    // Handler用于超时和延迟任务
    private val mainHandler = Handler(Looper.getMainLooper())
    
    // Runnable引用，用于取消回调
    private var scanTimeoutRunnable: Runnable? = null
    /**
     * A non-null configTimeoutRunnable also means no config outcome has been reported yet; the
     * config callbacks test it to report only once.
     */
    private var connectTimeoutRunnable: Runnable? = null
    private var configTimeoutRunnable: Runnable? = null
    
    // 标记是否已释放
    private var isReleased = false
    
    // 状态标记
    var isScanSuccess = false
        /**
         * Set when a scanned device matches; nothing in this class clears it again.
         */
        private set
    /**
     * True after onConnected, false again after onDisconnected.
     */
    var isConnectSuccess = false
        private set
    /**
     * Guards startConnect so only one connect attempt runs at a time.
     */
    private var isConnecting = false

    /**
     * 开始配置（扫描并连接）
     */
    fun startConfig(params: ConfigParams, callback: ConfigCallback) {
        // Runs only scan and connect, the same as startScanAndConnect; the caller must call
        // performConfig after onConnectSuccess to configure.
        startScan(params, callback)
    }

    /**
     * 只执行扫描和连接（不配置）
     */
    fun startScanAndConnect(params: ConfigParams, callback: ConfigCallback) {
        startScan(params, callback)
    }

    /**
     * 执行配置（设备已连接后调用）
     */
    fun performConfig(params: ConfigParams, callback: ConfigCallback) {
        if (isReleased) return
        
        // device is set only by a scan match, so calling this before any match reports
        // onConfigFailed at once.
        val targetDevice = device
        if (targetDevice == null) {
            callback.onConfigFailed()
            return
        }
        
        log("开始配置设备")
        
        // 60秒配置超时
        startConfigTimeout {
            // Nulling the runnable here makes any later onConfigSuccess or onConfigFailed from
            // LcdConfigHelper be ignored, so the caller sees one outcome.
            if (!isReleased) {
                configHelper?.cancel()
                configTimeoutRunnable = null
                callback.onConfigFailed()
            }
        }
        
        // 创建配置帮助类
        configHelper = LcdConfigHelper()
        configHelper?.getVersionAndConfig(
            object : LcdConfigHelper.DataCallback {
                override fun onResult(isSuccess: Boolean, version: String?) {
                    if (!isReleased) {
                        // Version is forwarded only on success with a non-null value; this path is
                        // not tied to the config timeout.
                        if (isSuccess && version != null) {
                            callback.onVersionReceived(version)
                        }
                    }
                }
            },
            context,
            targetDevice,
            params.wifiConfig,
            params.url,
            params.merchantCode,
            params.userId,
            object : LcdConfigHelper.ConfigCallback {
                override fun onProgress(message: String) {
                    if (!isReleased) {
                        log("配置进度: $message")
                    }
                }
                
                override fun onConfigSuccess() {
                    // Whichever of success, failure or the 60-second timeout comes first clears
                    // configTimeoutRunnable, and the other two are then dropped.
                    if (!isReleased && configTimeoutRunnable != null) {
                        stopConfigTimeout()
                        log("配置成功")
                        callback.onConfigSuccess()
                    }
                }
                
                override fun onConfigFailed() {
                    if (!isReleased && configTimeoutRunnable != null) {
                        stopConfigTimeout()
                        log("配置失败")
                        callback.onConfigFailed()
                    }
                }
            }
        )
    }

    /**
     * 开始扫描
     */
    private fun startScan(params: ConfigParams, callback: ConfigCallback) {
        if (isReleased) return
        
        log("开始扫描设备")
        
        // A scan still running from an earlier attempt is stopped before a new listener is
        // registered.
        if (sdk.isScanning) {
            sdk.stopScan()
        }
        
        // 10秒扫描超时
        startScanTimeout {
            // With no match within 10 seconds, onScanFailed fires and a fresh scan starts 2
            // seconds later, so scanning loops until a match or release.
            if (isReleased) return@startScanTimeout
            callback.onScanFailed()
            // 2秒后重新扫描
            mainHandler.postDelayed({
                if (!isReleased) {
                    startScan(params, callback)
                }
            }, 2000)
        }
        
        // 配置扫描参数
        val options = ConnectOptions.Builder()
            .setTimeoutMillis(30000L)
            .addProtocolType(ProtocolType.PG_LCD)
            .addProtocolType(ProtocolType.RD_LCD)
            .addProtocolType(ProtocolType.TXP_GGP)
            .build()
        
        // The SDK scan uses a 30-second timeout and looks for PG_LCD, RD_LCD and TXP_GGP devices.
        sdk.startScan(options, object : OnScanResultListener {
            override fun onScanResult(list: List<Device>) {
                if (isReleased) return
                
                // If several devices in one batch match, each one fires onScanSuccess and
                // overwrites device, but the isConnecting guard ignores every connect after the
                // first.
                for (d in list) {
                    if (matchDevice(d, params)) {
                        log("找到设备: ${d.deviceMac}")
                        
                        // stopScan also removes the scan timeout, so no failure report or rescan
                        // follows a match.
                        stopScan()
                        device = d
                        isScanSuccess = true
                        
                        callback.onScanSuccess()
                        
                        // 连接设备
                        startConnect(d, params, callback)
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
     * 开始连接设备
     */
    private fun startConnect(
        device: Device,
        params: ConfigParams,
        callback: ConfigCallback
    ) {
        if (isReleased) return
        
        // A connect request that comes while an attempt is still pending is only logged and
        // dropped.
        if (isConnecting) {
            log("正在连接中，忽略")
            return
        }
        
        isConnecting = true
        log("开始连接设备")
        
        // 10秒连接超时
        startConnectTimeout {
            // After 10 seconds without onConnected, the attempt counts as failed and a reconnect
            // is scheduled 5 seconds later.
            if (isReleased) return@startConnectTimeout
            isConnecting = false
            callback.onConnectFailed()
            handleConnectFailure(device, params, callback)
        }
        
        // 使用LcdDeviceConnectHelper连接设备
        deviceConnectHelper = LcdDeviceConnectHelper()
        // A new LcdDeviceConnectHelper is made for each attempt; the target MAC is passed in
        // lowercase form via MacFormatUtils.
        deviceConnectHelper?.configDevice(
            context,
            device,
            lifecycleOwner,
            tagViewModel,
            MacFormatUtils.macAddressToMacForLowerCase(params.deviceMac),
            object : LcdDeviceConnectHelper.ConfigCallback {
                override fun onConnected() {
                    if (isReleased) return
                    isConnecting = false
                    isConnectSuccess = true
                    stopConnectTimeout()
                    log("连接成功")
                    callback.onConnectSuccess()
                }
                
                override fun onConnectFailed() {
                    if (isReleased) return
                    isConnecting = false
                    stopConnectTimeout()
                    log("连接失败")
                    callback.onConnectFailed()
                    // 5秒后重新连接
                    handleConnectFailure(device, params, callback)
                }
                
                // A dropped link clears isConnectSuccess and schedules a reconnect without calling
                // onConnectFailed on the caller.
                override fun onDisconnected() {
                    if (isReleased) return
                    isConnecting = false
                    isConnectSuccess = false
                    stopConnectTimeout()
                    log("连接断开")
                    // 断开时重新连接
                    handleConnectFailure(device, params, callback)
                }
            }
        )
    }

    /**
     * 处理连接失败，5秒后重新连接
     */
    private fun handleConnectFailure(
        device: Device,
        params: ConfigParams,
        callback: ConfigCallback
    ) {
        // Each retry waits 5 seconds, then startConnect allows up to 10 more, so a device that
        // never answers is retried about every 15 seconds until release.
        if (isReleased) return
        // 5秒后重新连接
        mainHandler.postDelayed({
            if (!isReleased) {
                startConnect(device, params, callback)
            }
        }, 5000)
    }

    /**
     * 匹配设备
     */
    private fun matchDevice(d: Device, params: ConfigParams): Boolean {
        // PG_LCD devices match by name, ignoring case; for example, a param name "LCD-01" matches
        // a device named "lcd-01", while an empty name on either side never matches.
        if (d.protocolType == ProtocolType.PG_LCD) {
            return !TextUtils.isEmpty(d.deviceName) && 
                   !TextUtils.isEmpty(params.deviceName) && 
                   params.deviceName.equals(d.deviceName, ignoreCase = true)
        }
        // All other protocols match by MAC: the device MAC is normalised by MacFormatUtils and
        // compared with the lowercased param MAC; any exception counts as no match.
        return try {
            if (TextUtils.isEmpty(d.deviceMac) || TextUtils.isEmpty(params.deviceMac)) {
                false
            } else {
                val deviceMac = MacFormatUtils.macAddressToMacForLowerCase(d.deviceMac)
                val paramMac = params.deviceMac.lowercase()
                deviceMac.equals(paramMac, ignoreCase = true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 开始扫描超时计时
     */
    private fun startScanTimeout(onTimeout: () -> Unit) {
        // Each start overwrites the stored runnable; its matching stop removes it from the Handler
        // and nulls the field.
        scanTimeoutRunnable = Runnable { onTimeout() }
        mainHandler.postDelayed(scanTimeoutRunnable!!, 10000)
    }

    private fun stopScanTimeout() {
        scanTimeoutRunnable?.let { mainHandler.removeCallbacks(it) }
        scanTimeoutRunnable = null
    }

    /**
     * 开始连接超时计时
     */
    private fun startConnectTimeout(onTimeout: () -> Unit) {
        connectTimeoutRunnable = Runnable { onTimeout() }
        mainHandler.postDelayed(connectTimeoutRunnable!!, 10000)
    }

    private fun stopConnectTimeout() {
        connectTimeoutRunnable?.let { mainHandler.removeCallbacks(it) }
        connectTimeoutRunnable = null
    }

    /**
     * 开始配置超时计时（60秒）
     */
    private fun startConfigTimeout(onTimeout: () -> Unit) {
        configTimeoutRunnable = Runnable { onTimeout() }
        mainHandler.postDelayed(configTimeoutRunnable!!, 60000)
    }

    private fun stopConfigTimeout() {
        configTimeoutRunnable?.let { mainHandler.removeCallbacks(it) }
        configTimeoutRunnable = null
    }

    /**
     * 停止扫描
     */
    private fun stopScan() {
        stopScanTimeout()
        sdk.stopScan()
    }

    /**
     * 取消所有操作
     */
    fun cancel() {
        // isReleased is set first so callbacks already in flight return early; it is never reset
        // here, so after cancel every entry point of this instance returns at once.
        isReleased = true
        stopScan()
        stopConnectTimeout()
        stopConfigTimeout()
        // Also drops the pending 2-second rescans and 5-second reconnects, which are posted
        // without a stored reference.
        mainHandler.removeCallbacksAndMessages(null)
        configHelper?.cancel()
        deviceConnectHelper?.disconnect()
    }

    /**
     * 释放资源
     */
    fun release() {
        // Same teardown as cancel, then drops the device and helper references so they are no
        // longer held.
        isReleased = true
        stopScan()
        stopConnectTimeout()
        stopConfigTimeout()
        mainHandler.removeCallbacksAndMessages(null)
        configHelper?.cancel()
        deviceConnectHelper?.disconnect()
        device = null
        deviceConnectHelper = null
        configHelper = null
    }
}
