/*
 * Serialises BLE GATT reads and writes for all devices through one process-wide FIFO queue. Only
 * the head request runs, and the next one starts when a GATT callback or a failed start calls
 * processNext. Open connections sit in a static map keyed by upper-case MAC, and each request
 * looks up its gatt when it reaches the head; it is skipped if none is found. Reconnecting,
 * disconnecting or a connection failure drops that device's requests, so the queue cannot stall
 * waiting for a callback that will not arrive. GATT events go to the single listener set by the
 * latest connectToDevice call.
 */
package com.valnora.esl.protocol.nanolink.base;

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

// 工具类，设置队列(同一时刻只能处理一个请求，读写请求持有Characteristic，读写描述持有Descriptor，其它无)
public final class BaseBleManager {
    private final static String TAG = "BaseBleManager";
    private static BaseBleManager single;
    /**
     * The head is the request in flight; it stays in the queue until processNext polls it.
     */
    private final Queue<Request> mQueue = new LinkedList<>();
    /**
     * GATT calls and the delayed teardown are posted to the main looper.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Static, so every connection is shared process-wide; connectToDevice stores keys upper-cased.
     */
    private static HashMap<String, BluetoothGatt> gattMap = new HashMap();
    /**
     * Receives forwarded GATT events; replaced by each connectToDevice, nulled by clear, and
     * null-checked by every callback.
     */
    private BaseConnectionManager mBluetoothListener;

    private BaseBleManager() {
    }

    public static BaseBleManager getInstance() {
        if (single == null) {
            single = new BaseBleManager();
        }
        return single;
    }

    @SuppressLint("MissingPermission")
    public void connectToDevice(Context context, String mac, BaseConnectionManager connectionManager) {
        // Upper-casing keeps the map key consistent with lookups in readCharacteristic and
        // writeCharacteristic.
        mac = mac.toUpperCase();
        this.mBluetoothListener = connectionManager;
        // autoConnect is false and LE transport is forced; all gatts share mGattCallback, so
        // callbacks tell devices apart only by the gatt argument.
        BluetoothGatt bluetoothGatt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac).connectGatt(context, false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
        BluetoothGatt previousGatt = gattMap.put(mac, bluetoothGatt);
        // A replaced gatt is closed and its device's requests dropped, because its in-flight head
        // would otherwise wait forever for a callback from the closed connection.
        if (previousGatt != null) {
            previousGatt.close();
            dropDeviceRequests(mac);
        }
        
        String msg = "开始连接设备: " + mac;
        if (DebugConfig.enabled) Log.d(TAG, msg);
    }

    @SuppressLint("MissingPermission")
    public void disconnectDevice(String mac) {
        String macUp = mac.toUpperCase();
        BluetoothGatt bluetoothGatt = gattMap.get(macUp);
        if (bluetoothGatt != null) {
            // Teardown runs on the main looper after 10 ms: disconnect, cache refresh, then close.
            // The map entry is removed only after close, and only if no newer connection replaced it.
            mHandler.postDelayed(new Runnable() {
                @SuppressLint("MissingPermission")
                @Override
                public void run() {
                    bluetoothGatt.disconnect();
                    refreshDeviceCache(bluetoothGatt);
                    bluetoothGatt.close();
                    // The identity check also means a reconnect during the 10 ms delay keeps its
                    // queued requests instead of losing them.
                    if (gattMap.get(macUp) == bluetoothGatt) {
                        gattMap.remove(macUp);
                        dropDeviceRequests(macUp);
                    }
                }
            }, 10);
        }
    }

    /**
     * Only detaches the listener; connections and queued requests stay, and GATT events are no
     * longer forwarded.
     */
    public void clear() {
        mBluetoothListener = null;
    }

    /**
     * Invokes BluetoothGatt's refresh() method, which is not part of the public Android API,
     * through reflection to clear the cached service list; returns its result, or false if the
     * lookup or the call throws.
     */
    private boolean refreshDeviceCache(BluetoothGatt gatt) {
        try {
            BluetoothGatt localBluetoothGatt = gatt;
            Method localMethod = localBluetoothGatt.getClass().getMethod("refresh", new Class[0]);
            if (localMethod != null) {
                boolean bool = ((Boolean) localMethod.invoke(localBluetoothGatt, new Object[0])).booleanValue();
                String msg = "刷新设备缓存: " + (bool ? "成功" : "失败");
                if (DebugConfig.enabled) Log.d(TAG, msg);
                return bool;
            }
        } catch (Exception localException) {
            if (DebugConfig.enabled) Log.e(TAG, "刷新设备缓存异常", localException);
        }
        return false;
    }

    @SuppressLint("MissingPermission")
    public void readCharacteristic(String mac, UUID serviceUUID, UUID characterUUID) {
        mac = mac.toUpperCase();
        // Does nothing when the MAC has no gatt or the service or characteristic is not found, for
        // example before service discovery; otherwise queues a read.
        BluetoothGatt bluetoothGatt = gattMap.get(mac);
        if (bluetoothGatt != null) {
            BluetoothGattService bluetoothGattService = bluetoothGatt.getService(serviceUUID);
            if (bluetoothGattService != null) {
                BluetoothGattCharacteristic bluetoothGattCharacteristic = bluetoothGattService.getCharacteristic(characterUUID);
                if (bluetoothGattCharacteristic != null) {
                    add(RequestType.READ_CHARACTERISTIC, bluetoothGattCharacteristic, mac, null);
                }
            }
        }
    }

    @SuppressLint("MissingPermission")
    public void writeCharacteristic(String mac, UUID serviceUUID, UUID characterUUID, byte[] data) {
        mac = mac.toUpperCase();
        BluetoothGatt bluetoothGatt = gattMap.get(mac);
        if (bluetoothGatt != null) {
            BluetoothGattService bluetoothGattService = bluetoothGatt.getService(serviceUUID);
            if (bluetoothGattService != null) {
                BluetoothGattCharacteristic bluetoothGattCharacteristic = bluetoothGattService.getCharacteristic(characterUUID);
                if (bluetoothGattCharacteristic != null) {
                    // 使用无应答模式写入
                    bluetoothGattCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                    // The data stays in the Request and is copied into the characteristic only
                    // when the request starts, so two queued writes to the same characteristic
                    // keep their own values.
                    add(RequestType.WRITE_CHARACTERISTIC, bluetoothGattCharacteristic, mac, data);
                }
            }
        }
    }

    /**
     * Unlike the other request methods, the MAC is used as given, so it must already be upper case
     * to find a map entry; the descriptor value is set now, at enqueue time.
     */
    public void writeDescripter(String mac, UUID serviceUUID, UUID characterUUID, UUID descriptUUID, byte[] data) {
        BluetoothGatt bluetoothGatt = gattMap.get(mac);
        if (bluetoothGatt != null) {
            BluetoothGattService bluetoothGattService = bluetoothGatt.getService(serviceUUID);
            if (bluetoothGattService != null) {
                BluetoothGattCharacteristic bluetoothGattCharacteristic = bluetoothGattService.getCharacteristic(characterUUID);
                if (bluetoothGattCharacteristic != null) {
                    BluetoothGattDescriptor bluetoothGattDescriptor = bluetoothGattCharacteristic.getDescriptor(descriptUUID);
                    if (bluetoothGattDescriptor != null) {
                        bluetoothGattDescriptor.setValue(data);
                        add(RequestType.WRITE_DESCRIPTOR, bluetoothGattDescriptor, mac);
                    }
                }
            }
        }
    }

    /**
     * Synchronised with add and processNext, so the queue is never walked while they change it.
     */
    public synchronized void removeDeviceTask(String mac) {
        // 移除该设备所有未执行的请求
        Iterator<Request> requestIterator = mQueue.iterator();
        // The head is in flight and is removed by its completion callback.
        if (requestIterator.hasNext()) {
            requestIterator.next();
        }
        while (requestIterator.hasNext()) {
            Request request = requestIterator.next();
            if (request.mac.equals(mac)) {
                requestIterator.remove();
            }
        }
    }

    private synchronized void add(Request request) {
        mQueue.add(request);
        // Size 1 means nothing was in flight, so the request starts at once; with a write already
        // pending, adding a read makes size 2 and the read only waits.
        if (mQueue.size() == 1) { // 队列中只有当前请求时立即执行
            Request current = mQueue.peek();
            String mac = current.mac;
            BluetoothGatt bluetoothGatt = gattMap.get(mac);
            // With no gatt for the device, processNext polls this same head and moves on.
            if (bluetoothGatt == null) {
                processNext();
            } else {
                current.start(bluetoothGatt); // 开始执行
            }
        }
    }

    private void add(RequestType type, BluetoothGattCharacteristic characteristic, String mac, byte[] value) {
        Request request = new Request(type, characteristic, mac, value);
        add(request);
    }

    private void add(RequestType type, BluetoothGattDescriptor descriptor, String mac) {
        Request request = new Request(type, descriptor, mac);
        add(request);
    }

    // 处理下一个请求
    private synchronized void processNext() {
        // Each call assumes the head is the request that just finished; an empty queue means the
        // head was already consumed, and the method throws.
        if (mQueue.isEmpty()) {
            throw new RuntimeException("No active request in processNext()");
        }
        // After polling the finished head, the next request with a live gatt starts; a missing
        // gatt recurses, so a run of requests for gone devices drains in one call.
        mQueue.poll();
        if (!mQueue.isEmpty()) {
            Request next = mQueue.peek();
            String mac = next.mac;
            BluetoothGatt bluetoothGatt = gattMap.get(mac);
            if (bluetoothGatt == null) {
                processNext();
            } else {
                next.start(bluetoothGatt);
            }
        }
    }

    // Finishes the request only if it is still the head, so the queue never advances twice.
    private synchronized void finishIfHead(Request request) {
        if (mQueue.peek() == request) {
            processNext();
        }
    }

    // Drops the device's waiting requests and finishes its in-flight head, whose callback will not come.
    private synchronized void dropDeviceRequests(String mac) {
        removeDeviceTask(mac);
        // After removeDeviceTask, only the head can still belong to mac; finishing it lets another
        // device's request start.
        Request head = mQueue.peek();
        if (head != null && head.mac.equals(mac)) {
            processNext();
        }
    }

    /**
     * One queued GATT operation: characteristic requests carry the value to write, and descriptor
     * requests carry a descriptor whose value was already set.
     */
    public class Request {
        final RequestType requestType;
        BluetoothGattCharacteristic characteristic;
        BluetoothGattDescriptor descriptor;
        private String mac;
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
         * The operation runs later on the main looper; a true return only means it started, and
         * completion arrives through mGattCallback, which calls processNext.
         */
        public void start(final BluetoothGatt gatt) {
            mHandler.post(new Runnable() {
                @SuppressLint("MissingPermission")
                @Override
                public void run() {
                    switch (requestType) {
                        case READ_CHARACTERISTIC:
                            // When the call returns false, no callback follows, so the request
                            // is finished here.
                            if (!gatt.readCharacteristic(characteristic)) {
                                String msg = "读取特征失败: " + characteristic.getUuid().toString();
                                if (DebugConfig.enabled) Log.e(TAG, msg);
                                finishIfHead(Request.this);
                            }
                            break;
                        case READ_DESCRIPTOR:
                            if (!gatt.readDescriptor(descriptor)) {
                                if (DebugConfig.enabled) Log.e(TAG, "读取描述符失败");
                                finishIfHead(Request.this);
                            }
                            break;
                        case WRITE_CHARACTERISTIC:
                            characteristic.setValue(value);
                            if (!gatt.writeCharacteristic(characteristic)) {
                                String msg = "写入特征失败: " + characteristic.getUuid().toString();
                                if (DebugConfig.enabled) Log.e(TAG, msg);
                                finishIfHead(Request.this);
                            }
                            break;
                        case WRITE_DESCRIPTOR:
                            if (!gatt.writeDescriptor(descriptor)) {
                                if (DebugConfig.enabled) Log.e(TAG, "写入描述符失败");
                                finishIfHead(Request.this);
                            }
                            break;
                    }
                }
            });
        }
    }

    /**
     * Shared by every connection. Read, write and descriptor callbacks advance the queue, while
     * connection, service, notification and MTU events only reach the listener.
     */
    BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
            if (mBluetoothListener != null) {
                mBluetoothListener.onConnectStateChange(gatt, status, newState);
            }
            // A non-success status or a clean disconnect drops pending requests for this gatt's
            // device only.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                dropDeviceRequests(gatt.getDevice().getAddress());
            } else {
                if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                    dropDeviceRequests(gatt.getDevice().getAddress());
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (mBluetoothListener != null) {
                mBluetoothListener.onServiceDiscover(gatt, status);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, int status) {
            if (mBluetoothListener != null) {
                mBluetoothListener.onDescriptorWrite(gatt, descriptor, status);
            }
            // Only a successful write to the CCC descriptor reports notifications as enabled; any
            // other result, including a successful write to another descriptor, reports false.
            if (status == BluetoothGatt.GATT_SUCCESS && UUIDConfig.COMMON.equals(descriptor.getUuid())) {
                if (DebugConfig.enabled) Log.d(TAG, "使能通知成功");
                if (mBluetoothListener != null) {
                    mBluetoothListener.enableNotification(gatt, status, true);
                }
            } else {
                if (DebugConfig.enabled) Log.e(TAG, "使能通知失败");
                if (mBluetoothListener != null) {
                    mBluetoothListener.enableNotification(gatt, status, false);
                }
            }
            // The listener runs first, so work it queues here sees this request still at the head
            // and waits, then starts from processNext.
            processNext();
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (mBluetoothListener != null) {
                mBluetoothListener.onDescriptorRead(gatt, descriptor, status);
            }
            processNext();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Notifications are not queued requests, so the queue does not advance.
            if (mBluetoothListener != null) {
                mBluetoothListener.onCharacterChanged(gatt, characteristic);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (mBluetoothListener != null) {
                mBluetoothListener.onCharacterWrite(gatt, characteristic, status);
            }
            // The queue advances whatever the status, so a failed write does not block later
            // requests.
            processNext();
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (mBluetoothListener != null) {
                mBluetoothListener.onCharacterRead(gatt, characteristic, status);
            }
            // A failed read also advances the queue; the status goes only to the listener.
            processNext();
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            if (mBluetoothListener != null) {
                // MTU requests are not made through the queue, so processNext is not called here.
                mBluetoothListener.onMtuChanged(gatt, mtu, status);
            }
        }
    };

    public enum RequestType {
        READ_CHARACTERISTIC,
        READ_DESCRIPTOR,
        WRITE_CHARACTERISTIC,
        WRITE_DESCRIPTOR
    }
}
