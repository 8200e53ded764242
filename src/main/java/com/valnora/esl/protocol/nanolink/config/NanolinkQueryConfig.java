/*
 * Decides which device queries to send for a set of requested fields, and exposes the field-name
 * tables behind that choice. The constructor fills an ordered identity mapping of thirteen device
 * field names, then derives the reverse map and the supported-field list from it; none of the
 * three changes afterwards, and the getters hand out copies. buildQueryCommands sorts each field
 * into one of three query groups and always adds the firmware query, so it returns between one and
 * four commands.
 */
package com.valnora.esl.protocol.nanolink.config;

import com.valnora.esl.base.Device;
import com.valnora.esl.base.ICommand;
import com.valnora.esl.base.IDeviceQueryConfig;
import com.valnora.esl.protocol.nanolink.utils.GetCommandUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Nanolink 查询配置
 * 用于构建查询命令和字段映射
 */
public class NanolinkQueryConfig implements IDeviceQueryConfig {
    
    /**
     * Keys and values are identical, so the reverse map holds the same names. LinkedHashMap keeps
     * insertion order for getFieldMapping and supportedFields.
     */
    private final Map<String, String> fieldMapping;
    private final Map<String, String> reverseFieldMapping;
    private final List<String> supportedFields;
    
    public NanolinkQueryConfig() {
        // 字段映射：直接使用设备返回的原始字段名
        fieldMapping = new LinkedHashMap<>();
        fieldMapping.put("firmwareVersion", "firmwareVersion");
        fieldMapping.put("ssid", "ssid");
        fieldMapping.put("passwd", "passwd");
        fieldMapping.put("sec_type", "sec_type");
        fieldMapping.put("qos", "qos");
        fieldMapping.put("port", "port");
        fieldMapping.put("url", "url");
        fieldMapping.put("client_id", "client_id");
        fieldMapping.put("intvl", "intvl");
        fieldMapping.put("sec", "sec");
        fieldMapping.put("req", "req");
        fieldMapping.put("rsp", "rsp");
        fieldMapping.put("notify", "notify");
        
        // 构建反向映射
        reverseFieldMapping = new HashMap<>();
        // Must run after every put above so that the reverse map covers all thirteen entries.
        for (Map.Entry<String, String> entry : fieldMapping.entrySet()) {
            reverseFieldMapping.put(entry.getValue(), entry.getKey());
        }
        
        // 构建支持的字段列表
        supportedFields = new ArrayList<>(fieldMapping.keySet());
    }

    @Override
    public List<ICommand> buildQueryCommands(Device device, List<String> requestedFields) {
        List<ICommand> commands = new ArrayList<>();
        
        // 如果未指定字段，查询所有支持的字段
        boolean queryAll = requestedFields == null || requestedFields.isEmpty();
        // The query-all list comes from the HashMap reverse map, so its order is not fixed. Order
        // does not matter here, because the loop only sets flags.
        List<String> fieldsToQuery = queryAll
            ? new ArrayList<>(reverseFieldMapping.keySet())  // 使用反向映射的设备字段名
            : requestedFields;
        
        // 判断需要查询哪些信息；查询全部字段时所有命令都需要
        boolean needWifiSSID = queryAll;
        boolean needMqttConnection = queryAll;
        boolean needTopics = queryAll;
        
        // When querying everything, all three flags are already true, so this loop can only add
        // flags. Each field sets at most one flag, and unknown names are ignored. For example,
        // ["ssid","url"] sets the Wi-Fi and MQTT flags and yields the firmware, Wi-Fi SSID and
        // MQTT connection commands.
        for (String field : fieldsToQuery) {
            // No flag is needed, because the firmware command is added unconditionally below.
            if ("firmwareVersion".equals(field)) {
                // firmwareVersion 由 GET_FIRMWARE_INFO 查询
                continue;
            } else if ("ssid".equals(field) || "passwd".equals(field) || "sec_type".equals(field)) {
                needWifiSSID = true;
            } else if ("qos".equals(field) || "port".equals(field) || "url".equals(field)
                    || "client_id".equals(field) || "intvl".equals(field) || "sec".equals(field)) {
                needMqttConnection = true;
            } else if ("req".equals(field) || "rsp".equals(field) || "notify".equals(field)) {
                needTopics = true;
            }
        }
        
        // 构建查询命令
        Map<String, Object> emptyParams = new HashMap<>();
        
        // 始终查询固件信息
        commands.add(GetCommandUtil.createCommand("GET_FIRMWARE_INFO", emptyParams));
        
        if (needWifiSSID) {
            commands.add(GetCommandUtil.createCommand("GET_WIFI_SSID", emptyParams));
        }
        
        if (needMqttConnection) {
            commands.add(GetCommandUtil.createCommand("GET_MQTT_CONNECTION", emptyParams));
        }
        
        if (needTopics) {
            commands.add(GetCommandUtil.createCommand("GET_TOPICS", emptyParams));
        }
        
        // Command order is always firmware, Wi-Fi, MQTT, topics, whatever order the fields were
        // requested in. A request made up only of unknown fields still returns the firmware
        // command.
        return commands;
    }

    @Override
    public Map<String, String> getFieldMapping() {
        // Returns a fresh copy in insertion order, so a caller's changes do not reach this config.
        return new LinkedHashMap<>(fieldMapping);
    }

    @Override
    public Map<String, String> getReverseFieldMapping() {
        return new HashMap<>(reverseFieldMapping);
    }

    @Override
    public List<String> getSupportedFields() {
        return new ArrayList<>(supportedFields);
    }
}
