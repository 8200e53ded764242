/*
 * Routes an incoming API action to a handler and reports the outcome through the callback, which
 * every path casts to ExecuteResultCallback. "query_device_info" goes to a separate query handler.
 * "wifi_set" builds four device commands from one parameter map and runs them in order. Any other
 * action is looked up in the command registry and run as a single command. When a created command
 * is a BaseNanolinkEncryptCommand and a global security session is held, that session is attached
 * to it before it is submitted. Each handler catches its own exceptions, and dispatch also catches
 * them, so failures reach the callback as reportFailure messages rather than being thrown.
 */
package com.valnora.esl.protocol.nanolink_encrypt.dispatcher;

import android.util.Log;

import com.valnora.esl.base.CommandResult;
import com.valnora.esl.base.Device;
import com.valnora.esl.base.DeviceController.ExecuteResultCallback;
import com.valnora.esl.base.ESLConfig;
import com.valnora.esl.base.ICommand;
import com.valnora.esl.base.IProtocolProvider;
import com.valnora.esl.base.dispatcher.BaseActionDispatcher;
import com.valnora.esl.protocol.nanolink_encrypt.command.BaseNanolinkEncryptCommand;
import com.valnora.esl.protocol.nanolink_encrypt.config.CommandConfig;
import com.valnora.esl.protocol.nanolink_encrypt.config.NanolinkEncryptCommandRegistry;
import com.valnora.esl.protocol.nanolink_encrypt.security.SecuritySessionHolder;
import com.valnora.esl.protocol.nanolink_encrypt.security.SecuritySessionManager;
import com.valnora.esl.protocol.nanolink_encrypt.utils.GetCommandUtil;

import task.CommandExecutor;
import task.ErrorMessages;
import task.TaskListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import debug.DebugConfig;

import app.esl.connection.ActionCallback;

/**
 * NanoLink-Encrypt Action 分发器
 * 
 * 负责将 API Action 分发到对应的处理器
 * 支持每个指令独立配置成功返回类型
 * 
 */
public class NanolinkEncryptActionDispatcher extends BaseActionDispatcher {
    
    private static final String TAG = "NanolinkEncryptActionDispatcher";
    
    /**
     * The device and provider are handed to the base class; the handlers below read them back as
     * the inherited device and provider fields.
     */
    public NanolinkEncryptActionDispatcher(Device device, IProtocolProvider provider) {
        super(device, provider);
    }
    
    /**
     * Matches the action name exactly and case-sensitively, so "Wifi_Set" misses the built-in
     * cases and falls through to the registry lookup.
     */
    @Override
    public void dispatch(String action, Map<String, Object> params, ActionCallback callback) {
        try {
            if (DebugConfig.enabled) {
                Log.d(TAG, "分发 action: " + action);
            }
            
            switch (action) {
                case "query_device_info":
                    handleQueryDeviceInfo(params, callback);
                    break;
                    
                case "wifi_set":
                    handleWifiSet(params, callback);
                    break;
                    
                // Actions with no built-in case are accepted only if the registry returns a
                // CommandConfig for the name; a null config is reported as "Unsupported action:
                // <name>" and nothing is sent to the device.
                default:
                    // 尝试作为通用指令处理
                    CommandConfig config = NanolinkEncryptCommandRegistry
                            .getInstance(ESLConfig.getContext())
                            .getCommandConfig(action);
                    
                    if (config != null) {
                        handleGenericAction(config, params, callback);
                    } else {
                        String errorMsg = "Unsupported action: " + action;
                        ((ExecuteResultCallback) callback).reportFailure(errorMsg);
                    }
                    break;
            }
            
        } catch (Exception e) {
            // This outer catch also covers exceptions thrown while fetching the context or
            // registry, which the per-action handlers never see.
            if (DebugConfig.enabled) {
                Log.e(TAG, "分发失败", e);
            }
            ((ExecuteResultCallback) callback).reportFailure(ErrorMessages.appendErrorMessage(e, new StringBuilder("Dispatch failed: ")));
        }
    }
    
    /**
     * 处理查询设备信息 action
     */
    private void handleQueryDeviceInfo(Map<String, Object> params, ActionCallback callback) {
        try {
            // A new query handler is built on each call, so it keeps no state between queries.
            NanolinkEncryptQueryDeviceInfoHandler handler = new NanolinkEncryptQueryDeviceInfoHandler(device, provider);
            handler.execute(params, callback);
        } catch (Exception e) {
            if (DebugConfig.enabled) {
                Log.e(TAG, "handleQueryDeviceInfo 失败", e);
            }
            ((ExecuteResultCallback) callback).reportFailure(ErrorMessages.appendErrorMessage(e, new StringBuilder("Query device info failed: ")));
        }
    }
    
    /**
     * 处理 WiFi 设置指令（合并多个指令）
     */
    private void handleWifiSet(Map<String, Object> params, ActionCallback callback) {
        try {
            if (DebugConfig.enabled) {
                Log.d(TAG, "处理 wifi_set");
            }
            
            // 解析所有参数
            String ssid = (String) params.get("ssid");
            String password = (String) params.get("password");
            // The values are cast directly, so a qos, port or intvl passed as a Long or a String
            // throws ClassCastException, which the catch at the end turns into "WiFi set failed:
            // ...".
            Integer qos = (Integer) params.get("qos");
            Integer port = (Integer) params.get("port");
            String url = (String) params.get("url");
            String clientId = (String) params.get("clientId");
            String mqttUsername = (String) params.get("mqttUsername");
            String mqttPassword = (String) params.get("mqttPassword");
            Integer intvl = (Integer) params.get("intvl");
            String securityProtocol = (String) params.get("securityProtocol");
            String req = (String) params.get("req");
            String rsp = (String) params.get("rsp");
            String notify = (String) params.get("notify");
            
            // 验证必填参数
            if (ssid == null || ssid.isEmpty()) {
                ((ExecuteResultCallback) callback).reportFailure("Missing required field: ssid");
                return;
            }
            // Required fields are checked in the order ssid, url, clientId, req, rsp, notify, and
            // only the first empty or missing one is reported.
            if (url == null || url.isEmpty()) {
                ((ExecuteResultCallback) callback).reportFailure("Missing required field: url");
                return;
            }
            if (clientId == null || clientId.isEmpty()) {
                ((ExecuteResultCallback) callback).reportFailure("Missing required field: clientId");
                return;
            }
            if (req == null || req.isEmpty()) {
                ((ExecuteResultCallback) callback).reportFailure("Missing required field: req");
                return;
            }
            if (rsp == null || rsp.isEmpty()) {
                ((ExecuteResultCallback) callback).reportFailure("Missing required field: rsp");
                return;
            }
            if (notify == null || notify.isEmpty()) {
                ((ExecuteResultCallback) callback).reportFailure("Missing required field: notify");
                return;
            }
            
            // 处理默认值
            if (password == null) password = "";
            if (mqttUsername == null) mqttUsername = "";
            if (mqttPassword == null) mqttPassword = "";
            // A missing qos defaults to 1; a given qos must lie in 0 to 2, so 3 fails with
            // "Invalid qos value: 3".
            if (qos == null) {
                qos = 1;
            } else if (qos < 0 || qos > 2) {
                ((ExecuteResultCallback) callback).reportFailure("Invalid qos value: " + qos + ". Must be 0, 1, or 2");
                return;
            }
            if (port == null) {
                // Port defaulting runs before securityProtocol is validated: null port with "tls"
                // in any case gives 8883, and anything else, even an invalid value such as "SSL",
                // gives 1883 before the protocol check rejects it.
                port = "TLS".equalsIgnoreCase(securityProtocol) ? 8883 : 1883;
            } else if (port < 1 || port > 65535) {
                ((ExecuteResultCallback) callback).reportFailure("Invalid port value: " + port + ". Must be between 1 and 65535");
                return;
            }
            if (intvl == null) {
                intvl = 120;
            }
            // An empty or missing protocol becomes "None"; an accepted value is passed on with its
            // original case, so "tls" reaches the MQTT command as "tls".
            if (securityProtocol == null || securityProtocol.isEmpty()) {
                securityProtocol = "None";
            } else {
                // 验证 securityProtocol 值
                if (!"None".equalsIgnoreCase(securityProtocol) && !"TLS".equalsIgnoreCase(securityProtocol)) {
                    ((ExecuteResultCallback) callback).reportFailure("Invalid securityProtocol: " + securityProtocol + ". Must be 'None' or 'TLS'");
                    return;
                }
            }
            
            // 创建多个命令（按顺序执行）
            java.util.List<ICommand> commands = new java.util.ArrayList<>();
            
            // 1. 设置 WiFi SSID
            java.util.Map<String, Object> wifiParams = new java.util.HashMap<>();
            // The API names are renamed to the device keys, so "password" is sent as "passwd".
            wifiParams.put("ssid", ssid);
            wifiParams.put("passwd", password);
            // sec_type follows the password alone: an empty password, including a missing one
            // defaulted above, gives 0, and any other gives 2.
            wifiParams.put("sec_type", password.isEmpty() ? 0 : 2);
            
            // All four commands are created before any runs, so a null from createCommand aborts
            // the action without sending anything to the device.
            ICommand wifiCommand = GetCommandUtil.createCommand("SET_WIFI_SSID", wifiParams);
            if (wifiCommand == null) {
                ((ExecuteResultCallback) callback).reportFailure("Failed to create SET_WIFI_SSID command");
                return;
            }
            commands.add(wifiCommand);
            
            // 2. 设置 MQTT 连接
            java.util.Map<String, Object> mqttConnParams = new java.util.HashMap<>();
            // The MQTT keys are renamed as well: clientId becomes client_id, mqttUsername usrname,
            // mqttPassword pwd, securityProtocol sec.
            mqttConnParams.put("qos", qos);
            mqttConnParams.put("port", port);
            mqttConnParams.put("url", url);
            mqttConnParams.put("client_id", clientId);
            mqttConnParams.put("usrname", mqttUsername);
            mqttConnParams.put("pwd", mqttPassword);
            mqttConnParams.put("intvl", intvl);
            mqttConnParams.put("sec", securityProtocol);
            
            ICommand mqttConnCommand = GetCommandUtil.createCommand("SET_MQTT_CONNECTION", mqttConnParams);
            if (mqttConnCommand == null) {
                ((ExecuteResultCallback) callback).reportFailure("Failed to create SET_MQTT_CONNECTION command");
                return;
            }
            commands.add(mqttConnCommand);
            
            // 3. 设置 Topics
            java.util.Map<String, Object> topicsParams = new java.util.HashMap<>();
            topicsParams.put("req", req);
            topicsParams.put("rsp", rsp);
            topicsParams.put("notify", notify);
            
            ICommand topicsCommand = GetCommandUtil.createCommand("SET_TOPICS", topicsParams);
            if (topicsCommand == null) {
                ((ExecuteResultCallback) callback).reportFailure("Failed to create SET_TOPICS command");
                return;
            }
            commands.add(topicsCommand);
            
            // 4. 启动网络配置
            java.util.Map<String, Object> networkConfigParams = new java.util.HashMap<>();
            // SET_NETWORK_CONFIG_ON takes no parameters, so it gets an empty map.
            ICommand networkConfigCommand = GetCommandUtil.createCommand("SET_NETWORK_CONFIG_ON", networkConfigParams);
            if (networkConfigCommand == null) {
                ((ExecuteResultCallback) callback).reportFailure("Failed to create SET_NETWORK_CONFIG_ON command");
                return;
            }
            commands.add(networkConfigCommand);
            
            if (DebugConfig.enabled) {
                Log.d(TAG, "创建了 " + commands.size() + " 个 WiFi 配置命令");
            }
            
            // 设置安全会话
            for (ICommand cmd : commands) {
                // Each command fetches the global session itself; if none is held, the commands
                // are left without one.
                if (cmd instanceof BaseNanolinkEncryptCommand) {
                    SecuritySessionManager securitySession = SecuritySessionHolder.getGlobalSession();
                    if (securitySession != null) {
                        ((BaseNanolinkEncryptCommand) cmd).setSecuritySession(securitySession);
                    }
                }
            }
            
            // 执行多个命令
            executeCommands(commands, callback, new BaseActionDispatcher.ResultHandler() {
                // Returning null here means the individual command results are not turned into a
                // reply for the caller.
                @Override
                public String handleResult(java.util.List<CommandResult> results) {
                    // WiFi 设置不需要返回结果，返回 null
                    return null;
                }
            });
            
        } catch (Exception e) {
            if (DebugConfig.enabled) {
                Log.e(TAG, "handleWifiSet 失败", e);
            }
            ((ExecuteResultCallback) callback).reportFailure(ErrorMessages.appendErrorMessage(e, new StringBuilder("WiFi set failed: ")));
        }
    }
    
    /**
     * 处理通用 action
     */
    private void handleGenericAction(CommandConfig config, Map<String, Object> params, ActionCallback callback) {
        try {
            if (DebugConfig.enabled) {
                Log.d(TAG, "执行通用 action: " + config.getActionName());
            }
            
            // 创建命令
            ICommand command = GetCommandUtil.createCommand(config.getCommandType(), params);
            if (command == null) {
                String errorMsg = "Failed to create command: " + config.getCommandType();
                ((ExecuteResultCallback) callback).reportFailure(errorMsg);
                return;
            }
            
            // 设置安全会话（如果是 NanolinkEncrypt 命令）
            if (command instanceof BaseNanolinkEncryptCommand) {
                if (DebugConfig.enabled) {
                    Log.d(TAG, "检测到 NanolinkEncrypt 命令");
                }
                SecuritySessionManager securitySession = SecuritySessionHolder.getGlobalSession();
                if (securitySession != null) {
                    if (DebugConfig.enabled) {
                        Log.d(TAG, "设置安全会话到命令");
                    }
                    ((BaseNanolinkEncryptCommand) command).setSecuritySession(securitySession);
                } else {
                    if (DebugConfig.enabled) {
                        Log.w(TAG, "全局 securitySession 为 null");
                    }
                }
            }
            
            // 执行命令（使用 TaskListener）
            List<ICommand> commands = new ArrayList<>();
            commands.add(command);
            
            // A one-element array serves as a holder because the anonymous listener can write to a
            // captured array slot but cannot reassign a captured local.
            final String[] resultJson = {null};
            
            // Execution is asynchronous through CommandExecutor, so this method returns before the
            // callback is told anything, and exceptions raised later in the listener are not
            // caught by this method's catch.
            CommandExecutor.getInstance()
                    .submit(device, commands, new TaskListener() {
                        @Override
                        public void onCancelled() {
                            if (DebugConfig.enabled) {
                                Log.d(TAG, "执行被取消");
                            }
                        }

                        @Override
                        public void onCommandFailure(String commandType, String error) {
                            // A command failure is only logged here; the callback hears of failure
                            // only through onError.
                            String errorMsg = "命令失败: " + commandType + " - " + error;
                            if (DebugConfig.enabled) {
                                Log.e(TAG, errorMsg);
                            }
                        }

                        @Override
                        public void onCommandSuccess(String commandType, CommandResult result) {
                            String successMsg = "命令成功: " + commandType;
                            if (DebugConfig.enabled) {
                                Log.d(TAG, successMsg);
                            }
                            // 保存关键命令的结果（用于返回）
                            if (config.getCommandType().equals(commandType) && result.getData() != null) {
                                // Data is kept only when the reported type equals the configured
                                // type, and each match overwrites the last, so the final matching
                                // result wins.
                                resultJson[0] = result.getData().toString();
                            }
                        }

                        // Success is always reported on completion: with optionCode 0 and saved
                        // data, for example data {"v":1}, the callback gets "{\"v\":1}"; with any
                        // other optionCode, or no saved data, it gets null.
                        @Override
                        public void onComplete() {
                            if (DebugConfig.enabled) {
                                Log.d(TAG, "命令执行完成");
                            }
                            
                            // 仅当 optionCode 为 0 时返回数据
                            if (config.getOptionCode() == 0 && resultJson[0] != null) {
                                ((ExecuteResultCallback) callback).reportSuccess(resultJson[0]);
                            } else {
                                ((ExecuteResultCallback) callback).reportSuccess(null);
                            }
                        }

                        @Override
                        public void onError(String error) {
                            // A null error message is replaced by the config description plus "
                            // failed", so the callback always receives text.
                            String errorMsg = "执行错误: " + error;
                            if (DebugConfig.enabled) {
                                Log.e(TAG, errorMsg);
                            }
                            ((ExecuteResultCallback) callback).reportFailure(
                                error != null ? error : config.getDescription() + " failed");
                        }

                        // Progress is forwarded to the callback unchanged.
                        @Override
                        public void onProgress(int current, int total, int progress) {
                            ((ExecuteResultCallback) callback).reportProgress(current, total, progress);
                        }
                    });
            
        } catch (Exception e) {
            // Catches exceptions thrown while building or submitting the command, before the
            // executor takes over.
            if (DebugConfig.enabled) {
                Log.e(TAG, "handleGenericAction 失败", e);
            }
            ((ExecuteResultCallback) callback).reportFailure(ErrorMessages.appendErrorMessage(e, new StringBuilder("Execute action failed: ")));
        }
    }
}
