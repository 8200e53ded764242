/*
 * Runs the handshake through a BaseSender, then keeps the derived key, the nonce prefixes and the
 * counters. Step 3 is queued only after step 1 reports success, because it needs the rnds that
 * step 1 received. The sender's listener is replaced for each step. Encryption uses the client
 * prefix plus the 4-byte counter; decryption uses the server prefix plus the partial nonce the
 * caller passes in.
 */
package com.valnora.esl.protocol.nanolink_encrypt.security;

import com.valnora.esl.base.BaseSender;
import com.valnora.esl.base.CommandResult;
import com.valnora.esl.base.CommandSender2;
import com.valnora.esl.protocol.nanolink_encrypt.command.NanolinkEncryptHandshakeCommand;

/**
 * 安全会话：握手（步骤 1/3）、密钥与 nonce、序列号
 *
 * <p>nonce = nonce material (9 字节) || partial nonce (4 字节，计数器大端)</p>
 */
public class SecuritySessionManager {

    public interface HandshakeListener {
        void onHandshakeSuccess();

        void onHandshakeFailure(String error);
    }

    private byte[] sessionKey;
    private byte[] nonceClient;
    private byte[] nonceServer;
    private int sequence;
    private int nonceCounter;
    private volatile boolean handshakeComplete;

    public void performHandshake(BaseSender sender, byte[] psk, HandshakeListener listener) {
        // Eight random bytes, which both steps and the key derivation reuse.
        byte[] rndc = CryptoHelper.generateRandom(8);
        NanolinkEncryptHandshakeCommand step1 = new NanolinkEncryptHandshakeCommand(1, rndc, null, psk);
        sender.addInternalCommand(step1);
        sender.setListener(new HandshakeStepListener() {
            @Override
            public void onComplete(boolean allSuccess, String firstFailureMessage) {
                if (!allSuccess) {
                    listener.onHandshakeFailure(firstFailureMessage);
                    return;
                }
                // rnds is filled in from step 1's response, so it is read only after that step
                // succeeded.
                byte[] rnds = step1.getReceivedRnds();
                sender.addInternalCommand(new NanolinkEncryptHandshakeCommand(3, rndc, rnds, psk));
                sender.setListener(new HandshakeStepListener() {
                    @Override
                    public void onComplete(boolean allSuccess, String firstFailureMessage) {
                        if (!allSuccess) {
                            listener.onHandshakeFailure(firstFailureMessage);
                            return;
                        }
                        // Everything is derived only after step 3 succeeds. The counters restart
                        // at 0 for the new key.
                        sessionKey = KdfHelper.deriveSessionKey(rndc, rnds, psk);
                        nonceClient = KdfHelper.deriveNonceClient(rndc, rnds, psk);
                        nonceServer = KdfHelper.deriveNonceServer(rndc, rnds, psk);
                        sequence = 0;
                        nonceCounter = 0;
                        // Set after the keys, so a thread that sees true through this volatile
                        // flag also sees the derived keys.
                        handshakeComplete = true;
                        listener.onHandshakeSuccess();
                    }
                });
                sender.send();
            }
        });
        sender.send();
    }

    public boolean isHandshakeComplete() {
        return handshakeComplete;
    }

    /**
     * Returns the value before incrementing, so the first call returns 0.
     */
    public synchronized int getAndIncrementSequence() {
        return sequence++;
    }

    public synchronized void incrementNonceCounter() {
        nonceCounter++;
    }

    /**
     * Big-endian: a counter of 258 gives the bytes 00 00 01 02.
     */
    public synchronized byte[] getPartialNonce() {
        return new byte[]{
                (byte) (nonceCounter >>> 24),
                (byte) (nonceCounter >>> 16),
                (byte) (nonceCounter >>> 8),
                (byte) nonceCounter
        };
    }

    /**
     * Uses the current counter without advancing it; callers advance it with
     * incrementNonceCounter.
     */
    public byte[] encryptWithCurrentNonce(byte[] plaintext, byte[] aad) {
        return CryptoHelper.aesccmEncrypt(sessionKey, CryptoHelper.concat(nonceClient, getPartialNonce()), plaintext, aad);
    }

    public byte[] decrypt(byte[] ciphertext, byte[] aad, byte[] partialNonce) {
        return CryptoHelper.aesccmDecrypt(sessionKey, CryptoHelper.concat(nonceServer, partialNonce), ciphertext, aad);
    }

    /**
     * Clears the keys and counters, so encryption needs a new handshake afterwards.
     */
    public synchronized void reset() {
        handshakeComplete = false;
        sessionKey = null;
        nonceClient = null;
        nonceServer = null;
        sequence = 0;
        nonceCounter = 0;
    }

    /**
     * Empty per-command callbacks, so each step's listener only overrides onComplete.
     */
    private abstract static class HandshakeStepListener implements CommandSender2.SenderListener {
        @Override
        public void onSuccess(String commandType, CommandResult result) {
        }

        @Override
        public void onFailure(String commandType, String message) {
        }

        @Override
        public void onDataFragment(String commandType) {
        }
    }
}
