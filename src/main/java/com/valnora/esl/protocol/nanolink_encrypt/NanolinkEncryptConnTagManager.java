/*
 * Runs one encrypted NanoLink connection to a BLE tag at a time, from a GATT connect through to an
 * authenticated session. Each GATT event is re-posted to the main looper and drives the next step
 * in order: connect, then high connection priority and delayed service discovery, then protocol
 * detection, then the MTU request, then notification setup, then the security handshake over a
 * BaseSender whose transport is built with this manager. The current MAC, PSK, protocol type,
 * flags, timeout task and session are shared fields for that single connection. Each state change
 * is reported to the listener and recorded in connectionStateMap. Any failure along the path ends
 * in setDeviceDisconnected, which reports DISCONNECTED and clears all of that state.
 */
package com.valnora.esl.protocol.nanolink_encrypt;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.valnora.esl.base.BaseSender;
import com.valnora.esl.base.Device;
import com.valnora.esl.base.IConnectionManager;
import com.valnora.esl.base.IProtocolProvider;
import com.valnora.esl.base.ITransport;
import com.valnora.esl.base.interfaces.ConnectionState;
import com.valnora.esl.base.interfaces.OnConnectionStateListener;
import com.valnora.esl.base.interfaces.OnDataReceivedListener;
import com.valnora.esl.protocol.nanolink.GattUtils;
import com.valnora.esl.protocol.nanolink_encrypt.base.BaseBleManager;
import com.valnora.esl.protocol.nanolink_encrypt.base.ProtocolType;
import com.valnora.esl.protocol.nanolink_encrypt.base.UUIDConfig;
import com.valnora.esl.protocol.nanolink_encrypt.security.SecuritySessionHolder;
import com.valnora.esl.protocol.nanolink_encrypt.security.SecuritySessionManager;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import app.esl.connection.ProtocolFactory;
import app.esl.connection.StringUtils;

import task.ErrorMessages;

import debug.DebugConfig;

import connection.BaseConnectionManager;

/**
 * 安全 NanoLink 连接管理器 (BLE 层 + 安全握手)
 */
public class NanolinkEncryptConnTagManager extends BaseConnectionManager implements IConnectionManager {

    private static final String TAG = "NanolinkEncryptConnTagManager";
    /**
     * Wait, in milliseconds, between asking for high connection priority and starting service
     * discovery after the connected event.
     */
    private static final long SERVICE_DISCOVERY_DELAY_MS = 100;
    /**
     * Armed in performConnect and cancelled once notifications are set up, so it bounds only the
     * BLE steps and not the security handshake that follows.
     */
    private static final long CONNECT_TIMEOUT_MS = 30000; // 30秒连接超时
    /**
     * Requested once services are found; if the request cannot be issued, the connection is torn
     * down.
     */
    private static final int MTU_SIZE = 175;
    private Context mContext;
    private BaseBleManager mBaseBleManager;
    /**
     * Every GATT callback and teardown is posted here, so the shared connection fields below are
     * changed on the main thread only.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
    private OnConnectionStateListener mOnConnStateListener;
    private OnDataReceivedListener dataListener;
    // 连接状态
    String currentConnectingMac = null;
    /**
     * Chosen from the discovered services in saveDeviceProtocolType; it decides which service and
     * characteristic UUIDs setNotification uses, and null falls back to the company group UUIDs.
     */
    private ProtocolType currentProtocolType = null;
    /**
     * Holds the pending timeout so it can be removed; at most one is queued at a time because
     * startConnectionTimeout cancels any earlier one first.
     */
    private Runnable currentTimeoutTask = null;

    // 安全相关
    SecuritySessionManager currentSecuritySession = null;
    /**
     * The 16-byte key taken from activeKey; performSecurityHandshake hands it to the session, and
     * teardown clears it.
     */
    private byte[] currentPsk = null;

    /**
     * Set once the notification descriptor write has been handed to the BLE manager; both flags
     * must be true before the handshake starts.
     */
    private volatile boolean isEnableNotify = false;
    /**
     * Set only when enableNotification reports success, so it marks a confirmed notification setup
     * rather than a finished handshake.
     */
    private volatile boolean isAuthenticated = false;

    // 连接状态存储
    public ConcurrentHashMap<String, ConnectionState> connectionStateMap = new ConcurrentHashMap<String, ConnectionState>();

    public NanolinkEncryptConnTagManager() {
        mBaseBleManager = BaseBleManager.getInstance();
    }

    @Override
    public void initialize(Context context) {
        // performConnect passes this context to connectToDevice, so a connect before initialize
        // passes null.
        this.mContext = context;
    }


    @SuppressLint("MissingPermission")
    @Override
    public void onConnectStateChange(BluetoothGatt gatt, final int status, final int newState) {
        String macAddress = GattUtils.getUpperAddress(gatt);
        String logMessage = "onConnectStateChange: " + macAddress + ", status=" + status + ", newState=" + newState;
        if (DebugConfig.enabled) Log.d(TAG, logMessage);

        // Posting keeps the state handling on the main looper; a non-success status is treated as
        // a disconnect whatever newState says.
        mHandler.post(() -> {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    // High priority is requested first, and discovery waits
                    // SERVICE_DISCOVERY_DELAY_MS; the gatt null check runs inside the delayed
                    // task.
                    gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
                    mHandler.postDelayed(() -> {
                        if (gatt != null) {
                            gatt.discoverServices();
                        }
                    }, SERVICE_DISCOVERY_DELAY_MS);

                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    setDeviceDisconnected();
                }
            } else {
                // Any non-zero status ends the connection through setDeviceDisconnected, which
                // does nothing if no connection is current.
                String errorMessage = "连接失败: " + macAddress + ", status=" + status;
                if (DebugConfig.enabled) Log.e(TAG, errorMessage);
                setDeviceDisconnected();
            }
        });
    }


    @SuppressLint("MissingPermission")
    @Override
    public void onServiceDiscover(BluetoothGatt gatt, int status) {
        String logMessage = "onServiceDiscover: " + GattUtils.getUpperAddress(gatt) + ", status=" + status;
        if (DebugConfig.enabled) Log.d(TAG, logMessage);

        mHandler.post(() -> {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // The protocol type must be known before the MTU step, because setNotification
                // picks its UUIDs from it after the MTU callback.
                saveDeviceProtocolType(gatt);
                // A false return means the request was not issued, so no MTU callback will follow
                // and the chain is ended here instead.
                boolean mtuResult = gatt.requestMtu(MTU_SIZE);
                if (!mtuResult) {
                    if (DebugConfig.enabled) Log.e(TAG, "请求 MTU 失败");
                    setDeviceDisconnected();
                }
            } else {
                if (DebugConfig.enabled) Log.e(TAG, "服务发现失败");
                setDeviceDisconnected();
            }
        });
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        String logMessage = "onMtuChanged: " + GattUtils.getUpperAddress(gatt) + ", mtu=" + mtu + ", status=" + status;
        if (DebugConfig.enabled) Log.d(TAG, logMessage);

        mHandler.post(() -> {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Notification setup waits for the MTU result; a failed MTU change disconnects
                // rather than continuing with the default size.
                setNotification(gatt);
            } else {
                if (DebugConfig.enabled) Log.e(TAG, "MTU 设置失败");
                setDeviceDisconnected();
            }
        });
    }
/**
     1. 调用系统 API 启用通知（BluetoothGatt.setCharacteristicNotification(...)）
     2. 获取特征的 UUIDConfig.COMMON 描述符
     3. 写入描述符 value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE （通知：0x01 0x00）
     */
    @SuppressLint("MissingPermission")
    private void setNotification(BluetoothGatt gatt) {
        // The service and characteristic are looked up again by UUID from the current protocol
        // type, not passed in from discovery.
        if (DebugConfig.enabled) Log.d(TAG, "setNotification: " + currentConnectingMac);

        // 获取对应的 UUID
        UUID serviceUuid = getServiceUUID(currentConnectingMac);
        UUID characteristicUuid = getCharacteristicUUID(currentConnectingMac);

        if (DebugConfig.enabled) Log.d(TAG, "使用服务 UUID: " + serviceUuid);
        if (DebugConfig.enabled) Log.d(TAG, "使用特征 UUID: " + characteristicUuid);

        // 重新获取服务和特征
        BluetoothGattService service = gatt.getService(serviceUuid);
        // Returning after a new discovery restarts the chain: the next discovery result re-detects
        // the protocol type and requests the MTU again before this method runs again.
        if (service == null) {
            if (DebugConfig.enabled) Log.e(TAG, "服务未找到，重新发现服务");
            gatt.discoverServices();
            return;
        }

        BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristicUuid);
        // A missing characteristic, descriptor or failed local enable each tear the connection
        // down instead of retrying.
        if (characteristic == null) {
            if (DebugConfig.enabled) Log.e(TAG, "特征未找到");
            setDeviceDisconnected();
            return;
        }

        // 使能通知
        boolean result = gatt.setCharacteristicNotification(characteristic, true);
        if (DebugConfig.enabled) Log.d(TAG, "setCharacteristicNotification: " + result);

        if (result) {
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUIDConfig.COMMON);
            if (descriptor != null) {
                // The value is set on the local descriptor and also passed to the BLE manager,
                // which performs the actual write by MAC and UUIDs.
                byte[] value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
                descriptor.setValue(value);
                mBaseBleManager.writeDescripter(
                        currentConnectingMac,
                        serviceUuid,
                        characteristicUuid,
                        UUIDConfig.COMMON,
                        value
                );
                // Set right after the write is queued, not on its confirmation; confirmation
                // arrives later through enableNotification.
                isEnableNotify = true; // 标记通知已使能
            } else {
                if (DebugConfig.enabled) Log.e(TAG, "描述符未找到");
                setDeviceDisconnected();
            }
        } else {
            if (DebugConfig.enabled) Log.e(TAG, "使能通知失败");
            setDeviceDisconnected();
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
    public void onCharacterChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        String macAddress = GattUtils.getUpperAddress(gatt);
        // The value is read here on the callback thread and captured, so the listener gets this
        // notification's bytes even though delivery is posted.
        byte[] data = characteristic.getValue();
        String logMessage = "onCharacterChanged: " + macAddress + ", data length=" +
                (data != null ? data.length : 0);
        if (DebugConfig.enabled) Log.d(TAG, logMessage);

        // With no data listener, or a null value, the notification is dropped.
        if (dataListener != null) {
            if (data != null) {
                mHandler.post(() -> dataListener.onDataReceived(data));
            }
        }
    }

    @Override
    public void setConnectionStateListener(OnConnectionStateListener listener) {
        this.mOnConnStateListener = listener;
    }

    @Override
    public void connect(String macAddress, String activeKey) {
        // Empty MAC reports FAILED with a null address; empty key reports FAILED for the given
        // MAC, and neither touches current state.
        if (TextUtils.isEmpty(macAddress)) {
            if (DebugConfig.enabled) Log.e(TAG, "connect failed: macAddress is null");
            callbackStateInternal(null, ConnectionState.FAILED);
            return;
        }

        if (TextUtils.isEmpty(activeKey)) {
            if (DebugConfig.enabled) Log.e(TAG, "connect failed: activeKey is null");
            callbackStateInternal(macAddress, ConnectionState.FAILED);
            return;
        }

        // Upper-case MAC is the key used in connectionStateMap and in every callback, matching the
        // upper-case addresses read from GATT.
        String upperMacAddress = macAddress.toUpperCase();

        if (DebugConfig.enabled) Log.d(TAG, "开始连接设备: " + upperMacAddress);

        // Bytes come from the platform default charset, so a 16-character ASCII key gives 16 bytes
        // and passes, while a key with multi-byte characters gives more and fails.
        byte[] psk = activeKey.getBytes();

        if (psk == null || psk.length != 16) {
            if (DebugConfig.enabled) Log.e(TAG, "activeKey is error, length must be 16 bytes");
            callbackStateInternal(upperMacAddress, ConnectionState.FAILED);
            return;
        }
        // A current connection is torn down first and the new connect is delayed by 1000 ms so
        // that teardown runs before the new state is set.
        if (currentConnectingMac != null) {
            String warnMessage = "Already connecting or connected to: " + currentConnectingMac + ", disconnecting first";
            if (DebugConfig.enabled) Log.w(TAG, warnMessage);
            // The DISCONNECTED callback from the teardown clears the listener, so it is kept here
            // and put back later, unless a new one was set meanwhile.
            final OnConnectionStateListener listener = mOnConnStateListener;
            disConnect(null);
            // Example: connect to B while A is current; A's DISCONNECTED reaches listener L, L is
            // cleared, and 1000 ms later L is restored and B starts.
            mHandler.postDelayed(() -> {
                if (mOnConnStateListener == null) {
                    mOnConnStateListener = listener;
                }
                performConnect(upperMacAddress, psk);
            }, 1000);
            return;
        }

        performConnect(upperMacAddress, psk);
    }

    private void performConnect(String macAddress, byte[] psk) {
        // All per-connection state is reset before the connect request so leftovers from an
        // earlier attempt cannot complete this one.
        isEnableNotify = false;
        isAuthenticated = false;
        currentConnectingMac = macAddress;
        currentProtocolType = null;
        currentPsk = psk;
        currentSecuritySession = null;
        // CONNECTING is recorded and reported synchronously, before the BLE manager is asked to
        // connect.
        connectionStateMap.put(macAddress, ConnectionState.CONNECTING);
        callbackStateInternal(macAddress, ConnectionState.CONNECTING);
        // Passing this makes this manager the receiver of the GATT callbacks handled above.
        mBaseBleManager.connectToDevice(mContext, macAddress, this);
        // Started after the connect request; if the BLE steps are not done within 30 s, the
        // timeout tears the connection down.
        startConnectionTimeout();
    }

    @Override
    public void disConnect(String macAddress) {
        String logMessage = "disConnect() called, current connection: " + currentConnectingMac;
        if (DebugConfig.enabled) Log.d(TAG, logMessage);
        // Teardown always runs later on the main looper, so callers see DISCONNECTED only after
        // this returns.
        mHandler.post(() -> handleDisconnect());
    }

    private void handleDisconnect() {
        // Guarding on the current MAC makes repeated disconnects harmless; only the first one
        // reports DISCONNECTED.
        if (currentConnectingMac == null) {
            if (DebugConfig.enabled) Log.d(TAG, "No active connection to disconnect");
            return;
        }
        setDeviceDisconnected();
    }

    @Override
    public void enableNotification(BluetoothGatt gatt, int status, boolean result) {
        String logMessage = "enableNotification: " + GattUtils.getUpperAddress(gatt) +
                ", status=" + status + ", success=" + result;
        if (DebugConfig.enabled) Log.d(TAG, logMessage);

        mHandler.post(() -> {
            // Both a success status and a true result are needed; the flag set here is the second
            // condition checkConnectionComplete waits for.
            if (status == BluetoothGatt.GATT_SUCCESS && result) {
                if (DebugConfig.enabled) Log.d(TAG, "使能通知成功");
                isAuthenticated = true;
                checkConnectionComplete();
            } else {
                if (DebugConfig.enabled) Log.e(TAG, "使能通知失败");
                setDeviceDisconnected();
            }
        });
    }


    public void setDataReceivedListener(OnDataReceivedListener listener) {
        this.dataListener = listener;
    }
    public void removeDataReceivedListener() {
        this.dataListener = null;
    }
    public void removeConnectionStateListener() {
        if (DebugConfig.enabled) Log.d(TAG, "removeConnectionStateListener called");
        mOnConnStateListener = null;
    }


    private void callbackState(String macAddress, ConnectionState state) {
        mHandler.post(() -> callbackStateInternal(macAddress, state));
    }

    final void callbackStateInternal(String macAddress, ConnectionState state) {
        // Runs on the caller's thread; with no listener the state is still recorded by callers in
        // connectionStateMap but not reported.
        if (mOnConnStateListener != null) {
            mOnConnStateListener.onUpdateConnState(macAddress, state);
        }
        // After DISCONNECTED is delivered, the listener is dropped, so later events reach no one
        // until a listener is set again.
        if (state == ConnectionState.DISCONNECTED) {
            removeConnectionStateListener();
        }
    }


    private void startConnectionTimeout() {
        // Cancelling first keeps only one timeout queued when connects happen in a row.
        cancelConnectionTimeout();

        // The lambda reads currentConnectingMac when it fires, not when it was created.
        currentTimeoutTask = () -> {
            String logMessage = "连接超时: " + currentConnectingMac;
            if (DebugConfig.enabled) Log.e(TAG, logMessage);
            setDeviceDisconnected();
        };

        mHandler.postDelayed(currentTimeoutTask, CONNECT_TIMEOUT_MS);
    }

    private void cancelConnectionTimeout() {
        if (currentTimeoutTask != null) {
            mHandler.removeCallbacks(currentTimeoutTask);
            currentTimeoutTask = null;
        }
    }

    private void checkConnectionComplete() {
        // Requires notifications set up and confirmed for a still-current connection; otherwise
        // nothing happens and the timeout stays armed.
        if (isEnableNotify && isAuthenticated && currentConnectingMac != null) {
            String logMessage = "BLE 连接完成，开始安全握手: " + currentConnectingMac;
            if (DebugConfig.enabled) Log.d(TAG, logMessage);

            // The timeout is cancelled here, so the handshake runs without the 30 s limit.
            cancelConnectionTimeout();

            performSecurityHandshake();
        }
    }


    private void performSecurityHandshake() {
        String logMessage = "开始安全握手: " + currentConnectingMac;
        if (DebugConfig.enabled) Log.d(TAG, logMessage);

        // AUTHENTICATION is recorded and reported before the PSK check, so a missing key shows
        // AUTHENTICATION then FAILED.
        connectionStateMap.put(currentConnectingMac, ConnectionState.AUTHENTICATION);
        callbackStateInternal(currentConnectingMac, ConnectionState.AUTHENTICATION);

        if (currentPsk == null) {
            if (DebugConfig.enabled) Log.e(TAG, "PSK 未找到，错误");
            callbackStateInternal(currentConnectingMac, ConnectionState.FAILED);
            return;
        }

        // The local copy is what the callbacks compare against, to tell whether this session is
        // still the current one.
        currentSecuritySession = new SecuritySessionManager();
        final SecuritySessionManager session = currentSecuritySession;
        try {

            Device device = new Device();
            device.setBluetoothMac(currentConnectingMac);
            device.setProtocolType(com.valnora.esl.base.ProtocolType.NANOLINK_ENCRYPT);
            IProtocolProvider provider = ProtocolFactory.getProvider(com.valnora.esl.base.ProtocolType.NANOLINK_ENCRYPT);
            if (provider == null) {
                if (DebugConfig.enabled) Log.e(TAG, "未找到 NanolinkEncrypt 协议提供者");
                handshakeFailure("协议提供者未找到");
                return;
            }
            // The transport is created with this manager, so the handshake traffic travels over
            // the same connection set up above.
            ITransport       transport = provider.createTransport(device, this);
            BaseSender baseSender = new BaseSender(device, transport, provider);

            if (DebugConfig.enabled) Log.d(TAG, "开始执行握手流程");

            // Results are posted back to the main looper, so the handshake may report from any
            // thread.
            currentSecuritySession.performHandshake(baseSender, currentPsk,new SecuritySessionManager.HandshakeListener() {
                @Override
                public void onHandshakeSuccess() {
                    mHandler.post(() -> {
                        // Stale results are ignored: if teardown or a new connect has replaced or
                        // cleared currentSecuritySession, this handshake no longer applies.
                        if (session != currentSecuritySession) {
                            return;
                        }
                        String message = "握手成功: " + currentConnectingMac;
                        if (DebugConfig.enabled) Log.d(TAG, message);

                        // 保存安全会话到全局 Holder
                        SecuritySessionHolder.setGlobalSession(currentSecuritySession);
                        if (DebugConfig.enabled) Log.d(TAG, "安全会话已保存到全局 Holder");

                        // CONNECT_COMPLETE is only reported after the session has been made
                        // globally available, so listeners can use it at once.
                        connectionStateMap.put(currentConnectingMac, ConnectionState.CONNECT_COMPLETE);
                        callbackStateInternal(currentConnectingMac, ConnectionState.CONNECT_COMPLETE);
                    });
                }

                @Override
                public void onHandshakeFailure(String error) {
                    mHandler.post(() -> {
                        // The same stale check applies to failures, so an old handshake cannot
                        // tear down a newer connection.
                        if (session != currentSecuritySession) {
                            return;
                        }
                        String message = "握手失败: " + currentConnectingMac + " - " + error;
                        if (DebugConfig.enabled) Log.e(TAG, message);

                        handshakeFailure(error);
                    });
                }
            });

        } catch (Exception e) {
            String logMessage1 = "创建 Sender 失败: " + currentConnectingMac;
            if (DebugConfig.enabled) Log.e(TAG, logMessage1, e);
            // Errors while building the provider, transport or sender are turned into the same
            // failure path as a rejected handshake.
            handshakeFailure(ErrorMessages.appendErrorMessage(e, new StringBuilder("创建 Sender 失败: ")));
        }
    }

    /**
     * AUTHENTICATION_FAILED is reported and the session reset here, then teardown is posted
     * through disConnect. The DISCONNECTED callback follows later on the main looper.
     */
    final void handshakeFailure(String error) {
        String message = "握手失败处理: " + currentConnectingMac + " - " + error;
        if (DebugConfig.enabled) Log.e(TAG, message);
        // AUTHENTICATION_FAILED is sent synchronously, before the posted teardown reports
        // DISCONNECTED for the same MAC.
        callbackStateInternal(currentConnectingMac, ConnectionState.AUTHENTICATION_FAILED);

        // The session is reset here already, so by the time the posted teardown runs it finds no
        // session to reset.
        if (currentSecuritySession != null) {
            currentSecuritySession.reset();
            currentSecuritySession = null;
        }
        // 断开连接
        disConnect(null);
    }

    private void setDeviceDisconnected() {
        // The early return makes this the single place that ends a connection; a timeout, GATT
        // disconnect and explicit disconnect can all call it and only the first has effect.
        if (currentConnectingMac == null) {
            if (DebugConfig.enabled) Log.d(TAG, "setDeviceDisconnected: no active connection");
            return;
        }

        String logMessage = StringUtils.concat("setDeviceDisconnected: ", currentConnectingMac);
        if (DebugConfig.enabled) Log.d(TAG, logMessage);

        cancelConnectionTimeout();

        // DISCONNECTED is reported while currentConnectingMac still holds the MAC, so the listener
        // learns which device ended; the listener is then cleared by callbackStateInternal.
        connectionStateMap.put(currentConnectingMac, ConnectionState.DISCONNECTED);
        callbackStateInternal(currentConnectingMac, ConnectionState.DISCONNECTED);

        // The GATT link is closed, then the device's task is removed from the BLE manager, both
        // keyed by the same MAC.
        mBaseBleManager.disconnectDevice(currentConnectingMac);
        mBaseBleManager.removeDeviceTask(currentConnectingMac);

        // Clearing the MAC is what makes later calls to this method and to handleDisconnect do
        // nothing.
        currentConnectingMac = null;
        currentProtocolType = null;
        currentPsk = null;
        isEnableNotify = false;
        isAuthenticated = false;

        // Resetting and clearing the session makes any pending handshake callback fail its
        // identity check and return.
        if (currentSecuritySession != null) {
            currentSecuritySession.reset();
            currentSecuritySession = null;
            if (DebugConfig.enabled) Log.d(TAG, "安全会话已重置");
        }
    }

    private void saveDeviceProtocolType(BluetoothGatt mBluetoothGatt) {
        // SMP takes precedence: if both services are present, SMP NanoLink is chosen.
        BluetoothGattService smpService = mBluetoothGatt.getService(UUIDConfig.SMP_NANOLINK_SERVICE_UUID);
        if (smpService != null) {
            String message = currentConnectingMac + " 使用 SMP NanoLink 协议";
            if (DebugConfig.enabled) Log.d(TAG, message);
            currentProtocolType = ProtocolType.SMP_NANO_LINK;
            return;
        }
        // The company group service is chosen when SMP is absent and this service is present.
        BluetoothGattService v2Service = mBluetoothGatt.getService(UUIDConfig.COMPANY_WITH_BLUETOOTH_GROUP_SERVICE_UUID);
        if (v2Service != null) {
            String message = currentConnectingMac + " 使用公司+蓝牙联盟 NanoLink V2 协议";
            if (DebugConfig.enabled) Log.d(TAG, message);
            currentProtocolType = ProtocolType.COMPANY_WITH_BLUETOOTH_GROUP;
            return;
        }

        String message = currentConnectingMac + " 未检测到已知服务，使用默认协议";
        if (DebugConfig.enabled) Log.w(TAG, message);
        // With neither service found, the company group type is still chosen, and setNotification
        // then fails to find its service and starts discovery again.
        currentProtocolType = ProtocolType.COMPANY_WITH_BLUETOOTH_GROUP;
    }


    public UUID getServiceUUID(String macAddress) {
        // The result depends only on currentProtocolType; before detection, or after teardown
        // clears it, the company group service UUID is returned.
        if (currentProtocolType == null) {
            return UUIDConfig.COMPANY_WITH_BLUETOOTH_GROUP_SERVICE_UUID;
        }

        switch (currentProtocolType) {
            case SMP_NANO_LINK:
                return UUIDConfig.SMP_NANOLINK_SERVICE_UUID;
            case COMPANY_WITH_BLUETOOTH_GROUP:
            default:
                return UUIDConfig.COMPANY_WITH_BLUETOOTH_GROUP_SERVICE_UUID;
        }
    }

    public UUID getCharacteristicUUID(String macAddress) {
        // Matches getServiceUUID case by case, so the characteristic is always looked up under the
        // service of the same protocol.
        if (currentProtocolType == null) {
            return UUIDConfig.COMPANY_WITH_BLUETOOTH_GROUP_CHARACTERISTIC_UUID;
        }
        switch (currentProtocolType) {
            case SMP_NANO_LINK:
                return UUIDConfig.SMP_NANOLINK_CHARACTERISTIC_UUID;
            case COMPANY_WITH_BLUETOOTH_GROUP:
            default:
                return UUIDConfig.COMPANY_WITH_BLUETOOTH_GROUP_CHARACTERISTIC_UUID;
        }

    }
}
