/*
 * Scans for a PgLcd screen installed with Devices.install, connects with an empty key and sends
 * wifi_set. It checks the settings the screen stored, then the values a query returns. The test
 * ends by making the screen silent and expecting a non-zero query code.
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
import devices.PgLcd;

/** A PG_LCD screen found by the scan, configured and queried through the SDK. */
@RunWith(RobolectricTestRunner.class)
public class PgLcdDeviceTest {
    private final PgLcd screen = new PgLcd("C1:00:00:00:00:01", "@LCD-0001");
    private final Sdk sdk = new Sdk();

    @Test
    public void wifiSetIsKeptAndQueriedBack() throws Exception {
        Devices.install(screen);
        Device device = Sdk.scan(ProtocolType.PG_LCD, screen.mac);
        // This screen needs no key and connects within five seconds.
        assertEquals(ConnectionState.CONNECT_COMPLETE, sdk.connect(device, "", 5000));

        JSONObject set = Sdk.execute(device, "{\"action\":\"wifi_set\",\"data\":{\"ssid\":\"shop\",\"password\":\"secret1\","
                + "\"url\":\"http://10.0.0.2:5083\",\"userId\":\"7\",\"merchantCode\":\"m1\"}}", 60000);
        assertEquals(set.toString(), 0, set.getInt("code"));
        assertEquals("shop", screen.settings.getJSONObject("WIFI").getString("ssid"));
        // AppID joins merchantCode and userId with a dash: "m1" and "7" give "m1-7".
        assertEquals("m1-7", screen.settings.getJSONObject("Application").getString("AppID"));

        JSONObject info = Sdk.query(device, "firmwareVersion", "ssid", "mqttServer").getJSONObject("data");
        assertEquals("3.1.4", info.getString("firmwareVersion"));
        assertEquals("shop", info.getString("ssid"));
        // mqttServer is the url given to wifi_set with a fixed path appended.
        assertEquals("http://10.0.0.2:5083/apis/esl/lcd/openapi/mqttRegister", info.getString("mqttServer"));

        screen.stopAnswering();
        assertNotEquals(0, Sdk.query(device, "firmwareVersion").getInt("code"));
    }
}
