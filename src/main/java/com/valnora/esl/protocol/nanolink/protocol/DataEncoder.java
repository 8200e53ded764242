/*
 * Serializes a DataPacket to CBOR bytes with Jackson and cuts byte arrays into chunks of at most
 * MAX_PACKET_SIZE bytes for sending. encode returns null instead of throwing, so callers must
 * check the result before splitting.
 */
package com.valnora.esl.protocol.nanolink.protocol;

import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.cbor.CBORFactory;

import debug.DebugConfig;

public class DataEncoder {
    private static final String TAG = "DataEncoder";
    private static ObjectMapper cborMapper = new ObjectMapper(new CBORFactory());

    /**
     * 将 DataPacket 编码为 CBOR 格式
     *
     * @param packet DataPacket 对象
     * @return CBOR 编码的字节数组，失败返回 null
     */
    public static byte[] encode(DataPacket packet) {
        try {
            // Because this call sits inside the try, a null packet also ends in a null return
            // rather than an exception.
            if (DebugConfig.enabled) Log.d(TAG, "encode: " + packet.toString());

            byte[] cborBytes = cborMapper.writeValueAsBytes(packet);

            if (DebugConfig.enabled) Log.d(TAG, "CBOR 编码成功，长度: " + cborBytes.length + " 字节");
            if (DebugConfig.enabled) Log.d(TAG, "十六进制: " + bytesToHex(cborBytes));

            return cborBytes;
        } catch (Exception e) {
            if (DebugConfig.enabled) Log.e(TAG, "CBOR 编码失败", e);
            return null;
        }
    }

    /**
     * 将字节数组转换为十六进制字符串（用于日志）
     */
    public static String bytesToHex(byte[] bytes) {
        // Unlike the decoder's copy, this prints every byte with no length cap.
        if (bytes == null) return "null";
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X ", b));
        }
        return sb.toString().trim();
    }

    public static final int MAX_PACKET_SIZE = 160;

    /**
     * 分包发送大数据
     *
     * @param data 需要发送的数据
     * @return 分包后的数据包列表
     */
    public static byte[][] splitPackets(byte[] data) {
        if (data == null || data.length == 0) {
            return new byte[0][];
        }

        int totalLength = data.length;
        // For example, 400 bytes give ceil(2.5) = 3 chunks of 160, 160 and 80 bytes, and exactly
        // 160 bytes give one chunk. Each chunk is a fresh copy, and only the last one can be
        // shorter.
        int packetCount = (int) Math.ceil((double) totalLength / MAX_PACKET_SIZE);
        byte[][] packets = new byte[packetCount][];

        for (int i = 0; i < packetCount; i++) {
            int start = i * MAX_PACKET_SIZE;
            int end = Math.min(start + MAX_PACKET_SIZE, totalLength);
            int packetSize = end - start;

            packets[i] = new byte[packetSize];
            System.arraycopy(data, start, packets[i], 0, packetSize);

            if (DebugConfig.enabled) Log.d(TAG, "分包 " + (i + 1) + "/" + packetCount + ": " + packetSize + " 字节");
        }

        return packets;
    }
}
