package com.valnora.esl.protocol.nanolink.base;

import java.util.UUID;

/**
 * 定义了nanolink协议和BLE蓝牙标签设备的 Service 和 Characteristic UUID 配置项。
 */
public class UUIDConfig {
    // NanoLink 服务 UUID
    public static final UUID SMP_NANOLINK_SERVICE_UUID = UUID.fromString("8D53DC1D-1DB7-4CD3-868B-8A527460AA84");
    // NanoLink 特征值 UUID
    public static final UUID SMP_NANOLINK_CHARACTERISTIC_UUID = UUID.fromString("DA2E7828-FBCE-4E01-AE9E-261174997C48");

    // 公司蓝牙标签 服务UUID
    public static final UUID COMPANY_WITH_BLUETOOTH_GROUP_SERVICE_UUID = UUID.fromString("0000FC58-0000-1000-8000-00805F9B34FB");
    // 公司蓝牙标签 特征UUID
    public static final UUID COMPANY_WITH_BLUETOOTH_GROUP_CHARACTERISTIC_UUID = UUID.fromString("D07B459C-5A33-4562-B239-0C3B8CE0F4D0");

    // 标准 CCC 描述符 UUID（用于启用/禁用通知）
    public static final UUID COMMON = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
}
