/*
 * Runs a Nanolink label built with a key as a NANOLINK_ENCRYPT device. It connects with the
 * matching key, then sets Wi-Fi with MQTT and the APN, reads them back from the store and through
 * a query, and checks that a silent label gives a non-zero code. A second test connects with a
 * different key. It expects the exact sequence of connection states ending in
 * AUTHENTICATION_FAILED and DISCONNECTED.
 */
package com.valnora.esl.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.valnora.esl.base.Device;
import com.valnora.esl.base.ProtocolType;
import com.valnora.esl.base.interfaces.ConnectionState;

import org.json.JSONObject;

import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import devices.Devices;
import devices.Nanolink;

/** A NANOLINK_ENCRYPT label: COSE handshake with the active key, then encrypted actions. */
@RunWith(RobolectricTestRunner.class)
public class NanolinkEncryptDeviceTest {
    private static final String KEY = "0123456789abcdef";
    /**
     * The same KEY is given to the label and to connect, so the handshake succeeds.
     */
    private final Nanolink label = new Nanolink("C5:00:00:00:00:01", "NLE-0001", KEY);
    private final Sdk sdk = new Sdk();

    @Test
    public void settingsAreKeptAndReadBack() throws Exception {
        Devices.install(label);
        Device device = Sdk.scan(ProtocolType.NANOLINK_ENCRYPT, label.mac);
        assertEquals(ConnectionState.CONNECT_COMPLETE, sdk.connect(device, KEY, 10000));

        JSONObject set = Sdk.execute(device, "{\"action\":\"wifi_set\",\"data\":{\"ssid\":\"shop\",\"password\":\"secret1\","
                + NanolinkDeviceTest.MQTT + "}}", 60000);
        assertEquals(set.toString(), 0, set.getInt("code"));
        assertEquals("mqtt://10.0.0.2", label.store.get("263/0").get("url"));
        // This test sends set_apn with a numeric auth and no MQTT fields, and waits 20 seconds.
        JSONObject apn = Sdk.execute(device, "{\"action\":\"set_apn\",\"data\":{\"type\":\"IP\",\"name\":\"internet\",\"auth\":0}}", 20000);
        assertEquals(apn.toString(), 0, apn.getInt("code"));
        assertEquals("internet", label.store.get("261/0").get("name"));

        JSONObject info = Sdk.query(device, "firmwareVersion", "ssid").getJSONObject("data");
        assertEquals("1.4.2", info.getString("firmwareVersion"));
        assertEquals("shop", info.getString("ssid"));

        label.stopAnswering();
        assertNotEquals(0, Sdk.query(device, "firmwareVersion").getInt("code"));
    }

    @Test
    public void wrongKeyFailsTheHandshake() {
        Devices.install(label);
        Device device = Sdk.scan(ProtocolType.NANOLINK_ENCRYPT, label.mac);
        // The returned state is ignored; the full sequence of reported states is checked below.
        sdk.connect(device, "fedcba9876543210", 20000);
        assertEquals(Arrays.asList(ConnectionState.CONNECTING, ConnectionState.AUTHENTICATION,
                ConnectionState.AUTHENTICATION_FAILED, ConnectionState.DISCONNECTED), sdk.states);
    }
}
