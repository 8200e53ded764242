/*
 * Decides whether a BLE scan record belongs to a supported device by parsing it with PacketParser
 * and checking its product id against a fixed list of two accepted values.
 */
package com.valnora.esl.protocol.nanolink.utils;

import android.text.TextUtils;

import minew.packet.MinewPacket;
import minew.packet.PacketParser;

public class AdvDataParser {

    private static final String[] VALID_PRODUCE_IDS = {"1036", "1042"};

    public static boolean isNanolinkDevice(byte[] scanRecord) {
        try {
            new PacketParser();
            MinewPacket packet = PacketParser.parse(scanRecord);
            if (packet != null) {
                if (TextUtils.isEmpty(packet.productId)) {
                    return false;
                }

                for (String produceId : VALID_PRODUCE_IDS) {
                    if (produceId.equals(packet.productId)) {
                        return true;
                    }
                }
            }
        } catch (Exception ignored) {

        }
        // Reached when parsing throws, yields null, or the product id is empty or not in the list.
        return false;
    }

}
