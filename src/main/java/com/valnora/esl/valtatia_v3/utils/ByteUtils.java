/*
 * Byte-array helpers: concatenation, little-endian integer encoding, in-place reversal, hex text
 * output, and binary text conversion in both directions.
 */
package com.valnora.esl.valtatia_v3.utils;

/**
 * 字节工具类。多字节整数按小端序输出。
 */
public class ByteUtils {

    /**
     * Uses two passes: the first sizes the result, the second copies each array at the running
     * offset. With no arguments the result is empty.
     */
    public static byte[] concat(byte[]... arrays) {
        int length = 0;
        for (byte[] array : arrays) {
            length += array.length;
        }
        byte[] result = new byte[length];
        int offset = 0;
        for (byte[] array : arrays) {
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }
        return result;
    }

    /**
     * 命令码，2字节
     */
    public static byte[] intToByteArray(int value) {
        // Gives the same two little-endian bytes as intToShortBytes, so 0x12 gives {0x12, 0x00}.
        return intToShortBytes(value);
    }

    public static byte[] intToShortBytes(int value) {
        // Low byte comes first and bits above 16 are dropped, so 0x12345 gives {0x45, 0x23}.
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }

    public static byte[] intToBytes(int value) {
        // Writes four little-endian bytes: 0x01020304 gives {0x04, 0x03, 0x02, 0x01}.
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    public static void reverseBytes(byte[] bytes) {
        // Swaps from both ends toward the middle; an odd length leaves the centre byte in place.
        for (int i = 0, j = bytes.length - 1; i < j; i++, j--) {
            byte temp = bytes[i];
            bytes[i] = bytes[j];
            bytes[j] = temp;
        }
    }

    public static String toHexString(byte[] bytes) {
        return bytesToHexWithSeparator(bytes, "");
    }

    public static String bytesToHex(byte[] bytes) {
        return bytesToHexWithSeparator(bytes, "");
    }

    public static String bytesToHexWithSeparator(byte[] bytes, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            // Masking with 0xFF makes a negative byte print as two digits, so -1 prints as FF.
            sb.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return sb.toString();
    }

    public static String byteToBinaryString(byte b) {
        String bits = Integer.toBinaryString(b & 0xFF);
        // Left-pads to eight digits: 5 gives 101, which becomes 00000101.
        return "00000000".substring(bits.length()) + bits;
    }

    public static String bytesToBinaryString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(byteToBinaryString(b));
        }
        return sb.toString();
    }

    public static byte binaryStringToByte(String bits) {
        // Values from 128 to 255 wrap to negative bytes on the cast, so 11111111 gives -1.
        return (byte) Integer.parseInt(bits, 2);
    }
}
