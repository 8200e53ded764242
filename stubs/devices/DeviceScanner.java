package devices;

import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;

/**
 * Stands in for the air around the phone during a BLE scan: Robolectric's scanner shadow that also
 * hands each scan callback the advertisements of the installed stand-in devices, once a second while
 * the scan runs (registered in robolectric.properties).
 */
@Implements(BluetoothLeScanner.class)
public class DeviceScanner extends ShadowBluetoothLeScanner {
    static final long ADVERTISING_INTERVAL_MS = 1000;
    private final Handler main = new Handler(Looper.getMainLooper());

    @Implementation
    @Override
    protected void startScan(List<ScanFilter> filters, ScanSettings settings, ScanCallback callback) {
        super.startScan(filters, settings, callback);
        main.postDelayed(() -> advertise(callback), 100);
    }

    private void advertise(ScanCallback callback) {
        if (!getScanCallbacks().contains(callback)) {
            return;
        }
        // Scan filters and settings are not applied: every answering device is reported with
        // CALLBACK_TYPE_ALL_MATCHES, whereas Android drops results that match no filter. RSSI is
        // -50 minus |hash % 30|, so between -50 and -79.
        for (StandIn d : Devices.all()) {
            if (d.answering) {
                ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                        ClassParameter.from(byte[].class, d.advertisement()));
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(StandIn.adapter().getRemoteDevice(d.mac),
                        record, -50 - Math.abs(d.mac.hashCode() % 30), SystemClock.elapsedRealtimeNanos()));
            }
        }
        main.postDelayed(() -> advertise(callback), ADVERTISING_INTERVAL_MS);
    }
}
