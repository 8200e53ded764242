/*
 * Links the RDLCD tag family into the generic ESL framework. It matches and parses advertisements
 * into Device objects and maps action names to RDLCD command objects. It also creates the
 * connection manager and transport for a device, and hands action execution to an RDLCD
 * dispatcher. Failures that come up while dispatching or listing actions are turned into a
 * callback report or an empty list, not thrown.
 */
package com.valnora.esl.protocol.rdlcd;

import android.content.Context;
import android.util.Log;

import com.valnora.esl.base.Device;
import com.valnora.esl.base.DeviceController.ExecuteResultCallback;
import com.valnora.esl.base.ESLConfig;
import com.valnora.esl.base.ICommand;
import com.valnora.esl.base.IConnectionManager;
import com.valnora.esl.base.IDeviceQueryConfig;
import com.valnora.esl.base.IProtocolProvider;
import com.valnora.esl.base.ITransport;
import com.valnora.esl.base.ProtocolType;
import com.valnora.esl.base.bean.WifiConfigBean;
import com.valnora.esl.protocol.rdlcd.command.RDLCDEnterpriseWifiCommand;
import com.valnora.esl.protocol.rdlcd.command.RDLCDQueryCommand;
import com.valnora.esl.protocol.rdlcd.command.RDLCDServerCommand;
import com.valnora.esl.protocol.rdlcd.command.RDLCDWifiCommand;
import com.valnora.esl.protocol.rdlcd.config.RDLCDActionProvider;
import com.valnora.esl.protocol.rdlcd.dispatcher.RDLCDActionDispatcher;
import com.valnora.esl.protocol.rdlcd.transport.RDLCDTransport;
import com.valnora.esl.protocol.rdlcd.utils.AdvDataParser;

import java.util.Map;

import app.esl.connection.ActionCallback;
import app.esl.connection.StringUtils;

import debug.DebugConfig;

import task.ErrorMessages;

/**
 * RD系列标签协议提供者实现
 * 实现 IProtocolProvider 接口
 */
public class RDLCDProtocolProvider implements IProtocolProvider {
    
    private static final String TAG = "MinewProtocolProvider";
    
    /**
     * Maps an action name to an RDLCD command built from params. Any name other than the four
     * cases throws IllegalArgumentException.
     */
    public ICommand createCommand(String actionName, Map<String, Object> params) {
        if (DebugConfig.enabled) {
            Log.d(TAG, "创建 RDLCD 命令: " + actionName);
        }
        
        // 根据 actionName 创建相应的命令对象
        switch (actionName) {
            case "ENTERPRISE_WIFI":
                // If configBean is missing or not a WifiConfigBean, a plain query command is
                // returned instead of failing.
                Object configBean = params.get("configBean");
                if (configBean instanceof WifiConfigBean) {
                    return new RDLCDEnterpriseWifiCommand((WifiConfigBean) configBean);
                }
                return new RDLCDQueryCommand();
            case "SERVER":
                // The casts assume String values. A value of another type throws
                // ClassCastException, while a missing key passes null to the command.
                String serverUrl = (String) params.get("url");
                return new RDLCDServerCommand(serverUrl);
            case "WIFI":
                String ssid = (String) params.get("ssid");
                String password = (String) params.get("password");
                return new RDLCDWifiCommand(ssid, password);
            case "QUERY":
                return new RDLCDQueryCommand();
            default:
                throw new IllegalArgumentException("不支持的命令类型: " + actionName);
        }
    }
    
    @Override
    public IConnectionManager createConnectionManager(Context context) {
        // The context argument is not passed on, so the caller must call initialize on the
        // returned manager before connect.
        return new RDLCDConnTagManager();
    }
    
    @Override
    public ITransport createTransport(Device device, Object connectionParam) {
        if (DebugConfig.enabled) {
            Log.d(TAG, "创建 RDLCD Transport: " + device.getBluetoothMac());
        }
        // The transport is keyed by the device's Bluetooth MAC, and connectionParam is passed on
        // as given.
        return new RDLCDTransport(device.getBluetoothMac(), connectionParam);
    }
    
    @Override
    public ProtocolType getProtocolType() {
        // 标记为 RDLCD
        return ProtocolType.RD_LCD;
    }
    
    @Override
    public IDeviceQueryConfig getQueryConfig() {
        return new RDLCDQueryConfig();
    }
    
    @Override
    public void executeAction(Device device, String actionName, Map<String, Object> params, ActionCallback callback) {
        if (DebugConfig.enabled) {
            Log.d(TAG, StringUtils.concat("executeAction: ", actionName));
        }
        
        try {
            // 创建 RDLCD 专用的 ActionDispatcher
            RDLCDActionDispatcher dispatcher = new RDLCDActionDispatcher(device, this);
            
            // 分发 Action
            dispatcher.dispatch(actionName, params, callback);
            
        } catch (Exception e) {
            // Errors are logged only in debug builds. The failure report casts callback to
            // ExecuteResultCallback, so the callback passed in must be of that type.
            if (DebugConfig.enabled) {
                Log.e(TAG, "executeAction 失败", e);
            }
            
            // 通知错误
            String errorMsg = ErrorMessages.appendErrorMessage(e, new StringBuilder("Execute action failed: "));
            ((ExecuteResultCallback) callback).reportFailure(errorMsg);
        }
    }
    
    @Override
    public String getSupportedProtocolActions() {
        try {
            // 从 RDLCDActionProvider 获取协议层 Actions（全量）
            return RDLCDActionProvider.getInstance().getProtocolActions(ESLConfig.getContext());
            
        } catch (Exception e) {
            if (DebugConfig.enabled) {
                Log.e(TAG, "获取协议Action列表失败", e);
            }
            // On any failure an empty JSON array is returned, so callers still get a parseable
            // list.
            return "[]";
        }
    }
    
    @Override
    public boolean matchAdvertisement(byte[] rawData, String deviceName) {
        // Matching depends only on the advertisement bytes; deviceName is ignored.
        return AdvDataParser.isRDLCDDevice(rawData);
    }
    
    @Override
    public Device parseDevice(byte[] rawData, String deviceName, String macAddress, int rssi, Device existingDevice) {
        // 快速匹配
        if (!matchAdvertisement(rawData, deviceName)) {
            // Returns null for advertisements that do not match, so the caller can try other
            // protocols.
            return null;
        }
        
        // A device passed in is updated in place and returned, rather than replaced.
        Device device = existingDevice != null ? existingDevice : new Device();
        
        // 统一设置协议类型为 RDLCD
        device.setDeviceName(deviceName);
        device.setBluetoothMac(macAddress);
        device.setRssi(rssi);
        device.setProtocolType(getProtocolType());
        device.updateTimestamp();
        
        // 只有当rawData不为null时才解析详细字段
        if (rawData != null) {
            // Detailed fields are filled only when raw bytes are present; the basic fields above
            // are always set.
            device.parseV3DeviceInfo(rawData);
        }
        
        return device;
    }
    
    @Override
    public String getSupportedBusinessActions() {
        try {
            // 从 RDLCDActionProvider 获取业务层 Actions（全量）
            return RDLCDActionProvider.getInstance().getBusinessActions(ESLConfig.getContext());
            
        } catch (Exception e) {
            if (DebugConfig.enabled) {
                Log.e(TAG, "获取业务Action列表失败", e);
            }
            // As with the protocol list, any failure yields an empty JSON array.
            return "[]";
        }
    }
}
