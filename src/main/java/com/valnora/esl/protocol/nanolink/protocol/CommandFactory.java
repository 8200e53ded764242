/*
 * Builds DataPacket requests for the Nanolink protocol. Every factory method sets the header with
 * the fixed protocol version, sequence number 0, a read or write operation code, a group ID and a
 * function ID, and then always sets a payload. Read requests carry an empty map. Write requests
 * carry either a map of named settings or the caller's own object. The packets are in the form
 * that DataEncoder.encode serializes to CBOR.
 */
package com.valnora.esl.protocol.nanolink.protocol;

import java.util.HashMap;
import java.util.Map;

/**
 * Nanolink 命令工厂
 * <p>
 * 提供标准化的命令构建方法
 */
public class CommandFactory {

    // ==================== 通用命令常量 ====================

    /**
     * 默认序列号
     */
    private static final int DEFAULT_SEQUENCE = 0;

    /**
     * 协议版本
     */
    private static final int PROTOCOL_VERSION = 4;

    // ==================== 消息组 ====================

    public static final int GROUP_DEVICE_INFO = 0x101;

    public static final int GROUP_SENSOR = 0x104;

    public static final int GROUP_CELLULAR = 0x105;

    public static final int GROUP_CREDENTIAL = 0x106;

    public static final int GROUP_MQTT = 0x107;

    public static final int GROUP_APPLICATION = 0x109;

    public static final int GROUP_BLE = 0x10A;

    public static final int GROUP_USER_INTERFACE = 0x10B;

    public static final int GROUP_WIFI = 0x10C;

    public static final int GROUP_LORAWAN = 0x10D;

    public static final int GROUP_PICTURES = 0x10E;

    public static final int GROUP_SECURITY = 0x10F;

    // ==================== 操作码常量 ====================

    /**
     * 读取操作码
     */
    public static final int OPTION_CODE_READ = 0;

    /**
     * 写入操作码
     */
    public static final int OPTION_CODE_WRITE = 2;

    // ==================== 蜂窝网络相关 ====================

    /**
     * APN 配置 FID
     */
    public static final int CELLULAR_FUNC_APN = 0;

    // ==================== MQTT 相关 ====================

    /**
     * MQTT 连接配置 FID
     */
    public static final int MQTT_FUNC_CONNECTION = 0;

    /**
     * MQTT Topic 配置 FID
     */
    public static final int MQTT_FUNC_TOPICS = 1;


    /**
     * 创建蜂窝网络配置获取命令
     */
    public static DataPacket createGetAPNCommand() {
        // Reading the APN uses the cellular group with the APN function ID. The empty map makes
        // the payload an empty map rather than an unset value.
        DataPacket packet = new DataPacket().buildHeader(PROTOCOL_VERSION, OPTION_CODE_READ, DEFAULT_SEQUENCE, GROUP_CELLULAR, CELLULAR_FUNC_APN);
        packet.setPayload(new HashMap<>());
        return packet;
    }

    // ==================== 通用命令构建 ====================

    /**
     * 创建自定义写命令
     *
     * @param gid     消息组 ID
     * @param fid     功能 ID
     * @param payload 载荷内容（任意类型，会被序列化）
     */
    public static DataPacket createCustomWriteCommand(int gid, int fid, Object payload) {
        DataPacket packet = new DataPacket().buildHeader(PROTOCOL_VERSION, OPTION_CODE_WRITE, DEFAULT_SEQUENCE, gid, fid);
        // A null payload is replaced with an empty map, matching the read commands, so a write
        // never carries a missing payload.
        if (payload != null) {
            packet.setPayload(payload);
        } else {
            packet.setPayload(new HashMap<>());
        }
        return packet;
    }

    /**
     * 创建自定义读命令
     *
     * @param gid 消息组 ID
     * @param fid 功能 ID
     */
    public static DataPacket createCustomReadCommand(int gid, int fid) {
        // Unlike createCustomWriteCommand, this ignores any payload; the caller chooses gid and
        // fid freely, and nothing checks them against the group constants.
        DataPacket packet = new DataPacket().buildHeader(PROTOCOL_VERSION, OPTION_CODE_READ, DEFAULT_SEQUENCE, gid, fid);
        packet.setPayload(new HashMap<>());
        return packet;
    }

    // ==================== 蜂窝网络命令 ====================

    /**
     * 创建 APN 配置命令（单个 APN）
     *
     * @param type     APN 类型
     * @param username 用户名（可选）
     * @param password 密码（可选）
     */
    public static DataPacket createSetAPNCommand(String type, String name, int auth, String username, String password) {
        DataPacket packet = new DataPacket().buildHeader(PROTOCOL_VERSION, OPTION_CODE_WRITE, DEFAULT_SEQUENCE, GROUP_CELLULAR, CELLULAR_FUNC_APN);

        // "type", "name" and "auth" are always written, even when type or name is null. "usrname"
        // and "pwd" are added only when they are non-null and non-empty, so an empty string is
        // left out rather than sent.
        Map<String, Object> payloadMap = new HashMap<>();
        payloadMap.put("type", type);
        payloadMap.put("name", name);
        payloadMap.put("auth", auth);

        // 设置可选字段
        if (username != null && !username.isEmpty()) {
            payloadMap.put("usrname", username);
        }
        if (password != null && !password.isEmpty()) {
            payloadMap.put("pwd", password);
        }

        packet.setPayload(payloadMap);
        return packet;
    }

    // ==================== MQTT 命令 ====================

    /**
     * 创建 MQTT 连接配置获取命令
     */
    public static DataPacket createGetMQTTConnectionCommand() {
        DataPacket packet = new DataPacket().buildHeader(PROTOCOL_VERSION, OPTION_CODE_READ, DEFAULT_SEQUENCE, GROUP_MQTT, MQTT_FUNC_CONNECTION);
        packet.setPayload(new HashMap<>());
        return packet;
    }

    /**
     * 创建设置 MQTT 连接配置命令
     *
     * @param qos       QoS 等级 (0, 1, 2)
     * @param port      MQTT 端口号
     * @param url       MQTT 服务器地址
     * @param clientId  MQTT 客户端 ID
     * @param username  用户名（可选）
     * @param password  密码（可选）
     */
    public static DataPacket createSetMQTTConnectionCommand(int qos, int port, String url, String clientId, String username, String password) {
        // This uses the same group and function as createGetMQTTConnectionCommand; only the write
        // operation code differs.
        DataPacket packet = new DataPacket().buildHeader(PROTOCOL_VERSION, OPTION_CODE_WRITE, DEFAULT_SEQUENCE, GROUP_MQTT, MQTT_FUNC_CONNECTION);

        // "qos", "port", "url" and "client_id" are always present, even when url or clientId is
        // null. The credentials follow the same omit-when-empty rule as the APN command.
        Map<String, Object> payloadMap = new HashMap<>();
        payloadMap.put("qos", qos);
        payloadMap.put("port", port);
        payloadMap.put("url", url);
        payloadMap.put("client_id", clientId);

        // 设置可选字段
        if (username != null && !username.isEmpty()) {
            payloadMap.put("usrname", username);
        }
        if (password != null && !password.isEmpty()) {
            payloadMap.put("pwd", password);
        }

        packet.setPayload(payloadMap);
        return packet;
    }

    /**
     * 创建 MQTT Topic 配置获取命令
     */
    public static DataPacket createGetMQTTTopicsCommand() {
        // Topics use function ID 1 in the MQTT group, which separates this read from the
        // connection read.
        DataPacket packet = new DataPacket().buildHeader(PROTOCOL_VERSION, OPTION_CODE_READ, DEFAULT_SEQUENCE, GROUP_MQTT, MQTT_FUNC_TOPICS);
        packet.setPayload(new HashMap<>());
        return packet;
    }

}
