/*
 * Holds constants for timeouts, scanning, MTU, reconnects, packet sizes, logging, error codes,
 * connection states and protocol names. It also holds two mutable static settings: the current
 * operate timeout and the current connect timeout. These settings start at their defaults, can be
 * replaced through their setters and are restored together by resetTimeouts(). Every member is
 * static, and the class cannot be instantiated.
 */
package com.valnora.esl.base.config;

/**
 * 硬件 ESL SDK 常量定义
 */
public class SDKConstants {

    /**
     * Throwing from the private constructor also blocks instantiation through reflection, not only
     * through normal code.
     */
    private SDKConstants() {
        throw new AssertionError("SDKConstants 不能被实例化");
    }

    // ============ 操作相关 ============
    
    /**
     * 默认操作超时时间（毫秒）
     */
    public static final int DEFAULT_OPERATE_TIMEOUT = 5000;
    
    /**
     * 最小操作超时时间（毫秒）
     */
    public static final int MIN_OPERATE_TIMEOUT = 1000;
    
    /**
     * 最大操作超时时间（毫秒）
     */
    public static final int MAX_OPERATE_TIMEOUT = 60000;

    // ============ 扫描相关 ============
    
    /**
     * 默认扫描时间（毫秒）
     */
    public static final int DEFAULT_SCAN_TIME = 60000;
    
    /**
     * 最小扫描时间（毫秒）
     */
    public static final int MIN_SCAN_TIME = 1000;
    
    /**
     * 最大扫描时间（毫秒）
     */
    public static final int MAX_SCAN_TIME = 300000;

    // ============ MTU 相关 ============
    
    /**
     * 默认 MTU 值
     */
    public static final int DEFAULT_MTU = 23;
    
    /**
     * 最小 MTU 值
     */
    public static final int MIN_MTU = 23;
    
    /**
     * 最大 MTU 值
     */
    public static final int MAX_MTU = 512;

    // ============ 重连相关 ============
    
    /**
     * 默认重连次数
     */
    public static final int DEFAULT_RECONNECT_COUNT = 0;
    
    /**
     * 最大连接次数
     */
    public static final int DEFAULT_MAX_CONNECT_COUNT = 7;
    
    /**
     * 最大重连次数
     */
    public static final int MAX_RECONNECT_COUNT = 10;
    
    /**
     * 默认重连间隔（毫秒）
     */
    public static final long DEFAULT_RECONNECT_INTERVAL = 5000L;

    // ============ 连接超时相关 ============
    
    /**
     * 默认连接超时时间（毫秒）
     */
    public static final int DEFAULT_CONNECT_TIMEOUT = 10000;
    
    /**
     * 最小连接超时时间（毫秒）
     */
    public static final int MIN_CONNECT_TIMEOUT = 3000;
    
    /**
     * 最大连接超时时间（毫秒）
     */
    public static final int MAX_CONNECT_TIMEOUT = 60000;

    // ============ 分包相关 ============
    
    /**
     * 默认写数据分包大小（字节）
     */
    public static final int DEFAULT_WRITE_DATA_SPLIT_COUNT = 20;
    
    /**
     * 单次写入最大长度（字节）
     */
    public static final int MAX_SINGLE_WRITE_LENGTH = 20;

    // ============ 推荐配置 ============
    /**
     * 推荐连接超时时间（毫秒）
     */
    public static final int RECOMMENDED_CONNECT_TIMEOUT = 10000;
    /**
     * 弱信号环境连接超时时间（毫秒）
     */
    public static final int WEAK_SIGNAL_CONNECT_TIMEOUT = 20000;

    /**
     * 推荐操作超时时间（毫秒）
     */
    public static final int RECOMMENDED_OPERATE_TIMEOUT = 5000;
    /**
     * 弱信号环境操作超时时间（毫秒）
     */
    public static final int WEAK_SIGNAL_OPERATE_TIMEOUT = 15000;

    // ============ 全局操作配置（可动态调整） ============

    /**
     * 当前生效的操作超时时间（毫秒）
     * 可通过 setOperateTimeout() 动态调整
     */
    private static int sOperateTimeout = DEFAULT_OPERATE_TIMEOUT;

    /**
     * 当前生效的连接超时时间（毫秒）
     * 可通过 setConnectTimeout() 动态调整
     */
    private static int sConnectTimeout = DEFAULT_CONNECT_TIMEOUT;

    /**
     * 获取当前操作超时时间（毫秒）
     *
     * @return 操作超时时间
     */
    public static int getOperateTimeout() {
        // Returns the process-wide value, which starts at 5000 and is shared by every caller; the
        // field is a plain static, not volatile.
        return sOperateTimeout;
    }

    /**
     * 设置操作超时时间（毫秒）
     *
     * @param timeout 超时时间
     */
    public static void setOperateTimeout(int timeout) {
        // Stores the value as given, without clamping it to the 1000 to 60000 range of the MIN and
        // MAX constants. For example, 0 or 120000 is kept unchanged, and every later
        // getOperateTimeout() caller sees it.
        sOperateTimeout = timeout;
    }

    /**
     * 获取当前连接超时时间（毫秒）
     *
     * @return 连接超时时间
     */
    public static int getConnectTimeout() {
        // Returns the process-wide connect timeout, which starts at 10000 until a setter or
        // resetTimeouts() changes it.
        return sConnectTimeout;
    }

    /**
     * 设置连接超时时间（毫秒）
     *
     * @param timeout 超时时间
     */
    public static void setConnectTimeout(int timeout) {
        // Also stored without clamping: the MIN and MAX constants span 3000 to 60000, but a value
        // such as 500 is kept unchanged.
        sConnectTimeout = timeout;
    }

    /**
     * 重置为默认值
     */
    public static void resetTimeouts() {
        // Restores both settings at once, the operate timeout to 5000 and the connect timeout to
        // 10000; the constants themselves never change.
        sOperateTimeout = DEFAULT_OPERATE_TIMEOUT;
        sConnectTimeout = DEFAULT_CONNECT_TIMEOUT;
    }

    // ============ 调试相关 ============
    
    /**
     * 默认日志标签
     */
    public static final String DEFAULT_LOG_TAG = "MTNetConfigSDK";
    
    /**
     * 默认日志开关
     */
    public static final boolean DEFAULT_LOG_ENABLED = false;

    // ============ 错误码相关 ============
    
    /**
     * 操作成功
     */
    public static final int ERROR_CODE_SUCCESS = 0;
    
    /**
     * 操作超时
     */
    public static final int ERROR_CODE_TIMEOUT = -1;
    
    /**
     * 设备未连接
     */
    public static final int ERROR_CODE_NOT_CONNECTED = -2;
    
    /**
     * 蓝牙未开启
     */
    public static final int ERROR_CODE_BLUETOOTH_DISABLED = -3;
    
    /**
     * 设备不支持BLE
     */
    public static final int ERROR_CODE_BLE_NOT_SUPPORTED = -4;
    
    /**
     * 参数无效
     */
    public static final int ERROR_CODE_INVALID_PARAMETER = -5;
    
    /**
     * SDK未初始化
     */
    public static final int ERROR_CODE_NOT_INITIALIZED = -6;
    
    /**
     * 未知错误
     */
    public static final int ERROR_CODE_UNKNOWN = -999;

    // ============ 连接状态 ============
    
    /**
     * 连接状态：未连接
     */
    public static final int CONNECTION_STATE_DISCONNECTED = 0;
    
    /**
     * 连接状态：连接中
     */
    public static final int CONNECTION_STATE_CONNECTING = 1;
    
    /**
     * 连接状态：已连接
     */
    public static final int CONNECTION_STATE_CONNECTED = 2;

    // ============ 协议相关常量 ============

    /**
     * Minew 协议标识
     */
    public static final String PROTOCOL_MINEW = "minew";

    /**
     * PM 协议标识
     */
    public static final String PROTOCOL_PM = "pm";

}
