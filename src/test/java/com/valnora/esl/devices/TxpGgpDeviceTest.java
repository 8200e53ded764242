/*
 * Drives a simulated TXP_GGP screen end to end through the SDK: it installs the screen, finds it
 * by scanning for its MAC, connects, sends a Wi-Fi setting and reads values back. The test holds
 * the same screen object, so it can check the screen's stored state directly as well as the JSON
 * replies. It then stops the screen to show that queries fail afterwards.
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
import devices.TxpGgp;

/** A TXP_GGP screen: found again by its advertised MAC, challenge, encrypted JSON actions. */
@RunWith(RobolectricTestRunner.class)
public class TxpGgpDeviceTest {
    private final TxpGgp screen = new TxpGgp("C3:00:00:00:00:01", "TXP-0001");
    private final Sdk sdk = new Sdk();

    @Test
    public void wifiSetIsKeptAndQueriedBack() throws Exception {
        Devices.install(screen);
        Device device = Sdk.scan(ProtocolType.TXP_GGP, screen.mac);
        assertEquals(ConnectionState.CONNECT_COMPLETE, sdk.connect(device, "", 10000));

        JSONObject set = Sdk.execute(device, "{\"action\":\"ent_wifi_set\",\"data\":{\"ssid\":\"corp\",\"username\":\"ann\","
                + "\"password\":\"secret1\",\"url\":\"http://10.0.0.2:5083\",\"userId\":\"7\",\"merchantCode\":\"m1\",\"eap\":\"PEAP\","
                + "\"phase2\":\"MSCHAPV2\",\"keyManagement\":\"WPA-EAP\"}}", 20000);
        assertEquals(set.toString(), 0, set.getInt("code"));
        // Reading the screen's own stored Wi-Fi object checks that the fields reached it intact,
        // not only that a zero code came back.
        assertEquals("ann", screen.wifi.getString("username"));

        JSONObject info = Sdk.query(device, "firmwareVersion", "ssid").getJSONObject("data");
        assertEquals("2.1.3", info.getString("firmwareVersion"));
        assertEquals("corp", info.getString("ssid"));

        screen.stopAnswering();
        // Once the screen stops answering, the same query must come back with a nonzero code.
        assertNotEquals(0, Sdk.query(device, "firmwareVersion").getInt("code"));
    }
}
