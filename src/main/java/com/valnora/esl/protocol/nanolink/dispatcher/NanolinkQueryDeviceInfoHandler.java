/*
 * Turns a request for device fields into a set of query commands, runs them through
 * CommandExecutor, and reports one merged JSON string through the callback. execute validates the
 * requested names against the query config's supported list and maps them to internal keys with
 * getFieldMapping, then lets the config build the commands. executeQueryCommands submits them with
 * a listener that copies every returned key into one shared map. When the run completes, the
 * listener maps the keys back to API names with getReverseFieldMapping, keeps only the requested
 * names and writes the keys in sorted order. The callback is cast to ExecuteResultCallback on
 * every report, so callers must pass that type.
 */
package com.valnora.esl.protocol.nanolink.dispatcher;

import android.util.Log;

import app.esl.connection.ActionCallback;
import app.esl.connection.StringUtils;

import com.valnora.esl.base.CommandResult;
import com.valnora.esl.base.Device;
import com.valnora.esl.base.DeviceController.ExecuteResultCallback;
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
 * Nanolink 设备信息查询处理器
 * <p>
 * 功能：
 * 1. 从设备配置中获取查询配置
 * 2. 创建多个查询命令
 * 3. 通过 CommandExecutor 统一执行所有命令
 * 4. 通过 TaskListener 收集所有命令的结果
 * 5. 将所有结果聚合为一个 JSON
 * 6. 通过 callback.reportSuccess 返回聚合 JSON
 * <p>
 * 用户可以查询任意的字段，但必须为设备支持的字段
 */
public class NanolinkQueryDeviceInfoHandler {
    private static final String TAG = "NanolinkQueryDeviceInfoHandler";

    /**
     * The target device is passed both to buildQueryCommands and to CommandExecutor.submit;
     * provider supplies the query config again on every execute call.
     */
    private final Device device;
    private final IProtocolProvider provider;

    public NanolinkQueryDeviceInfoHandler(Device device, IProtocolProvider provider) {
        this.device = device;
        this.provider = provider;
    }

    /**
     * 执行查询命令（用户主动查询设备）
     * <p>
     * 流程：
     * 1. 解析请求字段
     * 2. 将 API 字段名转换为内部 key
     * 3. 调用 queryConfig.buildQueryCommands() 构建查询命令
     * 4. 执行命令并返回聚合后的 JSON
     *
     * @param params 查询参数
     * @param callback 执行结果回调
     */
    public void execute(Map<String, Object> params, ActionCallback callback) {
        // Everything from validation to command building runs inside this try, so any exception
        // becomes a reportFailure and no commands are submitted.
        try {
            if (DebugConfig.enabled) {
                Log.d(TAG, "开始执行查询");
            }

            // 1. 获取查询配置
            IDeviceQueryConfig queryConfig = provider.getQueryConfig();
            // A null config means the provider offers no query support, so execution stops before
            // any field parsing.
            if (queryConfig == null) {
                ((ExecuteResultCallback) callback).reportFailure("Device does not support query");
                return;
            }

            // 2. 解析并验证请求字段
            List<String> apiFields = extractAndValidateFields(params, queryConfig);

            // 3. 将 API 字段名转换为内部 key
            List<String> internalKeys = convertApiFieldsToInternalKeys(apiFields, queryConfig);

            // 4. 构建所有查询命令
            List<ICommand> allCommands = queryConfig.buildQueryCommands(device, internalKeys);

            // A null or empty command list fails here, before a listener is created, so no
            // progress or success is ever reported for this call.
            if (allCommands == null || allCommands.isEmpty()) {
                ((ExecuteResultCallback) callback).reportFailure("Failed to create query commands");
                return;
            }

            if (DebugConfig.enabled) {
                Log.d(TAG, "创建了 " + allCommands.size() + " 个查询命令");
            }

            // 5. 通过 CommandExecutor 执行所有命令，并收集结果
            executeQueryCommands(allCommands, apiFields, queryConfig, callback);

        } catch (IllegalArgumentException e) {
            // This branch catches the exceptions thrown by extractAndValidateFields; their
            // message, such as the unsupported-fields text, is reported unchanged and without the
            // "Query failed: " prefix used below.
            if (DebugConfig.enabled) {
                Log.e(TAG, "参数验证失败", e);
            }
            ((ExecuteResultCallback) callback).reportFailure(e.getMessage());
        } catch (Exception e) {
            if (DebugConfig.enabled) {
                Log.e(TAG, "查询执行失败", e);
            }
            ((ExecuteResultCallback) callback).reportFailure(ErrorMessages.appendErrorMessage(e, new StringBuilder("Query failed: ")));
        }
    }

    /**
     * 解析并验证请求的字段列表
     * <p>
     * 用户可以查询任意字段，但必须为设备支持的字段
     */
    private List<String> extractAndValidateFields(Map<String, Object> params, IDeviceQueryConfig queryConfig) {
        // "fields" may be a java List or a JSONArray; if it is absent or of any other type, the
        // result is an empty list. Non-String elements of a List are dropped silently, while a
        // failing getString on a JSONArray rejects the whole request.
        List<String> apiFields = new ArrayList<>();

        // 1. 解析请求的字段列表
        Object fieldsObj = params.get("fields");
        if (fieldsObj != null) {
            if (fieldsObj instanceof List) {
                @SuppressWarnings("unchecked")
                List<Object> fieldsList = (List<Object>) fieldsObj;
                for (Object obj : fieldsList) {
                    if (obj instanceof String) {
                        apiFields.add((String) obj);
                    }
                }
            } else if (fieldsObj instanceof JSONArray) {
                JSONArray fieldsArray = (JSONArray) fieldsObj;
                try {
                    for (int i = 0; i < fieldsArray.length(); i++) {
                        apiFields.add(fieldsArray.getString(i));
                    }
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid fields format");
                }
            }
        }

        if (DebugConfig.enabled) {
            Log.d(TAG, "请求的字段: " + apiFields.toString());
        }

        // 2. 验证字段是否支持（仅验证，不移除）
        if (!apiFields.isEmpty()) {
            List<String> supportedFields = queryConfig.getSupportedFields();
            List<String> unsupportedFields = new ArrayList<>();

            for (String field : apiFields) {
                if (!supportedFields.contains(field)) {
                    unsupportedFields.add(field);
                }
            }

            if (!unsupportedFields.isEmpty()) {
                throw new IllegalArgumentException(
                        "Unsupported fields: " + unsupportedFields.toString() +
                                ". Supported: " + supportedFields.toString()
                );
            }
        }

        return apiFields;
    }

    /**
     * 将 API 字段名列表转换为内部 key 列表
     */
    private List<String> convertApiFieldsToInternalKeys(List<String> apiFields, IDeviceQueryConfig queryConfig) {
        // A field can pass validation yet have no mapping entry; it is logged and skipped, so the
        // returned list can be shorter than apiFields. Request order is kept.
        List<String> internalKeys = new ArrayList<>();

        if (!apiFields.isEmpty()) {
            Map<String, String> fieldMapping = queryConfig.getFieldMapping();

            for (String apiField : apiFields) {
                String internalKey = fieldMapping.get(apiField);
                if (internalKey != null) {
                    internalKeys.add(internalKey);
                } else {
                    // 找不到映射时仅记录警告并跳过该字段
                    String warningMsg = StringUtils.concat("Unknown field: ", apiField);
                    if (DebugConfig.enabled) Log.w(TAG, warningMsg);
                }
            }

            if (DebugConfig.enabled) {
                Log.d(TAG, "内部字段名: " + internalKeys.toString());
            }
        }

        return internalKeys;
    }

    /**
     * 通过 CommandExecutor 执行所有查询命令，并收集结果
     * <p>
     * 工作流程：
     * 1. 使用 CommandExecutor 按 device 分发所有命令
     * 2. 通过 TaskListener 收集每个命令的成功/失败结果
     * 3. 从命令的 CommandResult 中提取返回数据，聚合到一个 Map
     * 4. 按字段名字母顺序排列字段
     * 5. 返回使用 API 字段名的 JSON
     */
    private void executeQueryCommands(List<ICommand> allCommands, List<String> apiFields,
                                      IDeviceQueryConfig queryConfig, ActionCallback callback) {
        // 用于聚合所有命令的执行结果
        Map<String, Object> aggregatedResult = new HashMap<>();

        // 通过 CommandExecutor 执行所有命令
        CommandExecutor.getInstance().submit(device, allCommands, new TaskListener() {
            // Progress counts come from the executor and are passed on unchanged.
            @Override
            public void onProgress(int taskId, int finished, int total) {
                ((ExecuteResultCallback) callback).reportProgress(taskId, finished, total);
            }

            @Override
            public void onCommandSuccess(String command, CommandResult result) {
                String logMessage = StringUtils.concat("查询命令成功: ", command);
                if (DebugConfig.enabled) Log.d(TAG, logMessage);

                // 从命令结果中提取数据部分
                if (result != null && result.getData() != null) {
                    // The data is re-parsed from its toString() text, so it must render as a JSON
                    // object. If parsing fails, the failure is only logged and the command adds
                    // nothing. Each top-level key is merged into aggregatedResult, and a key
                    // returned by two commands keeps the later value.
                    try {
                        // 将 data 对象转换为 JSONObject 以访问其字段
                        JSONObject data = new JSONObject(result.getData().toString());
                        Iterator<String> keys = data.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            // 将每个 key-value 对添加到聚合结果中
                            aggregatedResult.put(key, data.get(key));
                        }
                        if (DebugConfig.enabled) Log.d(TAG, "聚合字段数: " + aggregatedResult.size());
                    } catch (Exception e) {
                        if (DebugConfig.enabled) Log.e(TAG, "解析结果失败", e);
                    }
                }
            }

            // A single failed command does not fail the query. Failure is reported only when no
            // command contributed data, which onComplete detects as an empty aggregatedResult.
            @Override
            public void onCommandFailure(String command, String errorMessage) {
                String logMessage = "查询命令失败: " + command + " - " + errorMessage;
                if (DebugConfig.enabled) Log.e(TAG, logMessage);
                // 继续处理其他命令，不立即失败
            }

            @Override
            public void onComplete() {
                if (DebugConfig.enabled) Log.d(TAG, "所有查询命令执行完成");

                if (aggregatedResult.isEmpty()) {
                    ((ExecuteResultCallback) callback).reportFailure("Query returned no data");
                    return;
                }

                // 构建最终的 JSON 结果
                try {
                    // 获取反向映射（内部 key -> API 字段名）
                    Map<String, String> reverseMapping = queryConfig.getReverseFieldMapping();

                    // 将内部 key 转换为 API 字段名，形成最终结果
                    Map<String, Object> finalResult = new HashMap<>();
                    // Each internal key with a reverse-mapping entry is renamed to its API name; a
                    // key without one is kept under its internal name.
                    for (Map.Entry<String, Object> entry : aggregatedResult.entrySet()) {
                        String internalKey = entry.getKey();
                        String apiField = reverseMapping.get(internalKey);
                        if (apiField != null) {
                            finalResult.put(apiField, entry.getValue());
                        } else {
                            // 如果找不到映射，保留原 key
                            finalResult.put(internalKey, entry.getValue());
                        }
                    }

                    // 如果用户指定了字段，则只保留请求的字段
                    if (!apiFields.isEmpty()) {
                        // When names were requested, keys the commands returned but nobody asked
                        // for are dropped, and requested names that came back missing are left out
                        // silently. If nothing survives the filter, success is still reported,
                        // with "{}".
                        Map<String, Object> filtered = new HashMap<>();
                        for (String fieldName : apiFields) {
                            if (finalResult.containsKey(fieldName)) {
                                filtered.put(fieldName, finalResult.get(fieldName));
                            }
                        }
                        finalResult = filtered;
                    }

                    // 按字段名字母顺序写入 JSONObject
                    JSONObject finalJson = new JSONObject();
                    // finalResult is a HashMap with no key order, so the keys are sorted in
                    // natural String order (uppercase before lowercase) before being written.
                    List<String> keys = new ArrayList<>(finalResult.keySet());
                    Collections.sort(keys);
                    for (String key : keys) {
                        finalJson.put(key, finalResult.get(key));
                    }

                    String jsonData = finalJson.toString();
                    ((ExecuteResultCallback) callback).reportSuccess(jsonData);
                } catch (Exception e) {
                    if (DebugConfig.enabled) Log.e(TAG, "构建结果 JSON 失败", e);
                    ((ExecuteResultCallback) callback).reportFailure(ErrorMessages.appendErrorMessage(e, new StringBuilder("Build result JSON failed: ")));
                }
            }

            @Override
            public void onCancelled() {
                if (DebugConfig.enabled) Log.d(TAG, "查询被取消");
                // Cancellation makes no report of either kind to the callback.
                callback.getClass(); // 仅校验 callback 非空
            }

            // The executor's message is reported as the failure text without a prefix.
            @Override
            public void onError(String errorMessage) {
                String logMessage = StringUtils.concat("查询执行错误: ", errorMessage);
                if (DebugConfig.enabled) Log.e(TAG, logMessage);
                ((ExecuteResultCallback) callback).reportFailure(errorMessage);
            }
        });
    }
}
