/*
 * Drives one Bluetooth LE tag connection at a time through a fixed chain of steps: connect,
 * service discovery, MTU request, notification setup and bonding. It reports each stage to a
 * listener and records it in connectionStateMap. GATT callbacks arrive through the BaseBleManager
 * singleton, and each step is posted to the main-thread handler, so the step that follows sees
 * state the earlier one left. The connection is only CONNECT_COMPLETE once notifications are set
 * up and the device is bonded, whichever comes last. Any failure, or 30 seconds without
 * completing, runs one teardown that clears the shared fields so a new connect can start.
 */
package com.valnora.esl.protocol.nanolink;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.valnora.esl.base.IConnectionManager;
import com.valnora.esl.base.interfaces.ConnectionState;
import com.valnora.esl.base.interfaces.OnConnectionStateListener;
import com.valnora.esl.base.interfaces.OnDataReceivedListener;
import com.valnora.esl.protocol.nanolink.base.BaseBleManager;
import com.valnora.esl.protocol.nanolink.base.ProtocolType;
import com.valnora.esl.protocol.nanolink.base.UUIDConfig;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import app.esl.connection.StringUtils;

import debug.DebugConfig;

/**
 * Nanolink 标签连接管理器
 * <p>
 * 支持多种协议：
 * - 公司+蓝牙联盟服务
 * - SMP NanoLink 协议服务
 */
public class NanolinkConnTagManager extends connection.BaseConnectionManager implements IConnectionManager {
    private static final String TAG = "NanolinkConnTagManager";

    // 连接超时时间：30秒
    private static final long CONNECT_TIMEOUT_MS = 30000;

    // 服务发现延迟：100ms
    private static final long SERVICE_DISCOVERY_DELAY_MS = 100;

    // MTU 大小：175字节
    private static final int MTU_SIZE = 175;

    /**
     * Set by the caller, and dropped after a DISCONNECTED or AUTHENTICATION_FAILED report, so a
     * caller must set it again after each teardown unless connect restores it.
     */
    private OnConnectionStateListener mOnConnStateListener;
    /**
     * Receives raw notification bytes from onCharacterChanged, delivered on the main thread.
     */
    private OnDataReceivedListener dataListener;

    private Context mContext;
    /**
     * Bound to the main looper; state reports and teardown are posted here so they run one at a
     * time in posting order.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    // 当前连接的设备信息
    private String currentConnectingMac = null;
    /**
     * Null until service discovery picks a protocol, which makes the UUID getters fall back to the
     * company-with-Bluetooth-group UUIDs.
     */
    private ProtocolType currentProtocolType = null;
    /**
     * At most one pending timeout; kept so completion or teardown can remove it from the handler.
     */
    private Runnable currentTimeoutTask = null;

    // 状态管理
    public ConcurrentHashMap<String, ConnectionState> connectionStateMap = new ConcurrentHashMap<>();
    /**
     * Set in setNotification once the notification descriptor write is queued; half of the
     * completion check.
     */
    private volatile boolean isEnableNotify = false;
    /**
     * Set when the device is bonded, either found in setNotification or from a bond broadcast; the
     * other half of the completion check.
     */
    volatile boolean isAuthenticated = false;

    /**
     * Shared GATT layer that makes the real connection and calls back into this class.
     */
    private BaseBleManager mBaseBleManager = BaseBleManager.getInstance();

    /**
     * 回调连接状态到主线程
     */
    private void callbackState(String mac, ConnectionState state) {
        mHandler.post(() -> callbackStateInternal(mac, state));
    }

    /**
     * 实际执行状态回调
     */
    private void callbackStateInternal(String mac, ConnectionState state) {
        // FAILED and the other stages leave the listener in place; only the two end states below
        // remove it after reporting.
        if (null != mOnConnStateListener) {
            mOnConnStateListener.onUpdateConnState(mac, state);
        }
        // Dropping the listener here means one connection's end cannot leak later reports into a
        // caller that has moved on.
        if (state == ConnectionState.DISCONNECTED || state == ConnectionState.AUTHENTICATION_FAILED) {
            removeConnectionStateListener();
        }
    }

    @Override
    public void initialize(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void connect(String address, String name) {
        // An empty or null address reports FAILED with a null mac at once, on the caller's thread,
        // and nothing else changes.
        if (TextUtils.isEmpty(address)) {
            if (DebugConfig.enabled) {
                Log.e(TAG, "connect failed: macAddress is null");
            }
            callbackStateInternal(null, ConnectionState.FAILED);
            return;
        }

        // Upper-casing keeps map keys and bond-broadcast matching in one case, e.g. "aa:bb" and
        // "AA:BB" map to the same key.
        final String upperAddress = address.toUpperCase();
        if (DebugConfig.enabled) Log.d(TAG, StringUtils.concat("开始连接设备: ", upperAddress));

        // 取消之前的连接
        if (null != currentConnectingMac) {
            if (DebugConfig.enabled) Log.w(TAG, "Already connecting or connected to: " + currentConnectingMac + ", disconnecting first");
            // Captured before the teardown, because the DISCONNECTED report it triggers sets
            // mOnConnStateListener to null.
            final OnConnectionStateListener listener = mOnConnStateListener;
            disConnect(null);
            // disConnect posts the teardown to the handler. The new connection waits 1000 ms so
            // the old device's teardown runs first and its flags and timeout are gone before
            // performConnect overwrites the fields. The listener dropped by that teardown is
            // restored for the new connection.
            mHandler.postDelayed(() -> {
                // Only restored if no new listener was set during the 1000 ms wait, so a newer
                // setConnectionStateListener call wins.
                if (null == mOnConnStateListener) {
                    mOnConnStateListener = listener;
                }
                performConnect(upperAddress);
            }, 1000);
            return;
        }

        performConnect(upperAddress);
    }

    /**
     * 执行实际的连接操作
     */
    private void performConnect(String macAddress) {
        // Flags and protocol are reset first so nothing from an earlier device can count toward
        // this device's completion.
        isEnableNotify = false;
        isAuthenticated = false;
        currentConnectingMac = macAddress;
        currentProtocolType = null;

        connectionStateMap.put(currentConnectingMac, ConnectionState.CONNECTING);
        // Reported directly rather than posted, so CONNECTING reaches the listener on the calling
        // thread before the GATT layer starts.
        callbackStateInternal(currentConnectingMac, ConnectionState.CONNECTING);

        // 委托给 BaseBleManager 处理实际的 GATT 连接
        mBaseBleManager.connectToDevice(mContext, macAddress, this);

        // The 30-second window starts after the connect request is handed off and covers every
        // later step up to CONNECT_COMPLETE.
        startConnectionTimeout();
    }

    @Override
    public void disConnect(String mac) {
        if (DebugConfig.enabled) Log.d(TAG, "disConnect() called, current connection: " + currentConnectingMac);
        // The mac argument is not read; whatever device is current gets torn down. Posting places
        // the teardown after GATT steps already queued.
        mHandler.post(() -> {
            if (null == currentConnectingMac) {
                if (DebugConfig.enabled) Log.d(TAG, "No active connection to disconnect");
                return;
            }
            setDeviceDisconnected();
        });
    }

    @Override
    public void setConnectionStateListener(OnConnectionStateListener listener) {
        this.mOnConnStateListener = listener;
    }

    /**
     * 设置数据接收监听器
     */
    public void setDataReceivedListener(OnDataReceivedListener listener) {
        this.dataListener = listener;
    }

    /**
     * 移除数据接收监听器
     */
    public void removeDataReceivedListener() {
        this.dataListener = null;
    }

    /**
     * 获取特征 UUID
     */
    public UUID getCharacteristicUUID(String mac) {
        // The mac argument is not read; the result depends only on the protocol found for the
        // current device, e.g. SMP_NANO_LINK gives the SMP characteristic.
        if (null == currentProtocolType) {
            return UUIDConfig.COMPANY_WITH_BLUETOOTH_GROUP_CHARACTERISTIC_UUID;
        }
        switch (currentProtocolType) {
            case SMP_NANO_LINK:
                return UUIDConfig.SMP_NANOLINK_CHARACTERISTIC_UUID;
            default:
                return UUIDConfig.COMPANY_WITH_BLUETOOTH_GROUP_CHARACTERISTIC_UUID;
        }
    }

    /**
     * 获取服务 UUID
     */
    public UUID getServiceUUID(String mac) {
        // Kept in step with getCharacteristicUUID so setNotification looks up the characteristic
        // inside the matching service.
        if (null == currentProtocolType) {
            return UUIDConfig.COMPANY_WITH_BLUETOOTH_GROUP_SERVICE_UUID;
        }

        switch (currentProtocolType) {
            case SMP_NANO_LINK:
                return UUIDConfig.SMP_NANOLINK_SERVICE_UUID;
            default:
                return UUIDConfig.COMPANY_WITH_BLUETOOTH_GROUP_SERVICE_UUID;
        }
    }

    /**
     * 启动连接超时任务
     */
    private void startConnectionTimeout() {
        // Cancelling first keeps a single live timeout, so an older one cannot end a newer
        // connection early.
        cancelConnectionTimeout();
        currentTimeoutTask = () -> {
            // Runs on the main thread; it tears down whichever device is current when it fires,
            // after 30000 ms.
            if (DebugConfig.enabled) Log.e(TAG, "连接超时: " + currentConnectingMac);
            setDeviceDisconnected();
        };
        mHandler.postDelayed(currentTimeoutTask, CONNECT_TIMEOUT_MS);
    }

    /**
     * 取消连接超时任务
     */
    private void cancelConnectionTimeout() {
        if (null != currentTimeoutTask) {
            // Removes the task from the handler queue and forgets it, so a second cancel does
            // nothing.
            mHandler.removeCallbacks(currentTimeoutTask);
            currentTimeoutTask = null;
        }
    }

    /**
     * 移除连接状态监听器
     */
    private void removeConnectionStateListener() {
        if (DebugConfig.enabled) Log.d(TAG, "removeConnectionStateListener called");
        mOnConnStateListener = null;
    }

    // 蓝牙配对广播接收器（用于处理认证完成通知）
    private boolean hasRegisterReceiver = false;
    /**
     * Listens to bond changes of every device in the system; the posted check below narrows them
     * to the current one.
     */
    private final BroadcastReceiver mBondingBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without a device is ignored.
            final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (null == device) {
                return;
            }
            final String macAddress = device.getAddress();
            // -1 when the extra is missing; it matches no case below and is only logged.
            final int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);

            if (DebugConfig.enabled) Log.d(TAG, "配对状态变化: " + macAddress + ", bondState=" + bondState);

            mHandler.post(() -> {
                // Checked on the main thread, where currentConnectingMac is only null or
                // upper-case, so a case-insensitive match finds it; it returns when there is no
                // connection.
                if (!macAddress.equalsIgnoreCase(currentConnectingMac)) {
                    return;
                }
                switch (bondState) {
                    case BluetoothDevice.BOND_BONDED:
                        if (DebugConfig.enabled) Log.d(TAG, "配对成功");
                        // Bonding can finish before or after notification setup;
                        // checkConnectionComplete completes only when both are done.
                        isAuthenticated = true;
                        checkConnectionComplete();
                        break;
                    case BluetoothDevice.BOND_BONDING:
                        if (DebugConfig.enabled) Log.d(TAG, "配对中...");
                        break;
                    case BluetoothDevice.BOND_NONE:
                        // A failed or cancelled bond does not tear down; the connection waits
                        // until the timeout or another failure ends it.
                        if (DebugConfig.enabled) Log.d(TAG, "配对失败或取消");
                        break;
                }
            });
        }
    };

    /**
     * 注册蓝牙配对广播接收器
     */
    private void registerBondReceiver() {
        // Registers at most once per connection and only while a device is current, so the
        // AUTHENTICATION report below is also sent once.
        if (hasRegisterReceiver || null == mContext || null == currentConnectingMac) {
            return;
        }

        // Set before registering, so unregisterBondReceiver will still try, and swallow any error,
        // even if registration threw.
        hasRegisterReceiver = true;
        if (DebugConfig.enabled) Log.d(TAG, "注册蓝牙配对广播: " + currentConnectingMac);

        connectionStateMap.put(currentConnectingMac, ConnectionState.AUTHENTICATION);
        callbackStateInternal(currentConnectingMac, ConnectionState.AUTHENTICATION);

        try {
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            mContext.registerReceiver(mBondingBroadcastReceiver, filter);
        } catch (Exception e) {
            if (DebugConfig.enabled) Log.e(TAG, "注册广播失败", e);
        }
    }

    /**
     * 取消注册蓝牙配对广播接收器
     */
    private void unregisterBondReceiver() {
        // Skipped when nothing was registered, so teardown paths can call it without checking.
        if (!hasRegisterReceiver || null == mContext) {
            return;
        }

        hasRegisterReceiver = false;
        if (DebugConfig.enabled) Log.d(TAG, "取消注册蓝牙配对广播");

        try {
            mContext.unregisterReceiver(mBondingBroadcastReceiver);
        } catch (Exception e) {
            if (DebugConfig.enabled) Log.e(TAG, "取消注册广播失败", e);
        }
    }

    /**
     * 检查连接是否完成（通知使能、认证都完成）
     */
    final void checkConnectionComplete() {
        // Both flags are needed and a device must still be current, so a call after teardown does
        // nothing.
        if (isEnableNotify && isAuthenticated && null != currentConnectingMac) {
            if (DebugConfig.enabled) Log.d(TAG, "连接完成: " + currentConnectingMac);

            // The timeout is cleared and bond tracking stopped before CONNECT_COMPLETE, so neither
            // can fire after success.
            cancelConnectionTimeout();
            unregisterBondReceiver();

            connectionStateMap.put(currentConnectingMac, ConnectionState.CONNECT_COMPLETE);
            callbackStateInternal(currentConnectingMac, ConnectionState.CONNECT_COMPLETE);
        }
    }

    // ==================== BaseConnectionManager 抽象方法实现 ====================

    @Override
    @SuppressLint("MissingPermission")
    public void onConnectStateChange(BluetoothGatt gatt, int status, int newState) {
        final String address = GattUtils.getUpperAddress(gatt);

        if (DebugConfig.enabled) Log.d(TAG, "onConnectStateChange: " + address + ", status=" + status + ", newState=" + newState);

        // Posted so connection handling runs on the main thread alongside every other step, not on
        // the GATT callback thread.
        mHandler.post(() -> {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    // 请求高优先级连接
                    gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);

                    // 延迟执行服务发现
                    mHandler.postDelayed(() -> {
                        if (gatt != null) {
                            gatt.discoverServices();
                        }
                    }, SERVICE_DISCOVERY_DELAY_MS);
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    setDeviceDisconnected();
                }
            } else {
                if (DebugConfig.enabled) Log.e(TAG, "连接失败: " + address + ", status=" + status);

                // 处理特定错误码
                if (status == 5) {
                    if (DebugConfig.enabled) Log.e(TAG, "认证失败（密钥错误），不进行自动重连");
                    setDeviceDisconnectedWithAuthError();
                } else {
                    setDeviceDisconnected();
                }
            }
        });
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onServiceDiscover(BluetoothGatt gatt, int status) {
        if (DebugConfig.enabled) Log.d(TAG, "onServiceDiscover: " + GattUtils.getUpperAddress(gatt) + ", status=" + status);

        mHandler.post(() -> {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // 保存设备的协议类型
                saveDeviceProtocolType(gatt);

                // 请求 MTU
                boolean requested = gatt.requestMtu(MTU_SIZE);
                // A refused request ends the connection at once, since onMtuChanged would never
                // arrive to continue the chain.
                if (!requested) {
                    if (DebugConfig.enabled) Log.e(TAG, "请求 MTU 失败");
                    setDeviceDisconnected();
                }
            } else {
                if (DebugConfig.enabled) Log.e(TAG, "服务发现失败");
                setDeviceDisconnected();
            }
        });
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        if (DebugConfig.enabled) Log.d(TAG, "onMtuChanged: " + GattUtils.getUpperAddress(gatt) + ", mtu=" + mtu + ", status=" + status);

        mHandler.post(() -> {
            // Any successful status continues, whatever MTU the device agreed to; the mtu value is
            // only logged.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // MTU 设置成功，使能通知
                setNotification(gatt);
            } else {
                if (DebugConfig.enabled) Log.e(TAG, "MTU 设置失败");
                setDeviceDisconnected();
            }
        });
    }

    @Override
    public void onCharacterChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Not posted: the bytes are read on the callback thread and only the listener call is
        // handed to the main thread.
        final String address = GattUtils.getUpperAddress(gatt);
        byte[] value = characteristic.getValue();

        if (DebugConfig.enabled) Log.d(TAG, "onCharacterChanged: " + address + ", data length=" + (value != null ? value.length : 0));

        // 回调数据给上层监听器
        if (null != dataListener && value != null) {
            mHandler.post(() -> dataListener.onDataReceived(value));
        }
    }

    @Override
    public void onCharacterRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        if (DebugConfig.enabled) Log.d(TAG, "onCharacterRead: " + GattUtils.getUpperAddress(gatt) + ", status=" + status);
    }

    @Override
    public void onCharacterWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        if (DebugConfig.enabled) Log.d(TAG, "onCharacterWrite: " + GattUtils.getUpperAddress(gatt) + ", status=" + status);
    }

    @Override
    public void enableNotification(BluetoothGatt gatt, int status, boolean success) {
        if (DebugConfig.enabled) Log.d(TAG, "enableNotification: " + GattUtils.getUpperAddress(gatt) + ", status=" + status + ", success=" + success);

        mHandler.post(() -> {
            // 通知使能已在 setNotification 中标记，这里只处理失败
            if (status == BluetoothGatt.GATT_SUCCESS && success) {
                return;
            }
            if (DebugConfig.enabled) Log.e(TAG, "使能通知失败");
            setDeviceDisconnected();
        });
    }

    // ==================== 内部方法 ====================

    /**
     * 使能特征通知
     */
    @SuppressLint("MissingPermission")
    private void setNotification(BluetoothGatt gatt) {
        if (DebugConfig.enabled) Log.d(TAG, "setNotification: " + currentConnectingMac);

        // Both UUIDs depend on the protocol saved during discovery; both default to the
        // company-with-Bluetooth-group UUIDs if none was saved.
        UUID serviceUUID = getServiceUUID(currentConnectingMac);
        UUID characteristicUUID = getCharacteristicUUID(currentConnectingMac);

        if (DebugConfig.enabled) Log.d(TAG, "使用服务 UUID: " + serviceUUID);
        if (DebugConfig.enabled) Log.d(TAG, "使用特征 UUID: " + characteristicUUID);

        BluetoothGattService gattService = gatt.getService(serviceUUID);
        // A missing service restarts discovery, which leads back here through the MTU step; only
        // the 30-second timeout bounds repeats.
        if (gattService == null) {
            if (DebugConfig.enabled) Log.e(TAG, "服务未找到，重新发现服务");
            gatt.discoverServices();
            return;
        }

        BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(characteristicUUID);
        if (characteristic == null) {
            if (DebugConfig.enabled) Log.e(TAG, "特征未找到");
            setDeviceDisconnected();
            return;
        }

        // This only enables local delivery; the tag sends notifications once the descriptor write
        // below succeeds.
        boolean success = gatt.setCharacteristicNotification(characteristic, true);
        if (DebugConfig.enabled) Log.d(TAG, "setCharacteristicNotification: " + success);

        if (!success) {
            if (DebugConfig.enabled) Log.e(TAG, "使能通知失败");
            setDeviceDisconnected();
            return;
        }

        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUIDConfig.COMMON);
        if (null == descriptor) {
            if (DebugConfig.enabled) Log.e(TAG, "描述符未找到");
            setDeviceDisconnected();
            return;
        }

        // The descriptor value is set on the local object and sent through BaseBleManager; a
        // failed write is reported later through enableNotification.
        byte[] value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
        descriptor.setValue(value);
        mBaseBleManager.writeDescripter(currentConnectingMac, serviceUUID, characteristicUUID, UUIDConfig.COMMON, value);

        // The flag is set once the write is handed off, not when it is confirmed, so completion
        // can come before enableNotification reports a failure.
        isEnableNotify = true;
        // Bond tracking starts only after notifications are set up. This call also reports the
        // AUTHENTICATION state. A device bonded earlier sends no bond broadcast, so its bond
        // state counts at once.
        registerBondReceiver();
        isAuthenticated = isAuthenticated || gatt.getDevice().getBondState() == BluetoothDevice.BOND_BONDED;
        checkConnectionComplete();
    }

    /**
     * 保存设备的协议类型
     */
    private void saveDeviceProtocolType(BluetoothGatt gatt) {
        // SMP is checked first, so a device offering both services is treated as SMP.
        if (gatt.getService(UUIDConfig.SMP_NANOLINK_SERVICE_UUID) != null) {
            if (DebugConfig.enabled) Log.d(TAG, currentConnectingMac + " 使用 SMP NanoLink 协议");
            currentProtocolType = ProtocolType.SMP_NANO_LINK;
        } else if (gatt.getService(UUIDConfig.COMPANY_WITH_BLUETOOTH_GROUP_SERVICE_UUID) != null) {
            if (DebugConfig.enabled) Log.d(TAG, currentConnectingMac + " 使用公司+蓝牙联盟 NanoLink V2 协议");
            currentProtocolType = ProtocolType.COMPANY_WITH_BLUETOOTH_GROUP;
        } else {
            // No known service still picks a protocol; the service lookup in setNotification then
            // decides whether the chain can go on.
            if (DebugConfig.enabled) Log.w(TAG, currentConnectingMac + " 未检测到已知服务，使用默认协议");
            currentProtocolType = ProtocolType.COMPANY_WITH_BLUETOOTH_GROUP;
        }
    }

    /**
     * 设备断开（普通断开）
     */
    private void setDeviceDisconnected() {
        // The null guard lets timeout, callbacks and disConnect race to tear down; only the first
        // does work.
        if (null == currentConnectingMac) {
            if (DebugConfig.enabled) Log.d(TAG, "setDeviceDisconnected: no active connection");
            return;
        }

        if (DebugConfig.enabled) Log.d(TAG, StringUtils.concat("setDeviceDisconnected: ", currentConnectingMac));

        cancelConnectionTimeout();
        unregisterBondReceiver();

        // 更新状态并回调
        connectionStateMap.put(currentConnectingMac, ConnectionState.DISCONNECTED);
        // This report also drops the state listener via callbackStateInternal.
        callbackStateInternal(currentConnectingMac, ConnectionState.DISCONNECTED);

        // 通知 BaseBleManager 断开连接
        mBaseBleManager.disconnectDevice(currentConnectingMac);
        mBaseBleManager.removeDeviceTask(currentConnectingMac);

        // Clearing these last lets a later connect start without the delayed path and makes
        // checkConnectionComplete and bond broadcasts ignore this device.
        currentConnectingMac = null;
        currentProtocolType = null;
        isEnableNotify = false;
        isAuthenticated = false;
    }

    /**
     * 设备断开（认证失败/密钥错误导致）
     */
    private void setDeviceDisconnectedWithAuthError() {
        // Same guard as setDeviceDisconnected, so only one teardown path runs per connection.
        if (null == currentConnectingMac) {
            if (DebugConfig.enabled) Log.d(TAG, "setDeviceDisconnectedWithAuthError: no active connection");
            return;
        }

        if (DebugConfig.enabled) Log.e(TAG, "setDeviceDisconnectedWithAuthError: " + currentConnectingMac + " (认证失败，密钥错误)");

        cancelConnectionTimeout();
        unregisterBondReceiver();

        // 认证失败状态回调，而不是普通断开
        connectionStateMap.put(currentConnectingMac, ConnectionState.AUTHENTICATION_FAILED);
        callbackStateInternal(currentConnectingMac, ConnectionState.AUTHENTICATION_FAILED);

        // 通知 BaseBleManager 断开连接（不自动重连）
        mBaseBleManager.disconnectDevice(currentConnectingMac);
        mBaseBleManager.removeDeviceTask(currentConnectingMac);

        // Same reset as the plain teardown, leaving the manager ready for the next connect.
        currentConnectingMac = null;
        currentProtocolType = null;
        isEnableNotify = false;
        isAuthenticated = false;
    }
}
