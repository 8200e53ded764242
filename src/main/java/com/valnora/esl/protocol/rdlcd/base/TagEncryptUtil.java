/*
 * performCBC8 computes a 16-byte AES-CMAC of data under the key passed to it, using BouncyCastle
 * CMac over AESEngine with a 128-bit tag; that key must be 16, 24 or 32 bytes long or init throws.
 * setCbcKey copies the given bytes into the static key field.
 */
package com.valnora.esl.protocol.rdlcd.base;

import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.macs.CMac;
import org.bouncycastle.crypto.params.KeyParameter;

public class TagEncryptUtil {
    private static byte[] key = "".getBytes();

    private TagEncryptUtil() {

    }

    public static byte[] performCBC8(byte[] key, byte[] data) {
        CMac cMac = new CMac(new AESEngine(), 128);
        cMac.init(new KeyParameter(key));
        byte[] cBCAuthenticationCode = new byte[cMac.getMacSize()];
        cMac.update(data, 0, data.length);
        cMac.doFinal(cBCAuthenticationCode, 0);
        return cBCAuthenticationCode;
    }

    public static void setCbcKey(byte[] cbcKey) {
        int hexLen = cbcKey.length;
        key = new byte[hexLen];
        System.arraycopy(cbcKey, 0, key, 0, hexLen);
    }
}
