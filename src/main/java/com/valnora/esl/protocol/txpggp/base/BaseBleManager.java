/*
 * Runs GATT reads and writes for one or more BLE devices one at a time through a single FIFO queue
 * shared by every device. The public read/write methods resolve their target from the device's
 * BluetoothGatt and enqueue a Request. Only the queue head is in flight, and it is started on the
 * main thread. The completion callbacks in mGattCallback forward each result to the current
 * BaseConnectionManager and call processNext, which drops the finished head and starts the next
 * one. connectToDevice must run first so the device's gatt is in gattMap, and services must be
 * discovered before any lookup can succeed.
 */
package com.valnora.esl.protocol.txpggp.base;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;

import debug.DebugConfig;

import connection.BaseConnectionManager;

public final class BaseBleManager {
    //设备连接的gatt
    private static final Map<String, BluetoothGatt> gattMap = Collections.synchronizedMap(new HashMap<String, BluetoothGatt>());

    /**
     * Kinds of queued operation; Request.start switches on this to pick the GATT call.
     */
    public enum RequestType {
        READ_CHARACTERISTIC,
        READ_DESCRIPTOR,
        WRITE_CHARACTERISTIC,
        WRITE_DESCRIPTOR
    }

    /**
     * Created lazily by getInstance.
     */
    private static BaseBleManager single;

    /**
     * The single receiver of all forwarded callbacks, because one mGattCallback serves every gatt;
     * each connectToDevice call replaces it, so with several devices the latest caller's listener
     * gets events for all of them.
     */
    private BaseConnectionManager mBluetoothListener;//响应类
    /**
     * The head is the request in flight and stays queued until a completion callback or a failure
     * path calls processNext; it is guarded by this instance's monitor.
     */
    private final Queue<Request> mQueue = new LinkedList<>();

    /**
     * GATT operations, descriptor-write timeouts and delayed disconnects are all posted here, so
     * they run on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Pending 2000 ms guard armed after writeDescriptor returns true; onDescriptorWrite and clear
     * cancel it.
     */
    private Runnable descriptorWriteTimeoutRunnable = null; // 描述符写入超时检测
    /**
     * Set when the guard has already advanced the queue, so a late onDescriptorWrite does not
     * advance it a second time.
     */
    private volatile boolean descriptorWriteTimedOut = false; // 描述符写入已按超时处理
    /**
     * When true, connectToDevice asks for 1M PHY instead of 2M, and every successful state change
     * asks for 1M again.
     */
    private boolean isForce1M = false;
    private boolean isForceDelay = false;

    //回复的回调
    BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        // The listener hears about the change before the queue is touched. The queue is cleared on
        // a clean disconnect or on any non-success status, because requests in flight then get no
        // callback; the clear drops requests for every device, not only this one.
        @Override
        @SuppressLint("MissingPermission")
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.d("BaseBleManager", "onConnectionStateChange " + status + " " + newState);
            if (mBluetoothListener != null) {
                mBluetoothListener.onConnectStateChange(gatt, status, newState);
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // This runs on each successful state change, connect included, so the 1M
                // preference is applied again after reconnects.
                if (isForce1M) {
                    //设置优先phy
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        gatt.setPreferredPhy(
                                BluetoothDevice.PHY_LE_1M_MASK,
                                BluetoothDevice.PHY_LE_1M_MASK,
                                BluetoothDevice.PHY_OPTION_NO_PREFERRED);
                    }
                }

                // A successful change to connected leaves the queue alone.
                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    synchronized (BaseBleManager.this) {
                        mQueue.clear();
                    }
                }
            } else {
                synchronized (BaseBleManager.this) {
                    mQueue.clear();
                }
            }


        }

        // Only successful PHY updates are logged; the listener is not told.
        @Override
        public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            super.onPhyUpdate(gatt, txPhy, rxPhy, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.d("BaseBleManager", "TX PHY: " + phyToString(txPhy));
                Log.d("BaseBleManager", "RX PHY: " + phyToString(rxPhy));
            }
        }


        // Service discovery is not queued here, so this only forwards the result and does not
        // advance the queue.
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (mBluetoothListener != null) {
                mBluetoothListener.onServiceDiscover(gatt, status);
            }
        }

        // This completes a queued read: the result is forwarded first, then processNext pops this
        // head and starts the next request. processNext requires a non-empty queue.
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic
                                                 characteristic, int status) {
            if (mBluetoothListener != null) {
                mBluetoothListener.onCharacterRead(gatt, characteristic, status);
            }
            processNext();
        }

        // The queue also waits on this callback for WRITE_TYPE_NO_RESPONSE writes, which Android
        // reports here as well.
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (mBluetoothListener != null) {
                mBluetoothListener.onCharacterWrite(gatt, characteristic, status);
            }
            processNext();
        }

        // Notifications are not queued requests, so neither overload advances the queue.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // 兼容旧版本 Android (API < 33)，新版本由带 byte[] 参数的方法处理
            Log.e("BLE", "onCharacteristicChanged (deprecated API)");
            if (mBluetoothListener != null) {
                mBluetoothListener.onCharacterChanged(gatt, characteristic);
            }
        }

        // Android 13+ (API 33+) 的新回调方法
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            Log.e("BLE", "onCharacteristicChanged (new API 33+)");
            if (mBluetoothListener != null) {
                mBluetoothListener.onCharacterChanged(gatt, characteristic);
            }
        }


        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (mBluetoothListener != null) {
                mBluetoothListener.onDescriptorRead(gatt, descriptor, status);
            }
            processNext();
        }

        // The steps run in order: cancel the guard so it cannot fire, forward the raw result, skip
        // the rest if the guard already advanced the queue, report enable success or failure, then
        // advance the queue.
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Log.d("BLE", "onDescriptorWrite - status: " + status + ", descriptor UUID: " + descriptor.getUuid());

            // 取消超时检测
            if (descriptorWriteTimeoutRunnable != null) {
                Log.d("BLE", "Cancelling descriptor write timeout");
                mHandler.removeCallbacks(descriptorWriteTimeoutRunnable);
                descriptorWriteTimeoutRunnable = null;
            }

            if (mBluetoothListener != null) {
                mBluetoothListener.onDescriptorWrite(gatt, descriptor, status);
            }

            // 已按超时推进队列并报告使能，迟到的回调不再重复
            if (descriptorWriteTimedOut) {
                descriptorWriteTimedOut = false;
                return;
            }

            //使能成功
            if (status == BluetoothGatt.GATT_SUCCESS && UUIDConfig.descripterUUID.equals(descriptor.getUuid())) {
                Log.d("BLE", "The enable notification has been enabled successfully");
                if (mBluetoothListener != null) {
                    mBluetoothListener.enableNotification(gatt, status, true);
                }
            } else {
                Log.e("BLE", "Failed to enable notification - status: " + status);
                if (mBluetoothListener != null) {
                    mBluetoothListener.enableNotification(gatt, status, false);
                }
            }

            // 无论成功失败都继续处理下一个请求
            processNext();
        }

        // RSSI, reliable-write and MTU results come from calls that are not queued, so these three
        // only forward.
        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            if (mBluetoothListener != null) {
                mBluetoothListener.onReadRemoteRssi(gatt, rssi, status);
            }
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            if (mBluetoothListener != null) {
                mBluetoothListener.onReliableWriteCompleted(gatt, status);
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            if (mBluetoothListener != null) {
                mBluetoothListener.onMtuChanged(gatt, mtu, status);
            }
        }
    };

    /**
     * Turns PHY constants into log labels; any other value gives "UNKNOWN".
     */
    private String phyToString(int phy) {
        switch (phy) {
            case BluetoothDevice.PHY_LE_1M:
                return "1M";
            case BluetoothDevice.PHY_LE_2M:
                return "2M";
            case BluetoothDevice.PHY_LE_CODED:
                return "CODED";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Creates the instance on first use and returns the same one afterwards.
     */
    public static BaseBleManager getInstance() {
        if (single == null) {
            single = new BaseBleManager();
        }
        return single;
    }

    //构造函数
    private BaseBleManager() {

    }

    /**
     * Detaches the listener and cancels a pending descriptor guard. The queue and gattMap are left
     * as they are, so queued requests still run but their results reach no listener.
     */
    public void clear() {
        mBluetoothListener = null;
        // 清理超时检测
        if (descriptorWriteTimeoutRunnable != null) {
            mHandler.removeCallbacks(descriptorWriteTimeoutRunnable);
            descriptorWriteTimeoutRunnable = null;
        }
    }

    //连接设备
    @SuppressLint("MissingPermission")
    public void connectToDevice(Context context, String mac, BaseConnectionManager bluetoothListener) {
        // The MAC is upper-cased to match the gattMap key convention.
        mac = mac.toUpperCase();
        mBluetoothListener = bluetoothListener;
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(mac);
        // An existing gatt for the same MAC is disconnected and closed before the new connection;
        // its map entry is overwritten below.
        BluetoothGatt oldGatt = gattMap.get(mac);
        if (oldGatt != null) {
            oldGatt.disconnect();
            oldGatt.close();
        }
        BluetoothGatt bluetoothGatt;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // autoConnect false asks for a direct connection, and TRANSPORT_LE forces the LE
            // transport; from API 26 the initial PHY mask is 1M.
            bluetoothGatt = device.connectGatt(context,
                    false,
                    mGattCallback,
                    BluetoothDevice.TRANSPORT_LE,
                    BluetoothDevice.PHY_LE_1M_MASK);
        } else {
            bluetoothGatt = device.connectGatt(context,
                    false,
                    mGattCallback,
                    BluetoothDevice.TRANSPORT_LE);
        }
        //设置优先使用2M
        if (isForce1M) {
            //强制1m
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //设置优先phy
                bluetoothGatt.setPreferredPhy(BluetoothDevice.PHY_LE_1M_MASK,
                        BluetoothDevice.PHY_LE_1M_MASK,
                        BluetoothDevice.PHY_OPTION_NO_PREFERRED);
            }
        } else {
            // 优先使用2M
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                    bluetoothAdapter.isLe2MPhySupported()) {
                // The PHY preference is requested right after connectGatt; the result, if any, is
                // logged by onPhyUpdate. 2M is asked for only when the adapter reports support for
                // it.
                bluetoothGatt.setPreferredPhy(BluetoothDevice.PHY_LE_2M_MASK,
                        BluetoothDevice.PHY_LE_2M_MASK,
                        BluetoothDevice.PHY_OPTION_NO_PREFERRED);
            }
        }
        // The gatt is stored even before the connection succeeds, so requests can be queued for it
        // at once.
        gattMap.put(mac, bluetoothGatt);
        DebugConfig.log("connect-----" + mac);
    }

    //断开设备
    public void disconnectDevice(final String mac) {
        // The gatt is captured now, and nothing happens if none is mapped. After 10 ms it is
        // disconnected, its cache refreshed, closed and unmapped. A closed gatt sends no callback,
        // so if the head belongs to this MAC, processNext drops it. Later requests for the MAC
        // stay queued; when they reach the head, add or processNext finds no gatt and skips them.
        Log.d("BaseBleManager", "disconnectDevice " + mac);
        final String macUp = mac.toUpperCase();
        final BluetoothGatt bluetoothGatt = gattMap.get(macUp);
        if (bluetoothGatt != null) {
            mHandler.postDelayed(new Runnable() {
                @SuppressLint("MissingPermission")
                @Override
                public void run() {
                    bluetoothGatt.disconnect();
                    refreshDeviceCache(bluetoothGatt);
                    bluetoothGatt.close();
                    gattMap.remove(macUp);
                    // 连接已关闭，不会再有回调，丢弃该设备正在执行的请求
                    synchronized (BaseBleManager.this) {
                        Request head = mQueue.peek();
                        if (head != null && macUp.equals(head.mac)) {
                            processNext();
                        }
                    }
                }
            }, 10);
        }
    }

    //清理设备队列
    public synchronized void removeDeviceTask(String mac) {
        mac = mac.toUpperCase();
        Iterator<Request> iterator = mQueue.iterator();
        if (iterator.hasNext()) {
            iterator.next(); // 队首请求正在执行，保留
        }
        while (iterator.hasNext()) {
            Request request = iterator.next();
            String devcieMac = request.mac;
            if (devcieMac.equals(mac)) {
                iterator.remove();
            }
        }
    }

    /**
     * The target is resolved when the request is queued. If any level (gatt, service,
     * characteristic) is missing, the method logs and returns, and the caller gets no callback.
     * The service lookup finds nothing until discovery has completed.
     */
    public void readCharacteristic(String mac, UUID service, UUID characteristic) {
        mac = mac.toUpperCase();
        BluetoothGatt bluetoothGatt = gattMap.get(mac);
        if (bluetoothGatt == null) {
            Log.e("BaseBleManager", "readCharacteristic: bluetoothGatt is null for " + mac);
            return;
        }
        BluetoothGattService Service = bluetoothGatt.getService(service);
        if (Service == null) {
            Log.e("BaseBleManager", "readCharacteristic: service is null");
            return;
        }
        BluetoothGattCharacteristic BModelNumberCharacteristic = Service.getCharacteristic(characteristic);
        if (BModelNumberCharacteristic == null) {
            Log.e("BaseBleManager", "readCharacteristic: characteristic is null");
            return;
        }
        add(RequestType.READ_CHARACTERISTIC, BModelNumberCharacteristic, mac, null);
    }

    /**
     * Resolves the same chain as readCharacteristic, plus the descriptor; a missing level is
     * logged and the request dropped.
     */
    public void readDescripter(String mac, UUID service, UUID characteristic, UUID descripter) {
        mac = mac.toUpperCase();
        BluetoothGatt bluetoothGatt = gattMap.get(mac);
        if (bluetoothGatt == null) {
            Log.e("BaseBleManager", "readDescripter: bluetoothGatt is null for " + mac);
            return;
        }
        BluetoothGattService Service = bluetoothGatt.getService(service);
        if (Service == null) {
            Log.e("BaseBleManager", "readDescripter: service is null");
            return;
        }
        BluetoothGattCharacteristic BModelNumberCharacteristic = Service.getCharacteristic(characteristic);
        if (BModelNumberCharacteristic == null) {
            Log.e("BaseBleManager", "readDescripter: characteristic is null");
            return;
        }
        BluetoothGattDescriptor BatteryLevDescripter = BModelNumberCharacteristic.getDescriptor(descripter);
        if (BatteryLevDescripter == null) {
            Log.e("BaseBleManager", "readDescripter: descriptor is null");
            return;
        }

        add(RequestType.READ_DESCRIPTOR, BatteryLevDescripter, mac);
    }

    /**
     * Same lookup rules as readCharacteristic. The lookup here only validates the target; the
     * request itself carries the UUIDs.
     */
    public void writeCharacteristic(String mac, UUID service, UUID characteristic, byte[] data) {
        mac = mac.toUpperCase();
        BluetoothGatt bluetoothGatt = gattMap.get(mac);
        if (bluetoothGatt == null) {
            Log.e("BaseBleManager", "writeCharacteristic: bluetoothGatt is null for " + mac);
            return;
        }
        BluetoothGattService Service = bluetoothGatt.getService(service);
        if (Service == null) {
            Log.e("BaseBleManager", "writeCharacteristic: service is null");
            return;
        }
        BluetoothGattCharacteristic BModelNumberCharacteristic = Service.getCharacteristic(characteristic);
        if (BModelNumberCharacteristic == null) {
            Log.e("BaseBleManager", "writeCharacteristic: characteristic is null");
            return;
        }

        // This sets the write type on the characteristic object found now; start sets it again on
        // the object it resolves at run time.
        BModelNumberCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        // Only the UUIDs are queued and Request.characteristic stays null, so start looks the
        // characteristic up on the gatt mapped when the request runs.
        add(RequestType.WRITE_CHARACTERISTIC, service, characteristic, mac, data);
    }

    /**
     * The descriptor object itself is queued. When data is null, start writes the descriptor's
     * existing value.
     */
    public void writeDescripter(String mac, UUID service, UUID characteristic, UUID descripter, byte[] data) {
        mac = mac.toUpperCase();
        BluetoothGatt bluetoothGatt = gattMap.get(mac);
        if (bluetoothGatt == null) {
            Log.e("BaseBleManager", "writeDescripter: bluetoothGatt is null for " + mac);
            return;
        }
        BluetoothGattService Service = bluetoothGatt.getService(service);
        if (Service == null) {
            Log.e("BaseBleManager", "writeDescripter: service is null");
            return;
        }
        BluetoothGattCharacteristic BModelNumberCharacteristic = Service.getCharacteristic(characteristic);
        if (BModelNumberCharacteristic == null) {
            Log.e("BaseBleManager", "writeDescripter: characteristic is null");
            return;
        }
        BluetoothGattDescriptor BatteryLevDescripter = BModelNumberCharacteristic.getDescriptor(descripter);
        if (BatteryLevDescripter == null) {
            Log.e("BaseBleManager", "writeDescripter: descriptor is null");
            return;
        }

        Log.d("BaseBleManager", "writeDescripter: Adding to queue for " + mac);
        add(RequestType.WRITE_DESCRIPTOR, BatteryLevDescripter, mac, data);
    }

    /**
     * A read needs no payload, so the value is null.
     */
    private void add(RequestType type, BluetoothGattDescriptor descriptorNotif, String macAddress) {
        add(new Request(type, descriptorNotif, macAddress, null));
    }

    private void add(RequestType type, BluetoothGattDescriptor descriptor, String macAddress, byte[] value) {
        add(new Request(type, descriptor, macAddress, value));
    }

    private void add(RequestType type, BluetoothGattCharacteristic characteristic, String macAddress, byte[] value) {
        add(new Request(type, characteristic, macAddress, value));
    }


    private void add(RequestType type, UUID serviceUUID, UUID characteristicUUID, String macAddress, byte[] value) {
        add(new Request(type, serviceUUID, characteristicUUID, macAddress, value));
    }

    /**
     * If the queue was empty, nothing is in flight, so the new head starts at once; otherwise it
     * waits for processNext. A head whose MAC has no gatt is popped straight away. Being
     * synchronized keeps this check-and-start from racing processNext.
     */
    private synchronized void add(Request request) {
        boolean empty = mQueue.isEmpty();
        Log.d("BaseBleManager", "Adding request to queue: " + request.requestType + " for " + request.mac + ", queue size: " + mQueue.size());
        mQueue.add(request);
        if (empty) {
            Request peekRequest = mQueue.peek();
            String macAddress = peekRequest.mac;
            BluetoothGatt bluetoothGatt = gattMap.get(macAddress);
            if (bluetoothGatt == null) {
                Log.e("BaseBleManager", "add: bluetoothGatt is null for " + macAddress + ", processNext");
                processNext();
            } else {
                Log.d("BaseBleManager", "Starting first request: " + peekRequest.requestType);
                peekRequest.start(bluetoothGatt);
            }
        }
    }

    /**
     * Pops the finished head and starts the next one. Heads with no mapped gatt are skipped by
     * recursion; each call removes one entry, so it stops. The queue must not be empty on entry;
     * processNextIfPending is the checked form.
     */
    private synchronized void processNext() {
        if (mQueue.isEmpty()) {
            throw new RuntimeException("No active request in processNext()");
        }
        Request peek = mQueue.poll();
        Log.d("BaseBleManager", "Completed request: " + peek.requestType + ", remaining queue size: " + mQueue.size());
        if (mQueue.isEmpty()) {
            return;
        }
        peek = mQueue.peek();
        String macAddress = peek.mac;
        BluetoothGatt bluetoothGatt = gattMap.get(macAddress);
        if (bluetoothGatt == null) {
            Log.e("BaseBleManager", "processNext: bluetoothGatt is null for " + macAddress);
            processNext();
        } else {
            Log.d("BaseBleManager", "Starting next request: " + peek.requestType);
            peek.start(bluetoothGatt);
        }
    }

    /**
     * Used by the failure paths in start, where a disconnect may already have cleared the queue.
     */
    private synchronized void processNextIfPending() {
        if (!mQueue.isEmpty()) {
            processNext();
        }
    }

    /**
     * Calls a method named "refresh" on the gatt by reflection, to drop its cached services. Any
     * exception, or a missing method, gives false; disconnectDevice ignores the result.
     */
    private boolean refreshDeviceCache(BluetoothGatt gatt) {
        try {
            BluetoothGatt localBluetoothGatt = gatt;
            Method localMethod = localBluetoothGatt.getClass().getMethod("refresh");
            if (localMethod != null) {
                boolean bool = ((Boolean) localMethod.invoke(localBluetoothGatt)).booleanValue();
                return bool;
            }
        } catch (Exception localException) {

        }
        return false;
    }


    /**
     * One queued operation. The constructor used decides which target field is set: characteristic
     * for reads, descriptor for descriptor operations, and the two UUIDs for characteristic
     * writes. mac matches a gattMap key.
     */
    public class Request {

        final RequestType requestType;
        BluetoothGattCharacteristic characteristic;
        private String mac;
        BluetoothGattDescriptor descriptor;
        private UUID serviceUUID;
        private UUID characteristicUUID;

        /**
         * The bytes to write; null for reads.
         */
        private byte[] value = null;

        public Request(RequestType requestType, BluetoothGattCharacteristic characteristic, String macAddress, byte[] value) {
            this.requestType = requestType;
            this.characteristic = characteristic;
            this.mac = macAddress;
            this.value = value;
        }

        public Request(RequestType requestType, BluetoothGattDescriptor descriptor, String macAddress, byte[] value) {
            this.requestType = requestType;
            this.descriptor = descriptor;
            this.mac = macAddress;
            this.value = value;
        }

        /**
         * Used for characteristic writes, so the characteristic is resolved when the request runs
         * rather than when it is queued.
         */
        public Request(RequestType requestType, UUID serviceUUID, UUID characteristicUUID, String macAddress, byte[] value) {
            this.requestType = requestType;
            this.serviceUUID = serviceUUID;
            this.characteristicUUID = characteristicUUID;
            this.mac = macAddress;
            this.value = value;
        }


        /**
         * The GATT call is posted to the main thread. A false return from Android means the
         * operation was not issued and no callback will come, so each failure branch advances the
         * queue itself.
         */
        public void start(final BluetoothGatt bluetoothGatt) {
            //主线程执行操作
            mHandler.post(new Runnable() {
                @SuppressLint("MissingPermission")
                @Override
                public void run() {
                    boolean ret = false;
                    switch (requestType) {
                        case READ_CHARACTERISTIC:
                            if (!bluetoothGatt.readCharacteristic(characteristic)) {
                                String strUuid = characteristic.getUuid().toString();
                                DebugConfig.log("Characteristic is not valid: " + strUuid);
                                processNextIfPending();
                            }
                            break;
                        case READ_DESCRIPTOR:
                            if (!bluetoothGatt.readDescriptor(descriptor)) {
                                DebugConfig.log("Descriptor is not valid");
                                processNextIfPending();
                                return;
                            }
                            break;
                        case WRITE_CHARACTERISTIC:
                            // 重要：如果characteristic为null，需要重新获取
                            BluetoothGattCharacteristic writeChar = characteristic;
                            // Resolves from the UUIDs when no characteristic object was queued,
                            // and sets the no-response write type on the result.
                            if (writeChar == null && serviceUUID != null && characteristicUUID != null) {
                                BluetoothGattService service = bluetoothGatt.getService(serviceUUID);
                                if (service != null) {
                                    writeChar = service.getCharacteristic(characteristicUUID);
                                    if (writeChar != null) {
                                        writeChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                                        Log.d("BaseBleManager", "Re-obtained characteristic for write");
                                    }
                                } else {
                                    Log.e("BaseBleManager", "Service not found: " + serviceUUID);
                                }
                            }

                            // If the characteristic cannot be found, the request is skipped
                            // without a write.
                            if (writeChar == null) {
                                Log.e("BaseBleManager", "writeChar is null, cannot write");
                                processNextIfPending();
                                return;
                            }

                            // 输出特征值的属性信息
                            int properties = writeChar.getProperties();
                            int permissions = writeChar.getPermissions();
                            int writeType = writeChar.getWriteType();

                            Log.d("BaseBleManager", "Characteristic properties: " + properties);
                            Log.d("BaseBleManager", "Characteristic permissions: " + permissions);
                            Log.d("BaseBleManager", "Characteristic writeType: " + writeType);
                            Log.d("BaseBleManager", "Has WRITE: " + ((properties & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0));
                            Log.d("BaseBleManager", "Has WRITE_NO_RESPONSE: " + ((properties & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0));


                            Log.d("BaseBleManager", "Data length: " + (value != null ? value.length : 0));

                            // This two-step form, setValue and then writeCharacteristic, sends the
                            // value stored on the characteristic object.
                            writeChar.setValue(value);
                            ret = bluetoothGatt.writeCharacteristic(writeChar);
                            Log.d("BaseBleManager", "writeCharacteristic result: " + ret);
                            if (!ret) {
                                processNextIfPending();
                            }
                            break;
                        case WRITE_DESCRIPTOR:
                            // With a null value, the descriptor keeps and sends whatever value it
                            // already holds.
                            if (null != value) {
                                descriptor.setValue(value);
                                Log.d("BaseBleManager", "Writing descriptor with value: " + Arrays.toString(value));
                            }

                            ret = bluetoothGatt.writeDescriptor(descriptor);
                            Log.d("BaseBleManager", "writeDescriptor result: " + ret);
                            if (!ret) {
                                Log.e("BaseBleManager", "descriptor write failed");
                                // 即使失败也等待一下再处理下一个
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!mQueue.isEmpty()) {
                                            Log.e("BaseBleManager", "Force processNext due to write failure");
                                            processNext();
                                        }
                                    }
                                }, 1000);
                            } else {
                                // 写入成功，设置一个定时检查，防止callback丢失
                                Log.d("BaseBleManager", "Setting timeout protection for descriptor write");
                                // The flag is cleared and the guard armed for 2000 ms; an
                                // onDescriptorWrite that arrives first cancels it.
                                descriptorWriteTimedOut = false;
                                descriptorWriteTimeoutRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        // 检查队列的第一个请求是否还是描述符写入请求
                                        if (!mQueue.isEmpty() && mQueue.peek() != null &&
                                                mQueue.peek().requestType == RequestType.WRITE_DESCRIPTOR) {
                                            Log.e("BaseBleManager", "Descriptor write callback timeout! Force processNext and trigger enableNotification manually");
                                            descriptorWriteTimedOut = true;
                                            processNext();

                                            // 手动触发enableNotification，假设写入成功
                                            if (mBluetoothListener != null) {
                                                mBluetoothListener.enableNotification(bluetoothGatt, BluetoothGatt.GATT_SUCCESS, true);
                                            }
                                        }
                                        descriptorWriteTimeoutRunnable = null;
                                    }
                                };
                                mHandler.postDelayed(descriptorWriteTimeoutRunnable, 2000);
                            }
                            break;
                        default:
                            break;
                    }

                }
            });

        }
    }
}
