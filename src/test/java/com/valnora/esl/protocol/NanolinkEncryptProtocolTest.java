/*
 * Runs the encrypted NANOLINK session against an in-test box that answers the handshake and the
 * encrypted requests itself, using the library's own COSE, CBOR, HMAC and AES-CCM helpers.
 * handshake sets the box as the fake link's responder, runs SecuritySessionManager and pumps the
 * main looper. A successful session is made global, so later execute calls go through it. The box
 * records each decrypted request, so the test can check headers and plaintext, and a box holding
 * another PSK shows the handshake failing. A separate test checks CBOR encoding of integers wider
 * than 32 and 16 bits.
 */
package com.valnora.esl.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.cbor.CBORFactory;
import com.valnora.esl.FakeLink;
import com.valnora.esl.base.BaseSender;
import com.valnora.esl.base.Device;
import com.valnora.esl.base.ITransport;
import com.valnora.esl.protocol.nanolink_encrypt.NanolinkEncryptProtocolProvider;
import com.valnora.esl.protocol.nanolink_encrypt.protocol.CborUtils;
import com.valnora.esl.protocol.nanolink_encrypt.security.CoseHelper;
import com.valnora.esl.protocol.nanolink_encrypt.security.CryptoHelper;
import com.valnora.esl.protocol.nanolink_encrypt.security.KdfHelper;
import com.valnora.esl.protocol.nanolink_encrypt.security.SecuritySessionHolder;
import com.valnora.esl.protocol.nanolink_encrypt.security.SecuritySessionManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * NANOLINK_ENCRYPT: COSE_Mac0 handshake (steps 1-4) with the PSK, then AES-CCM COSE_Encrypt0
 * payloads with the derived key and the client/server nonce material.
 */
@RunWith(RobolectricTestRunner.class)
public class NanolinkEncryptProtocolTest {
    private static final ObjectMapper CBOR = new ObjectMapper(new CBORFactory());
    private static final byte[] PSK = "0123456789abcdef".getBytes();

    /**
     * The provider's transport is the fake link, so every frame it sends lands in link.writes.
     * link is declared below, but the override reads it only when it is called.
     */
    private final NanolinkEncryptProtocolProvider provider = new NanolinkEncryptProtocolProvider() {
        @Override
        public ITransport createTransport(Device d, Object manager) {
            return link;
        }
    };
    private final FakeLink link = new FakeLink();
    private final Device device = link.connect(provider);

    /** The box: answers the handshake with its own PSK, then decrypts requests and encrypts replies. */
    private class Box {
        final byte[] psk;
        /**
         * Fixed server random. Together with rndc from the client's first handshake message, it
         * feeds the session key and both nonce derivations.
         */
        final byte[] rnds = {9, 8, 7, 6, 5, 4, 3, 2};
        byte[] rndc;
        final List<String> plainRequests = new ArrayList<>();

        Box(byte[] psk) {
            this.psk = psk;
        }

        byte[][] answer(byte[] request) throws Exception {
            JsonNode root = CBOR.readTree(request);
            List<Integer> hdr = new ArrayList<>();
            root.get("hdr").forEach(n -> hdr.add(n.asInt()));
            // Replies reuse the request's seq, gid and fid with op 1. The encoded header bytes
            // also enter the MAC and encryption structures, so they must match the header that is
            // sent.
            List<Integer> replyHdr = Arrays.asList(4, 1, hdr.get(2), hdr.get(3), hdr.get(4));
            byte[] hdrBytes = CBOR.writeValueAsBytes(replyHdr);
            JsonNode cose = root.get("plds");
            byte[] body;
            // gid 0x010f marks handshake messages, which are MAC-protected rather than encrypted.
            // Each reply bumps idx, and only the idx 1 message carries the random pair back.
            if (hdr.get(3) == 0x010f) {
                JsonNode in = CBOR.readTree(cose.get(2).binaryValue());
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("idx", in.get("idx").asInt() + 1);
                if (in.get("idx").asInt() == 1) {
                    rndc = in.get("rndc").binaryValue();
                    out.put("rndc", rndc);
                    out.put("rnds", rnds);
                }
                byte[] payload = CBOR.writeValueAsBytes(out);
                byte[] prot = CoseHelper.buildProtectedHeaderForMac();
                // The tag is HMAC-SHA256 over the MAC structure, cut to 8 bytes and keyed with the
                // box's PSK. This is how the wrong-PSK test produces a tag that does not match.
                byte[] tag = CryptoHelper.hmacSha256Truncated(psk, CoseHelper.buildMacStructure(prot, hdrBytes, payload), 8);
                body = CoseHelper.buildCoseMac0Bytes(prot, payload, tag);
            } else {
                // Any other gid is treated as a session message, which depends on rndc from an
                // earlier handshake.
                byte[] key = KdfHelper.deriveSessionKey(rndc, rnds, psk);
                byte[] reqProt = cose.get(0).binaryValue();
                // The nonce is the client nonce material followed by the partial nonce from the
                // request's protected header. The additional data binds the request header,
                // re-encoded from the parsed list.
                byte[] plain = CryptoHelper.aesccmDecrypt(key,
                        CryptoHelper.concat(KdfHelper.deriveNonceClient(rndc, rnds, psk), CoseHelper.extractPartialNonce(reqProt)),
                        cose.get(2).binaryValue(), CoseHelper.buildEncStructure(reqProt, CBOR.writeValueAsBytes(hdr)));
                plainRequests.add(hdr + " " + CBOR.readTree(plain));
                // The long ssid makes this reply larger than the 172-byte cut below, so the client
                // must join the pieces.
                Object pld = hdr.get(3) == 257
                        ? Collections.singletonMap("main", Collections.singletonMap("vers", "4.2.0"))
                        : Collections.singletonMap("ssid", "shop-" + "x".repeat(150));
                // The last byte of the partial nonce is the count of requests decrypted so far, 1
                // then 2, so the two replies never share a server nonce.
                byte[] p4 = {0, 0, 0, (byte) plainRequests.size()};
                byte[] prot = CoseHelper.buildProtectedHeaderForEncrypt(p4);
                byte[] ct = CryptoHelper.aesccmEncrypt(key, CryptoHelper.concat(KdfHelper.deriveNonceServer(rndc, rnds, psk), p4),
                        CBOR.writeValueAsBytes(pld), CoseHelper.buildEncStructure(prot, hdrBytes));
                body = CoseHelper.buildCoseEncrypt0Bytes(prot, ct);
            }
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            // A hand-built CBOR map of two entries: 0xA2 opens it, and 0x63 and 0x64 introduce the
            // three-byte key hdr and the four-byte key plds.
            frame.write(0xA2);
            frame.write(0x63);
            frame.write("hdr".getBytes());
            frame.write(hdrBytes);
            frame.write(0x64);
            frame.write("plds".getBytes());
            frame.write(body);
            byte[] b = frame.toByteArray();
            // The first piece holds at most 172 bytes and never the whole frame, so the second
            // piece always has at least one byte. For example, a 150-byte frame splits into 149
            // and 1.
            int cut = Math.min(b.length - 1, 172);
            return new byte[][]{Arrays.copyOf(b, cut), Arrays.copyOfRange(b, cut, b.length)};
        }
    }

    private String handshake(Box box) {
        link.device = r -> {
            try {
                return box.answer(r);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        };
        // The one-element array lets the anonymous listener store the outcome. It stays null if
        // neither callback runs.
        String[] outcome = {null};
        SecuritySessionManager session = new SecuritySessionManager();
        session.performHandshake(new BaseSender(device, link, provider), PSK, new SecuritySessionManager.HandshakeListener() {
            @Override
            public void onHandshakeSuccess() {
                outcome[0] = "ok";
                SecuritySessionHolder.setGlobalSession(session);
            }

            @Override
            public void onHandshakeFailure(String error) {
                outcome[0] = error;
            }
        });
        // Runs the main looper's queued work for up to 10 seconds, so the handshake's asynchronous
        // steps and callbacks finish before the outcome is read.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        return outcome[0];
    }

    @Test
    public void handshakeThenEncryptedQueryRoundTrip() throws Exception {
        Box box = new Box(PSK);
        assertEquals("ok", handshake(box));
        // The handshake accounts for exactly two client writes.
        assertEquals(2, link.writes.size());

        JSONObject response = FakeLink.execute(device, "{\"action\":\"query_device_info\",\"data\":{\"fields\":[\"firmwareVersion\",\"ssid\"]}}", 60000);

        assertEquals(response.toString(), 0, response.getInt("code"));
        assertEquals("4.2.0", response.getJSONObject("data").getString("firmwareVersion"));
        assertTrue(response.getJSONObject("data").getString("ssid").startsWith("shop-x"));
        // Both queries go out as reads (op 0) with empty payloads and sequence numbers 0 and 1:
        // gid 257 for the firmware and gid 268 for the ssid.
        assertEquals("[4, 0, 0, 257, 0] {}", box.plainRequests.get(0));
        assertEquals("[4, 0, 1, 268, 0] {}", box.plainRequests.get(1));
    }

    @Test
    public void aLongPastFourBytesKeepsItsValue() throws Exception {
        Map<String, Object> pld = new LinkedHashMap<>();
        // 1700000000000 exceeds 2^32 and 70000 exceeds 65535, so ts needs the eight-byte CBOR
        // integer form and n the four-byte form. Encoding either in a shorter form would change
        // its value.
        pld.put("ts", 1700000000000L);
        pld.put("n", 70000L);

        JsonNode decoded = CBOR.readTree(CborUtils.encodeMapToDefiniteLengthCbor(pld));

        assertEquals(1700000000000L, decoded.get("ts").asLong());
        assertEquals(70000L, decoded.get("n").asLong());
    }

    @Test
    public void wrongPskFailsTheHandshake() {
        String outcome = handshake(new Box("fedcba9876543210".getBytes()));

        assertFalse("ok".equals(outcome));
        // With a mismatched PSK, the test expects the client to stop after its first handshake
        // write.
        assertEquals(1, link.writes.size());
    }
}
