/*
 * Reads a device's firmware version using an empty request and reports it as JSON of the form
 * {"firmwareVersion": ...}. Command codes and type come from the CommandConfig. parsePayload
 * stores the version in extractedVersion, and buildSuccessResult reads that field rather than its
 * argument, so it must follow a successful parse.
 */
package com.valnora.esl.protocol.nanolink_encrypt.command;

import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.valnora.esl.base.CommandResult;
import com.valnora.esl.protocol.nanolink_encrypt.config.CommandConfig;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import debug.DebugConfig;

import org.json.JSONObject;

import app.esl.connection.FailureResults;

/**
 * RS133专用固件信息命令（适配main分区嵌套结构）
 * 固件JSON格式：{"main": {"vers": "...", ...}}
 */
public class Rs133FirmwareInfoCommand extends BaseNanolinkEncryptCommand {
    
    private final CommandConfig config;
    /**
     * Set by parsePayload; null before any parse and after a failed extraction.
     */
    private String extractedVersion;
    
    public Rs133FirmwareInfoCommand(CommandConfig config) {
        this.config = config;
        this.TAG = "Rs315FirmwareInfoCommand";
    }
    
    @Override
    public Map<String, Object> buildPayload() {
        return new LinkedHashMap<>(); // 只读命令，空payload
    }
    
    @Override
    public Object parsePayload(JsonNode plds) throws Exception {
        // A null version becomes an exception, so a reply without any vers is reported as a
        // failure.
        extractedVersion = extractFirmwareVersion(plds);
        if (extractedVersion == null) {
            throw new Exception("无法提取固件版本信息");
        }
        
        if (DebugConfig.enabled) Log.d(TAG, "固件版本提取成功: " + extractedVersion);
        return extractedVersion;
    }
    
    /**
     * 核心：适配RS133的版本提取逻辑（支持main分区）
     */
    private String extractFirmwareVersion(JsonNode plds) {
        // Returns null instead of throwing, including when plds is null, so parsePayload decides
        // how to fail.
        try {
            // 优先提取main分区下的版本
            if (plds.has("main")) {
                JsonNode mainNode = plds.get("main");
                if (mainNode.has("vers")) {
                    return mainNode.get("vers").asText();
                }
            }
            
            // 兼容其他嵌套结构：取第一个分区下的版本
            Iterator<String> partitions = plds.fieldNames();
            if (partitions.hasNext()) {
                String firstPartition = partitions.next();
                JsonNode partitionNode = plds.get(firstPartition);
                if (partitionNode.has("vers")) {
                    return partitionNode.get("vers").asText();
                }
            }
            
            return null;
        } catch (Exception e) {
            if (DebugConfig.enabled) Log.e(TAG, "提取版本失败", e);
            return null;
        }
    }
    
    @Override
    public CommandResult buildSuccessResult(Object response) {
        try {
            // 构造返回JSON：{"firmwareVersion": "..."}
            JSONObject result = new JSONObject();
            // Uses the field from the last parse; with org.json, putting a null value drops the
            // key.
            result.put("firmwareVersion", extractedVersion);
            return CommandResult.success(result.toString());
        } catch (Exception e) {
            if (DebugConfig.enabled) Log.e(TAG, "构建响应失败", e);
            return FailureResults.failureResult(e, new StringBuilder("构建响应失败: "));
        }
    }
    
    // 命令元数据（从配置获取）
    @Override public String getCommandType() { return config.getCommandType(); }
    @Override public int getGroupId() { return config.getGroupId(); }
    @Override public int getFunctionId() { return config.getFunctionId(); }
    @Override public int getOptionCode() { return config.getOptionCode(); }
}
