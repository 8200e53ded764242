/*
 * Plugs the encrypted Nanolink protocol into the generic ESL framework. It recognises matching
 * advertisements, fills Device objects from scan data, and builds a fresh connection manager and a
 * transport per device. Actions run through a new NanolinkEncryptActionDispatcher created on each
 * executeAction call and given this provider; a failure while creating or dispatching is reported
 * on the callback. The supported protocol and business action lists come from
 * NanolinkEncryptActionProvider, read with the application context from ESLConfig.
 */
package com.valnora.esl.protocol.nanolink_encrypt;

import android.content.Context;
import android.util.Log;

import com.valnora.esl.base.Device;
import com.valnora.esl.base.DeviceController.ExecuteResultCallback;
import com.valnora.esl.base.ESLConfig;
import com.valnora.esl.base.IConnectionManager;
import com.valnora.esl.base.IDeviceQueryConfig;
import com.valnora.esl.base.IProtocolProvider;
import com.valnora.esl.base.ITransport;
import com.valnora.esl.base.ProtocolType;
import com.valnora.esl.protocol.nanolink_encrypt.config.NanolinkEncryptActionProvider;
import com.valnora.esl.protocol.nanolink_encrypt.config.NanolinkEncryptQueryConfig;
import com.valnora.esl.protocol.nanolink_encrypt.dispatcher.NanolinkEncryptActionDispatcher;
import com.valnora.esl.protocol.nanolink_encrypt.transport.NanolinkEncryptTransport;
import com.valnora.esl.protocol.nanolink_encrypt.utils.AdvDataParser;

import java.util.Map;

import debug.DebugConfig;

import app.esl.connection.ActionCallback;
import app.esl.connection.StringUtils;
import task.ErrorMessages;

/**
 * NanolinkEncrypt 加密协议的协议提供者实现
 * <p>
 * 关键职责：
 * - 实现 IProtocolProvider 接口
 * - 提供协议类型标识
 * - 提供设备查询配置
 * - 协调各个组件完成设备发现、连接和数据传输
 * <p>
 * 工作方式：
 * 1. 使用 NanolinkEncryptConnTagManager 进行连接管理
 * 2. 使用 NanolinkEncryptTransport 进行数据传输
 */
public class NanolinkEncryptProtocolProvider implements IProtocolProvider {

    private static final String TAG = "NanolinkEncryptProtocolProvider";

    /**
     * 协议名称常量
     */
    public static final String PROTOCOL_NAME = "NanolinkEncrypt";

    /**
     * 查询配置
     */
    private final NanolinkEncryptQueryConfig queryConfig;

    /**
     * 构造函数
     */
    public NanolinkEncryptProtocolProvider() {
        // Created once per provider, so getQueryConfig returns the same instance on every call.
        this.queryConfig = new NanolinkEncryptQueryConfig();
    }

    /**
     * 获取协议类型
     */
    @Override
    public ProtocolType getProtocolType() {
        return ProtocolType.NANOLINK_ENCRYPT;
    }

    /**
     * 获取查询层设备查询配置
     */
    @Override
    public IDeviceQueryConfig getQueryConfig() {
        return queryConfig;
    }

    /**
     * 创建本协议专用的连接管理器
     */
    @Override
    public IConnectionManager createConnectionManager(Context context) {
        // Each call builds a separate manager and initializes it with the given context before
        // returning it.
        NanolinkEncryptConnTagManager manager = new NanolinkEncryptConnTagManager();
        manager.initialize(context);
        return manager;
    }

    /**
     * 创建传输层
     */
    @Override
    public ITransport createTransport(Device device, Object extraData) {
        String logMessage = "创建  Transport: " + device.getBluetoothMac();
        if (DebugConfig.enabled) {
            Log.d(TAG, logMessage);
        }
        // extraData is handed to the transport untouched; NanolinkEncryptTransport decides what
        // type it expects.
        return new NanolinkEncryptTransport(device.getBluetoothMac(), extraData);
    }

    /**
     * 协议栈动作分发
     */
    @Override
    public void executeAction(Device device, String actionName, Map<String, Object> params, ActionCallback callback) {
        String logMessage = StringUtils.concat("executeAction: ", actionName);
        if (DebugConfig.enabled) {
            Log.d(TAG, logMessage);
        }
        try {
            // A new dispatcher is built per call, so no dispatcher state carries over between
            // actions.
            NanolinkEncryptActionDispatcher dispatcher = new NanolinkEncryptActionDispatcher(device, this);
            dispatcher.dispatch(actionName, params, callback);
        } catch (Exception e) {
            if (DebugConfig.enabled) {
                Log.e(TAG, "executeAction 失败", e);
            }
            // Only exceptions thrown while the dispatcher is created or dispatches land here, and
            // the message is the fixed prefix plus the details ErrorMessages appends. The callback
            // is cast to ExecuteResultCallback to report the failure, so a callback of another
            // type makes this path throw a ClassCastException.
            String errorMessage = ErrorMessages.appendErrorMessage(e, new StringBuilder("Execute action failed: "));
            ((ExecuteResultCallback) callback).reportFailure(errorMessage);
        }
    }

    @Override
    public String getSupportedProtocolActions() {
        try {
            return NanolinkEncryptActionProvider.getInstance().getProtocolActions(ESLConfig.getContext());
        } catch (Exception e) {
            if (DebugConfig.enabled) {
                Log.e(TAG, "获取协议Action列表失败", e);
            }
            // Falls back to "[]", an empty list, when loading the action list throws.
            return "[]";
        }
    }

    @Override
    public String getSupportedBusinessActions() {
        try {
            return NanolinkEncryptActionProvider.getInstance().getBusinessActions(ESLConfig.getContext());
        } catch (Exception e) {
            if (DebugConfig.enabled) {
                Log.e(TAG, "获取业务Action列表失败", e);
            }
            // Uses the same empty-list fallback as getSupportedProtocolActions.
            return "[]";
        }
    }

    /**
     * 广播匹配
     */
    @Override
    public boolean matchAdvertisement(byte[] scanRecord, String deviceName) {
        // The device name is ignored; matching depends only on the scan record bytes.
        return AdvDataParser.isNanolinkEncryptDevice(scanRecord);
    }

    /**
     * 广播解析
     */
    @Override
    public Device parseDevice(byte[] scanRecord, String advName, String macAddress, int rssi, Device existingDevice) {
        // Adds a debug log for addresses containing this fragment and does not affect matching or
        // the returned device.
        if (macAddress.contains("04:10:01")) {
            String logMessage = "NanolinkEncrypt: " + macAddress;
            if (DebugConfig.enabled) {
                Log.d(TAG, logMessage);
            }
        }

        // A record that fails to match returns null and leaves existingDevice unmodified.
        if (!matchAdvertisement(scanRecord, advName)) {
            return null;
        }

        // Reusing existingDevice lets repeated scans of the same address update one object,
        // overwriting its name, address, RSSI, protocol type and timestamp each time.
        Device device = existingDevice != null ? existingDevice : new Device();
        device.setDeviceName(advName);
        device.setBluetoothMac(macAddress);
        device.setRssi(rssi);
        device.setProtocolType(getProtocolType());
        device.updateTimestamp();

        // Extra device info is parsed from the record only when it is non-null.
        if (scanRecord != null) {
            device.parseNanolinkDeviceInfo(macAddress, scanRecord);
        }

        return device;
    }
}
