/*
 * Decides whether a raw BLE advertising payload belongs to a TXPGGP tag by checking fixed fields
 * of its hex form and the product id that Device extracts from it. It returns false at the first
 * failed check.
 */
package com.valnora.esl.protocol.txpggp.utils;

import com.valnora.esl.base.Device;

import java.util.Arrays;

public class AdvDataParser {
    // 有效的 produce_id 列表
    private static final String[] VALID_PRODUCE_IDS = {
            "104C", "104D", "104E", "104F", "1050", "1051", "1052"
    };

    /**
     * Each byte becomes exactly two uppercase hex digits, for example 0x0A gives "0A", so byte n
     * sits at characters 2n and 2n+1.
     */
    private static String bytesToHexString(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder(bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hex.toUpperCase());
        }
        return stringBuilder.toString();
    }
    public static boolean isTXPGGPDevice(byte[] advData) {
        // Null payloads and those shorter than 29 bytes are rejected before any substring or parse
        // call runs.
        if (advData == null || advData.length < 29) {
            return false;
        }

        // 将字节数组转换为十六进制字符串
        String macData = bytesToHexString(advData);

        // 验证 company_id
        String companyId = macData.substring(10, 14);
        // Characters 10 to 13 are payload bytes 5 and 6, and the next check's characters 14 to 15
        // are byte 7.
        if (!companyId.equals("3906")) {
            return false;
        }

        // 验证 product_type
        String productType = macData.substring(14, 16);
        if (!productType.equals("CA")) {
            return false;
        }

        // 从 advData 中解析 produce_id 并验证
        String produceId = Device.parseProductId(advData);
        if (!Arrays.asList(VALID_PRODUCE_IDS).contains(produceId)) {
            return false;
        }

        // 所有条件满足，返回 true
        return true;
    }
}
