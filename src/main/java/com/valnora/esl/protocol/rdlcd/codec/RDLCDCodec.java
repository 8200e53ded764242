/*
 * Frames a JSON string into a binary packet: a two-byte AA BB marker, a four-byte CRC32 slot, a
 * one-byte info number fixed at zero, a two-byte little-endian data length, then the UTF-8 data.
 * The packet is first built with the CRC zeroed; the checksum is then computed over it and written
 * back into bytes 2-5.
 */
package com.valnora.esl.protocol.rdlcd.codec;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.CRC32;

public class RDLCDCodec {

    private static final String TAG = "MinewCodec";

    /**
     * 计算CRC32校验和
     */
    private static int calculateCRC32(byte[] data, int offset, int length) {
        CRC32 crc32 = new CRC32();
        crc32.update(data, offset, length);
        return (int) crc32.getValue();
    }

    /**
     * 构造普通数据包
     */
    public static byte[] encodePacket(String jsonStr) throws Exception {
        byte[] jsonBytes = jsonStr.getBytes("UTF-8");

        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        // 起始域 (2字节) - AABB
        bos.write(0xAA);
        bos.write(0xBB);

        // 校验 (4字节) - CRC32，初始为0
        bos.write(new byte[]{0, 0, 0, 0});

        // 信息号 (1字节)
        bos.write(0x00);

        // 数据长度 (2字节小端序)
        int dataLen = jsonBytes.length;
        // Only the low 16 bits are written, so a 300-byte payload (0x012C) becomes 2C 01, and
        // lengths above 65535 wrap.
        bos.write(dataLen & 0xFF);
        bos.write((dataLen >> 8) & 0xFF);

        // 数据域
        bos.write(jsonBytes);

        byte[] packet = bos.toByteArray();

        // 计算CRC32
        int crc = calculateCRC32(packet, 7, packet.length - 7);

        // 填充校验值
        ByteBuffer.wrap(packet, 2, 4)
                .order(ByteOrder.LITTLE_ENDIAN)
                .putInt(crc);

        return packet;
    }

}
