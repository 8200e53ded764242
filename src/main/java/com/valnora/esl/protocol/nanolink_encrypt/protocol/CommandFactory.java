package com.valnora.esl.protocol.nanolink_encrypt.protocol;

import java.util.HashMap;
import java.util.Map;

/**
 * 统一的命令工厂类
 * <p>
 * 所有 get/set 指令统一使用版本 4，sequence 固定为 0。
 * 操作码：0=get, 2=set
 * </p>
 */
public class CommandFactory {
    /**
     * Every packet carries version 4 and sequence 0. Only the functional group and id tell
     * commands apart.
     */
    private static final int PROTOCOL_VERSION = 4;
    /**
     * Op codes are 0 for read and 2 for write.
     */
    public static final int OPTION_CODE_READ = 0;   // get 操作
    public static final int OPTION_CODE_WRITE = 2;  // set 操作
    private static final int DEFAULT_SEQUENCE = 0;

    // 功能组常量
    public static final int GROUP_DEVICE_INFO = 0x0101;      // 257 - 设备信息
    /**
     * All groups share the high byte 0x01. The low byte selects the area.
     */
    public static final int GROUP_SENSOR = 0x0104;          // 260 - 传感器
    public static final int GROUP_CELLULAR = 0x0105;        // 261 - 蜂窝移动网络
    public static final int GROUP_CREDENTIAL = 0x0106;      // 262 - 证书
    public static final int GROUP_MQTT = 0x0107;            // 263 - MQTT协议
    public static final int GROUP_APPLICATION = 0x0109;     // 265 - 应用配置
    public static final int GROUP_BLE = 0x010A;             // 266 - BLE外设
    public static final int GROUP_USER_INTERFACE = 0x010B;  // 267 - 用户界面
    public static final int GROUP_WIFI = 0x010C;            // 268 - WiFi外设
    public static final int GROUP_LORAWAN = 0x010D;         // 269 - LoRaWAN
    public static final int GROUP_PICTURES = 0x010E;        // 270 - 图片
    public static final int GROUP_SECURITY = 0x010F;        // 271 - 安全

    // 功能码常量
    // 蜂窝网络
    public static final int CELLULAR_FUNC_APN = 0x0000;             // 0 - APN
    // MQTT
    public static final int MQTT_FUNC_CONNECTION = 0x0000;          // 0 - 连接配置
    public static final int MQTT_FUNC_TOPICS = 0x0001;              // 1 - MQTT主题

    // 统一的 get 命令生成
    public static DataPacket createCustomReadCommand(int functionalGroup, int functionalId) {
        DataPacket packet = new DataPacket()
                .buildHeader(PROTOCOL_VERSION, OPTION_CODE_READ, DEFAULT_SEQUENCE,
                            functionalGroup, functionalId);
        // Read commands still carry a payload, an empty map, rather than none.
        packet.setPayload(new HashMap<>());
        return packet;
    }

    // 统一的 set 命令生成
    public static DataPacket createCustomWriteCommand(int functionalGroup, int functionalId,
                                             Object payload) {
        DataPacket packet = new DataPacket()
                .buildHeader(PROTOCOL_VERSION, OPTION_CODE_WRITE, DEFAULT_SEQUENCE,
                            functionalGroup, functionalId);
        // A null payload is replaced by an empty map, so a write packet never holds a null
        // payload.
        if (payload != null) {
            packet.setPayload(payload);
        } else {
            packet.setPayload(new HashMap<>());
        }
        return packet;
    }

    // 便捷方法 - 蜂窝网络

    // 生成 get APN 命令
    public static DataPacket createGetAPNCommand() {
        return createCustomReadCommand(GROUP_CELLULAR, CELLULAR_FUNC_APN);
    }

    // 生成 set APN 命令
    public static DataPacket createSetAPNCommand(String type, String name, int auth, String user, String pwd) {
        // Optional credentials are left out entirely when null or empty, rather than sent as empty
        // strings.
        Map<String, Object> payload = new HashMap<>();
        payload.put("type", type);
        payload.put("name", name);
        payload.put("auth", auth);
        if (user != null && !user.isEmpty()) {
            payload.put("usrname", user);
        }
        if (pwd != null && !pwd.isEmpty()) {
            payload.put("pwd", pwd);
        }
        return createCustomWriteCommand(GROUP_CELLULAR, CELLULAR_FUNC_APN, payload);
    }

    // 便捷方法 - MQTT

    // 生成 get MQTT 连接配置命令
    public static DataPacket createGetMQTTConnectionCommand() {
        return createCustomReadCommand(GROUP_MQTT, MQTT_FUNC_CONNECTION);
    }

    // 生成 set MQTT 连接配置命令
    public static DataPacket createSetMQTTConnectionCommand(int qos, int port, String url,
                                                    String clientId, String user, String pwd) {
        // url and client_id are put even when null, so they are sent as null values rather than
        // omitted.
        Map<String, Object> payload = new HashMap<>();
        payload.put("qos", qos);
        payload.put("port", port);
        payload.put("url", url);
        payload.put("client_id", clientId);
        if (user != null && !user.isEmpty()) {
            payload.put("usrname", user);
        }
        if (pwd != null && !pwd.isEmpty()) {
            payload.put("pwd", pwd);
        }
        return createCustomWriteCommand(GROUP_MQTT, MQTT_FUNC_CONNECTION, payload);
    }

    // 生成 get MQTT 主题命令
    public static DataPacket createGetMQTTTopicsCommand() {
        return createCustomReadCommand(GROUP_MQTT, MQTT_FUNC_TOPICS);
    }
}
