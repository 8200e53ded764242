/*
 * Derives three values from the same PSK and random pair, which differ only in the info label and
 * output length: a 16-byte session key and two 9-byte nonce prefixes. The salt order is rndc then
 * rnds, so swapping them gives different output.
 */
package com.valnora.esl.protocol.nanolink_encrypt.security;

import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.generators.HKDFBytesGenerator;
import org.bouncycastle.crypto.params.HKDFParameters;

import java.nio.charset.StandardCharsets;

/**
 * 会话密钥派生：HKDF-SHA256，IKM = PSK，salt = rndc || rnds，info 区分用途
 */
public class KdfHelper {

    public static byte[] deriveSessionKey(byte[] rndc, byte[] rnds, byte[] psk) {
        return derive(rndc, rnds, psk, "session key", 16);
    }

    public static byte[] deriveNonceClient(byte[] rndc, byte[] rnds, byte[] psk) {
        return derive(rndc, rnds, psk, "nonce client", 9);
    }

    public static byte[] deriveNonceServer(byte[] rndc, byte[] rnds, byte[] psk) {
        return derive(rndc, rnds, psk, "nonce server", 9);
    }

    private static byte[] derive(byte[] rndc, byte[] rnds, byte[] psk, String info, int length) {
        HKDFBytesGenerator hkdf = new HKDFBytesGenerator(new SHA256Digest());
        // Each call builds a new generator, so the derivations share no state. The info label is
        // encoded as ASCII bytes.
        hkdf.init(new HKDFParameters(psk, CryptoHelper.concat(rndc, rnds), info.getBytes(StandardCharsets.US_ASCII)));
        byte[] out = new byte[length];
        hkdf.generateBytes(out, 0, length);
        return out;
    }
}
