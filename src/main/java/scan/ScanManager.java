/*
 * Runs one BLE scan session at a time and passes each advertisement to the protocol providers
 * until one parses it into a Device. startScan resets the session list and schedules stopScan
 * after the options' timeout; a scan failure or a new startScan also ends the current session.
 * Parsed devices are kept in two places. scannedDevices holds them across sessions, keyed by
 * upper-cased MAC, and gives providers the previous entry. The session list goes to the listener
 * on every match and once more on stop. The public methods and result handling share one lock.
 */
package scan;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.valnora.esl.base.Device;
import com.valnora.esl.base.IProtocolProvider;
import com.valnora.esl.base.interfaces.OnScanResultListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.esl.connection.ConnectOptions;
import app.esl.connection.ProtocolFactory;
import debug.DebugConfig;

/**
 * BLE 扫描：每条广播交给各协议提供者匹配，匹配到的设备按大写蓝牙 MAC 缓存
 */
@SuppressLint("MissingPermission")
public class ScanManager {

    private static final String TAG = "ScanManager";

    /**
     * Volatile so it can be read without the lock; it is changed only inside synchronized methods.
     */
    public volatile boolean scanning = false;

    public final Map<String, Device> scannedDevices = new ConcurrentHashMap<>();

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Device> sessionDevices = new ArrayList<>();
    private ConnectOptions options;
    private OnScanResultListener listener;
    private BluetoothLeScanner scanner;
    /**
     * A single instance is kept so that stopScan can cancel the pending timeout with
     * removeCallbacks.
     */
    private final Runnable timeoutTask = this::stopScan;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            handleResult(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                handleResult(result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            if (DebugConfig.enabled) Log.e(TAG, "scan failed: " + errorCode);
            // A failure ends the session, so the listener still gets its stop callback with the
            // devices found so far.
            stopScan();
        }
    };

    public ScanManager(Context context) {
        this.context = context;
    }

    public synchronized void startScan(ConnectOptions options, OnScanResultListener listener) {
        if (scanning) {
            // Restarting ends the previous session first, which sends that session's listener its
            // final list.
            stopScan();
        }
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
        scanner = adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        if (scanner == null) {
            if (DebugConfig.enabled) Log.e(TAG, "Bluetooth not available");
            // If there is no adapter, Bluetooth is off or there is no LE scanner, the listener
            // gets an empty stop list at once and no session starts.
            listener.onStopScan(new ArrayList<>());
            return;
        }
        this.options = options;
        this.listener = listener;
        sessionDevices.clear();
        scanning = true;
        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();
        // A null filter list lets every advertisement reach handleResult, and the providers do the
        // filtering.
        scanner.startScan(null, settings, scanCallback);
        handler.postDelayed(timeoutTask, options.getTimeoutMillis());
    }

    public synchronized void stopScan() {
        if (!scanning) {
            return;
        }
        scanning = false;
        // Cancelling the timer keeps this session's timeout from stopping a later session.
        handler.removeCallbacks(timeoutTask);
        scanner.stopScan(scanCallback);
        OnScanResultListener l = listener;
        // The listener is cleared before the call so that it is notified only once per session.
        listener = null;
        if (l != null) {
            // A copy is passed so the listener is unaffected when the next session clears the
            // list.
            l.onStopScan(new ArrayList<>(sessionDevices));
        }
    }

    private synchronized void handleResult(ScanResult result) {
        // Results that arrive after stop, or that carry no record, are dropped.
        if (!scanning || result.getScanRecord() == null) {
            return;
        }
        byte[] record = result.getScanRecord().getBytes();
        String mac = result.getDevice().getAddress().toUpperCase();
        String name = result.getScanRecord().getDeviceName();
        // Falls back to the device's own name when the advertisement carries none.
        if (name == null) {
            name = result.getDevice().getName();
        }
        for (IProtocolProvider provider : ProtocolFactory.getProviders()) {
            // A null type list in the options accepts every provider.
            if (options.getProtocolTypes() != null && !options.getProtocolTypes().contains(provider.getProtocolType())) {
                continue;
            }
            if (!provider.matchAdvertisement(record, name)) {
                continue;
            }
            // The provider gets the device last seen at this address, or null, to build its update
            // from.
            Device device = provider.parseDevice(record, name, mac, result.getRssi(), scannedDevices.get(mac));
            if (device == null) {
                continue;
            }
            scannedDevices.put(mac, device);
            // Each device is listed once per session, with List.contains comparing by Device's
            // equals.
            if (!sessionDevices.contains(device)) {
                sessionDevices.add(device);
            }
            if (listener != null) {
                listener.onScanResult(new ArrayList<>(sessionDevices));
            }
            // The first provider that yields a device wins, and the rest are not tried.
            return;
        }
    }
}
