/*
 * Plugs the nanolink protocol into the shared ESL framework by recognising nanolink advertisements
 * and filling a Device from a scan. It also builds the transport, connection manager and query
 * config that later work uses for that device. Actions go to a new dispatcher on each call.
 * Failures become a callback failure report, or the string "[]" for action lists, instead of being
 * thrown to the caller.
 */
package com.valnora.esl.protocol.nanolink;

import android.content.Context;
import android.util.Log;

import app.esl.connection.ActionCallback;
import app.esl.connection.StringUtils;

import com.valnora.esl.base.Device;
import com.valnora.esl.base.DeviceController.ExecuteResultCallback;
import com.valnora.esl.base.ESLConfig;
import com.valnora.esl.base.IConnectionManager;
import com.valnora.esl.base.IDeviceQueryConfig;
import com.valnora.esl.base.IProtocolProvider;
import com.valnora.esl.base.ITransport;
import com.valnora.esl.base.ProtocolType;
import com.valnora.esl.protocol.nanolink.config.NanolinkActionProvider;
import com.valnora.esl.protocol.nanolink.config.NanolinkQueryConfig;
import com.valnora.esl.protocol.nanolink.dispatcher.NanolinkActionDispatcher;
import com.valnora.esl.protocol.nanolink.transport.NanolinkTransport;
import com.valnora.esl.protocol.nanolink.utils.AdvDataParser;

import java.util.Map;

import debug.DebugConfig;

import task.ErrorMessages;

/**
 * nanolink协议提供者
 */
public class NanolinkProtocolProvider implements IProtocolProvider {
    
    private static final String TAG = "NanolinkProtocolProvider";
    
    @Override
    public ProtocolType getProtocolType() {
        return ProtocolType.NANOLINK;
    }
    
    @Override
    public boolean matchAdvertisement(byte[] scanRecord, String deviceName) {
        // Only the scan record decides the match; the device name argument is ignored, so a null
        // or changed name never affects it.
        return AdvDataParser.isNanolinkDevice(scanRecord);
    }
    
    @Override
    public com.valnora.esl.base.Device parseDevice(byte[] scanRecord, String advertisementData,
                                             String macAddress, int rssi,
                                             com.valnora.esl.base.Device existingDevice) {
        // The advertisementData string is passed as the ignored name argument; a non-nanolink
        // record returns null so no Device is created or changed.
        if (!matchAdvertisement(scanRecord, advertisementData)) {
            return null; // 不匹配该协议
        }
        
        // 创建或更新设备对象
        if (existingDevice == null) {
            existingDevice = new com.valnora.esl.base.Device();
        }
        
        // 设置基础信息
        existingDevice.setDeviceName(advertisementData);
        existingDevice.setBluetoothMac(macAddress);
        existingDevice.setRssi(rssi);
        existingDevice.setProtocolType(getProtocolType());
        existingDevice.updateTimestamp();
        
        // 解析nanolink特定信息
        if (scanRecord != null) {
            existingDevice.parseNanolinkDeviceInfo(macAddress, scanRecord);
        }
        
        return existingDevice;
    }
    
    @Override
    public ITransport createTransport(Device device, Object deviceHandle) {
        if (DebugConfig.enabled) {
            Log.d(TAG, "创建 nanolink Transport: " + device.getBluetoothMac());
        }
        
        // The transport is keyed by the device's Bluetooth MAC and carries deviceHandle through
        // unchanged.
        NanolinkTransport transport = new NanolinkTransport(
            device.getBluetoothMac(),
            deviceHandle
        );
        
        return transport;
    }
    
    @Override
    public IConnectionManager createConnectionManager(Context context) {
        // initialize(context) runs before the manager is returned, so callers receive it ready to
        // use.
        NanolinkConnTagManager manager = new NanolinkConnTagManager();
        manager.initialize(context);
        return manager;
    }
    
    @Override
    public void executeAction(Device device, String action, Map<String, Object> params, ActionCallback callback) {
        String message = StringUtils.concat("executeAction: ", action);
        if (DebugConfig.enabled) {
            Log.d(TAG, message);
        }
        
        try {
            // 使用分发器处理Action
            NanolinkActionDispatcher dispatcher = new NanolinkActionDispatcher(device, this);
            dispatcher.dispatch(action, params, callback);
            
        } catch (Exception e) {
            if (DebugConfig.enabled) {
                Log.e(TAG, "executeAction 失败", e);
            }
            // Any exception from building or running the dispatcher ends as a failure report with
            // a message built by ErrorMessages from the exception and this prefix; the callback is
            // cast to ExecuteResultCallback to reach reportFailure.
            String errorMessage = ErrorMessages.appendErrorMessage(e, new StringBuilder("Execute action failed: "));
            ((ExecuteResultCallback) callback).reportFailure(errorMessage);
        }
    }

    
    @Override
    public String getSupportedBusinessActions() {
        // The list comes from the shared NanolinkActionProvider with the global ESLConfig context;
        // any exception yields "[]".
        try {
            return NanolinkActionProvider.getInstance().getBusinessActions(ESLConfig.getContext());
        } catch (Exception e) {
            if (DebugConfig.enabled) {
                Log.e(TAG, "获取业务Action列表失败", e);
            }
            return "[]";
        }
    }
    
    @Override
    public String getSupportedProtocolActions() {
        try {
            // Same fallback as the business list: a failure returns "[]" instead of throwing.
            return NanolinkActionProvider.getInstance().getProtocolActions(ESLConfig.getContext());
        } catch (Exception e) {
            if (DebugConfig.enabled) {
                Log.e(TAG, "获取协议Action列表失败", e);
            }
            return "[]";
        }
    }
    
    @Override
    public IDeviceQueryConfig getQueryConfig() {
        // A new query config object is created on every call.
        return new NanolinkQueryConfig();
    }
}
