/*
 * Packs an int into bytes and reverses byte arrays in place.
 */
package com.valnora.esl.valtatia_v3.manager;

/**
 * 整数与字节数组转换，intToBytes 按大端序输出。
 */
public class DataConverter {

    public static byte[] intToBytes(int value, int length) {
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            // For example, intToBytes(0x1234, 3): i=0 puts 0x34 at index 2, i=1 puts 0x12 at index
            // 1, and i=2 puts 0x00 at index 0.
            bytes[length - 1 - i] = (byte) (value >> (8 * i));
        }
        return bytes;
    }

    public static void reverseBytes(byte[] bytes) {
        // Swaps from both ends inward in place; empty and one-byte arrays stay unchanged.
        for (int i = 0, j = bytes.length - 1; i < j; i++, j--) {
            byte temp = bytes[i];
            bytes[i] = bytes[j];
            bytes[j] = temp;
        }
    }
}
