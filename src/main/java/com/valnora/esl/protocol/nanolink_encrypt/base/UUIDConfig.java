/*
 * Fixed GATT UUIDs: one service and characteristic pair for each of two protocols, plus COMMON.
 * BaseBleManager compares COMMON with the descriptor UUID when a descriptor write completes, to
 * decide whether to report notifications as enabled.
 */
package com.valnora.esl.protocol.nanolink_encrypt.base;

import java.util.UUID;

public class  UUIDConfig {
  /**
   * SMP NanoLink 服务与特征
   */
  public static final UUID SMP_NANOLINK_SERVICE_UUID =
      UUID.fromString("8D53DC1D-1DB7-4CD3-868B-8A527460AA84");
  public static final UUID SMP_NANOLINK_CHARACTERISTIC_UUID =
      UUID.fromString("DA2E7828-FBCE-4E01-AE9E-261174997C48");

  /**
   * 串口服务与特征
   */
  public static final UUID COMPANY_WITH_BLUETOOTH_GROUP_SERVICE_UUID =
      UUID.fromString("0000FC58-0000-1000-8000-00805F9B34FB");
  public static final UUID COMPANY_WITH_BLUETOOTH_GROUP_CHARACTERISTIC_UUID =
      UUID.fromString("D07B459C-5A33-4562-B239-0C3B8CE0F4D0");

  public static final UUID COMMON = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
}
