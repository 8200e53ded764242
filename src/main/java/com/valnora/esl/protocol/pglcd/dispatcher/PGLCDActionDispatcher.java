/*
 * Routes a PGLCD action name to its handler and reports every outcome through the action callback,
 * cast to ExecuteResultCallback. The two Wi-Fi actions build their command lists with
 * PGLCDHardcodedActions and run them with the inherited executeCommands. query_device_info is
 * passed to a PGLCDQueryDeviceInfoHandler built from the inherited device and provider. Each
 * handler catches its own exceptions and turns them into a failure report with an action-specific
 * prefix, so dispatch only sees errors raised before or during the switch.
 */
package com.valnora.esl.protocol.pglcd.dispatcher;

import com.valnora.esl.base.CommandResult;
import com.valnora.esl.base.Device;
import com.valnora.esl.base.DeviceController.ExecuteResultCallback;
import com.valnora.esl.base.IProtocolProvider;
import com.valnora.esl.base.dispatcher.BaseActionDispatcher;

import java.util.List;
import java.util.Map;

import debug.DebugConfig;

import app.esl.connection.ActionCallback;

/**
 * PGLCD 協議動作分發器
 * 
 * 【設計理念】
 * - 使用 PGLCDHardcodedActions 實現 wifi_set / ent_wifi_set 的業務邏輯
 * - 查詢設備信息由 PGLCDQueryDeviceInfoHandler 處理
 * 
 * 【支持的動作】
 * - query_device_info：查詢設備信息
 * - wifi_set：WiFi 配置
 * - ent_wifi_set：企業 WiFi 配置
 * 
 * 【架構】
 * Action → PGLCDHardcodedActions → 命令列表 → 執行 → 返回結果
 */
public class PGLCDActionDispatcher extends BaseActionDispatcher {

    private static final String TAG = "PGLCDActionDispatcher";

    public PGLCDActionDispatcher(Device device, IProtocolProvider protocolProvider) {
        super(device, protocolProvider);
    }

    /**
     * 分發動作（主入口）
     */
    @Override
    public void dispatch(String action, Map<String, Object> args, ActionCallback callback) {
        try {
            if (DebugConfig.enabled) {
                android.util.Log.d(TAG, "分发 action: " + action);
            }

            // A null action makes this String switch throw NullPointerException, which the catch
            // below reports as a "Dispatch failed: " failure; an unknown name falls to default and
            // fails with the action echoed back.
            switch (action) {
                case "query_device_info":
                    handleQueryDeviceInfo(args, callback);
                    break;
                case "wifi_set":
                    // 使用 PGLCDHardcodedActions 處理
                    handleWifiSet(args, callback);
                    break;
                case "ent_wifi_set":
                    // 使用 PGLCDHardcodedActions 處理企業 WiFi 配置
                    handleEntWifiSet(args, callback);
                    break;
                default:
                    ((ExecuteResultCallback) callback).reportFailure("Unsupported action: " + action);
                    break;
            }
        } catch (Exception e) {
            if (DebugConfig.enabled) {
                android.util.Log.e(TAG, "分发失败", e);
            }
            // ErrorMessages appends the exception text to the prefix, so the callback gets one
            // string: "Dispatch failed: " followed by the cause.
            String error = task.ErrorMessages.appendErrorMessage(e,
                new StringBuilder("Dispatch failed: "));
            ((ExecuteResultCallback) callback).reportFailure(error);
        }
    }

    /**
     * 處理 wifi_set
     * 使用 PGLCDHardcodedActions.createCommands("wifi_set", args) 創建命令
     */
    private void handleWifiSet(Map<String, Object> args, ActionCallback callback) {
        try {
            // 使用 PGLCDHardcodedActions 創建命令列表
            List<com.valnora.esl.base.ICommand> commands = 
                com.valnora.esl.protocol.pglcd.config.PGLCDHardcodedActions.createCommands("wifi_set", args);
            
            // With the action fixed to wifi_set, createCommands returns null only when args is
            // null; missing required parameters throw instead and land in the catch below, so this
            // branch covers a null args map.
            if (commands != null && !commands.isEmpty()) {
                // The result handler returns null because the replies of the seven configuration
                // commands are not parsed here.
                executeCommands(commands, callback, new ResultHandler() {
                    @Override
                    public String handleResult(List<CommandResult> results) {
                        // PGLCD wifi_set 不需要特殊結果解析
                        return null;
                    }
                });
            } else {
                ((ExecuteResultCallback) callback).reportFailure("Failed to create wifi_set commands");
            }
        } catch (Exception e) {
            if (DebugConfig.enabled) {
                android.util.Log.e(TAG, "handleWifiSet 失败", e);
            }
            // Validation errors from PGLCDHardcodedActions arrive here already wrapped as
            // "wifi_set command creation failed: ..." and gain this outer prefix as well.
            String error = task.ErrorMessages.appendErrorMessage(e,
                new StringBuilder("WiFi set failed: "));
            ((ExecuteResultCallback) callback).reportFailure(error);
        }
    }

    /**
     * 處理 ent_wifi_set
     * 使用 PGLCDHardcodedActions.createCommands("ent_wifi_set", args) 創建命令
     */
    private void handleEntWifiSet(Map<String, Object> args, ActionCallback callback) {
        try {
            // 使用 PGLCDHardcodedActions 創建命令列表
            List<com.valnora.esl.base.ICommand> commands = 
                com.valnora.esl.protocol.pglcd.config.PGLCDHardcodedActions.createCommands("ent_wifi_set", args);
            
            // Same rule as wifi_set: createCommands returns null only for a null args map, while
            // failed required, eap, phase2 and keyManagement checks throw and are reported by the
            // catch.
            if (commands != null && !commands.isEmpty()) {
                executeCommands(commands, callback, new ResultHandler() {
                    @Override
                    public String handleResult(List<CommandResult> results) {
                        // PGLCD ent_wifi_set 不需要特殊結果解析
                        return null;
                    }
                });
            } else {
                ((ExecuteResultCallback) callback).reportFailure("Failed to create ent_wifi_set commands");
            }
        } catch (Exception e) {
            if (DebugConfig.enabled) {
                android.util.Log.e(TAG, "handleEntWifiSet 失败", e);
            }
            String error = task.ErrorMessages.appendErrorMessage(e,
                new StringBuilder("Enterprise WiFi set failed: "));
            ((ExecuteResultCallback) callback).reportFailure(error);
        }
    }

    /**
     * 處理查詢設備信息
     * 交由 PGLCDQueryDeviceInfoHandler 執行
     */
    private void handleQueryDeviceInfo(Map<String, Object> args, ActionCallback callback) {
        try {
            // A new handler is created for each query, so no field list or result map carries over
            // between calls.
            com.valnora.esl.protocol.pglcd.dispatcher.PGLCDQueryDeviceInfoHandler handler = 
                new com.valnora.esl.protocol.pglcd.dispatcher.PGLCDQueryDeviceInfoHandler(device, provider);
            handler.execute(args, callback);
        } catch (Exception e) {
            if (DebugConfig.enabled) {
                android.util.Log.e(TAG, "handleQueryDeviceInfo 失败", e);
            }
            String error = task.ErrorMessages.appendErrorMessage(e,
                new StringBuilder("Query device info failed: "));
            ((ExecuteResultCallback) callback).reportFailure(error);
        }
    }
}
