package com.valnora.esl.protocol.pglcd.config;

import com.valnora.esl.protocol.pglcd.PGLCDQueryConfig;
import com.valnora.esl.protocol.pglcd.command.PGLCDApplicationCommand;
import com.valnora.esl.protocol.pglcd.command.PGLCDEnterpriseWifiCommand;
import com.valnora.esl.protocol.pglcd.command.PGLCDItemInfoServerCommand;
import com.valnora.esl.protocol.pglcd.command.PGLCDMqttServerCommand;
import com.valnora.esl.protocol.pglcd.command.PGLCDProtocolCommand;
import com.valnora.esl.protocol.pglcd.command.PGLCDPushReportPathCommand;
import com.valnora.esl.protocol.pglcd.command.PGLCDRemoteServerCommand;
import com.valnora.esl.protocol.pglcd.command.PGLCDWifiCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import debug.DebugConfig;
import util.EapValidator;
import util.ParamValidator;

/**
 * PGLCD 協議硬編碼動作類
 * 
 * 【功能】
 * - 提供所有動作的硬編碼邏輯實現
 * - 根據動作 ID 創建對應的命令列表
 * 
 * 【對應動作】
 * - wifi_set：設置 WIFI 服務端配置（7 條命令）
 * - query_device_info：查詢設備信息（根據 fields 參數動態生成查詢命令）
 * - ent_wifi_set：設置企業 WiFi 服務端配置（7 條命令）
 */
public class PGLCDHardcodedActions {
    
    private static final String TAG = "PGLCDHardcodedActions";
    
    /**
     * 創建命令列表（主入口）
     * 
     * @param action 動作 ID
     * @param args 動作參數
     * @return 命令列表，如果動作不支持則返回 null
     */
    public static List<com.valnora.esl.base.ICommand> createCommands(String action, Map<String, Object> args) {
        // A null action or null args gives null rather than an exception, and the dispatcher
        // reports null as a creation failure. The check also has to come before the switch,
        // because switching on a null String throws.
        if (action == null || args == null) {
            return null;
        }
        
        // An unknown action also gives null. Only the three names below produce commands.
        switch (action) {
            case "wifi_set":
                return createWifiSetCommands(args);
            case "query_device_info":
                return createQueryDeviceInfoCommands(args);
            case "ent_wifi_set":
                return createEntWifiSetCommands(args);
            default:
                return null;  // 不支持的動作
        }
    }
    
    /**
     * 創建 wifi_set 命令列表（WiFi 配置）
     * 
     * 【業務邏輯】
     * 原始 API 參數：
     * - ssid：WiFi SSID
     * - password：WiFi 密碼
     * - url：服務器地址
     * - userId：用戶 ID
     * - merchantCode：商家代碼
     * 
     * 生成的命令列表（7 條）：
     * 1. PGLCDWifiCommand：WiFi 連接配置
     * 2. PGLCDMqttServerCommand：MQTT Server 配置
     * 3. PGLCDRemoteServerCommand：Remote Server 配置（easyLabel）
     * 4. PGLCDItemInfoServerCommand：Item Info Server 配置（reportInfo）
     * 5. PGLCDPushReportPathCommand：Push Report Path 配置（getReportInfo）
     * 6. PGLCDApplicationCommand：應用層消息主題配置
     * 7. PGLCDProtocolCommand：協議配置為 "MQTT"
     * 
     * 【URL 構建規則】
     * - MQTT Server: {url}/apis/esl/lcd/openapi/mqttRegister
     * - Remote Server: {url}/apis/esl/lcd/openapi/easyLabel
     * - Item Info Server: {url}/apis/esl/lcd/openapi/reportInfo
     * - Push Report Path: {url}/apis/esl/lcd/openapi/getReportInfo
     * 
     * @param args 參數 Map（包含 ssid, password, url, userId, merchantCode）
     * @return 命令列表
     * @throws RuntimeException 當命令創建失敗時
     */
    private static List<com.valnora.esl.base.ICommand> createWifiSetCommands(Map<String, Object> args) {
        // Every failure in this block is rethrown as a RuntimeException whose message starts
        // "wifi_set command creation failed: ". That includes a ClassCastException when an
        // argument is not a String.
        try {
            // 步驟 1: 提取參數
            String ssid = (String) args.get("ssid");
            // Password is not among the required parameters. A null password is sent as an empty
            // string.
            String password = (String) args.get("password");
            String url = (String) args.get("url");
            String userId = (String) args.get("userId");
            String merchantCode = (String) args.get("merchantCode");
            
            // 步驟 2: 參數驗證
            Map<String, Object> requiredParams = new HashMap<>();
            requiredParams.put("userId", userId);
            requiredParams.put("merchantCode", merchantCode);
            requiredParams.put("url", url);
            requiredParams.put("ssid", ssid);
            ParamValidator.checkRequired(requiredParams);
            
            // 步驟 3: 創建 7 條命令
            List<com.valnora.esl.base.ICommand> commands = new ArrayList<>();
            
            // 命令 1: WiFi 配置
            commands.add(new PGLCDWifiCommand(ssid, password != null ? password : ""));
            
            // 命令 2: MQTT Server 配置
            commands.add(new PGLCDMqttServerCommand(url + "/apis/esl/lcd/openapi/mqttRegister"));
            
            // 命令 3: Remote Server 配置
            commands.add(new PGLCDRemoteServerCommand(url + "/apis/esl/lcd/openapi/easyLabel"));
            
            // 命令 4: Item Info Server 配置
            commands.add(new PGLCDItemInfoServerCommand(url + "/apis/esl/lcd/openapi/reportInfo"));
            
            // 命令 5: Push Report Path 配置
            commands.add(new PGLCDPushReportPathCommand(url + "/apis/esl/lcd/openapi/getReportInfo"));
            
            // 命令 6: 應用層消息主題配置
            commands.add(new PGLCDApplicationCommand(merchantCode + "-" + userId, userId));
            
            // 命令 7: 協議配置為 "MQTT"
            commands.add(new PGLCDProtocolCommand("MQTT"));
            
            // The message is built even when debug logging is off. The count is always 7 on this
            // path.
            String successMsg = "wifi_set 硬编码逻辑创建命令成功，共 " + commands.size() + " 条命令";
            if (DebugConfig.enabled) {
                android.util.Log.d(TAG, successMsg);
            }
            return commands;
            
        } catch (Exception e) {
            // 添加錯誤日誌
            if (DebugConfig.enabled) {
                // Logging depends on the debug flag, but the exception is rethrown either way.
                android.util.Log.e(TAG, "wifi_set 硬编码逻辑创建命令失败", e);
            }
            // 包裝異常
            throw new RuntimeException(task.ErrorMessages.appendErrorMessage(e,
                new StringBuilder("wifi_set command creation failed: ")),
                e);
        }
    }
    
    /**
     * 創建企業 WiFi 配置命令列表
     * 
     * 【業務邏輯】
     * 原始 API 參數：
     * - ssid：WiFi SSID
     * - username：EAP 用戶名
     * - password：EAP 密碼（可選）
     * - url：服務器地址
     * - userId：用戶 ID
     * - merchantCode：商家代碼
     * - eap：EAP 協議（PEAP/TTLS）
     * - phase2：第二階段認證方法
     * - keyManagement：密鑰管理（WPA-EAP）
     * - certificate：CA 證書（可選）
     * - anonymous：匿名身份（可選）
     * 
     * 生成的命令列表（7 條）：
     * 1. PGLCDEnterpriseWifiCommand：企業 WiFi 連接配置
     * 2. PGLCDMqttServerCommand：MQTT Server 配置
     * 3. PGLCDRemoteServerCommand：Remote Server 配置（easyLabel）
     * 4. PGLCDItemInfoServerCommand：Item Info Server 配置（reportInfo）
     * 5. PGLCDPushReportPathCommand：Push Report Path 配置（getReportInfo）
     * 6. PGLCDApplicationCommand：應用層消息主題配置
     * 7. PGLCDProtocolCommand：協議配置為 "MQTT"
     * 
     * @param args 參數 Map
     * @return 命令列表
     * @throws RuntimeException 當命令創建失敗時
     */
    private static List<com.valnora.esl.base.ICommand> createEntWifiSetCommands(Map<String, Object> args) {
        // The error handling matches wifi_set, with the prefix "ent_wifi_set command creation
        // failed: ".
        try {
            // 步驟 1: 提取參數
            String ssid = (String) args.get("ssid");
            String username = (String) args.get("username");
            String password = (String) args.get("password");
            String url = (String) args.get("url");
            String userId = (String) args.get("userId");
            String merchantCode = (String) args.get("merchantCode");
            String eap = (String) args.get("eap");
            String phase2 = (String) args.get("phase2");
            String keyManagement = (String) args.get("keyManagement");
            // Certificate and anonymous are optional, like password. Each becomes an empty string
            // in the bean when null.
            String certificate = (String) args.get("certificate");
            String anonymous = (String) args.get("anonymous");
            
            // 步驟 2: 參數驗證
            Map<String, Object> requiredParams = new HashMap<>();
            requiredParams.put("userId", userId);
            requiredParams.put("merchantCode", merchantCode);
            requiredParams.put("url", url);
            requiredParams.put("ssid", ssid);
            requiredParams.put("username", username);
            requiredParams.put("eap", eap);
            requiredParams.put("phase2", phase2);
            requiredParams.put("keyManagement", keyManagement);
            // Presence is checked before the allowed values. The phase2 check takes eap, so it
            // runs only after eap itself has passed its check against PEAP and TTLS.
            ParamValidator.checkRequired(requiredParams);
            ParamValidator.checkAllowed("eap", eap, "PEAP", "TTLS");
            EapValidator.checkPhase2(eap, phase2);
            // keyManagement is checked against the single value WPA-EAP.
            ParamValidator.checkAllowed("keyManagement", keyManagement, "WPA-EAP");
            
            // 步驟 3: 創建企業 WiFi 配置對象
            com.valnora.esl.base.bean.WifiConfigBean wifiConfigBean = new com.valnora.esl.base.bean.WifiConfigBean();
            wifiConfigBean.setSsid(ssid);
            // The EAP username is stored as the bean's identity.
            wifiConfigBean.setIdentity(username);
            wifiConfigBean.setPasswd(password != null ? password : "");
            wifiConfigBean.setEap(eap);
            wifiConfigBean.setPhase2(phase2);
            wifiConfigBean.setKey_mgmt(keyManagement);
            wifiConfigBean.setCa_cert(certificate != null ? certificate : "");
            // The six commands after the enterprise WiFi command are the same as in wifi_set,
            // built from the same url, merchantCode and userId.
            wifiConfigBean.setAnon_identity(anonymous != null ? anonymous : "");
            
            // 步驟 4: 創建命令列表
            List<com.valnora.esl.base.ICommand> commands = new ArrayList<>();
            
            // 命令 1: 企業 WiFi 配置
            commands.add(new PGLCDEnterpriseWifiCommand(wifiConfigBean));
            
            // 命令 2: MQTT Server 配置
            commands.add(new PGLCDMqttServerCommand(url + "/apis/esl/lcd/openapi/mqttRegister"));
            
            // 命令 3: Remote Server 配置
            commands.add(new PGLCDRemoteServerCommand(url + "/apis/esl/lcd/openapi/easyLabel"));
            
            // 命令 4: Item Info Server 配置
            commands.add(new PGLCDItemInfoServerCommand(url + "/apis/esl/lcd/openapi/reportInfo"));
            
            // 命令 5: Push Report Path 配置
            commands.add(new PGLCDPushReportPathCommand(url + "/apis/esl/lcd/openapi/getReportInfo"));
            
            // 命令 6: 應用層消息主題配置
            commands.add(new PGLCDApplicationCommand(merchantCode + "-" + userId, userId));
            
            // 命令 7: 協議配置為 "MQTT"
            commands.add(new PGLCDProtocolCommand("MQTT"));
            
            String successMsg = "ent_wifi_set 硬编码逻辑创建命令成功，共 " + commands.size() + " 条命令";
            if (DebugConfig.enabled) {
                android.util.Log.d(TAG, successMsg);
            }
            return commands;
            
        } catch (Exception e) {
            // 添加錯誤日誌
            if (DebugConfig.enabled) {
                android.util.Log.e(TAG, "ent_wifi_set 硬编码逻辑创建命令失败", e);
            }
            // 包裝異常
            throw new RuntimeException(task.ErrorMessages.appendErrorMessage(e,
                new StringBuilder("ent_wifi_set command creation failed: ")),
                e);
        }
    }
    
    /**
     * 創建 query_device_info 命令列表
     * 
     * 【業務邏輯】
     * 原始 API 參數：
     * - fields：要查詢的字段列表（可選）
     * 
     * 生成的命令列表：
     * - 根據 fields 動態生成查詢命令
     * 
     * @param args 參數 Map
     * @return 查詢命令列表
     * @throws RuntimeException 當命令創建失敗時
     */
    private static List<com.valnora.esl.base.ICommand> createQueryDeviceInfoCommands(Map<String, Object> args) {
        // An IllegalArgumentException for unsupported fields is also wrapped here. The caller
        // therefore sees a RuntimeException with the prefix "query_device_info command creation
        // failed: ".
        try {
            // 步驟 1: 提取並驗證 fields 參數
            List<String> requestedFields = null;
            Object fieldsObj = args.get("fields");
            
            // If fields is absent or of any other type, such as a single String, requestedFields
            // stays null. The request is then treated as naming no fields.
            if (fieldsObj != null) {
                // 支持兩種格式：List<String> 和 JSONArray
                if (fieldsObj instanceof List) {
                    @SuppressWarnings("unchecked")
                    List<Object> fieldsList = (List<Object>) fieldsObj;
                    requestedFields = new ArrayList<>();
                    for (Object item : fieldsList) {
                        // Non-String items are dropped without error, so ["a", 5] is read as
                        // ["a"].
                        if (item instanceof String) {
                            requestedFields.add((String) item);
                        }
                    }
                    if (DebugConfig.enabled) {
                        android.util.Log.d(TAG, "query_device_info 请求字段: " + requestedFields.toString());
                    }
                } else if (fieldsObj instanceof org.json.JSONArray) {
                    org.json.JSONArray fieldsArray = (org.json.JSONArray) fieldsObj;
                    requestedFields = new ArrayList<>();
                    for (int i = 0; i < fieldsArray.length(); i++) {
                        // Any exception from reading the array is caught by the outer handler and
                        // wrapped.
                        requestedFields.add(fieldsArray.getString(i));
                    }
                    if (DebugConfig.enabled) {
                        android.util.Log.d(TAG, "query_device_info 请求字段: " + requestedFields.toString());
                    }
                }
            }
            
            // 步驟 1.1: 驗證字段是否存在於 PGLCDQueryConfig
            if (requestedFields != null && !requestedFields.isEmpty()) {
                PGLCDQueryConfig queryConfigForValidation = new PGLCDQueryConfig();
                List<String> supportedFields = queryConfigForValidation.getSupportedFields();
                
                List<String> invalidFields = new ArrayList<>();
                for (String field : requestedFields) {
                    // Every unsupported field is collected, so the message lists all of them
                    // together with the supported set.
                    if (!supportedFields.contains(field)) {
                        invalidFields.add(field);
                    }
                }
                
                if (!invalidFields.isEmpty()) {
                    throw new IllegalArgumentException(
                        "Unsupported fields: " + invalidFields.toString() + 
                        ". Supported fields: " + supportedFields.toString()
                    );
                }
            }
            
            // 步驟 2: 使用 PGLCDQueryConfig 生成查詢命令
            PGLCDQueryConfig queryConfig = new PGLCDQueryConfig();
            
            // 步驟 2.1: 轉換 API 字段到內部字段名（根據 getFieldMapping）
            Map<String, String> fieldMapping = queryConfig.getFieldMapping();
            List<String> internalFields = new ArrayList<>();
            // A field that passes validation but has no entry in the mapping is dropped without a
            // message.
            if (requestedFields != null && !requestedFields.isEmpty()) {
                for (String apiField : requestedFields) {
                    String internalField = fieldMapping.get(apiField);
                    if (internalField != null) {
                        internalFields.add(internalField);
                    }
                }
            }
            
            // 步驟 2.2: 調用 PGLCDQueryConfig.buildQueryCommands() 生成命令
            List<com.valnora.esl.base.ICommand> commands;
            List<String> requestedItems = new ArrayList<>();
            
            // If no field maps, an empty list is passed, exactly as when no fields were given.
            // What that list yields is decided by buildQueryCommands. Both calls pass a null
            // device.
            if (internalFields.isEmpty()) {
                // 沒有指定字段，傳入空列表
                commands = queryConfig.buildQueryCommands(null, requestedItems);
            } else {
                // 有指定字段，根據請求的字段生成對應的查詢命令
                commands = queryConfig.buildQueryCommands(null, internalFields);
            }
            
            String successMsg = "query_device_info 硬编码逻辑创建命令成功，共 " + commands.size() + " 条查询命令";
            if (DebugConfig.enabled) {
                android.util.Log.d(TAG, successMsg);
            }
            return commands;
            
        } catch (Exception e) {
            // 添加錯誤日誌
            if (DebugConfig.enabled) {
                android.util.Log.e(TAG, "query_device_info 硬编码逻辑创建命令失败", e);
            }
            // 包裝異常
            throw new RuntimeException(task.ErrorMessages.appendErrorMessage(e,
                new StringBuilder("query_device_info command creation failed: ")),
                e);
        }
    }
}
