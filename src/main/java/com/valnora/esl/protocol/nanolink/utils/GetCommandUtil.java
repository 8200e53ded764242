/*
 * Turns an action name into a command object through two registry lookups: the action name maps to
 * a command name, and that name maps to its CommandConfig. If either lookup returns null, the
 * method returns null.
 */
package com.valnora.esl.protocol.nanolink.utils;

import com.valnora.esl.base.ESLConfig;
import com.valnora.esl.base.ICommand;
import com.valnora.esl.protocol.nanolink.command.GenericNanolinkCommand;
import com.valnora.esl.protocol.nanolink.command.NanolinkFirmwareInfoCommand;
import com.valnora.esl.protocol.nanolink.config.CommandConfig;
import com.valnora.esl.protocol.nanolink.config.NanolinkCommandRegistry;

import java.util.Map;

import debug.DebugConfig;

/**
 * Nanolink 命令工具类
 */
public class GetCommandUtil {

    public static ICommand createCommand(String actionName, Map<String, Object> params) {
        DebugConfig.log("创建 Nanolink 命令: " + actionName);

        String commandName = NanolinkCommandRegistry
                .getInstance(ESLConfig.getContext())
                .getActionName(actionName);

        if (commandName == null) {
            return null;
        }

        CommandConfig commandConfig = NanolinkCommandRegistry
                .getInstance(ESLConfig.getContext())
                .getCommandConfig(commandName);

        if (commandConfig == null) {
            return null;
        }

        DebugConfig.log("使用 Command: " + commandName);

        // ✅ 根据命令类型创建不同的 Command 类
        if ("GET_FIRMWARE_INFO".equals(actionName)) {
            DebugConfig.log("使用 NanolinkFirmwareInfoCommand");
            return new NanolinkFirmwareInfoCommand(commandConfig);
        } else {
            // 其他命令使用通用 Command
            GenericNanolinkCommand command = new GenericNanolinkCommand(commandConfig);
            command.setParams(params);
            return command;
        }
    }
}
