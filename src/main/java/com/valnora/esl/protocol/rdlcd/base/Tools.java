/*
 * Turns a byte array into upper-case hex, two digits per byte, so {0x0A, (byte) 0xFF} gives
 * "0AFF"; null gives an empty string.
 */
package com.valnora.esl.protocol.rdlcd.base;

public class Tools {

    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
