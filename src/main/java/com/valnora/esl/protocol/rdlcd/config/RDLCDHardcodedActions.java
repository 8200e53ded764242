/*
 * Turns three action ids into ordered lists of self-contained commands, validating request
 * parameters first. createCommands dispatches on the id and returns null for any other id or for
 * null inputs. wifi_set and ent_wifi_set each yield a network command followed by an
 * RDLCDServerCommand carrying the url, and query_device_info yields a single RDLCDQueryCommand.
 * Validation and casting failures are rethrown as RuntimeException with the cause attached, so a
 * caller gets a list, null or an exception.
 */
package com.valnora.esl.protocol.rdlcd.config;

import android.util.Log;

import com.valnora.esl.base.ICommand;
import com.valnora.esl.base.bean.WifiConfigBean;
import com.valnora.esl.protocol.rdlcd.command.RDLCDEnterpriseWifiCommand;
import com.valnora.esl.protocol.rdlcd.command.RDLCDQueryCommand;
import com.valnora.esl.protocol.rdlcd.command.RDLCDServerCommand;
import com.valnora.esl.protocol.rdlcd.command.RDLCDWifiCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import debug.DebugConfig;
import util.EapValidator;
import util.ParamValidator;

import org.json.JSONArray;

import task.ErrorMessages;

/**
 * RDLCD 硬编码逻辑处理器（自包含命令版本）
 * 
 * 处理以下需要特殊逻辑的命令：
 * - wifi_set: 组合 WiFi + 服务器配置
 * - ent_wifi_set: 组合企业 WiFi + 服务器配置
 * - query_device_info: 可选择查询字段
 * 
 * 职责：
 * - 参数校验
 * - 组装命令对象（自包含命令，负责自己的编码和解析）
 * - 返回 List<ICommand>
 */
public class RDLCDHardcodedActions {
    private static final String TAG = "RDLCDHardcodedActions";
    
    /**
     * 根据 Action ID 创建命令列表
     * 
     * @param actionId Action ID
     * @param params 请求参数
     * @return 命令列表，如果 Action 不需要硬编码则返回 null
     */
    public static List<ICommand> createCommands(String actionId, Map<String, Object> params) {
        // Returning null marks an action as not handled here, which differs from a validation
        // failure, which throws.
        if (actionId == null || params == null) {
            return null;
        }
        
        switch (actionId) {
            case "wifi_set":
                return createWifiSetCommands(params);
            case "ent_wifi_set":
                return createEntWifiSetCommands(params);
            case "query_device_info":
                return createQueryDeviceInfoCommands(params);
            default:
                // 其他 Action 不需要硬编码逻辑
                return null;
        }
    }
    
    /**
     * 创建 WiFi 设置命令
     * 
     * 协议：
     * - RDLCDWifiCommand: WiFi 配置
     * - RDLCDServerCommand: 服务器配置
     */
    private static List<ICommand> createWifiSetCommands(Map<String, Object> params) {
        try {
            // A non-String value under any of these keys throws ClassCastException, which the
            // catch rewraps.
            String ssid = (String) params.get("ssid");
            String wifiPassword = (String) params.get("password");
            String serverUrl = (String) params.get("url");
            
            // 必填校验
            Map<String, Object> validateParams = new HashMap<>();
            // Only ssid and url are required; a missing password means an open network.
            validateParams.put("ssid", ssid);
            validateParams.put("url", serverUrl);
            ParamValidator.checkRequired(validateParams);
            
            List<ICommand> commands = new ArrayList<>();
            // A null password becomes "", which RDLCDWifiCommand encodes as encrypt "none"; in the
            // list, the WiFi command comes before the server command.
            commands.add(new RDLCDWifiCommand(ssid, wifiPassword != null ? wifiPassword : ""));
            commands.add(new RDLCDServerCommand(serverUrl));
            
            if (DebugConfig.enabled) Log.d(TAG, "wifi_set 硬编码逻辑创建命令成功");
            return commands;
            
        } catch (Exception e) {
            if (DebugConfig.enabled) Log.e(TAG, "wifi_set 硬编码逻辑创建命令失败", e);
            // Any failure, including a validator rejection, is rewrapped with the action name as a
            // prefix and the original as its cause.
            throw new RuntimeException(ErrorMessages.appendErrorMessage(e, new StringBuilder("wifi_set command creation failed: ")), e);
        }
    }
    
    /**
     * 创建企业 WiFi 设置命令
     * 
     * 协议：
     * - RDLCDEnterpriseWifiCommand: 企业 WiFi 配置
     * - RDLCDServerCommand: 服务器配置
     */
    private static List<ICommand> createEntWifiSetCommands(Map<String, Object> params) {
        try {
            String ssid = (String) params.get("ssid");
            String identity = (String) params.get("username");
            String wifiPassword = (String) params.get("password");
            String serverUrl = (String) params.get("url");
            String eap = (String) params.get("eap");
            String phase2 = (String) params.get("phase2");
            String keyMgmt = (String) params.get("keyManagement");
            String caCert = (String) params.get("certificate");
            String anonymousIdentity = (String) params.get("anonymous");
            
            // 必填校验
            Map<String, Object> requiredFields = new HashMap<>();
            // password, certificate and anonymous are optional and default to "" when the bean is
            // filled below.
            requiredFields.put("ssid", ssid);
            requiredFields.put("url", serverUrl);
            requiredFields.put("username", identity);
            requiredFields.put("eap", eap);
            requiredFields.put("phase2", phase2);
            requiredFields.put("keyManagement", keyMgmt);
            ParamValidator.checkRequired(requiredFields);
            
            // EAP 合法值校验
            ParamValidator.checkAllowed("eap", eap, "PEAP", "TTLS");
            
            // EAP 和 Phase2 配对校验
            EapValidator.checkPhase2(eap, phase2);
            
            // key_mgmt 校验
            ParamValidator.checkAllowed("keyManagement", keyMgmt, "wpa2");
            
            WifiConfigBean wifiConfig = new WifiConfigBean();
            wifiConfig.setSsid(ssid);
            wifiConfig.setIdentity(identity);
            wifiConfig.setPasswd(wifiPassword != null ? wifiPassword : "");
            wifiConfig.setEap(eap);
            wifiConfig.setPhase2(phase2);
            wifiConfig.setKey_mgmt(keyMgmt);
            // An empty string, not null, is stored for an absent certificate or anonymous
            // identity.
            wifiConfig.setCa_cert(caCert != null ? caCert : "");
            wifiConfig.setAnon_identity(anonymousIdentity != null ? anonymousIdentity : "");
            
            List<ICommand> commands = new ArrayList<>();
            commands.add(new RDLCDEnterpriseWifiCommand(wifiConfig));
            commands.add(new RDLCDServerCommand(serverUrl));
            
            if (DebugConfig.enabled) Log.d(TAG, "ent_wifi_set 硬编码逻辑创建命令成功");
            return commands;
            
        } catch (Exception e) {
            if (DebugConfig.enabled) Log.e(TAG, "ent_wifi_set 硬编码逻辑创建命令失败", e);
            throw new RuntimeException(ErrorMessages.appendErrorMessage(e, new StringBuilder("ent_wifi_set command creation failed: ")), e);
        }
    }
    
    /**
     * 创建查询设备信息命令
     * 
     * 协议：
     * - RDLCDQueryCommand: 支持选择性查询
     */
    private static List<ICommand> createQueryDeviceInfoCommands(Map<String, Object> params) {
        try {
            Object fieldsObj = params.get("fields");
            List<String> fields = null;
            
            // A missing fields value, or one that is neither a List nor a JSONArray, leaves fields
            // null, and null is passed to RDLCDQueryCommand as is.
            if (fieldsObj != null) {
                // 处理不同类型的字段数组
                if (fieldsObj instanceof List) {
                    // Non-String elements are skipped silently, so ["mac", 5, "ip"] gives [mac,
                    // ip].
                    List<?> fieldsList = (List<?>) fieldsObj;
                    fields = new ArrayList<>();
                    for (Object field : fieldsList) {
                        if (field instanceof String) {
                            fields.add((String) field);
                        }
                    }
                    if (DebugConfig.enabled) Log.d(TAG, "query_device_info 请求字段: " + fields.toString());
                } else if (fieldsObj instanceof JSONArray) {
                    JSONArray fieldsArray = (JSONArray) fieldsObj;
                    fields = new ArrayList<>();
                    for (int i = 0; i < fieldsArray.length(); i++) {
                        // Elements are read by position through getString, and any exception there
                        // is rewrapped by the catch below.
                        fields.add(fieldsArray.getString(i));
                    }
                    if (DebugConfig.enabled) Log.d(TAG, "query_device_info 请求字段: " + fields.toString());
                }
            }
            
            RDLCDQueryCommand command = new RDLCDQueryCommand(fields);
            List<ICommand> commands = new ArrayList<>();
            commands.add(command);
            
            if (DebugConfig.enabled) Log.d(TAG, "query_device_info 硬编码逻辑创建命令成功");
            return commands;
            
        } catch (Exception e) {
            if (DebugConfig.enabled) Log.e(TAG, "query_device_info 硬编码逻辑创建命令失败", e);
            throw new RuntimeException(ErrorMessages.appendErrorMessage(e, new StringBuilder("query_device_info command creation failed: ")), e);
        }
    }
}
