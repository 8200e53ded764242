/*
 * Constants for talking to the tag over BLE: the fallback secret key that TagCache returns, the
 * GATT service and characteristic UUIDs that TagOperate writes to, a descriptor UUID, and a key
 * list.
 */
package com.valnora.esl.protocol.txpggp.base;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class UUIDConfig {

    // 默认密钥
    public static final String SECRET_KEY = "3141592653589793";

    // 标签设备服务UUID
    public static final UUID serviceUUID = UUID.fromString("c4a9f7d1-9b0c-4c1e-8f71-9a6c5e2b1d01");

    // 标签特征UUID
    public static final UUID characteristicUUID = UUID.fromString("c4a9f7d1-9b0c-4c1e-8f71-9a6c5e2b1d02");

    // 标签描述符UUID
    public static final UUID descripterUUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Collections.emptyList is immutable, so any add on this list throws
     * UnsupportedOperationException.
     */
    public static final List<String> CUSTOMIZE_KEYS = Collections.emptyList();

}
