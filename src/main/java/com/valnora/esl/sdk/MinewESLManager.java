/*
 * Singleton entry point that an application initializes once, after which it sends scanning to the
 * shared ScanManager held by ESLConfig and sends connect and disconnect to one IConnectionManager
 * per protocol, looked up by the device's protocol name. initSdk fills the connectionManagers map
 * from the ProtocolFactory providers and then sets initialized; the scan and connection methods
 * call checkInitialized first and throw until then. Connection state lives in currentConnectedMac,
 * guarded by lock: connect records it, while disConnect and the wrapped state listener clear it.
 * Timeout, retry and log settings are chainable setters that write through to ESLConfig.
 */
package com.valnora.esl.sdk;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.valnora.esl.base.Device;
import com.valnora.esl.base.ESLConfig;
import com.valnora.esl.base.IConnectionManager;
import com.valnora.esl.base.IProtocolProvider;
import com.valnora.esl.base.config.SDKConstants;
import com.valnora.esl.base.interfaces.ConnectionState;
import com.valnora.esl.base.interfaces.OnConnectionStateListener;
import com.valnora.esl.base.interfaces.OnScanResultListener;

import task.CommandExecutor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import debug.DebugConfig;

import app.esl.connection.ConnectOptions;
import app.esl.connection.ProtocolFactory;
import app.esl.connection.StringUtils;

import scan.ScanManager;

/**
 * MinewESL SDK 主管理类
 * 提供设备扫描、连接管理等核心功能
 */
public class MinewESLManager {

    /**
     * Every Log call in the class uses this tag except the one in clearScanResult, which logs
     * under "ScanManager".
     */
    private static final String TAG = "MinewESLManager";

    // 单例实例
    public static MinewESLManager instance;

    // 蓝牙相关
    public BluetoothManager bluetoothManager;
    /**
     * Set in initSdk from BluetoothAdapter.getDefaultAdapter(), which returns null on hardware
     * without Bluetooth; isBluetoothEnabled, enableBluetooth and disableBluetooth test for null
     * before using it.
     */
    public BluetoothAdapter bluetoothAdapter;

    // 应用上下文（延迟初始化）
    public Context context;

    // 连接管理器映射表
    public final HashMap<String, IConnectionManager> connectionManagers = new HashMap<>();

    // 初始化标记
    public boolean initialized = false;

    // 当前已连接的设备 MAC 地址
    public String currentConnectedMac = null;

    // 线程同步锁
    public final Object lock = new Object();

    /**
     * 获取单例实例
     * @return MinewESLManager 实例
     * @throws IllegalStateException 如果 SDK 未初始化
     */

    public static synchronized MinewESLManager getInstance() {
        // Both cases throw, so an instance that exists but has not finished initSdk counts as
        // uninitialized. Because this method and initialize are both synchronized on the class, a
        // call made here waits while initialize is running.
        if (instance == null || !instance.initialized) {
            // The message carries sample Application and manifest setup as guidance, and its text
            // matches the one thrown by checkInitialized.
            throw new IllegalStateException(
                    "MinewESLManager 未初始化！\n" +
                            "请在 Application 的 onCreate() 方法中调用 MinewESLManager.initialize(context)。\n\n" +
                            "示例代码：\n" +
                            "public class MyApplication extends Application {\n" +
                            "    @Override\n" +
                            "    public void onCreate() {\n" +
                            "        super.onCreate();\n" +
                            "        MinewESLManager.initialize(this);\n" +
                            "    }\n" +
                            "}\n" +
                            "\n" +
                            "并在 AndroidManifest.xml 中配置：\n" +
                            "<application\n" +
                            "    android:name=\".MyApplication\"\n" +
                            "    ...>"
            );
        }
        return instance;
    }

    /**
     * 初始化 SDK（必须在 Application.onCreate() 中调用）
     * @param context 应用对象
     */
    public static synchronized void initialize(Application context) {
        // The null check runs before any instance is created, so a null argument leaves the static
        // instance untouched.
        if (context == null) {
            throw new IllegalArgumentException("Context 不能为 null");
        }

        // An existing instance is reused, and a repeated call still reaches initSdk, which returns
        // early once it is initialized and holds a context.
        if (instance == null) {
            instance = new MinewESLManager();
        }

        instance.initSdk(context);
    }

    /**
     * 检查 SDK 是否已初始化
     * @return true 如果已初始化
     */
    public static boolean isInitialized() {
        // Unlike getInstance this never throws, so callers can test readiness before asking for
        // the instance.
        return instance != null && instance.initialized;
    }

    /**
     * 获取应用上下文
     * @return 应用上下文
     */
    public Context getContext() {
        // Returns the application context captured by initSdk.
        checkInitialized();
        return context;
    }

    /**
     * 获取配置对象
     * @return MinewESLManager 实例（支持链式调用）
     */
    public MinewESLManager config() {
        // Returns the same object, so a setter chain can begin with config().
        return this;
    }

    /**
     * 启用或禁用日志输出
     * @param enable true 启用日志，false 禁用日志
     * @return MinewESLManager 实例（支持链式调用）
     */
    public MinewESLManager enableLog(boolean enable) {
        ESLConfig.setLogEnabled(enable);
        // The flag is read after it is set, so enableLog(false) logs nothing and enableLog(true)
        // announces itself.
        if (ESLConfig.isLogEnabled()) {
            Log.d(TAG, "日志输出已" + (enable ? "启用" : "禁用"));
        }
        return this;
    }

    /**
     * 启用或禁用自动重试
     * @param enable true 启用自动重试，false 禁用自动重试
     * @return MinewESLManager 实例（支持链式调用）
     */
    public MinewESLManager enableAutoRetry(boolean enable) {
        ESLConfig.setAutoRetryEnabled(enable);
        // The configuration setters log through ESLConfig.isLogEnabled(), while connection and
        // Bluetooth paths log through DebugConfig.enabled.
        if (ESLConfig.isLogEnabled()) {
            Log.d(TAG, "自动重试已" + (enable ? "启用" : "禁用"));
        }
        return this;
    }

    /**
     * 按指定参数开始扫描
     * @param options 扫描选项
     */
    public void startScan(ConnectOptions options, OnScanResultListener callback) {
        checkInitialized();
        // The options and callback pass straight to the scan manager, which applies the timeout.
        ESLConfig.getScanManager().startScan(options, callback);
    }

    /**
     * 开始扫描设备（超时 60000ms）
     */
    public void startScan(OnScanResultListener listener) {
        checkInitialized();
        ScanManager scanManager = ESLConfig.getScanManager();
        // Only the timeout is set on the builder, 60000 ms; every other option keeps its builder
        // default.
        scanManager.startScan(new ConnectOptions.Builder()
                        .setTimeoutMillis(60000L).build(),
                listener);
    }

    /**
     * 清除扫描结果并释放资源
     */
    public void clearScanResult() {
        checkInitialized();
        ScanManager scanManager = ESLConfig.getScanManager();

        // 释放所有设备资源
        Collection<Device> devices = scanManager.scannedDevices.values();
        // Devices are released while still in the map and only then cleared; null entries are
        // skipped instead of dereferenced.
        for (Device device : devices) {
            if (device != null) {
                device.release();
            }
        }

        // The size is read before clear() and includes any null entries, so it can exceed the
        // number of release() calls: three entries with one null logs 3 after 2 releases.
        int releasedCount = scanManager.scannedDevices.size();

        // 清空设备列表
        scanManager.scannedDevices.clear();

        // This log is written regardless of both ESLConfig.isLogEnabled() and DebugConfig.enabled.
        Log.d("ScanManager", "扫描结果已清除，已释放 " + releasedCount + " 个设备资源");
    }

    /**
     * 停止扫描
     */
    public void stopScan() {
        checkInitialized();
        ESLConfig.getScanManager().stopScan();
    }

    /**
     * 检查扫描状态
     * @return true 如果正在扫描
     */
    public boolean isScanning() {
        checkInitialized();
        // Reads the scan manager's scanning field directly, with no lock.
        return ESLConfig.getScanManager().scanning;
    }

    /**
     * 获取所有扫描结果
     * @return 设备列表
     */
    public List<Device> getScanResults() {
        checkInitialized();
        ScanManager scanManager = ESLConfig.getScanManager();
        // The values are copied into a new list, so later scans or clearScanResult do not change
        // the returned list, though the Device objects in it are shared.
        return new ArrayList<>(scanManager.scannedDevices.values());
    }

    /**
     * 连接设备
     * @param activeKey 激活密钥
     */
    public void connect( Device device,String activeKey,OnConnectionStateListener stateListener) {
        String logMessage = StringUtils.concat("activeKey: ", activeKey);
        if (DebugConfig.enabled) {
            Log.d(TAG, logMessage);
        }

        checkInitialized();
        // A null device or a null or empty MAC throws before the lock is taken and before any
        // disconnect happens.
        if (device == null || device.getBluetoothMac() == null || device.getBluetoothMac().isEmpty()) {
            throw new IllegalArgumentException("device为空");
        }

        // Every read and write of currentConnectedMac in this class happens under lock, the same
        // monitor used by disConnect, the wrapped listener, getCurrentConnectedMac and
        // isCurrentConnected.
        synchronized (lock) {
            // The record is kept in upper case; for example "aa:bb" is stored as "AA:BB", and
            // other comparisons use equalsIgnoreCase.
            String targetMac = device.getBluetoothMac().toUpperCase();

            // 检查是否需要先断开当前连接
            if (currentConnectedMac != null) {
                // Any recorded connection takes this branch. The recorded device is disconnected,
                // the record is dropped, and the call is repeated after 2000 ms.
                String warnMessage = "检测到其他设备连接中: " + currentConnectedMac + "，先断开该设备";
                if (DebugConfig.enabled) {
                    Log.w(TAG, warnMessage);
                }

                Device connectedDevice = null;
                // The scan results are searched through a snapshot copy so that the recorded
                // device's protocol manager can be used for the disconnect.
                for (Device scanned : new ArrayList<>(ESLConfig.getScanManager().scannedDevices.values())) {
                    if (scanned != null && currentConnectedMac.equalsIgnoreCase(scanned.getBluetoothMac())) {
                        connectedDevice = scanned;
                        break;
                    }
                }
                // If the recorded device is no longer in the scan results, for example after
                // clearScanResult, its protocol is unknown, so every registered manager is told to
                // disconnect that MAC.
                if (connectedDevice != null) {
                    disconnectDevice(connectedDevice);
                } else {
                    for (IConnectionManager manager : connectionManagers.values()) {
                        manager.disConnect(currentConnectedMac);
                    }
                }
                // Clearing the record before scheduling the retry lets the retry take the else
                // branch, unless another connect records a device in between.
                currentConnectedMac = null;

                // 延迟连接目标设备
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This runs on the main Looper, so the calling thread needs no Looper.
                        // The repeated call runs every check again.
                        connect(device, activeKey,stateListener);
                    }
                }, 2000L);

                // Nothing is registered and no connection starts on this pass; the listener is
                // only attached when the retry runs.
                return;
            }else{
                String message = "";
                // Managers are keyed by the protocol type name registered in initSdk. A device
                // whose protocol was never loaded or failed to load is only logged, and
                // stateListener is never called.
                IConnectionManager connectionManager = connectionManagers.get(device.getProtocolName());
                if (connectionManager == null) {
                    message = "协议未初始化: " + device.getProtocolName();
                    if (DebugConfig.enabled) {
                        Log.e(TAG, message);
                    }
                    return;
                }

                // The steps below register the listener, record the MAC, and then start the
                // connection, so the wrapper is in place for state changes that the connection
                // reports, including a DISCONNECTED that clears the record.
                if (DebugConfig.enabled) {
                    Log.e(TAG, "即将开始连接");
                }

                // 设置连接状态监听器
                setConnectionStateListener(device.getBluetoothMac(), stateListener);

                // 记录当前连接的设备
                currentConnectedMac = targetMac;

                // 调用协议的连接方法
                connectionManager.connect(device.getBluetoothMac(), activeKey);

                String infoMessage = "开始连接设备: " + device.getBluetoothMac() + " | " + activeKey;
                if (DebugConfig.enabled) {
                    Log.d(TAG, infoMessage);
                }
            }
        }
    }

    /**
     * 断开设备连接
     * @param device 设备对象（用于获取协议类型和 MAC）
     */
    public void disConnect(Device device) {
        // Uses the same validation as connect and throws IllegalArgumentException for a null
        // device or an empty MAC.
        checkInitialized();
        if (device == null || device.getBluetoothMac() == null || device.getBluetoothMac().isEmpty()) {
            throw new IllegalArgumentException("device为空");
        }

        synchronized (lock) {
            // The executor's current command is cancelled before the disconnect, whichever device
            // that command belongs to.
            if (DebugConfig.enabled) {
                Log.d(TAG, "设备断开，取消当前任务");
            }
            // 设备断开，取消当前任务
            CommandExecutor.getInstance().cancelCurrent();

            // 调用协议的断开方法
            disconnectDevice(device);

            // 清除记录
            if (device.getBluetoothMac().equalsIgnoreCase(currentConnectedMac)) {
                // The record is cleared only when it matches this device, so disconnecting some
                // other device leaves the current connection recorded.
                currentConnectedMac = null;
                if (DebugConfig.enabled) {
                    Log.d(TAG, "已清除当前连接设备记录");
                }
            }
        }
    }

    /**
     * 设置连接状态监听器
     * @param macAddress 设备 MAC 地址
     * @param listener 监听器（可为 null）
     */
    public void setConnectionStateListener(String macAddress, final OnConnectionStateListener listener) {
        checkInitialized();

        // Null or empty MACs throw, whereas an unknown MAC only logs and returns further down.
        if (macAddress == null || macAddress.isEmpty()) {
            throw new IllegalArgumentException("MAC 地址不能为空");
        }

        // 从扫描结果中查找设备
        ScanManager scanManager = ESLConfig.getScanManager();
        // A snapshot of the scan results is searched; the device must have been scanned and not
        // cleared for a listener to be attached.
        List<Device> devices = new ArrayList<>(scanManager.scannedDevices.values());

        Device targetDevice = null;
        String normalizedMac = macAddress.toUpperCase();

        for (Device device : devices) {
            // Both sides are uppercased, so the match ignores case, and the first matching device
            // wins.
            if (normalizedMac.equals(device.getBluetoothMac().toUpperCase())) {
                targetDevice = device;
                break;
            }
        }

        // No exception is thrown here. Called from connect, this means stateListener is dropped
        // while the connection still goes ahead.
        if (targetDevice == null) {
            String errorMessage = "未找到 MAC 地址为 " + macAddress + " 的设备";
            if (DebugConfig.enabled) {
                Log.e(TAG, errorMessage);
            }
            return;
        }

        // 获取对应的协议管理器
        IConnectionManager connectionManager = connectionManagers.get(targetDevice.getProtocolName());
        // A scanned device whose protocol has no manager is logged and skipped in the same way as
        // in connect.
        if (connectionManager == null) {
            String errorMessage = "协议未初始化: " + targetDevice.getProtocolName();
            if (DebugConfig.enabled) {
                Log.e(TAG, errorMessage);
            }
            return;
        }

        // The caller's listener, which may be null, is wrapped so that the manager's callbacks
        // also keep currentConnectedMac in step with disconnects.
        connectionManager.setConnectionStateListener(new OnConnectionStateListener() {
            @Override
            public void onUpdateConnState(String macAddress, ConnectionState state) {
                // 1. 先回调外部的监听器
                if (listener != null) {
                    // The external listener is called before the record is cleared, so during its
                    // DISCONNECTED callback isCurrentConnected still returns true for that MAC.
                    listener.onUpdateConnState(macAddress, state);
                }

                // 2. 处理连接状态变化
                if (state == ConnectionState.DISCONNECTED) {
                    // The same lock as connect makes the compare-and-clear atomic, and the record
                    // is cleared only when the reported MAC matches it, so another device's
                    // disconnect leaves the record intact.
                    synchronized (lock) {
                        if (macAddress != null && macAddress.equalsIgnoreCase(currentConnectedMac)) {
                            String debugMessage = "检测到设备断开连接，清理 currentConnectedMac: " + macAddress;
                            if (DebugConfig.enabled) {
                                Log.d(TAG, debugMessage);
                            }
                            currentConnectedMac = null;
                        }
                    }
                }
            }
        });


        String message = "已设置连接状态监听器: " + macAddress;
        if (DebugConfig.enabled) {
            Log.d(TAG, message);
        }
    }

    // ==================== 超时配置 ====================

    /**
     * 设置操作超时时间
     * @param timeoutMillis 超时时间（毫秒）
     * @return MinewESLManager 实例（支持链式调用）
     */
    public MinewESLManager setOperateTimeout(int timeoutMillis) {
        // Out-of-range values only produce warnings and are still stored: 500 logs a warning and
        // sets 500, and negatives pass through as well.
        if (timeoutMillis < 1000) {
            if (ESLConfig.isLogEnabled()) {
                Log.w(TAG, "操作超时时间过短，建议至少设置为 1000ms");
            }
        }

        if (timeoutMillis > 60000) {
            if (ESLConfig.isLogEnabled()) {
                Log.w(TAG, "操作超时时间过长，建议不超过 60000ms");
            }
        }

        // The value is written to both ESLConfig and SDKConstants; getOperateTimeout reads it back
        // from ESLConfig.
        ESLConfig.setOperateTimeout(timeoutMillis);

        // 同步更新 SDKConstants 中的超时配置
        SDKConstants.setOperateTimeout(timeoutMillis);

        String message = "全局操作超时时间已设置为: " + timeoutMillis + "ms";
        if (ESLConfig.isLogEnabled()) {
            Log.d(TAG, message);
        }
        return this;
    }

    /**
     * 设置连接超时时间
     * @param timeoutMillis 超时时间（毫秒）
     * @return MinewESLManager 实例（支持链式调用）
     */
    public MinewESLManager setConnectTimeout(int timeoutMillis) {
        // The lower warning threshold here is 3000 ms, not 1000 ms, so 2000 warns but is still
        // stored.
        if (timeoutMillis < 3000) {
            if (ESLConfig.isLogEnabled()) {
                Log.w(TAG, "连接超时时间过短，建议至少设置为 3000ms");
            }
        }

        if (timeoutMillis > 60000) {
            if (ESLConfig.isLogEnabled()) {
                Log.w(TAG, "连接超时时间过长，建议不超过 60000ms");
            }
        }

        ESLConfig.setConnectTimeout(timeoutMillis);

        // Mirrors the operate timeout by writing the same value to SDKConstants.
        SDKConstants.setConnectTimeout(timeoutMillis);

        String message = "全局连接超时时间已设置为: " + timeoutMillis + "ms";
        if (ESLConfig.isLogEnabled()) {
            Log.d(TAG, message);
        }
        return this;
    }

    // ==================== 重试配置 ====================

    /**
     * 设置自动重试次数
     * @param count 重试次数（0 表示不重试）
     * @return MinewESLManager 实例（支持链式调用）
     */
    public MinewESLManager setAutoRetryCount(int count) {
        // Unlike the timeout setters, a negative count throws. Zero is accepted, and this setter
        // does not change the enableAutoRetry flag.
        if (count < 0) {
            throw new IllegalArgumentException("重试次数必须 >= 0");
        }

        ESLConfig.setAutoRetryCount(count);
        String message = "自动重试次数已设置为: " + count;
        if (ESLConfig.isLogEnabled()) {
            Log.d(TAG, message);
        }
        return this;
    }

    /**
     * 设置重试延迟时间
     * @param delayMillis 延迟时间（毫秒）
     * @return MinewESLManager 实例（支持链式调用）
     */
    public MinewESLManager setRetryDelay(long delayMillis) {
        // Negative delays throw, values from 0 to 999 warn but are stored, and there is no upper
        // bound.
        if (delayMillis < 0) {
            throw new IllegalArgumentException("重试延迟必须 >= 0");
        }

        if (delayMillis < 1000) {
            if (ESLConfig.isLogEnabled()) {
                Log.w(TAG, "重试延迟时间过短，建议至少设置为 1000ms");
            }
        }

        ESLConfig.setRetryDelay(delayMillis);
        String message = "重试延迟时间已设置为: " + delayMillis + "ms";
        if (ESLConfig.isLogEnabled()) {
            Log.d(TAG, message);
        }
        return this;
    }

    // ==================== 获取配置 ====================

    /**
     * 获取操作超时时间
     * @return 超时时间（毫秒）
     */
    public int getOperateTimeout() {
        // The getters read ESLConfig directly and skip checkInitialized, so they do not throw
        // before initialization.
        return ESLConfig.getOperateTimeout();
    }

    /**
     * 获取连接超时时间
     * @return 超时时间（毫秒）
     */
    public int getConnectTimeout() {
        return ESLConfig.getConnectTimeout();
    }

    /**
     * 获取自动重试次数
     * @return 重试次数
     */
    public int getAutoRetryCount() {
        return ESLConfig.getAutoRetryCount();
    }

    /**
     * 获取重试延迟时间
     * @return 延迟时间（毫秒）
     */
    public long getRetryDelay() {
        return ESLConfig.getRetryDelay();
    }

    /**
     * 是否启用自动重试
     * @return true 如果启用
     */
    public boolean isAutoRetryEnabled() {
        return ESLConfig.isAutoRetryEnabled();
    }

    /**
     * 是否启用日志输出
     * @return true 如果启用
     */
    public boolean isLogEnabled() {
        return ESLConfig.isLogEnabled();
    }

    // ==================== 蓝牙管理 ====================

    /**
     * 获取蓝牙适配器
     * @return BluetoothAdapter 实例
     */
    public BluetoothAdapter getBluetoothAdapter() {
        // Null before initSdk and on hardware without Bluetooth; no initialization check is made.
        return bluetoothAdapter;
    }

    /**
     * 获取蓝牙管理器
     * @return BluetoothManager 实例
     */
    public BluetoothManager getBluetoothManager() {
        // Stays null unless isSupportBle() returned true during initSdk.
        return bluetoothManager;
    }

    /**
     * 判断蓝牙是否启用
     * @return true 如果蓝牙已启用
     */
    public boolean isBluetoothEnabled() {
        // A missing adapter reads as disabled.
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    /**
     * 启用蓝牙
     * @return true 如果操作成功开始
     */
    public boolean enableBluetooth() {
        if (bluetoothAdapter == null) {
            if (DebugConfig.enabled) {
                Log.e(TAG, "BluetoothAdapter 不可用");
            }
            return false;
        }

        // An adapter that is already on returns true without calling enable().
        if (bluetoothAdapter.isEnabled()) {
            if (DebugConfig.enabled) {
                Log.d(TAG, "蓝牙已经开启");
            }
            return true;
        }

        try {
            // BluetoothAdapter.enable() returns whether the switch-on request started, not that
            // Bluetooth is already on; a SecurityException caused by a missing permission is
            // turned into false.
            boolean result = bluetoothAdapter.enable();
            if (DebugConfig.enabled) {
                if (result) {
                    Log.d(TAG, "正在启用蓝牙...");
                } else {
                    Log.e(TAG, "启用蓝牙失败");
                }
            }
            return result;
        } catch (SecurityException e) {
            if (DebugConfig.enabled) {
                Log.e(TAG, "启用蓝牙失败：缺少权限", e);
            }
            return false;
        }
    }

    /**
     * 禁用蓝牙
     * @return true 如果操作成功开始
     */
    public boolean disableBluetooth() {
        if (bluetoothAdapter == null) {
            if (DebugConfig.enabled) {
                Log.e(TAG, "BluetoothAdapter 不可用");
            }
            return false;
        }

        // An adapter that is already off returns true without calling disable().
        if (!bluetoothAdapter.isEnabled()) {
            if (DebugConfig.enabled) {
                Log.d(TAG, "蓝牙已经关闭");
            }
            return true;
        }

        try {
            // As with enable(), true means only that the switch-off request began.
            boolean result = bluetoothAdapter.disable();
            if (DebugConfig.enabled) {
                if (result) {
                    Log.d(TAG, "正在禁用蓝牙...");
                } else {
                    Log.e(TAG, "禁用蓝牙失败");
                }
            }
            return result;
        } catch (SecurityException e) {
            if (DebugConfig.enabled) {
                Log.e(TAG, "禁用蓝牙失败：缺少权限", e);
            }
            return false;
        }
    }

    /**
     * 是否支持蓝牙 BLE 功能
     * @return true 如果设备支持 BLE
     */
    public boolean isSupportBle() {
        // context stays null until initSdk, so before initialization this returns false instead of
        // throwing.
        if (context == null) {
            return false;
        }
        return context.getApplicationContext().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE
        );
    }

    /**
     * 获取指定协议的连接管理器
     * @param protocolName 协议名称（全名）
     * @return 对应的 IConnectionManager，如果不存在返回 null
     */
    public IConnectionManager getConnectionManager(String protocolName) {
        // No initialization check is made; returns null before initSdk and for unknown protocol
        // names.
        return connectionManagers.get(protocolName);
    }

    // ==================== 初始化 SDK ====================

    /**
     * 初始化 SDK 内部组件（内部使用）
     * @param context 应用对象
     */
    public final synchronized void initSdk(Application context) {
        // Checks the stored context, not the argument, so a repeated call is skipped even when it
        // passes a different Application.
        if (initialized && this.context != null) {
            if (DebugConfig.enabled) {
                Log.d(TAG, "SDK 已经初始化，跳过重复初始化");
            }
            return;
        }

        // Assigned first because ESLConfig.initialize, isSupportBle and createConnectionManager
        // all take it, and isSupportBle would return false while it is still null.
        this.context = context.getApplicationContext();

        if (DebugConfig.enabled) {
            Log.d(TAG, "初始化 Minew SDK...");
        }

        // 1. 初始化配置管理器
        ESLConfig.initialize(this.context);

        // 2. 初始化蓝牙管理器
        if (isSupportBle()) {
            // bluetoothManager is fetched only when BLE is supported; otherwise it stays null.
            bluetoothManager = (BluetoothManager) this.context
                    .getSystemService(Context.BLUETOOTH_SERVICE);
        }

        // The adapter is fetched whether or not BLE support was found.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // 3. 加载并初始化所有协议
        ProtocolFactory.loadProviders();

        // 4. 初始化每个协议的连接管理器
        for (IProtocolProvider provider : ProtocolFactory.getProviders()) {
            // Each provider has its own try, so one that throws is logged and skipped while the
            // rest still load.
            try {
                IConnectionManager connectionManager =
                        provider.createConnectionManager(this.context);

                // A provider that returns a null manager is skipped without any log.
                if (connectionManager != null) {
                    // 初始化连接管理器
                    connectionManager.initialize(this.context);

                    // 存入映射表（使用协议名称作为key）
                    String protocolName = provider.getProtocolType().getProtocolTypeName();
                    // The key is the protocol type name, and a second provider with the same name
                    // replaces the first; devices are found through getProtocolName, so the two
                    // names must match.
                    connectionManagers.put(protocolName, connectionManager);

                    String message = "已初始化协议: " + provider.getProtocolType().getProtocolTypeName();
                    if (DebugConfig.enabled) {
                        Log.d(TAG, message);
                    }
                }
            } catch (Exception e) {
                String errorMessage = "初始化协议失败: " + provider.getProtocolType().getProtocolTypeName();
                if (DebugConfig.enabled) {
                    Log.e(TAG, errorMessage, e);
                }
            }
        }

        // Set even if every provider failed, in which case connect later logs a missing protocol
        // instead of throwing.
        initialized = true;

        String message = "SDK 初始化完成，共加载 " +
                ProtocolFactory.getProviderCount() + " 个协议";
        if (DebugConfig.enabled) {
            Log.d(TAG, message);
        }
    }

    // ==================== 辅助方法 ====================

    /**
     * 检查 SDK 是否已初始化
     * @throws IllegalStateException 如果未初始化
     */
    public final void checkInitialized() {
        // Tests this instance's flag and throws the same message as getInstance; the configuration
        // getters and setters never call it.
        if (!initialized) {
            throw new IllegalStateException(
                    "MinewESLManager 未初始化！\n" +
                            "请在 Application 的 onCreate() 方法中调用 MinewESLManager.initialize(context)。\n\n" +
                            "示例代码：\n" +
                            "public class MyApplication extends Application {\n" +
                            "    @Override\n" +
                            "    public void onCreate() {\n" +
                            "        super.onCreate();\n" +
                            "        MinewESLManager.initialize(this);\n" +
                            "    }\n" +
                            "}\n" +
                            "\n" +
                            "并在 AndroidManifest.xml 中配置：\n" +
                            "<application\n" +
                            "    android:name=\".MyApplication\"\n" +
                            "    ...>"
            );
        }
    }

    /**
     * 断开设备连接
     * @param device 设备对象
     */
    public final void disconnectDevice(Device device) {
        // 获取协议对应的连接管理器
        String targetMac = device.getBluetoothMac();
        // No null or initialization check is made here, because connect and disConnect validate
        // the device first and call this while holding lock.
        IConnectionManager connectionManager = connectionManagers.get(device.getProtocolName());
        if (connectionManager == null) {
            String errorMessage = "协议未初始化: " + device.getProtocolName();
            if (DebugConfig.enabled) {
                Log.e(TAG, errorMessage);
            }
            return;
        }

        // 调用协议的断开方法
        connectionManager.disConnect(targetMac);

        String message = "断开设备连接: " + targetMac;
        if (DebugConfig.enabled) {
            Log.d(TAG, message);
        }
    }

    /**
     * 获取当前已连接的设备 MAC 地址
     * @return MAC 地址，如果没有连接设备返回 null
     */
    public String getCurrentConnectedMac() {
        // Reading under lock gives a value consistent with writes from connect, disConnect and the
        // listener.
        synchronized (lock) {
            return currentConnectedMac;
        }
    }

    /**
     * 检查指定 MAC 的设备是否正在连接
     * @param macAddress 设备 MAC 地址
     * @return true 如果该设备正在连接
     */
    public boolean isCurrentConnected(String macAddress) {
        // Null or empty returns false. True means connect has recorded the MAC, which happens when
        // the connection starts, not when it succeeds.
        if (macAddress == null || macAddress.isEmpty()) {
            return false;
        }

        synchronized (lock) {
            return macAddress.equalsIgnoreCase(currentConnectedMac);
        }
    }
}
