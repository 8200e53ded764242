/*
 * Turns a DataPacket into CBOR bytes through a Jackson mapper and cuts any byte array into chunks
 * of at most MAX_PACKET_SIZE bytes. Each step is logged only when DebugConfig.enabled is set. A
 * caller encodes first and then passes the result to splitPackets. A null from encode yields an
 * empty chunk array there.
 */
package com.valnora.esl.protocol.nanolink_encrypt.protocol;

import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.cbor.CBORFactory;

import debug.DebugConfig;

/**
 * 数据编码器
 * 负责 CBOR 序列化和分包
 */
public class DataEncoder {

    private static final String TAG = "DataEncoder";

    // 单包最大长度
    public static final int MAX_PACKET_SIZE = 160;

    private static ObjectMapper cborMapper = new ObjectMapper(new CBORFactory());

    /**
     * 字节数组转16进制字符串
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) return "null";
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Each byte becomes two upper-case hex digits plus a space, so {0x0A, 0xFF} builds "0A
            // FF " and the trim below drops the trailing space.
            sb.append(String.format("%02X ", b));
        }
        return sb.toString().trim();
    }

    /**
     * 将 DataPacket 编码为 CBOR 字节数组
     *
     * @param packet 数据包
     * @return CBOR 字节数组
     */
    public static byte[] encode(DataPacket packet) {
        try {
            // 输出编码的原始内容
            String packetInfo = "encode: " + packet.toString();
            if (DebugConfig.enabled) Log.d(TAG, packetInfo);

            // Serializes through the getters Jackson finds on DataPacket, so the output is a map
            // holding "hdr" and, when set, "plds".
            byte[] result = cborMapper.writeValueAsBytes(packet);

            // 输出CBOR编码结果
            String cborLenInfo = "CBOR 编码成功，长度: " + result.length + " 字节";
            if (DebugConfig.enabled) Log.d(TAG, cborLenInfo);
            String cborHexInfo = "十六进制: " + bytesToHex(result);
            if (DebugConfig.enabled) Log.d(TAG, cborHexInfo);

            return result;
        } catch (Exception e) {
            if (DebugConfig.enabled) Log.e(TAG, "CBOR 编码失败", e);
            // Any serialization failure returns null instead of throwing, so callers must check
            // the result.
            return null;
        }
    }

    /**
     * 将数据分包
     *
     * @param data 原始数据
     * @return 分包列表
     */
    public static byte[][] splitPackets(byte[] data) {
        if (data == null || data.length == 0) {
            // Null or empty input yields zero chunks rather than one empty chunk.
            return new byte[0][];
        }

        // Ceiling division: 350 bytes gives 3 chunks of 160, 160 and 30 bytes, the last one
        // clamped by Math.min below.
        int packetCount = (int) Math.ceil((double) data.length / MAX_PACKET_SIZE);
        byte[][] packets = new byte[packetCount][];

        for (int i = 0; i < packetCount; i++) {
            int start = i * MAX_PACKET_SIZE;
            int end = Math.min(start + MAX_PACKET_SIZE, data.length);
            int length = end - start;

            packets[i] = new byte[length];
            System.arraycopy(data, start, packets[i], 0, length);

            // 输出每个分包的信息
            String splitPacketInfo = "分包 " + (i + 1) + "/" + packetCount + ": " + length + " 字节";
            if (DebugConfig.enabled) Log.d(TAG, splitPacketInfo);
        }

        return packets;
    }
}
