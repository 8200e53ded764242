/*
 * Describes which settings a PGLCD device can report, and turns a selection of keys into one
 * PGLCDQueryCommand per device-side setting name. A fixed table maps the short field names that
 * callers use to the device's own names. A reverse table, built once when the class loads, maps
 * device names back to short names. All three tables are static and shared by every instance, and
 * the getters return those same objects.
 */
package com.valnora.esl.protocol.pglcd;

import com.valnora.esl.base.Device;
import com.valnora.esl.base.ICommand;
import com.valnora.esl.base.IDeviceQueryConfig;
import com.valnora.esl.protocol.pglcd.command.PGLCDQueryCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PGLCDQueryConfig implements IDeviceQueryConfig {

    /**
     * PGLCD 字段映射配置
     * Key: 短字段名，Value: 设备实际字段名
     */
    private static final Map<String, String> FIELD_MAPPING = new HashMap<String, String>() {{
        // All 23 device names in this table are distinct, so the reverse table built below keeps
        // one entry per mapping.
        put("firmwareVersion", "app_version");
        put("mac", "mac");
        put("bleName", "blue-name");
        put("ip", "ip");
        put("brightness", "brightness");
        put("volume", "volume");
        put("width", "lcd_screen_width");
        put("height", "lcd_screen_height");
        put("ssid", "wifi-ssid");
        put("staticIp", "static-ip");
        put("netmask", "Netmask");
        put("gateway", "gateway");
        put("appId", "AppID");
        put("protocol", "Protocol");
        put("mqttServer", "mqtt-server");
        put("remoteServer", "Remote-server");
        put("itemInfoServer", "itemInfo-server");
        put("UpdatePushReport_Path", "UpdatePushReport_Path");
        put("queryCycle", "lastQuery_cycle");
        put("topMessageBar", "TopMessageBar");
        put("bottomStatusBar", "BottomStatusBar");
        put("systemStatusPanel", "SystemStatusPanel");
        put("deviceQR", "DeviceQR");
    }};

    /**
     * Filled in by the static block and keyed by device name; for example, "lcd_screen_width"
     * gives "width".
     */
    private static final Map<String, String> REVERSE_MAPPING = new HashMap<>();
    private static final List<String> SUPPORTED_FIELDS;

    static {
        // Relies on FIELD_MAPPING already being filled above, because static initializers run in
        // textual order.
        for (Map.Entry<String, String> entry : FIELD_MAPPING.entrySet()) {
            REVERSE_MAPPING.put(entry.getValue(), entry.getKey());
        }
        
        // Holds the same 23 short names as the mapping keys, but in a fixed grouped order that
        // iterating a HashMap's key set would not give.
        SUPPORTED_FIELDS = new ArrayList<String>() {{
            add("firmwareVersion");
            add("mac");
            add("bleName");
            add("ip");
            add("brightness");
            add("volume");
            add("width");
            add("height");

            add("ssid");
            add("staticIp");
            add("netmask");
            add("gateway");

            add("appId");
            add("protocol");
            add("mqttServer");
            add("remoteServer");
            add("itemInfoServer");
            add("UpdatePushReport_Path");
            add("queryCycle");

            add("topMessageBar");
            add("bottomStatusBar");
            add("systemStatusPanel");
            add("deviceQR");
        }};
    }

    @Override
    public List<ICommand> buildQueryCommands(Device device, List<String> keys) {
        List<ICommand> commands = new ArrayList<>();
        // Holds device-side names, not short names, in the order the queries will be issued. It
        // has 29 entries, including several wifi-* settings that have no short name in
        // FIELD_MAPPING.
        List<String> queryKeyList = new ArrayList<>();

        // PGLCD 查询所有字段
        queryKeyList.add("wifi-ssid");
        queryKeyList.add("wifi-key_mgmt");
        queryKeyList.add("wifi-eap");
        queryKeyList.add("wifi-phase2");
        queryKeyList.add("wifi-ca_cert");
        queryKeyList.add("wifi-identity");
        queryKeyList.add("wifi-anonymous_identity");

        queryKeyList.add("AppID");
        queryKeyList.add("blue-name");
        queryKeyList.add("mac");
        queryKeyList.add("app_version");
        queryKeyList.add("ip");
        queryKeyList.add("static-ip");
        queryKeyList.add("Netmask");
        queryKeyList.add("gateway");
        queryKeyList.add("Remote-server");
        queryKeyList.add("mqtt-server");
        queryKeyList.add("itemInfo-server");
        queryKeyList.add("Protocol");
        queryKeyList.add("UpdatePushReport_Path");

        queryKeyList.add("volume");
        queryKeyList.add("brightness");
        queryKeyList.add("lcd_screen_width");
        queryKeyList.add("lcd_screen_height");
        queryKeyList.add("lastQuery_cycle");
        queryKeyList.add("TopMessageBar");
        queryKeyList.add("BottomStatusBar");
        queryKeyList.add("SystemStatusPanel");
        queryKeyList.add("DeviceQR");

        // keys must not be null. An empty selection keeps all 29 names. Otherwise only names equal
        // to an entry in keys survive, in this list's order: keys ["volume", "Netmask"] yields
        // Netmask, then volume. Duplicates in keys add nothing.
        if (!keys.isEmpty()) {
            queryKeyList.retainAll(keys);
        }

        // Builds one command per remaining name, so the result is empty when no key matches.
        for (String key : queryKeyList) {
            Map<String, String> params = new HashMap<>();
            params.put("queryKey", key);
            commands.add(new PGLCDQueryCommand(key));
        }
        return commands;
    }

    @Override
    public Map<String, String> getFieldMapping() {
        // Returns the shared static map itself, so any change a caller makes is seen through every
        // instance.
        return FIELD_MAPPING;
    }

    @Override
    public Map<String, String> getReverseFieldMapping() {
        // Gives device name to short name, one-to-one, because the forward values are distinct.
        return REVERSE_MAPPING;
    }

    @Override
    public List<String> getSupportedFields() {
        // Returns the same shared list object on every call.
        return SUPPORTED_FIELDS;
    }
}
