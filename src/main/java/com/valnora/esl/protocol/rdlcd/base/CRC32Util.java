/*
 * Computes a CRC-32 over part of a byte array, returned as an int whose sign bit may be set.
 */
package com.valnora.esl.protocol.rdlcd.base;

import java.util.zip.CRC32;

public class CRC32Util {
    /**
     * 计算CRC32值
     */
    public static int calc(byte[] ota, int start, int end) {
        CRC32 crc32 = new CRC32();
        crc32.update(ota, start, end);
        return (int) crc32.getValue() ;
    }
}
