/*
 * Asks the device for its info with a fixed query_device_info request and turns the reply's data
 * object into a sorted, filtered JSON string. The constructor checks any requested names against
 * TXPGGPQueryConfig's supported list. The request itself never carries those names. Instead,
 * mapFieldNames renames device keys through the config's reverse mapping, keeps only supported
 * names, then keeps only requested ones. This command lets the sequence continue when it fails.
 */
package com.valnora.esl.protocol.txpggp.command;

import android.util.Log;

import com.valnora.esl.base.CommandResult;
import com.valnora.esl.protocol.txpggp.TXPGGPQueryConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import debug.DebugConfig;

import org.json.JSONObject;

import app.esl.connection.FailureResults;

/**
 * TXPGG 协议查询指令，用于查询设备信息
 * - 发送: {"type":1,"payload":{"action":"query_device_info"}}
 * - 接收: {"type":2,"payload":{"code":...,"message":...,"data":{...}}}
 */
public class TXPGGPQueryCommand extends TXPGGPBaseCommand {

    private static final String TAG = "TXPGGPQueryCommand";
    /**
     * Null or empty means all supported fields. Only mapFieldNames reads it after construction.
     */
    private final List<String> requestedFields;

    /**
     * 构造函数 - 查询所有支持的字段
     */
    public TXPGGPQueryCommand() {
        this(null);
    }

    /**
     * 构造函数 - 支持指定查询字段
     *
     * @param requestedFields 需要查询的字段列表（可为 null 表示查询所有字段）
     */
    public TXPGGPQueryCommand(List<String> requestedFields) {
        this.requestedFields = requestedFields;
        
        // Unknown names throw here, before anything is sent, and the message lists both the bad
        // and the supported names.
        if (requestedFields != null && !requestedFields.isEmpty()) {
            // 验证字段是否在支持列表中
            List<String> supportedFields = new TXPGGPQueryConfig().getSupportedFields();
            
            List<String> invalidFields = new ArrayList<>();
            for (String field : requestedFields) {
                if (!supportedFields.contains(field)) {
                    invalidFields.add(field);
                }
            }
            if (!invalidFields.isEmpty()) {
                throw new IllegalArgumentException("Unsupported fields: " + invalidFields.toString() + 
                                                  ". Supported fields: " + supportedFields.toString());
            }
            if (DebugConfig.enabled) Log.d(TAG, "查询字段: " + requestedFields.toString());
        } else {
            if (DebugConfig.enabled) Log.d(TAG, "查询所有支持的字段");
        }
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public String buildRequestJson() throws Exception {
        // 构建设备信息查询命令：payload 只包含 action
        JSONObject payload = new JSONObject();
        // The request is the same whichever fields were asked for; narrowing happens after the
        // reply arrives.
        payload.put("action", "query_device_info");

        JSONObject message = new JSONObject();
        message.put("type", 1);
        message.put("payload", payload);

        return message.toString();
    }

    @Override
    public CommandResult parseResponse() {
        try {
            byte[] allData = responseBuffer.toByteArray();
            String jsonStr = new String(allData, "UTF-8").trim();

            if (DebugConfig.enabled) {
                Log.d(TAG, "解析响应: " + jsonStr);
            }

            JSONObject rootNode = new JSONObject(jsonStr);


            int type = rootNode.optInt("type", -1);
            if (type != 2) {
                return CommandResult.failure("无效的响应类型");
            }

            // 获取 payload
            JSONObject payload = rootNode.optJSONObject("payload");
            if (payload == null) {
                return CommandResult.failure("响应中缺少 payload");
            }

            int code = payload.optInt("code", -1);
            String message = payload.optString("message", "");
            // A missing code becomes -1 and is treated as failure.
            if (code == 0) {
                // 成功：返回 data 字段中的设备信息
                JSONObject data = payload.optJSONObject("data");
                if (data != null) {

                    JSONObject mappedData = mapFieldNames(data);
                    if (DebugConfig.enabled) {
                        Log.d(TAG, "设备信息查询成功，字段映射完成");
                    }
                    return CommandResult.success(mappedData.toString());
                } else {
                    // This success carries plain text, not JSON, so callers parsing the result as
                    // an object must handle it.
                    return CommandResult.success("查询成功，但无设备数据");
                }
            } else {
                // 错误
                String errorMsg = "设备信息查询失败 (code: " + code + ")";
                if (!message.isEmpty()) {
                    errorMsg += " - " + message;
                }
                return CommandResult.failure(errorMsg);
            }

        } catch (Exception e) {
            if (DebugConfig.enabled) {
                Log.e(TAG, "解析错误", e);
            }
            return FailureResults.failureResult(e, new StringBuilder("解析错误: "));
        }
    }

    @Override
    public String getCommandType() {
        return "QUERY";
    }

    /**
     * 是否允许失败时继续执行
     */
    @Override
    public boolean allowFailureContinue() {
        // Returning true marks a failed query as one the rest of the command sequence may run
        // past.
        return true;  // 允许查询失败时继续执行后续指令
    }

    /**
     * 字段名称映射方法
     * 根据 TXPGGPQueryConfig 的反向字段映射，将设备返回的字段名映射为对外的字段名，
     * 并过滤掉不支持或未请求的字段
     *
     * @param data 原始的 data 对象（来自设备）
     * @return 映射后的新 data 对象
     */
    private JSONObject mapFieldNames(JSONObject data) {
        try {
            // 每次新建配置，获取字段映射与支持字段
            TXPGGPQueryConfig config = new TXPGGPQueryConfig();
            Map<String, String> reverseFieldMapping = config.getReverseFieldMapping();
            List<String> supportedFields = config.getSupportedFields();

            // 将原始 data 对象转为 map
            Map<String, Object> originalFields = new HashMap<>();
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                originalFields.put(key, data.get(key));
            }

            // 第一步：转换字段名
            Map<String, Object> convertedFields = new HashMap<>();
            for (Map.Entry<String, Object> entry : originalFields.entrySet()) {
                String originalName = entry.getKey();
                Object value = entry.getValue();


                // A key with a reverse-mapping entry is renamed. A key without one keeps its
                // device name, and step two then drops it unless that name is itself supported.
                String mappedName = reverseFieldMapping.get(originalName);
                if (mappedName != null) {
                    // If two device keys end up with the same name, the entry iterated last wins.
                    // HashMap order is unspecified, so which value survives is not fixed.
                    convertedFields.put(mappedName, value);
                    if (DebugConfig.enabled) Log.d(TAG, "字段映射: " + originalName + " -> " + mappedName);
                } else {
                    // 未在映射表中找到，保持原样
                    convertedFields.put(originalName, value);
                    if (DebugConfig.enabled) Log.d(TAG, "字段保持: " + originalName);
                }
            }

            // 第二步：过滤字段
            Map<String, Object> filteredFields = new HashMap<>();
            for (Map.Entry<String, Object> entry : convertedFields.entrySet()) {
                String fieldName = entry.getKey();

                if (supportedFields.contains(fieldName)) {
                    filteredFields.put(fieldName, entry.getValue());
                } else {
                    if (DebugConfig.enabled) Log.d(TAG, "字段过滤（不在支持列表）: " + fieldName);
                }
            }

            // 第三步：如果指定了请求字段，只保留请求的字段
            if (requestedFields != null && !requestedFields.isEmpty()) {
                Map<String, Object> finalFields = new HashMap<>();
                // Requested names missing from the reply are skipped silently, and duplicate
                // requested names collapse into one key.
                for (String field : requestedFields) {
                    if (filteredFields.containsKey(field)) {
                        finalFields.put(field, filteredFields.get(field));
                    }
                }
                filteredFields = finalFields;
                if (DebugConfig.enabled) Log.d(TAG, "根据请求字段过滤，保留: " + filteredFields.keySet().toString());
            }

            // 第四步：按字母顺序排序字段
            List<String> sortedFieldNames = new ArrayList<>(filteredFields.keySet());
            // Sorting gives a stable key order, since the HashMaps above have none.
            Collections.sort(sortedFieldNames);

            // 第五步：组装为 JSONObject
            JSONObject result = new JSONObject();
            for (String fieldName : sortedFieldNames) {
                result.put(fieldName, filteredFields.get(fieldName));
            }

            if (DebugConfig.enabled) Log.d(TAG, "字段映射完成，最终字段（已排序）: " + sortedFieldNames.toString());
            return result;
        } catch (Exception e) {
            if (DebugConfig.enabled) Log.e(TAG, "字段映射失败", e);
            // Any exception returns the device's data unchanged: original names, no filtering and
            // no sorting.
            return data;  // 映射失败时返回原始数据
        }
    }
}
