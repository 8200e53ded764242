/*
 * Tests scanning through the SDK singleton on Robolectric's Bluetooth shadows. It starts a PG_LCD
 * scan with a timeout, feeds fake advertisements straight into the registered LE scan callback,
 * and checks which devices the listener and the scan manager keep. After the looper passes the
 * timeout, the scan must have stopped and reported the same list. A second test checks that each
 * of the five protocol types has a provider and a connection manager.
 */
package com.valnora.esl.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import com.valnora.esl.base.Device;
import com.valnora.esl.base.ProtocolType;
import com.valnora.esl.base.interfaces.OnScanResultListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.esl.connection.ConnectOptions;

/** The app's start initialises the SDK; a scan hands each advertisement to the registered protocols. */
@RunWith(RobolectricTestRunner.class)
public class SdkScanTest {
    private final List<Device> seen = new ArrayList<>();
    private final List<Device> stopped = new ArrayList<>();

    private static ScanResult result(String mac, byte[] record) throws Exception {
        // ScanRecord's byte parser is not public, so reflection builds a real record from raw
        // advertisement bytes. -50 is the RSSI and 0 the timestamp.
        Method parse = ScanRecord.class.getDeclaredMethod("parseFromBytes", byte[].class);
        parse.setAccessible(true);
        return new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac), (ScanRecord) parse.invoke(null, record), -50, 0L);
    }

    private static byte[] named(String name) {
        // Writes two advertisement structures: flags (length 2, type 1, value 6), then the
        // complete local name (type 9). The name's length byte counts the type byte plus the name,
        // using one byte per char as the ASCII names here allow.
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(2);
        b.write(1);
        b.write(6);
        b.write(name.length() + 1);
        b.write(9);
        b.write(name.getBytes(), 0, name.length());
        return b.toByteArray();
    }

    @Test
    public void scanFindsAnLcdByItsProtocolAndStopsAtTheTimeout() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        MTNetConfigSDK sdk = MTNetConfigSDK.getInstance();
        sdk.startScan(new ConnectOptions.Builder().addProtocolType(ProtocolType.PG_LCD).setTimeoutMillis(5000).build(),
                new OnScanResultListener() {
                    @Override
                    public void onStopScan(List<Device> devices) {
                        stopped.addAll(devices);
                    }

                    @Override
                    public void onScanResult(List<Device> devices) {
                        seen.clear();
                        seen.addAll(devices);
                    }
                });
        assertTrue(sdk.isScanning());
        // The scan's callback is taken from the shadow scanner, so results can be injected without
        // a radio.
        ScanCallback callback = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().iterator().next();

        callback.onScanResult(1, result("11:22:33:44:55:66", named("@LCD-01")));
        callback.onScanResult(1, result("11:22:33:44:55:77", named("OTHER")));

        // Only the @LCD-01 advert is accepted as PG_LCD. Each callback replaces seen, so it holds
        // the latest full list.
        assertEquals(1, seen.size());
        assertEquals(ProtocolType.PG_LCD, seen.get(0).getProtocolType());
        assertEquals("@LCD-01", seen.get(0).getDeviceName());
        assertNotNull(com.valnora.esl.base.ESLConfig.getScanManager().scannedDevices.get("11:22:33:44:55:66"));

        // Advancing the main looper by 5 seconds reaches the 5000 ms timeout. This must stop the
        // scan and pass the same devices to onStopScan.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(sdk.isScanning());
        assertEquals(seen, stopped);
    }

    @Test
    public void everyProtocolIsRegisteredWithItsConnectionManager() {
        for (ProtocolType type : new ProtocolType[]{ProtocolType.PG_LCD, ProtocolType.RD_LCD, ProtocolType.TXP_GGP,
                ProtocolType.NANOLINK, ProtocolType.NANOLINK_ENCRYPT}) {
            assertEquals(type, app.esl.connection.ProtocolFactory.getProvider(type).getProtocolType());
            // Each connection manager is looked up by the type's protocol name string.
            assertNotNull(type.name(), MinewESLManager.getInstance().getConnectionManager(type.getProtocolTypeName()));
        }
    }
}
