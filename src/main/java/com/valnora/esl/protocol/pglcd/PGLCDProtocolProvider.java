/*
 * Supplies the PGLCD pieces the shared ESL layer asks for: advertisement matching by device name,
 * Device records built from scan results, and new connection manager, transport and query-config
 * objects. createCommand maps an action code and a parameter map to a command object, casting each
 * map value to the type its command needs. executeAction hands each call to a new
 * PGLCDActionDispatcher that is given the device and this provider. Exceptions in executeAction
 * and the action-list getters are caught and become a failure report or an empty list, while
 * createCommand lets its exceptions reach the caller.
 */
package com.valnora.esl.protocol.pglcd;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.esl.connection.ActionCallback;
import app.esl.connection.StringUtils;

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
import com.valnora.esl.protocol.pglcd.bean.ForceHidePerson;
import com.valnora.esl.protocol.pglcd.command.PGLCDApplicationCommand;
import com.valnora.esl.protocol.pglcd.command.PGLCDBrightnessCommand;
import com.valnora.esl.protocol.pglcd.command.PGLCDEnterpriseWifiCommand;
import com.valnora.esl.protocol.pglcd.command.PGLCDForceHideCommand;
import com.valnora.esl.protocol.pglcd.command.PGLCDHardwareCommand;
import com.valnora.esl.protocol.pglcd.command.PGLCDItemInfoServerCommand;
import com.valnora.esl.protocol.pglcd.command.PGLCDMqttServerCommand;
import com.valnora.esl.protocol.pglcd.command.PGLCDProtocolCommand;
import com.valnora.esl.protocol.pglcd.command.PGLCDPushReportPathCommand;
import com.valnora.esl.protocol.pglcd.command.PGLCDQueryCommand;
import com.valnora.esl.protocol.pglcd.command.PGLCDRemoteServerCommand;
import com.valnora.esl.protocol.pglcd.command.PGLCDVolumeCommand;
import com.valnora.esl.protocol.pglcd.command.PGLCDWifiCommand;
import com.valnora.esl.protocol.pglcd.config.PGLCDActionProvider;
import com.valnora.esl.protocol.pglcd.dispatcher.PGLCDActionDispatcher;
import com.valnora.esl.protocol.pglcd.transport.PGLCDTransport;

import java.util.Map;

import debug.DebugConfig;

import task.ErrorMessages;

/**
 * PGLCD 协议提供者
 * <p>
 * 工厂方法集合，创建协议特定的组件实例
 *
 * @see IProtocolProvider
 */
public class PGLCDProtocolProvider implements IProtocolProvider {

    private static final String TAG = "PGLCDProtocolProvider";

    @Override
    public ProtocolType getProtocolType() {
        return ProtocolType.PG_LCD;
    }

    @Override
    public boolean matchAdvertisement(byte[] rawData, String deviceName) {
        // PGLCD 设备识别：设备名称以 @ 开头
        return !TextUtils.isEmpty(deviceName) && deviceName.startsWith("@");
    }

    @Override
    public Device parseDevice(byte[] rawData, String deviceName, String mac, int rssi, Device existingDevice) {
        // Non-matching advertisements yield null and leave existingDevice unchanged.
        if (!matchAdvertisement(rawData, deviceName)) {
            return null;
        }

        // 如果已有设备对象，直接更新；否则创建新对象
        Device device = (existingDevice != null) ? existingDevice : new Device();
        device.setDeviceName(deviceName);
        device.setBluetoothMac(mac);
        device.setRssi(rssi);
        device.setProtocolType(getProtocolType());
        device.updateTimestamp();
        return device;
    }

    @Override
    public IConnectionManager createConnectionManager(Context context) {
        // Each call returns a new manager with its own link state. The context is not passed on,
        // so initialize(Context) must be called on the manager before connect, which uses the
        // stored context.
        return new PGLCDConnManager();
    }

    @Override
    public ITransport createTransport(Device device, Object connectionManagerObj) {
        String transportMessage = "创建 PGLCD Transport: " + device.getBluetoothMac();
        if (DebugConfig.enabled) {
            Log.d(TAG, transportMessage);
        }
        // The MAC from the device and the connection manager object are passed through as given,
        // without a type check.
        return new PGLCDTransport(device.getBluetoothMac(), connectionManagerObj);
    }

    @Override
    public IDeviceQueryConfig getQueryConfig() {
        // A new config object is built on each call.
        return new PGLCDQueryConfig();
    }

    public ICommand createCommand(String actionCode, Map<String, Object> params) {
        String actionMessage = StringUtils.concat("创建 PGLCD 命令: ", actionCode);
        if (DebugConfig.enabled) {
            Log.d(TAG, actionMessage);
        }
        String paramsMessage = "创建 PGLCD 命令: " + params;
        if (DebugConfig.enabled) {
            Log.d(TAG, paramsMessage);
        }

        // A null actionCode makes the String switch throw NullPointerException, and an unknown
        // code throws IllegalArgumentException. Cases cast map values directly, so a value of the
        // wrong type throws ClassCastException, and a missing key gives null to the constructor.
        switch (actionCode) {
            case "APPLICATION":
                return new PGLCDApplicationCommand(
                    (String) params.get("appId"),
                    (String) params.get("appSecret")
                );
            case "WIFI":
                return new PGLCDWifiCommand(
                    (String) params.get("ssid"),
                    (String) params.get("password")
                );
            case "ENTERPRISE_WIFI":
                // Unlike most cases, this one checks the type first and rejects anything that is
                // not a WifiConfigBean, including a missing value.
                Object configBean = params.get("configBean");
                if (configBean instanceof WifiConfigBean) {
                    return new PGLCDEnterpriseWifiCommand((WifiConfigBean) configBean);
                }
                // 类型不符时拒绝该命令
                throw new IllegalArgumentException(
                        "ENTERPRISE_WIFI 命令需要 WifiConfigBean 类型的 configBean 参数");
            case "MQTT_SERVER":
                return new PGLCDMqttServerCommand(
                    (String) params.get("url")
                );
            case "PUSH_REPORT_PATH":
                return new PGLCDPushReportPathCommand(
                    (String) params.get("hosts")
                );

            case "ITEM_INFO_SERVER":
                return new PGLCDItemInfoServerCommand(
                    (String) params.get("url")
                );
            case "BRIGHTNESS":
                return new PGLCDBrightnessCommand(
                    (Integer) params.get("brightness")
                );
            case "VOLUME":
                return new PGLCDVolumeCommand(
                    (Integer) params.get("volume")
                );
            case "HARDWARE":
                // 支持三种调用方式：
                // 1. params 中包含 volume 和 brightness（创建 SET 命令）
                // 2. params 中只包含 volume（使用 PGLCDHardwareCommand.volume）
                // 3. params 中只包含 brightness（使用 PGLCDHardwareCommand.brightness）
                Integer volume = (Integer) params.get("volume");
                Integer brightness = (Integer) params.get("brightness");

                // Example: {volume=5} builds volume(5), {volume=5, brightness=80} builds both(5,
                // 80), and a map with neither key throws.
                if (volume != null && brightness != null) {
                    return PGLCDHardwareCommand.both(volume, brightness);
                } else if (volume != null) {
                    return PGLCDHardwareCommand.volume(volume);
                } else if (brightness != null) {
                    return PGLCDHardwareCommand.brightness(brightness);
                }
                throw new IllegalArgumentException(
                        "HARDWARE 命令至少需要 volume 或 brightness 参数");
            case "FORCE_HIDE":
                // FORCE_HIDE 命令：支持 ForceHidePerson 对象或逐个参数
                Object personObj = params.get("forceHidePerson");
                // When forceHidePerson is absent or of another type, the four Integer entries are
                // read instead and each missing key is passed as null.
                if (personObj instanceof ForceHidePerson) {
                    return new PGLCDForceHideCommand((ForceHidePerson) personObj);
                } else {
                    // 也支持通过逐个参数创建
                    Integer bottomStatusBar = (Integer) params.get("bottomStatusBar");
                    Integer systemStatusPanel = (Integer) params.get("systemStatusPanel");
                    Integer topMessageBar = (Integer) params.get("topMessageBar");
                    Integer deviceQR = (Integer) params.get("deviceQR");
                    return new PGLCDForceHideCommand(bottomStatusBar, systemStatusPanel, topMessageBar, deviceQR);
                }
            case "PROTOCOL":
                return new PGLCDProtocolCommand(
                    (String) params.get("protocol")
                );
            case "REMOTE_SERVER":
                return new PGLCDRemoteServerCommand(
                    (String) params.get("url")
                );
            case "QUERY_KEY":
                return new PGLCDQueryCommand(
                    (String) params.get("queryKey")
                );
            default:
                throw new IllegalArgumentException("不支持的命令类型: " + actionCode);
        }
    }

    @Override
    public void executeAction(Device device, String action, Map<String, Object> params,
                             ActionCallback callback) {
        String actionMessage = StringUtils.concat("executeAction: ", action);
        if (DebugConfig.enabled) {
            Log.d(TAG, actionMessage);
        }

        // A dispatcher is built per call with this device and this provider, so no dispatcher
        // state is kept between actions. Only exceptions thrown while building it or inside
        // dispatch are caught here.
        try {
            // 使用为这个设备创建的新 dispatcher，传入 device 上下文
            PGLCDActionDispatcher dispatcher =
                    new PGLCDActionDispatcher(device, this);

            // 委托给 dispatcher 执行具体的 action
            dispatcher.dispatch(action, params, callback);
        } catch (Exception e) {
            if (DebugConfig.enabled) {
                Log.e(TAG, "executeAction 失败", e);
            }
            // Failures are reported by casting callback to ExecuteResultCallback, so this path
            // needs that type; any other ActionCallback makes the catch block throw
            // ClassCastException.
            String errorMsg = ErrorMessages.appendErrorMessage(e, new StringBuilder("Execute action failed: "));
            ((ExecuteResultCallback) callback).reportFailure(errorMsg);
        }
    }

    @Override
    public String getSupportedProtocolActions() {
        // Any exception while reading the list, whether from ESLConfig.getContext or the action
        // provider, is turned into the empty list "[]".
        try {
            return PGLCDActionProvider.getInstance()
                    .getProtocolActions(ESLConfig.getContext());
        } catch (Exception e) {
            if (DebugConfig.enabled) {
                Log.e(TAG, "获取协议Action列表失败", e);
            }
            return "[]";
        }
    }

    @Override
    public String getSupportedBusinessActions() {
        // Same fallback as the protocol list: any exception gives "[]".
        try {
            return PGLCDActionProvider.getInstance()
                    .getBusinessActions(ESLConfig.getContext());
        } catch (Exception e) {
            if (DebugConfig.enabled) {
                Log.e(TAG, "获取业务Action列表失败", e);
            }
            return "[]";
        }
    }
}
