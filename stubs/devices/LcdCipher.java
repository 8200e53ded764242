package devices;

import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.macs.CMac;
import org.bouncycastle.crypto.params.KeyParameter;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The RD_LCD / TXP_GGP screens' link security, device side: the AES-CMAC challenge and the AES
 * counter keystream that both directions share after it (one block of keystream per started 16 bytes).
 */
final class LcdCipher {
    private final Cipher aes;
    private final byte[] nonce;
    private final int counterAt;
    private int counter;

    /** The session after the phone's challenge r8; txp puts the counter (from 0) first, RD_LCD last. */
    LcdCipher(byte[] key, byte[] r8, boolean txp) throws Exception {
        aes = Cipher.getInstance("AES/ECB/NoPadding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        byte[] seed = cmac(key, Arrays.copyOf(r8, 4));
        if (txp) {
            nonce = new byte[16];
            System.arraycopy(seed, 0, nonce, 4, 12);
            counterAt = 0;
            counter = 0;
        } else {
            nonce = seed;
            counterAt = 12;
            counter = (seed[12] & 0xFF) | (seed[13] & 0xFF) << 8 | (seed[14] & 0xFF) << 16 | (seed[15] & 0xFF) << 24;
        }
    }

    byte[] apply(byte[] data) throws Exception {
        byte[] out = data.clone();
        for (int off = 0; off < out.length; off += 16) {
            for (int i = 0; i < 4; i++) {
                nonce[counterAt + i] = (byte) (counter >> (8 * i));
            }
            byte[] stream = aes.doFinal(nonce);
            for (int i = 0; i < 16 && off + i < out.length; i++) {
                out[off + i] ^= stream[i];
            }
            counter++;
        }
        return out;
    }

    static byte[] cmac(byte[] key, byte[] data) {
        CMac mac = new CMac(new AESEngine(), 128);
        mac.init(new KeyParameter(key));
        mac.update(data, 0, data.length);
        byte[] out = new byte[16];
        mac.doFinal(out, 0);
        return out;
    }

    /** Swaps bytes 0-15, 2-13, 4-11 and 6-9 (its own inverse). */
    static byte[] moveChar(byte[] data) {
        byte[] out = data.clone();
        for (int i = 0; i < out.length / 2; i += 2) {
            byte b = out[i];
            out[i] = out[out.length - 1 - i];
            out[out.length - 1 - i] = b;
        }
        return out;
    }

    /** The device's answer to the phone's 16-byte challenge: its own c8 and CMAC_K(c8). */
    static byte[] answer(byte[] key, byte[] c8) {
        byte[] out = Arrays.copyOf(c8, 16);
        System.arraycopy(cmac(key, c8), 0, out, 8, 8);
        return moveChar(out);
    }

    /** Whether the phone's challenge (r8, CMAC_K(r8)) was made with this key. */
    static boolean checks(byte[] key, byte[] challenge) {
        byte[] plain = moveChar(challenge);
        return Arrays.equals(Arrays.copyOf(cmac(key, Arrays.copyOf(plain, 8)), 8), Arrays.copyOfRange(plain, 8, 16));
    }

    /** The V3 advertisement of the RD_LCD / TXP_GGP screens and the tags: 39 06 CA, frame code, MAC, battery, firmware, product id. */
    static byte[] advertisement(byte[] macReversed, int frame, int productId, int screenId) {
        byte[] data = new byte[24];
        data[0] = 0x39;
        data[1] = 0x06;
        data[2] = (byte) 0xCA;
        data[3] = (byte) frame;
        System.arraycopy(macReversed, 0, data, 4, 6);
        data[10] = 90;
        int firmware = (2 << 13) | (1 << 7) | 3;
        data[11] = (byte) (firmware >> 8);
        data[12] = (byte) firmware;
        long bits = (1L << 62) | ((long) productId << 28) | ((long) screenId << 16);
        for (int i = 0; i < 8; i++) {
            data[13 + i] = (byte) (bits >> (56 - 8 * i));
        }
        return StandIn.manufacturer(data);
    }
}
