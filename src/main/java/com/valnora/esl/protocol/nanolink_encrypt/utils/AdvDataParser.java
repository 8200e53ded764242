/*
 * Decides whether raw advertisement bytes come from a supported device. It parses them with
 * PacketParser and checks the resulting product ID against a fixed list of accepted IDs.
 */
package com.valnora.esl.protocol.nanolink_encrypt.utils;

import android.text.TextUtils;

import minew.packet.MinewPacket;
import minew.packet.PacketParser;

public class AdvDataParser {

    private static final String[] VALID_PRODUCE_IDS = {
            "104A"
    };

    /**
     * 判断广播是否属于 NanolinkEncrypt 设备
     *
     * @param advertisementData 广播数据
     * @return true=是，false=不是
     */
    public static boolean isNanolinkEncryptDevice(byte[] advertisementData) {
        try {

            PacketParser parser = new PacketParser();
            MinewPacket packet = parser.parse(advertisementData);

            // A null packet, an empty product ID, or any exception thrown during parsing all
            // produce false instead of propagating.
            if (packet == null || TextUtils.isEmpty(packet.productId)) {
                return false;
            }

            String productId = packet.productId;

            // 检查是否在有效列表中
            for (String validId : VALID_PRODUCE_IDS) {
                // The comparison is exact and case-sensitive.
                if (validId.equals(productId)) {
                    return true;
                }
            }

            return false;

        } catch (Exception e) {
            return false;
        }
    }
}
