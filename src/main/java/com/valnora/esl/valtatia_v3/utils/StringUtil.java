/*
 * Parses hex text into bytes, two characters per byte.
 */
package com.valnora.esl.valtatia_v3.utils;

public class StringUtil {

    /**
     * "0A1b" -> {0x0A, 0x1B}
     */
    public static byte[] hexToByteArray(String hex) {
        // An odd-length string drops its last character, and a non-hex pair throws
        // NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
