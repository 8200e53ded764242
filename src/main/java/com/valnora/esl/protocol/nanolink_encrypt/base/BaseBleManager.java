/*
 * Runs BLE GATT reads and writes for several connected devices one at a time, through a single
 * FIFO queue shared by all devices. Connected GATT clients are kept in a static map keyed by the
 * MAC address, which connectToDevice, readCharacteristic and writeCharacteristic upper-case. The
 * public read and write methods look up the service and characteristic and enqueue a Request. Only
 * the queue head is in flight, and it starts on the main looper. Each completion callback, or a
 * start call that returns false, pops the head and starts the next request through processNext.
 * All GATT callbacks are passed to one BaseConnectionManager listener.
 */
package com.valnora.esl.protocol.nanolink_encrypt.base;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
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
 * Bluetooth 操作管理类
 */
public final class BaseBleManager {
    /**
     * 请求
     */
    public class Request {
        /**
         * Decides which GATT call start makes and which of characteristic or descriptor must be
         * non-null.
         */
        final RequestType requestType;
        BluetoothGattCharacteristic characteristic;
        BluetoothGattDescriptor descriptor;
        /**
         * Key into gattMap used to start this request, and matched by dropDeviceRequests and
         * removeDeviceTask.
         */
        private String mac;
        /**
         * Used by characteristic and descriptor writes and null for reads. It is set on the shared
         * characteristic or descriptor just before the write.
         */
        private byte[] value;

        public Request(RequestType requestType, BluetoothGattCharacteristic characteristic, String mac, byte[] value) {
            this.requestType = requestType;
            this.characteristic = characteristic;
            this.mac = mac;
            this.value = value;
        }

        public Request(RequestType requestType, BluetoothGattDescriptor descriptor, String mac) {
            this.requestType = requestType;
            this.descriptor = descriptor;
            this.mac = mac;
        }

        /**
         * Runs the GATT call on the main looper. When the call returns false, no callback will
         * come, so finishIfHead advances the queue instead of leaving it stalled behind this
         * request.
         */
        public void start(BluetoothGatt bluetoothGatt) {
            mHandler.post(new Runnable() {
                @SuppressLint("MissingPermission")
                @Override
                public void run() {
                    switch (requestType) {
                        case READ_CHARACTERISTIC:
                            if (!bluetoothGatt.readCharacteristic(characteristic)) {
                                if (DebugConfig.enabled)
                                    Log.e(TAG, "\u8BFB\u53D6\u7279\u5F81\u5931\u8D25: " + characteristic.getUuid().toString());
                                // Only pops if this request is still the head, since it may have
                                // been dropped while the runnable was waiting on the looper.
                                finishIfHead(Request.this);
                            }
                            break;
                        case WRITE_CHARACTERISTIC:
                            characteristic.setValue(value);
                            if (!bluetoothGatt.writeCharacteristic(characteristic)) {
                                if (DebugConfig.enabled)
                                    Log.e(TAG, "\u5199\u5165\u7279\u5F81\u5931\u8D25: " + characteristic.getUuid().toString());
                                finishIfHead(Request.this);
                            }
                            break;
                        case READ_DESCRIPTOR:
                            if (!bluetoothGatt.readDescriptor(descriptor)) {
                                if (DebugConfig.enabled) Log.e(TAG, "\u8BFB\u53D6\u63CF\u8FF0\u7B26\u5931\u8D25");
                                finishIfHead(Request.this);
                            }
                            break;
                        case WRITE_DESCRIPTOR:
                            descriptor.setValue(value);
                            if (!bluetoothGatt.writeDescriptor(descriptor)) {
                                if (DebugConfig.enabled) Log.e(TAG, "\u5199\u5165\u63CF\u8FF0\u7B26\u5931\u8D25");
                                finishIfHead(Request.this);
                            }
                            break;
                    }
                }
            });
        }
    }

    public enum RequestType {
        READ_CHARACTERISTIC,
        READ_DESCRIPTOR,
        WRITE_CHARACTERISTIC,
        WRITE_DESCRIPTOR
    }

    private static final String TAG = "BaseBleManager";

    /**
     * Created lazily by getInstance; the one instance owns the queue, handler and listener.
     */
    private static BaseBleManager single;

    /**
     * One listener for all devices; the last connectToDevice caller replaces it, and clear sets it
     * to null.
     */
    private BaseConnectionManager mBluetoothListener;

    /**
     * 缓存所有已连接的设备
     */
    private static HashMap<String, BluetoothGatt> gattMap = new HashMap<>();

    /**
     * The head is the request in flight and the rest wait behind it. It is touched from handler
     * tasks and GATT callbacks, so every method that changes it is synchronized.
     */
    private final Queue<Request> mQueue;

    /**
     * Bound to the main looper, so request starts and delayed disconnects run on the main thread.
     */
    private Handler mHandler;

    private BaseBleManager() {
        mQueue = new LinkedList<Request>();
        mHandler = new Handler(Looper.getMainLooper());
    }

    private void add(RequestType requestType, BluetoothGattDescriptor descriptor, String mac) {
        add(new Request(requestType, descriptor, mac));
    }

    public static BaseBleManager getInstance() {
        if (single == null) {
            single = new BaseBleManager();
        }
        return single;
    }

    /**
     * Guard for failed starts: it advances only when the given request is the current head, so a
     * request that was already removed cannot pop a different one.
     */
    private synchronized void finishIfHead(Request request) {
        if (mQueue.peek() == request) {
            processNext();
        }
    }

    /**
     * Drops the device's waiting requests and finishes its in-flight head, whose callback will not
     * come.
     */
    private synchronized void dropDeviceRequests(String mac) {
        // Waiting requests go first, so processNext cannot start one of this device's own requests
        // next.
        removeDeviceTask(mac);
        Request head = mQueue.peek();
        if (head != null && head.mac.equals(mac)) {
            processNext();
        }
    }

    /**
     * 通知队列中下一个任务
     */
    private synchronized void processNext() {
        // Every call assumes a head in flight; calling it on an empty queue is a bookkeeping error
        // and throws.
        if (mQueue.isEmpty()) {
            throw new RuntimeException("No active request in processNext()");
        }
        mQueue.poll();
        // Example: with queue [A read, B write], A's callback polls A and then starts B on B's
        // GATT. If B's device has left gattMap, the recursive call polls B as well and stops on
        // the empty queue.
        if (!mQueue.isEmpty()) {
            Request request = mQueue.peek();
            String mac = request.mac;
            BluetoothGatt bluetoothGatt = gattMap.get(mac);
            if (bluetoothGatt == null) {
                processNext();
                return;
            }
            request.start(bluetoothGatt);
        }
    }

    /**
     * Calls the hidden BluetoothGatt.refresh method through reflection. A missing method or any
     * thrown exception is logged and gives false.
     */
    private boolean refreshDeviceCache(BluetoothGatt gatt) {
        try {
            BluetoothGatt localBluetoothGatt = gatt;
            // 通过反射调用刷新设备缓存方法
            Method localMethod = localBluetoothGatt.getClass().getMethod("refresh", new Class[0]);
            if (localMethod != null) {
                boolean bool = ((Boolean) localMethod.invoke(localBluetoothGatt, new Object[0])).booleanValue();
                String status = bool ? "\u6210\u529F" : "\u5931\u8D25";
                if (DebugConfig.enabled) Log.d(TAG, "\u5237\u65B0\u8BBE\u5907\u7F13\u5B58: " + status);
                return bool;
            }
        } catch (Exception e) {
            if (DebugConfig.enabled) Log.e(TAG, "\u5237\u65B0\u8BBE\u5907\u7F13\u5B58\u5F02\u5E38", e);
        }
        return false;
    }

    public void clear() {
        // Drops the listener only; callbacks still advance the queue, their events are just not
        // passed on.
        mBluetoothListener = null;
    }

    @SuppressLint("MissingPermission")
    public void connectToDevice(Context context, String macAddress, BaseConnectionManager blueToothListener) {
        final String macAddress1 = macAddress.toUpperCase();
        mBluetoothListener = blueToothListener;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(macAddress1);
        // autoConnect is false and transport 2 is BluetoothDevice.TRANSPORT_LE. The callback is
        // shared by every device.
        BluetoothGatt bluetoothGatt = device.connectGatt(context, false, mGattCallback, 2);
        BluetoothGatt previousGatt = gattMap.put(macAddress1, bluetoothGatt);
        // A replaced client is closed and will give no more callbacks, so this device's queued
        // requests are dropped, including an in-flight head.
        if (previousGatt != null) {
            previousGatt.close();
            dropDeviceRequests(macAddress1);
        }
        String status = "\u5F00\u59CB\u8FDE\u63A5\u8BBE\u5907: " + macAddress1;
        if (DebugConfig.enabled) Log.d(TAG, status);
    }

    public void disconnectDevice(String mac) {
        final String mac1 = mac.toUpperCase();
        final BluetoothGatt bluetoothGatt = gattMap.get(mac1);
        if (bluetoothGatt != null) {
            // Runs on the main looper like queued operations. The order is disconnect, refresh the
            // cache while the client is still open, close, then, unless a newer connection replaced
            // it, drop the map entry and this device's requests.
            mHandler.postDelayed(new Runnable() {
                @SuppressLint("MissingPermission")
                @Override
                public void run() {
                    /* 断开连接 */
                    bluetoothGatt.disconnect();
                    /* 刷新设备缓存 */
                    refreshDeviceCache(bluetoothGatt);
                    bluetoothGatt.close();
                    // If connectToDevice stored a new client for this address during the 10 ms
                    // delay, the entry and its requests are kept.
                    if (gattMap.get(mac1) == bluetoothGatt) {
                        gattMap.remove(mac1);
                        dropDeviceRequests(mac1);
                    }
                }
            }, 10);
        }
    }

    /**
     * 操作BLE设备_读取特征
     *
     * @param macAddress
     * @param serviceUUID
     * @param characteristicUUID
     */
    public void readCharacteristic(String macAddress, UUID serviceUUID, UUID characteristicUUID) {
        // Upper-cased to match the keys connectToDevice stores.
        macAddress = macAddress.toUpperCase();
        BluetoothGatt bluetoothGatt = gattMap.get(macAddress);
        // The request is silently skipped when the device is not connected or the service or
        // characteristic is not found.
        if (bluetoothGatt != null) {
            BluetoothGattService gattservice = bluetoothGatt.getService(serviceUUID);
            if (gattservice != null) {
                BluetoothGattCharacteristic bluetoothGattCharacteristic = gattservice.getCharacteristic(characteristicUUID);
                if (bluetoothGattCharacteristic != null) {
                    add(RequestType.READ_CHARACTERISTIC, bluetoothGattCharacteristic, macAddress, null);
                }
            }
        }
    }

    /**
     * 移除队列中指定设备所有未开始的任务
     */
    public synchronized void removeDeviceTask(String mac) {
        // Matches with equals, so mac must be in the same form it had when the requests were
        // queued.
        Iterator<Request> iterator = mQueue.iterator();
        // The head is in flight and is removed by processNext.
        if (iterator.hasNext()) {
            iterator.next();
        }
        while (iterator.hasNext()) {
            Request next = iterator.next();
            if (next.mac.equals(mac)) {
                iterator.remove();
            }
        }
    }

    /**
     * Read, write and descriptor callbacks answer the queue head, so each one calls processNext
     * after notifying the listener. Change, MTU and service discovery events are not queued
     * requests and do not advance it.
     */
    BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic) {
            if (mBluetoothListener != null)
                mBluetoothListener.onCharacterChanged(gatt, characteristic);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic, int status) {
            if (mBluetoothListener != null)
                mBluetoothListener.onCharacterRead(gatt, characteristic, status);
            processNext();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic, int status) {
            if (mBluetoothListener != null)
                mBluetoothListener.onCharacterWrite(gatt, characteristic, status);
            processNext();
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                int newState) {
            if (mBluetoothListener != null)
                mBluetoothListener.onConnectStateChange(gatt, status, newState);
            // 断开或出错时移除该设备的任务，其他设备的任务保留
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                    dropDeviceRequests(gatt.getDevice().getAddress());
                }
            } else {
                dropDeviceRequests(gatt.getDevice().getAddress());
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt,
                BluetoothGattDescriptor descriptor, int status) {
            if (mBluetoothListener != null)
                mBluetoothListener.onDescriptorRead(gatt, descriptor, status);
            processNext();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                BluetoothGattDescriptor descriptor, int status) {
            if (mBluetoothListener != null)
                mBluetoothListener.onDescriptorWrite(gatt, descriptor, status);
            // Reports success only for a successful write to the COMMON descriptor; a successful
            // write to any other descriptor is also reported to enableNotification as false.
            if (status == BluetoothGatt.GATT_SUCCESS && UUIDConfig.COMMON.equals(descriptor.getUuid())) {
                if (DebugConfig.enabled) Log.d(TAG, "\u4F7F\u80FD\u901A\u77E5\u6210\u529F");

                if (mBluetoothListener != null) {
                    mBluetoothListener.enableNotification(gatt, status, true);
                }
            } else {
                if (DebugConfig.enabled) Log.e(TAG, "\u4F7F\u80FD\u901A\u77E5\u5931\u8D25");
                if (mBluetoothListener != null) {
                    mBluetoothListener.enableNotification(gatt, status, false);
                }
            }
            processNext();
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            if (mBluetoothListener != null)
                mBluetoothListener.onMtuChanged(gatt, mtu, status);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (mBluetoothListener != null)
                mBluetoothListener.onServiceDiscover(gatt, status);
        }
    };

    /**
     * 操作BLE设备_写入特征值
     *
     * @param macAddress
     * @param serviceUUID
     * @param characteristicUUID
     * @param value
     *            写入值
     */
    public void writeCharacteristic(String macAddress, UUID serviceUUID, UUID characteristicUUID, byte[] value) {
        macAddress = macAddress.toUpperCase();
        final BluetoothGatt bluetoothGatt = gattMap.get(macAddress);
        if (bluetoothGatt != null) {
            BluetoothGattService gattservice = bluetoothGatt.getService(serviceUUID);
            if (gattservice != null) {
                BluetoothGattCharacteristic bluetoothGattCharacteristic =
                        gattservice.getCharacteristic(characteristicUUID);
                if (bluetoothGattCharacteristic != null) {
                    // Sets the write type on the shared characteristic object when the request is
                    // queued, not when it starts, so it applies to every later write through that
                    // object.
                    bluetoothGattCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                    add(RequestType.WRITE_CHARACTERISTIC, bluetoothGattCharacteristic, macAddress, value);
                }
            }
        }
    }

    /**
     * 操作BLE设备_写描述符
     *
     * @param macAddress
     * @param serviceUUID
     * @param characteristicUUID
     * @param descripterUUID
     * @param value
     *            写入值
     */
    public void writeDescripter(String macAddress, UUID serviceUUID, UUID characteristicUUID,
            UUID descripterUUID, byte[] value) {
        // The address is used as given, both for lookup and as the request's key, so the caller
        // must pass it in the upper-case form that connectToDevice stores.
        BluetoothGatt bluetoothGatt = gattMap.get(macAddress);
        if (bluetoothGatt != null) {
            BluetoothGattService gattservice = bluetoothGatt.getService(serviceUUID);
            if (gattservice != null) {
                BluetoothGattCharacteristic characteristic = gattservice.getCharacteristic(characteristicUUID);
                if (characteristic != null) {
                    BluetoothGattDescriptor descriptor = characteristic.getDescriptor(descripterUUID);
                    if (descriptor != null) {
                        // The value travels with the request and is set on the descriptor just
                        // before the write.
                        Request request = new Request(RequestType.WRITE_DESCRIPTOR, descriptor, macAddress);
                        // The descriptor constructor takes no value, so it is assigned before the
                        // request is queued.
                        request.value = value;
                        add(request);
                    }
                }
            }
        }
    }

    private void add(RequestType requestType, BluetoothGattCharacteristic characteristic, String mac, byte[] value) {
        add(new Request(requestType, characteristic, mac, value));
    }

    /**
     * 加入任务队列，队列中仅有此任务时立即执行
     *
     * @param request
     */
    private synchronized void add(Request request) {
        // Starts the request at once only when it is the sole entry (size 1), because otherwise a
        // head is already in flight. If that device has no client, processNext pops the request
        // again and leaves the queue empty.
        mQueue.add(request);
        if (mQueue.size() == 1) {
            Request request1 = mQueue.peek();
            String mac = request1.mac;
            BluetoothGatt bluetoothGatt = gattMap.get(mac);
            if (bluetoothGatt == null) {
                processNext();
                return;
            }
            request1.start(bluetoothGatt);
        }
    }

}
