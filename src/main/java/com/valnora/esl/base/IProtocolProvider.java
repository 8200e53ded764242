package com.valnora.esl.base;

import android.content.Context;

import java.util.Map;

import app.esl.connection.ActionCallback;

/**
 * 协议提供者接口
 *
 * <p>统一管理协议的获取方式，新增协议时实现此接口即可</p>
 *
 */
public interface IProtocolProvider {

    /**
     * 创建蓝牙连接管理器
     *
     * @param context Android Context
     *
     * @return IConnectionManager 实例
     */
    IConnectionManager createConnectionManager(Context context);

    /**
     * 创建传输层实例
     *
     * @param device           设备信息
     * @param connectionConfig 连接配置
     *
     * @return ITransport 实例
     */
    ITransport createTransport(Device device, Object connectionConfig);

    /**
     * 检查扫描到的广播数据是否匹配此协议
     *
     * @param scanRecord 扫描广播原始数据
     * @param deviceName 扫描广播名
     *
     * @return true 匹配，false 不匹配
     */
    boolean matchAdvertisement(byte[] scanRecord, String deviceName);

    /**
     * 解析设备信息
     *
     * <p>根据扫描广播数据解析设备信息</p>
     *
     * @param scanRecord    扫描广播原始数据
     * @param deviceMac     设备 MAC 地址
     * @param deviceName    设备名称
     * @param rssi          信号强度
     * @param deviceCompact 设备对象
     *
     * @return 设备对象
     */
    Device parseDevice(byte[] scanRecord, String deviceMac, String deviceName, int rssi, Device deviceCompact);

    /**
     * 获取协议类型标识
     *
     * @return 协议类型枚举
     */
    ProtocolType getProtocolType();

    /**
     * 获取当前设备支持的业务方法 JSON 数据
     *
     * @return 业务方法的 JSON 字符串，默认 "[]"
     */
    default String getSupportedBusinessActions() {
        // "[]" is an empty JSON array, the same value DeviceController returns when no provider is
        // found.
        return "[]";
    }

    /**
     * 获取当前设备支持的协议接口
     *
     * @return 所有接口，默认 "[]"
     */
    default String getSupportedProtocolActions() {
        return "[]";
    }

    /**
     * 执行协议方法
     *
     * <p>默认实现直接回调失败</p>
     *
     * @param device     设备
     * @param method     方法名
     * @param parameters 参数 Map
     * @param callback   回调
     */
    default void executeAction(Device device, String method,
                               Map<String, Object> parameters, ActionCallback callback) {
        // Failure goes through the callback instead of an exception, so executeJson sends code
        // 3005 with the elapsed time.
        callback.reportFailure("executeAction not implemented for this protocol");
    }

    /**
     * 获取查询配置（可选）
     *
     * @return 查询配置实例，如果不支持查询则返回 null
     */
    default IDeviceQueryConfig getQueryConfig() {
        // Null means the protocol supports no field queries, so callers must check for null before
        // use.
        return null;
    }
}
