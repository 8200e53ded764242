/*
 * Holds counter-mode cipher state for one tag. initCipher derives a 16-byte block by CMAC over the
 * first four bytes of random8Byte, reads its last four bytes as the starting counter, and prepares
 * AES/ECB ciphers. encrypt XORs data with AES of that block. XOR with the same keystream undoes
 * itself, so a side at the same counter recovers the input the same way. setKey must come before
 * initCipher, and the counter carries over between encrypt calls until initCipher runs again.
 */
package com.valnora.esl.protocol.rdlcd.base;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import common.AppHolder;

public class SingleCipherUtil {
    /**
     * Bytes 0 to 11 stay as initCipher left them; bytes 12 to 15 hold the current counter.
     */
    public byte[] nonceBuffer = new byte[16];
    private Cipher encryptCipher;
    private Cipher decryptCipher;
    /**
     * Advances once per block, a short final block included, so even a 1-byte call uses up a whole
     * keystream block.
     */
    private volatile int counter;
    private SecretKeySpec keySpec;

    byte[] key = "".getBytes();
    private byte[] random8Byte;

    private void log(String s) {
    }

    public SingleCipherUtil(byte[] random8Byte) {
        this.random8Byte = random8Byte;
    }

    /**
     * Reads the bytes little-endian: {0x01, 0x00, 0x00, 0x00} gives 1, and any length other than
     * four throws.
     */
    public static int toInt(byte[] bytes) {
        if (bytes == null || bytes.length != 4) {
            throw new IllegalArgumentException("字节数组长度必须为4");
        }

        // 使用ByteBuffer构造int
        return ByteBuffer.wrap(bytes)
                .order(ByteOrder.LITTLE_ENDIAN)
                .getInt();
    }


    /**
     * Transforms data in place. Each 16-byte slice is XORed with AES of nonceBuffer, then the
     * counter advances; a 20-byte array uses two blocks and advances it by 2. initCipher must run
     * first, and exceptions are rethrown as IllegalStateException.
     */
    public synchronized void encrypt(byte[] data) {
        log("Sensor CipherUtil encrypt : " + Arrays.toString(data));
        try {
            int remainingLength = data.length;
            int blockIndex = 0;
            while (remainingLength > 0) {
                byte[] keyStream = encryptCipher.doFinal(nonceBuffer);
                int blockLength = Math.min(remainingLength, nonceBuffer.length);
                int offset = blockIndex * nonceBuffer.length;
                for (int i = 0; i < blockLength; i++) {
                    data[i + offset] ^= keyStream[i];
                }
                counter++;
                blockIndex++;
                remainingLength -= nonceBuffer.length;
                // The four bytes from AppHolder.toBytes are reversed before going into
                // nonceBuffer[12..15], so [b0,b1,b2,b3] is written as [b3,b2,b1,b0].
                byte[] ints = AppHolder.toBytes(counter);
                for (int i = 0; i < 2; i++) {
                    byte temp = ints[i];
                    ints[i] = ints[3 - i];
                    ints[3 - i] = temp;
                }
                System.arraycopy(ints, 0, nonceBuffer, 12, 4);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        log("Sensor CipherUtil encrypt result: " + Arrays.toString(data));
    }

    public synchronized void initCipher() {
        try {
            counter = 0;
            byte[] counter = new byte[4];
            byte[] wtrNonce = new byte[4];
            System.arraycopy(random8Byte, 0, wtrNonce, 0, 4);
            // key must be 16, 24 or 32 bytes long, or the CMAC fails and is rethrown as
            // IllegalStateException; random8Byte needs at least four bytes.
            byte[] cbc = TagEncryptUtil.performCBC8(key, wtrNonce);

            // The CMAC result is 16 bytes, so it fills nonceBuffer exactly.
            System.arraycopy(cbc, 0, nonceBuffer, 0, 16);
            System.arraycopy(nonceBuffer, 12, counter, 0, 4);

            this.counter = toInt(counter);
            log("initCipher counter 起始值" + this.counter);

            keySpec = new SecretKeySpec(key, "AES");

            encryptCipher = Cipher.getInstance("AES/ECB/NoPadding");
            encryptCipher.init(Cipher.ENCRYPT_MODE, keySpec);

            decryptCipher = Cipher.getInstance("AES/ECB/NoPadding");
            decryptCipher.init(Cipher.DECRYPT_MODE, keySpec);

        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void setKey(byte[] key) {
        this.key = key;
    }
}
