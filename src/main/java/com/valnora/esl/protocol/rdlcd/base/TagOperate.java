/*
 * Static helpers for talking to a tag over BLE. sendMergedCommands splits a command into chunks of
 * at most 159 bytes. It hands each chunk to addRequestHeaderV1, which encrypts it with the cipher
 * cached for that MAC in TagCache and writes it to the characteristic in UUIDConfig. The other
 * helpers build a 16-byte auth block from data and a CBC result, reorder bytes in place, and
 * encode an int as fixed-width big-endian bytes.
 */
package com.valnora.esl.protocol.rdlcd.base;

import android.util.Log;

import app.esl.connection.StringUtils;

import debug.DebugConfig;

import java.util.Arrays;

public class TagOperate {
    private static final String TAG = "TagOperate";

    /**
     * The private constructor blocks instantiation, since every member is static.
     */
    private TagOperate() {
    }

    /**
     * 加密字节数据并写入设备特征值。
     *
     * @param mac                设备的 MAC 地址。
     * @param data               要发送的字节数据。
     * @param currentIndex       当前分包序号。
     * @param allCount           分包总数。
     * @param wholePackageLength 完整数据的长度。
     */
    private static void addRequestHeaderV1(String mac, byte[] data, int currentIndex, int allCount, int wholePackageLength) {
        String infoMessage = "addRequestHeader send mud data: index=" + currentIndex + ",total=" + allCount + ",wholePackageLength=" + wholePackageLength;
        if (DebugConfig.enabled) Log.d("TagSend", infoMessage);
        String beforeEncryptMessage = "加密前  send mud data: " + Arrays.toString(data);
        if (DebugConfig.enabled) Log.d("TagSend", beforeEncryptMessage);
        String beforeEncryptHexMessage = "加密前 send mud data: " + Tools.bytesToHexString(data);
        if (DebugConfig.enabled) Log.d("TagSend", beforeEncryptHexMessage);
        if (DebugConfig.enabled) Log.d("TagSend", "\n\n\n");
        // Null or empty packets stop here, after the debug logging, so nothing is encrypted or
        // written.
        if (data == null || data.length == 0) {
            return;
        }

        // The cipher is looked up per MAC in TagCache, so one must already be stored for this
        // device before anything is sent.
        final SingleCipherUtil singleCipherUtil = TagCache.getCipherMap().get(mac);
        // The return value is not used. The same array is logged and written next, so the bytes
        // sent are whatever encrypt leaves in data.
        singleCipherUtil.encrypt(data);

        String encryptedMessage = "发送数据 send data: " + Arrays.toString(data);
        if (DebugConfig.enabled) Log.d("TagSend", encryptedMessage);
        String hexStringMessage = StringUtils.concat("发送数据 加密后 send data hexString: ", Tools.bytesToHexString(data));
        if (DebugConfig.enabled) Log.d("TagSend", hexStringMessage);
        // The index, count and whole-length arguments feed only the log line above; the write
        // itself always targets the fixed service and characteristic pair.
        BaseBleManager.getInstance().writeCharacteristic(mac, UUIDConfig.serviceUUID, UUIDConfig.characteristicUUID, data);
    }

    /**
     * 创建并返回认证数据
     *
     * @param mac  设备的 MAC 地址。
     * @param data 要操作的字节数据
     */
    public static byte[] createAuthData(String mac, byte[] data) {
        // Layout of the result: bytes 0-7 copy the first eight bytes of data, and bytes 8-15 take
        // the first eight bytes of the CBC output keyed by this device's secret key from TagCache.
        // Both data and that output must therefore hold at least eight bytes.
        byte[] configData = new byte[16];
        byte[] enData = TagEncryptUtil.performCBC8(TagCache.getSecretKey(mac).getBytes(), data);
        System.arraycopy(data, 0, configData, 0, 8);
        System.arraycopy(enData, 0, configData, 8, 8);
        // moveChar reorders the block in place and its return value is ignored. For 16 bytes it
        // swaps index 0 with 15, 2 with 13, 4 with 11 and 6 with 9.
        moveChar(configData);
        return configData;
    }

    /**
     * 将前半部分偶数下标的字节与其对称位置的字节交换。
     *
     * @param data 要操作的字节数据。
     * @return 如果数据不为空且长度为偶数，返回移动后的字节数据，否则返回 null。
     */
    public static byte[] moveChar(byte[] data) {
        // The method works in place on the passed array. Null or an odd length returns null and
        // leaves the array untouched.
        if (data == null || data.length % 2 != 0) {
            return null;
        }
        int size = data.length;
        // i steps by two and stops below half the length, so only even indices in the first half
        // move. For length 8, i is 0 and then 2, swapping 0 with 7 and 2 with 5, while every other
        // index stays put.
        for (int i = 0; i < data.length / 2; i += 2) {
            byte m = data[i];
            data[i] = data[size - i - 1];
            data[size - i - 1] = m;
        }
        return data;
    }

    /**
     * 反转字节数据。
     *
     * @param data 要反转的字节数据。
     */
    public static void reverse(byte[] data) {
        // Swaps mirrored pairs in place up to the middle, and an odd length keeps its centre byte,
        // so {1,2,3} becomes {3,2,1}.
        for (int i = 0; i < data.length / 2; i++) {
            byte a = data[i];
            data[i] = data[data.length - 1 - i];
            data[data.length - 1 - i] = a;
        }
    }

    /**
     * 将合并的命令字节数据分包发送到设备特征值。
     *
     * @param mac    要发送的设备
     * @param param 要发送的合并命令的字节数值。
     */
    public static void sendMergedCommands(String mac, byte[] param) {
        final int packetSize = 159;
        // Ceiling division: 400 bytes gives (400+158)/159 = 3 packets of 159, 159 and 82 bytes,
        // and an empty array gives zero packets, so nothing is sent.
        final int packetCount = (param.length + packetSize - 1) / packetSize;
        for (int i = 0; i < packetCount; i++) {
            // The last packet shrinks to the bytes that remain. Each packet is a fresh copy, so
            // encrypting it in addRequestHeaderV1 leaves param unchanged.
            byte[] packet = new byte[Math.min(packetSize, param.length - i * packetSize)];
            System.arraycopy(param, i * packetSize, packet, 0, packet.length);
            addRequestHeaderV1(mac, packet, i, packetCount, param.length);
        }
    }

    /**
     * Encodes param as byteLength big-endian bytes by way of its hex string. For 0x1A3 and 4
     * bytes, "1a3" is padded to "01a3" and then to "000001a3", giving {00,00,01,A3}. Negative
     * values use eight-digit two's complement hex, so -1 with 4 bytes gives four 0xFF bytes. The
     * value must fit in byteLength bytes, or the fill loop indexes past the array end.
     */
    public static byte[] toLengthByteArray(int param, int byteLength) {
        String hexStr = Integer.toHexString(param);
        byte[] data = new byte[byteLength];
        // Pads to an even digit count so the string splits cleanly into byte pairs.
        if (hexStr.length() % 2 != 0) {
            hexStr = "0" + hexStr;
        }
        int missLength = (byteLength * 2 - hexStr.length()) / 2;
        for (int i = 0; i < missLength; i++) {
            hexStr = StringUtils.concat("00", hexStr);
        }
        for (int i = 0; i <= hexStr.length() - 2; i += 2) {
            data[i / 2] = (byte) (Integer.parseInt(hexStr.substring(i, i + 2), 16));
        }
        return data;
    }

}
