/*
 * Declares which device fields a TXP_GGP query can return and maps public field names to the keys
 * the device reports. For example, "ssid" maps to "ap" and "deviceType" maps to "lcdType". The
 * reverse map is built once at class load from the forward map. A query is always a single
 * TXPGGPQueryCommand, whichever fields were requested.
 */
package com.valnora.esl.protocol.txpggp;

import com.valnora.esl.base.ICommand;
import com.valnora.esl.base.IDeviceQueryConfig;
import com.valnora.esl.protocol.txpggp.command.TXPGGPQueryCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TXPGGPQueryConfig implements IDeviceQueryConfig {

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

    private static final Map<String, String> REVERSE_MAPPING = new HashMap<>();
    static {
        // Key and value are swapped, which relies on the device keys being unique. All fourteen
        // are distinct today; a duplicate would keep only one of its entries, depending on HashMap
        // order.
        for (Map.Entry<String, String> entry : FIELD_MAPPING.entrySet()) {
            REVERSE_MAPPING.put(entry.getValue(), entry.getKey());
        }
    }

    /**
     * Holds the same fourteen names as the FIELD_MAPPING keys, but as a list, so its order is
     * fixed (ip before bleName).
     */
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

    @Override
    public List<ICommand> buildQueryCommands(com.valnora.esl.base.Device device, List<String> requestedFields) {
        List<ICommand> commands = new ArrayList<>();

        Map<String, Object> params = new HashMap<>();
        params.put("mac", device.getBluetoothMac());

        // One command covers every field, so requestedFields does not change what is sent.
        commands.add(new TXPGGPQueryCommand());

        return commands;
    }

    @Override
    public Map<String, String> getFieldMapping() {
        // Returns the shared static map itself, so any change a caller makes is seen by all
        // instances.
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
