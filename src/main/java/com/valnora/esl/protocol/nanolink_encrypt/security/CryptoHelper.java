/*
 * Provides the byte-level primitives the secure messaging code builds on: random bytes, array
 * joining, HMAC-SHA-256 with optional truncation, AES-CCM encryption and decryption through Bouncy
 * Castle, and hex conversion. Every method is static and keeps no state between calls. Failures in
 * the HMAC and CCM routines are caught and returned as null, so each caller must check results
 * before using them.
 */
package com.valnora.esl.protocol.nanolink_encrypt.security;

import android.util.Log;

import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import debug.DebugConfig;

import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.modes.CCMBlockCipher;
import org.bouncycastle.crypto.params.AEADParameters;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * 加密解密工具类
 * 支持 AES-CCM 和 HMAC-SHA-256
 */
public class CryptoHelper {

    private static final String TAG = "CryptoHelper";

    /**
     * 生成随机字节数组
     */
    public static byte[] generateRandom(int length) {
        byte[] result = new byte[length];
        // A fresh SecureRandom fills the array on each call; a negative length makes the
        // allocation above throw.
        new SecureRandom().nextBytes(result);
        return result;
    }

    /**
     * 拼接字节数组
     */
    public static byte[] concat(byte[]... arrays) {
        // Null arguments are skipped, so concat({1,2}, null, {3}) gives {1,2,3}. The first pass
        // sizes the result and the second copies the arrays in argument order.
        int totalLength = 0;
        for (byte[] arr : arrays) {
            if (arr != null) {
                totalLength += arr.length;
            }
        }
        byte[] result = new byte[totalLength];
        int pos = 0;
        for (byte[] arr : arrays) {
            if (arr != null) {
                System.arraycopy(arr, 0, result, pos, arr.length);
                pos += arr.length;
            }
        }
        return result;
    }

    /**
     * HMAC-SHA-256 计算
     *
     * @param key  共享密钥
     * @param data 待签名数据
     * @return HMAC 结果 (32 字节)
     */
    public static byte[] hmacSha256(byte[] key, byte[] data) {
        try {
            // A new Mac is created per call, so concurrent callers share nothing. Any failure,
            // such as a null or empty key rejected by SecretKeySpec, ends in null.
            Mac mac = Mac.getInstance("HmacSHA256");
            SecretKeySpec secretKey = new SecretKeySpec(key, "HmacSHA256");
            mac.init(secretKey);
            return mac.doFinal(data);
        } catch (Exception e) {
            if (DebugConfig.enabled)
                Log.e(TAG, "HMAC-SHA-256 计算失败", e);
            return null;
        }
    }

    /**
     * HMAC-SHA-256 计算 (截断到指定长度)
     *
     * @param key       共享密钥
     * @param data      待签名数据
     * @param outputLen 输出长度
     * @return 截断后的 HMAC 结果
     */
    public static byte[] hmacSha256Truncated(byte[] key, byte[] data, int outputLen) {
        byte[] result = hmacSha256(key, data);
        // Keeps the leading outputLen bytes of the 32-byte HMAC, so outputLen 8 returns bytes 0 to
        // 7. An outputLen above 32 or a failed HMAC returns null.
        if (result == null || result.length < outputLen) {
            return null;
        }
        byte[] truncated = new byte[outputLen];
        System.arraycopy(result, 0, truncated, 0, outputLen);
        return truncated;
    }

    /**
     * AES-CCM 加密
     * AE = AES-CCM(Nonce, Key, AAD, Plaintext)
     *
     * @param key       加密密钥
     * @param nonce     Nonce
     * @param plaintext 明文
     * @param aad       额外认证数据 (AAD)，用于完整性保护
     * @return 密文 (Ciphertext + Tag)
     */
    public static byte[] aesccmEncrypt(byte[] key, byte[] nonce, byte[] plaintext, byte[] aad) {
        try {
            if (DebugConfig.enabled)
                Log.d(TAG, "AES-CCM 加密:");
            if (DebugConfig.enabled)
                Log.d(TAG, "  Nonce:     " + bytesToHex(nonce));
            if (DebugConfig.enabled)
                Log.d(TAG, "  Plaintext: " + bytesToHex(plaintext));
            if (DebugConfig.enabled)
                Log.d(TAG, "  AAD:       " + bytesToHex(aad));

            // A 128-bit tag makes the output the plaintext length plus 16 bytes: a 10-byte
            // plaintext yields 26 bytes, ciphertext first and tag last. Bouncy Castle's CCM
            // accepts nonces of 7 to 13 bytes; any other length throws at init and ends in null.
            CCMBlockCipher ccm = new CCMBlockCipher(new AESEngine());
            AEADParameters params = new AEADParameters(
                    new KeyParameter(key),
                    128, // MAC 位长度 (16 字节)
                    nonce,
                    aad);

            ccm.init(true, params);

            // 估算输出长度：密文长度 + Tag 长度
            int outputLen = ccm.getOutputSize(plaintext.length);
            byte[] output = new byte[outputLen];

            int len = ccm.processBytes(plaintext, 0, plaintext.length, output, 0);
            len += ccm.doFinal(output, len);

            // 按实际输出长度截取
            if (len < output.length) {
                byte[] actual = new byte[len];
                System.arraycopy(output, 0, actual, 0, len);
                output = actual;
            }

            if (DebugConfig.enabled)
                Log.d(TAG, "  Ciphertext: " + bytesToHex(output));
            return output;
        } catch (Exception e) {
            if (DebugConfig.enabled)
                Log.e(TAG, "AES-CCM 加密失败", e);
            return null;
        }
    }

    /**
     * AES-CCM 解密
     *
     * @param key        加密密钥
     * @param nonce      Nonce
     * @param ciphertext 密文
     * @param aad        额外认证数据 (AAD)
     * @return 明文，失败返回 null
     */
    public static byte[] aesccmDecrypt(byte[] key, byte[] nonce, byte[] ciphertext, byte[] aad) {
        try {
            if (DebugConfig.enabled)
                Log.d(TAG, "AES-CCM 解密:");
            if (DebugConfig.enabled)
                Log.d(TAG, "  Nonce:      " + bytesToHex(nonce));
            if (DebugConfig.enabled)
                Log.d(TAG, "  Ciphertext: " + bytesToHex(ciphertext));
            if (DebugConfig.enabled)
                Log.d(TAG, "  AAD:        " + bytesToHex(aad));

            // Decryption must use the same 128-bit tag length as encryption, and the input must
            // end with its 16-byte tag.
            CCMBlockCipher ccm = new CCMBlockCipher(new AESEngine());
            AEADParameters params = new AEADParameters(
                    new KeyParameter(key),
                    128,
                    nonce,
                    aad);
            ccm.init(false, params);

            // 估算输出长度
            int outputLen = ccm.getOutputSize(ciphertext.length);
            byte[] output = new byte[outputLen];

            int len = ccm.processBytes(ciphertext, 0, ciphertext.length, output, 0);
            // doFinal checks the tag against key, nonce, AAD and ciphertext. A mismatch throws,
            // and the catch turns it into null, so no plaintext is returned for altered input or a
            // wrong key.
            len += ccm.doFinal(output, len);

            if (len < output.length) {
                byte[] actual = new byte[len];
                System.arraycopy(output, 0, actual, 0, len);
                output = actual;
            }

            if (DebugConfig.enabled)
                Log.d(TAG, "  Plaintext: " + bytesToHex(output));
            return output;
        } catch (Exception e) {
            if (DebugConfig.enabled)
                Log.e(TAG, "AES-CCM 解密失败", e);
            return null;
        }
    }

    /**
     * 十六进制字符串转字节数组
     */
    public static byte[] hexToBytes(String hex) {
        // Null or odd-length input returns null. Each pair of characters gives one byte, high
        // nibble first, so "0AFF" becomes {0x0A, 0xFF}.
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        int len = hex.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4)
                    + Character.digit(hex.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * 字节数组转十六进制字符串
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null)
            return "null";
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Unlike DataEncoder.bytesToHex there is no separator, so this output has the form
            // hexToBytes reads back.
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
