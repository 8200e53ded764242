/*
 * Serializes Android BLE GATT reads and writes for several devices through one FIFO queue,
 * starting only the request at its head. connectToDevice opens a GATT client and stores it in a
 * static map keyed by upper-case MAC. The read and write methods look up that client and enqueue a
 * PendingRequest, which runs on the main-thread handler. Each completion callback in mGattCallback
 * forwards to the single shared BluetoothListener and then calls processNext to drop the finished
 * head and start the next request. Rejected calls, lost connections and replaced or closed clients
 * advance or prune the queue through skipFailed and dropDeviceRequests.
 */
package com.valnora.esl.valtatia_v3.manager;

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

import com.valnora.esl.valtatia_v3.config.UUIDConfig;
import com.valnora.esl.valtatia_v3.interfaces.BluetoothListener;
import com.valnora.esl.valtatia_v3.utils.LogUtil;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;

final class BaseBleManager {
    /**
     * Every GATT call from PendingRequest.execute, and the delayed disconnect, runs on this
     * main-thread handler.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * One listener is shared by every device: each connectToDevice call replaces it, and
     * disconnectDevice clears it once gattMap is empty.
     */
    private BluetoothListener mBluetoothListener;
    private static BaseBleManager mInstance;
    /**
     * 请求类型的枚举
     */
    public enum RequestType {
        READ_CHARACTERISTIC, READ_DESCRIPTOR, WRITE_CHARACTERISTIC, WRITE_DESCRIPTOR,
    }
    /**
     * Holds either a characteristic or a descriptor, depending on the constructor. The value is
     * used only for writes.
     */
    public class PendingRequest {
        /**
         * The key used to find this request's client in gattMap and to drop requests per device;
         * it is compared with equals, so case matters.
         */
        private String deviceAddress;
        final RequestType requestType;
        BluetoothGattCharacteristic characteristic;
        BluetoothGattDescriptor descriptor;
        private byte[] value;

        public PendingRequest(RequestType type, BluetoothGattDescriptor descriptor, String deviceAddress) {
            this.requestType = type;
            this.descriptor = descriptor;
            this.deviceAddress = deviceAddress;
        }

        public PendingRequest(RequestType type, BluetoothGattCharacteristic characteristic, String deviceAddress, byte[] value) {
            this.requestType = type;
            this.characteristic = characteristic;
            this.deviceAddress = deviceAddress;
            this.value = value;
        }

        /**
         * Posts the GATT call to the main thread. A false return means the stack did not start the
         * operation, so no callback will follow, and skipFailed must advance the queue or the
         * queue would stall.
         */
        public void execute(final BluetoothGatt gatt) {

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    switch (requestType) {
                        case READ_CHARACTERISTIC:
                            if (!gatt.readCharacteristic(characteristic)) {
                                LogUtil.e("Characteristic is not valid" + ": " + characteristic.getUuid().toString());
                                skipFailed(PendingRequest.this);
                            }
                            break;
                        case READ_DESCRIPTOR:
                            if (!gatt.readDescriptor(descriptor)) {
                                LogUtil.e("Descriptor is not valid");
                                skipFailed(PendingRequest.this);
                            }
                            break;
                        case WRITE_CHARACTERISTIC:
                            // The value is set on the shared characteristic only when this request
                            // runs, so several queued writes to the same characteristic each send
                            // their own payload.
                            characteristic.setValue(value);

                            if (!gatt.writeCharacteristic(characteristic)) {
                                LogUtil.e("Characteristic is not valid" + characteristic.getUuid().toString());
                                skipFailed(PendingRequest.this);
                            }
                            break;
                        case WRITE_DESCRIPTOR:
                            descriptor.setValue(value);
                            if (!gatt.writeDescriptor(descriptor)) {
                                LogUtil.e("descriptor is not valid");
                                skipFailed(PendingRequest.this);
                            }
                            break;
                    }
                }
            });
        }

    }

    /**
     * 请求队列
     */
    private final Queue<PendingRequest> mQueue = new LinkedList();
    /**
     * Static and synchronized, keyed by upper-case MAC, with one client per device; an entry is
     * replaced on reconnect and removed on disconnect.
     */
    private static final Map<String, BluetoothGatt> gattMap = Collections.synchronizedMap(new HashMap<String, BluetoothGatt>());

    /**
     * When true, connections request the 1M PHY in both directions instead of 2M.
     */
    private boolean isForce1M = false;//是否强制连接1M
    private boolean isForceDelay = false;

    private BaseBleManager() {

    }

    /**
     * 添加一个特性请求命令到队列中
     *
     * @param type
     * @param characteristic
     * @param mac
     */
    private void add(RequestType type, BluetoothGattCharacteristic characteristic, String mac, byte[] value) {
        this.add(new PendingRequest(type, characteristic, mac, value));
    }

    /**
     * 添加一个描述符请求命令到队列中
     *
     * @param type
     * @param descriptor
     * @param mac
     */
    private void add(RequestType type, BluetoothGattDescriptor descriptor, String mac) {
        this.add(new PendingRequest(type, descriptor, mac));
    }

    /**
     * The new request is started here only when it is alone in the queue, meaning nothing is in
     * flight; otherwise a completion callback reaches it later through processNext. If its device
     * has no client, processNext drops it at once.
     */
    private synchronized void add(PendingRequest request) {
        mQueue.add(request);

        if (mQueue.size() == 1) {
            PendingRequest pendingRequest = mQueue.peek();
            String address = pendingRequest.deviceAddress;
            BluetoothGatt gatt = gattMap.get(address);
            if (gatt == null) {
                this.processNext();
            } else {
                pendingRequest.execute(gatt);
            }
        }
    }

    /**
     * Creates the single instance lazily on the first call.
     */
    public static BaseBleManager getInstance() {
        if (mInstance == null) {
            mInstance = new BaseBleManager();
        }
        return mInstance;
    }

    /**
     * 连接设备
     *
     * @param context
     * @param deviceAddress
     */
    @SuppressLint("MissingPermission")
    public void connectToDevice(Context context, String deviceAddress, BluetoothListener listener) {
        // Upper-casing makes the map key match the form that the read, write and disconnect paths
        // look up.
        deviceAddress = deviceAddress.toUpperCase();
        this.mBluetoothListener = listener;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(deviceAddress);
        BluetoothGatt gatt;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // autoConnect is false, so this is a direct connection attempt over the LE transport;
            // on O and later the overload also asks for the 1M PHY initially.
            gatt = device.connectGatt(context, false, mGattCallback, BluetoothDevice.TRANSPORT_LE, BluetoothDevice.PHY_LE_1M_MASK);
        } else {
            gatt = device.connectGatt(context, false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
        }

        if (isForce1M) {//强制1M连接
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                gatt.setPreferredPhy(BluetoothDevice.PHY_LE_1M_MASK, BluetoothDevice.PHY_LE_1M_MASK,
                        BluetoothDevice.PHY_OPTION_NO_PREFERRED);
            }
        } else {
            // Otherwise 2M is requested only where the adapter reports LE 2M support.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && adapter.isLe2MPhySupported()) {
                gatt.setPreferredPhy(BluetoothDevice.PHY_LE_2M_MASK, BluetoothDevice.PHY_LE_2M_MASK,
                        BluetoothDevice.PHY_OPTION_NO_PREFERRED);
            }
        }

        // A reconnect to the same MAC replaces the old client. The old client is closed and its
        // requests are dropped, including one in flight, so the queue does not wait on a callback
        // from a closed client.
        BluetoothGatt previousGatt = gattMap.put(deviceAddress, gatt);
        if (previousGatt != null && previousGatt != gatt) {
            previousGatt.close();
            dropDeviceRequests(deviceAddress);
        }
        LogUtil.e("connect-----" + deviceAddress);

    }

    @SuppressLint("MissingPermission")
    public void disconnectDevice(String deviceAddress) {
        Log.d("BaseBleManager", "disconnectDevice " + deviceAddress);
        deviceAddress = deviceAddress.toUpperCase();

        final String upperDeviceAddress = deviceAddress;
        // 延迟在主线程断开并释放gatt
        final BluetoothGatt gatt = gattMap.get(deviceAddress);
        if (gatt != null) {
            // Deferred 10 ms on the main thread. The cache is refreshed after disconnect but
            // before close, while the gatt is still open. The shared listener is cleared only
            // once no device remains.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gatt.disconnect();
                    refreshDeviceCache(gatt);
                    gatt.close();
                    gattMap.remove(upperDeviceAddress);
                    dropDeviceRequests(upperDeviceAddress);
                    if (gattMap.isEmpty()) {
                        mBluetoothListener = null;
                    }
                }
            }, 10);
        }
    }


    @SuppressLint("MissingPermission")
    public void readCharacteristic(String mac, UUID serviceUUID, UUID characterUUID) {
        // Returns silently if the device is not connected or the service or characteristic is not
        // found; nothing is queued and no callback follows.
        mac = mac.toUpperCase();
        BluetoothGatt gatt = gattMap.get(mac);
        if (gatt == null) {
            return;
        }
        BluetoothGattService service = gatt.getService(serviceUUID);
        if (service != null) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(characterUUID);
            if (characteristic != null) {
                add(RequestType.READ_CHARACTERISTIC, characteristic, mac, null);
            }
        }

    }

    @SuppressLint("MissingPermission")
    public void readDescripter(String mac, UUID serviceUUID, UUID characterUUID, UUID descripterUUID) {
        // The mac is not upper-cased here, so it must already match the stored upper-case key, or
        // the call silently does nothing.
        BluetoothGatt gatt = gattMap.get(mac);
        if (gatt == null) {
            return;
        }
        BluetoothGattService service = gatt.getService(serviceUUID);
        if (service != null) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(characterUUID);
            if (characteristic != null) {
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(descripterUUID);
                if (descriptor != null)
                    add(RequestType.READ_DESCRIPTOR, descriptor, mac);
            }
        }

    }

    /**
     * 根据mac地址删除对应的任务请求队列
     *
     * @param mac
     */
    synchronized void removeDeviceTask(String mac) {

        // Drops every queued request for this mac except the in-flight head, which its completion
        // polls. equals is case-sensitive, so mac must match the stored upper-case form.
        Iterator<PendingRequest> iterator = mQueue.iterator();
        if (iterator.hasNext()) {
            iterator.next();
        }
        while (iterator.hasNext()) {
            PendingRequest request = iterator.next();
            if (request.deviceAddress.equals(mac)) {
                iterator.remove();
            }
        }
    }


    @SuppressLint("MissingPermission")
    public void writeCharacteristic(String mac, UUID serviceUUID, UUID characterUUID, byte[] value) {
        mac = mac.toUpperCase();
        BluetoothGatt gatt = gattMap.get(mac);
        if (gatt == null) {
            return;
        }
        BluetoothGattService service = gatt.getService(serviceUUID);
        if (service != null) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(characterUUID);
            if (characteristic != null) {
                // Set on the shared characteristic before queuing, so every write through this
                // method is sent without response.
                characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                add(RequestType.WRITE_CHARACTERISTIC, characteristic, mac, value);
            }
        }
    }




    @SuppressLint("MissingPermission")
    public void writeDescripter(String mac, UUID serviceUUID, UUID characterUUID, UUID descripterUUID, byte[] value) {
        // As with readDescripter, the mac must already be upper-case to find the client.
        BluetoothGatt gatt = gattMap.get(mac);
        if (gatt == null) {
            return;
        }
        BluetoothGattService service = gatt.getService(serviceUUID);
        if (service != null) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(characterUUID);
            if (characteristic != null) {
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(descripterUUID);
                if (descriptor != null) {
                    // Built directly because the descriptor overload of add takes no value.
                    PendingRequest request = new PendingRequest(RequestType.WRITE_DESCRIPTOR, descriptor, mac);
                    request.value = value;
                    add(request);
                }
            }
        }
    }

    BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        @SuppressLint("MissingPermission")
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Forwarded before the queue is touched. A disconnect, or any non-success status,
            // drops the queued requests of this device only.
            mBluetoothListener.onConnectStateChange(gatt, status, newState);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // On a successful state change with isForce1M set, the 1M preference is requested
                // again for the live link.
                if (isForce1M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//强制1M连接
                    gatt.setPreferredPhy(BluetoothDevice.PHY_LE_1M_MASK,
                            BluetoothDevice.PHY_LE_1M_MASK,
                            BluetoothDevice.PHY_OPTION_NO_PREFERRED);
                }
                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    dropDeviceRequests(gatt.getDevice().getAddress());
                }
            } else {
                dropDeviceRequests(gatt.getDevice().getAddress());
            }
        }

        @SuppressLint("MissingPermission")
        @Override
        public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            super.onPhyUpdate(gatt, txPhy, rxPhy, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // 成功更新PHY参数
                Log.d("BaseBleManager", "TX PHY: " + phyToString(txPhy));
                Log.d("BaseBleManager","RX PHY: " + phyToString(rxPhy));
            }
        }

        // Maps PHY constants to log labels; any other value prints UNKNOWN.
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

        // Service discovery is not a queued request, so it does not advance the queue; the same
        // holds for change notifications, reliable writes, RSSI and MTU.
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            mBluetoothListener.onServiceDiscover(gatt, status);
        }

        // Each completion of a queued read or write ends the head request, so processNext pops it
        // and starts the next one.
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            mBluetoothListener.onCharacterRead(gatt, characteristic, status);
            processNext();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            mBluetoothListener.onCharacterWrite(gatt, characteristic, status);
            processNext();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            mBluetoothListener.onCharacterChanged(gatt, characteristic);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            mBluetoothListener.onDescriptorRead(gatt, descriptor, status);
            processNext();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            mBluetoothListener.onDescriptorWrite(gatt, descriptor, status);
            // Only a successful write to the UUIDConfig.COMMON descriptor counts as notification
            // enabled; any other descriptor write, even a successful one, reports false.
            if (status == BluetoothGatt.GATT_SUCCESS && UUIDConfig.COMMON.equals(descriptor.getUuid())) {

                Log.d("BLE", "The enable notification has been enabled");
                mBluetoothListener.enableNotification(gatt, status, true);
            } else {
                Log.e("BLE", "Failed to enable notification");
                mBluetoothListener.enableNotification(gatt, status, false);
            }

            processNext();
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            mBluetoothListener.onReliableWriteCompleted(gatt, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            mBluetoothListener.onReadRemoteRssi(gatt, rssi, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            mBluetoothListener.onMtuChanged(gatt, mtu, status);
        }
    };

    /**
     * Moves past a request whose GATT call was rejected, if it is still the head.
     */
    private synchronized void skipFailed(PendingRequest request) {
        // The head check stops a late rejection from popping a different request that has already
        // taken its place, for example after dropDeviceRequests advanced past it.
        if (mQueue.peek() == request) {
            processNext();
        }
    }

    /**
     * Drops every request of a device whose connection is gone, including one in flight.
     */
    private synchronized void dropDeviceRequests(String mac) {
        // Queued entries are removed first. Then, if the in-flight head belongs to this device, it
        // is popped too, since its callback will never arrive.
        removeDeviceTask(mac);
        PendingRequest head = mQueue.peek();
        if (head != null && head.deviceAddress.equals(mac)) {
            processNext();
        }
    }

    private synchronized void processNext() {
        // Callers must invoke this only with a head in the queue; an empty queue means a
        // completion arrived with nothing in flight.
        if (mQueue.isEmpty()) {
            throw new RuntimeException("No active request in processNext()");
        }
        mQueue.poll();
        // 如果存在请求队列则执行请求
        if (!mQueue.isEmpty()) {
            final PendingRequest request = mQueue.peek();
            String address = request.deviceAddress;
            final BluetoothGatt gatt = gattMap.get(address);
            // Requests whose device has no client are skipped recursively: the queue [A in flight,
            // B without client, C] pops A, then B, then executes C.
            if (gatt == null) {
                this.processNext();
                return;
            }
            request.execute(gatt);
        }
    }


    /**
     * 通过反射刷新设备缓存
     *
     * @param gatt
     */

    @SuppressLint("MissingPermission")
    private boolean refreshDeviceCache(BluetoothGatt gatt) {
        try {
            BluetoothGatt localBluetoothGatt = gatt;
            // refresh is a hidden BluetoothGatt method reached by reflection; any exception, such
            // as the method being absent, yields false.
            Method localMethod = localBluetoothGatt.getClass().getMethod("refresh");
            if (localMethod != null) {
                boolean bool = ((Boolean) localMethod.invoke((BluetoothGatt) localBluetoothGatt)).booleanValue();
                return bool;
            }
        } catch (Exception localException) {

        }
        return false;
    }
}
