/*
 * Routes an action name to one of three handlers and reports every error through the same
 * callback, cast to ExecuteResultCallback. Device-info queries go to a new
 * TXPGGPQueryDeviceInfoHandler. The two WiFi actions build a command list from
 * TXPGGPHardcodedActions and pass it to the inherited executeCommands. Each handler catches its
 * own exceptions and adds an action-specific prefix, so the outer catch in dispatch sees only
 * failures outside them, such as a null action.
 */
package com.valnora.esl.protocol.txpggp.dispatcher;

import android.util.Log;

import com.valnora.esl.base.CommandResult;
import com.valnora.esl.base.Device;
import com.valnora.esl.base.DeviceController.ExecuteResultCallback;
import com.valnora.esl.base.IProtocolProvider;
import com.valnora.esl.base.dispatcher.BaseActionDispatcher;
import com.valnora.esl.protocol.txpggp.config.TXPGGPHardcodedActions;

import app.esl.connection.ActionCallback;

import task.ErrorMessages;

import java.util.Map;

import debug.DebugConfig;

/**
 * TXPGGP 协议 Action 分发器
 * 负责解析 action 并调用对应的处理逻辑
 */
public class TXPGGPActionDispatcher extends BaseActionDispatcher {

    private static final String TAG = "TXPGGPActionDispatcher";
    /**
     * Stores nothing of its own; device and provider go to the base class, and the handlers below
     * read them back as device and provider.
     */
    public TXPGGPActionDispatcher(Device device, IProtocolProvider provider) {
        super(device, provider);
    }

    /**
     * 分发 action 到对应的处理逻辑
     *
     * @param action 动作字符串
     * @param params 参数
     * @param callback 执行结果回调
     */
    @Override
    public void dispatch(String action, Map<String, Object> params, ActionCallback callback) {
        try {
            if (DebugConfig.enabled) {
                Log.d(TAG, "分发 action: " + action);
            }

            // 根据 action 分发到对应的处理逻辑
            switch (action) {
                case "query_device_info":
                    // 查询设备信息
                    handleQueryDeviceInfo(params, callback);
                    break;

                case "wifi_set":
                    // WiFi 配置 - 使用硬编码指令
                    handleWifiSet(params, callback);
                    break;

                case "ent_wifi_set":
                    // 企业级WiFi配置 - 使用硬编码指令
                    handleEntWifiSet(params, callback);
                    break;

                default:
                    // Unknown names are rejected before any command is built, e.g. "reboot" is
                    // reported as "Unsupported action: reboot".
                    String errorMsg = "Unsupported action: ".concat(action);
                    ((ExecuteResultCallback) callback).reportFailure(errorMsg);
                    break;
            }

        } catch (Exception e) {
            if (DebugConfig.enabled) {
                Log.e(TAG, "分发失败", e);
            }
            String errorMsg = ErrorMessages.appendErrorMessage(e, new StringBuilder("Dispatch failed: "));
            ((ExecuteResultCallback) callback).reportFailure(errorMsg);
        }
    }


    /**
     * 处理查询设备信息
     */
    private void handleQueryDeviceInfo(Map<String, Object> params, ActionCallback callback) {
        try {
            // A new handler is built for each request, so no query state carries over between
            // calls.
            TXPGGPQueryDeviceInfoHandler handler = new TXPGGPQueryDeviceInfoHandler(
                device, provider);
            handler.execute(params, callback);
        } catch (Exception e) {
            if (DebugConfig.enabled) {
                Log.e(TAG, "handleQueryDeviceInfo 失败", e);
            }
            String errorMsg = ErrorMessages.appendErrorMessage(e, new StringBuilder("Query device info failed: "));
            ((ExecuteResultCallback) callback).reportFailure(errorMsg);
        }
    }

    /**
     * 处理 WiFi 配置
     * 使用硬编码的 WiFi 配置指令
     */
    private void handleWifiSet(Map<String, Object> params, ActionCallback callback) {
        try {
            // 使用硬编码的 WiFi 配置指令
            java.util.List<com.valnora.esl.base.ICommand> commands =
                TXPGGPHardcodedActions.createCommands("wifi_set", params);
            
            // Null and an empty list both count as failure, so executeCommands is reached only
            // with at least one command.
            if (commands == null || commands.isEmpty()) {
                ((ExecuteResultCallback)callback).reportFailure("Failed to create wifi_set commands");
                return;
            }
            
            // The result handler ignores the list of command results and returns null instead of
            // building any text from them.
            executeCommands(commands, callback, new com.valnora.esl.base.dispatcher.BaseActionDispatcher.ResultHandler() {
                @Override
                public String handleResult(java.util.List<CommandResult> results) {
                    // WiFi 配置不处理结果，返回 null
                    return null;
                }
            });
        } catch (Exception e) {
            if (DebugConfig.enabled) {
                Log.e(TAG, "handleWifiSet 失败", e);
            }
            String errorMsg = ErrorMessages.appendErrorMessage(e, new StringBuilder("WiFi set failed: "));
            ((ExecuteResultCallback)callback).reportFailure(errorMsg);
        }
    }

    /**
     * 处理企业级 WiFi 配置
     * 使用硬编码的企业级 WiFi 配置指令
     */
    private void handleEntWifiSet(Map<String, Object> params, ActionCallback callback) {
        try {
            // 使用硬编码的企业级 WiFi 配置指令
            java.util.List<com.valnora.esl.base.ICommand> commands =
                TXPGGPHardcodedActions.createCommands("ent_wifi_set", params);
            
            // Same guard and result handling as wifi_set; only the action key passed to
            // TXPGGPHardcodedActions and the failure messages differ.
            if (commands == null || commands.isEmpty()) {
                ((ExecuteResultCallback)callback).reportFailure("Failed to create ent_wifi_set commands");
                return;
            }
            
            executeCommands(commands, callback, new com.valnora.esl.base.dispatcher.BaseActionDispatcher.ResultHandler() {
                @Override
                public String handleResult(java.util.List<CommandResult> results) {
                    // 企业级 WiFi 配置不处理结果，返回 null
                    return null;
                }
            });
        } catch (Exception e) {
            if (DebugConfig.enabled) {
                Log.e(TAG, "handleEntWifiSet 失败", e);
            }
            String errorMsg = ErrorMessages.appendErrorMessage(e, new StringBuilder("Enterprise WiFi set failed: "));
            ((ExecuteResultCallback)callback).reportFailure(errorMsg);
        }
    }
}
