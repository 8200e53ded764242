/*
 * Builds command objects by name. The registry maps a command name to an action and that action to
 * a CommandConfig, which seeds either the firmware-info command or a generic command. Both kinds
 * receive the global security session when one exists, and only the generic command also gets the
 * caller's parameters. A name with no mapped action, or an action with no config, yields null.
 */
package com.valnora.esl.protocol.nanolink_encrypt.utils;

import android.util.Log;

import com.valnora.esl.base.ESLConfig;
import com.valnora.esl.base.ICommand;
import com.valnora.esl.protocol.nanolink_encrypt.command.GenericNanolinkEncryptCommand;
import com.valnora.esl.protocol.nanolink_encrypt.command.Rs133FirmwareInfoCommand;
import com.valnora.esl.protocol.nanolink_encrypt.config.CommandConfig;
import com.valnora.esl.protocol.nanolink_encrypt.config.NanolinkEncryptCommandRegistry;
import com.valnora.esl.protocol.nanolink_encrypt.security.SecuritySessionHolder;
import com.valnora.esl.protocol.nanolink_encrypt.security.SecuritySessionManager;

import java.util.Map;

import debug.DebugConfig;

/**
 * NanolinkEncrypt 命令工厂类
 * 通过注册表动态创建命令实例
 *
 */
public class GetCommandUtil {

    /**
     * 创建命令实例
     *
     * @param commandName 命令名称
     * @param commandParams 命令参数
     * @return 命令实例，如果不存在则返回 null
     */
    public static ICommand createCommand(String commandName, Map<String, Object> commandParams) {
        DebugConfig.log("创建 NanolinkEncrypt 命令: " + commandName);
        
        // 从全局单例获取命令注册表
        String action = NanolinkEncryptCommandRegistry.getInstance(ESLConfig.getContext()).getActionName(commandName);
        
        // A missing action or a missing config skips every branch and falls through to the final
        // return of null.
        if (action != null) {
            CommandConfig config = NanolinkEncryptCommandRegistry.getInstance(ESLConfig.getContext()).getCommandConfig(action);
            if (config != null) {
                DebugConfig.log("使用通用 Command: " + action);

                // 查询类指令：GET_FIRMWARE_INFO 使用专用的 Rs133FirmwareInfoCommand
                if ("GET_FIRMWARE_INFO".equals(commandName)) {
                    // This case is matched on the command name rather than the action, and
                    // commandParams are never passed to this command.
                    Rs133FirmwareInfoCommand cmd = new Rs133FirmwareInfoCommand(config);
                    // 设置安全会话（从全局获取）
                    SecuritySessionManager session = SecuritySessionHolder.getGlobalSession();
                    // When no global session exists, the command is still returned, just without a
                    // session set.
                    if (session != null) {
                        String message = "设置安全会话到 NanolinkEncrypt 命令ss: " + cmd.getCommandType();
                        if (DebugConfig.enabled) {
                            // The action name serves as the log tag here.
                            Log.d(action, message);
                        }
                        cmd.setSecuritySession(session);
                    }
                    return cmd;
                }
                
                // 其他命令使用 GenericNanolinkEncryptCommand
                GenericNanolinkEncryptCommand cmd = new GenericNanolinkEncryptCommand(config);
                // 设置安全会话（从全局获取）
                SecuritySessionManager session = SecuritySessionHolder.getGlobalSession();
                // Same session handling as the firmware-info branch: a missing session leaves the
                // command without one rather than failing.
                if (session != null) {
                    String message = "设置安全会话到 NanolinkEncrypt 命令2: " + cmd.getCommandType();
                    if (DebugConfig.enabled) {
                        Log.d(action, message);
                    }
                    cmd.setSecuritySession(session);
                }
                // 设置业务参数
                cmd.setParams(commandParams);
                return cmd;
            }
        }
        // Callers must handle null, the only signal that the name could not be resolved.
        return null;
    }
}
