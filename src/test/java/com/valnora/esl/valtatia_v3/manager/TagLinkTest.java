/*
 * Drives MTValtaTiaManager against Robolectric's Bluetooth shadows. Scan results are injected
 * through the scanner's registered callback. A GATT connection is completed by hand with a service
 * carrying UUIDConfig's characteristic, and tag replies are pushed as one-byte notifications.
 * Connection states and write progress are collected in lists that each test asserts in order. The
 * main looper is advanced explicitly after each step, so work the manager posts there runs before
 * each assertion.
 */
package com.valnora.esl.valtatia_v3.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import com.valnora.esl.valtatia_v3.bean.TagModule;
import com.valnora.esl.valtatia_v3.bean.TagModuleFramesTest;
import com.valnora.esl.valtatia_v3.commands.image.ImageCommandBuilder;
import com.valnora.esl.valtatia_v3.config.UUIDConfig;
import com.valnora.esl.valtatia_v3.enums.ConnectionState;
import com.valnora.esl.valtatia_v3.enums.FrameType;
import com.valnora.esl.valtatia_v3.frames.DeviceInfoFrame;
import com.valnora.esl.valtatia_v3.interfaces.OnScanTagResultListener;
import com.valnora.esl.valtatia_v3.interfaces.OnWriteLargeDataListener;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Scan, connect with the tag key and write commands through MTValtaTiaManager over Robolectric's GATT. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TagLinkTest {
    private static final String MAC = "AA:BB:CC:DD:EE:01";
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Holds every state the connection listener reports, in arrival order; setUp registers the
     * listener on each fresh manager.
     */
    private final List<ConnectionState> states = new ArrayList<>();
    private final List<String> writes = new ArrayList<>();
    /**
     * Records progress as "index/total", then "success" or "failed <reason>", so one list shows
     * the whole order of a write.
     */
    private final OnWriteLargeDataListener writeListener = new OnWriteLargeDataListener() {
        @Override
        public void onWriteSuccess(String macAddress) {
            writes.add("success");
        }

        @Override
        public void onWriteFailed(int reason, String macAddress) {
            writes.add("failed " + reason);
        }

        @Override
        public void onWriteUpdate(int index, int total) {
            writes.add(index + "/" + total);
        }
    };
    private MTValtaTiaManager manager;
    /**
     * Set by connect and reused by notifyTag, so replies arrive on the same characteristic the SDK
     * subscribed to.
     */
    private BluetoothGattCharacteristic characteristic;

    @Before
    public void setUp() {
        // Clearing the singleton gives every test a new manager, with no tags, keys or connections
        // left over from an earlier test.
        MTValtaTiaManager.instance = null;
        manager = MTValtaTiaManager.getInstance();
        manager.setOnConnStateListener((mac, state) -> states.add(state));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /**
     * Runs every main-looper task due within the next ms milliseconds and advances the fake clock;
     * idle(0) only drains tasks that are already due.
     */
    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /**
     * ScanRecord.parseFromBytes is hidden API, so it is reached by reflection. The result carries
     * RSSI -58 and timestamp 0, and the scan test checks the RSSI.
     */
    private static ScanResult advert(String mac, byte[] bytes) {
        ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ClassParameter.from(byte[].class, bytes));
        return new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac), record, -58, 0);
    }

    @Test
    public void scanListsTagAdvertisementsOnly() {
        List<TagModule> found = new ArrayList<>();
        List<TagModule> stopped = new ArrayList<>();
        manager.startScan(context, 3000, new OnScanTagResultListener() {
            @Override
            public void onScanTagResult(List<TagModule> tagModules) {
                found.clear();
                found.addAll(tagModules);
            }

            @Override
            public void onStopScan(List<TagModule> tagModules) {
                stopped.addAll(tagModules);
            }
        });
        // Lets the manager start the LE scan so its callback is registered before results are
        // injected.
        idle(20);
        ScanCallback callback = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner())
                .getScanCallbacks().iterator().next();
        callback.onScanResult(1, advert(MAC, TagModuleFramesTest.deviceInfoAdvert(0x00)));
        // Byte 4 (0xFF) marks manufacturer-specific data, and bytes 5 and 6 are the company id.
        // Changing byte 5 to 0x4C makes the second device's record one the manager must drop.
        byte[] otherMaker = TagModuleFramesTest.deviceInfoAdvert(0x00);
        otherMaker[5] = 0x4C;
        callback.onScanResult(1, advert("AA:BB:CC:DD:EE:02", otherMaker));
        // found is replaced on each callback, so afterwards it holds only the latest report.
        idle(1000);

        assertEquals(1, found.size());
        TagModule tag = found.get(0);
        assertEquals(MAC, tag.getMacAddress());
        assertEquals(-58, tag.getRssi());
        assertEquals("1.0.65", tag.getDeviceInfo().getFirmwareVersion());
        // Tags are looked up by the lower-case MAC, while the tag itself keeps the MAC as scanned.
        assertSame(tag, manager.getTagModule(MAC.toLowerCase()));
        assertEquals(MAC, ((DeviceInfoFrame) tag.getMinewFrame(FrameType.DEVICE_INFO_FRAME)).getMacAddress());

        // 20 + 1000 + 2000 ms passes the 3000 ms scan duration, so onStopScan fires with the tags
        // found.
        idle(2000);
        assertEquals(Arrays.asList(tag), stopped);
        assertNull(manager.getTagModule(MAC));
    }

    /** Connects, lets the SDK set the link up and write its key; returns the gatt. */
    private BluetoothGatt connect(String key) {
        // The key is stored under the lower-case MAC while connect gets the upper-case one, so the
        // manager must match the two.
        manager.setKey(MAC.toLowerCase(), key);
        manager.connect(context, MAC);
        BluetoothGatt gatt = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(UUIDConfig.serviceUUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        characteristic = new BluetoothGattCharacteristic(UUIDConfig.characteristicUUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        characteristic.addDescriptor(new BluetoothGattDescriptor(UUIDConfig.COMMON, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(characteristic);
        // Discovery returns the service added here, and notification is allowed so the SDK can
        // subscribe to the characteristic.
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(characteristic);
        // notifyConnection fires the connected callback; idle(0) then runs the discovery,
        // subscription and key write that follow it.
        shadowOf(gatt).notifyConnection(MAC);
        idle(0);
        return gatt;
    }

    private void notifyTag(BluetoothGatt gatt, int reply) {
        // The tag's reply is one byte: 0 accepts, while 1 after the key and 5 after a write end as
        // failures.
        characteristic.setValue(new byte[]{(byte) reply});
        // Calls the callback the SDK registered directly, as a notification from the tag would.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic);
        idle(0);
    }

    @Test
    public void keyIsCheckedByTheTagBeforeTheLinkIsComplete() {
        BluetoothGatt gatt = connect("1234");
        // The key travels as its raw bytes and is the last thing written during setup.
        assertArrayEquals("1234".getBytes(), shadowOf(gatt).getLatestWrittenBytes());
        // Connected is reported before the tag has answered; Connect_Complete comes only after
        // reply 0.
        assertEquals(Arrays.asList(ConnectionState.Connecting, ConnectionState.Connected), states);
        notifyTag(gatt, 0);
        assertEquals(ConnectionState.Connect_Complete, manager.getDeviceState(MAC.toLowerCase()));

        states.clear();
        gatt = connect("bad");
        // Reply 1 to the key leaves Connect_Exception as the last state.
        notifyTag(gatt, 1);
        assertEquals(ConnectionState.Connect_Exception, states.get(states.size() - 1));
    }

    @Test
    public void imageIsWrittenInMtuChunksAfterTheOptionCode() {
        BluetoothGatt gatt = connect("1234");
        notifyTag(gatt, 0);
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        // The wrapper captures each chunk's bytes and forwards both callbacks, so the SDK's
        // chunking and reply handling still run.
        BluetoothGattCallback sdk = shadowOf(gatt).getGattCallback();
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                sent.write(c.getValue(), 0, c.getValue().length);
                sdk.onCharacteristicWrite(g, c, status);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
                sdk.onCharacteristicChanged(g, c);
            }
        });
        // 467 pixel bytes plus 22 bytes of headers make 489 bytes, which the listener reports as
        // three chunks.
        byte[] pixels = new byte[467];
        Arrays.fill(pixels, (byte) 0x5A);

        manager.createCommandSender(MAC).addCommand(new ImageCommandBuilder(pixels, new byte[0], false, false, false, 7))
                .setWriteListener(writeListener).send();
        idle(0);
        assertEquals(Arrays.asList("1/3", "2/3", "3/3"), writes);
        byte[] out = sent.toByteArray();
        assertEquals(10 + 12 + 467, out.length);
        // The first 10 bytes match the 0x10 frame CommandEncodingTest expects for a timestamp,
        // with 7 as its value. The image header starts 2 0 at byte 10 and the pixels at byte 22.
        assertArrayEquals(new byte[]{0x10, 0, 4, 0, 0, 0, 7, 0, 0, 0, 2, 0}, Arrays.copyOf(out, 12));
        assertArrayEquals(pixels, Arrays.copyOfRange(out, 22, out.length));
        // The command stays in EXECUTE_COMMAND until the tag answers.
        assertEquals(ConnectionState.EXECUTE_COMMAND, manager.getDeviceState(MAC));

        // Reply 0 completes the command: "success" follows the three progress entries and the link
        // returns to Connect_Complete.
        notifyTag(gatt, 0);
        assertEquals("success", writes.get(3));
        assertEquals(ConnectionState.Connect_Complete, manager.getDeviceState(MAC));
    }

    @Test
    public void tagErrorAndLostLinkFailTheWrite() {
        BluetoothGatt gatt = connect("1234");
        notifyTag(gatt, 0);
        manager.createCommandSender(MAC).addCommand(new ImageCommandBuilder(new byte[]{1}, new byte[0], false, false, false, 7))
                .setWriteListener(writeListener).send();
        idle(0);
        // A non-zero reply after the last chunk fails the write with that byte as the reason.
        notifyTag(gatt, 5);
        assertEquals(Arrays.asList("1/1", "failed 5"), writes);

        writes.clear();
        manager.createCommandSender(MAC).addCommand(new ImageCommandBuilder(new byte[]{1}, new byte[0], false, false, false, 7))
                .setWriteListener(writeListener).send();
        idle(0);
        // Dropping the link while the command awaits its reply fails it with reason -1 and reports
        // Disconnect.
        shadowOf(gatt).notifyDisconnection(MAC);
        idle(20);
        assertEquals(Arrays.asList("1/1", "failed -1"), writes);
        assertEquals(ConnectionState.Disconnect, states.get(states.size() - 1));
    }
}
