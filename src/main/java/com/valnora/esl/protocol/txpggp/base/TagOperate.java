/*
 * Splits a merged command byte stream into chunks and sends each chunk over BLE. Each chunk is
 * sent as a master packet with a 12-byte little-endian header, carrying a MIC from TagEncryptUtil
 * keyed by the MAC's secret in TagCache, and encrypted with the MAC's SingleCipherUtil. It also
 * builds 16-byte auth blocks (input prefix plus MIC, then byte-swapped) and provides the byte
 * helpers the header code depends on.
 */
package com.valnora.esl.protocol.txpggp.base;

import app.esl.connection.StringUtils;

public class TagOperate {


    private static final String TAG = "TagOperate";

    private TagOperate() {

    }

    public static void sendMergedCommands(String macAddress, byte[] allData) {
        // A chunk of at most 159 bytes plus the 12-byte header gives at most 171 bytes, which
        // still fits the one-byte frame length written at index 5.
        final int MAX_PAYLOAD_SIZE = 159;


        // 计算总包数（向上取整）
        int totalSize = (allData.length + MAX_PAYLOAD_SIZE - 1) / MAX_PAYLOAD_SIZE;

        // Example: 400 bytes gives (400+158)/159 = 3 packets of 159, 159 and 82 bytes. An empty
        // array gives 0 packets, so nothing is written.
        int startIdx = 0;
        for (int i = 0; i < totalSize; i++) {
            int endIdx = Math.min(startIdx + MAX_PAYLOAD_SIZE, allData.length);
            byte[] chunk = new byte[endIdx - startIdx];
            System.arraycopy(allData, startIdx, chunk, 0, chunk.length);
            // Every chunk carries the total packet count and the total byte length of allData, so
            // the receiver can reassemble them by index.
            addRequestHeaderV1(macAddress, chunk, i, totalSize, allData.length);
            startIdx = endIdx;
        }
    }

    /**
     * MDU版本：使用该 MAC 地址对应的 Cipher 加密数据并加上主控包头
     *
     * @param macAddress       MAC地址，用于获取 SingleCipherUtil
     * @param singleCommandMdu 单个批量指令的MDU帧
     * @param packIndex        主控包索引
     * @param totalPackets     总包数
     * @param totalMduLength   总MDU长度
     */
    private static void addRequestHeaderV1(String macAddress, byte[] singleCommandMdu, int packIndex, int totalPackets, int totalMduLength) {

        // 计算 MIC（基于加密前的数据）
        byte[] mic = TagEncryptUtil.performCBC8(TagCache.getSecretKey(macAddress).getBytes(), singleCommandMdu);

        // 使用该设备的 Cipher 加密MDU数据
        TagCache.getCipherMap().get(macAddress).encrypt(singleCommandMdu);

        // 使用字节数组拼接主控包
        byte[] masterPacket = new byte[12 + singleCommandMdu.length];
        // Header layout: 0 command, 1-2 packet count, 3-4 packet index, 5 frame length, 6-7 first
        // two MIC bytes, 8 zero pad, 9-11 total MDU length, 12 onward the chunk.
        masterPacket[0] = 28;//帧命令类型

        // 总包数（2字节，小端）
        byte[] bytes = toLengthByteArray(totalPackets, 2);
        // toLengthByteArray returns the high byte first, so flipping it makes the field
        // little-endian. Example: 3 becomes [0x00,0x03], then [0x03,0x00].
        reverse(bytes);
        System.arraycopy(bytes, 0, masterPacket, 1, bytes.length);

        // 包索引（2字节，小端）
        byte[] bytes1 = toLengthByteArray(packIndex, 2);
        reverse(bytes1);
        System.arraycopy(bytes1, 0, masterPacket, 3, bytes1.length);


        masterPacket[5] = (byte) masterPacket.length;//帧长度

        masterPacket[6] = mic[0];
        masterPacket[7] = mic[1];

        masterPacket[8] = 00;/// 头部信息补足位

        // 总MDU长度（3字节，小端）
        byte[] bytes2 = toLengthByteArray(totalMduLength, 3);
        reverse(bytes2);
        System.arraycopy(bytes2, 0, masterPacket, 9, bytes2.length);

        System.arraycopy(singleCommandMdu, 0, masterPacket, 12, singleCommandMdu.length);

        // 逐包发送
        BaseBleManager.getInstance().writeCharacteristic(macAddress, UUIDConfig.serviceUUID, UUIDConfig.characteristicUUID, masterPacket);
    }

    /**
     * The input must hold at least 8 bytes. The MIC covers the whole input, but only its first 8
     * bytes are kept, after the first 8 input bytes.
     */
    public static byte[] createAuthData(String macAddress, byte[] input) {
        byte[] result = new byte[16];

        byte[] mic = TagEncryptUtil.performCBC8(TagCache.getSecretKey(macAddress).getBytes(), input);

        // 复制前8个字节
        System.arraycopy(input, 0, result, 0, 8);

        // 复制MIC数组到result的后8个字节
        System.arraycopy(mic, 0, result, 8, 8);

        // Works in place on result, so the return value is not needed. For 16 bytes it swaps
        // positions 0↔15, 2↔13, 4↔11 and 6↔9, and odd positions stay put.
        moveChar(result);

        return result;
    }

    public static byte[] moveChar(byte[] bytes) {
        // Null or odd-length input returns null and leaves the array unchanged.
        if (bytes == null || (bytes.length % 2) != 0) return null;
        int len = bytes.length;
        for (int i = 0; i < bytes.length / 2; i += 2) {
            // 换位置... ...
            //顺序掉个
            byte temp = bytes[i];
            bytes[i] = bytes[len - i - 1];
            bytes[len - i - 1] = temp;
        }
        return bytes;
    }

    public static void reverse(byte[] data) {
        for (int left = 0, right = data.length - 1; left < right; left++, right--) {
            byte temp = data[left];
            data[left] = data[right];
            data[right] = temp;

        }
    }

    /**
     * Int转字节数组，指定字节数组的长度
     *
     * @param v     需要转化的int值
     * @param count 需要返回的数组长度
     * @return 高位在前的数组
     */
    public static byte[] toLengthByteArray(int v, int count) {
        // Example: v=3, count=2 gives "3", then "03", then one "00" pad, so "0003" becomes
        // [0x00,0x03]. If the hex needs more than count bytes, the loop below indexes past results
        // and throws.
        String data = Integer.toHexString(v);
        byte[] results = new byte[count];
        if (data.length() % 2 != 0) {
            data = "0".concat(data);
        }
        // 对齐长度
        int times = (count * 2 - data.length()) / 2;
        for (int i = 0; i < times; i++) {
            data = StringUtils.concat("00", data);
        }
        for (int i = 0; i <= data.length() - 2; i += 2) {
            results[(i / 2)] = (byte) (Integer.parseInt(data.substring(i, (i + 2)), 16));
        }
        return results;
    }
}
