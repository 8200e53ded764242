/*
 * Constants for the BLE link: the service and characteristic UUIDs that TagOperate writes every
 * packet to, one further UUID, a key string and a fixed immutable key list.
 */
package com.valnora.esl.protocol.rdlcd.base;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class UUIDConfig {
    public static final String SECRET_KEY = "";
    public static final UUID serviceUUID = UUID.fromString("affd175b-2885-4c57-8418-7464d905d38e");
    public static final UUID characteristicUUID = UUID.fromString("affd175c-2885-4c57-8418-7464d905d38e");
    public static final UUID COMMON = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final List<String> CUSTOMIZE_KEYS = Collections.emptyList();

}
