/*
 * Tests TXP_GGP messaging over the fake link. Each action goes out as a single type 1 JSON message
 * holding the action and its data, and the device answers with a type 2 message whose payload code
 * decides success. Replies are split in two so the client must join them. A nonzero code gives
 * 3005, and query data is returned with mapped field names.
 */
package com.valnora.esl.protocol;

import static org.junit.Assert.assertEquals;

import com.valnora.esl.FakeLink;
import com.valnora.esl.base.Device;
import com.valnora.esl.base.ITransport;
import com.valnora.esl.protocol.txpggp.TXPGGPProtocolProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/** TXP_GGP: one JSON message {"type":1,"payload":{action,data}}, answered by {"type":2,"payload":{code,...}}. */
@RunWith(RobolectricTestRunner.class)
public class TxpGgpProtocolTest {
    private final FakeLink link = new FakeLink();
    private final Device device = link.connect(new TXPGGPProtocolProvider() {
        @Override
        public ITransport createTransport(Device d, Object manager) {
            return link;
        }
    });

    private static byte[][] reply(String json) {
        byte[] b = json.getBytes(StandardCharsets.UTF_8);
        // Integer halving splits a 31-byte reply into 15 and 16 bytes, so both pieces are
        // non-empty for any reply of two or more bytes.
        int half = b.length / 2;
        return new byte[][]{java.util.Arrays.copyOf(b, half), java.util.Arrays.copyOfRange(b, half, b.length)};
    }

    private static final String WIFI = "{\"action\":\"wifi_set\",\"data\":{\"ssid\":\"shop\",\"password\":\"pw123456\","
            + "\"url\":\"http://h\",\"userId\":\"7\",\"merchantCode\":\"m1\"}}";

    @Test
    public void wifiSetIsOneTypeOneMessage() throws Exception {
        link.device = r -> reply("{\"type\":2,\"payload\":{\"code\":0}}");
        JSONObject response = FakeLink.execute(device, WIFI, 30000);

        assertEquals(0, response.getInt("code"));
        // The whole wifi_set, including merchantCode, travels in that one message rather than as
        // several settings.
        assertEquals(1, link.writes.size());
        JSONObject sent = new JSONObject(new String(link.writes.get(0), StandardCharsets.UTF_8));
        assertEquals(1, sent.getInt("type"));
        assertEquals("wifi_set", sent.getJSONObject("payload").getString("action"));
        assertEquals("m1", sent.getJSONObject("payload").getJSONObject("data").getString("merchantCode"));
    }

    @Test
    public void nonZeroCodeFails() throws Exception {
        link.device = r -> reply("{\"type\":2,\"payload\":{\"code\":3,\"message\":\"busy\"}}");
        JSONObject response = FakeLink.execute(device, WIFI, 30000);

        // Code 3 with a message becomes the SDK's failure code 3005.
        assertEquals(3005, response.getInt("code"));
    }

    @Test
    public void queryReturnsMappedData() throws Exception {
        // The device's firmware_version is renamed firmwareVersion. The ip field is not requested.
        link.device = r -> reply("{\"type\":2,\"payload\":{\"code\":0,\"data\":{\"firmware_version\":\"3.1\",\"ip\":\"10.0.0.2\"}}}");
        JSONObject response = FakeLink.execute(device, "{\"action\":\"query_device_info\",\"data\":{\"fields\":[\"firmwareVersion\"]}}", 30000);

        assertEquals(0, response.getInt("code"));
        assertEquals("3.1", response.getJSONObject("data").getString("firmwareVersion"));
    }
}
