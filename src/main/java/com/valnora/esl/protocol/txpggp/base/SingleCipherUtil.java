/*
 * Encrypts byte arrays in place with an AES counter-style keystream. initCipher builds a 16-byte
 * counter block and the AES engine; each encrypt call XORs keystream blocks into the data and
 * advances the counter. Calls must go constructor, optional setKey, initCipher, then encrypt, and
 * the counter carries over between encrypt calls.
 */
package com.valnora.esl.protocol.txpggp.base;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import common.AppHolder;

public class SingleCipherUtil {
    public SingleCipherUtil(byte[] random8Byte){
        this.random8Byte = random8Byte;
    }
    /**
     * Bytes 0-3 hold the block counter; bytes 4-15 come from performCBC8 in initCipher.
     */
    private byte[] nonceBuffer = new byte[16]; // 固定大小的 nonce 缓冲区
    /**
     * Counts keystream blocks since initCipher across all encrypt calls. Two 10-byte calls use
     * blocks 0 and 1; the unused 6 bytes of block 0 are discarded.
     */
    private volatile int counter = 0;// 递增计数器
    private Cipher encryptCipher;
    private Cipher decryptCipher;
    private SecretKeySpec keySpec;
    private byte[] key = "YOUR_16_BYTE_KEY".getBytes();
    private void log(String s){
    }
    // 加密数据（修改输入数据）
    public synchronized void encrypt(byte[] data) {
        try {

            int offset = 0;
            int remaining = data.length;

            while (remaining > 0) {
                // 生成这个 block 的加密密钥 (keystream)
                byte[] keystream = encryptCipher.doFinal(nonceBuffer);

                // 计算这个 block 需要处理的数据长度
                int blockLength = Math.min(remaining, nonceBuffer.length);
                int dataOffset = offset;

                // 直接在 data 数组上进行 XOR 异或加密
                for (int i = 0; i < blockLength; i++) {
                    data[dataOffset + i] = (byte) (data[dataOffset + i] ^ keystream[i]);
                }

                // 更新计数器，移动到下一个 block
                counter++;
                // The counter's four bytes are swapped end for end (0 with 3, 1 with 2) before
                // being copied into the block.
                byte[] second = AppHolder.toBytes(counter);
                for (int i = 0; i < 2; i++) {
                    byte temp = second[i];
                    second[i] = second[3 - i];
                    second[3 - i] = temp;
                }
                System.arraycopy(second, 0, nonceBuffer, 0, 4);

                // 更新剩余数据长度
                remaining -= blockLength;
                offset += blockLength;
            }

        } catch (Exception e) {
            // Any failure, including encrypting before initCipher, is rethrown as
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    private byte[] random8Byte;
    // 初始化加密器
    public synchronized void initCipher() {
        try {
            counter = 0;
            byte t[] = new byte[4];
            // Only the first 4 of the random bytes are used, and performCBC8 must return at least
            // 12 bytes.
            System.arraycopy(random8Byte, 0, t, 0, 4);
            byte[] data = TagEncryptUtil.performCBC8(key, t);
            System.arraycopy(data, 0, nonceBuffer, 4, 12);
            Arrays.fill(nonceBuffer, 0, 4, (byte)0);

            // 使用 AES 加密密钥并初始化 cipher
            keySpec = new SecretKeySpec(key, "AES");
            encryptCipher = Cipher.getInstance("AES/ECB/NoPadding");
            encryptCipher.init(Cipher.ENCRYPT_MODE, keySpec);
            decryptCipher = Cipher.getInstance("AES/ECB/NoPadding");
            decryptCipher.init(Cipher.DECRYPT_MODE, keySpec);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The key takes effect only at the next initCipher, which both derives the counter block and
     * builds the AES key from it.
     */
    public void setKey(byte[] key) {
        this.key = key;
    }
}
