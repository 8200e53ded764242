/*
 * Turns an action id and a map of business-named inputs into a list holding exactly one command,
 * for plain Wi-Fi setup, device-info query or enterprise Wi-Fi setup. Unknown ids or null
 * arguments give null, so callers can tell "not handled here" apart from a failure. Each builder
 * reads its inputs by key and runs ParamValidator and EapValidator where they apply. It wraps any
 * error, whether a failed check or a ClassCastException from a non-string input, in a
 * RuntimeException whose message starts with an action-specific prefix.
 */
package com.valnora.esl.protocol.txpggp.config;

import android.util.Log;

import com.valnora.esl.base.ICommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import debug.DebugConfig;
import util.EapValidator;
import util.ParamValidator;

import task.ErrorMessages;

import org.json.JSONArray;

/**
 * TXPGGP 硬编码 Action 管理器
 *
 * 功能：
 * 根据 Action ID 返回对应的命令对象
 *
 * 支持的 Action：
 * - wifi_set: WiFi 配网
 * - query_device_info: 查询设备信息
 * - ent_wifi_set: 企业级 WiFi 配网
 */
public class TXPGGPHardcodedActions {

    private static final String TAG = "TXPGGPHardcodedActions";

    /**
     * 根据 Action ID 和参数创建命令
     *
     * @param actionId Action ID
     * @param inputs 输入参数
     * @return 命令列表，不支持的 Action 返回 null
     */
    public static List<ICommand> createCommands(String actionId, Map<String, Object> inputs) {
        // Null here is a "not supported" signal, distinct from the RuntimeException the builders
        // throw for bad inputs.
        if (actionId == null || inputs == null) {
            return null;
        }

        switch (actionId) {
            case "wifi_set":
                return createWifiSetCommands(inputs);
            case "query_device_info":
                return createQueryDeviceInfoCommands(inputs);
            case "ent_wifi_set":
                return createEntWifiSetCommands(inputs);
            default:
                return null;
        }
    }

    /**
     * 创建 ent_wifi_set 命令（企业级 WiFi 配网）- 硬编码逻辑
     *
     * 硬编码逻辑直接处理业务导向的参数（ssid, username, password, url 等）
     */
    private static List<ICommand> createEntWifiSetCommands(Map<String, Object> inputs) {
        try {
            // 提取参数（使用业务导向的参数名）
            String ssid = (String) inputs.get("ssid");
            String username = (String) inputs.get("username");
            String password = (String) inputs.get("password");
            String url = (String) inputs.get("url");
            String userId = (String) inputs.get("userId");
            String merchantCode = (String) inputs.get("merchantCode");
            String eap = (String) inputs.get("eap");
            String phase2 = (String) inputs.get("phase2");
            String keyManagement = (String) inputs.get("keyManagement");
            String certificate = (String) inputs.get("certificate");
            String anonymous = (String) inputs.get("anonymous");

            // 硬编码逻辑：验证参数组合
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("ssid", ssid);
            paramsMap.put("url", url);
            paramsMap.put("userId", userId);
            paramsMap.put("merchantCode", merchantCode);
            paramsMap.put("username", username);
            paramsMap.put("eap", eap);
            paramsMap.put("phase2", phase2);
            paramsMap.put("keyManagement", keyManagement);
            
            // 1. 验证必填字段
            ParamValidator.checkRequired(paramsMap);
            
            // 2. 验证 eap 取值及其与 phase2 的参数组合
            ParamValidator.checkAllowed("eap", eap, "PEAP", "TTLS");

            EapValidator.checkPhase2(eap, phase2);
            
            // 3. 验证 keyManagement
            ParamValidator.checkAllowed("keyManagement", keyManagement, "WPA-EAP");

            // 创建 WifiConfigBean
            com.valnora.esl.base.bean.WifiConfigBean wifiConfigBean = new com.valnora.esl.base.bean.WifiConfigBean();
            wifiConfigBean.setSsid(ssid);
            wifiConfigBean.setIdentity(username);
            wifiConfigBean.setPasswd(password != null ? password : "");
            wifiConfigBean.setEap(eap);
            wifiConfigBean.setPhase2(phase2);
            wifiConfigBean.setKey_mgmt(keyManagement);
            wifiConfigBean.setCa_cert(certificate != null ? certificate : "");
            wifiConfigBean.setAnon_identity(anonymous != null ? anonymous : "");

            // 创建命令
            com.valnora.esl.protocol.txpggp.command.TXPGGPEnterpriseWifiCommand command =
                    new com.valnora.esl.protocol.txpggp.command.TXPGGPEnterpriseWifiCommand(
                            ssid, password != null ? password : "", url, userId, merchantCode, wifiConfigBean
                    );

            List<ICommand> commands = new ArrayList<>();
            commands.add(command);

            if (DebugConfig.enabled) {
                Log.d(TAG, "ent_wifi_set 硬编码逻辑创建命令成功");
            }

            return commands;
        } catch (Exception e) {
            if (DebugConfig.enabled) {
                Log.e(TAG, "ent_wifi_set 硬编码逻辑创建命令失败", e);
            }
            // The original exception is kept as the cause, and its text is appended after the
            // action prefix.
            throw new RuntimeException(ErrorMessages.appendErrorMessage(e, new StringBuilder("ent_wifi_set command creation failed: ")), e);
        }
    }

    /**
     * 创建 query_device_info 命令（查询设备信息）- 硬编码逻辑
     *
     * 硬编码逻辑直接处理业务导向的参数（fields）
     */
    private static List<ICommand> createQueryDeviceInfoCommands(Map<String, Object> inputs) {
        try {
            // 提取参数（使用业务导向的参数名）
            Object fieldsObj = inputs.get("fields");
            // fields stays null when the input is missing or is neither a List nor a JSONArray,
            // and that null is passed to the command unchanged.
            List<String> fields = null;
            if (fieldsObj != null) {
                if (fieldsObj instanceof List) {
                    fields = new ArrayList<>();
                    // Non-string items in a List are skipped without error; for example,
                    // ["battery", 5, "mac"] yields [battery, mac].
                    for (Object item : (List<?>) fieldsObj) {
                        if (item instanceof String) {
                            fields.add((String) item);
                        }
                    }
                    String message = "query_device_info 请求字段: " + fields.toString();
                    if (DebugConfig.enabled) Log.d(TAG, message);
                } else if (fieldsObj instanceof org.json.JSONArray) {
                    JSONArray jsonArray = (JSONArray) fieldsObj;
                    fields = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Unlike the List branch, elements are not filtered by type here. If
                        // getString cannot produce a value, the JSONException ends in the catch
                        // below.
                        fields.add(jsonArray.getString(i));
                    }
                    String message = "query_device_info 请求字段: " + fields.toString();
                    if (DebugConfig.enabled) Log.d(TAG, message);
                }
            }

            // 创建命令
            com.valnora.esl.protocol.txpggp.command.TXPGGPQueryCommand command =
                    new com.valnora.esl.protocol.txpggp.command.TXPGGPQueryCommand(fields);

            List<ICommand> commands = new ArrayList<>();
            commands.add(command);

            if (DebugConfig.enabled) {
                Log.d(TAG, "query_device_info 硬编码逻辑创建命令成功");
            }

            return commands;
        } catch (Exception e) {
            if (DebugConfig.enabled) {
                Log.e(TAG, "query_device_info 硬编码逻辑创建命令失败", e);
            }
            // The wrapped message carries the query_device_info prefix, and the original exception
            // is kept as the cause.
            throw new RuntimeException(ErrorMessages.appendErrorMessage(e, new StringBuilder("query_device_info command creation failed: ")), e);
        }
    }

    /**
     * 创建 wifi_set 命令 - 硬编码逻辑
     *
     * 硬编码逻辑直接处理业务导向的参数（ssid, password, url 等）
     */
    private static List<ICommand> createWifiSetCommands(Map<String, Object> inputs) {
        try {
            // 提取参数（使用业务导向的参数名）
            String ssid = (String) inputs.get("ssid");
            String password = (String) inputs.get("password");
            String url = (String) inputs.get("url");
            String userId = (String) inputs.get("userId");
            String merchantCode = (String) inputs.get("merchantCode");

            // 硬编码逻辑：验证参数组合
            Map<String, String> paramsMap = new HashMap<>();
            // Only ssid, url, userId and merchantCode are required. A missing password becomes "",
            // which TXPGGPWifiCommand then leaves out of the request data.
            paramsMap.put("ssid", ssid);
            paramsMap.put("url", url);
            paramsMap.put("userId", userId);
            paramsMap.put("merchantCode", merchantCode);
            
            // 1. 验证必填字段
            ParamValidator.checkRequired(paramsMap);

            // 创建命令
            com.valnora.esl.protocol.txpggp.command.TXPGGPWifiCommand command =
                new com.valnora.esl.protocol.txpggp.command.TXPGGPWifiCommand(
                    ssid, password != null ? password : "", url, userId, merchantCode
                );

            List<ICommand> commands = new ArrayList<>();
            commands.add(command);

            if (DebugConfig.enabled) {
                Log.d(TAG, "wifi_set 硬编码逻辑创建命令成功");
            }

            return commands;
        } catch (Exception e) {
            if (DebugConfig.enabled) {
                Log.e(TAG, "wifi_set 硬编码逻辑创建命令失败", e);
            }
            // Failures from checkRequired or from a cast are rethrown with the wifi_set prefix and
            // the original exception as the cause.
            throw new RuntimeException(ErrorMessages.appendErrorMessage(e, new StringBuilder("wifi_set command creation failed: ")), e);
        }
    }
}
