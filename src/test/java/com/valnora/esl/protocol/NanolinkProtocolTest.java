/*
 * Exercises plain NANOLINK over the fake link, whose responder decodes each CBOR request header
 * and answers in the same CBOR shape. Wi-Fi setup must go out as four writes in a fixed gid/fid
 * order and stop at the first rejected one. A device-info query must read each group and merge the
 * replies into one JSON object with mapped field names.
 */
package com.valnora.esl.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.cbor.CBORFactory;
import com.valnora.esl.FakeLink;
import com.valnora.esl.base.Device;
import com.valnora.esl.base.ITransport;
import com.valnora.esl.protocol.nanolink.NanolinkProtocolProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** NANOLINK: CBOR {"hdr":[4,op,seq,gid,fid],"pld":{...}} both ways, commands from res/raw/cmd_<gid>.json. */
@RunWith(RobolectricTestRunner.class)
public class NanolinkProtocolTest {
    static final ObjectMapper CBOR = new ObjectMapper(new CBORFactory());
    /**
     * One wifi_set request shared by the write tests. It carries both Wi-Fi and MQTT settings,
     * which the protocol spreads over several gid/fid writes.
     */
    static final String WIFI = "{\"action\":\"wifi_set\",\"data\":{\"ssid\":\"shop\",\"password\":\"pw123456\",\"qos\":1,\"port\":1883,"
            + "\"url\":\"mqtt://h\",\"clientId\":\"c1\",\"mqttUsername\":\"u\",\"mqttPassword\":\"p\",\"intvl\":60,"
            + "\"securityProtocol\":\"None\",\"req\":\"r/q\",\"rsp\":\"r/s\",\"notify\":\"r/n\"}}";

    private final FakeLink link = new FakeLink();
    private final Device device = link.connect(new NanolinkProtocolProvider() {
        @Override
        public ITransport createTransport(Device d, Object manager) {
            return link;
        }
    });

    /** The device answers reads from a table keyed "gid/fid" and acknowledges writes with an empty pld. */
    static byte[] answer(JsonNode hdr, Map<String, Object> reads) throws Exception {
        // The reply op is the request op plus one, with the same seq, gid and fid. Only reads (op
        // 0) use the table; for example, a read of gid 263, fid 1 returns the 263/1 entry. Writes
        // get an empty pld, so a write-only run can pass a null table.
        String key = hdr.get(3).asInt() + "/" + hdr.get(4).asInt();
        Map<String, Object> reply = new HashMap<>();
        reply.put("hdr", Arrays.asList(4, hdr.get(1).asInt() + 1, hdr.get(2).asInt(), hdr.get(3).asInt(), hdr.get(4).asInt()));
        reply.put("pld", hdr.get(1).asInt() == 0 ? reads.get(key) : new HashMap<>());
        return CBOR.writeValueAsBytes(reply);
    }

    private static byte[][] split(byte[] b) {
        // Splits each reply after five bytes, so the client must join two pieces before decoding.
        return new byte[][]{Arrays.copyOf(b, 5), Arrays.copyOfRange(b, 5, b.length)};
    }

    @Test
    public void wifiSetWritesFourCommandsInOrder() throws Exception {
        link.device = r -> {
            try {
                return split(answer(CBOR.readTree(r).get("hdr"), null));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        };
        JSONObject response = FakeLink.execute(device, WIFI, 60000);

        assertEquals(response.toString(), 0, response.getInt("code"));
        assertEquals(4, link.writes.size());
        List<String> hdrs = new java.util.ArrayList<>();
        for (byte[] w : link.writes) hdrs.add(CBOR.readTree(w).get("hdr").toString());
        // All four writes use op 2 and seq 0, in this order: Wi-Fi group 268/0, MQTT 263/0 and
        // 263/1, and finally 268/1.
        assertEquals(Arrays.asList("[4,2,0,268,0]", "[4,2,0,263,0]", "[4,2,0,263,1]", "[4,2,0,268,1]"), hdrs);
        JsonNode wifi = CBOR.readTree(link.writes.get(0)).get("pld");
        assertEquals("shop", wifi.get("ssid").asText());
        // The Wi-Fi payload keeps the ssid as text and carries sec_type 2.
        assertEquals(2, wifi.get("sec_type").asInt());
        // ISO-8859-1 maps each byte to one char, so the raw CBOR bytes can be searched as a
        // string. 0xD8 0x20 is tag 32, and 0x68 is a text string of 8 bytes, the length of the
        // url.
        String mqtt = new String(link.writes.get(1), "ISO-8859-1");
        assertTrue("url goes as CBOR tag 32", mqtt.contains("\u00d8\u0020\u0068mqtt://h"));
    }

    @Test
    public void writeRejectedByTheDeviceFails() throws Exception {
        link.device = r -> {
            try {
                JsonNode hdr = CBOR.readTree(r).get("hdr");
                Map<String, Object> reply = new HashMap<>();
                // The reply op 3 with pld rc 5 is a rejection. The test expects code 3005 and no
                // writes after the first.
                reply.put("hdr", Arrays.asList(4, 3, 0, hdr.get(3).asInt(), hdr.get(4).asInt()));
                reply.put("pld", java.util.Collections.singletonMap("rc", 5));
                return new byte[][]{CBOR.writeValueAsBytes(reply)};
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        };
        JSONObject response = FakeLink.execute(device, WIFI, 60000);

        assertEquals(3005, response.getInt("code"));
        assertEquals(1, link.writes.size());
    }

    @Test
    public void queryCollectsEachReadReply() throws Exception {
        // The table is keyed by gid/fid: 257/0 supplies main.vers as firmwareVersion, 268/0 the
        // ssid, 263/0 the url and 263/1 the req topic.
        Map<String, Object> reads = new HashMap<>();
        reads.put("257/0", java.util.Collections.singletonMap("main", java.util.Collections.singletonMap("vers", "1.0.5")));
        Map<String, Object> wifi = new HashMap<>();
        wifi.put("ssid", "shop");
        wifi.put("sec_type", 2);
        reads.put("268/0", wifi);
        reads.put("263/0", java.util.Collections.singletonMap("url", "mqtt://h"));
        reads.put("263/1", java.util.Collections.singletonMap("req", "r/q"));
        link.device = r -> {
            try {
                return new byte[][]{answer(CBOR.readTree(r).get("hdr"), reads)};
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        };
        // An empty data object with no fields list still yields all four values checked below.
        JSONObject response = FakeLink.execute(device, "{\"action\":\"query_device_info\",\"data\":{}}", 60000);

        assertEquals(response.toString(), 0, response.getInt("code"));
        JSONObject data = response.getJSONObject("data");
        assertEquals("1.0.5", data.getString("firmwareVersion"));
        assertEquals("shop", data.getString("ssid"));
        assertEquals("mqtt://h", data.getString("url"));
        assertEquals("r/q", data.getString("req"));
    }
}
