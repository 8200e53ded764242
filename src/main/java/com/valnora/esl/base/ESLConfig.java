/*
 * Holds process-wide state as statics: the application context and a ScanManager, both set by
 * initialize, plus tunable connection settings. getContext and getScanManager throw
 * IllegalStateException until initialize has run. Each setter checks its range before storing, and
 * the defaults are a 15000 ms connect timeout, auto retry enabled with 3 retries 2000 ms apart, a
 * 10000 ms operate timeout and logging off.
 */
package com.valnora.esl.base;

import android.annotation.SuppressLint;
import android.content.Context;

import scan.ScanManager;

/**
 * ESL 模块配置类（API 层专用）
 *
 * <p><strong>核心职责：</strong></p>
 * <ul>
 *     <li>Application Context 管理：保存和提供全局 Context</li>
 *     <li>ScanManager 实例管理：提供全局扫描管理器</li>
 *     <li>应用级配置：日志开关、连接重试次数等</li>
 * </ul>
 *
 * <p>配置内容包括：</p>
 * <ul>
 *     <li>连接超时（毫秒）</li>
 *     <li>自动重试相关（启用、次数、间隔）</li>
 *     <li>操作超时（毫秒）</li>
 *     <li>日志开关</li>
 * </ul>
 *
 * @see DeviceController
 */
public class ESLConfig {

    /**
     * 全局 ScanManager 实例，在 initialize 中创建
     */
    private static ScanManager scanManager;

    public static void initialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }
        // Stores the application context, not the caller's context, so the static field does not
        // hold on to a shorter-lived component.
        applicationContext = context.getApplicationContext();
        // Each call creates a new ScanManager and replaces the old one, so callers of
        // getScanManager see a different instance after a second initialize.
        scanManager = new ScanManager(applicationContext);
    }

    public static Context getContext() {
        // isInitialized checks only the context, so it can be used as a guard against this
        // exception.
        if (applicationContext == null) {
            throw new IllegalStateException("ESLConfig not initialized. Please call MTNetConfigSDK.initialize() first.");
        }
        return applicationContext;
    }

    public static boolean isInitialized() {
        return applicationContext != null;
    }

    public static ScanManager getScanManager() {
        if (scanManager == null) {
            throw new IllegalStateException("Please call MTNetConfigSDK.initialize()");
        }
        return scanManager;
    }

    public static int getConnectTimeout() {
        return connectTimeout;
    }

    public static void setConnectTimeout(int timeout) {
        // Zero and negative timeouts are rejected; on a throw the old value stays.
        if (timeout <= 0) {
            throw new IllegalArgumentException("Timeout must be positive");
        }
        ESLConfig.connectTimeout = timeout;
    }

    public static boolean isAutoRetryEnabled() {
        return autoRetryEnabled;
    }

    public static void setAutoRetryEnabled(boolean enabled) {
        ESLConfig.autoRetryEnabled = enabled;
    }

    public static int getAutoRetryCount() {
        return autoRetryCount;
    }

    public static void setAutoRetryCount(int count) {
        // Zero is accepted, allowing a retry count of none; only negative counts throw.
        if (count < 0) {
            throw new IllegalArgumentException("Retry count must be >= 0");
        }
        ESLConfig.autoRetryCount = count;
    }

    public static long getRetryDelay() {
        return retryDelayMs;
    }

    public static void setRetryDelay(long delayMs) {
        // A delay of 0 ms is allowed; only negative delays are rejected.
        if (delayMs < 0) {
            throw new IllegalArgumentException("Retry delay must be >= 0");
        }
        ESLConfig.retryDelayMs = delayMs;
    }

    public static int getOperateTimeout() {
        return operateTimeout;
    }

    public static void setOperateTimeout(int timeout) {
        // Same rule as the connect timeout: the value must be at least 1 ms.
        if (timeout <= 0) {
            throw new IllegalArgumentException("Timeout must be positive");
        }
        ESLConfig.operateTimeout = timeout;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static void setLogEnabled(boolean enabled) {
        ESLConfig.logEnabled = enabled;
    }

    /**
     * 应用级 Context 实例
     */
    @SuppressLint("StaticFieldLeak")
    private static Context applicationContext;

    /**
     * 连接超时时间（毫秒）
     */
    private static int connectTimeout = 15000;

    /**
     * 是否启用自动重试
     */
    private static boolean autoRetryEnabled = true;

    /**
     * 自动重试次数
     */
    private static int autoRetryCount = 3;

    /**
     * 重试间隔（毫秒）
     */
    private static long retryDelayMs = 2000;

    /**
     * 操作超时时间（毫秒）
     */
    private static int operateTimeout = 10000;

    /**
     * 是否启用详细日志
     */
    private static boolean logEnabled = false;


}
