/*
 * Builds a Nanolink command entirely from a CommandConfig, which supplies the ids and the command
 * type. buildPayload copies only the configured request parameters that the caller supplied,
 * wrapping some in CBOR tag objects. parsePayload copies the configured response fields into
 * responseData with type conversion. buildSuccessResult turns responseData into JSON text, but
 * only for option code 0. setParams must be called before encode for any parameters to be sent,
 * and responseData links parsePayload to buildSuccessResult, which the base class calls in that
 * order.
 */
package com.valnora.esl.protocol.nanolink.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.valnora.esl.base.CommandResult;
import com.valnora.esl.protocol.nanolink.config.CommandConfig;
import com.valnora.esl.protocol.nanolink.config.FieldConfig;
import com.valnora.esl.protocol.nanolink.config.ParamConfig;
import com.valnora.esl.protocol.nanolink.protocol.CborTag1Timestamp;
import com.valnora.esl.protocol.nanolink.protocol.CborTag32Url;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.esl.connection.FailureResults;

/**
 * 通用 Nanolink 命令（通过配置文件实现）
 *
 * 功能：
 * - 从 CommandConfig 中读取命令配置
 * - 自动构建请求参数
 * - 自动解析响应并提取指定字段
 *
 * 优势：
 * - 无需为每个命令编写代码
 * - 通过配置文件定义命令行为
 * - 轻松扩展新命令
 */
public class GenericNanolinkCommand extends BaseNanolinkCommand {

    private CommandConfig config;
    /**
     * Holds the caller's map itself, not a copy, and starts empty, so a command sent without
     * setParams carries an empty payload.
     */
    private Map<String, Object> requestParams;
    private Map<String, Object> responseData;

    /**
     * 创建通用命令
     *
     * @param config 命令配置
     */
    public GenericNanolinkCommand(CommandConfig config) {
        this.config = config;
        this.requestParams = new LinkedHashMap<>();
        this.responseData = new LinkedHashMap<>();
    }

    /**
     * 设置请求参数
     *
     * @param params 参数 Map
     */
    public void setParams(Map<String, Object> params) {
        // A null argument leaves the previous map in place.
        if (params != null) {
            this.requestParams = params;
        }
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
        // With option code 0 the payload stays empty, whatever parameters were set.
        Map<String, Object> payload = new LinkedHashMap<>();

        // option_code 为 0 时不构建请求参数
        if (config.getOptionCode() != 0 && requestParams != null) {
            // The loop walks the configured list, not the caller's map, so extra keys in the map
            // are never sent and the payload follows the configuration's order.
            for (ParamConfig paramConfig : config.getRequestParams()) {
                String paramName = paramConfig.getName();
                if (requestParams.containsKey(paramName)) {
                    Object paramValue = requestParams.get(paramName);
                    
                    // 处理 CBOR Tags（从配置文件读取）
                    if (paramConfig.getCborTag() != null) {
                        // Tag 32 wraps only strings and tag 1 only numbers. For example, a tag-1
                        // parameter given Integer 12345 becomes CborTag1Timestamp(12345L), while a
                        // string given for it is sent unchanged, as is any value carrying another
                        // tag.
                        switch (paramConfig.getCborTag()) {
                            case 32:  // URL
                                if (paramValue instanceof String) {
                                    paramValue = new CborTag32Url((String) paramValue);
                                }
                                break;
                            case 1:  // Timestamp
                                // 如果是数字类型的时间戳，转换为 Tag(1)
                                if (paramValue instanceof Number) {
                                    paramValue = new CborTag1Timestamp(((Number) paramValue).longValue());
                                }
                                break;
                        }
                    }
                    
                    payload.put(paramName, paramValue);
                }
            }
        }

        return payload;
    }

    @Override
    public Object parsePayload(JsonNode pldNode) throws Exception {
        // Cleared first so that fields from an earlier response never carry over into this one.
        responseData.clear();

        // 根据配置的响应字段提取数据
        for (FieldConfig fieldConfig : config.getResponseFields()) {
            String fieldName = fieldConfig.getName();
            // A configured field missing from the payload is simply absent from responseData, and
            // payload keys not in the configuration are ignored.
            if (pldNode.has(fieldName)) {
                Object value = extractValue(pldNode.get(fieldName), fieldConfig);
                responseData.put(fieldName, value);
            }
        }

        return null; // 通用命令不需要返回单个对象，通过 buildSuccessResult 处理
    }

    /**
     * 从 JsonNode 中提取值，根据类型转换
     */
    private Object extractValue(JsonNode node, FieldConfig fieldConfig) {
        if (node == null || node.isNull()) {
            return null;
        }

        // A missing or unrecognised type falls back to the node's text form.
        String type = fieldConfig.getType();
        if (type == null) {
            return node.asText();
        }

        switch (type) {
            case "string":
                return node.asText();
            case "integer":
                // Jackson's asInt gives 0 for a node it cannot read as a number, such as the text
                // "abc".
                return node.asInt();
            case "number":
                return node.asDouble();
            case "boolean":
                return node.asBoolean();
            case "object":
                // 返回嵌套对象作为 Map（方便 JSON 序列化）
                return jsonNodeToMap(node);
            default:
                return node.asText();
        }
    }

    /**
     * 将 JsonNode 转换为 Map（用于 JSON 序列化）
     */
    private Object jsonNodeToMap(JsonNode node) {
        // Recurses through objects and arrays and keeps key order. Int, long, double, boolean and
        // text leaves keep their Java types, and any other kind of node becomes its text.
        if (node.isObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            node.fields().forEachRemaining(entry -> {
                map.put(entry.getKey(), jsonNodeToMap(entry.getValue()));
            });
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

    /**
     * 构建成功响应结果
     * 
     * 注意：parsePayload 已经解析并存储了数据到 responseData 中，
     * 这里直接构建响应，不需要再次解析
     */
    @Override
    public CommandResult buildSuccessResult(Object pldObject) {
        try {
            // For example, option code 0 with responseData {"vers": "1.0"} gives the text
            // {"vers":"1.0"}. Option code 2, or option code 0 where no configured field was found,
            // gives plain success with no data.
            if (config.getOptionCode() == 0 && !responseData.isEmpty()) {
                // option_code 为 0 且有响应数据，返回解析后的数据
                JSONObject response = new JSONObject(responseData);
                return CommandResult.success(response.toString());
            } else {
                // 其他情况只返回成功状态
                return CommandResult.success();
            }

        } catch (Exception e) {
            return FailureResults.failureResult(e, new StringBuilder("构建响应失败: "));
        }
    }
}
