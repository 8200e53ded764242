/*
 * Reads a firmware version string from a Nanolink response, using ids and a command type taken
 * from a CommandConfig. The request payload is always empty. parsePayload stores the version in
 * extractedVersion, and buildSuccessResult, which the base class calls straight afterwards, wraps
 * it as {"firmwareVersion": ...}. A payload with no usable version fails the command through the
 * exception parsePayload throws.
 */
package com.valnora.esl.protocol.nanolink.command;

import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.valnora.esl.base.CommandResult;
import com.valnora.esl.protocol.nanolink.config.CommandConfig;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import debug.DebugConfig;

import org.json.JSONObject;

import app.esl.connection.FailureResults;

/**
 * 获取固件版本命令（基于框架基类）
 *
 * PLD别名处理：
 * - 优先从 "main" 字段中提取 vers
 * - 否则从第一个字段中提取 vers
 */
public class NanolinkFirmwareInfoCommand extends BaseNanolinkCommand {

    private final CommandConfig config;
    /**
     * Written by parsePayload and read by buildSuccessResult; it holds the most recently extracted
     * version.
     */
    private String extractedVersion;

    public NanolinkFirmwareInfoCommand(CommandConfig config) {
        this.config = config;
        this.TAG = "NanolinkFirmwareInfoCommand";
    }

    @Override
    public int getGroupId() {
        return config.getGroupId();
    }

    @Override
    public int getFunctionId() {
        return config.getFunctionId();
    }

    @Override
    public int getOptionCode() {
        return config.getOptionCode();
    }

    @Override
    public String getCommandType() {
        return config.getCommandType();
    }

    @Override
    public Map<String, Object> buildPayload() {
        return new LinkedHashMap<>();
    }

    /**
     * 提取 vers 版本号
     * 先查找 main.vers，再查找第一个字段的 vers
     *
     * @param pldNode PLD 数据节点
     * @return 固件版本号
     */
    private String extractFirmwareVersion(JsonNode pldNode) {
        try {
            // For example, {"main": {"vers": "2.1"}} gives "2.1"; {"app": {"vers": "3.0"}, "boot":
            // {...}} has no main, so its first field, app, gives "3.0".
            if (pldNode.has("main")) {
                JsonNode mainNode = pldNode.get("main");
                if (mainNode.has("vers")) {
                    return mainNode.get("vers").asText();
                }
            }

            // 如果没找到，尝试直接获取第一个字段的 vers
            Iterator<String> fieldNames = pldNode.fieldNames();
            // Only the first field is tried, and if it has no vers key the result is null.
            if (fieldNames.hasNext()) {
                JsonNode firstField = pldNode.get(fieldNames.next());
                if (firstField.has("vers")) {
                    return firstField.get("vers").asText();
                }
            }
        } catch (Exception e) {
            // Errors here are logged and turned into null, which parsePayload then reports as a
            // failure.
            if (DebugConfig.enabled) Log.e(TAG, "提取版本失败", e);
        }
        return null;
    }

    @Override
    public Object parsePayload(JsonNode pldNode) throws Exception {
        // 提取固件版本号（自动处理别名）
        extractedVersion = extractFirmwareVersion(pldNode);
        if (extractedVersion == null) {
            // Throwing lets parseResponse return a failure instead of a success with no version.
            throw new Exception("无法提取固件版本信息");
        }
        if (DebugConfig.enabled) Log.d(TAG, "固件版本提取成功: " + extractedVersion);
        return extractedVersion;
    }

    @Override
    public CommandResult buildSuccessResult(Object parsedData) {
        try {
            JSONObject response = new JSONObject();
            response.put("firmwareVersion", extractedVersion);
            return CommandResult.success(response.toString());
        } catch (Exception e) {
            if (DebugConfig.enabled) Log.e(TAG, "构建响应失败", e);
            return FailureResults.failureResult(e, new StringBuilder("构建响应失败: "));
        }
    }
}
