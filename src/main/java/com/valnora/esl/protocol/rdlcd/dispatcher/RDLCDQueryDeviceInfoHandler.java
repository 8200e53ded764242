/*
 * Answers a device-info query in steps. It checks the requested API field names against the
 * provider's query config and maps them to internal keys. It then builds commands and submits them
 * to CommandExecutor with a listener. The listener merges the JSON objects from the successful
 * commands into one map, renames the keys back to API names, keeps only the requested fields, and
 * reports a JSON string with the keys sorted. The query config is fetched once per execute and
 * passed down the chain. A failed command is only logged; the callback gets a failure only for an
 * empty merged map, an onError call or an exception, and gets a cancel report on cancellation.
 */
package com.valnora.esl.protocol.rdlcd.dispatcher;

import android.util.Log;

import app.esl.connection.ActionCallback;
import app.esl.connection.StringUtils;

import com.valnora.esl.base.CommandResult;
import com.valnora.esl.base.Device;
import com.valnora.esl.base.ICommand;
import com.valnora.esl.base.IDeviceQueryConfig;
import com.valnora.esl.base.IProtocolProvider;

import task.CommandExecutor;
import task.ErrorMessages;
import task.TaskListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import debug.DebugConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * RDLCD queryDeviceInfo 请求处理器
 * 职责：
 * 1. 接收接口层的请求（只包含接口支持的字段）
 * 2. 验证请求字段是否有效
 * 3. 过滤出内部字段列表
 * 4. 构建内部请求
 * 5. 执行查询
 * 6. 返回接口层支持的结果字段
 *
 * 工作流程：
 * 接口字段名 → 验证 → 转换为内部字段名 → 构建命令 → 执行 → 转换为接口字段名 → 返回
 */
public class RDLCDQueryDeviceInfoHandler {

    private static final String TAG = "RDLCDQueryDeviceInfoHandler";

    /**
     * Both fields are fixed at construction; the dispatcher creates a new instance for each
     * request.
     */
    private final Device device;
    private final IProtocolProvider provider;

    public RDLCDQueryDeviceInfoHandler(Device device, IProtocolProvider provider) {
        this.device = device;
        this.provider = provider;
    }

    /**
     * 处理 queryDeviceInfo 请求
     * 
     * @param requestData 请求数据（包含 "fields" 字段）
     * @param callback 结果回调
     */
    public void execute(Map<String, Object> requestData, ActionCallback callback) {
        try {
            if (DebugConfig.enabled)
                Log.d(TAG, "开始执行查询");

            // 获取查询配置
            IDeviceQueryConfig queryConfig = provider.getQueryConfig();
            // A null config means queries are unsupported, so the method stops before any field
            // parsing.
            if (queryConfig == null) {
                callback.reportFailure("Device does not support query");
                return;
            }

            // 1. 提取并验证请求的字段
            List<String> requestedFields = extractAndValidateFields(requestData, queryConfig);

            // 2. 将接口字段名转换为内部字段名
            List<String> internalFieldNames = convertApiFieldsToInternalKeys(requestedFields, queryConfig);

            // 3. 构建内部查询请求
            List<ICommand> commands = queryConfig.buildQueryCommands(device, internalFieldNames);
            // When no fields are requested, buildQueryCommands receives an empty list of internal
            // keys.
            if (commands == null || commands.isEmpty()) {
                callback.reportFailure("Failed to create query commands");
                return;
            }

            if (DebugConfig.enabled)
                Log.d(TAG, "创建了 " + commands.size() + " 个查询命令");

            // 4. 执行命令
            executeQueryCommands(commands, requestedFields, queryConfig, callback);

        } catch (IllegalArgumentException e) {
            if (DebugConfig.enabled)
                Log.e(TAG, "参数验证失败", e);
            // This catch comes before the general one so that validation messages such as
            // "Unsupported fields: [x]. Supported: [...]" reach the caller without a prefix. A
            // null requestData instead throws NullPointerException and ends up in the "Query
            // failed: " branch.
            callback.reportFailure(e.getMessage());
        } catch (Exception e) {
            if (DebugConfig.enabled)
                Log.e(TAG, "查询执行失败", e);
            callback.reportFailure(ErrorMessages.appendErrorMessage(e, new StringBuilder("Query failed: ")));
        }
    }

    /**
     * 提取并验证接口层请求的字段
     * 
     * @param requestData 请求数据
     * @param queryConfig 查询配置
     * @return 验证通过的接口字段列表
     * @throws IllegalArgumentException 如果字段无效
     */
    private List<String> extractAndValidateFields(Map<String, Object> requestData, IDeviceQueryConfig queryConfig) {
        // 提取 fields 字段
        Object fieldsObj = requestData.get("fields");
        // If "fields" is missing, or is neither a List nor a JSONArray, the list stays empty and
        // the query is treated as unfiltered.
        List<String> requestedFields = new ArrayList<>();

        if (fieldsObj != null) {
            if (fieldsObj instanceof List) {
                List<?> fieldsList = (List<?>) fieldsObj;
                for (Object field : fieldsList) {
                    // Elements of a List that are not Strings are dropped silently, so ["version",
                    // 5] becomes ["version"]. Duplicates are kept.
                    if (field instanceof String) {
                        requestedFields.add((String) field);
                    }
                }
            } else if (fieldsObj instanceof JSONArray) {
                JSONArray fieldsArray = (JSONArray) fieldsObj;
                try {
                    for (int i = 0; i < fieldsArray.length(); i++) {
                        requestedFields.add(fieldsArray.getString(i));
                    }
                } catch (Exception e) {
                    // Any error while reading the JSONArray becomes an IllegalArgumentException,
                    // which execute reports as "Invalid fields format".
                    throw new IllegalArgumentException("Invalid fields format");
                }
            }
        }

        if (DebugConfig.enabled)
            Log.d(TAG, "请求的字段: " + requestedFields);

        // 如果没有指定字段，返回空列表
        if (requestedFields.isEmpty()) {
            // An empty request skips validation. Later, the result filter is also skipped, so
            // every merged field is returned.
            return requestedFields;
        }

        // 验证每个字段是否被支持
        List<String> supportedApiFields = queryConfig.getSupportedFields();
        List<String> invalidFields = new ArrayList<>();

        // All unsupported names are collected before throwing, so the error message lists every
        // bad field at once rather than only the first one.
        for (String field : requestedFields) {
            if (!supportedApiFields.contains(field)) {
                invalidFields.add(field);
            }
        }

        if (!invalidFields.isEmpty()) {
            throw new IllegalArgumentException("Unsupported fields: " + invalidFields
                    + ". Supported: " + supportedApiFields);
        }

        return requestedFields;
    }

    /**
     * 将接口字段名转换为内部字段名
     * 
     * @param apiFieldNames 接口字段名列表
     * @param queryConfig 查询配置
     * @return 内部字段名列表
     */
    private List<String> convertApiFieldsToInternalKeys(List<String> apiFieldNames, IDeviceQueryConfig queryConfig) {
        List<String> internalKeys = new ArrayList<>();

        // 如果没有指定字段，不进行转换，返回空列表
        if (apiFieldNames.isEmpty()) {
            return internalKeys;
        }

        Map<String, String> apiToInternalMapping = queryConfig.getFieldMapping();

        // Validation has already passed, so a missing mapping here only happens when
        // getSupportedFields and getFieldMapping disagree. Such fields are logged and skipped, but
        // they still take part in the final filtering.
        for (String apiField : apiFieldNames) {
            String internalKey = apiToInternalMapping.get(apiField);
            if (internalKey != null) {
                internalKeys.add(internalKey);
            } else {
                if (DebugConfig.enabled)
                    Log.w(TAG, StringUtils.concat("Unknown field: ", apiField));
            }
        }

        if (DebugConfig.enabled)
            Log.d(TAG, "内部字段名: " + internalKeys);

        return internalKeys;
    }

    /**
     * 执行查询命令
     * 
     * @param commands 命令列表
     * @param requestedFields 请求的接口字段列表
     * @param queryConfig 查询配置
     * @param callback 结果回调
     */
    private void executeQueryCommands(List<ICommand> commands, 
                                     List<String> requestedFields,
                                     IDeviceQueryConfig queryConfig,
                                     ActionCallback callback) {
        // 聚合多个查询命令的结果（内部字段名 → 值）
        Map<String, Object> aggregatedResult = new HashMap<>();

        // The listener captures aggregatedResult, requestedFields, queryConfig and callback. All
        // merging and result building happens inside its callbacks.
        CommandExecutor.getInstance().submit(
                device,
                commands,
                new TaskListener() {
                    @Override
                    public void onCommandSuccess(String commandId, CommandResult result) {
                        if (DebugConfig.enabled)
                            Log.d(TAG, StringUtils.concat("查询命令成功: ", commandId));

                        // The result data is turned into a string and parsed as a JSON object. If
                        // parsing fails, the error is logged and that command's data is ignored
                        // without failing the query.
                        if (result != null && result.getData() != null) {
                            try {
                                // 解析 JSON 结果
                                String jsonData = result.getData().toString();
                                JSONObject jsonResult = new JSONObject(jsonData);

                                // 聚合结果（合并多个查询的结果）
                                Iterator<String> keys = jsonResult.keys();
                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    Object value = jsonResult.get(key);
                                    // When two commands return the same key, the later one wins;
                                    // {a:1} followed by {a:2} leaves a=2.
                                    aggregatedResult.put(key, value);
                                }

                                if (DebugConfig.enabled)
                                    Log.d(TAG, "聚合字段数: " + aggregatedResult.size());
                            } catch (Exception e) {
                                if (DebugConfig.enabled)
                                    Log.e(TAG, "解析结果失败", e);
                            }
                        }
                    }

                    @Override
                    public void onCommandFailure(String commandId, String error) {
                        // A single command failure only gets logged. The outcome is decided in
                        // onComplete, based on whatever data the other commands returned.
                        if (DebugConfig.enabled)
                            Log.e(TAG, "查询命令失败: " + commandId + " - " + error);
                    }

                    @Override
                    public void onProgress(int current, int total, int retries) {
                        // Progress counts are passed to the caller unchanged.
                        callback.reportProgress(current, total, retries);
                    }

                    @Override
                    public void onComplete() {
                        if (DebugConfig.enabled)
                            Log.d(TAG, "所有查询命令执行完成");

                        // If no command produced parseable data, the query fails here, whether the
                        // commands failed or simply returned empty objects.
                        if (aggregatedResult.isEmpty()) {
                            callback.reportFailure("Query returned no data");
                            return;
                        }

                        try {
                            // 获取反向字段映射（内部字段名 → 接口字段名）
                            Map<String, String> internalToApiMapping = queryConfig.getReverseFieldMapping();

                            // 构建接口字段名的结果
                            Map<String, Object> apiResult = new HashMap<>();
                            for (Map.Entry<String, Object> entry : aggregatedResult.entrySet()) {
                                String internalKey = entry.getKey();
                                String apiKey = internalToApiMapping.get(internalKey);
                                // An internal key with no reverse mapping keeps its internal name.
                                // When a field list was requested, such a key is dropped by the
                                // filter below unless it happens to equal a requested name.
                                if (apiKey != null) {
                                    apiResult.put(apiKey, entry.getValue());
                                } else {
                                    // 如果找不到映射，保持原字段名
                                    apiResult.put(internalKey, entry.getValue());
                                }
                            }

                            // 过滤结果：只返回接口请求的字段
                            if (!requestedFields.isEmpty()) {
                                // Requested fields that are missing from the result are left out
                                // rather than set to null. For example, requested [a, b] with only
                                // a present gives {"a": ...}.
                                Map<String, Object> filteredResult = new HashMap<>();
                                for (String field : requestedFields) {
                                    if (apiResult.containsKey(field)) {
                                        filteredResult.put(field, apiResult.get(field));
                                    }
                                }
                                apiResult = filteredResult;
                            }

                            // 转换为 JSON 字符串（按字段名字母序排序）
                            JSONObject jsonResult = new JSONObject();
                            java.util.List<String> keys = new java.util.ArrayList<>(apiResult.keySet());
                            // HashMap iteration order is unspecified, so the keys are sorted to
                            // keep the same key order from one response to the next.
                            java.util.Collections.sort(keys);
                            for (String key : keys) {
                                jsonResult.put(key, apiResult.get(key));
                            }
                            String apiResultJson = jsonResult.toString();

                            callback.reportSuccess(apiResultJson);

                        } catch (Exception e) {
                            if (DebugConfig.enabled)
                                Log.e(TAG, "构建结果 JSON 失败", e);
                            callback.reportFailure(ErrorMessages.appendErrorMessage(e,
                                    new StringBuilder("Build result JSON failed: ")));
                        }
                    }

                    @Override
                    public void onError(String error) {
                        if (DebugConfig.enabled)
                            Log.e(TAG, StringUtils.concat("查询执行错误: ", error));
                        // The error string is passed on without a prefix, unlike the other failure
                        // paths.
                        callback.reportFailure(error);
                    }

                    @Override
                    public void onCancelled() {
                        if (DebugConfig.enabled)
                            Log.d(TAG, "查询被取消");
                        // Cancellation is reported as a cancel rather than a failure, and any data
                        // merged so far is discarded.
                        callback.reportCancel();
                    }
                });
    }

}
