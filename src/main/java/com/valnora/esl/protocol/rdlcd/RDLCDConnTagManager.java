/*
 * Drives one Bluetooth LE connection to an RDLCD tag at a time, from GATT connect through key
 * authentication to receiving command data. connect stores the active key in TagCache and calls
 * performConnect, which marks the address CONNECTING and starts a 15 s timer. The GATT callbacks
 * then run in a fixed chain, each posted to the main thread: connected, service discovery, MTU
 * request, notification descriptor write, auth challenge, and response check. A verified response
 * stores a session cipher and reports CONNECT_COMPLETE; any failed step calls setTagDisConnect.
 * connectionStateMap, currentConnectingMac and the static challenge buffer are the state shared
 * along this chain.
 */
package com.valnora.esl.protocol.rdlcd;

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

import com.valnora.esl.base.IConnectionManager;
import com.valnora.esl.base.interfaces.ConnectionState;
import com.valnora.esl.base.interfaces.OnConnCallback;
import com.valnora.esl.base.interfaces.OnConnectionStateListener;
import com.valnora.esl.base.interfaces.OnDataReceivedListener;
import com.valnora.esl.protocol.nanolink.GattUtils;
import com.valnora.esl.protocol.rdlcd.base.BaseBleManager;
import com.valnora.esl.protocol.rdlcd.base.SingleCipherUtil;
import com.valnora.esl.protocol.rdlcd.base.TagCache;
import com.valnora.esl.protocol.rdlcd.base.TagEncryptUtil;
import com.valnora.esl.protocol.rdlcd.base.TagOperate;
import com.valnora.esl.protocol.rdlcd.base.Tools;
import com.valnora.esl.protocol.rdlcd.base.UUIDConfig;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

import debug.DebugConfig;

import connection.BaseConnectionManager;

/**
 * RDLCD 协议连接管理器
 * 处理GATT连接、Key验证等
 */
public class RDLCDConnTagManager extends BaseConnectionManager implements OnConnCallback,IConnectionManager {

    private static final String TAG = "RDLCDConnTagManager";
    /**
     * Limit for the whole chain from performConnect to a verified key. It covers connect,
     * discovery, MTU, notification and auth, not just the auth exchange.
     */
    private static final long CONNECT_TIMEOUT_MS = 15000L;
    /**
     * Pause between asking for high connection priority and starting service discovery.
     */
    private static final long SERVICE_DISCOVERY_DELAY_MS = 100L;

    /**
     * Phone-side 8-byte auth challenge, refilled for each auth attempt. It is read again when the
     * session cipher is built. Being static, it is one buffer for every instance of this class.
     */
    private static byte[] random8Byte = new byte[8];

    
    private OnDataReceivedListener dataListener;
    


    
    private Context mContext;

    /**
     * Holds only the most recent timeout task, so cancelAuthOutTimeRunnable can remove it before a
     * new one is posted or on disconnect.
     */
    private Runnable authOutTimeRunnable = null;
    private Boolean isRetryConnect = false;
    /**
     * Both handlers run on the main looper, so every posted step and state change below runs in
     * order on one thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    OnConnectionStateListener mOnConnStateListener;

    /**
     * Single slot: performConnect overwrites it, and setTagDisConnect acts only on the address
     * held here when its posted task runs.
     */
    public String currentConnectingMac = null; // 目前正在连接的标签

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BaseBleManager mBaseBleManager;
    /**
     * Keys are upper-case addresses. A DISCONNECTED entry is kept on purpose as a marker, so late
     * GATT callbacks for that address are dropped.
     */
    public ConcurrentHashMap<String, ConnectionState> connectionStateMap = new ConcurrentHashMap<>();//储存连接的蓝牙地址
    /**
     * Start time of the latest performConnect per address, used to tell a current timeout from one
     * left over by an earlier attempt.
     */
    private ConcurrentHashMap<String, Long> connectionAuth = new ConcurrentHashMap<>();

    /**
     * 构造函数
     */
    public RDLCDConnTagManager() {
        this.mBaseBleManager = BaseBleManager.getInstance();
    }

    /**
     * 初始化
     */
    @Override
    public void initialize(Context context) {
        // performConnect passes this context to BaseBleManager, so initialize must be called
        // before connect.
        this.mContext = context;
    }

    public void removeDataReceivedListener() {
        this.dataListener = null;
    }
    
    /**
     * 设置数据接收监听器
     *
     * @param listener 数据监听器
     */
    public void setDataReceivedListener(OnDataReceivedListener listener) {
        // A null listener is ignored; removeDataReceivedListener is the way to clear it.
        if (listener != null) {
            this.dataListener = listener;
        }
    }
    
    /**
     * 通知数据监听器
     */
    private void notifyDataReceived(byte[] data) {
        // The listener is checked again inside the posted task, because it may have been removed
        // before the task runs.
        mainHandler.post(() -> {
            if (dataListener != null) {
                dataListener.onDataReceived(data);
            }
        });
    }
    
    @Override
    public void removeConnectionStateListener() {
        // Only logs. The state listener is actually cleared by callbackStateInternal once
        // DISCONNECTED has been reported.
        Log.d(TAG, "removeConnectionStateListener");
    }



    /**
     * 执行所有连接事务
     *
     * @param activeKey key
     * @param macAddress  蓝牙mac地址
     */
    @Override
    public void connect(String macAddress, String activeKey) {
        // An empty address is reported to the listener as FAILED with a null address.
        if (TextUtils.isEmpty(macAddress)) {
            Log.e(TAG, "macAddress is null");
            callbackStateInternal(null, ConnectionState.FAILED);
            return;
        }

        if (TextUtils.isEmpty(activeKey)) {
            Log.e(TAG, "connect failed,activeKey is null");
            callbackStateInternal(macAddress, ConnectionState.FAILED);
            return;
        }

        // Upper-cased so the key matches the upper-cased addresses that the GATT callbacks look
        // up.
        macAddress = macAddress.toUpperCase();
        
        // A connection is already held, so it is torn down first and the new connect is deferred.
        if (currentConnectingMac != null) {
            Log.w(TAG, "Already connecting or connected to: " + currentConnectingMac + ", disconnecting first");
            
            // 断开当前连接
            final OnConnectionStateListener pendingListener = mOnConnStateListener;
            // The listener was captured just before this call because disconnecting reports
            // DISCONNECTED, and that report nulls mOnConnStateListener.
            disConnect(null);
            
            // 1秒后使用新的激活密钥重连
            final String finalAddress = macAddress.toUpperCase();
            // The 1000 ms delay lets the posted teardown run first. The saved listener is restored
            // only if no other listener was set in the meantime.
            mHandler.postDelayed(() -> {
                if (mOnConnStateListener == null) {
                    mOnConnStateListener = pendingListener;
                }
                TagCache.secretKeyMap.put(finalAddress, activeKey);
                performConnect(finalAddress);
            }, 1000);
        } else {
            // 直接连接
            TagCache.secretKeyMap.put(macAddress, activeKey);
            // The key goes into TagCache before connecting because the auth step reads it from
            // there by address.
            performConnect(macAddress);
        }
    }

    /**
     * 断开连接
     *
     * @param macAddress mac地址,不用传null
     */
    @Override
    public void disConnect(String macAddress) {
        Log.d(TAG, "disConnect() called, current connection: " + currentConnectingMac);
        
        // Does nothing when no connection is held; the macAddress argument is not used.
        if (currentConnectingMac == null) {
            Log.d(TAG, "No active connection to disconnect");
            return;
        }
        
        // 调用统一的断开方法
        setTagDisConnect();
    }

    /**
     * 写入描述符回调
     *
     * @param gatt               gatt对象
     * @param status             返回状态码 0成功
     * @param isEnableNotify 是否开启通知
     */
    @Override
    public void enableNotification(BluetoothGatt gatt, int status, boolean isEnableNotify) {
        super.enableNotification(gatt, status, isEnableNotify);
        mHandler.post(() -> {
            // Auth starts only after a successful write that enables notifications, and only for
            // an address this manager is tracking.
            if (status == BluetoothGatt.GATT_SUCCESS && isEnableNotify) {
                Log.d(TAG, "Enable notification startup success");
                String returnStr = (gatt.getDevice().getAddress()).toUpperCase();
                if (connectionStateMap.containsKey(returnStr)) {
                    // Moving to AUTHENTICATION makes the next notification be treated as the auth
                    // response.
                    connectionStateMap.put(returnStr, ConnectionState.AUTHENTICATION);
                    Log.d(TAG, "Start validating the key");
                    // 启动身份验证
                    new SecureRandom().nextBytes(random8Byte);
                    // random8Byte now holds a fresh challenge, which is sent inside the auth
                    // packet. If building or sending that packet throws, the connection is torn
                    // down.
                    try {
                        byte[] sendData = TagOperate.createAuthData(returnStr, random8Byte);
                        BaseBleManager.getInstance().writeCharacteristic(returnStr, UUIDConfig.serviceUUID, UUIDConfig.characteristicUUID, sendData);
                    } catch (Exception e) {
                        Log.e(TAG, "Failed to create auth data", e);
                        setTagDisConnect();
                    }
                }
            }
        });
    }

    /**
     * 写入特征回调
     *
     * @param gatt           gatt
     * @param characteristic 写入返回的特征
     * @param status         返回状态码
     */
    @Override
    public void onCharacterWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        Log.d(TAG, "onCharacterWrite");
        byte[] characteristicValue = characteristic.getValue();
        String returnStr = (gatt.getDevice().getAddress()).toUpperCase();
        
        // 更新连接状态
        ConnectionState currentState = connectionStateMap.get(returnStr);
        // Write results for addresses never started through performConnect are ignored.
        if (currentState == null) return;
        
        if (status == BluetoothGatt.GATT_SUCCESS && currentState == ConnectionState.EXECUTE_COMMAND) {
            // 写入成功，可以在这里添加成功后的处理逻辑
        } else if (status == BluetoothGatt.GATT_SUCCESS && currentState == ConnectionState.AUTHENTICATION) {
            // 身份验证写入成功
        }
    }

    /**
     * 特征改变回调
     *
     * @param gatt           gatt
     * @param characteristic 改变的特征
     */
    @Override
    public void onCharacterChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        Log.d(TAG, "onCharacterChanged");
        byte[] characteristicValue = characteristic.getValue();
        String returnStr = GattUtils.getUpperAddress(gatt);
        // The state may be null for an address not in connectionStateMap; onCharacterChangedExcue
        // handles that case.
        onCharacterChangedExcue(gatt, characteristic, characteristicValue, returnStr, connectionStateMap.get(returnStr));
    }

    /**
     * 执行特征回调的主要操作
     *
     * @param gatt                 GATT
     * @param characteristic     特征
     * @param characteristicValue 返回的原始数据
     * @param returnStr            mac 地址
     * @param currentState         当前的状态
     */
    private void onCharacterChangedExcue(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] characteristicValue, String returnStr, ConnectionState currentState) {

        byte[] data = characteristic.getValue();
        DebugConfig.log("onCharacterChangedExcue characteristicValue=" + Arrays.toString(data));
        DebugConfig.log("onCharacterChangedExcue characteristicValue=" + Tools.bytesToHexString(data));

        // A notification from an address with no tracked state tears down the current connection.
        if (currentState == null) {
            setTagDisConnect();
            return;
        }

        if (currentState == ConnectionState.AUTHENTICATION) {
            if (characteristicValue == null) {
                Log.w(TAG, "onCharacterChanged auth response is empty");
                setTagDisConnect();
                return;
            }
            // The response is transformed by TagOperate.moveChar, and the result is checked again
            // for null and length.
            characteristicValue = TagOperate.moveChar(characteristicValue);
            byte[] randomKey = new byte[8];
            byte[] encryptionKey = new byte[8];
            // At least 16 bytes are needed. For a 16-byte result, bytes 0–7 are the tag's random
            // and bytes 8–15 are the value the tag expects.
            if (characteristicValue == null || characteristicValue.length < randomKey.length + encryptionKey.length) {
                Log.w(TAG, "onCharacterChanged auth response too short");
                setTagDisConnect();
                return;
            }
            System.arraycopy(characteristicValue, 0, randomKey, 0, randomKey.length);
            System.arraycopy(characteristicValue, 8, encryptionKey, 0, encryptionKey.length);
            // The tag's random is encrypted with the stored key's bytes (String.getBytes, default
            // charset) to get the value to compare.
            byte[] enData = TagEncryptUtil.performCBC8(TagCache.getSecretKey(returnStr).getBytes(), randomKey);
            boolean verifyKey = true;
            // Only the first enData.length / 2 bytes are compared. For example, an 8-byte enData
            // checks 4 bytes against encryptionKey.
            for (int i = 0; i < enData.length / 2; i++) {
                if (enData[i] != encryptionKey[i]) {
                    verifyKey = false;
                    break;
                }
            }
            Log.d(TAG, "onCharacterChanged CONNECT_AUTH isAuth=" + verifyKey);
            if (verifyKey) {
                // The session cipher is built from the phone's challenge plus the key and stored
                // per address in TagCache. parse later takes it from there.
                SingleCipherUtil cipherUtil = new SingleCipherUtil(random8Byte);
                String secretKey = TagCache.getSecretKey(returnStr);
                Log.d(TAG, "SingleCipherUtil key set");
                Log.d(TAG, "SingleCipherUtil address=" + returnStr);
                cipherUtil.setKey(secretKey.getBytes());
                cipherUtil.initCipher();
                TagCache.cipherMap.put(returnStr, cipherUtil);
                setTagConnected(returnStr);
            } else {
                setTagDisConnect();
            }
        } else if (currentState == ConnectionState.EXECUTE_COMMAND) {
            Log.d(TAG, "onCharacterChanged MERGED_COMMAND=" + Tools.bytesToHexString(characteristicValue));
            // Only EXECUTE_COMMAND data is passed on. Notifications in any other state are dropped
            // without effect.
            parse(characteristicValue,returnStr);
        }

    }

    /**
     * 特征读取回调
     *
     * @param gatt           gatt
     * @param characteristic 读取的特征
     * @param status         状态码
     */
    @Override
    public void onCharacterRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        Log.d(TAG, "onCharacterRead");
    }

    /**
     * 连接状态改变回调
     *
     * @param gatt     gatt
     * @param status   返回状态码
     * @param newState 返回新连接状态
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onConnectStateChange(BluetoothGatt gatt, int status, int newState) {
        String address = GattUtils.getUpperAddress(gatt);
        Log.d(TAG, "onConnectStateChange " + address + ", status=" + status + ", newState=" + newState);
        mHandler.post(() -> {
            // An address already marked DISCONNECTED stays ignored, so a late callback cannot
            // trigger a second teardown.
            if (connectionStateMap.containsKey(address)) {
                // Once it is removed internally, it is not triggered again.
                if (connectionStateMap.get(address) == ConnectionState.DISCONNECTED) {
                    return;
                }
            }

            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    // Discovery is delayed by SERVICE_DISCOVERY_DELAY_MS after the priority
                    // request, not started at once.
                    gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
                    mHandler.postDelayed(() -> gatt.discoverServices(), SERVICE_DISCOVERY_DELAY_MS);
                    
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // When isRetryConnect is true, a clean disconnect is only logged and the
                    // connection state is left as it is.
                    if (!isRetryConnect) {
                        setTagDisConnect();
                    } else {
                        Log.d(TAG, "SDK is trying to reconnect");
                    }
                }
            } else {
                // Any non-success status, in any stage, tears the connection down.
                Log.w(TAG, address + " connection failed during " + connectionStateMap.get(address));
                setTagDisConnect();
            }
        });
    }

    /**
     * 服务发现
     *
     * @param gatt   gatt
     * @param status 服务发现的状态
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onServiceDiscover(BluetoothGatt gatt, int status) {
        Log.d(TAG, "onServiceDiscover status: " + status + " address: "+GattUtils.getUpperAddress(gatt));
        mHandler.post(() -> {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                BluetoothGattService gattService = gatt.getService(UUIDConfig.serviceUUID);
                // A missing service and a missing characteristic both lead to the same teardown.
                BluetoothGattCharacteristic characteristic = gattService == null ? null : gattService.getCharacteristic(UUIDConfig.characteristicUUID);
                if (characteristic == null) {
                    Log.w(TAG, "Characteristic not found");
                    setTagDisConnect();
                    return;
                }

                // Asks for a 247-byte MTU; false means the request was not started. The result
                // arrives in onMtuChanged, which continues the chain.
                if (!gatt.requestMtu(247)) {
                    Log.w(TAG, "Failed to set MTU");
                    setTagDisConnect();
                }
            } else {
                setTagDisConnect();
            }
        });
    }


    /**
     * mtu改变的回调
     *
     * @param gatt   gatt
     * @param mtu    mtu
     * @param status 状态码
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        String address = GattUtils.getUpperAddress(gatt);
        Log.d(TAG, "onMtuChanged " + address + ", status=" + status + ", mtu=" + mtu);
        mHandler.post(() -> {
            BluetoothGattService gattService = gatt.getService(UUIDConfig.serviceUUID);
            if (gattService == null) {
                // 某些手机在 requestConnectionPriority 时会自动触发 MTU 请求，
                // 此时 service 可能还未就绪，忽略这个回调
                Log.d(TAG, "onMtuChanged gattService is null, ignoring (may be system auto MTU request)");
                return;
            }
            BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(UUIDConfig.characteristicUUID);

            if (characteristic == null) {
                Log.w(TAG, "onMtuChanged characteristic is null");
                setTagDisConnect();
                return;
            }

            // A failed MTU change tears down the connection, while an MTU callback with no service
            // yet (above) is only ignored.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.d(TAG, "MTU setup succeeded");

                // Notification is enabled locally first, then the client configuration descriptor
                // is written through BaseBleManager. That write's result comes back in
                // enableNotification.
                if (!gatt.setCharacteristicNotification(characteristic, true)) {
                    Log.w(TAG, "Enable notification failed");
                    setTagDisConnect();
                    return;
                }

                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUIDConfig.COMMON);
                if (descriptor == null) {
                    Log.w(TAG, "onMtuChanged descriptor is null");
                    setTagDisConnect();
                } else {
                    Log.d(TAG, "Enable notification");
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    BaseBleManager.getInstance().writeDescripter(address, UUIDConfig.serviceUUID, UUIDConfig.characteristicUUID, UUIDConfig.COMMON, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                }
            } else {
                Log.w(TAG, "MTU change failed");
                setTagDisConnect();
            }
        });
    }

    public void parse(byte[] value, String mac){
        // Uses the cipher stored during auth for this address.
        SingleCipherUtil cipherUtil = TagCache.getCipherMap().get(mac);
        // The received array is handed to the cipher, and then that same array object is forwarded
        // to the data listener.
        cipherUtil.encrypt(value);
        if (dataListener != null) {
            notifyDataReceived(value);
        }
    }

    /**
     * 设置连接状态回调
     *
     * @param stateListener 连接状态回调监听
     */
    @Override
    public void setConnectionStateListener(OnConnectionStateListener stateListener) {
        this.mOnConnStateListener = stateListener;
        Log.d(TAG, "setConnectionStateListener");
    }

    /**
     * 执行连接操作
     *
     * @param macAddress 设备地址
     */
    private void performConnect(String macAddress) {
        Log.d(TAG, "performConnect: " + macAddress);

        final String address = macAddress.toUpperCase();
        currentConnectingMac = address;

        // The state is set before connectToDevice, so callbacks for this address find it tracked.
        connectionStateMap.put(address, ConnectionState.CONNECTING);
        mBaseBleManager.connectToDevice(mContext, address, this);
        callbackStateInternal(address, ConnectionState.CONNECTING);

        // This stamp identifies this attempt: the timer fires only if the stamp is still the
        // latest one for the address.
        long stamp = System.currentTimeMillis();
        connectionAuth.put(address, stamp);
        authOutTime(stamp, address);
    }

    /**
     * 认证超时
     */
    private void authOutTime(long stamp, String mac) {
        //取消上一次的任务
        cancelAuthOutTimeRunnable();
        mHandler.postDelayed(generateAuthOutTimeRunnable(stamp, mac), CONNECT_TIMEOUT_MS);
    }

    private Runnable generateAuthOutTimeRunnable(long stamp, String curMacAddress) {
        // The task is also saved in authOutTimeRunnable, so it can be removed later.
        return authOutTimeRunnable = () -> {
            if (connectionStateMap.get(curMacAddress) == null) {
                return;
            }

            ConnectionState connStatus = connectionStateMap.get(curMacAddress);
            // These states count as finished, so the timer leaves the connection alone.
            if (connStatus == ConnectionState.CONNECT_COMPLETE || connStatus == ConnectionState.EXECUTE_COMMAND || connStatus == ConnectionState.QUERY_COMMAND) {
                return;
            }

            // Example: two connects to one address at 1000 and 3000 ms leave 3000 stored, so a
            // task carrying 1000 does nothing.
            if (stamp == connectionAuth.get(curMacAddress)) {
                Log.w(TAG, curMacAddress + ": Authentication timeout");
                setTagDisConnect();
            }
        };
    }

    private void cancelAuthOutTimeRunnable() {
        if (authOutTimeRunnable != null) {
            mHandler.removeCallbacks(authOutTimeRunnable);
            authOutTimeRunnable = null;
        }
    }

    /**
     * 标签连接成功
     */
    private void setTagConnected(final String address) {
        // The state change and callback are posted, so they run after earlier queued steps.
        mHandler.post(() -> {
            connectionStateMap.put(address, ConnectionState.CONNECT_COMPLETE);
            callbackStateInternal(address, ConnectionState.CONNECT_COMPLETE);
        });
    }

    /**
     * 手机和标签断开
     */
    private void setTagDisConnect() {
        // currentConnectingMac is read when the task runs, not when setTagDisConnect is called, so
        // the task tears down whatever connection is held at that time.
        mHandler.post(() -> {
            String addressToDisconnect = currentConnectingMac;
            if (addressToDisconnect == null) {
                Log.d(TAG, "setTagDisConnect: no active connection");
                return;
            }
            
            Log.d(TAG, "setTagDisConnect: " + addressToDisconnect);

            try {
                // The listener hears DISCONNECTED before the state is cleared, and this report
                // also nulls the listener.
                callbackStateInternal(addressToDisconnect, ConnectionState.DISCONNECTED);
                currentConnectingMac = null;
                // Kept as DISCONNECTED rather than removed, so onConnectStateChange drops any
                // later callbacks for this address.
                connectionStateMap.put(addressToDisconnect, ConnectionState.DISCONNECTED);

                cancelAuthOutTimeRunnable();

                Log.d(TAG,"disconnectTag " + addressToDisconnect);
                
                // Disconnects the device, removes its queued tasks, then clears the shared
                // BaseBleManager; any exception is only logged.
                mBaseBleManager.disconnectDevice(addressToDisconnect);
                mBaseBleManager.removeDeviceTask(addressToDisconnect);
                mBaseBleManager.clear();
                removeConnectionStateListener();
                
            } catch (Exception e) {
                Log.e(TAG, "Connection error: " + e.toString(), e);
            }
        });
    }

    /**
     * 根据当前的状态通知用户
     */
    private void callbackState(String address, ConnectionState state) {
        mHandler.post(() -> callbackStateInternal(address, state));
    }

    /**
     * Runs on the caller's thread. For DISCONNECTED the listener is notified first and then
     * dropped, so later states need a new listener.
     */
    private void callbackStateInternal(String address, ConnectionState state) {
        if (mOnConnStateListener != null) {
            mOnConnStateListener.onUpdateConnState(address, state);
        }
        //断开连接以后，触发了设备的断开，回调状态以后，就将回调销毁
        if (state == ConnectionState.DISCONNECTED) {
            this.mOnConnStateListener = null;
        }
    }

    /**
     * 是否有正在连接的设备（建议改为基于地址的判断）
     */
    @Deprecated
    private boolean isAnyDeviceConnecting() {
        return currentConnectingMac != null;
    }

}
