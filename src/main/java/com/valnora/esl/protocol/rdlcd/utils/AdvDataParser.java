/*
 * Recognises an RDLCD tag from its advertising bytes. The bytes are turned into an uppercase hex
 * string, fixed fields in it are compared with constant values, and the product id from Device
 * must be one of the listed ids.
 */
package com.valnora.esl.protocol.rdlcd.utils;

import com.valnora.esl.base.Device;

import java.util.Arrays;

/**
 * 广播解析类
 */
public class AdvDataParser {

    private static final String[] VALID_PRODUCE_IDS = {
            "1046",
            "1047",
    };

    private static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            String stmp = Integer.toHexString(bytes[i] & 0xFF);
            sb.append((stmp.length() < 2) ? "0" : "");
            sb.append(stmp.toUpperCase());
        }
        return sb.toString();
    }

    public static boolean isRDLCDDevice(byte[] data) {
        // 检查数据长度 (至少需要 29 字节)
        if (data == null || data.length < 29) {
            return false;
        }

        String hexString = bytesToHexString(data);

        // Each byte becomes two hex characters, so characters 10 to 13 are bytes 5 and 6, and
        // characters 14 to 15 are byte 7. The 29-byte minimum keeps these ranges inside the
        // string.
        String factoryCode = hexString.substring(10, 14);
        if (!factoryCode.equals("3906")) {
            return false;
        }

        String platformByte = hexString.substring(14, 16);
        if (!platformByte.equals("CA")) {
            return false;
        }

        String productId = Device.parseProductId(data);

        if (!Arrays.asList(VALID_PRODUCE_IDS).contains(productId)) {
            return false;
        }
        return true;
    }
}
