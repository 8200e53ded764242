/*
 * Decides which device commands to send for a query on the encrypt protocol's firmware and WiFi
 * fields. The constructor fixes the field map, its reverse and the supported list, and the getters
 * hand out copies so callers cannot change them. buildQueryCommands turns a requested field list
 * into an ordered command list, always starting with the firmware request.
 */
package com.valnora.esl.protocol.nanolink_encrypt.config;

import com.valnora.esl.base.Device;
import com.valnora.esl.base.ICommand;
import com.valnora.esl.base.IDeviceQueryConfig;
import com.valnora.esl.protocol.nanolink_encrypt.utils.GetCommandUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * NanoLink 设备查询配置实现
 *
 * 支持的查询字段：
 * - firmwareVersion：固件版本
 * - ssid：WiFi SSID
 * - passwd：WiFi 密码
 * - sec_type：WiFi 加密类型
 *
 * 查询策略：
 * - 固件信息总是查询
 * - 指定 fields 时，WiFi 字段按需触发 WiFi 命令
 * - 不指定 fields 时，查询所有字段，并附带 MQTT 连接与主题查询
 */
public class NanolinkEncryptQueryConfig implements IDeviceQueryConfig {

    // 字段映射：外部字段名 -> 内部字段名
    private final Map<String, String> fieldMapping;

    // 反向映射：内部字段名 -> 外部字段名
    private final Map<String, String> reverseFieldMapping;

    // 支持的查询字段列表
    private final List<String> supportedFields;

    /**
     * A LinkedHashMap keeps insertion order, so supportedFields lists the fields as
     * firmwareVersion, ssid, passwd, sec_type.
     */
    public NanolinkEncryptQueryConfig() {
        fieldMapping = new LinkedHashMap<>();

        // 固件版本
        fieldMapping.put("firmwareVersion", "firmwareVersion");

        // WiFi 相关
        fieldMapping.put("ssid", "ssid");
        fieldMapping.put("passwd", "passwd");
        fieldMapping.put("sec_type", "sec_type");

        // 构建反向映射
        reverseFieldMapping = new HashMap<>();
        // Every external name currently maps to itself, so the reverse map holds the same four
        // names.
        for (Map.Entry<String, String> entry : fieldMapping.entrySet()) {
            reverseFieldMapping.put(entry.getValue(), entry.getKey());
        }

        // 支持的字段列表
        supportedFields = new ArrayList<>(fieldMapping.keySet());
    }

    @Override
    public Map<String, String> getFieldMapping() {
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

    @Override
    public List<ICommand> buildQueryCommands(Device device, List<String> fields) {
        // For example ["passwd"] gives GET_FIRMWARE_INFO then GET_WIFI_SSID, while null or empty
        // gives those two plus GET_MQTT_CONNECTION and GET_TOPICS.
        List<ICommand> commands = new ArrayList<>();

        // 确定实际需要查询的字段
        boolean queryAll = fields == null || fields.isEmpty();
        // On a full query the names come from a HashMap, so their order is unspecified, which only
        // matters for the WiFi check below.
        List<String> targetFields = queryAll
                ? new ArrayList<>(reverseFieldMapping.keySet()) : fields;

        // 根据字段决定触发哪些命令
        boolean needWifi = queryAll;

        // Unknown names match nothing and are ignored; "ssid", "passwd" or "sec_type" all trigger
        // the single WiFi command.
        for (String f : targetFields) {
            if ("ssid".equals(f) || "passwd".equals(f) || "sec_type".equals(f)) {
                needWifi = true;
            }
        }

        // 空的 inParams
        HashMap<String, Object> emptyInParams = new HashMap<>();

        // 固件版本
        commands.add(GetCommandUtil.createCommand("GET_FIRMWARE_INFO", emptyInParams));

        // WiFi 信息
        if (needWifi) {
            commands.add(GetCommandUtil.createCommand("GET_WIFI_SSID", emptyInParams));
        }

        // 全量查询时附带 MQTT 连接与主题
        if (queryAll) {
            commands.add(GetCommandUtil.createCommand("GET_MQTT_CONNECTION", emptyInParams));
        }
        if (queryAll) {
            commands.add(GetCommandUtil.createCommand("GET_TOPICS", emptyInParams));
        }

        return commands;
    }
}
