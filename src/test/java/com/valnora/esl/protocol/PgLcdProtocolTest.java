/*
 * Tests PG_LCD over the fake link using text commands that end in CRLF. A Wi-Fi setup becomes
 * seven +SET-DEVICE lines, each sent after the previous answer. An ERROR answer or silence ends
 * the run with code 3005. A query sends +GET-DEVICE with mapped key names and parses a JSON answer
 * that arrives in two pieces.
 */
package com.valnora.esl.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valnora.esl.FakeLink;
import com.valnora.esl.base.Device;
import com.valnora.esl.base.ITransport;
import com.valnora.esl.protocol.pglcd.PGLCDProtocolProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/** PG_LCD: ASCII +SET-DEVICE / +GET-DEVICE lines, "+DONE" / "ERROR" / JSON answers. */
@RunWith(RobolectricTestRunner.class)
public class PgLcdProtocolTest {
    private final FakeLink link = new FakeLink();
    private final Device device = link.connect(new PGLCDProtocolProvider() {
        @Override
        public ITransport createTransport(Device d, Object manager) {
            return link;
        }
    });

    /**
     * Decodes the i-th frame written to the link as UTF-8 text.
     */
    private String line(int i) {
        return new String(link.writes.get(i), StandardCharsets.UTF_8);
    }

    @Test
    public void wifiSetSendsSevenSettingsAndSucceeds() throws Exception {
        link.device = request -> new byte[][]{"+DONE\r\n".getBytes()};
        JSONObject response = FakeLink.execute(device, "{\"action\":\"wifi_set\",\"data\":{\"ssid\":\"shop\",\"password\":\"pw\","
                + "\"url\":\"http://h\",\"userId\":\"7\",\"merchantCode\":\"m1\"}}", 60000);

        assertEquals(0, response.getInt("code"));
        assertEquals(7, link.writes.size());
        assertTrue(line(0), line(0).startsWith("+SET-DEVICE:{\"WIFI\":"));
        assertTrue(line(0), line(0).contains("\"shop\"") && line(0).endsWith(",\"Token\":\"\"}\r\n"));
        // The MQTT server is the given url with a fixed registration path appended.
        assertTrue(line(1), line(1).contains("\"mqtt-server\":\"http://h/apis/esl/lcd/openapi/mqttRegister\""));
        // AppID joins merchantCode and userId with a hyphen, so m1 and 7 give m1-7. AppSecret is
        // the userId alone.
        assertTrue(line(5), line(5).contains("\"AppID\":\"m1-7\"") && line(5).contains("\"AppSecret\":\"7\""));
        assertTrue(line(6), line(6).contains("\"Protocol\":\"MQTT\""));
    }

    @Test
    public void errorAnswerStopsTheRunAndFails() throws Exception {
        link.device = request -> new byte[][]{"ERROR\r\n".getBytes()};
        JSONObject response = FakeLink.execute(device, "{\"action\":\"wifi_set\",\"data\":{\"ssid\":\"shop\",\"password\":\"pw\","
                + "\"url\":\"http://h\",\"userId\":\"7\",\"merchantCode\":\"m1\"}}", 60000);

        assertEquals(3005, response.getInt("code"));
        // There is only one write because the first ERROR stops the remaining six settings.
        assertEquals(1, link.writes.size());
    }

    @Test
    public void queryMapsDeviceKeysBackAcrossFragments() throws Exception {
        // The key app_version is split across the two pieces, so the answer only parses once they
        // are joined.
        link.device = request -> new byte[][]{"+GET:{\"app_ver".getBytes(), "sion\":\"1.2.3\"}\r\n".getBytes()};
        JSONObject response = FakeLink.execute(device, "{\"action\":\"query_device_info\",\"data\":{\"fields\":[\"firmwareVersion\"]}}", 30000);

        // firmwareVersion is requested under the device's key app_version and mapped back when the
        // answer comes in.
        assertEquals("+GET-DEVICE:{\"types\":\"app_version\",\"Token\":\"\"}\r\n", line(0));
        assertEquals(0, response.getInt("code"));
        assertEquals("1.2.3", response.getJSONObject("data").getString("firmwareVersion"));
    }

    @Test
    public void silentDeviceTimesOut() throws Exception {
        // No responder is set here, so the run ends in a failure whose message reports a timeout.
        JSONObject response = FakeLink.execute(device, "{\"action\":\"wifi_set\",\"data\":{\"ssid\":\"shop\",\"password\":\"pw\","
                + "\"url\":\"http://h\",\"userId\":\"7\",\"merchantCode\":\"m1\"}}", 60000);

        assertEquals(3005, response.getInt("code"));
        assertTrue(response.toString(), response.getString("message").contains("Timeout"));
    }
}
