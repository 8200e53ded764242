/*
 * Drives a Nanolink label installed with Devices.install through the Sdk helpers. The steps are
 * scan, connect with an empty key, wifi_set and apn_set with the shared MQTT fields, a query and
 * get_topics. The label keeps each setting in its store, so the test reads back what was written
 * on the label side and through the SDK. After stopAnswering, a query must come back with a
 * non-zero code.
 */
package com.valnora.esl.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.valnora.esl.base.Device;
import com.valnora.esl.base.ProtocolType;
import com.valnora.esl.base.interfaces.ConnectionState;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import devices.Devices;
import devices.Nanolink;

/** A NANOLINK label: bonded connect, Wi-Fi/MQTT and APN set, query, and the command table's generic actions. */
@RunWith(RobolectricTestRunner.class)
public class NanolinkDeviceTest {
    /**
     * A JSON fragment without braces, spliced into the data of wifi_set and apn_set here and
     * reused by the encrypted test.
     */
    static final String MQTT = "\"qos\":1,\"port\":1883,\"url\":\"mqtt://10.0.0.2\",\"clientId\":\"c1\",\"mqttUsername\":\"u\","
            + "\"mqttPassword\":\"p\",\"intvl\":60,\"securityProtocol\":\"none\",\"req\":\"esl/req\",\"rsp\":\"esl/rsp\",\"notify\":\"esl/ntf\"";
    private final Nanolink label = new Nanolink("C4:00:00:00:00:01", "NL-0001", null);
    private final Sdk sdk = new Sdk();

    @Test
    public void settingsAreKeptAndReadBack() throws Exception {
        Devices.install(label);
        Device device = Sdk.scan(ProtocolType.NANOLINK, label.mac);
        // This protocol connects with an empty key.
        assertEquals(ConnectionState.CONNECT_COMPLETE, sdk.connect(device, "", 10000));

        JSONObject set = Sdk.execute(device, "{\"action\":\"wifi_set\",\"data\":{\"ssid\":\"shop\",\"password\":\"secret1\"," + MQTT + "}}", 60000);
        assertEquals(set.toString(), 0, set.getInt("code"));
        // The store is read by string key; this entry holds the ssid written just above.
        assertEquals("shop", label.store.get("268/0").get("ssid"));
        JSONObject apn = Sdk.execute(device, "{\"action\":\"apn_set\",\"data\":{\"type\":\"IP\",\"name\":\"internet\",\"username\":\"a\","
                + "\"password\":\"b\",\"auth\":\"0\"," + MQTT + "}}", 60000);
        assertEquals(apn.toString(), 0, apn.getInt("code"));
        assertEquals("internet", label.store.get("261/0").get("name"));

        JSONObject info = Sdk.query(device, "firmwareVersion", "ssid").getJSONObject("data");
        assertEquals("1.4.2", info.getString("firmwareVersion"));
        assertEquals("shop", info.getString("ssid"));
        // The rsp topic returned is the one written through MQTT.
        JSONObject topics = Sdk.execute(device, "{\"action\":\"get_topics\",\"data\":{}}", 20000);
        assertEquals(topics.toString(), "esl/rsp", topics.getJSONObject("data").getString("rsp"));

        // Sdk.execute still asserts that an answer arrives, so the SDK itself must report the
        // failure within the query's 40 seconds.
        label.stopAnswering();
        assertNotEquals(0, Sdk.query(device, "firmwareVersion").getInt("code"));
    }
}
