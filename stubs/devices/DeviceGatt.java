package devices;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.Arrays;

/**
 * Stands in for the radio link of a GATT client: Robolectric's BluetoothGatt shadow that also hands
 * every write to the stand-in device at the other end (registered in robolectric.properties).
 */
@Implements(BluetoothGatt.class)
public class DeviceGatt extends ShadowBluetoothGatt {
    @RealObject
    private BluetoothGatt real;

    private StandIn device() {
        StandIn d = Devices.find(real.getDevice().getAddress());
        return d != null && d.answering && d.gatt == real ? d : null;
    }

    @Implementation
    @Override
    protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        StandIn d = device();
        if (d != null && characteristic.getValue() != null) {
            d.written(characteristic.getUuid(), characteristic.getValue().clone());
        }
        return super.writeCharacteristic(characteristic);
    }

    @Implementation(minSdk = 33)
    @Override
    protected int writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] value, int writeType) {
        StandIn d = device();
        if (d != null) {
            d.written(characteristic.getUuid(), value.clone());
        }
        return super.writeCharacteristic(characteristic, value, writeType);
    }

    @Implementation
    @Override
    protected boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
        notifyOn(descriptor.getValue());
        return super.writeDescriptor(descriptor);
    }

    @Implementation(minSdk = 33)
    @Override
    protected int writeDescriptor(BluetoothGattDescriptor descriptor, byte[] value) {
        notifyOn(value);
        return super.writeDescriptor(descriptor, value);
    }

    private void notifyOn(byte[] value) {
        StandIn d = device();
        // Any descriptor write with a value other than the disable value counts as subscribing,
        // whichever descriptor it is; on a real device only the client configuration descriptor
        // turns notifications on.
        if (d != null && value != null && !Arrays.equals(value, BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE)) {
            d.subscribed();
        }
    }
}
