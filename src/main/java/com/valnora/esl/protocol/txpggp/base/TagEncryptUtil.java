/*
 * Computes AES-CMAC tags with Bouncy Castle and returns the full 16-byte tag, which callers cut
 * down to the bytes they need. It also holds a static key array, set from the default key and
 * replaced by setCbcKey.
 */
package com.valnora.esl.protocol.txpggp.base;

import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.macs.CMac;
import org.bouncycastle.crypto.params.KeyParameter;

public class TagEncryptUtil {

    private TagEncryptUtil() {

    }

    public static byte[] performCBC8(byte[] secretKey, byte[] data) {

        // 创建 AES CMAC 实例（128 位 = 16 字节 MAC 代码）
        CMac cmac = new CMac(new AESEngine(), 128);

        // 初始化 CMAC 使用密钥
        KeyParameter keyParam = new KeyParameter(secretKey);
        // AES accepts only 16-, 24- or 32-byte keys, so a secret whose bytes have another length
        // makes init throw before any data is processed.
        cmac.init(keyParam);

        // CMAC 完整输出为 16 字节
        byte[] mac16 = new byte[16];
        cmac.update(data, 0, data.length);
        cmac.doFinal(mac16, 0);

        // 返回完整的 16 字节，由调用方截取所需部分
        return mac16;
    }

    // AES密钥
    private static byte[] key = UUIDConfig.SECRET_KEY.getBytes();

    public static void setCbcKey(byte[] dis) {
        // Copies into a new array so that later writes to the caller's array do not change the
        // stored key.
        key = new byte[dis.length];
        System.arraycopy(dis, 0, key, 0, dis.length);
    }
}
