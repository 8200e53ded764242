/*
 * Dumps a framed packet to standard output field by field for debugging, checking each field it
 * can verify. It assumes a 2-byte big-endian header, a 4-byte little-endian CRC32, a 1-byte type,
 * a 2-byte little-endian length, then the payload. printPacket reads these in that order and uses
 * toHexString for every byte listing. Nothing is returned, and a failed check is only printed.
 */
package com.valnora.esl.protocol.txpggp.utils;

import com.valnora.esl.protocol.txpggp.base.CRC32Util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import debug.DebugConfig;

public class ParseUtils {

    /**
     * 打印完整的 Packet 数据结构和所有字段解析详情
     *
     * @param packetData Packet 完整字节数组
     * @param useAabbHeader 是否使用 0xAABB 头（true=0xAABB, false=0xCCDD）
     */
    public static void printPacket(byte[] packetData, boolean useAabbHeader) {
        // Nine bytes is header, CRC, type and length with no payload; anything shorter cannot hold
        // those fixed offsets.
        if (packetData == null || packetData.length < 9) {
            System.out.println("❌ 数据包长度不足，最小需要9字节");
            return;
        }

        System.out.println("========== Packet 数据解析 ==========");
        System.out.println("总长度: " + packetData.length + " 字节");
        System.out.println();

        // 1. Header 字段 (2字节) - offset: 0-1
        int headerValue = ByteBuffer.wrap(packetData, 0, 2).getShort() & 0xFFFF;
        String headerHex = String.format("0x%04X", headerValue);
        // Only the header named by the flag passes, so a 0xCCDD header fails when useAabbHeader is
        // true.
        boolean headerValid = (!useAabbHeader && headerValue == 0xCCDD) ||
                (useAabbHeader && headerValue == 0xAABB);
        System.out.println("【Header】 offset: 0-1");
        System.out.println("  值: " + headerHex);
        System.out.println("  字节: " + toHexString(packetData, 0, 2));
        System.out.println("  校验: " + (headerValid ? "✓ 正确" : "✗ 错误 - 应为" + (useAabbHeader ? "0xAABB" : "0xCCDD")));
        System.out.println();

        // 2. CRC32 字段 (4字节) - offset: 2-5
        int crcValue = ByteBuffer.wrap(packetData, 2, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
        System.out.println("【CRC32】 offset: 2-5");
        System.out.println("  值: 0x" + Integer.toHexString(crcValue).toUpperCase());
        System.out.println("  字节: " + toHexString(packetData, 2, 4));
        // 计算 CRC32 验证（从 offset 7 到终点）
        int calculatedCrc = CRC32Util.calc(packetData, 7, packetData.length - 7);
        boolean crcValid = (crcValue == calculatedCrc);
        System.out.println("  计算值: 0x" + Integer.toHexString(calculatedCrc).toUpperCase());
        System.out.println("  计算范围: offset 7 到 " + (packetData.length - 1) + " (共" + (packetData.length - 7) + "字节)");
        System.out.println("  校验: " + (crcValid ? "✓ 正确" : "✗ 错误"));
        System.out.println();

        // 3. Type 字段 (1字节) - offset: 6
        int typeValue = packetData[6] & 0xFF;
        System.out.println("【Type】 offset: 6");
        System.out.println("  值: " + typeValue + " (0x" + String.format("%02X", typeValue) + ")");
        System.out.println("  字节: " + toHexString(packetData, 6, 1));
        System.out.println();

        // 4. Length 字段 (2字节) - offset: 7-8
        int lengthValue = ByteBuffer.wrap(packetData, 7, 2).order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xFFFF;
        System.out.println("【Length】 offset: 7-8");
        System.out.println("  值: " + lengthValue);
        System.out.println("  字节: " + toHexString(packetData, 7, 2));
        // 验证 length 是否等于实际 data 长度（packetData长度 - 9）
        int actualDataLength = packetData.length - 9;
        boolean lengthValid = (lengthValue == actualDataLength);
        System.out.println("  实际data长度: " + actualDataLength);
        System.out.println("  校验: " + (lengthValid ? "✓ 正确" : "✗ 错误"));
        System.out.println();

        // 5. Data 字段 (剩余字节) - offset: 9到终点
        if (packetData.length > 9) {
            System.out.println("【Data】 offset: 9-" + (packetData.length - 1));
            System.out.println("  长度: " + actualDataLength + " 字节");
            System.out.println("  十六进制: " + toHexString(packetData, 9, actualDataLength));
            // 尝试解析为UTF-8字符串
            try {
                // The payload is also decoded as UTF-8 and passed to DebugConfig.log between the
                // separator lines.
                String dataStr = new String(packetData, 9, actualDataLength, "UTF-8");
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

        // 完整数据HEX
        System.out.println("========== 完整数据包 (HEX) ==========");
        System.out.println(toHexString(packetData, 0, packetData.length));
        System.out.println("==============结束=======================");
    }

    /**
     * 将字节数组的指定范围转换为十六进制字符串
     */
    private static String toHexString(byte[] data, int offset, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Stops at the end of the array, so a length running past it prints fewer bytes
            // instead of throwing.
            if (offset + i >= data.length) break;
            sb.append(String.format("%02X ", data[offset + i]));
            // 每16字节换行
            if ((i + 1) % 16 == 0) {
                sb.append("\n  ");
            }
        }
        return sb.toString().trim();
    }
}
