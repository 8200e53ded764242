package devices;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Stands in for one BLE device: what it advertises, its GATT service, and its side of the link
 * (connection, written bytes in, notifications out). Each kind of device extends it.
 */
public abstract class StandIn {
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** How long the phone keeps a silent link before it drops it (BLE supervision timeout). */
    static final long SUPERVISION_TIMEOUT_MS = 20000;

    public final String mac;
    public final String name;
    boolean answering = true;
    BluetoothGatt gatt;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final UUID serviceUuid;
    private final UUID[] characteristics;

    StandIn(String mac, String name, UUID service, UUID... characteristics) {
        this.mac = mac.toUpperCase();
        this.name = name;
        this.serviceUuid = service;
        this.characteristics = characteristics;
    }

    /** The advertisement's bytes. */
    abstract byte[] advertisement();

    /** Bytes the phone wrote to one of the device's characteristics. */
    abstract void written(UUID characteristic, byte[] value);

    /** The phone enabled notifications. */
    void subscribed() {
    }

    /** From now on the device answers nothing; the phone drops the silent link after the supervision timeout. */
    public void stopAnswering() {
        answering = false;
        main.postDelayed(() -> {
            if (gatt != null && shadowOf(gatt).isConnected()) {
                shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, 8, BluetoothProfile.STATE_DISCONNECTED);
            }
        }, SUPERVISION_TIMEOUT_MS);
    }

    void attach(BluetoothGatt g) {
        if (!answering) {
            return;
        }
        gatt = g;
        BluetoothGattService service = new BluetoothGattService(serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (UUID uuid : characteristics) {
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid,
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
                            | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_WRITE | BluetoothGattCharacteristic.PERMISSION_READ);
            c.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(c);
            shadowOf(g).allowCharacteristicNotification(c);
        }
        shadowOf(g).addDiscoverableService(service);
        main.post(() -> shadowOf(g).notifyConnection(mac));
    }

    /** Notifies the value on the characteristic, after what the phone is doing now. */
    void send(UUID characteristic, byte[] value) {
        BluetoothGatt g = gatt;
        main.post(() -> {
            if (!answering || g == null || g.getService(serviceUuid) == null) {
                return;
            }
            BluetoothGattCharacteristic c = g.getService(serviceUuid).getCharacteristic(characteristic);
            c.setValue(value);
            shadowOf(g).getGattCallback().onCharacteristicChanged(g, c, value);
        });
    }

    /** The value cut into notifications of at most size bytes. */
    static List<byte[]> pieces(byte[] value, int size) {
        List<byte[]> out = new ArrayList<>();
        for (int i = 0; i < value.length; i += size) {
            out.add(Arrays.copyOfRange(value, i, Math.min(value.length, i + size)));
        }
        return out;
    }

    /** An advertisement carrying the flags and the given manufacturer data (company id first). */
    static byte[] manufacturer(byte[] data) {
        byte[] out = new byte[5 + data.length];
        out[0] = 2;
        out[1] = 1;
        out[2] = 6;
        out[3] = (byte) (data.length + 1);
        out[4] = (byte) 0xFF;
        System.arraycopy(data, 0, out, 5, data.length);
        return out;
    }

    /** The MAC's six bytes, last first (as the advertisements carry it). */
    byte[] macReversed() {
        String[] parts = mac.split(":");
        byte[] out = new byte[6];
        for (int i = 0; i < 6; i++) {
            out[i] = (byte) Integer.parseInt(parts[5 - i], 16);
        }
        return out;
    }

    static BluetoothAdapter adapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }
}
