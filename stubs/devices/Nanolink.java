/*
 * Buffers written chunks until they parse as one CBOR map, then answers with a header that copies
 * the request's but raises op by one, cut into 172-byte notifications. Without a PSK, subscribing
 * marks the device bonded and broadcasts that change, and payloads pass in plain form through
 * handle. With a PSK, requests to group 0x010F run the COSE_Mac0 handshake, whose idx 1 step keeps
 * the phone's rndc and draws a random rnds; every other request is decrypted, and its answer
 * encrypted, with AES-CCM under keys derived from rndc, rnds and the PSK. Writes merge fields into
 * the store, and reads of group 257 give only the firmware string.
 */
package devices;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.dataformat.cbor.CBORFactory;
import com.valnora.esl.protocol.nanolink_encrypt.security.CoseHelper;
import com.valnora.esl.protocol.nanolink_encrypt.security.CryptoHelper;
import com.valnora.esl.protocol.nanolink_encrypt.security.KdfHelper;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Stands in for a NANOLINK network label (psk null: product id 1036, OS bonding) or a
 * NANOLINK_ENCRYPT one (product id 104A, COSE handshake with its 16-byte PSK, then AES-CCM
 * payloads). Requests are CBOR {"hdr":[4,op,seq,gid,fid], "pld"|"plds"}; a write (op 2) stores its
 * fields under (gid, fid), a read (op 0) answers what is stored there; group 257 is the firmware.
 */
public class Nanolink extends StandIn {
    static final UUID SERVICE = UUID.fromString("0000FC58-0000-1000-8000-00805F9B34FB");
    static final UUID CHAR = UUID.fromString("D07B459C-5A33-4562-B239-0C3B8CE0F4D0");
    private static final ObjectMapper CBOR = new ObjectMapper(new CBORFactory());
    private static final int HANDSHAKE = 0x010F;

    /** What it was set to: "gid/fid" to the fields last written there. */
    public final Map<String, Map<String, Object>> store = new HashMap<>();
    public String firmware = "1.4.2";
    private final byte[] psk;
    private final ByteArrayOutputStream request = new ByteArrayOutputStream();
    private byte[] rndc;
    private byte[] rnds;
    private int sequence;

    public Nanolink(String mac, String name, String psk) {
        super(mac, name, SERVICE, CHAR);
        this.psk = psk == null ? null : psk.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    byte[] advertisement() {
        byte[] data = new byte[16];
        data[0] = 0x39;
        data[1] = 0x06;
        data[4] = (byte) 0xF0;
        System.arraycopy(macReversed(), 0, data, 5, 6);
        data[11] = 80;
        data[12] = 1;
        data[13] = 4;
        data[14] = 0x10;
        data[15] = (byte) (psk == null ? 0x36 : 0x4A);
        return manufacturer(data);
    }

    @Override
    void subscribed() {
        request.reset();
        rndc = null;
        if (psk == null) {
            BluetoothDevice device = adapter().getRemoteDevice(mac);
            shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                    .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
        }
    }

    @Override
    void written(UUID characteristic, byte[] value) {
        request.write(value, 0, value.length);
        JsonNode root;
        try {
            root = CBOR.readTree(request.toByteArray());
        } catch (Exception incomplete) {
            return;
        }
        request.reset();
        try {
            List<Integer> hdr = new ArrayList<>();
            root.get("hdr").forEach(n -> hdr.add(n.asInt()));
            List<Integer> replyHdr = Arrays.asList(4, hdr.get(1) + 1, hdr.get(2), hdr.get(3), hdr.get(4));
            byte[] hdrBytes = CBOR.writeValueAsBytes(replyHdr);
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            reply.write(0xA2);
            reply.write(0x63);
            reply.write("hdr".getBytes(StandardCharsets.US_ASCII));
            reply.write(hdrBytes);
            if (psk == null) {
                reply.write(0x63);
                reply.write("pld".getBytes(StandardCharsets.US_ASCII));
                reply.write(CBOR.writeValueAsBytes(handle(hdr.get(1), hdr.get(3), hdr.get(4), root.get("pld"))));
            } else {
                reply.write(0x64);
                reply.write("plds".getBytes(StandardCharsets.US_ASCII));
                reply.write(hdr.get(3) == HANDSHAKE ? handshake(root.get("plds"), hdrBytes) : session(root.get("plds"), hdr, hdrBytes));
            }
            for (byte[] piece : pieces(reply.toByteArray(), 172)) {
                send(CHAR, piece);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Object handle(int op, int gid, int fid, JsonNode pld) {
        String key = gid + "/" + fid;
        if (op == 2) {
            Map<String, Object> fields = new LinkedHashMap<>(store.getOrDefault(key, new LinkedHashMap<>()));
            if (pld != null) {
                pld.fields().forEachRemaining(e -> fields.put(e.getKey(), CBOR.convertValue(e.getValue(), Object.class)));
            }
            store.put(key, fields);
            return new HashMap<>();
        }
        if (gid == 257) {
            return Map.of("main", Map.of("vers", firmware));
        }
        return store.getOrDefault(key, new HashMap<>());
    }

    /** Steps 1 and 3 of the handshake: a COSE_Mac0 under the PSK, carrying rndc and its own rnds. */
    private byte[] handshake(JsonNode cose, byte[] hdrBytes) throws Exception {
        JsonNode in = CBOR.readTree(cose.get(2).binaryValue());
        int idx = in.get("idx").asInt();
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("idx", idx + 1);
        if (idx == 1) {
            rndc = in.get("rndc").binaryValue();
            rnds = new byte[8];
            new Random().nextBytes(rnds);
            sequence = 0;
            out.put("rndc", rndc);
            out.put("rnds", rnds);
        }
        byte[] payload = CBOR.writeValueAsBytes(out);
        byte[] prot = CoseHelper.buildProtectedHeaderForMac();
        byte[] tag = CryptoHelper.hmacSha256Truncated(psk, CoseHelper.buildMacStructure(prot, hdrBytes, payload), 8);
        return CoseHelper.buildCoseMac0Bytes(prot, payload, tag);
    }

    /** A session request: decrypts it with the derived key, answers it encrypted. */
    private byte[] session(JsonNode cose, List<Integer> hdr, byte[] hdrBytes) throws Exception {
        byte[] key = KdfHelper.deriveSessionKey(rndc, rnds, psk);
        byte[] reqProt = cose.get(0).binaryValue();
        byte[] plain = CryptoHelper.aesccmDecrypt(key,
                CryptoHelper.concat(KdfHelper.deriveNonceClient(rndc, rnds, psk), CoseHelper.extractPartialNonce(reqProt)),
                cose.get(2).binaryValue(), CoseHelper.buildEncStructure(reqProt, CBOR.writeValueAsBytes(hdr)));
        JsonNode pld = plain.length == 0 ? null : CBOR.readTree(plain);
        byte[] p4 = {0, 0, (byte) (sequence >> 8), (byte) sequence++};
        byte[] prot = CoseHelper.buildProtectedHeaderForEncrypt(p4);
        byte[] ct = CryptoHelper.aesccmEncrypt(key, CryptoHelper.concat(KdfHelper.deriveNonceServer(rndc, rnds, psk), p4),
                CBOR.writeValueAsBytes(handle(hdr.get(1), hdr.get(3), hdr.get(4), pld instanceof ObjectNode ? pld : null)),
                CoseHelper.buildEncStructure(prot, hdrBytes));
        return CoseHelper.buildCoseEncrypt0Bytes(prot, ct);
    }
}
