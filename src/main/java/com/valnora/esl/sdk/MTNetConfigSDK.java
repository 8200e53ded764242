/*
 * Exposes the ESL SDK through one process-wide object that forwards most calls to the
 * MinewESLManager singleton. initialize must run first. It creates the static instance once and,
 * on every call, initializes MinewESLManager and stores its instance in eslManager. getInstance
 * refuses to return until both exist. Bluetooth, logging, timeout, scan and connection calls then
 * delegate directly, while cancelCurrentTask goes to the CommandExecutor singleton instead.
 */
package com.valnora.esl.sdk;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.valnora.esl.base.Device;
import com.valnora.esl.base.interfaces.OnConnectionStateListener;
import com.valnora.esl.base.interfaces.OnScanResultListener;

import task.CommandExecutor;

import java.util.List;

import debug.DebugConfig;

import app.esl.connection.ConnectOptions;

/**
 * MTNetConfig SDK 统一入口
 *
 */
public class MTNetConfigSDK {

    /**
     * Public and static, so callers can read it directly without the check that getInstance
     * performs.
     */
    public static MTNetConfigSDK instance;
    /**
     * Set only by initialize; an object built with the public constructor keeps it null, and its
     * delegating methods would then throw NullPointerException.
     */
    public MinewESLManager eslManager;

    public MTNetConfigSDK() {
        // This static flag makes every DebugConfig.enabled check, such as the transport logging,
        // true from the moment any instance is created.
        DebugConfig.enabled = true;
    }

    /**
     * 初始化 SDK（必须在 Application 的 onCreate 中调用）
     *
     * @param context 建议传入 Application Context
     */
    public static synchronized void initialize(Application context) {
        if (context  == null) {
            throw new IllegalArgumentException("Context 不能为 null");
        }

        // A repeated call keeps the existing object but still reinitializes MinewESLManager and
        // replaces eslManager with its current instance.
        if (instance == null) {
            instance = new MTNetConfigSDK();
        }

        // 初始化底层 MinewESLManager
        MinewESLManager.initialize(context);
        instance.eslManager = MinewESLManager.getInstance();
    }

    public static synchronized MTNetConfigSDK getInstance() {
        // Both the instance and its manager must be set, so an object made with the constructor
        // alone still counts as uninitialized.
        if (instance == null || instance.eslManager == null) {
            throw new IllegalStateException(
                    "MTNetConfigSDK 未初始化！\n" +
                            "请在 Application 的 onCreate() 方法中调用 MTNetConfigSDK.initialize(context)。\n\n" +
                            "示例代码：\n" +
                            "public class MyApplication extends Application {\n" +
                            "    @Override\n" +
                            "    public void onCreate() {\n" +
                            "        super.onCreate();\n" +
                            "        MTNetConfigSDK.initialize(this);\n" +
                            "    }\n" +
                            "}\n\n" +
                            "并在 AndroidManifest.xml 中配置：\n" +
                            "<application\n" +
                            "    android:name=\".MyApplication\"\n" +
                            "    ...>"
            );
        }
        return instance;
    }

    /**
     * 检查 SDK 是否已初始化
     */
    public static boolean isInitialized() {
        // Unlike getInstance, this also asks MinewESLManager itself and returns false instead of
        // throwing; it is not synchronized.
        return instance != null && instance.eslManager != null && MinewESLManager.isInitialized();
    }

    // 蓝牙状态查询
    public boolean isSupportBle() {
        return eslManager.isSupportBle();
    }

    public boolean isBluetoothEnabled() {
        return eslManager.isBluetoothEnabled();
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return eslManager.getBluetoothAdapter();
    }

    public BluetoothManager getBluetoothManager() {
        return eslManager.getBluetoothManager();
    }

    public boolean enableBluetooth() {
        return eslManager.enableBluetooth();
    }

    public boolean disableBluetooth() {
        return eslManager.disableBluetooth();
    }

    // 配置方法（链式调用）
    public MTNetConfigSDK config(){
        // Returns the same object so enableLog and the timeout setters can be chained after it.
        return this;
    }

    public MTNetConfigSDK enableLog(boolean enable) {
        eslManager.enableLog(enable);
        return this;
    }

    public boolean isLogEnabled() {
        return  eslManager.isLogEnabled();
    }

    /**
     * The value is passed to MinewESLManager unchanged; no unit or range is checked here.
     */
    public MTNetConfigSDK setConnectTimeout(int timeout) {
        eslManager.setConnectTimeout(timeout);
        return this;
    }

    public int getConnectTimeout() {
        return eslManager.getConnectTimeout();
    }

    public MTNetConfigSDK setOperateTimeout(int timeout) {
        eslManager.setOperateTimeout(timeout);
        return this;
    }

    public int getOperateTimeout(){
        return eslManager.getOperateTimeout();
    }

    // 取消当前正在执行的操作
    public void cancelCurrentTask(){
        // Does not read eslManager, acting on the CommandExecutor singleton directly.
        CommandExecutor.getInstance().cancelCurrent();
    }

    // 扫描控制
    public void startScan(OnScanResultListener listener) {
        eslManager.startScan(listener);
    }

    public void startScan(ConnectOptions connectOptions,OnScanResultListener listener) {
        eslManager.startScan(connectOptions,listener);
    }

    public void stopScan() {
        eslManager.stopScan();
    }

    public boolean isScanning() {
        return eslManager.isScanning();
    }

    public List<Device> getScanResults() {
        return eslManager.getScanResults();
    }

    public void clearScanResult() {
        eslManager.clearScanResult();
    }

    // 连接管理
    public void connect(Device device, String password, OnConnectionStateListener listener) {
        eslManager.connect(device, password, listener);
    }

    public void disConnect(Device device) {
        eslManager.disConnect(device);
    }

    public Context getContext() {
        return eslManager.getContext();
    }
}
