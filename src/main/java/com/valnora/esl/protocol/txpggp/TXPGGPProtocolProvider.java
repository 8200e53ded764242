/*
 * Plugs the TXP_GGP tag protocol into the shared ESL base layer. It recognises the protocol's BLE
 * advertisements, fills Device records from scan data, and creates the per-device transport,
 * connection manager and query config. Each action call goes through its own
 * TXPGGPActionDispatcher, and any exception is reported as a failure on the callback. Action lists
 * come from the TXPGGPActionProvider singleton using the global ESLConfig context. Debug logging
 * runs only when DebugConfig.enabled is set.
 */
package com.valnora.esl.protocol.txpggp;

import android.content.Context;
import android.util.Log;

import com.valnora.esl.base.DeviceController.ExecuteResultCallback;
import com.valnora.esl.base.ESLConfig;
import com.valnora.esl.base.IConnectionManager;
import com.valnora.esl.base.IDeviceQueryConfig;
import com.valnora.esl.base.IProtocolProvider;
import com.valnora.esl.base.ITransport;
import com.valnora.esl.base.ProtocolType;
import com.valnora.esl.protocol.txpggp.config.TXPGGPActionProvider;
import com.valnora.esl.protocol.txpggp.dispatcher.TXPGGPActionDispatcher;
import com.valnora.esl.protocol.txpggp.transport.TXPGGPTransport;
import com.valnora.esl.protocol.txpggp.utils.AdvDataParser;

import java.util.Map;

import debug.DebugConfig;

import app.esl.connection.ActionCallback;
import app.esl.connection.StringUtils;

import task.ErrorMessages;

/**
 * txp_ggp协议提供者
 * 实现IProtocolProvider接口
 */
public class TXPGGPProtocolProvider implements IProtocolProvider {
    private static final String TAG = "MinewProtocolProvider";

    @Override
    public ProtocolType getProtocolType() {
        return ProtocolType.TXP_GGP;
    }

    @Override
    public boolean matchAdvertisement(byte[] scanRecord, String deviceName) {
        // Only the scan record decides the match; deviceName is ignored, so a missing or changed
        // name does not affect recognition.
        return AdvDataParser.isTXPGGPDevice(scanRecord);
    }

    @Override
    public com.valnora.esl.base.Device parseDevice(byte[] scanRecord, String deviceName, String mac, int rssi,
            com.valnora.esl.base.Device existingDevice) {
        // A non-matching advertisement yields null instead of a Device, and existingDevice is then
        // left untouched.
        if (!matchAdvertisement(scanRecord, deviceName)) {
            return null;
        }
        // Reusing existingDevice lets repeated scans of the same tag update one object in place:
        // name, MAC, RSSI and timestamp are overwritten on each pass.
        com.valnora.esl.base.Device device = existingDevice != null ? existingDevice : new com.valnora.esl.base.Device();

        device.setDeviceName(deviceName);
        device.setBluetoothMac(mac);
        device.setRssi(rssi);
        device.setProtocolType(getProtocolType());
        device.updateTimestamp();
        // The guard keeps a null scan record away from parseV3DeviceInfo while the basic fields
        // above are still set.
        if (scanRecord != null) {
            device.parseV3DeviceInfo(scanRecord);
        }

        return device;
    }

    @Override
    public ITransport createTransport(com.valnora.esl.base.Device device, Object context) {
        String message = "创建 txpggp Transport: " + device.getBluetoothMac();
        if (DebugConfig.enabled) {
            Log.d(TAG, message);
        }
        // The transport is identified only by the Bluetooth MAC; the context is passed through
        // untyped.
        return new TXPGGPTransport(device.getBluetoothMac(), context);
    }

    @Override
    public void executeAction(com.valnora.esl.base.Device device, String action, Map<String, Object> parameter,
            ActionCallback callback) {
        String message = StringUtils.concat("executeAction: ", action);
        if (DebugConfig.enabled) {
            Log.d(TAG, message);
        }
        try {
            // 使用TXPGGPActionDispatcher分发Action到对应的命令实现
            TXPGGPActionDispatcher dispatcher = new TXPGGPActionDispatcher(device, this);
            dispatcher.dispatch(action, parameter, callback);
        } catch (Exception e) {
            if (DebugConfig.enabled) {
                Log.e(TAG, "executeAction 失败", e);
            }
            ((ExecuteResultCallback) callback).reportFailure(
                    ErrorMessages.appendErrorMessage(e, new StringBuilder("Execute action failed: ")));
        }
    }

    @Override
    public String getSupportedProtocolActions() {
        try {
            // 使用TXPGGPActionProvider获取协议层Action列表
            TXPGGPActionProvider provider = TXPGGPActionProvider.getInstance();
            Context context = ESLConfig.getContext();
            return provider.getProtocolActions(context);
        } catch (Exception e) {
            if (DebugConfig.enabled) {
                Log.e(TAG, "获取协议Action列表失败", e);
            }
            // Any failure, such as a missing context or provider error, returns an empty JSON
            // array, so the caller gets an empty list rather than an exception.
            return "[]";
        }
    }

    @Override
    public String getSupportedBusinessActions() {
        try {
            // 使用TXPGGPActionProvider获取业务层Action列表
            TXPGGPActionProvider provider = TXPGGPActionProvider.getInstance();
            Context context = ESLConfig.getContext();
            return provider.getBusinessActions(context);
        } catch (Exception e) {
            if (DebugConfig.enabled) {
                Log.e(TAG, "获取业务Action列表失败", e);
            }
            // Same fallback as the protocol list: an empty JSON array on any exception.
            return "[]";
        }
    }

    @Override
    public IConnectionManager createConnectionManager(Context context) {
        return new TXPGGPConnTagManager();
    }

    @Override
    public IDeviceQueryConfig getQueryConfig() {
        // A new instance on each call; its mapping tables are static, so every instance shares
        // them.
        return new TXPGGPQueryConfig();
    }
}
