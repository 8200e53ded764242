/*
 * Runs an RdLcd screen that holds a key. With the matching key it connects, sets Wi-Fi, and is
 * checked on its stored password and MQTT register URL and through a query. A silent screen then
 * gives a non-zero code. With another key, the only reported states are CONNECTING then
 * DISCONNECTED.
 */
package com.valnora.esl.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.valnora.esl.base.Device;
import com.valnora.esl.base.ProtocolType;
import com.valnora.esl.base.interfaces.ConnectionState;

import org.json.JSONObject;

import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import devices.Devices;
import devices.RdLcd;

/** An RD_LCD screen: challenge with the active key, then encrypted Wi-Fi set and status query. */
@RunWith(RobolectricTestRunner.class)
public class RdLcdDeviceTest {
    private static final String KEY = "0123456789abcdef";
    private final RdLcd screen = new RdLcd("C2:00:00:00:00:01", "RD-0001", KEY);
    private final Sdk sdk = new Sdk();

    @Test
    public void wifiSetIsKeptAndQueriedBack() throws Exception {
        Devices.install(screen);
        Device device = Sdk.scan(ProtocolType.RD_LCD, screen.mac);
        assertEquals(ConnectionState.CONNECT_COMPLETE, sdk.connect(device, KEY, 5000));

        JSONObject set = Sdk.execute(device, "{\"action\":\"wifi_set\",\"data\":{\"ssid\":\"shop\",\"password\":\"secret1\","
                + "\"url\":\"http://10.0.0.2:5083\"}}", 60000);
        assertEquals(set.toString(), 0, set.getInt("code"));
        // The screen keeps the Wi-Fi password under "key".
        assertEquals("secret1", screen.wireless.getString("key"));
        // Only the start of the URL is checked, as more may follow the path; the actual value is
        // the failure message.
        assertTrue(screen.mqttRegisterUrl, screen.mqttRegisterUrl.startsWith("http://10.0.0.2:5083/apis/esl/lcd/openapi/mqttRegister"));

        JSONObject info = Sdk.query(device, "firmwareVersion", "ssid").getJSONObject("data");
        assertEquals("2.1.3", info.getString("firmwareVersion"));
        assertEquals("shop", info.getString("ssid"));

        screen.stopAnswering();
        assertNotEquals(0, Sdk.query(device, "firmwareVersion").getInt("code"));
    }

    @Test
    public void wrongKeyIsRefused() {
        Devices.install(screen);
        Device device = Sdk.scan(ProtocolType.RD_LCD, screen.mac);
        sdk.connect(device, "fedcba9876543210", 20000);
        // A refused key reports no authentication states here, just the drop back to DISCONNECTED.
        assertEquals(Arrays.asList(ConnectionState.CONNECTING, ConnectionState.DISCONNECTED), sdk.states);
    }
}
