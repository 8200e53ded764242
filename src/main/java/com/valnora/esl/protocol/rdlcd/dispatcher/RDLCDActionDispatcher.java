/*
 * Routes an action string to the matching handler and turns every exception into a failure report
 * on the given callback. "query_device_info" goes to a new RDLCDQueryDeviceInfoHandler for each
 * call. "wifi_set" and "ent_wifi_set" build a command list with RDLCDHardcodedActions and pass it
 * to the inherited executeCommands along with a result handler that ignores the results. Each
 * handler method catches its own exceptions and adds its own message prefix.
 */
package com.valnora.esl.protocol.rdlcd.dispatcher;

import android.util.Log;

import app.esl.connection.ActionCallback;

import com.valnora.esl.base.CommandResult;
import com.valnora.esl.base.Device;
import com.valnora.esl.base.ICommand;
import com.valnora.esl.base.IProtocolProvider;
import com.valnora.esl.base.dispatcher.BaseActionDispatcher;
import com.valnora.esl.protocol.rdlcd.config.RDLCDHardcodedActions;

import java.util.List;
import java.util.Map;

import debug.DebugConfig;

import task.ErrorMessages;

/**
 * RDLCD Action 分发器
 *
 * 职责：
 * 1. 接收 action 字符串（query/set）
 * 2. 分发到对应的 Handler
 * 3. 协调命令执行
 * 4. 返回执行结果
 */
public class RDLCDActionDispatcher extends BaseActionDispatcher {

    private static final String TAG = "RDLCDActionDispatcher";

    /**
     * The device and provider go to the base class, and the handler methods below read them from
     * there as device and provider.
     */
    public RDLCDActionDispatcher(Device device, IProtocolProvider provider) {
        super(device, provider);
    }

    @Override
    public void dispatch(String action, Map<String, Object> data, final ActionCallback callback) {
        try {
            if (DebugConfig.enabled)
                Log.d(TAG, "分发 action: " + action);

            // The String switch compares with equals, so matching is case-sensitive. A null action
            // throws NullPointerException before any case runs; the catch below reports it with
            // the "Dispatch failed: " prefix.
            switch (action) {
                case "query_device_info":
                    handleQueryDeviceInfo(data, callback);
                    break;

                case "wifi_set":
                    handleWifiSet(data, callback);
                    break;

                case "ent_wifi_set":
                    handleEntWifiSet(data, callback);
                    break;

                default:
                    // An unknown action is reported as a failure instead of being thrown, so
                    // callers get the same callback path for it.
                    callback.reportFailure("Unsupported action: " + action);
                    break;
            }

        } catch (Exception e) {
            if (DebugConfig.enabled)
                Log.e(TAG, "分发失败", e);
            // This catch only sees exceptions that escape the switch itself, because each handler
            // method traps its own exceptions with a more specific prefix.
            callback.reportFailure(ErrorMessages.appendErrorMessage(e, new StringBuilder("Dispatch failed: ")));
        }
    }

    /**
     * 处理 query 请求
     *
     * 使用 RDLCDQueryDeviceInfoHandler 处理接口层字段验证和过滤
     */
    private void handleQueryDeviceInfo(Map<String, Object> data, ActionCallback callback) {
        try {
            // 创建 Handler 并执行
            RDLCDQueryDeviceInfoHandler handler = new RDLCDQueryDeviceInfoHandler(device, provider);
            // A new handler is created for each request, so no query state carries over between
            // calls. The handler reports success, failure and progress on the callback itself.
            handler.execute(data, callback);
        } catch (Exception e) {
            if (DebugConfig.enabled)
                Log.e(TAG, "handleQueryDeviceInfo 失败", e);
            callback.reportFailure(ErrorMessages.appendErrorMessage(e, new StringBuilder("Query device info failed: ")));
        }
    }

    /**
     * 处理 wifi_set 请求
     */
    private void handleWifiSet(Map<String, Object> data, ActionCallback callback) {
        try {
            // 使用 RDLCDHardcodedActions 创建命令列表
            List<ICommand> commands = RDLCDHardcodedActions.createCommands("wifi_set", data);
            
            // A null list and an empty list are treated the same way. The early return means
            // executeCommands is never called with nothing to run.
            if (commands == null || commands.isEmpty()) {
                callback.reportFailure("Failed to create wifi_set commands");
                return;
            }
            
            // 使用 BaseActionDispatcher 的通用执行方法
            BaseActionDispatcher.ResultHandler resultHandler = new BaseActionDispatcher.ResultHandler() {
                @Override
                public String handleResult(List<CommandResult> results) {
                    // 没有返回值，返回 null
                    return null;
                }
            };
            
            // The command results are never read, because handleResult returns null for every
            // list, so this action carries no result data of its own.
            executeCommands(commands, callback, resultHandler);
        } catch (Exception e) {
            if (DebugConfig.enabled)
                Log.e(TAG, "handleWifiSet 失败", e);
            callback.reportFailure(ErrorMessages.appendErrorMessage(e, new StringBuilder("WiFi set failed: ")));
        }
    }

    /**
     * 处理 ent_wifi_set 请求（企业级 WiFi 配置）
     */
    private void handleEntWifiSet(Map<String, Object> data, ActionCallback callback) {
        try {
            // 使用 RDLCDHardcodedActions 创建命令列表
            List<ICommand> commands = RDLCDHardcodedActions.createCommands("ent_wifi_set", data);
            
            // This is the same guard as for wifi_set, but with the ent_wifi_set wording in the
            // failure message.
            if (commands == null || commands.isEmpty()) {
                callback.reportFailure("Failed to create ent_wifi_set commands");
                return;
            }
            
            // 使用 BaseActionDispatcher 的通用执行方法
            BaseActionDispatcher.ResultHandler resultHandler = new BaseActionDispatcher.ResultHandler() {
                @Override
                public String handleResult(List<CommandResult> results) {
                    // 没有返回值，返回 null
                    return null;
                }
            };
            
            // As for wifi_set, handleResult ignores the results and returns null.
            executeCommands(commands, callback, resultHandler);
        } catch (Exception e) {
            if (DebugConfig.enabled)
                Log.e(TAG, "handleEntWifiSet 失败", e);
            callback.reportFailure(ErrorMessages.appendErrorMessage(e, new StringBuilder("Enterprise WiFi set failed: ")));
        }
    }
}
