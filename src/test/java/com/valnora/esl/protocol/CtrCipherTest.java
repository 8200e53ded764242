/*
 * Checks the two session ciphers against a keystream rebuilt by hand from AES-ECB and AES-CMAC.
 * The nonce comes from the CMAC of the first four bytes of the random value, and each 16-byte
 * block uses that nonce with a little-endian counter written into it. Both ciphers encrypt zero
 * buffers in place, so the results are bare keystream. Encrypting 20 bytes and then 16 bytes shows
 * that the counter steps once per block and that a partly used block is not resumed.
 */
package com.valnora.esl.protocol;

import static org.junit.Assert.assertArrayEquals;

import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.macs.CMac;
import org.bouncycastle.crypto.params.KeyParameter;
import org.junit.Test;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The session ciphers of RD_LCD and TXP_GGP after auth: AES keystream over a nonce seeded from
 * CMAC_K(r[0..4]), one little-endian counter that steps once per block and runs on across calls.
 */
public class CtrCipherTest {
    private static final byte[] KEY = "0123456789abcdef".getBytes();
    private static final byte[] R8 = {1, 2, 3, 4, 5, 6, 7, 8};

    private static byte[] aes(byte[] block) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
        return c.doFinal(block);
    }

    private static byte[] cmacOfR4() {
        CMac mac = new CMac(new AESEngine(), 128);
        mac.init(new KeyParameter(KEY));
        mac.update(R8, 0, 4);
        byte[] out = new byte[16];
        mac.doFinal(out, 0);
        return out;
    }

    /**
     * Returns a copy of the nonce with the counter overwritten as four little-endian bytes at
     * offset at, so the original can be reused.
     */
    private static byte[] withCounter(byte[] nonce, int at, int counter) {
        byte[] n = nonce.clone();
        ByteBuffer.wrap(n, at, 4).order(ByteOrder.LITTLE_ENDIAN).putInt(counter);
        return n;
    }

    private static byte[] concat(byte[] a, byte[] b, int bLen) {
        byte[] out = Arrays.copyOf(a, a.length + bLen);
        System.arraycopy(b, 0, out, a.length, bLen);
        return out;
    }

    @Test
    public void rdLcdCounterStartsFromTheNonceTailAndStepsPerBlock() throws Exception {
        com.valnora.esl.protocol.rdlcd.base.SingleCipherUtil cipher = new com.valnora.esl.protocol.rdlcd.base.SingleCipherUtil(R8);
        cipher.setKey(KEY);
        cipher.initCipher();
        byte[] first = new byte[20];
        cipher.encrypt(first);
        byte[] second = new byte[16];
        cipher.encrypt(second);

        byte[] n0 = cmacOfR4();
        // The RD_LCD counter starts from whatever the CMAC put in bytes 12 to 15, read as
        // little-endian. Worked: 20 bytes take block c0 plus 4 bytes of c0+1, so the second call
        // starts at c0+2.
        int c0 = ByteBuffer.wrap(n0, 12, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
        assertArrayEquals(concat(aes(n0), aes(withCounter(n0, 12, c0 + 1)), 4), first);
        assertArrayEquals(aes(withCounter(n0, 12, c0 + 2)), second);
    }

    @Test
    public void txpGgpCounterLeadsTheNonceFromZero() throws Exception {
        com.valnora.esl.protocol.txpggp.base.SingleCipherUtil cipher = new com.valnora.esl.protocol.txpggp.base.SingleCipherUtil(R8);
        cipher.setKey(KEY);
        cipher.initCipher();
        byte[] first = new byte[20];
        cipher.encrypt(first);
        byte[] second = new byte[16];
        cipher.encrypt(second);

        // For TXP_GGP the nonce is four zero bytes followed by the first 12 CMAC bytes, so the
        // counter at offset 0 starts at zero. The blocks run 0, then 1 with only 4 bytes used,
        // then 2.
        byte[] n0 = concat(new byte[4], cmacOfR4(), 12);
        assertArrayEquals(concat(aes(n0), aes(withCounter(n0, 0, 1)), 4), first);
        assertArrayEquals(aes(withCounter(n0, 0, 2)), second);
    }
}
