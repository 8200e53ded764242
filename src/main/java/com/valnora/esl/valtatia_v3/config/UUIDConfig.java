package com.valnora.esl.valtatia_v3.config;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * 蓝牙通信相关的UUID配置类
 */
public class UUIDConfig {

    /**
     * BLE服务UUID
     */
    // 设备通信的服务UUID
    public static final UUID serviceUUID = UUID.fromString("7f280001-8204-f393-e0a9-e50e24dcca9e");

    /**
     * 特征UUID
     */
    public static final UUID characteristicUUID = UUID.fromString("7f280003-8204-f393-e0a9-e50e24dcca9e");

    /**
     * 描述符UUID
     */
    // 用于开启通知通道的标准UUID (CCCD)
    public static final UUID COMMON = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");


    /**
     * 密钥配置
     */
    // 密钥
    public static final String SECRET_KEY = "YOUR_SECRET_KEY";

    /**
     * 定制化密钥配置
     */
    // 定制化密钥列表
    public static final List<String> CUSTOMIZE_KEYS = Collections.emptyList();
}
