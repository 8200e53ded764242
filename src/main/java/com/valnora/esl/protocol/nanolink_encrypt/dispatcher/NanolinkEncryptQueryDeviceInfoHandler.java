/*
 * Answers a device-info query in steps: it reads the provider's query config, validates the
 * requested API field names against its supported list, maps them to internal keys, builds
 * commands from those keys and submits them to CommandExecutor. As each command succeeds, its JSON
 * data is merged into one map that the listener callbacks share. On completion the merged keys are
 * mapped back to API names, narrowed to the requested fields if any were given, and reported as
 * one JSON string with keys added in sorted order. Validation errors are raised as
 * IllegalArgumentException and reported with their bare message.
 */
package com.valnora.esl.protocol.nanolink_encrypt.dispatcher;

import android.util.Log;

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

import app.esl.connection.ActionCallback;

/**
 * NanoLink-Encrypt 查询设备信息处理器
 * 
 * 负责处理 query_device_info action
 * 支持直接查询（不依赖命令配置）
 * 
 */
public class NanolinkEncryptQueryDeviceInfoHandler {
    
    private static final String TAG = "NanolinkEncryptQueryDeviceInfoHandler";
    
    /**
     * Both fields come from the dispatcher and are used for one execute call.
     */
    private final Device device;
    private final IProtocolProvider provider;
    
    public NanolinkEncryptQueryDeviceInfoHandler(Device device, IProtocolProvider provider) {
        this.device = device;
        this.provider = provider;
    }
    
    /**
     * 执行查询
     */
    public void execute(Map<String, Object> params, ActionCallback callback) {
        // Only synchronous setup errors are caught here; once commands are submitted, the listener
        // callbacks report the outcome.
        try {
            if (DebugConfig.enabled) {
                Log.d(TAG, "开始执行查询");
            }
            
            // 1. 获取查询配置
            IDeviceQueryConfig queryConfig = provider.getQueryConfig();
            if (queryConfig == null) {
                ((ExecuteResultCallback) callback).reportFailure("Device does not support query");
                return;
            }
            
            // 2. 解析和验证参数
            List<String> requestedApiFields = extractAndValidateFields(params, queryConfig);
            
            // 3. 将 API 字段名转换为内部字段名
            List<String> requestedInternalFields = convertApiFieldsToInternalKeys(requestedApiFields, queryConfig);
            
            // 4. 创建查询命令
            List<ICommand> commands = queryConfig.buildQueryCommands(device, requestedInternalFields);
            // A null or empty command list from the query config is reported as failure and
            // nothing is sent.
            if (commands == null || commands.isEmpty()) {
                ((ExecuteResultCallback) callback).reportFailure("Failed to create query commands");
                return;
            }
            
            if (DebugConfig.enabled) {
                Log.d(TAG, "创建了 " + commands.size() + " 个查询命令");
            }
            
            // 5. 执行命令
            executeQueryCommands(commands, requestedApiFields, queryConfig, callback);
            
        } catch (IllegalArgumentException e) {
            // IllegalArgumentException carries a message meant for the caller, so it is reported
            // as-is, without the "Query failed: " prefix that other exceptions get.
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
     * 提取并验证字段
     */
    private List<String> extractAndValidateFields(Map<String, Object> params, IDeviceQueryConfig queryConfig) {
        // An absent fields entry, or one of another type, yields an empty list, which means no
        // field filter is applied to the result later.
        List<String> apiFields = new ArrayList<>();
        
        // 从参数中提取字段
        Object fieldsObj = params.get("fields");
        if (fieldsObj != null) {
            if (fieldsObj instanceof List) {
                // List elements that are not Strings are dropped silently, and duplicates are
                // kept.
                for (Object obj : (List<?>) fieldsObj) {
                    if (obj instanceof String) {
                        apiFields.add((String) obj);
                    }
                }
            } else if (fieldsObj instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) fieldsObj;
                try {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        apiFields.add(jsonArray.getString(i));
                    }
                } catch (Exception e) {
                    // Any element that getString cannot read turns the whole request into "Invalid
                    // fields format".
                    throw new IllegalArgumentException("Invalid fields format");
                }
            }
        }
        
        if (DebugConfig.enabled) {
            Log.d(TAG, "请求的字段: " + apiFields.toString());
        }
        
        // 验证字段
        if (!apiFields.isEmpty()) {
            // All unknown names are collected before throwing, so one error lists all of them
            // along with the supported set.
            List<String> supportedFields = queryConfig.getSupportedFields();
            List<String> unsupportedFields = new ArrayList<>();
            
            for (String field : apiFields) {
                if (!supportedFields.contains(field)) {
                    unsupportedFields.add(field);
                }
            }
            
            if (!unsupportedFields.isEmpty()) {
                throw new IllegalArgumentException("Unsupported fields: " + unsupportedFields.toString() + 
                                                 ". Supported: " + supportedFields.toString());
            }
        }
        
        return apiFields;
    }
    
    /**
     * 将 API 字段名列表转换为内部字段名列表
     */
    private List<String> convertApiFieldsToInternalKeys(List<String> apiFields, IDeviceQueryConfig queryConfig) {
        List<String> internalFields = new ArrayList<>();
        
        // An empty API list gives an empty internal list, which is what buildQueryCommands
        // receives when no fields were requested.
        if (apiFields.isEmpty()) {
            return internalFields;
        }
        
        Map<String, String> apiToInternalMapping = queryConfig.getFieldMapping();
        
        for (String apiField : apiFields) {
            // A field can pass validation yet have no mapping; it is then dropped with a warning
            // rather than failing the query.
            String internalField = apiToInternalMapping.get(apiField);
            if (internalField != null) {
                internalFields.add(internalField);
            } else {
                if (DebugConfig.enabled) {
                    Log.w(TAG, "Unknown field: " + apiField);
                }
            }
        }
        
        if (DebugConfig.enabled) {
            Log.d(TAG, "内部字段名: " + internalFields.toString());
        }
        
        return internalFields;
    }
    
    /**
     * 执行查询命令
     */
    private void executeQueryCommands(List<ICommand> commands, List<String> requestedApiFields, 
                                    IDeviceQueryConfig queryConfig, ActionCallback callback) {
        // This map is filled across several onCommandSuccess calls and read in onComplete.
        Map<String, Object> resultParams = new HashMap<>();
        
        CommandExecutor.getInstance()
                .submit(device, commands, new TaskListener() {
                    @Override
                    public void onCancelled() {
                        if (DebugConfig.enabled) {
                            Log.d(TAG, "查询被取消");
                        }
                    }

                    @Override
                    public void onCommandFailure(String commandType, String error) {
                        String errorMsg = "查询命令失败: " + commandType + " - " + error;
                        if (DebugConfig.enabled) {
                            Log.e(TAG, errorMsg);
                        }
                    }

                    @Override
                    public void onCommandSuccess(String commandType, CommandResult result) {
                        String successMsg = "查询命令成功: " + commandType;
                        if (DebugConfig.enabled) {
                            Log.d(TAG, successMsg);
                        }
                        
                        // Each result's data is parsed as a JSON object and its top-level keys are
                        // merged into resultParams.
                        if (result != null && result.getData() != null) {
                            try {
                                JSONObject jsonResponse = new JSONObject(result.getData().toString());
                                Iterator<String> keys = jsonResponse.keys();
                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    // A key returned by more than one command is overwritten, so
                                    // the last result to arrive wins.
                                    resultParams.put(key, jsonResponse.get(key));
                                }
                                if (DebugConfig.enabled) {
                                    Log.d(TAG, "聚合字段数: " + resultParams.size());
                                }
                            } catch (Exception e) {
                                // A result that is not valid JSON is skipped and the remaining
                                // results are still merged.
                                if (DebugConfig.enabled) {
                                    Log.e(TAG, "解析结果失败", e);
                                }
                                // Continue
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (DebugConfig.enabled) {
                            Log.d(TAG, "所有查询命令执行完成");
                        }
                        
                        // If no command contributed any key, the query fails with "Query returned
                        // no data", even if every command succeeded.
                        if (!resultParams.isEmpty()) {
                            try {
                                Map<String, String> reverseMapping = queryConfig.getReverseFieldMapping();
                                Map<String, Object> apiResultParams = new HashMap<>();
                                for (Map.Entry<String, Object> entry : resultParams.entrySet()) {
                                    String internalKey = entry.getKey();
                                    // Internal keys with no reverse mapping keep their internal
                                    // name in the output.
                                    String apiKey = reverseMapping.get(internalKey);
                                    if (apiKey != null) {
                                        apiResultParams.put(apiKey, entry.getValue());
                                    } else {
                                        apiResultParams.put(internalKey, entry.getValue());
                                    }
                                }
                                
                                // With fields requested, only those present in the result are
                                // kept, so a requested field the device did not return is left
                                // out, and the result may be an empty object. For example, with
                                // ["b"] requested and results {a,b}, the output holds only b.
                                if (!requestedApiFields.isEmpty()) {
                                    Map<String, Object> filteredApiParams = new HashMap<>();
                                    for (String field : requestedApiFields) {
                                        if (apiResultParams.containsKey(field)) {
                                            filteredApiParams.put(field, apiResultParams.get(field));
                                        }
                                    }
                                    apiResultParams = filteredApiParams;
                                }
                                
                                org.json.JSONObject jsonObject = new org.json.JSONObject();
                                java.util.List<String> sortedKeys = new java.util.ArrayList<>(apiResultParams.keySet());
                                // Keys are sorted so they are added to the JSON object in
                                // alphabetical order.
                                Collections.sort(sortedKeys);
                                for (String key : sortedKeys) {
                                    jsonObject.put(key, apiResultParams.get(key));
                                }
                                String resultJson = jsonObject.toString();
                                ((ExecuteResultCallback) callback).reportSuccess(resultJson);
                            } catch (Exception e) {
                                if (DebugConfig.enabled) {
                                    Log.e(TAG, "构建结果 JSON 失败", e);
                                }
                                ((ExecuteResultCallback) callback).reportFailure(
                                    ErrorMessages.appendErrorMessage(e, new StringBuilder("Build result JSON failed: ")));
                            }
                        } else {
                            ((ExecuteResultCallback) callback).reportFailure("Query returned no data");
                        }
                    }

                    @Override
                    public void onError(String error) {
                        String errorMsg = "查询执行错误: " + error;
                        if (DebugConfig.enabled) {
                            Log.e(TAG, errorMsg);
                        }
                        ((ExecuteResultCallback) callback).reportFailure(error);
                    }

                    // Progress from the executor is forwarded unchanged.
                    @Override
                    public void onProgress(int current, int total, int progress) {
                        ((ExecuteResultCallback) callback).reportProgress(current, total, progress);
                    }
                });
    }
}
