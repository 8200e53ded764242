/*
 * Holds the LCD device's configuration key strings as compile-time constants, grouped as basic
 * device, network/server and Wi-Fi keys. The class is final and its constructor is private, so it
 * serves only as a namespace. The values mix case and separators, for example "AppID", "blue-name"
 * and "lcd_screen_height". String comparison in Java is case-sensitive, so each value must be kept
 * exactly as written.
 */
package com.valnora.esl.protocol.pglcd.utils;

/**
 * LCD 配置项 key 常量。
 */
public final class LcdKeys {

    private LcdKeys() {
    }

    // --- Basic device / system keys ---
    public static final String PROTOCOL = "Protocol";
    public static final String APP_ID = "AppID";
    public static final String APP_SECRET = "AppSecret";
    public static final String DEVICE_QR = "DeviceQR";
    public static final String BRIGHTNESS = "brightness";
    public static final String LCD_TYPE = "lcdType";
    public static final String HEIGHT = "lcd_screen_height";
    public static final String WIDTH = "lcd_screen_width";
    public static final String TOP_MESSAGE_BAR = "TopMessageBar";
    public static final String BOTTOM_STATUS_BAR = "BottomStatusBar";
    public static final String SYSTEM_STATUS_PANEL = "SystemStatusPanel";
    /**
     * This value matches the types text hard-coded in LCDSettingUtils.getAppVersion, so changing
     * only one of the two makes them disagree.
     */
    public static final String APP_VERSION = "app_version";
    public static final String VOLUME = "volume";
    public static final String BLUE_NAME = "blue-name";

    // --- Network / server related keys ---
    public static final String STATIC_IP = "static-ip";
    public static final String GATEWAY = "gateway";
    public static final String NETMASK = "Netmask";
    public static final String ITEMINFO_SERVER = "itemInfo-server";
    public static final String REMOTE_SERVER = "Remote-server";

    public static final String LAST_QUERY_CYCLE = "lastQuery_cycle";
    public static final String UPDATE_PUSH_REPORT_PATH = "UpdatePushReport_Path";

    // --- WIFI keys ---
    public static final String IP = "ip";
    public static final String MAC = "mac";
    public static final String WIFI_EAP = "wifi-eap";
    public static final String WIFI_PHASE2 = "wifi-phase2";
    public static final String WIFI_KEY_MGMT = "wifi-key_mgmt";

    public static final String MQTT_SERVER = "mqtt-server";
    public static final String WIFI_SSID = "wifi-ssid";

    public static final String WIFI_CA_CERT = "wifi-ca_cert";
    public static final String WIFI_IDENTITY = "wifi-identity";
    public static final String WIFI_ANONYMOUS_IDENTITY = "wifi-anonymous_identity";

}
