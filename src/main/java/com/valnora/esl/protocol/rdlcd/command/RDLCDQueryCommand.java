/*
 * Sends a device status request, rebuilds the reply from one or more packets into a single JSON
 * text, and turns it into a filtered result. encode builds the request packet through RDLCDCodec.
 * Each incoming packet goes through appendFragment, which strips the packet header when present
 * and decodes the bytes as UTF-8 into jsonBuffer, keeping a split multi-byte character in
 * pendingBytes. isComplete reparses the whole buffer on each call; parseResponse then reads
 * payload.body.status.params, fills queryResult and returns the params renamed, filtered to
 * supported and requested fields, and sorted. The buffer, pending bytes and result persist between
 * calls, so reset must run before the same instance handles another reply.
 */
package com.valnora.esl.protocol.rdlcd.command;

import com.valnora.esl.base.CommandResult;
import com.valnora.esl.base.ICommand;
import com.valnora.esl.protocol.rdlcd.RDLCDQueryConfig;
import com.valnora.esl.protocol.rdlcd.codec.RDLCDCodec;

import task.ErrorMessages;

import app.esl.connection.FailureResults;

import debug.DebugConfig;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * RDLCD 查询命令实现。
 * 支持单包和多包查询。
 * 支持查询指定字段或全部字段。
 *
 * 请求格式: {"action":"cgic-statusget","payload":{"header":{"version":1}}}
 * 响应格式: {"action":"cgic-statusget","payload":{"header":{"code":200},"body":{"status":{"params":{...}}}}}
 */
public class RDLCDQueryCommand implements ICommand {

    private static final String TAG = "RDLCDQueryCommand";

    private final List<String> requestedFields;  // 请求的字段列表（null表示查询所有）
    /**
     * Holds the decoded text of every fragment since the last reset; isComplete and parseResponse
     * both read the whole buffer, never just the newest fragment.
     */
    private final StringBuilder jsonBuffer = new StringBuilder();  // 多包重组缓冲区
    private Map<String, String> queryResult;  // 查询结果
    private byte[] pendingBytes = new byte[0];  // 跨包未解码完的 UTF-8 字节

    /**
     * 构造函数：查询所有支持的字段。
     */
    public RDLCDQueryCommand() {
        this(null);
    }

    /**
     * 构造函数：查询指定字段。
     *
     * @param requestedFields 请求的字段列表，null 表示查询所有支持的字段
     * @throws IllegalArgumentException 如果包含不支持的字段
     */
    public RDLCDQueryCommand(List<String> requestedFields) {
        // An empty list is treated like null here and in mapFieldNames, so it selects every
        // supported field.
        this.requestedFields = requestedFields;
        // 验证字段名称
        if (requestedFields != null && !requestedFields.isEmpty()) {
            // All bad names are collected before throwing, so one exception lists each of them,
            // e.g. requesting foo and bar puts both in the message.
            List<String> supportedFields = new RDLCDQueryConfig().getSupportedFields();
            List<String> unsupportedFields = new ArrayList<>();
            for (String field : requestedFields) {
                if (!supportedFields.contains(field)) {
                    unsupportedFields.add(field);
                }
            }
            if (!unsupportedFields.isEmpty()) {
                throw new IllegalArgumentException("Unsupported fields: " + unsupportedFields.toString() +
                        ". Supported fields: " + supportedFields.toString());
            }
            if (DebugConfig.enabled) {
                android.util.Log.d(TAG, "查询字段: " + requestedFields.toString());
            }
        } else if (DebugConfig.enabled) {
            android.util.Log.d(TAG, "查询所有支持的字段");
        }
    }

    /**
     * 构造查询请求体 JSON。
     */
    private String buildQueryJson() throws Exception {
        // The request carries no field list; field selection is applied only to the reply, in
        // mapFieldNames.
        JSONObject root = new JSONObject();
        root.put("action", "cgic-statusget");

        JSONObject payload = new JSONObject();
        JSONObject header = new JSONObject();
        header.put("version", 1);

        payload.put("header", header);
        root.put("payload", payload);

        return root.toString();
    }

    /**
     * 从数据包中提取 JSON 片段。
     * 处理多包发送的情况。
     */
    private String extractJsonFromPacket(byte[] data) {
        try {
            // Returning null makes appendFragment add nothing for this packet.
            if (data == null || data.length == 0) {
                return null;
            }

            // 数据不足一个包头时，直接按文本处理
            if (data.length < 9) {
                // Short data still goes through decodeUtf8, so bytes held over from an earlier
                // packet are joined with it.
                return decodeUtf8(data, 0, data.length);
            }

            // 尝试解析为数据包格式
            if (DebugConfig.enabled) {
                android.util.Log.d(TAG, "===============提取 JSON 数据===============");
            }
            printPacket(data);
            if (DebugConfig.enabled) {
                android.util.Log.d(TAG, "==============================");
            }

            // Only data whose first two bytes are 0xCC 0xDD is treated as framed; anything else is
            // decoded whole as JSON text.
            if (data[0] == (byte) 0xCC && data[1] == (byte) 0xDD) {
                // 是数据包格式：索引 7、8 为小端 JSON 长度
                int jsonLen = (data[7] & 0xFF) | ((data[8] & 0xFF) << 8);

                // 从索引9开始读取，直到达到 jsonLen 或数据结束
                int readLen = Math.min(jsonLen, data.length - 9);
                // Worked example: bytes 7 and 8 of 0x2C and 0x01 give 0x2C | 0x0100 = 300, so a
                // 40-byte packet yields min(300, 31) = 31 bytes from index 9. A declared length of
                // 0 returns null.
                if (readLen > 0) {
                    return decodeUtf8(data, 9, readLen);
                }
                return null;
            } else {
                // 不是数据包格式，直接返回
                return decodeUtf8(data, 0, data.length);
            }
        } catch (Exception e) {
            if (DebugConfig.enabled) {
                android.util.Log.e(TAG, "提取 JSON 失败", e);
            }
            // Any exception drops only this packet's data; the command itself keeps waiting.
            return null;
        }
    }

    /**
     * 按 UTF-8 解码片段，末尾不完整的字符字节保留到下一个片段。
     */
    private String decodeUtf8(byte[] data, int offset, int length) {
        // Bytes left over from the previous call go in front of the new slice, so a character
        // split across packets is decoded whole.
        byte[] all = new byte[pendingBytes.length + length];
        System.arraycopy(pendingBytes, 0, all, 0, pendingBytes.length);
        System.arraycopy(data, offset, all, pendingBytes.length, length);
        ByteBuffer in = ByteBuffer.wrap(all);
        // A char buffer as long as the byte count is enough, because UTF-8 never produces more
        // UTF-16 chars than input bytes, even with replacement characters.
        CharBuffer out = CharBuffer.allocate(all.length);
        CharsetDecoder decoder = Charset.forName("UTF-8").newDecoder()
                .onMalformedInput(CodingErrorAction.REPLACE)
                .onUnmappableCharacter(CodingErrorAction.REPLACE);
        // With endOfInput false the decoder stops before a trailing incomplete sequence instead of
        // replacing it. Example: a 3-byte character cut after 2 bytes leaves those 2 bytes unread;
        // they are saved in pendingBytes and decoded with the next call's first byte.
        decoder.decode(in, out, false);
        pendingBytes = new byte[in.remaining()];
        in.get(pendingBytes);
        // flip switches the buffer from writing to reading so toString returns only the decoded
        // chars.
        out.flip();
        return out.toString();
    }

    /**
     * 检查 JSON 字符串是否完整。
     * 通过尝试解析 JSON 来判断是否完整。
     */
    private boolean checkJsonCompleteness(String jsonStr) {
        // Completeness is judged by parsing: the buffer counts as done only when it parses and has
        // action, a payload object with header and header.code, and body unless the code is not
        // 200. A success reply without body never completes, so the command keeps waiting for
        // more data until the timeout.
        try {
            JSONObject json = new JSONObject(jsonStr);
            // 检查必需的字段
            if (!json.has("action") || !json.has("payload")) {
                return false;
            }
            JSONObject payload = json.optJSONObject("payload");
            if (payload == null) {
                return false;
            }
            // 响应必须包含 header；成功响应还必须包含 body
            if (!payload.has("header")) {
                return false;
            }
            JSONObject header = payload.optJSONObject("header");
            if (header == null) {
                return false;
            }
            // Example: code 500 with no body counts as complete, so a device error is reported at
            // once instead of after the timeout.
            return header.has("code") && (payload.has("body") || header.optInt("code") != 200);
        } catch (Exception e) {
            // JSON 解析失败，说明数据不完整
            String message = ErrorMessages.appendErrorMessage(e, new StringBuilder("查询响应 JSON 解析失败，数据不完整: "));
            // A parse failure is the usual result while packets are still arriving, so it is only
            // logged at debug level.
            if (DebugConfig.enabled) {
                android.util.Log.d(TAG, message);
            }
            return false;
        }
    }

    /**
     * 对JSON对象的字段名进行映射、过滤和排序。
     * 处理流程：
     * 1. 字段名映射：按反向映射表转换字段名，不在映射表中的保持不变
     * 2. 字段过滤：仅保留支持列表中的字段名
     * 3. 根据用户请求的字段（requestedFields）进行过滤
     * 4. 字段排序：按字母顺序对字段名进行排序
     *
     * @param json 原始JSON对象
     * @return 映射、过滤、排序后的JSON对象；失败时返回原始JSON对象
     */
    private JSONObject mapFieldNames(JSONObject json) {
        try {
            // A new config is read per call; reply keys are renamed through reverseMapping and
            // then checked against the same supported list the constructor validates
            // requestedFields with.
            RDLCDQueryConfig config = new RDLCDQueryConfig();
            // 获取字段映射表和支持字段列表
            Map<String, String> reverseMapping = config.getReverseFieldMapping();
            List<String> supportedFieldsList = config.getSupportedFields();
            
            // 第一步：先提取所有字段到Map中
            Map<String, Object> tempMap = new HashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                tempMap.put(key, json.get(key));
            }
            
            // 第二步：字段名映射
            Map<String, Object> mappedFieldsMap = new HashMap<>();
            for (Map.Entry<String, Object> entry : tempMap.entrySet()) {
                String originalKey = entry.getKey();
                Object value = entry.getValue();
                
                String englishField = reverseMapping.get(originalKey);
                if (englishField != null) {
                    // 在映射表中，转换字段名
                    mappedFieldsMap.put(englishField, value);
                    if (DebugConfig.enabled) android.util.Log.d(TAG, "字段映射: " + originalKey + " -> " + englishField);
                } else {
                    // 不在映射表中，保持不变
                    mappedFieldsMap.put(originalKey, value);
                    if (DebugConfig.enabled) android.util.Log.d(TAG, "字段保持: " + originalKey);
                }
            }
            
            // 第三步：字段过滤（仅保留支持列表中的字段）
            Map<String, Object> filteredMap = new HashMap<>();
            for (Map.Entry<String, Object> entry : mappedFieldsMap.entrySet()) {
                String key = entry.getKey();
                // Keys with no mapping survive only if they are themselves supported names, e.g.
                // memory is kept only when the supported list contains memory.
                if (supportedFieldsList.contains(key)) {
                    filteredMap.put(key, entry.getValue());
                } else {
                    if (DebugConfig.enabled) android.util.Log.d(TAG, "字段过滤（不在支持列表）: " + key);
                }
            }
            
            // 第四步：根据用户请求的字段进行最终过滤
            // 如果用户指定了requestedFields，只保留用户请求的字段
            // 如果用户未指定requestedFields（为null或为空），保留所有支持的字段（已在上一步过滤）
            if (requestedFields != null && !requestedFields.isEmpty()) {
                Map<String, Object> userRequestedMap = new HashMap<>();
                // Requested fields absent from the reply are left out, not filled with a default.
                for (String requestedField : requestedFields) {
                    if (filteredMap.containsKey(requestedField)) {
                        userRequestedMap.put(requestedField, filteredMap.get(requestedField));
                    }
                }
                if (DebugConfig.enabled) android.util.Log.d(TAG, "根据请求字段过滤，保留: " + userRequestedMap.keySet().toString());
                filteredMap = userRequestedMap;
            }
            
            // 第五步：将过滤后的字段按字母顺序排序并构建JSONObject
            List<String> sortedKeys = new ArrayList<>(filteredMap.keySet());
            // String order is by UTF-16 code unit, e.g. ble_name, brightness, firmware_version;
            // the result is then filled in this order.
            Collections.sort(sortedKeys);  // 按字母顺序排序
            
            JSONObject result = new JSONObject();
            for (String key : sortedKeys) {
                result.put(key, filteredMap.get(key));
            }
            
            if (DebugConfig.enabled) android.util.Log.d(TAG, "字段映射完成，最终字段（已排序）: " + sortedKeys.toString());
            return result;
        } catch (Exception e) {
            if (DebugConfig.enabled) android.util.Log.e(TAG, "字段映射失败", e);
            // On any exception the unmapped, unfiltered input is returned, so the caller may get
            // raw names and fields that were not requested.
            return json; // 失败时返回原始JSON
        }
    }
    
    /**
     * 解析完整的 JSON 并返回结果。
     * 解析流程：
     * 1. 解析响应JSON，检查code是否为200
     * 2. 从 payload.body.status.params 中读取字段，保存到queryResult
     * 3. 构建结果JSON，经字段映射、过滤和排序后返回
     */
    private CommandResult parseCompleteJson(String jsonStr) {
        try {
            if (DebugConfig.enabled) android.util.Log.d(TAG, "===============解析查询响应===============");
            if (DebugConfig.enabled) android.util.Log.d(TAG, "完整 JSON: " + jsonStr);
            if (DebugConfig.enabled) android.util.Log.d(TAG, "==============================");

            JSONObject root = new JSONObject(jsonStr);
            JSONObject payload = root.optJSONObject("payload");
            if (payload == null) {
                return CommandResult.failure("响应中没有 payload");
            }

            JSONObject header = payload.optJSONObject("header");
            // A missing header skips the code check, while a header without code reads as 0
            // through optInt and fails.
            if (header != null) {
                int code = header.optInt("code");
                if (code != 200) {
                    // The device's message is used when present, otherwise a fixed fallback text.
                    return CommandResult.failure("查询失败: " + header.optString("message", "未知错误"));
                }
            }

            JSONObject body = payload.optJSONObject("body");
            if (body == null) {
                return CommandResult.failure("响应中没有 body");
            }

            JSONObject status = body.optJSONObject("status");
            if (status == null) {
                return CommandResult.failure("body 中没有 status");
            }

            JSONObject params = status.optJSONObject("params");
            if (params == null) {
                return CommandResult.failure("status 中没有 params");
            }

            // 解析查询结果
            queryResult = new HashMap<>();
            queryResult.put("mac", params.optString("mac", ""));
            queryResult.put("firmware_version", params.optString("firmware_version", ""));
            // Missing numbers become 0 and missing text becomes an empty string, so all twelve
            // keys are always present.
            queryResult.put("brightness", String.valueOf(params.optInt("brightness", 0)));
            queryResult.put("volume", String.valueOf(params.optInt("volume", 0)));
            queryResult.put("width", String.valueOf(params.optInt("width", 0)));
            queryResult.put("height", String.valueOf(params.optInt("height", 0)));
            queryResult.put("lcdType", params.optString("lcdType", ""));
            queryResult.put("ble_name", params.optString("ble_name", ""));
            queryResult.put("ap", params.optString("ap", ""));
            queryResult.put("ip", params.optString("ip", ""));
            queryResult.put("inch", params.optString("inch", ""));
            queryResult.put("screen_num", String.valueOf(params.optInt("screen_num", 0)));

            // 构建结果JSON（后续会进行字段映射、过滤和排序）
            JSONObject resultJson = new JSONObject();
            resultJson.put("mac", params.optString("mac", ""));
            resultJson.put("firmware_version", params.optString("firmware_version", ""));
            resultJson.put("brightness", params.optInt("brightness", 0));
            resultJson.put("volume", params.optInt("volume", 0));
            resultJson.put("width", params.optInt("width", 0));
            resultJson.put("height", params.optInt("height", 0));
            resultJson.put("lcdType", params.optString("lcdType", ""));
            resultJson.put("ble_name", params.optString("ble_name", ""));
            resultJson.put("ap", params.optString("ap", ""));
            resultJson.put("ip", params.optString("ip", ""));
            resultJson.put("inch", params.optString("inch", ""));
            resultJson.put("screen_num", params.optInt("screen_num", 0));
            
            // 如果存在memory和storage，也添加
            if (params.has("memory")) {
                // getJSONObject throws when memory is not an object, which reaches the catch below
                // and fails the whole query; the same holds for storage.
                resultJson.put("memory", params.getJSONObject("memory"));
            }
            if (params.has("storage")) {
                resultJson.put("storage", params.getJSONObject("storage"));
            }

            // 在返回前进行字段映射、过滤和排序
            JSONObject mappedJson = mapFieldNames(resultJson);

            if (DebugConfig.enabled) android.util.Log.d(TAG, "查询成功，字段映射完成");
            return CommandResult.success(mappedJson.toString());
        } catch (Exception e) {
            return FailureResults.failureResult(e, new StringBuilder("查询解析错误: "));
        }
    }

    /**
     * 打印数据包（调试用）。
     */
    private void printPacket(byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        // Each byte becomes two upper-case hex digits and a space, e.g. 0xCC 0xDD prints as CC DD
        // followed by a space.
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            hex.append(String.format("%02X ", b));
        }
        if (DebugConfig.enabled) android.util.Log.d(TAG, "数据包: " + hex.toString());
    }

    @Override
    public boolean isComplete() {
        String jsonStr = jsonBuffer.toString();
        // An empty buffer returns false before parsing, so no parse error is logged while nothing
        // has arrived.
        if (jsonStr.isEmpty()) {
            return false;
        }
        return checkJsonCompleteness(jsonStr);
    }

    @Override
    public byte[] encode() throws Exception {
        // Packet framing is left to RDLCDCodec.encodePacket; this class supplies only the JSON
        // text.
        String jsonStr = buildQueryJson();
        return RDLCDCodec.encodePacket(jsonStr);
    }

    @Override
    public CommandResult parseResponse() {
        try {
            // Whatever the buffer holds is parsed, complete or not; a truncated reply fails inside
            // parseCompleteJson with its own message.
            String jsonStr = jsonBuffer.toString();
            if (DebugConfig.enabled) android.util.Log.d(TAG, "解析完整 JSON: " + jsonStr);
            return parseCompleteJson(jsonStr);
        } catch (Exception e) {
            if (DebugConfig.enabled) android.util.Log.e(TAG, "解析错误", e);
            return FailureResults.failureResult(e, new StringBuilder("解析错误: "));
        }
    }

    @Override
    public String getCommandType() {
        return "QUERY";
    }

    @Override
    public int getTimeout() {
        // 30000, six times the 5000 of the server command.
        return 30000; // 30 秒超时
    }

    @Override
    public boolean allowFailureContinue() {
        return true; // 允许失败时继续后续命令
    }

    @Override
    public void appendFragment(byte[] data) {
        try {
            // 从数据包中提取 JSON 片段并追加
            String fragment = extractJsonFromPacket(data);
            // Null or empty fragments, from empty input, zero-length frames or extraction errors,
            // leave the buffer unchanged.
            if (fragment != null && !fragment.isEmpty()) {
                jsonBuffer.append(fragment);
                if (DebugConfig.enabled) android.util.Log.d(TAG, "追加 JSON 片段: " + fragment);
                if (DebugConfig.enabled) android.util.Log.d(TAG, "当前缓冲区长度: " + jsonBuffer.length());
            }
        } catch (Exception e) {
            // Errors are logged and swallowed, so a bad packet never propagates to the caller.
            if (DebugConfig.enabled) android.util.Log.e(TAG, "追加片段失败", e);
        }
    }

    @Override
    public void reset() {
        jsonBuffer.setLength(0);
        // Clearing pendingBytes stops leftover bytes of an earlier reply from being put in front
        // of the next one.
        pendingBytes = new byte[0];
        queryResult = null;
        if (DebugConfig.enabled) android.util.Log.d(TAG, "命令重置");
    }

    /**
     * 获取查询结果。
     * @return 查询结果 Map，未解析成功时为 null
     */
    public Map<String, String> getQueryResult() {
        // Stays null after a failed parse or a reset; keys are the raw params names, not the
        // mapped ones.
        return queryResult;
    }
}
