/*
 * Computes the standard CRC-32 of len bytes from offset and returns all 32 bits in a signed int.
 */
package com.valnora.esl.protocol.txpggp.base;

import java.util.zip.CRC32;

public class CRC32Util {
    public static int calc(byte[] data,int offset,int len){
        CRC32 crc32 = new CRC32();
        crc32.update(data, offset, len);
        return (int) crc32.getValue();
    }
}
