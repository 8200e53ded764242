/*
 * Prints a readable dump of a framed packet to standard output and checks each field of the
 * layout. The layout is a 2-byte header, a little-endian CRC32 at offsets 2 to 5, a type byte at
 * 6, a little-endian length at 7 to 8, and the payload from offset 9. Mismatches are only
 * reported, never returned, so callers cannot act on the result.
 */
package com.valnora.esl.protocol.rdlcd.utils;

import com.valnora.esl.protocol.rdlcd.base.CRC32Util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import debug.DebugConfig;

public class ParseUtils {

    public static void printPacket(byte[] data, boolean isSend) {
        // Nine bytes is header, CRC, type and length together, so a shorter array cannot hold a
        // frame and is rejected before any offset is read.
        if (data == null || data.length < 9) {
            System.out.println("❌ 数据包长度不足，最小需要9字节");
            return;
        }

        System.out.println("========== Packet 数据解析 ==========");
        System.out.println("总长度: " + data.length + " 字节");
        System.out.println();

        // 验证Header
        short header = ByteBuffer.wrap(data, 0, 2).getShort();
        // ByteBuffer reads big-endian by default, so bytes AA BB give 0xAABB, and the 0xFFFF mask
        // undoes sign extension of the short. Sent packets must start with 0xAABB and received
        // ones with 0xCCDD.
        String headerStr = String.format("0x%04X", header & 0xFFFF);
        boolean headerValid = (isSend && (header & 0xFFFF) == 0xAABB) ||
                (!isSend && (header & 0xFFFF) == 0xCCDD);

        System.out.println("【Header】 offset: 0-1");
        System.out.println("  值: " + headerStr);
        System.out.println("  字节: " + toHexString(data, 0, 2));
        System.out.println("  校验: " + (headerValid ? "✓ 正确" :
                "✗ 错误 - 应为" + (isSend ? "0xAABB" : "0xCCDD")));
        System.out.println();

        // 验证CRC32
        int crc32 = ByteBuffer.wrap(data, 2, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
        System.out.println("【CRC32】 offset: 2-5");
        System.out.println("  值: 0x" + Integer.toHexString(crc32).toUpperCase());
        System.out.println("  字节: " + toHexString(data, 2, 4));

        // 计算CRC32（从offset 7开始到最后）
        int calculatedCrc = CRC32Util.calc(data, 7, data.length - 7);
        // The computed CRC covers the length field and payload but not the header, stored CRC or
        // type byte. For a 12-byte packet it runs over offsets 7 to 11, five bytes.
        boolean crcValid = (crc32 == calculatedCrc);
        System.out.println("  计算值: 0x" + Integer.toHexString(calculatedCrc).toUpperCase());
        System.out.println("  计算范围: offset 7 到 " + (data.length - 1) +
                " (共" + (data.length - 7) + "字节)");
        System.out.println("  校验: " + (crcValid ? "✓ 正确" : "✗ 错误"));
        System.out.println();

        // 获取Type
        int type = data[6] & 0xFF;
        System.out.println("【Type】 offset: 6");
        System.out.println("  值: " + type + " (0x" + String.format("%02X", type) + ")");
        System.out.println("  字节: " + toHexString(data, 6, 1));
        System.out.println();

        // 验证Length
        int packetLength = ByteBuffer.wrap(data, 7, 2).order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xFFFF;
        // The length field counts payload bytes only, so a 12-byte packet should carry 3 here.
        int actualDataLength = data.length - 9;
        boolean lengthValid = (packetLength == actualDataLength);

        System.out.println("【Length】 offset: 7-8");
        System.out.println("  值: " + packetLength);
        System.out.println("  字节: " + toHexString(data, 7, 2));
        System.out.println("  实际data长度: " + actualDataLength);
        System.out.println("  校验: " + (lengthValid ? "✓ 正确" : "✗ 错误"));
        System.out.println();

        // 解析Data部分
        if (data.length > 9) {
            System.out.println("【Data】 offset: 9-" + (data.length - 1));
            System.out.println("  长度: " + actualDataLength + " 字节");
            System.out.println("  十六进制: " + toHexString(data, 9, actualDataLength));

            // 尝试解析为字符串
            try {
                // A decoding failure leaves the hex line above as the only view of the payload and
                // just prints a note.
                String dataStr = new String(data, 9, actualDataLength, "UTF-8");
                System.out.println("   ========== 字符串==========");
                DebugConfig.log(dataStr);
                System.out.println("   =====================================");
            } catch (Exception e) {
                System.out.println("  (无法解析为UTF-8字符串，可能是加密数据)");
            }
        } else {
            System.out.println("【Data】 无数据");
        }

        System.out.println();
        System.out.println("========== 完整数据包 (HEX) ==========");
        System.out.println(toHexString(data, 0, data.length));
        System.out.println("==============结束=======================");
    }

    private static String toHexString(byte[] data, int offset, int length) {
        StringBuilder sb = new StringBuilder();
        // The loop stops at the array end even if length asks for more, and starts a new indented
        // line after every 16th byte. The final trim drops the trailing space or break, so exactly
        // 16 bytes end without a newline.
        for (int i = 0; i < length && (offset + i) < data.length; i++) {
            sb.append(String.format("%02X ", data[offset + i]));
            // 每16个字节换行显示，提高可读性
            if ((i + 1) % 16 == 0) {
                sb.append("\n  ");
            }
        }
        return sb.toString().trim();
    }

}
