/*
 * Describes how LCD-tag device data is queried. A fixed table maps each public field name to the
 * key used in device data. A reverse table, built once when the class loads, maps those keys back.
 * A list names the fourteen fields on offer. Building a query always yields one RDLCDQueryCommand,
 * whatever fields are asked for.
 */
package com.valnora.esl.protocol.rdlcd;

import com.valnora.esl.base.Device;
import com.valnora.esl.base.ICommand;
import com.valnora.esl.base.IDeviceQueryConfig;
import com.valnora.esl.protocol.rdlcd.command.RDLCDQueryCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * LCD标签查询配置
 */
public class RDLCDQueryConfig implements IDeviceQueryConfig {
    /**
     * Keys are the names callers use and values are the names in device data; for example, ssid
     * maps to ap and deviceType maps to lcdType.
     */
    private static final Map<String, String> FIELD_MAPPING = new HashMap<String, String>() {{
        put("firmwareVersion", "firmware_version");
        put("deviceType", "lcdType");
        put("mac", "mac");
        put("bleName", "ble_name");
        put("ip", "ip");
        put("brightness", "brightness");
        put("volume", "volume");
        put("width", "width");
        put("height", "height");
        put("inch", "inch");
        put("screenNum", "screen_num");
        put("ssid", "ap");
        put("memory", "memory");
        put("storage", "storage");
    }};

    /**
     * Filled by the static block below, which runs after FIELD_MAPPING because static initializers
     * run in source order; all fourteen values differ, so no entry overwrites another.
     */
    private static final Map<String, String> REVERSE_MAPPING = new HashMap<>();

    static {
        for (Map.Entry<String, String> entry : FIELD_MAPPING.entrySet()) {
            REVERSE_MAPPING.put(entry.getValue(), entry.getKey());
        }
    }

    private static final List<String> SUPPORTED_FIELDS = new ArrayList<String>() {{
        add("firmwareVersion");
        add("deviceType");
        add("mac");
        add("ip");
        add("bleName");
        add("brightness");
        add("volume");
        add("width");
        add("height");
        add("inch");
        add("screenNum");
        add("ssid");
        add("memory");
        add("storage");
    }};

    /**
     * Neither argument is read: the result is a new list holding one RDLCDQueryCommand, so asking
     * for two fields sends the same command as asking for all of them.
     */
    @Override
    public List<ICommand> buildQueryCommands(Device device, List<String> fields) {
        List<ICommand> commands = new ArrayList<>();

        // RDLCD使用统一的查询命令
        Map<String, String> fieldMapping = new HashMap<>();

        commands.add(new RDLCDQueryCommand());

        return commands;
    }

    /**
     * Returns the shared static map itself, not a copy, so a change made by one caller is seen by
     * every later caller; the reverse map and field list below behave the same way.
     */
    @Override
    public Map<String, String> getFieldMapping() {
        return FIELD_MAPPING;
    }

    @Override
    public Map<String, String> getReverseFieldMapping() {
        return REVERSE_MAPPING;
    }

    @Override
    public List<String> getSupportedFields() {
        return SUPPORTED_FIELDS;
    }

}
