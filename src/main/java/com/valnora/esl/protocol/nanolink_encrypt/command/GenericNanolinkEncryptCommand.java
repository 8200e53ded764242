/*
 * Drives one configurable encrypted command entirely from a CommandConfig. The config supplies the
 * group, function and option codes and the command type, names the request parameters that go into
 * the outgoing payload, and names the response fields to pull back out. Callers pass values
 * through setParams before buildPayload runs. parsePayload then fills responseData from the
 * decoded reply, and buildSuccessResult reads that map, so a result reflects only the most recent
 * parse.
 */
package com.valnora.esl.protocol.nanolink_encrypt.command;

import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.valnora.esl.base.CommandResult;
import com.valnora.esl.protocol.nanolink_encrypt.config.CommandConfig;
import com.valnora.esl.protocol.nanolink.config.FieldConfig;
import com.valnora.esl.protocol.nanolink.config.ParamConfig;
import com.valnora.esl.protocol.nanolink_encrypt.protocol.CborTag1Timestamp;
import com.valnora.esl.protocol.nanolink_encrypt.protocol.CborTag32Url;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import debug.DebugConfig;

import org.json.JSONObject;

import app.esl.connection.FailureResults;

/**
 * 通用 NanoLink 加密命令（基于配置）
 */
public class GenericNanolinkEncryptCommand extends BaseNanolinkEncryptCommand {

    private CommandConfig config;
    /**
     * Caller-supplied values keyed by parameter name; only names also listed in the config's
     * request parameters are ever sent.
     */
    private Map<String, Object> requestParams;
    /**
     * Response fields from the latest parse, in config order; cleared at the start of each parse.
     */
    private Map<String, Object> responseData;

    public GenericNanolinkEncryptCommand(CommandConfig config) {
        this.config = config;
        this.requestParams = new LinkedHashMap<>();
        this.responseData = new LinkedHashMap<>();
    }
    /**
     * Converts one response field by the config's declared type. A null or unknown type name falls
     * back to text. A missing or JSON-null node yields null, and the caller still stores the key
     * with that null value.
     */
    private Object extractValue(JsonNode node, FieldConfig fieldConfig) {
        if (node == null || node.isNull()) {
            return null;
        }

        String type = fieldConfig.getType();
        if (type == null) {
            return node.asText();
        }

        switch (type) {
            case "string":
                return node.asText();
            case "integer":
                return node.asInt();
            case "number":
                return node.asDouble();
            case "boolean":
                return node.asBoolean();
            case "object":
                // 递归转换复杂对象
                return jsonNodeToMap(node);
            default:
                return node.asText();
        }
    }

    /**
     * 将 JsonNode 递归转换为 Map/List 或基本类型
     */
    private Object jsonNodeToMap(JsonNode node) {
        // Integers are tested before longs, so values that fit in 32 bits stay Integer; any other
        // node kind, such as binary or float nodes, is returned as its text form.
        if (node.isObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            node.fields().forEachRemaining(entry ->
                    map.put(entry.getKey(), jsonNodeToMap(entry.getValue())));
            return map;
        } else if (node.isArray()) {
            List<Object> list = new ArrayList<>();
            node.forEach(item -> list.add(jsonNodeToMap(item)));
            return list;
        } else if (node.isInt()) {
            return node.asInt();
        } else if (node.isLong()) {
            return node.asLong();
        } else if (node.isDouble()) {
            return node.asDouble();
        } else if (node.isBoolean()) {
            return node.asBoolean();
        } else if (node.isTextual()) {
            return node.asText();
        } else if (node.isNull()) {
            return null;
        } else {
            return node.asText();
        }
    }

    @Override
    public Map<String, Object> buildPayload() {
        Map<String, Object> payload = new LinkedHashMap<>();

        // Option code 0 always sends an empty map, whatever parameters were set.
        if (config.getOptionCode() == 0) {
            return payload;
        }
        if (requestParams != null) {
            // Walks the config's list rather than the caller's map, so the payload keeps config
            // order and drops keys the config does not name.
            for (ParamConfig paramConfig : config.getRequestParams()) {
                String name = paramConfig.getName();
                if (requestParams.containsKey(name)) {
                    Object value = requestParams.get(name);

                    // A tag is applied only when the value has the matching Java type: tag 32
                    // wraps a String, and tag 1 wraps any Number, e.g. Integer 1700000000 becomes
                    // CborTag1Timestamp(1700000000L). Other tags, or mismatched types, pass the
                    // value through unchanged.
                    if (paramConfig.getCborTag() != null) {
                        if (paramConfig.getCborTag() == 32 && value instanceof String) {
                            value = new CborTag32Url((String) value);
                        } else if (paramConfig.getCborTag() == 1 && value instanceof Number) {
                            value = new CborTag1Timestamp(((Number) value).longValue());
                        }
                    }
                    payload.put(name, value);
                }
            }
        }

        if (DebugConfig.enabled) Log.d(TAG, "buildPayload：" + payload.toString());
        return payload;
    }

    @Override
    public CommandResult buildSuccessResult(Object response) {
        try {
            // 仅操作码为 0 且有响应数据时返回数据，否则返回成功即可
            if (config.getOptionCode() == 0 && !responseData.isEmpty()) {
                // Nested Maps and Lists produced for object fields become nested JSON.
                return CommandResult.success(new JSONObject(responseData).toString());
            }

            return CommandResult.success();
        } catch (Exception e) {
            return FailureResults.failureResult(e, new StringBuilder("构建响应失败: "));
        }
    }

    @Override
    public String getCommandType() {
        return config.getCommandType();
    }

    @Override
    public int getFunctionId() {
        return config.getFunctionId();
    }

    @Override
    public int getGroupId() {
        return config.getGroupId();
    }

    @Override
    public int getOptionCode() {
        return config.getOptionCode();
    }

    @Override
    public Object parsePayload(JsonNode plds) throws Exception {
        // Clearing first keeps fields from an earlier reply out of this result.
        responseData.clear();

        // 操作码为 2 且响应为空时无需解析
        if (config.getOptionCode() == 2 && (plds == null || (plds.isObject() && plds.size() == 0))) {
            return null;
        }

        if (plds == null) {
            return null;
        }

        // 按配置提取响应字段
        if (config.getResponseFields() == null) {
            return null;
        }

        // Fields absent from the reply are skipped. The method always returns null, leaving the
        // extracted values in responseData for buildSuccessResult.
        for (FieldConfig fieldConfig : config.getResponseFields()) {
            if (plds.has(fieldConfig.getName())) {
                JsonNode fieldNode = plds.get(fieldConfig.getName());
                Object value = extractValue(fieldNode, fieldConfig);
                responseData.put(fieldConfig.getName(), value);
            }
        }

        return null;
    }

    // 设置请求参数
    public void setParams(Map<String, Object> params) {
        // A null map is ignored and the previous parameters are kept; otherwise the caller's own
        // map is stored, so changes the caller makes before buildPayload still take effect.
        if (params != null) {
            this.requestParams = params;
        }
    }
}
