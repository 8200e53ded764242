/*
 * Tests RD_LCD framing and JSON commands against the fake link. request checks each written
 * frame's magic, length and CRC and returns its JSON, and reply builds the device's framed answer
 * split in two. The tests check the cgic action names and the body layout, and that a header code
 * other than 200 ends the run with 3005.
 */
package com.valnora.esl.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valnora.esl.FakeLink;
import com.valnora.esl.base.Device;
import com.valnora.esl.base.ITransport;
import com.valnora.esl.protocol.rdlcd.RDLCDProtocolProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.CRC32;

/** RD_LCD: AA BB | CRC32 LE over [7..] | 00 | len LE16 | JSON requests, CC DD framed JSON replies. */
@RunWith(RobolectricTestRunner.class)
public class RdLcdProtocolTest {
    private final FakeLink link = new FakeLink();
    private final Device device = link.connect(new RDLCDProtocolProvider() {
        @Override
        public ITransport createTransport(Device d, Object manager) {
            return link;
        }
    });

    /** Checks the frame and returns its JSON. */
    private static JSONObject request(byte[] frame) throws Exception {
        // The layout is AA BB, then CRC32 in bytes 2 to 5, byte 6 zero, the body length in bytes 7
        // and 8, and the JSON from byte 9.
        assertEquals((byte) 0xAA, frame[0]);
        assertEquals((byte) 0xBB, frame[1]);
        assertEquals(0, frame[6]);
        ByteBuffer le = ByteBuffer.wrap(frame).order(ByteOrder.LITTLE_ENDIAN);
        // The length field counts only the JSON after the 9-byte head, so a 30-byte JSON gives a
        // 39-byte frame.
        assertEquals(frame.length - 9, le.getShort(7));
        CRC32 crc = new CRC32();
        // CRC32 runs from byte 7 to the end, so it covers the length field as well as the JSON.
        crc.update(frame, 7, frame.length - 7);
        // CRC32.getValue returns the unsigned 32-bit value in a long. The int cast keeps the same
        // bits as the little-endian int read back.
        assertEquals((int) crc.getValue(), le.getInt(2));
        return new JSONObject(new String(frame, 9, frame.length - 9, StandardCharsets.UTF_8));
    }

    /** A CC DD reply carrying the JSON, split after the first 40 bytes. */
    private static byte[][] reply(String json) {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        // Uses the same 9-byte head as the request, with CC DD magic and bytes 2 to 6 left zero.
        byte[] packet = new byte[9 + body.length];
        packet[0] = (byte) 0xCC;
        packet[1] = (byte) 0xDD;
        // The body length is stored little-endian, low byte first.
        packet[7] = (byte) body.length;
        packet[8] = (byte) (body.length >> 8);
        System.arraycopy(body, 0, packet, 9, body.length);
        // Cut after 40 bytes, so the client gets two pieces to join. Every reply used here is
        // longer than that.
        return new byte[][]{Arrays.copyOf(packet, 40), Arrays.copyOfRange(packet, 40, packet.length)};
    }

    @Test
    public void queryDecodesStatusParams() throws Exception {
        link.device = r -> reply("{\"action\":\"cgic-statusget\",\"payload\":{\"header\":{\"code\":200},\"body\":{\"status\":"
                + "{\"params\":{\"firmware_version\":\"2.0.1\",\"mac\":\"AA:BB\"}}}}}");
        JSONObject response = FakeLink.execute(device, "{\"action\":\"query_device_info\",\"data\":{\"fields\":[\"firmwareVersion\"]}}", 40000);

        // A field query goes out as a single cgic-statusget, and firmware_version from
        // body.status.params comes back as firmwareVersion.
        assertEquals("cgic-statusget", request(link.writes.get(0)).getString("action"));
        assertEquals(0, response.getInt("code"));
        assertEquals("2.0.1", response.getJSONObject("data").getString("firmwareVersion"));
    }

    @Test
    public void wifiSetSendsWirelessThenMqttRegister() throws Exception {
        link.device = r -> {
            try {
                // Echoes each request's action with header code 200, which the test expects to end
                // in code 0.
                return reply("{\"action\":\"" + request(r).getString("action") + "\",\"payload\":{\"header\":{\"code\":200},\"body\":{}}}");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        };
        JSONObject response = FakeLink.execute(device, "{\"action\":\"wifi_set\",\"data\":{\"ssid\":\"shop\",\"password\":\"secret1\",\"url\":\"http://h\"}}", 60000);

        assertEquals(0, response.getInt("code"));
        // Wi-Fi setup sends cgic-wirelessset with the ssid under wireless.sta_radio. It then sends
        // a second frame with the MQTT register url built from the given url.
        JSONObject wireless = request(link.writes.get(0));
        assertEquals("cgic-wirelessset", wireless.getString("action"));
        assertEquals("shop", wireless.getJSONObject("payload").getJSONObject("body").getJSONObject("wireless")
                .getJSONObject("sta_radio").getString("ssid"));
        JSONObject mqtt = request(link.writes.get(1));
        assertTrue(mqtt.toString(), mqtt.getJSONObject("payload").getJSONObject("body").getJSONObject("setting")
                .getJSONObject("params").getString("mqtt_register_url").startsWith("http://h/apis/esl/lcd/openapi/mqttRegister"));
    }

    @Test
    public void non200ReplyFailsTheAction() throws Exception {
        // A 500 header code on the first command fails the action with 3005 and stops before the
        // MQTT frame.
        link.device = r -> reply("{\"action\":\"cgic-wirelessset\",\"payload\":{\"header\":{\"code\":500,\"message\":\"busy\"},\"body\":{}}}");
        JSONObject response = FakeLink.execute(device, "{\"action\":\"wifi_set\",\"data\":{\"ssid\":\"shop\",\"password\":\"secret1\",\"url\":\"http://h\"}}", 60000);

        assertEquals(3005, response.getInt("code"));
        assertEquals(1, link.writes.size());
    }
}
