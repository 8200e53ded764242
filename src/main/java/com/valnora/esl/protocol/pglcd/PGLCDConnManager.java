/*
 * Manages one BLE link to a PGLCD device and reports its progress as ConnectionState updates to a
 * single listener. connect, or a delayed reconnect, runs performConnect, which opens the GATT
 * link. The callback then walks a fixed chain: link up, service discovery after a short delay, MTU
 * request, notification enable, and a delayed CONNECT_COMPLETE. Notifications from the device
 * reach the data listener, and sendData writes to the write characteristic. disConnect tears the
 * link down in steps and closes it after a delay, then reports DISCONNECTED, which also resets the
 * current address and listener.
 */
package com.valnora.esl.protocol.pglcd;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.valnora.esl.base.IConnectionManager;
import com.valnora.esl.base.interfaces.ConnectionState;
import com.valnora.esl.base.interfaces.OnConnectionStateListener;
import com.valnora.esl.base.interfaces.OnDataReceivedListener;

import java.lang.reflect.Method;
import java.util.UUID;

import debug.DebugConfig;

/**
 * PGLCD 设备连接管理器
 * <p>
 * 实现 IConnectionManager 接口，管理与 PGLCD 设备的 BLE 连接
 *
 * <p>设计原则：
 * 1. 遵循单一连接原则：同一时刻只连接一个设备
 * 2. 主线程同步：使用 Handler 确保所有回调和状态更新在主线程执行
 * 3. 协议核心逻辑内部化：协议特定的 Service UUID、Characteristic UUID 等配置在内部处理
 *
 * @see IConnectionManager
 */
public class PGLCDConnManager implements IConnectionManager {

    private static final String TAG = "PGLCDConnManager";

    /** 协议特定配置 */

    static final UUID SERVICE_UUID = UUID.fromString("0000FFF0-0000-1000-8000-00805F9B34FB");

    /**
     * Characteristic that sendData writes to; it is looked up inside SERVICE_UUID during service
     * discovery.
     */
    static final UUID WRITE_UUID = UUID.fromString("0000FFF2-0000-1000-8000-00805F9B34FB");

    /**
     * Characteristic whose value changes are forwarded to dataListener; onCharacteristicChanged
     * ignores updates from any other UUID.
     */
    static final UUID NOTIFY_UUID = UUID.fromString("0000FFF1-0000-1000-8000-00805F9B34FB");

    /**
     * Standard Client Characteristic Configuration descriptor; writing ENABLE_ or
     * DISABLE_NOTIFICATION_VALUE to it on the notify characteristic turns device-side
     * notifications on or off.
     */
    static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");



    private static final long SERVICE_DISCOVERY_DELAY_MS = 100;
    /**
     * This timeout only covers the link-up phase: isConnecting is cleared on STATE_CONNECTED, so a
     * stall in discovery, MTU or the descriptor write is not caught by it.
     */
    private static final long CONNECTION_TIMEOUT_MS = 15000;
    /**
     * Gap between disconnect() and close() in disConnect; DISCONNECTED is reported only after this
     * gap.
     */
    private static final long DISCONNECT_DELAY_MS = 1000;
    /**
     * connect waits this long after asking for a disconnect before starting the new link; see
     * connect for how this orders against the old link's cleanup.
     */
    private static final long RECONNECT_DELAY_MS = 1000;
    private static final long CONNECT_COMPLETE_DELAY_MS = 500;  // 延迟确保服务稳定

    /** Context */
    private Context mContext;

    /** 主线程 Handler */
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** 连接状态 */
    volatile boolean isConnecting = false;
    /**
     * isConnecting is true from performConnect until the link comes up or fails; isConnected is
     * true from STATE_CONNECTED until a failure or disconnect clears it. Both are volatile so
     * reads on other threads see the main-thread writes.
     */
    volatile boolean isConnected = false;

    /** 当前设备 */
    String currentMacAddress;

    /** BLE 对象 */
    BluetoothGatt bluetoothGatt;
    /**
     * Both are set in onServicesDiscovered and cleared in disConnect's delayed cleanup; sendData
     * refuses to write while writeCharacteristic is null.
     */
    BluetoothGattCharacteristic writeCharacteristic;
    BluetoothGattCharacteristic notifyCharacteristic;

    /** 回调监听器 */
    private OnConnectionStateListener connectionListener;
    /**
     * Read once in onCharacteristicChanged and again inside the posted delivery, so removing it
     * between the two drops that packet.
     */
    OnDataReceivedListener dataListener;
    /**
     * Last state passed to notifyStateInternal; it is updated even when no listener is told.
     */
    private volatile ConnectionState currentState = ConnectionState.DISCONNECTED;

    /** BLE Gatt 回调（所有回调和状态更新在主线程执行） */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.d(TAG, "onConnectionStateChange: status=" + status + ", newState=" + newState);

            // 所有状态更新必须在主线程执行
            mainHandler.post(() -> {
                // Three outcomes: a link-up with GATT_SUCCESS starts discovery, any other
                // non-disconnected state with a failing status is treated as a failure, and a
                // disconnect closes this link's gatt.
                if (newState != BluetoothProfile.STATE_DISCONNECTED) {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        if (newState == BluetoothProfile.STATE_CONNECTED) {
                            Log.d(TAG, "Connected to: " + currentMacAddress + ". Start discovering services...");
                            isConnecting = false;
                            isConnected = true;
                            // 使用 postDelayed 确保服务发现时 GATT 已稳定
                            mainHandler.postDelayed(() -> {
                                // The field is rechecked because a disconnect in the meantime may
                                // have nulled it.
                                if (bluetoothGatt != null) {
                                    bluetoothGatt.discoverServices();
                                }
                            }, SERVICE_DISCOVERY_DELAY_MS);
                        }
                    } else {
                        Log.w(TAG, "Connection failed with status: " + status);
                        isConnecting = false;
                        isConnected = false;
                        // 连接失败，清理资源
                        disConnect(null);
                        notifyStateInternal(ConnectionState.FAILED);
                    }
                } else {
                    Log.d(TAG, "Device disconnected: " + currentMacAddress);
                    isConnecting = false;
                    isConnected = false;
                    // The gatt of this link is closed here. A clean remote disconnect reports
                    // nothing here and leaves currentMacAddress set.
                    if (bluetoothGatt == gatt) {
                        bluetoothGatt.close();
                        bluetoothGatt = null;
                    }
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        // 异常断开，标记为失败
                        notifyStateInternal(ConnectionState.FAILED);
                    }
                    // 正常断开由 disConnect() 方法处理
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.d(TAG, "onServicesDiscovered: status=" + status);

            mainHandler.post(() -> {
                // A failure at any step of the discovery, MTU and notification chain reports
                // FAILED but does not disconnect; the link stays open until disConnect is called.
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    Log.w(TAG, "Service discovery failed");
                    notifyStateInternal(ConnectionState.FAILED);
                    return;
                }

                BluetoothGattService service = gatt.getService(SERVICE_UUID);
                if (service == null) {
                    Log.w(TAG, "Required service not found");
                    notifyStateInternal(ConnectionState.FAILED);
                    return;
                }

                writeCharacteristic = service.getCharacteristic(WRITE_UUID);
                notifyCharacteristic = service.getCharacteristic(NOTIFY_UUID);
                if (writeCharacteristic == null || notifyCharacteristic == null) {
                    Log.w(TAG, "Required characteristics not found");
                    notifyStateInternal(ConnectionState.FAILED);
                    return;
                }

                // 服务发现完成，现在请求 MTU
                // 注意：不立即启用通知，等待 MTU 完成后再启用
                Log.d(TAG, "Characteristics found, requesting MTU");
                // 247 is the MTU asked for; the stack may grant a different value, which
                // onMtuChanged only logs and does not store.
                gatt.requestMtu(247);
            });
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            Log.d(TAG, "MTU Changed: " + mtu + " Status: " + status);

            mainHandler.post(() -> {
                // Only the status is checked, so a success with a smaller granted MTU still goes
                // on to enable notifications.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    Log.d(TAG, "MTU set successfully, enabling notifications");
                    // MTU 设置成功，现在启用通知
                    enableNotification(gatt, notifyCharacteristic);
                } else {
                    Log.w(TAG, "MTU change failed");
                    notifyStateInternal(ConnectionState.FAILED);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // 写入完成回调，无需处理
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Unlike the other callbacks this one does not post first: the UUID and empty-value
            // filter runs on the callback thread, and notifyDataReceived moves the delivery to the
            // main thread.
            if (dataListener != null && NOTIFY_UUID.equals(characteristic.getUuid())) {
                byte[] data = characteristic.getValue();
                if (data != null && data.length > 0) {
                    notifyDataReceived(data);
                }
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Log.d(TAG, "onDescriptorWrite: status=" + status);

            mainHandler.post(() -> {
                // The disable write sent by disConnect also arrives here; disConnect clears
                // isConnected before sending it, so the delayed check below then sends no
                // CONNECT_COMPLETE.
                if (CLIENT_CONFIG_UUID.equals(descriptor.getUuid())) {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        Log.d(TAG, "Notification enabled. Connection fully established.");
                        // 延迟通知 CONNECT_COMPLETE，确保服务和通知都已稳定
                        mainHandler.postDelayed(() -> {
                            // Rechecked after the delay so a disconnect or failure during those
                            // 500 ms suppresses CONNECT_COMPLETE.
                            if (isConnected) {
                                Log.d(TAG, "Connect Success");
                                notifyStateInternal(ConnectionState.CONNECT_COMPLETE);
                            }
                        }, CONNECT_COMPLETE_DELAY_MS);
                    } else {
                        Log.w(TAG, "Failed to enable notification");
                        notifyStateInternal(ConnectionState.FAILED);
                    }
                }
            });
        }
    };

    /**
     * 启用通知
     */
    final void enableNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Both halves are needed: setCharacteristicNotification only registers locally for
        // callbacks, while the descriptor write asks the device to send them. A false return, a
        // missing descriptor or any exception reports FAILED; on success the chain continues in
        // onDescriptorWrite.
        try {
            // 首先设置特征通知为允许
            boolean notificationSet = gatt.setCharacteristicNotification(characteristic, true);
            Log.d(TAG, "setCharacteristicNotification: " + notificationSet);

            if (!notificationSet) {
                notifyStateInternal(ConnectionState.FAILED);
                return;
            }

            // 然后写入Client Config Descriptor
            BluetoothGattDescriptor config = characteristic.getDescriptor(CLIENT_CONFIG_UUID);
            if (config != null) {
                // 使用标准的启用通知值
                config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                boolean writeResult = gatt.writeDescriptor(config);
                Log.d(TAG, "writeDescriptor: " + writeResult);

                if (!writeResult) {
                    notifyStateInternal(ConnectionState.FAILED);
                }
                // 成功时等待 onDescriptorWrite 回调
            } else {
                Log.w(TAG, "Client config descriptor not found");
                notifyStateInternal(ConnectionState.FAILED);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error enabling notification", e);
            notifyStateInternal(ConnectionState.FAILED);
        }
    }

    /**
     * 通知数据接收
     */
    final void notifyDataReceived(byte[] data) {
        // The listener is read again on the main thread, so one removed after the packet arrived
        // is not called.
        mainHandler.post(() -> {
            if (dataListener != null) {
                dataListener.onDataReceived(data);
            }
        });
    }

    /**
     * 通知连接状态
     */
    private void notifyState(ConnectionState connectionState) {
        mainHandler.post(() -> notifyStateInternal(connectionState));
    }

    /**
     * 内部状态通知（在主线程执行）
     */
    final void notifyStateInternal(ConnectionState connectionState) {
        DebugConfig.log("notifyState:" + connectionState);
        // The listener is told only while currentMacAddress is set; for example connect("") with
        // no earlier connection records FAILED in currentState but notifies nobody.
        currentState = connectionState;
        if (connectionListener != null && currentMacAddress != null) {
            connectionListener.onUpdateConnState(currentMacAddress, connectionState);
        }
        // DISCONNECTED 时清理资源
        if (connectionState == ConnectionState.DISCONNECTED) {
            // After DISCONNECTED the listener is dropped, so it must be set again with
            // setConnectionStateListener before the next connect to hear CONNECTING and later
            // states.
            currentMacAddress = null;
            removeConnectionStateListener();
        }
    }

    /**
     * 刷新 GATT 缓存（清除已断连的Service缓存）
     */
    private void refreshGattCache(BluetoothGatt gatt) {
        // Invokes a public method named refresh by reflection; if it is absent or throws, the
        // exception is swallowed and the disconnect steps continue.
        try {
            Method refreshMethod = gatt.getClass().getMethod("refresh");
            if (refreshMethod != null) {
                refreshMethod.invoke(gatt);
            }
        } catch (Exception e) {
            // Exception occurred while refreshing gatt
        }
    }

    /**
     * 刷新设备缓存（清除设备类型缓存）
     * 在连接前调用，确保获取到最新的设备类型信息
     */
    private void refreshDeviceCache(BluetoothDevice device) {
        // Same reflective refresh on the device object; a failure is swallowed and connecting
        // proceeds.
        try {
            Method refreshMethod = device.getClass().getMethod("refresh");
            if (refreshMethod != null) {
                refreshMethod.invoke(device);
            }
        } catch (Exception e) {
            // Exception occurred while refreshing device cache
        }
    }

    /**
     * 移除连接状态监听器
     */
    private void removeConnectionStateListener() {
        connectionListener = null;
    }

    /**
     * 执行实际的连接操作
     */
    private void performConnect(String macAddress) {
        // Set before the adapter check so that a FAILED from this method still reaches the
        // listener under this address.
        currentMacAddress = macAddress;

        // 获取本地蓝牙适配器
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            Log.e(TAG, "BluetoothAdapter is null");
            notifyStateInternal(ConnectionState.FAILED);
            return;
        }

        // 获取远程设备
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(macAddress);
        // Only a device whose type the stack reports as UNKNOWN gets the reflective refresh before
        // connecting.
        if (device.getType() == BluetoothDevice.DEVICE_TYPE_UNKNOWN) {
            Log.d(TAG, "Device type is UNKNOWN, refreshing device cache");
            refreshDeviceCache(device);
        }

        // 设置状态为连接中
        isConnecting = true;
        notifyStateInternal(ConnectionState.CONNECTING);

        // 连接 GATT（modern pattern: callback receives all state changes）
        bluetoothGatt = device.connectGatt(mContext, false, gattCallback);
        // Captured so the timeout below acts only if this same attempt is still current.
        final BluetoothGatt gatt = bluetoothGatt;

        // 设置连接超时
        mainHandler.postDelayed(() -> {
            // Example: connect A, then connect B within 15 s; when A's timer fires, bluetoothGatt
            // no longer holds A's gatt, so it does nothing.
            if (gatt == bluetoothGatt && isConnecting && !isConnected) {
                Log.w(TAG, "Connection timeout for: " + currentMacAddress);
                disConnect(null);
            }
        }, CONNECTION_TIMEOUT_MS);
    }

    // ==================== IConnectionManager 实现 ====================

    @Override
    public void connect(String macAddress, String transportConfig) {
        // A null or empty address reports FAILED and leaves any current link untouched.
        if (macAddress == null || macAddress.isEmpty()) {
            Log.e(TAG, "Invalid MAC address");
            notifyStateInternal(ConnectionState.FAILED);
            return;
        }

        // When called on the main thread, the posted disConnect work runs only after this method
        // returns, so its delayed cleanup is due no earlier than performConnect below.
        // performConnect sets the new gatt first; the cleanup then closes only the old gatt and
        // skips clearing state and reporting DISCONNECTED.
        if (isConnecting || isConnected) {
            Log.w(TAG, "Already connecting or connected to: " + currentMacAddress + ", disconnecting first");
            disConnect(null);
            // 延迟后继续连接新设备
            mainHandler.postDelayed(() -> performConnect(macAddress), RECONNECT_DELAY_MS);
            return;
        }

        performConnect(macAddress);
    }

    @Override
    public void disConnect(String macAddress) {
        Log.d(TAG, "disConnect() called, current connection: " + currentMacAddress);

        // All teardown runs in one main-thread task; with no gatt it only reports DISCONNECTED,
        // which also clears currentMacAddress and the listener.
        mainHandler.post(() -> {
            if (bluetoothGatt == null) {
                Log.d(TAG, "No active connection to disconnect");
                notifyStateInternal(ConnectionState.DISCONNECTED);
                return;
            }

            // 更新内部标志位
            isConnecting = false;
            isConnected = false;

            // Step 1: 禁用通知
            if (notifyCharacteristic != null) {
                try {
                    // The disable write is sent without waiting for its onDescriptorWrite; refresh
                    // and disconnect follow at once.
                    bluetoothGatt.setCharacteristicNotification(notifyCharacteristic, false);
                    BluetoothGattDescriptor descriptor = notifyCharacteristic.getDescriptor(CLIENT_CONFIG_UUID);
                    if (descriptor != null) {
                        descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                        bluetoothGatt.writeDescriptor(descriptor);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Error disabling notification", e);
                }
            }

            // Step 2: 清除Gatt缓存
            refreshGattCache(bluetoothGatt);

            // Step 3: 断开连接
            bluetoothGatt.disconnect();

            // Step 4: 延迟清理资源
            final BluetoothGatt gatt = bluetoothGatt;
            // close always runs on the captured gatt, but the shared fields are touched only if no
            // newer gatt has been stored. If the disconnect callback already nulled bluetoothGatt,
            // cleanup still clears the characteristics and reports DISCONNECTED.
            mainHandler.postDelayed(() -> {
                gatt.close();
                if (bluetoothGatt != null && bluetoothGatt != gatt) {
                    // A newer connection has started; leave its state alone.
                    return;
                }
                bluetoothGatt = null;
                writeCharacteristic = null;
                notifyCharacteristic = null;
                notifyStateInternal(ConnectionState.DISCONNECTED);
            }, DISCONNECT_DELAY_MS);
        });
    }

    public String getCurrentMacAddress() {
        return currentMacAddress;
    }

    public ConnectionState getCurrentState() {
        return currentState;
    }

    @Override
    public void initialize(Context context) {
        this.mContext = context;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public boolean isConnecting() {
        return isConnecting;
    }

    public void removeDataReceivedListener() {
        dataListener = null;
    }

    public void sendData(byte[] data) {
        // Not connected, or no characteristic found yet, means the data is dropped with only a log
        // line.
        if (writeCharacteristic == null || bluetoothGatt == null || !isConnected) {
            Log.w(TAG, "Write failed: characteristic not ready or not connected");
            return;
        }

        writeCharacteristic.setValue(data);
        // The stack returns false when it rejects the write, for example while another GATT
        // operation is still outstanding; the data is then lost, not queued or retried.
        boolean success = bluetoothGatt.writeCharacteristic(writeCharacteristic);
        if (!success) {
            Log.w(TAG, "Write characteristic failed");
        }
    }

    @Override
    public void setConnectionStateListener(OnConnectionStateListener listener) {
        // Null is ignored; the listener is cleared only when DISCONNECTED is reported.
        if (listener != null) {
            this.connectionListener = listener;
        }
    }

    public void setDataReceivedListener(OnDataReceivedListener listener) {
        // Null is ignored; removeDataReceivedListener is the way to clear it.
        if (listener != null) {
            this.dataListener = listener;
        }
    }
}
