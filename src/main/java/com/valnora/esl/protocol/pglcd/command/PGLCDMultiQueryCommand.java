/*
 * Gathers several sub-commands into one composite that is never sent itself. Callers take the
 * sub-commands from getQueryCommands, send them, and pass each field value back through
 * addQueryResult. getAggregatedResults renames keys with the reverse mapping from
 * PGLCDQueryConfig, drops names that are not supported, narrows to the requested fields when some
 * were given, and writes the rest into a JSONObject in sorted key order. parseResponse wraps that
 * JSON as a success result, and reset clears the collected values and resets each sub-command. The
 * byte-level ICommand methods throw, so the composite cannot be run like a single command.
 */
package com.valnora.esl.protocol.pglcd.command;

import android.util.Log;

import com.valnora.esl.base.CommandResult;
import com.valnora.esl.base.ICommand;
import com.valnora.esl.protocol.pglcd.PGLCDQueryConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import debug.DebugConfig;

import org.json.JSONObject;

import app.esl.connection.FailureResults;

/**
 * PGLCD多字段查询命令
 * 组合多个ICommand查询命令并聚合其结果
 * 支持动态字段过滤和映射
 */
public class PGLCDMultiQueryCommand implements ICommand {
    
    private static final String TAG = "PGLCDMultiQueryCommand";
    
    /**
     * Kept in the order they were added. getQueryCommands returns this same list, and reset walks
     * every entry.
     */
    private final List<ICommand> queryCommands;
    /**
     * Raw values keyed exactly as the caller passed them. They are renamed and filtered only when
     * results are aggregated.
     */
    private final Map<String, Object> queryResults;
    /**
     * A null or empty list means no request filter is applied at aggregation. The list is stored
     * as given.
     */
    private final List<String> requestedFields; // 用户请求的字段列表
    
    /**
     * 构造函数
     * @param requestedFields 用户请求的字段列表（为空则查询所有字段）
     * @throws IllegalArgumentException 如果包含不支持的字段
     */
    public PGLCDMultiQueryCommand(List<String> requestedFields) {
        this.queryCommands = new ArrayList<>();
        this.queryResults = new HashMap<>();
        this.requestedFields = requestedFields;
        
        // 验证字段有效性
        if (requestedFields != null && !requestedFields.isEmpty()) {
            PGLCDQueryConfig config = new PGLCDQueryConfig();
            List<String> supportedFields = config.getSupportedFields();
            
            // 检查是否有无效字段
            List<String> invalidFields = new ArrayList<>();
            // Every entry is checked, so an unsupported name given twice is listed twice. Example:
            // a request of [A, X] where only A is supported collects [X].
            for (String field : requestedFields) {
                if (!supportedFields.contains(field)) {
                    invalidFields.add(field);
                }
            }
            
            // Throwing here stops the object from being built, so no instance ever holds an
            // unsupported requested field.
            if (!invalidFields.isEmpty()) {
                throw new IllegalArgumentException("Unsupported fields: " + invalidFields.toString() + 
                    ". Supported fields: " + supportedFields.toString());
            }
            
            if (DebugConfig.enabled) Log.d(TAG, "查询字段: " + requestedFields.toString());
        } else {
            if (DebugConfig.enabled) Log.d(TAG, "查询所有支持的字段");
        }
    }
    
    /**
     * 添加查询命令
     */
    public void addQueryCommand(ICommand command) {
        // Nothing checks for null or duplicates here; every entry later receives reset.
        queryCommands.add(command);
    }
    
    /**
     * 添加查询结果
     */
    public void addQueryResult(String fieldKey, Object value) {
        // A second value for the same key replaces the first.
        queryResults.put(fieldKey, value);
    }
    
    /**
     * 获取所有查询命令
     * 用于批量发送
     */
    public List<ICommand> getQueryCommands() {
        // This is the internal list itself, so changes made by the caller change what reset walks
        // and what getTimeout counts.
        return queryCommands;
    }
    
    /**
     * 获取聚合的字段结果
     * 包含字段映射和错误处理
     */
    public JSONObject getAggregatedResults() {
        try {
            // 创建配置对象进行字段映射
            PGLCDQueryConfig config = new PGLCDQueryConfig();
            
            // 应用字段映射
            Map<String, String> reverseFieldMapping = config.getReverseFieldMapping();
            List<String> supportedFields = config.getSupportedFields();
            
            // 映射查询结果
            Map<String, Object> mappedResults = new HashMap<>();
            for (Map.Entry<String, Object> entry : queryResults.entrySet()) {
                String originalKey = entry.getKey();
                // Keys with no reverse entry keep their original name. If two keys map to the same
                // name, the one iterated last wins, and HashMap iteration order is unspecified.
                String mappedKey = reverseFieldMapping.get(originalKey);
                
                if (mappedKey != null) {
                    mappedResults.put(mappedKey, entry.getValue());
                    if (DebugConfig.enabled) Log.d(TAG, "字段映射: " + originalKey + " -> " + mappedKey);
                } else {
                    mappedResults.put(originalKey, entry.getValue());
                    if (DebugConfig.enabled) Log.d(TAG, "字段保持: " + originalKey);
                }
            }
            
            // 动态验证和过滤
            Map<String, Object> finalResults = new HashMap<>();
            
            // 过滤不在支持列表中的字段
            for (Map.Entry<String, Object> entry : mappedResults.entrySet()) {
                String fieldName = entry.getKey();
                // The support check runs after renaming, so a value survives only if its mapped
                // name, or its unmapped key, is in the supported list.
                if (supportedFields.contains(fieldName)) {
                    finalResults.put(fieldName, entry.getValue());
                } else {
                    if (DebugConfig.enabled) Log.d(TAG, "字段过滤（不在支持列表）: " + fieldName);
                }
            }
            
            // 根据用户请求的字段进行最终过滤
            if (requestedFields != null && !requestedFields.isEmpty()) {
                Map<String, Object> filteredResults = new HashMap<>();
                for (String requestedField : requestedFields) {
                    if (finalResults.containsKey(requestedField)) {
                        filteredResults.put(requestedField, finalResults.get(requestedField));
                    }
                }
                
                if (DebugConfig.enabled) Log.d(TAG, "根据请求字段过滤，保留: " + filteredResults.keySet().toString());
                finalResults = filteredResults;
            }
            
            // 对字段名进行排序，按排序后的顺序写入JSONObject
            List<String> sortedFieldNames = new ArrayList<>(finalResults.keySet());
            // HashMap iteration order is unspecified, so sorting makes insertion order and log
            // output the same from call to call.
            Collections.sort(sortedFieldNames); // 排序确保顺序一致
            
            JSONObject jsonObject = new JSONObject();
            for (String fieldName : sortedFieldNames) {
                // JSONObject.put with a null value removes the key, so fields whose value is null
                // do not appear in the output.
                jsonObject.put(fieldName, finalResults.get(fieldName));
            }
            
            if (DebugConfig.enabled) Log.d(TAG, "字段映射完成，最终字段（已排序）: " + sortedFieldNames.toString());
            
            return jsonObject;
            
        } catch (Exception e) {
            // Any failure in mapping or filtering falls back to the raw values, with no renaming
            // and no filtering.
            if (DebugConfig.enabled) Log.e(TAG, "字段映射失败", e);
            // 返回原始结果作为fallback
            JSONObject fallbackJson = new JSONObject();
            try {
                // If a put fails partway, the entries added before it are still returned.
                for (Map.Entry<String, Object> entry : queryResults.entrySet()) {
                    fallbackJson.put(entry.getKey(), entry.getValue());
                }
            } catch (Exception fallbackException) {
                if (DebugConfig.enabled) Log.e(TAG, "构建fallback JSON失败", fallbackException);
            }
            return fallbackJson;
        }
    }
    
    // ========== ICommand接口实现 ==========
    
    @Override
    public byte[] encode() throws Exception {
        // MultiQueryCommand不直接编码，通过getQueryCommands()获取子命令
        throw new UnsupportedOperationException("MultiQueryCommand 不支持直接编码，请使用 getQueryCommands()");
    }
    
    /**
     * Along with encode and isComplete, this throws UnsupportedOperationException. Bytes are
     * exchanged only through the sub-commands.
     */
    @Override
    public void appendFragment(byte[] data) {
        // MultiQueryCommand不直接处理数据
        throw new UnsupportedOperationException("MultiQueryCommand 不支持直接接收数据");
    }
    
    @Override
    public boolean isComplete() {
        throw new UnsupportedOperationException("MultiQueryCommand 不支持直接判断完成状态");
    }
    
    @Override
    public String getCommandType() {
        return "MULTI_QUERY";
    }
    
    @Override
    public CommandResult parseResponse() {
        // 返回聚合的结果
        try {
            // getAggregatedResults catches its own exceptions, so the catch below sees only
            // failures from building the result.
            JSONObject aggregatedResults = getAggregatedResults();
            return CommandResult.success(aggregatedResults.toString());
        } catch (Exception e) {
            if (DebugConfig.enabled) Log.e(TAG, "解析聚合结果失败", e);
            return FailureResults.failureResult(e, new StringBuilder("解析聚合结果失败: "));
        }
    }
    
    /**
     * Example: 4 sub-commands give max(30000, 20000) = 30000 ms, and 8 give 40000 ms. The 30 s
     * floor holds up to 6 sub-commands.
     */
    @Override
    public int getTimeout() {
        // 每个子命令5秒超时，总超时更长
        return Math.max(30000, queryCommands.size() * 5000);
    }
    
    @Override
    public void reset() {
        // Only the values are cleared; the sub-command list stays, so the same batch can be sent
        // again.
        queryResults.clear();
        // 重置所有子命令的状态
        for (ICommand command : queryCommands) {
            command.reset();
        }
    }
}
