/*
 * Runs a device-info query: it reads the requested API field names from args, rejects any the
 * provider's query config does not support, maps them to internal keys, builds the query commands
 * and submits them through CommandExecutor.getInstance(). Replies from successful commands are
 * merged into one map, translated back to API names, narrowed to the requested fields and reported
 * as a single JSON string once execution completes. An empty or absent field list means no
 * filtering: the config receives an empty internal list and every returned key is reported.
 */
package com.valnora.esl.protocol.pglcd.dispatcher;

import com.valnora.esl.base.CommandResult;
import com.valnora.esl.base.Device;
import com.valnora.esl.base.DeviceController.ExecuteResultCallback;
import com.valnora.esl.base.ICommand;
import com.valnora.esl.base.IDeviceQueryConfig;
import com.valnora.esl.base.IProtocolProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import debug.DebugConfig;

import org.json.JSONObject;

import app.esl.connection.ActionCallback;
import app.esl.connection.StringUtils;

/**
 * PGLCD 查詢設備信息處理器
 * 一次查詢所有請求的字段
 * 自動處理 API 字段名到內部字段名的轉換
 */
public class PGLCDQueryDeviceInfoHandler {

    private static final String TAG = "PGLCDQueryDeviceInfoHandler";

    /**
     * The device is handed to buildQueryCommands and to the executor; the provider is only asked
     * for the query config.
     */
    private final Device device;
    private final IProtocolProvider provider;

    public PGLCDQueryDeviceInfoHandler(Device device, IProtocolProvider provider) {
        this.device = device;
        this.provider = provider;
    }

    /**
     * 執行查詢（主入口）
     *
     * @param args 參數 Map（包含 fields）
     * @param callback 結果回調
     */
    public void execute(Map<String, Object> args, ActionCallback callback) {
        try {
            if (DebugConfig.enabled) {
                android.util.Log.d(TAG, "开始执行查询");
            }

            // 步驟 1: 獲取查詢配置
            IDeviceQueryConfig queryConfig = provider.getQueryConfig();
            // A provider without a query config cannot serve this action, so the request fails
            // before the fields are even read.
            if (queryConfig == null) {
                ((ExecuteResultCallback) callback).reportFailure("Device does not support query");
                return;
            }

            // 步驟 2: 提取並驗證字段（使用 API 字段名）
            List<String> apiFields = extractAndValidateFields(args, queryConfig);

            // 步驟 3: 轉換 API 字段到內部字段名
            List<String> internalFields = convertApiFieldsToInternalKeys(apiFields, queryConfig);

            // 步驟 4: 直接查詢所有字段
            List<ICommand> allCommands = queryConfig.buildQueryCommands(device, internalFields);

            // The config decides what an empty internal list produces; if it yields no commands at
            // all, nothing is submitted and the caller gets a failure.
            if (allCommands == null || allCommands.isEmpty()) {
                ((ExecuteResultCallback) callback).reportFailure("Failed to create query commands");
                return;
            }

            if (DebugConfig.enabled) {
                android.util.Log.d(TAG, "创建了 " + allCommands.size() + " 个查询命令");
            }

            // 步驟 5: 執行查詢（返回 API 字段名）
            executeQueryCommands(allCommands, apiFields, queryConfig, callback);

        } catch (IllegalArgumentException e) {
            // Field validation errors are reported with their own message and no prefix, so the
            // caller sees the unsupported-field list directly; any other exception gets the "Query
            // failed: " prefix below.
            if (DebugConfig.enabled) {
                android.util.Log.e(TAG, "参数验证失败", e);
            }
            ((ExecuteResultCallback) callback).reportFailure(e.getMessage());
        } catch (Exception e) {
            if (DebugConfig.enabled) {
                android.util.Log.e(TAG, "查询执行失败", e);
            }
            String error = task.ErrorMessages.appendErrorMessage(e,
                new StringBuilder("Query failed: "));
            ((ExecuteResultCallback) callback).reportFailure(error);
        }
    }

    /**
     * 提取並驗證字段
     */
    private List<String> extractAndValidateFields(Map<String, Object> args, IDeviceQueryConfig queryConfig) {
        List<String> allFields = new ArrayList<>();

        // Only a List or an org.json JSONArray is read; a value of any other type leaves the list
        // empty, which behaves like asking for all fields.
        Object fieldsObj = args.get("fields");
        if (fieldsObj != null) {
            if (fieldsObj instanceof List) {
                @SuppressWarnings("unchecked")
                List<Object> fieldsList = (List<Object>) fieldsObj;
                for (Object item : fieldsList) {
                    // Non-string list entries are skipped silently, so ["a", 5] requests only "a".
                    if (item instanceof String) {
                        allFields.add((String) item);
                    }
                }
            } else if (fieldsObj instanceof org.json.JSONArray) {
                org.json.JSONArray fieldsArray = (org.json.JSONArray) fieldsObj;
                try {
                    for (int i = 0; i < fieldsArray.length(); i++) {
                        allFields.add(fieldsArray.getString(i));
                    }
                } catch (Exception e) {
                    // getString fails on an entry it cannot read as a string, and the whole
                    // request is then rejected rather than partly run.
                    throw new IllegalArgumentException("Invalid fields format");
                }
            }
        }

        if (DebugConfig.enabled) {
            android.util.Log.d(TAG, "请求的字段: " + allFields.toString());
        }

        // 驗證字段是否全部支持
        if (!allFields.isEmpty()) {
            // One unsupported name fails the whole request: for fields ["a","zz"] where only "a"
            // is supported, the message lists [zz] followed by the supported set. Duplicate names
            // pass and are kept.
            List<String> supportedFields = queryConfig.getSupportedFields();
            List<String> invalidFields = new ArrayList<>();
            for (String field : allFields) {
                if (!supportedFields.contains(field)) {
                    invalidFields.add(field);
                }
            }
            if (!invalidFields.isEmpty()) {
                throw new IllegalArgumentException(
                        "Unsupported fields: " + invalidFields.toString() +
                                ". Supported: " + supportedFields.toString());
            }
        }

        return allFields;
    }

    /**
     * 轉換 API 字段名到內部字段名
     */
    private List<String> convertApiFieldsToInternalKeys(List<String> apiFields, IDeviceQueryConfig queryConfig) {
        List<String> internalFields = new ArrayList<>();

        if (!apiFields.isEmpty()) {
            Map<String, String> fieldMapping = queryConfig.getFieldMapping();

            for (String apiField : apiFields) {
                // A supported field with no mapping entry is logged and dropped, so the internal
                // list can be shorter than the API list; the rest keep their order.
                String internalField = fieldMapping.get(apiField);
                if (internalField != null) {
                    internalFields.add(internalField);
                } else {
                    if (DebugConfig.enabled) {
                        android.util.Log.w(TAG, StringUtils.concat("Unknown field: ", apiField));
                    }
                }
            }

            if (DebugConfig.enabled) {
                android.util.Log.d(TAG, "内部字段名: " + internalFields.toString());
            }
        }

        return internalFields;
    }

    /**
     * 執行查詢命令並返回結果
     */
    private void executeQueryCommands(List<ICommand> commands, List<String> requestedApiFields,
                                     IDeviceQueryConfig queryConfig, ActionCallback callback) {
        // onCommandSuccess fills this map and onComplete reads it once; a key returned by several
        // commands keeps the value from the last reply merged.
        Map<String, Object> allResults = new HashMap<>();

        task.CommandExecutor.getInstance().submit(device, commands, new task.TaskListener() {
            @Override
            public void onCommandSuccess(String commandName, CommandResult result) {
                if (DebugConfig.enabled) {
                    android.util.Log.d(TAG, StringUtils.concat("查询命令成功: ", commandName));
                }

                // 解析結果
                if (result != null && result.getData() != null) {
                    try {
                        // Each reply's data is parsed as a JSON object and its top-level keys are
                        // copied as they are; a reply that does not parse is logged and
                        // contributes nothing, without failing the query.
                        JSONObject resultJson = new JSONObject(result.getData().toString());
                        Iterator<String> iterator = resultJson.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            Object value = resultJson.get(key);
                            allResults.put(key, value);
                        }

                        if (DebugConfig.enabled) {
                            android.util.Log.d(TAG, "聚合字段数: " + allResults.size());
                        }
                    } catch (Exception e) {
                        if (DebugConfig.enabled) {
                            android.util.Log.e(TAG, "解析结果失败", e);
                        }
                    }
                }
            }

            @Override
            public void onCommandFailure(String commandName, String reason) {
                // A failed command is only logged; the query can still succeed in onComplete with
                // the fields that other commands returned.
                if (DebugConfig.enabled) {
                    android.util.Log.e(TAG, "查询命令失败: " + commandName + " - " + reason);
                }
            }

            // Progress counts from the executor are passed straight through to the caller.
            @Override
            public void onProgress(int completed, int total, int remaining) {
                ((ExecuteResultCallback) callback).reportProgress(completed, total, remaining);
            }

            @Override
            public void onComplete() {
                if (DebugConfig.enabled) {
                    android.util.Log.d(TAG, "所有查询命令执行完成");
                }

                // 構建並返回結果（使用 API 字段名）
                if (!allResults.isEmpty()) {
                    // Only an empty merged map counts as no data; partial results are still
                    // reported as success.
                    try {
                        // 將內部字段名翻譯回 API 字段名
                        Map<String, String> reverseMapping = queryConfig.getReverseFieldMapping();
                        Map<String, Object> apiResults = new HashMap<>();
                        for (Map.Entry<String, Object> entry : allResults.entrySet()) {
                            String internalKey = entry.getKey();
                            // Keys with no reverse mapping keep their internal name, so an
                            // unexpected key from the device still appears unless the field filter
                            // below removes it.
                            String apiKey = reverseMapping.get(internalKey);
                            if (apiKey != null) {
                                apiResults.put(apiKey, entry.getValue());
                            } else {
                                apiResults.put(internalKey, entry.getValue());
                            }
                        }

                        // 如果指定了 fields，只返回請求的字段
                        if (!requestedApiFields.isEmpty()) {
                            // Requested fields the device did not return are left out rather than
                            // set to null: requesting ["a","b"] with merged results {a:1, c:3}
                            // reports {"a":1}.
                            Map<String, Object> filteredResults = new HashMap<>();
                            for (String field : requestedApiFields) {
                                if (apiResults.containsKey(field)) {
                                    filteredResults.put(field, apiResults.get(field));
                                }
                            }
                            apiResults = filteredResults;
                        }

                        // 構建 JSON 對象（字段順序排序）
                        JSONObject resultJson = new JSONObject();
                        List<String> sortedKeys = new ArrayList<>(apiResults.keySet());
                        // Keys are inserted into the JSON object in lexicographic order of their
                        // API names.
                        java.util.Collections.sort(sortedKeys);

                        for (String key : sortedKeys) {
                            resultJson.put(key, apiResults.get(key));
                        }

                        ((ExecuteResultCallback) callback).reportSuccess(resultJson.toString());
                    } catch (Exception e) {
                        if (DebugConfig.enabled) {
                            android.util.Log.e(TAG, "构建结果 JSON 失败", e);
                        }
                        String error = task.ErrorMessages.appendErrorMessage(e,
                            new StringBuilder("Build result JSON failed: "));
                        ((ExecuteResultCallback) callback).reportFailure(error);
                    }
                } else {
                    ((ExecuteResultCallback) callback).reportFailure("Query returned no data");
                }
            }

            @Override
            public void onError(String errorMessage) {
                // Executor-level errors pass the executor's message to the caller unchanged.
                if (DebugConfig.enabled) {
                    android.util.Log.e(TAG, StringUtils.concat("查询执行错误: ", errorMessage));
                }
                ((ExecuteResultCallback) callback).reportFailure(errorMessage);
            }

            @Override
            public void onCancelled() {
                // Cancellation only logs; neither reportSuccess nor reportFailure is called on
                // this path.
                if (DebugConfig.enabled) {
                    android.util.Log.d(TAG, "查询被取消");
                }
            }
        });
    }
}
