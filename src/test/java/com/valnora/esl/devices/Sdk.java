/*
 * Wraps the SDK calls the device tests make and advances Robolectric's main looper after each, so
 * callbacks have run when a helper returns. scan collects the devices of one scan and picks one by
 * MAC and protocol. connect records every reported state in states. execute and query return the
 * JSON answer and fail the test if none arrived in time.
 */
package com.valnora.esl.devices;

import static org.junit.Assert.assertNotNull;

import com.valnora.esl.base.Device;
import com.valnora.esl.base.ProtocolType;
import com.valnora.esl.base.interfaces.ConnectionState;
import com.valnora.esl.base.interfaces.OnScanResultListener;
import com.valnora.esl.sdk.MTNetConfigSDK;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.esl.connection.ConnectOptions;

/** Stack A's public calls as the app's LCD screens make them, with the looper run between them. */
final class Sdk {
    /**
     * One list per Sdk instance; each connect appends to it, so a test checks the whole sequence.
     */
    final List<ConnectionState> states = new ArrayList<>();

    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Scans for the protocol's devices and returns the one with this Bluetooth MAC. */
    static Device scan(ProtocolType type, String mac) {
        List<Device> found = new ArrayList<>();
        // Devices are collected only when the scan stops, and the 3000 ms timeout equals the
        // looper time run just after.
        MTNetConfigSDK.getInstance().startScan(new ConnectOptions.Builder().addProtocolType(type).setTimeoutMillis(3000).build(),
                new OnScanResultListener() {
                    @Override
                    public void onScanResult(List<Device> devices) {
                    }

                    @Override
                    public void onStopScan(List<Device> devices) {
                        found.addAll(devices);
                    }
                });
        idle(3000);
        for (Device d : found) {
            // Both the MAC and the protocol type must match.
            if (d.getBluetoothMac().equals(mac) && d.getProtocolType() == type) {
                return d;
            }
        }
        // Fails with the MAC and the number of devices found.
        throw new AssertionError(mac + " not found among " + found.size());
    }

    /** Connects with the key and returns the last state reported within the time. */
    ConnectionState connect(Device device, String key, long ms) {
        device.connect(key, (mac, state) -> states.add(state));
        idle(ms);
        // Returns null when no state was reported, otherwise the last one; earlier states remain
        // in states.
        return states.isEmpty() ? null : states.get(states.size() - 1);
    }

    static JSONObject execute(Device device, String json, long ms) throws Exception {
        String[] out = new String[1];
        device.executeJson(json, response -> out[0] = response);
        idle(ms);
        // No answer within ms fails the test with the request text.
        assertNotNull("no answer to " + json, out[0]);
        return new JSONObject(out[0]);
    }

    static JSONObject query(Device device, String... fields) throws Exception {
        // Builds {"action":"query_device_info","data":{"fields":[...]}} and allows 40 seconds for
        // the answer.
        return execute(device, new JSONObject().put("action", "query_device_info")
                .put("data", new JSONObject().put("fields", new org.json.JSONArray(fields))).toString(), 40000);
    }
}
