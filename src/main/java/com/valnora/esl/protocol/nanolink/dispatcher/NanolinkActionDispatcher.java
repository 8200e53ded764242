/*
 * Turns an action name and its parameter map into Nanolink device commands and reports the outcome
 * through an ActionCallback. Three actions get their own handlers: Wi-Fi setup and APN setup each
 * validate their inputs, fill in defaults and queue four commands in a fixed order, and the
 * device-info query is handed to a separate handler. Every other action is looked up in
 * NanolinkCommandRegistry and sent as one GenericNanolinkCommand through CommandExecutor. Every
 * path reports back through the same callback: a failure message, progress, or success with an
 * optional result string.
 */
package com.valnora.esl.protocol.nanolink.dispatcher;

import android.text.TextUtils;
import android.util.Log;

import app.esl.connection.ActionCallback;
import app.esl.connection.StringUtils;

import com.valnora.esl.base.CommandResult;
import com.valnora.esl.base.Device;
import com.valnora.esl.base.ESLConfig;
import com.valnora.esl.base.ICommand;
import com.valnora.esl.base.IProtocolProvider;
import com.valnora.esl.base.dispatcher.BaseActionDispatcher;
import com.valnora.esl.protocol.nanolink.command.GenericNanolinkCommand;
import com.valnora.esl.protocol.nanolink.config.CommandConfig;
import com.valnora.esl.protocol.nanolink.config.NanolinkCommandRegistry;

import task.CommandExecutor;
import task.ErrorMessages;
import task.TaskListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import debug.DebugConfig;

/**
 * Nanolink 标签的 Action 分发器（基于配置驱动）
 * 继承 BaseActionDispatcher，统一处理命令执行流程
 */
public class NanolinkActionDispatcher extends BaseActionDispatcher {

    /**
     * Log tag for every Log call in this class; each of those calls runs only while
     * DebugConfig.enabled is true.
     */
    private static final String TAG = "NanolinkActionDispatcher";

    /**
     * Passes the device and provider to the base class; the inherited device and provider fields
     * are later used for command execution and for the device-info query handler.
     */
    public NanolinkActionDispatcher(Device device, IProtocolProvider provider) {
        super(device, provider);
    }

    /**
     * Entry point for every action. The three special action names are checked before the
     * registry, so they keep their own handlers even if the registry also has an entry under one
     * of those names.
     */
    @Override
    public void dispatch(String action, Map<String, Object> params, ActionCallback callback) {
        try {
            String msg = "分发 action: " + action;
            if (DebugConfig.enabled) Log.d(TAG, msg);

            // 特殊处理需要多命令的 action
            if ("wifi_set".equals(action)) {
                // Each special handler catches its own exceptions and reports them, so control
                // returns here only after the callback has been told, or after a command list has
                // been submitted.
                handleWifiSet(params, callback);
                return;
            }
            if ("apn_set".equals(action)) {
                handleApnSet(params, callback);
                return;
            }
            if ("query_device_info".equals(action)) {
                handleQueryDeviceInfo(params, callback);
                return;
            }

            // 其他 action 都走配置驱动
            CommandConfig config = NanolinkCommandRegistry.getInstance(ESLConfig.getContext())
                    .getCommandConfig(action);
            // A null config means the registry has no entry for this action name; the caller then
            // receives "Unsupported action: " followed by the name.
            if (config != null) {
                handleGenericAction(config, params, callback);
                return;
            }

            // 未支持的 action
            String errorMsg = "Unsupported action: " + action;
            callback.reportFailure(errorMsg);

        } catch (Exception e) {
            if (DebugConfig.enabled) Log.e(TAG, "分发失败", e);
            // Catches failures raised outside the handlers, such as the registry lookup, and turns
            // them into a "Dispatch failed: " message instead of throwing to the caller.
            String errorMsg = ErrorMessages.appendErrorMessage(e, new StringBuilder("Dispatch failed: "));
            callback.reportFailure(errorMsg);
        }
    }

    /**
     * 通用 action 处理器 - 其他 action 路由到此方法
     * 从配置中读取命令信息并执行
     */
    private void handleGenericAction(CommandConfig config, Map<String, Object> params,
                                     ActionCallback callback) {
        // Runs a single registry-driven command. The config's command type is passed to
        // createCommand, which maps it back to an action name and a config, so a type that does
        // not map back yields a creation failure.
        try {
            String msg = "执行通用 action: " + config.getActionName();
            if (DebugConfig.enabled) Log.d(TAG, msg);

            // 创建命令
            ICommand command = createCommand(config.getCommandType(), params);
            // createCommand returns null when the registry has no action name or no config for the
            // type; the callback then gets the type in its failure message.
            if (command == null) {
                String errorMsg = "Failed to create command: " + config.getCommandType();
                callback.reportFailure(errorMsg);
                return;
            }

            // 构建命令列表
            List<ICommand> commands = new ArrayList<>();
            // The one-element array below lets the anonymous listener store a result, because a
            // local variable captured by an inner class must be effectively final.
            commands.add(command);

            // 接收结果数据的容器
            final String[] resultJsonString = {null};

            // 执行命令
            CommandExecutor.getInstance().submit(device, commands, new TaskListener() {
                @Override
                public void onCommandSuccess(String commandType, CommandResult result) {
                    String successMsg = StringUtils.concat("命令成功: ", commandType);
                    if (DebugConfig.enabled) Log.d(TAG, successMsg);

                    // 如果是当前命令且有数据，保存结果
                    if (config.getCommandType().equals(commandType)) {
                        // Data is kept only for callbacks whose command type matches the
                        // configured one. If that type reports several times, the last non-null
                        // data wins.
                        if (result.getData() != null) {
                            resultJsonString[0] = result.getData().toString();
                        }
                    }
                }

                @Override
                public void onCommandFailure(String commandType, String errorMessage) {
                    // A failing command is only logged here; this method does not tell the
                    // callback about it.
                    String failMsg = "命令失败: " + commandType + " - " + errorMessage;
                    if (DebugConfig.enabled) Log.e(TAG, failMsg);
                }

                @Override
                public void onComplete() {
                    // The stored result string is passed on only when the config's option code is
                    // 0. For example, option code 1 with data stored still calls
                    // reportSuccess(null).
                    if (DebugConfig.enabled) Log.d(TAG, "命令执行完成");
                    // 如果有数据返回，使用 reportSuccess(String)；否则使用 reportSuccess(null)
                    if (config.getOptionCode() == 0 && resultJsonString[0] != null) {
                        callback.reportSuccess(resultJsonString[0]);
                    } else {
                        callback.reportSuccess(null);
                    }
                }

                @Override
                public void onError(String message) {
                    String errorMsg = StringUtils.concat("执行错误: ", message);
                    if (DebugConfig.enabled) Log.e(TAG, errorMsg);
                    // A null message is replaced by the config's description plus " failed", so
                    // the caller never receives a null failure text.
                    callback.reportFailure(message != null ? message : config.getDescription() + " failed");
                }

                @Override
                public void onProgress(int completed, int total, int progress) {
                    // Progress counts are forwarded to the caller unchanged.
                    callback.reportProgress(completed, total, progress);
                }

                @Override
                public void onCancelled() {
                    // Cancellation is only logged; the callback receives neither success nor
                    // failure from this listener.
                    if (DebugConfig.enabled) Log.d(TAG, "执行被取消");
                }
            });

        } catch (Exception e) {
            if (DebugConfig.enabled) Log.e(TAG, "handleGenericAction 失败", e);
            // Catches exceptions thrown while building or submitting the command, for example by
            // the registry or by setParams, and reports them with an "Execute action failed: "
            // prefix.
            String errorMsg = ErrorMessages.appendErrorMessage(e, new StringBuilder("Execute action failed: "));
            callback.reportFailure(errorMsg);
        }
    }

    /**
     * 使用配置驱动的通用命令实例化创建命令
     */
    public ICommand createCommand(String commandType, Map<String, Object> params) {
        // Looks up the command in two steps: command type to action name, then action name to
        // config. Both lookups must succeed before a GenericNanolinkCommand is built and given the
        // caller's parameter map.
        String msg = StringUtils.concat("创建 Nanolink 命令: ", commandType);
        if (DebugConfig.enabled) Log.d(TAG, msg);

        NanolinkCommandRegistry registry = NanolinkCommandRegistry.getInstance(ESLConfig.getContext());

        // 根据命令类型从注册表读取配置
        String actionName = registry.getActionName(commandType);
        // A command type with no action name in the registry falls through to the null return
        // below.
        if (actionName != null) {
            CommandConfig config = registry.getCommandConfig(actionName);
            if (config != null) {
                // 使用通用命令实例化
                String successMsg = "使用通用 Command: " + actionName;
                if (DebugConfig.enabled) Log.d(TAG, successMsg);
                // Every command built here has the same class; the config alone decides what the
                // command does.
                GenericNanolinkCommand command = new GenericNanolinkCommand(config);
                command.setParams(params);
                return command;
            }
        }

        // 不支持的命令类型
        return null;
    }

    /**
     * 处理 wifi_set action - 需要发送 4 个命令
     */
    private void handleWifiSet(Map<String, Object> params, ActionCallback callback) {
        // Validates the Wi-Fi and MQTT inputs, then queues four commands in this order: Wi-Fi
        // SSID, MQTT connection, topics, network configuration on. Any failed check or failed
        // command creation reports failure and returns before anything is submitted.
        try {
            if (DebugConfig.enabled) Log.d(TAG, "处理 wifi_set 一键配网");

            // 提取所有参数
            String ssid = (String) params.get("ssid");
            // These casts throw ClassCastException if a value has another type, such as a port
            // given as a String; the outer catch reports it as "WiFi set failed: ...". A null
            // params map fails the same way.
            String password = (String) params.get("password");
            Integer qos = (Integer) params.get("qos");
            Integer port = (Integer) params.get("port");
            String url = (String) params.get("url");
            String clientId = (String) params.get("clientId");
            String mqttUsername = (String) params.get("mqttUsername");
            String mqttPassword = (String) params.get("mqttPassword");
            Integer intvl = (Integer) params.get("intvl");  // 提取心跳间隔参数
            String securityProtocol = (String) params.get("securityProtocol");
            String req = (String) params.get("req");
            String rsp = (String) params.get("rsp");
            String notify = (String) params.get("notify");

            // 验证必填参数
            if (ssid == null) {
                // Only null is rejected for ssid; an empty string passes here and just leaves
                // sec_type unset further down.
                callback.reportFailure("Missing required field: ssid");
                return;
            }
            if (url == null || url.isEmpty()) {
                callback.reportFailure("Missing required field: url");
                return;
            }
            if (clientId == null || clientId.isEmpty()) {
                callback.reportFailure("Missing required field: clientId");
                return;
            }
            if (req == null || req.isEmpty()) {
                callback.reportFailure("Missing required field: req");
                return;
            }
            if (rsp == null || rsp.isEmpty()) {
                callback.reportFailure("Missing required field: rsp");
                return;
            }
            if (notify == null || notify.isEmpty()) {
                callback.reportFailure("Missing required field: notify");
                return;
            }

            // 可选参数使用默认值
            if (mqttUsername == null) {
                mqttUsername = "";
            }
            if (mqttPassword == null) {
                mqttPassword = "";
            }

            // 验证参数范围
            if (qos == null) {
                // A missing qos becomes 1. Supplied values outside 0 to 2, for example 3, are
                // rejected.
                qos = 1;  // 默认值
            } else if (qos < 0 || qos > 2) {
                callback.reportFailure("Invalid qos value: " + qos + ". Must be 0, 1, or 2");
                return;
            }

            // The default port is chosen before securityProtocol is validated, and the comparison
            // ignores case. "tls" gives 8883, while null or "None" gives 1883. An invalid protocol
            // such as "SSL" still gets 1883 first and is rejected just below.
            if (port == null) {
                // 根据安全协议设置默认端口: TLS=8883, None=1883
                if ("TLS".equalsIgnoreCase(securityProtocol)) {
                    port = 8883;
                } else {
                    port = 1883;
                }
            } else if (port < 1 || port > 65535) {
                callback.reportFailure("Invalid port value: " + port + ". Must be between 1 and 65535");
                return;
            }

            // A missing heartbeat interval becomes 120; any supplied Integer is passed on as it
            // is.
            if (intvl == null) {
                intvl = 120;  // 默认值
            }

            // An empty or null protocol becomes "None". An accepted value keeps its original case,
            // so "tls" is sent as "tls".
            if (securityProtocol == null || securityProtocol.isEmpty()) {
                securityProtocol = "None";
            } else if (!"None".equalsIgnoreCase(securityProtocol) && !"TLS".equalsIgnoreCase(securityProtocol)) {
                callback.reportFailure("Invalid securityProtocol: " + securityProtocol + ". Must be 'None' or 'TLS'");
                return;
            }

            List<ICommand> commands = new ArrayList<>();

            // 命令1: SET_WIFI_SSID
            // 空密码 → sec_type=0, 非空密码 → sec_type=2
            Map<String, Object> wifiParams = new HashMap<>();
            wifiParams.put("ssid", ssid);

            // passwd 字段：只在非空时添加
            if (!TextUtils.isEmpty(password)) {
                // The passwd key is left out entirely when the password is null or empty, rather
                // than being sent as an empty value.
                wifiParams.put("passwd", password);
            }

            // sec_type follows the password. For example, ssid "office" with password "" gives
            // sec_type 0, and with password "abc" it gives 2. An empty ssid gets no sec_type at
            // all.
            if (ssid != null && !ssid.isEmpty()) {
                // 有 SSID，自动设置 sec_type
                wifiParams.put("sec_type", (password == null || password.isEmpty()) ? 0 : 2);
            }
            // Each createCommand result is checked because an unregistered command type returns
            // null, and submitting a partial list would skip later configuration steps.
            ICommand wifiCmd = createCommand("SET_WIFI_SSID", wifiParams);
            if (wifiCmd == null) {
                callback.reportFailure("Failed to create SET_WIFI_SSID command");
                return;
            }
            commands.add(wifiCmd);

            // 命令2: SET_MQTT_CONNECTION
            Map<String, Object> mqttParams = new HashMap<>();
            // The map keys use the device's field names (client_id, usrname, pwd, sec), not the
            // caller's parameter names. The MQTT username and password are always included, even
            // as empty strings.
            mqttParams.put("qos", qos);
            mqttParams.put("port", port);
            mqttParams.put("url", url);
            mqttParams.put("client_id", clientId);
            mqttParams.put("usrname", mqttUsername);
            mqttParams.put("pwd", mqttPassword);
            mqttParams.put("intvl", intvl);  // 使用用户提供的心跳间隔参数
            mqttParams.put("sec", securityProtocol);
            ICommand mqttCmd = createCommand("SET_MQTT_CONNECTION", mqttParams);
            if (mqttCmd == null) {
                callback.reportFailure("Failed to create SET_MQTT_CONNECTION command");
                return;
            }
            commands.add(mqttCmd);

            // 命令3: SET_TOPICS
            Map<String, Object> topicParams = new HashMap<>();
            topicParams.put("req", req);
            topicParams.put("rsp", rsp);
            topicParams.put("notify", notify);
            ICommand topicCmd = createCommand("SET_TOPICS", topicParams);
            if (topicCmd == null) {
                callback.reportFailure("Failed to create SET_TOPICS command");
                return;
            }
            commands.add(topicCmd);

            // 命令4: SET_NETWORK_CONFIG_ON
            ICommand networkOnCmd = createCommand("SET_NETWORK_CONFIG_ON", new HashMap<>());
            // The network configuration command takes no parameters and is added last, after the
            // Wi-Fi, MQTT and topic settings.
            if (networkOnCmd == null) {
                callback.reportFailure("Failed to create SET_NETWORK_CONFIG_ON command");
                return;
            }
            commands.add(networkOnCmd);

            // The list always holds four commands by this point, since each failed creation has
            // already returned.
            String successMsg = "创建了 " + commands.size() + " 个 WiFi 配置命令";
            if (DebugConfig.enabled) Log.d(TAG, successMsg);

            // 执行所有命令（不处理结果）
            executeCommands(commands, callback, new ResultHandler() {
                @Override
                public String handleResult(List<CommandResult> results) {
                    // The handler returns null for any results list, so none of the four commands'
                    // results are turned into a result string.
                    return null; // 不处理结果
                }
            });

        } catch (Exception e) {
            if (DebugConfig.enabled) Log.e(TAG, "handleWifiSet 失败", e);
            // Any exception, including a bad cast of a parameter, is reported with a "WiFi set
            // failed: " prefix.
            String errorMsg = ErrorMessages.appendErrorMessage(e, new StringBuilder("WiFi set failed: "));
            callback.reportFailure(errorMsg);
        }
    }

    /**
     * 处理 apn_set action - 需要发送 4 个命令
     */
    private void handleApnSet(Map<String, Object> params, ActionCallback callback) {
        // Mirrors the Wi-Fi flow, but the first command is SET_APN, built from the cellular access
        // fields; the MQTT, topic and network-on commands are built exactly as in the Wi-Fi
        // handler.
        try {
            if (DebugConfig.enabled) Log.d(TAG, "处理 apn_set 一键配网");

            // 提取所有参数
            String type = (String) params.get("type");
            String name = (String) params.get("name");
            String username = (String) params.get("username");
            String password = (String) params.get("password");
            String auth = (String) params.get("auth");
            Integer qos = (Integer) params.get("qos");
            Integer port = (Integer) params.get("port");
            String url = (String) params.get("url");
            String clientId = (String) params.get("clientId");
            String mqttUsername = (String) params.get("mqttUsername");
            String mqttPassword = (String) params.get("mqttPassword");
            Integer intvl = (Integer) params.get("intvl");  // 提取心跳间隔参数
            String securityProtocol = (String) params.get("securityProtocol");
            String req = (String) params.get("req");
            String rsp = (String) params.get("rsp");
            String notify = (String) params.get("notify");

            // 验证必填参数
            if (type == null || type.isEmpty()) {
                // type is the only required APN field; a null or empty value stops the action
                // before any command is built.
                callback.reportFailure("Missing required field: type");
                return;
            }
            if (name == null || name.isEmpty()) {
                // A missing or empty APN name is not an error; it is sent as an empty string.
                name = "";  // 默认为空字符串
            }

            if (url == null || url.isEmpty()) {
                callback.reportFailure("Missing required field: url");
                return;
            }
            if (clientId == null || clientId.isEmpty()) {
                callback.reportFailure("Missing required field: clientId");
                return;
            }
            if (req == null || req.isEmpty()) {
                callback.reportFailure("Missing required field: req");
                return;
            }
            if (rsp == null || rsp.isEmpty()) {
                callback.reportFailure("Missing required field: rsp");
                return;
            }
            if (notify == null || notify.isEmpty()) {
                callback.reportFailure("Missing required field: notify");
                return;
            }

            // 可选参数使用默认值
            if (username == null) {
                // These null-to-empty defaults let the isEmpty checks further down run without
                // null tests.
                username = "";
            }
            if (password == null) {
                password = "";
            }
            if (auth == null) {
                auth = "";
            }
            if (mqttUsername == null) {
                mqttUsername = "";
            }
            if (mqttPassword == null) {
                mqttPassword = "";
            }

            // 验证参数范围
            if (qos == null) {
                qos = 1;  // 默认值
            } else if (qos < 0 || qos > 2) {
                callback.reportFailure("Invalid qos value: " + qos + ". Must be 0, 1, or 2");
                return;
            }

            if (port == null) {
                if ("TLS".equalsIgnoreCase(securityProtocol)) {
                    port = 8883;
                } else {
                    port = 1883;
                }
            } else if (port < 1 || port > 65535) {
                callback.reportFailure("Invalid port value: " + port + ". Must be between 1 and 65535");
                return;
            }

            if (intvl == null) {
                intvl = 120;  // 默认值
            }

            if (securityProtocol == null || securityProtocol.isEmpty()) {
                securityProtocol = "None";
            } else if (!"None".equalsIgnoreCase(securityProtocol) && !"TLS".equalsIgnoreCase(securityProtocol)) {
                callback.reportFailure("Invalid securityProtocol: " + securityProtocol + ". Must be 'None' or 'TLS'");
                return;
            }

            List<ICommand> commands = new ArrayList<>();

            // 命令1: SET_APN
            Map<String, Object> apnParams = new HashMap<>();
            apnParams.put("type", type);
            apnParams.put("name", name);
            // Username, password and auth are added only when non-empty, so an APN with no
            // authentication sends just type and name. Username and password use the same usrname
            // and pwd keys as the MQTT command.
            if (!username.isEmpty()) {
                apnParams.put("usrname", username);  // APN 用 usrname
            }
            if (!password.isEmpty()) {
                apnParams.put("pwd", password);  // APN 用 pwd
            }
            if (!auth.isEmpty()) {
                apnParams.put("auth", auth);
            }
            ICommand apnCmd = createCommand("SET_APN", apnParams);
            if (apnCmd == null) {
                callback.reportFailure("Failed to create SET_APN command");
                return;
            }
            commands.add(apnCmd);

            // 命令2: SET_MQTT_CONNECTION
            Map<String, Object> mqttParams = new HashMap<>();
            mqttParams.put("qos", qos);
            mqttParams.put("port", port);
            mqttParams.put("url", url);
            mqttParams.put("client_id", clientId);
            // As in the Wi-Fi path, empty MQTT credentials are still sent under their keys.
            mqttParams.put("usrname", mqttUsername);
            mqttParams.put("pwd", mqttPassword);
            mqttParams.put("intvl", intvl);  // 使用用户提供的心跳间隔参数
            mqttParams.put("sec", securityProtocol);
            ICommand mqttCmd = createCommand("SET_MQTT_CONNECTION", mqttParams);
            if (mqttCmd == null) {
                callback.reportFailure("Failed to create SET_MQTT_CONNECTION command");
                return;
            }
            commands.add(mqttCmd);

            // 命令3: SET_TOPICS
            Map<String, Object> topicParams = new HashMap<>();
            topicParams.put("req", req);
            topicParams.put("rsp", rsp);
            topicParams.put("notify", notify);
            ICommand topicCmd = createCommand("SET_TOPICS", topicParams);
            if (topicCmd == null) {
                callback.reportFailure("Failed to create SET_TOPICS command");
                return;
            }
            commands.add(topicCmd);

            // 命令4: SET_NETWORK_CONFIG_ON
            ICommand networkOnCmd = createCommand("SET_NETWORK_CONFIG_ON", new HashMap<>());
            if (networkOnCmd == null) {
                callback.reportFailure("Failed to create SET_NETWORK_CONFIG_ON command");
                return;
            }
            commands.add(networkOnCmd);

            String successMsg = "创建了 " + commands.size() + " 个 APN 配置命令";
            if (DebugConfig.enabled) Log.d(TAG, successMsg);

            // 执行所有命令（不处理结果）
            executeCommands(commands, callback, new ResultHandler() {
                @Override
                public String handleResult(List<CommandResult> results) {
                    // Results of the APN command batch are ignored in the same way as in the Wi-Fi
                    // path.
                    return null; // 不处理结果
                }
            });

        } catch (Exception e) {
            if (DebugConfig.enabled) Log.e(TAG, "handleApnSet 失败", e);
            // Exceptions here, including ClassCastException from the parameter casts, are reported
            // with an "APN set failed: " prefix.
            String errorMsg = ErrorMessages.appendErrorMessage(e, new StringBuilder("APN set failed: "));
            callback.reportFailure(errorMsg);
        }
    }

    /**
     * 处理 query_device_info action
     */
    private void handleQueryDeviceInfo(Map<String, Object> params, ActionCallback callback) {
        try {
            if (DebugConfig.enabled) Log.d(TAG, "处理 query_device_info");

            // 使用专门的查询处理器
            NanolinkQueryDeviceInfoHandler handler = new NanolinkQueryDeviceInfoHandler(device, provider);
            // A new handler is built for each query from the inherited device and provider, and it
            // receives the caller's params and callback directly, so it reports the outcome
            // itself.
            handler.execute(params, callback);

        } catch (Exception e) {
            if (DebugConfig.enabled) Log.e(TAG, "handleQueryDeviceInfo 失败", e);
            // Catches exceptions thrown while building or starting the query handler and reports
            // them with a "Query device info failed: " prefix.
            String errorMsg = ErrorMessages.appendErrorMessage(e, new StringBuilder("Query device info failed: "));
            callback.reportFailure(errorMsg);
        }
    }

}
