/*
 * Runs Bluetooth LE GATT reads and writes for any number of devices one at a time through a shared
 * FIFO queue, whose head is the operation in flight. The public read and write methods look up the
 * stored BluetoothGatt, service and characteristic by address and enqueue a Request. add starts
 * that request when the queue was idle, and Request.start issues the GATT call on the main looper.
 * Each completion callback then calls processNext, which drops the head and starts the next
 * request. Connection failures, disconnects and disconnectDevice purge one device's requests.
 * Every callback is forwarded to a single shared BaseConnectionManager listener.
 */
package com.valnora.esl.protocol.rdlcd.base;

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
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;

import debug.DebugConfig;
import connection.BaseConnectionManager;

/**
 * 基础蓝牙管理器 - 管理蓝牙连接和GATT操作队列
 *
 */
public final class BaseBleManager {
    /**
     * Connections keyed by upper-cased MAC address and shared by every instance; only get, put and
     * remove are overridden as synchronized.
     */
    private static HashMap<String, BluetoothGatt> gattMap = new HashMap<String, BluetoothGatt>() {
        @Override
        public synchronized BluetoothGatt get(Object key) {
            return super.get(key);
        }

        @Override
        public synchronized BluetoothGatt put(String key, BluetoothGatt value) {
            return super.put(key, value);
        }

        @Override
        public synchronized BluetoothGatt remove(Object key) {
            return super.remove(key);
        }
    };

    private static BaseBleManager single;
    /**
     * One listener serves all devices; each connectToDevice replaces it and clear() sets it to
     * null, after which callbacks still advance and purge the queue but forward nothing.
     */
    private BaseConnectionManager mBluetoothListener;

    /**
     * 添加到队列
     */
    private void add(RequestType requestType, BluetoothGattDescriptor descriptor, String addr) {
        // Descriptor requests built here carry no value, so this overload suits reads;
        // writeDescripter sets the value itself.
        add(new Request(requestType, descriptor, addr));
    }

    /**
     * Created on the first call; later calls return the same manager.
     */
    public static BaseBleManager getInstance() {
        if (single == null) single = new BaseBleManager();
        return single;
    }

    /**
     * Turns a PHY constant from onPhyUpdate into a log label; any other value gives UNKNOWN.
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
     * GATT请求类型
     */
    public enum RequestType {
        READ_CHARACTERISTIC,
        READ_DESCRIPTOR,
        WRITE_CHARACTERISTIC,
        WRITE_DESCRIPTOR
    }

    /**
     * GATT请求封装
     */
    public class Request {
        /**
         * One queued GATT operation. Write requests carry their own value, which is set on the
         * characteristic or descriptor when the request runs.
         */
        final RequestType requestType;
        /**
         * Only the field matching requestType is set, either characteristic or descriptor, and
         * value stays null for reads.
         */
        BluetoothGattCharacteristic characteristic;
        BluetoothGattDescriptor descriptor;
        private byte[] value;
        /**
         * Address used to find the BluetoothGatt in gattMap when this request reaches the head of
         * the queue.
         */
        private String mac;

        public Request(final RequestType type, final BluetoothGattCharacteristic characteristic, String addr, byte[] value) {
            this.requestType = type;
            this.characteristic = characteristic;
            this.mac = addr;
            this.value = value;
        }

        public Request(final RequestType type, final BluetoothGattDescriptor descriptor, final String addr) {
            this.requestType = type;
            this.descriptor = descriptor;
            this.mac = addr;
        }

        /**
         * Runs the GATT call on the main looper, whatever thread queued it. A false return is
         * logged and the queue moves on to the next request.
         */
        public void start(final BluetoothGatt bluetoothGatt) {
            // Posting returns at once; the request stays at the head until a completion callback
            // or skipFailed advances the queue.
            mHandler.post(new Runnable() {
                @SuppressLint("MissingPermission")
                @Override
                public void run() {
                    switch (requestType) {
                        case READ_CHARACTERISTIC:
                            if (!bluetoothGatt.readCharacteristic(characteristic)) {
                                DebugConfig.log("Characteristic is not valid: " + characteristic.getUuid().toString());
                                skipFailed(Request.this);
                            }
                            break;
                        case READ_DESCRIPTOR:
                            if (!bluetoothGatt.readDescriptor(descriptor)) {
                                DebugConfig.log("Descriptor is not valid");
                                skipFailed(Request.this);
                            }
                            break;
                        case WRITE_CHARACTERISTIC:
                            // The value goes onto the shared characteristic object only when the
                            // request runs, so two queued writes to one characteristic each send
                            // their own bytes.
                            characteristic.setValue(value);
                            boolean write = bluetoothGatt.writeCharacteristic(characteristic);
                            if (!write) {
                                DebugConfig.log("Characteristic is not valid" + characteristic.getUuid().toString());
                                skipFailed(Request.this);
                            }
                            break;
                        case WRITE_DESCRIPTOR:
                            descriptor.setValue(value);
                            if (!bluetoothGatt.writeDescriptor(descriptor)) {
                                DebugConfig.log("descriptor is not valid");
                                skipFailed(Request.this);
                            }
                            break;
                    }
                }
            });

        }
    }

    /**
     * The head is the request in flight and stays queued until its callback, a rejected start or a
     * purge removes it; every method touching the queue is synchronized on this manager.
     */
    private final Queue<Request> mQueue = new LinkedList<>();
    /**
     * Bound to the main looper, so every GATT call and the delayed disconnect run on the main
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 处理下一个GATT请求
     */
    private synchronized void processNext() {
        // A completion callback that arrives while the queue is empty throws here.
        if (mQueue.isEmpty()) {
            throw new RuntimeException("No active request in processNext()");
        }
        // Removes the finished head before looking at the next request.
        mQueue.poll();

        if (!mQueue.isEmpty()) {
            Request nextCrt = mQueue.peek();
            String mac = nextCrt.mac;
            BluetoothGatt thisGatt = gattMap.get(mac);
            // A request whose device has no stored gatt is skipped by recursing, one level per
            // skipped request. Example: with the queue [A dev1, B dev2, C dev1] and no gatt for
            // dev2, A's callback polls A, finds no gatt for B, recurses to poll B, then starts C.
            if (thisGatt == null) {
                processNext();
            } else {
                nextCrt.start(thisGatt);
            }
        }
    }

    /**
     * Moves past a request whose GATT call was rejected, if it is still the head.
     */
    private synchronized void skipFailed(Request request) {
        // Identity check: if the head has already moved on, for instance because the device was
        // purged meanwhile, nothing is polled twice.
        if (mQueue.peek() == request) {
            processNext();
        }
    }

    /**
     * Drops every request of a device whose connection is gone, including one in flight.
     */
    private synchronized void dropDeviceRequests(String mac) {
        // Clears the device's waiting requests first, while removeDeviceTask leaves the head in
        // place; the nested synchronized call re-enters the same monitor.
        removeDeviceTask(mac);
        Request head = mQueue.peek();
        // The in-flight request's callback may never come for a lost device, so the queue is
        // advanced here instead.
        if (head != null && head.mac.equals(mac)) {
            processNext();
        }
    }

    /**
     * 添加GATT请求到队列
     */
    private synchronized void add(Request request) {
        mQueue.add(request);
        // A size of one means the queue was idle, so the new request starts at once; otherwise it
        // waits for the head's callback. A request with no stored gatt is polled straight off by
        // processNext.
        if (mQueue.size() == 1) {
            Request nextCrt = mQueue.peek();
            String mac = nextCrt.mac;
            BluetoothGatt thisGatt = gattMap.get(mac);
            if (thisGatt == null) {
                processNext();
            } else {
                nextCrt.start(thisGatt);
            }
        }
    }

    /**
     * 添加特征值请求
     */
    private void add(RequestType requestType, BluetoothGattCharacteristic characteristic, String addr, byte[] value) {
        add(new Request(requestType, characteristic, addr, value));
    }

    private BaseBleManager() {
    }

    // 强制1M模式标志
    private boolean isForce1M = false;

    private boolean isForceDelay = false;
    /**
     * Shared by every connection, so each callback's gatt argument tells which device it belongs
     * to.
     */
    BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        // Notifications are not queued operations, so they are forwarded without advancing the
        // queue.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {

            if (mBluetoothListener != null) {
                mBluetoothListener.onCharacterChanged(gatt, characteristic);
            }
        }

        // Forwards the result, then advances the queue whatever the status.
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
            if (mBluetoothListener != null) {
                mBluetoothListener.onCharacterRead(gatt, characteristic, status);
            }
            processNext();

        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            if (mBluetoothListener != null) {
                mBluetoothListener.onCharacterWrite(gatt, characteristic, status);
            }
            processNext();
        }

        @SuppressLint("MissingPermission")
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {
            Log.d("BaseBleManager", "onConnectionStateChange " + status + " " + newState);

            if (mBluetoothListener != null) {
                mBluetoothListener.onConnectStateChange(gatt, status, newState);
            }

            // A failure or disconnect drops only that device's requests; other devices keep their
            // places in the shared queue.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                // 操作失败，移除该设备的请求
                dropDeviceRequests(gatt.getDevice().getAddress());
            } else {
                // 根据配置设置PHY
                if (isForce1M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // With force-1M on, this preference is reapplied on every successful state
                    // change, the connect included.
                    gatt.setPreferredPhy(BluetoothDevice.PHY_LE_1M_MASK, BluetoothDevice.PHY_LE_1M_MASK, BluetoothDevice.PHY_OPTION_NO_PREFERRED);
                }

                switch (newState) {
                    case BluetoothProfile.STATE_DISCONNECTED:
                        // A clean disconnect drops the device's requests just as a failure does;
                        // the gatt entry in gattMap is left in place.
                        dropDeviceRequests(gatt.getDevice().getAddress());
                        break;
                }
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt,
                                     BluetoothGattDescriptor descriptor, int status) {
            if (mBluetoothListener != null) {
                mBluetoothListener.onDescriptorRead(gatt, descriptor, status);
            }
            processNext();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor, int status) {
            if (mBluetoothListener != null) {
                mBluetoothListener.onDescriptorWrite(gatt, descriptor, status);
            }
            // Only a successful write to the UUIDConfig.COMMON descriptor reports notifications as
            // enabled; any other result, including a successful write to a different descriptor,
            // reports false.
            if ((status == BluetoothGatt.GATT_SUCCESS) && UUIDConfig.COMMON.equals(descriptor.getUuid())) {
                Log.d("BLE", "The enable notification has been enabled");
                if (mBluetoothListener != null) {
                    mBluetoothListener.enableNotification(gatt, status, true);
                }
            } else {
                Log.e("BLE", "Failed to enable notification");
                if (mBluetoothListener != null) {
                    mBluetoothListener.enableNotification(gatt, status, false);
                }
            }
            // Advances the queue after the listener calls, whatever the outcome.
            processNext();

        }

        // MTU, RSSI, PHY, reliable-write and service-discovery results are not queued requests, so
        // these callbacks leave the queue alone.
        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            if (mBluetoothListener != null) {
                mBluetoothListener.onMtuChanged(gatt, mtu, status);
            }

        }

        @Override
        public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            super.onPhyUpdate(gatt, txPhy, rxPhy, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.d("BaseBleManager", "TX PHY: " + phyToString(txPhy));
                Log.d("BaseBleManager", "RX PHY: " + phyToString(rxPhy));
            }
        }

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
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {

            if (mBluetoothListener != null) {
                mBluetoothListener.onServiceDiscover(gatt, status);
            }
        }

    };

    /**
     * Only detaches the listener; connections, gattMap and queued requests stay as they are.
     */
    public void clear() {
        mBluetoothListener = null;
    }

    /**
     * 连接设备
     */
    @SuppressLint("MissingPermission")
    public void connectToDevice(Context context, String addr, BaseConnectionManager listener) {
        // Upper-casing makes the gattMap key match later lookups; getRemoteDevice rejects a
        // malformed address with IllegalArgumentException.
        addr = addr.toUpperCase();
        mBluetoothListener = listener;
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice remoteDevice = bluetoothAdapter.getRemoteDevice(addr);
        BluetoothGatt bluetoothGatt;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // autoConnect is false, so this is a direct connection attempt; from API 26 on, LE 1M
            // is also requested as the initial PHY.
            bluetoothGatt = remoteDevice.connectGatt(context, false, mGattCallback, BluetoothDevice.TRANSPORT_LE, BluetoothDevice.PHY_LE_1M_MASK);
        } else {
            bluetoothGatt = remoteDevice.connectGatt(context, false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
        }
        // The preferred PHY is requested right after connectGatt: 1M when forced, otherwise 2M if
        // the adapter supports it; below API 26 no preference is set.
        if (isForce1M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                bluetoothGatt.setPreferredPhy(BluetoothDevice.PHY_LE_1M_MASK, BluetoothDevice.PHY_LE_1M_MASK, BluetoothDevice.PHY_OPTION_NO_PREFERRED);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && bluetoothAdapter.isLe2MPhySupported()) {
            bluetoothGatt.setPreferredPhy(
                    BluetoothDevice.PHY_LE_2M_MASK,
                    BluetoothDevice.PHY_LE_2M_MASK,
                    BluetoothDevice.PHY_OPTION_NO_PREFERRED
            );
        }

        // Stored before the connection completes; reads and writes still find no service until
        // discovery has run on this gatt, and until then they are dropped without a callback.
        gattMap.put(addr, bluetoothGatt);
        DebugConfig.log("connect-----" + addr);
    }

    /**
     * 刷新设备缓存
     */
    private boolean refreshDeviceCache(BluetoothGatt gatt) {
        try {
            BluetoothGatt localBluetoothGatt = gatt;
            // Calls BluetoothGatt's non-public refresh() by reflection and returns its Boolean
            // result; any failure to find or invoke it yields false.
            Method localMethod = localBluetoothGatt.getClass().getMethod("refresh",
                    new Class[0]);
            if (localMethod != null) {
                return ((Boolean) localMethod.invoke(localBluetoothGatt, new Object[0])).booleanValue();
            }
        } catch (Exception localException) {
        }
        return false;
    }

    /**
     * 断开连接
     */
    public void disconnectDevice(String addr) {
        Log.d("BaseBleManager", "disconnectDevice " + addr);
        final String addrCheck = addr.toUpperCase();
        final BluetoothGatt bluetoothGatt = gattMap.get(addrCheck);
        // With no stored gatt nothing happens here; requests still queued for that address are
        // skipped by processNext once they reach the head.
        if (bluetoothGatt != null) {
            // Runs on the main looper after 10 ms, in the order disconnect, clear cache, close,
            // forget. Requests still queued for this address, including one in flight, are then
            // dropped.
            mHandler.postDelayed(new Runnable() {
                @SuppressLint("MissingPermission")
                @Override
                public void run() {
                    bluetoothGatt.disconnect();
                    refreshDeviceCache(bluetoothGatt);
                    bluetoothGatt.close();
                    gattMap.remove(addrCheck);
                    dropDeviceRequests(addrCheck);
                }
            }, 10);

        }

    }

    /**
     * 读取特征值
     */
    public void readCharacteristic(String addr, UUID serviceUUID, UUID characterUUID) {
        // Each missing link (gatt, service or characteristic) drops the request silently, with no
        // callback to the listener.
        addr = addr.toUpperCase();
        BluetoothGatt bluetoothGatt = gattMap.get(addr);
        if (bluetoothGatt != null) {
            BluetoothGattService service = bluetoothGatt
                    .getService(serviceUUID);
            if (service != null) {
                BluetoothGattCharacteristic characteristic = service
                        .getCharacteristic(characterUUID);
                if (characteristic != null) {
                    add(RequestType.READ_CHARACTERISTIC, characteristic, addr, null);
                }
            }
        }

    }

    /**
     * 写入特征值
     */
    public void writeCharacteristic(String addr, UUID serviceUUID, UUID characterUUID, byte[] value) {
        addr = addr.toUpperCase();
        BluetoothGatt bluetoothGatt = gattMap.get(addr);
        if (bluetoothGatt != null) {
            BluetoothGattService service = bluetoothGatt
                    .getService(serviceUUID);
            if (service != null) {
                BluetoothGattCharacteristic characteristic = service
                        .getCharacteristic(characterUUID);
                if (characteristic != null) {
                    // The write type is set on the characteristic object at enqueue time and stays
                    // on it for later writes to the same characteristic.
                    characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);

                    // The queue advances only when onCharacteristicWrite arrives or start reports
                    // the write as rejected.
                    add(RequestType.WRITE_CHARACTERISTIC, characteristic, addr, value);
                }
            }
        }

    }

    /**
     * 读取描述符
     */
    public void readDescripter(String addr, UUID serviceUUID, UUID characterUUID, UUID descriptorUUID) {
        // Unlike the characteristic methods, this one does not upper-case the address, so it must
        // already match the upper-case key stored by connectToDevice.
        BluetoothGatt bluetoothGatt = gattMap.get(addr);
        if (bluetoothGatt != null) {
            BluetoothGattService service = bluetoothGatt
                    .getService(serviceUUID);
            if (service != null) {
                BluetoothGattCharacteristic characteristic = service
                        .getCharacteristic(characterUUID);
                if (characteristic != null) {
                    BluetoothGattDescriptor descriptor = characteristic
                            .getDescriptor(descriptorUUID);
                    if (descriptor != null) {
                        add(RequestType.READ_DESCRIPTOR, descriptor, addr);
                    }
                }
            }
        }
    }

    /**
     * 写入描述符
     */
    public void writeDescripter(String addr, UUID serviceUUID, UUID characterUUID, UUID descriptorUUID, byte[] value) {
        // The address must already be upper-case here as well.
        BluetoothGatt bluetoothGatt = gattMap.get(addr);
        if (bluetoothGatt != null) {
            BluetoothGattService service = bluetoothGatt
                    .getService(serviceUUID);
            if (service != null) {
                BluetoothGattCharacteristic characteristic = service
                        .getCharacteristic(characterUUID);
                if (characteristic != null) {
                    BluetoothGattDescriptor descriptor = characteristic
                            .getDescriptor(descriptorUUID);
                    if (descriptor != null) {
                        // The value is kept in the request and set when it runs, as for
                        // characteristic writes.
                        Request request = new Request(RequestType.WRITE_DESCRIPTOR, descriptor, addr);
                        request.value = value;
                        add(request);
                    }
                }
            }
        }
    }

    /**
     * 移除设备任务
     */
    public synchronized void removeDeviceTask(String mac) {
        // Matching is exact and case-sensitive against the address stored in each request. The
        // head is in flight and leaves through its callback.
        Request head = mQueue.peek();
        // Example: the queue [A dev1 in flight, B dev1, C dev2] with mac dev1 becomes [A, C].
        Iterator<Request> iterator = mQueue.iterator();
        while (iterator.hasNext()) {
            Request request = iterator.next();
            if (request != head && request.mac.equals(mac)) {
                iterator.remove();
            }
        }
    }
}
