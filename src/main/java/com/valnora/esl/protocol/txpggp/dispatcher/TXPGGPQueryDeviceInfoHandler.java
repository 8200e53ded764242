/*
 * Answers a device-info query by asking the provider's query config for supported fields, a
 * field-name mapping and query commands, then running those commands through CommandExecutor.
 * Requested API field names are checked against the supported list and translated to internal keys
 * to build the commands. They are also kept in API form to filter the answer. Each successful
 * command's JSON data is merged into one map. When the executor completes, internal keys are
 * mapped back to API names, filtered to the request, sorted and reported as one JSON string
 * through the callback cast to ExecuteResultCallback.
 */
package com.valnora.esl.protocol.txpggp.dispatcher;

import android.util.Log;

import com.valnora.esl.base.CommandResult;
import com.valnora.esl.base.Device;
import com.valnora.esl.base.DeviceController.ExecuteResultCallback;
import com.valnora.esl.base.ICommand;
import com.valnora.esl.base.IDeviceQueryConfig;
import com.valnora.esl.base.IProtocolProvider;

import app.esl.connection.ActionCallback;
import app.esl.connection.StringUtils;

import task.CommandExecutor;
import task.ErrorMessages;
import task.TaskListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import debug.DebugConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * TXPGGP 协议设备信息查询处理器
 * 支持字段验证、批量查询和字段过滤
 */
public class TXPGGPQueryDeviceInfoHandler {
    private static final String TAG = "TXPGGPQueryDeviceInfoHandler";
    
    /**
     * Fixed at construction; device is the target passed to buildQueryCommands and to
     * CommandExecutor.submit.
     */
    private final Device device;
    private final IProtocolProvider provider;
    
    public TXPGGPQueryDeviceInfoHandler(Device device, IProtocolProvider provider) {
        this.device = device;
        this.provider = provider;
    }
    
    /**
     * 执行查询
     * 
     * @param params 请求参数（包含 fields 列表）
     * @param callback 结果回调
     */
    public void execute(Map<String, Object> params, ActionCallback callback) {
        try {
            if (DebugConfig.enabled) {
                Log.d(TAG, "开始执行查询");
            }
            
            // 1. 获取查询配置
            IDeviceQueryConfig queryConfig = provider.getQueryConfig();
            // Without a query config there is no field list or command builder, so the request
            // ends here before params are read.
            if (queryConfig == null) {
                ((ExecuteResultCallback) callback).reportFailure("Device does not support query");
                return;
            }
            
            // 2. 提取并验证字段列表
            List<String> requestedApiFields = extractAndValidateFields(params, queryConfig);
            
            // 3. 转换API字段名到内部字段名
            List<String> requestedInternalKeys = convertApiFieldsToInternalKeys(requestedApiFields, queryConfig);
            
            // 4. 构建查询指令
            List<ICommand> commands = queryConfig.buildQueryCommands(device, requestedInternalKeys);
            // An empty requested list still reaches buildQueryCommands; this guard stops only when
            // the config yields no commands.
            if (commands == null || commands.isEmpty()) {
                ((ExecuteResultCallback) callback).reportFailure("Failed to create query commands");
                return;
            }
            
            if (DebugConfig.enabled) {
                Log.d(TAG, "创建了 " + commands.size() + " 个查询命令");
            }
            
            // 5. 执行指令
            executeQueryCommands(commands, requestedApiFields, queryConfig, callback);
            
        } catch (IllegalArgumentException e) {
            if (DebugConfig.enabled) {
                Log.e(TAG, "参数验证失败", e);
            }
            ((ExecuteResultCallback) callback).reportFailure(e.getMessage());
        } catch (Exception e) {
            if (DebugConfig.enabled) {
                Log.e(TAG, "查询执行失败", e);
            }
            String errorMsg = ErrorMessages.appendErrorMessage(e, new StringBuilder("Query failed: "));
            ((ExecuteResultCallback) callback).reportFailure(errorMsg);
        }
    }
    
    /**
     * 提取并验证字段列表
     * 
     * @param params 请求参数
     * @param queryConfig 查询配置
     * @return 请求的字段列表
     * @throws IllegalArgumentException 如果字段格式无效或不支持
     */
    private List<String> extractAndValidateFields(Map<String, Object> params, IDeviceQueryConfig queryConfig) {
        List<String> requestedFields = new ArrayList<>();
        
        // 1. 解析fields字段（可能是List或JSONArray）
        Object fieldsObj = params.get("fields");
        // A missing fields entry, or a value that is neither a List nor a JSONArray (e.g. a plain
        // string), leaves the list empty, which later means no filtering. A null params map throws
        // NullPointerException on the get above, reported as "Query failed: ...".
        if (fieldsObj != null) {
            if (fieldsObj instanceof List) {
                // 只取字符串元素
                for (Object obj : (List<?>) fieldsObj) {
                    // Non-string entries such as numbers are dropped silently rather than failing
                    // the request.
                    if (obj instanceof String) {
                        requestedFields.add((String) obj);
                    }
                }
            } else if (fieldsObj instanceof JSONArray) {
                JSONArray fieldsArray = (JSONArray) fieldsObj;
                // Any element the JSONArray cannot return as a string aborts the whole request
                // with "Invalid fields format".
                try {
                    for (int i = 0; i < fieldsArray.length(); i++) {
                        requestedFields.add(fieldsArray.getString(i));
                    }
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid fields format");
                }
            }
        }
        
        if (DebugConfig.enabled) {
            Log.d(TAG, "请求的字段: " + requestedFields.toString());
        }
        
        // 2. 验证字段是否支持
        if (!requestedFields.isEmpty()) {
            List<String> supportedFields = queryConfig.getSupportedFields();
            List<String> invalidFields = new ArrayList<>();
            
            // Duplicates are kept. Every unsupported name is collected so the message lists them
            // all at once, e.g. ["version","foo"] against supported [version] gives "Unsupported
            // fields: [foo]. Supported: [version]".
            for (String field : requestedFields) {
                if (!supportedFields.contains(field)) {
                    invalidFields.add(field);
                }
            }
            
            if (!invalidFields.isEmpty()) {
                throw new IllegalArgumentException(
                    "Unsupported fields: " + invalidFields.toString() + 
                    ". Supported: " + supportedFields.toString()
                );
            }
        }
        
        return requestedFields;
    }
    
    /**
     * 转换API字段名到内部字段名
     * 
     * @param apiFields API层面的字段列表
     * @param queryConfig 查询配置
     * @return 内部字段名列表
     */
    private List<String> convertApiFieldsToInternalKeys(List<String> apiFields, IDeviceQueryConfig queryConfig) {
        List<String> internalKeys = new ArrayList<>();
        
        if (!apiFields.isEmpty()) {
            // 获取字段映射表
            java.util.Map<String, String> fieldMapping = queryConfig.getFieldMapping();
            
            // A supported field with no mapping entry is dropped here with a warning but stays in
            // the API list. The final filter still keeps it if a command reports it under that
            // same name.
            for (String apiField : apiFields) {
                String internalKey = fieldMapping.get(apiField);
                if (internalKey != null) {
                    internalKeys.add(internalKey);
                } else {
                    if (DebugConfig.enabled) {
                        Log.w(TAG, StringUtils.concat("Unknown field: ", apiField));
                    }
                }
            }
            
            if (DebugConfig.enabled) {
                Log.d(TAG, "内部字段名: " + internalKeys.toString());
            }
        }
        
        return internalKeys;
    }
    
    /**
     * 执行查询指令
     * 
     * @param commands 查询指令列表
     * @param requestedApiFields 请求的API字段列表（已验证过）
     * @param queryConfig 查询配置
     * @param callback 结果回调
     */
    private void executeQueryCommands(List<ICommand> commands,
                                     List<String> requestedApiFields,
                                     IDeviceQueryConfig queryConfig,
                                     ActionCallback callback) {
        
        // 用于聚合查询结果
        Map<String, Object> aggregatedResults = new HashMap<>();
        
        // aggregatedResults is shared by the listener callbacks: onCommandSuccess fills it and
        // onComplete reads it once. When two commands report the same key, the one processed later
        // overwrites the earlier value.
        CommandExecutor.getInstance().submit(device, commands, new TaskListener() {
            @Override
            public void onProgress(int current, int total, int percent) {
                ((ExecuteResultCallback) callback).reportProgress(current, total, percent);
            }
            
            @Override
            public void onCommandSuccess(String commandKey, CommandResult result) {
                if (DebugConfig.enabled) {
                    Log.d(TAG, StringUtils.concat("查询命令成功: ", commandKey));
                }
                
                // 解析结果并聚合
                if (result != null && result.getData() != null) {
                    // The data's toString must be JSON object text. Anything else is logged and
                    // skipped, and fields already aggregated stay intact.
                    try {
                        // 使用 JSONObject 解析
                        JSONObject resultJson = new JSONObject(result.getData().toString());
                        
                        // 将所有字段添加到聚合结果
                        java.util.Iterator<String> keys = resultJson.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            Object value = resultJson.get(key);
                            aggregatedResults.put(key, value);
                        }
                        
                        if (DebugConfig.enabled) {
                            Log.d(TAG, "聚合字段数: " + aggregatedResults.size());
                        }
                    } catch (Exception e) {
                        if (DebugConfig.enabled) {
                            Log.e(TAG, "解析结果失败", e);
                        }
                    }
                }
            }
            
            // A failed command is only logged and adds nothing to the map; onComplete still
            // reports success if other commands returned data.
            @Override
            public void onCommandFailure(String commandKey, String errorCode) {
                if (DebugConfig.enabled) {
                    Log.e(TAG, "查询命令失败: " + commandKey + " - " + errorCode);
                }
            }
            
            // Executor-level errors are reported as failure with the raw error text and no prefix.
            @Override
            public void onError(String error) {
                if (DebugConfig.enabled) {
                    Log.e(TAG, StringUtils.concat("查询执行错误: ", error));
                }
                ((ExecuteResultCallback) callback).reportFailure(error);
            }
            
            // "Query returned no data" is sent only when no command added any key, however many
            // commands failed.
            @Override
            public void onComplete() {
                if (DebugConfig.enabled) {
                    Log.d(TAG, "所有查询命令执行完成");
                }
                
                // 聚合并过滤结果
                if (!aggregatedResults.isEmpty()) {
                    // A reverse-mapping entry renames an internal key to its API name, e.g.
                    // {"fw":"1.2"} with fw→version becomes {"version":"1.2"}; unmapped keys pass
                    // through unchanged. If two keys end up with the same name, HashMap iteration
                    // order decides which value survives.
                    try {
                        // 获取反向字段映射（内部key → API key）
                        java.util.Map<String, String> reverseMapping = queryConfig.getReverseFieldMapping();
                        
                        // 转换字段名
                        Map<String, Object> finalResults = new HashMap<>();
                        for (Map.Entry<String, Object> entry : aggregatedResults.entrySet()) {
                            String internalKey = entry.getKey();
                            String apiKey = reverseMapping.get(internalKey);
                            
                            // 有映射用API key，否则保留原key
                            if (apiKey != null) {
                                finalResults.put(apiKey, entry.getValue());
                            } else {
                                finalResults.put(internalKey, entry.getValue());
                            }
                        }
                        
                        // Filtering uses the API names from the request, so an empty request
                        // returns every aggregated field. If none of the requested fields came
                        // back, the result is "{}" and is still reported as success.
                        if (!requestedApiFields.isEmpty()) {
                            // 用户指定了字段，只返回指定的
                            Map<String, Object> filteredResults = new HashMap<>();
                            for (String apiField : requestedApiFields) {
                                if (finalResults.containsKey(apiField)) {
                                    filteredResults.put(apiField, finalResults.get(apiField));
                                }
                            }
                            finalResults = filteredResults;
                        }
                        
                        // 序列化为 JSON（按字母顺序排序）
                        JSONObject resultJson = new JSONObject();
                        // 获取所有key并排序
                        java.util.List<String> sortedKeys = new java.util.ArrayList<>(finalResults.keySet());
                        // Keys are sorted in natural String order, so uppercase keys come before
                        // lowercase. Android's JSONObject keeps insertion order, so the serialized
                        // text follows this order.
                        java.util.Collections.sort(sortedKeys);
                        // 按排序后的顺序添加到JSONObject
                        for (String key : sortedKeys) {
                            resultJson.put(key, finalResults.get(key));
                        }
                        
                        ((ExecuteResultCallback) callback).reportSuccess(resultJson.toString());
                        
                    } catch (Exception e) {
                        if (DebugConfig.enabled) {
                            Log.e(TAG, "构建结果 JSON 失败", e);
                        }
                        String errorMsg = ErrorMessages.appendErrorMessage(e, new StringBuilder("Build result JSON failed: "));
                        ((ExecuteResultCallback) callback).reportFailure(errorMsg);
                    }
                } else {
                    ((ExecuteResultCallback) callback).reportFailure("Query returned no data");
                }
            }
            
            // Cancellation is only logged; this listener sends the callback neither success nor
            // failure.
            @Override
            public void onCancelled() {
                if (DebugConfig.enabled) {
                    Log.d(TAG, "查询被取消");
                }
            }
        });
    }
}
