package com.valnora.esl.protocol.txpggp.codec;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.CRC32;

/**
 * 编码工具类
 *
 * 负责将明文数据编码为完整的物理层数据包
 */
public class Codec {
    private static final String TAG = "MinewCodec";

    /**
     * 计算CRC32校验和
     * 
     * @param data 数据数组
     * @param offset 起始位置
     * @param length 数据长度
     * @return CRC32校验和
     */
    private static int calculateCRC32(byte[] data, int offset, int length) {
        CRC32 crc32 = new CRC32();
        crc32.update(data, offset, length);
        // getValue returns an unsigned 32-bit value in a long, and the int cast keeps the same 32
        // bits.
        return (int) crc32.getValue();
    }

    /**
     * 编码数据包（包含CRC32校验和）
     * @param mduData 待发送的明文数据
     * @return 完整的物理层数据包
     * @throws Exception 编码失败
     */
    public static byte[] encodePacket(String mduData) throws Exception {
        // The layout is AA BB, then CRC32 (4 bytes, little-endian), command 00, length (2 bytes,
        // little-endian) and the MDU. The length field covers MDU sizes up to 65535 bytes.
        byte[] mduBytes = mduData.getBytes("UTF-8");

        // 组装数据包
        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        packet.write(0xAA);  // 帧头0
        packet.write(0xBB);  // 帧头1
    
        // 预留4字节位置给CRC32（后续填充）
        packet.write(new byte[4]);
    
        // 帧命令：透传
        packet.write(0x00);
    
        // 帧长度 (2字节，小端序)
        int length = mduBytes.length;
        packet.write(length & 0xFF);
        packet.write((length >> 8) & 0xFF);
    
        // MDU数据
        packet.write(mduBytes);
    
        // 获取完整数据包
        byte[] fullPacket = packet.toByteArray();

        // 计算CRC32校验和 (校验从帧长度开始的所有数据)
        int crc32 = calculateCRC32(fullPacket, 7, fullPacket.length - 7);

        // 将CRC32填充回数据包 (小端序)
        ByteBuffer buffer = ByteBuffer.wrap(fullPacket, 2, 4);
        // The CRC sits at offset 2. The checked range starts at offset 7, after 2 header bytes, 4
        // CRC bytes and 1 command byte, so only the length and the MDU are covered.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(crc32);
    
        return fullPacket;
    }
}
