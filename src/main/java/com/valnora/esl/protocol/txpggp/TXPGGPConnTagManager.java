/*
 * Drives a single BLE tag connection from the connect request to authenticated data exchange,
 * moving each MAC through CONNECTING, AUTHENTICATION, EXECUTE_COMMAND and DISCONNECTED in
 * connectionStateMap. The GATT callbacks chain in a fixed order: link up, service discovery after
 * a short delay, an MTU request, enabling notify or indicate on the configured characteristic,
 * then a challenge write whose reply is checked against the tag's cached secret key. Nearly every
 * step is posted to the main looper, so state changes and listener calls run in sequence on one
 * thread. Failures and a 15-second authentication timer all lead to setTagDisConnect, which tears
 * down whatever currentConnectingMac names. After authentication, each notification has its header
 * stripped, goes through the cached cipher and is handed to the data listener.
 */
package com.valnora.esl.protocol.txpggp;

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
import com.valnora.esl.protocol.txpggp.base.BaseBleManager;
import com.valnora.esl.protocol.txpggp.base.SingleCipherUtil;
import com.valnora.esl.protocol.txpggp.base.TagCache;
import com.valnora.esl.protocol.txpggp.base.TagEncryptUtil;
import com.valnora.esl.protocol.txpggp.base.TagOperate;
import com.valnora.esl.protocol.rdlcd.base.Tools;
import com.valnora.esl.protocol.txpggp.base.UUIDConfig;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import debug.DebugConfig;

import connection.BaseConnectionManager;

public class TXPGGPConnTagManager extends BaseConnectionManager implements OnConnCallback, IConnectionManager {

    private final String TAG = "TXPGGPConnTagManager";
    /**
     * Limit for reaching an authenticated state, counted from performConnect and enforced by the
     * runnable from generateAuthOutTimeRunnable.
     */
    private final long CONNECT_TIMEOUT_MS = 15000;
    /**
     * Gap between requesting high connection priority and calling discoverServices in
     * onConnectStateChange.
     */
    private final long SERVICE_DISCOVERY_DELAY_MS = 100;  // 服务发现延迟
    /**
     * Only one pending timeout is tracked; arming a new one first cancels the old one through
     * cancelAuthOutTimeRunnable.
     */
    private Runnable authOutTimeRunnable = null;
    private Context mContext;
    /**
     * Decides what a STATE_DISCONNECTED event does in onConnectStateChange: false tears the
     * session down, true only logs.
     */
    private Boolean isRetryConnect = false;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Static, so shared by all instances: filled with fresh random bytes just before the auth
     * write and reused as the SingleCipherUtil constructor argument on success, so it must not
     * change between those two points.
     */
    private static byte[] random8Byte = new byte[8];
    /**
     * Set before connecting and cleared in disconnectTag; setTagDisConnect and disConnect act on
     * this value rather than on any MAC passed in.
     */
    public String currentConnectingMac = null; // 存储当前连接的设备 MAC（只能连接一个）
    /**
     * Uses the same main looper as mHandler, so work posted through either handler runs in posting
     * order.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Cleared once a DISCONNECTED state is delivered, so it must be set again before the next
     * connection can be reported.
     */
    OnConnectionStateListener mOnConnStateListener;
    private OnDataReceivedListener dataListener;
    private BaseBleManager mBaseBleManager = BaseBleManager.getInstance();
    /**
     * Keys are upper-cased MACs; this class overwrites entries but never removes them, so a
     * torn-down tag stays here as DISCONNECTED.
     */
    public ConcurrentHashMap<String, ConnectionState> connectionStateMap = new ConcurrentHashMap<>();
    /**
     * Start time of the latest connect attempt per MAC; a timeout runnable acts only if its own
     * timestamp still matches this entry.
     */
    private ConcurrentHashMap<String, Long> connectionAuth = new ConcurrentHashMap<>();

    /**
     * Arms the 15-second timer for one attempt and replaces any timer still pending, so at most
     * one is queued.
     */
    private void authOutTime(long timestamp, String curMacAddress) {
        cancelAuthOutTimeRunnable();
        mHandler.postDelayed(generateAuthOutTimeRunnable(timestamp, curMacAddress), CONNECT_TIMEOUT_MS);
    }

    /**
     * Defers the listener call to the main looper instead of invoking it on the calling thread.
     */
    private void callbackState(String macAddress, ConnectionState connectionState) {
        mHandler.post(() -> callbackStateInternal(macAddress, connectionState));
    }

    /**
     * Reports first and only then drops the listener for DISCONNECTED, so the listener still hears
     * the disconnect itself.
     */
    private void callbackStateInternal(String macAddress, ConnectionState connectionState) {
        if (mOnConnStateListener != null) {
            mOnConnStateListener.onUpdateConnState(macAddress, connectionState);
        }

        if (connectionState == ConnectionState.DISCONNECTED) {
            mOnConnStateListener = null;
        }
    }

    /**
     * Does nothing when no timer is pending; nulling the field keeps a later call from removing an
     * already-fired runnable.
     */
    private void cancelAuthOutTimeRunnable() {
        if (authOutTimeRunnable != null) {
            mHandler.removeCallbacks(authOutTimeRunnable);
            authOutTimeRunnable = null;
        }
    }

    /**
     * Teardown shared by every disconnect path: the MAC is marked DISCONNECTED before the link is
     * dropped, so onConnectStateChange ignores the link events this causes.
     */
    private void disconnectTag(String macAddress) {
        if (macAddress.equals(currentConnectingMac)) {
            // 清除当前连接的设备
            currentConnectingMac = null;
        }

        connectionStateMap.put(macAddress, ConnectionState.DISCONNECTED);
        cancelAuthOutTimeRunnable();
        Log.d(TAG,"disconnectTag "+macAddress);
        mBaseBleManager.disconnectDevice(macAddress);
        mBaseBleManager.removeDeviceTask(macAddress);
        // The manager-wide clear runs as a later main-looper task, after disconnectDevice and
        // removeDeviceTask have returned.
        mHandler.post(() -> {
            mBaseBleManager.clear();
        });
    }

    /**
     * Builds the timeout check and also stores it in authOutTimeRunnable so
     * cancelAuthOutTimeRunnable can find and remove it.
     */
    private Runnable generateAuthOutTimeRunnable(long timestamp, String curMacAddress) {
        authOutTimeRunnable = new Runnable() {
            @Override
            public void run() {
                // A MAC with no state entry has nothing to time out.
                if (connectionStateMap.get(curMacAddress) == null) {
                    return;
                }
                ConnectionState connectionState = connectionStateMap.get(curMacAddress);

                // Any state past authentication (CONNECT_COMPLETE, EXECUTE_COMMAND, QUERY_COMMAND)
                // counts as done; CONNECTING, AUTHENTICATION and DISCONNECTED go on to the
                // timestamp check.
                if (connectionState != ConnectionState.CONNECT_COMPLETE
                        && connectionState != ConnectionState.EXECUTE_COMMAND
                        && connectionState != ConnectionState.QUERY_COMMAND) {
                    // Equal timestamps mean no newer attempt was recorded for this MAC;
                    // setTagDisConnect then drops whatever currentConnectingMac names, and does
                    // nothing if that is already null.
                    if (timestamp == connectionAuth.get(curMacAddress)) {
                        Log.w(TAG, curMacAddress + ": Authentication timeout");
                        setTagDisConnect();
                    }
                }
            }
        };
        return authOutTimeRunnable;
    }

    /**
     * Delivers on the main looper and re-checks the listener there, because it may be removed
     * between posting and running.
     */
    private void notifyDataReceived(byte[] data) {
        mainHandler.post(() -> {
            if (dataListener != null) {
                dataListener.onDataReceived(data);
            }
        });
    }

    /**
     * Routes each notification by the MAC's current state: a missing state disconnects,
     * AUTHENTICATION verifies the tag's reply, EXECUTE_COMMAND forwards the payload, and any other
     * state is ignored.
     */
    private void onCharacterChangedExcue(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] response, String macAddress, ConnectionState connectionState) {
        // 打印特征值数据，用于调试
        byte[] characteristicValue = characteristic.getValue();
        DebugConfig.log("onCharacterChangedExcue characteristicValue=" + Arrays.toString(characteristicValue));
        DebugConfig.log("onCharacterChangedExcue characteristicValue=" + Tools.bytesToHexString(characteristicValue));

        if (connectionState == null) {
            setTagDisConnect();
        } else if (connectionState == ConnectionState.AUTHENTICATION) {//正在校验
            // 认证：用密钥对设备返回的 challenge 做运算，结果与返回的校验数据一致则认证成功；
            // 成功后把加密对象缓存到本地，供后续处理命令响应使用
            byte[] merged0 = TagOperate.moveChar(response);
            byte[] challenge = new byte[8];
            byte[] mdu = new byte[8];

            // Bytes 0–7 of the rearranged reply are the challenge and bytes 8–15 the expected
            // value; a reply shorter than 16 bytes makes arraycopy throw.
            System.arraycopy(merged0, 0, challenge, 0, 8);
            System.arraycopy(merged0, 8, mdu, 0, 8);

            // The key is the string cached in TagCache for this MAC, used as its raw bytes.
            byte[] secretKeyByte = TagCache.getSecretKey(macAddress).getBytes();

            //用 secretKey 对 challenge 做 CBC8 运算，结果的前半部分与 mdu 一致就是成功
            byte[] cipherText = TagEncryptUtil.performCBC8(secretKeyByte, challenge);
            boolean isAuth = true;
            // For a 16-byte cipherText the loop compares indices 0–7 against mdu, and the first
            // mismatch fails authentication.
            for (int i = 0; i < (cipherText.length / 2); i++) {
                if (cipherText[i] != mdu[i]) {
                    isAuth = false;
                    break;
                }
            }

            Log.d(TAG, "onCharacterChanged CONNECT_AUTH isAuth=" + isAuth);

            if (isAuth) {

                // The cipher is seeded with the random8Byte sent in the auth write and keyed with
                // the same secret; setKey must come before initCipher, and the result is cached
                // per MAC for extractMduFromDfhPacket.
                SingleCipherUtil singleCipherUtil = new SingleCipherUtil(random8Byte);
                String key = TagCache.getSecretKey(macAddress);
                Log.d(TAG, "SingleCipherUtil key set");
                singleCipherUtil.setKey(key.getBytes());
                singleCipherUtil.initCipher();
                TagCache.cipherMap.put(macAddress, singleCipherUtil);
                setTagConnected(macAddress);
            } else {
                // A mismatched reply ends the session through the common disconnect path.
                setTagDisConnect();
            }
        } else if (connectionState == ConnectionState.EXECUTE_COMMAND) {//正在执行
            Log.d(TAG, "onCharacterChanged MERGED_COMMAND=" + Tools.bytesToHexString(response));
            parse(response, macAddress);
        }
    }

    /**
     * Starts one attempt. The MAC is recorded as current and CONNECTING before the connect call,
     * because enableNotification only authenticates MACs that already have an entry. CONNECTING is
     * reported synchronously, then the attempt is timestamped and the timeout is armed.
     */
    private void performConnect(String macAddress) {
        Log.d(TAG, "performConnect: " + macAddress);
        String mac = macAddress.toUpperCase();
        currentConnectingMac = mac;
        connectionStateMap.put(mac, ConnectionState.CONNECTING);
        mBaseBleManager.connectToDevice(mContext, mac, this);
        callbackStateInternal(mac, ConnectionState.CONNECTING);
        long timestamp = System.currentTimeMillis();
        connectionAuth.put(mac, timestamp);
        authOutTime(timestamp, mac);
    }

    /**
     * The map moves to EXECUTE_COMMAND, which sends later notifications to parse, while listeners
     * are told CONNECT_COMPLETE; both happen in the same main-looper task.
     */
    private void setTagConnected(String macAddress) {
        mHandler.post(() -> {
            // 设置当前设备的连接状态
            connectionStateMap.put(macAddress, ConnectionState.EXECUTE_COMMAND);
            callbackStateInternal(macAddress, ConnectionState.CONNECT_COMPLETE);
        });
    }

    /**
     * Resolves the MAC when the task runs, not when the call is made, and acts on
     * currentConnectingMac rather than on whichever device raised the error; it is a no-op once
     * that field is null.
     */
    private void setTagDisConnect() {
        mHandler.post(() -> {

            String connectedMacAddress = currentConnectingMac;
            if (connectedMacAddress == null) {
                Log.d(TAG, "setTagDisConnect: no active connection");
                return;
            }

            Log.d(TAG, "setTagDisConnect: " + connectedMacAddress);

            try {
                // The listener hears DISCONNECTED before teardown, and callbackStateInternal drops
                // it right after.
                callbackStateInternal(connectedMacAddress, ConnectionState.DISCONNECTED);
                disconnectTag(connectedMacAddress); // 调用断开连接的公共逻辑
            } catch (Exception e) {
                Log.e(TAG, "Connection error: " + e.toString(), e);
            }
        });
    }

    /**
     * Upper-cases the MAC, and an empty MAC is reported as FAILED with a null address. The
     * password argument is not read here; the auth key comes from TagCache.
     */
    @Override
    public void connect(String macAddress, String password) {
        if (TextUtils.isEmpty(macAddress)) {
            Log.e(TAG, "macAddress is null");
            callbackStateInternal(null, ConnectionState.FAILED);
            return;
        }

        String mac = macAddress.toUpperCase();
        // 检查是否已经连接了设备
        if (currentConnectingMac != null) {  // 只检查 currentConnectingMac，不检查 connectionStateMap
            Log.w(TAG, "Already connecting or connected to: " + currentConnectingMac + ", disconnecting first");

            // 先断开当前连接
            OnConnectionStateListener pendingListener = mOnConnStateListener;
            disConnect(null);

            // 等待断开完成后再连接新设备（延迟1000ms确保断开完成）
            mHandler.postDelayed(() -> {
                if (mOnConnStateListener == null) {
                    mOnConnStateListener = pendingListener;
                }
                performConnect(mac);
            }, 1000);
        } else {
            performConnect(mac);
        }
    }

    @Override
    public void disConnect(String macAddress) {
        Log.d(TAG, "disConnect() called, current connection: " + currentConnectingMac);

        // Returns early when currentConnectingMac is null, so a repeated call after teardown does
        // nothing.
        if (currentConnectingMac == null) {
            Log.d(TAG, "No active connection to disconnect");
            return;
        }

        // 直接断开当前连接的设备，忽略传入的 macAddress
        setTagDisConnect();
    }


    /**
     * Runs after the descriptor write from onMtuChanged. On success it starts authentication by
     * filling random8Byte with a new nonce and writing TagOperate's auth packet. A failed enable
     * is only logged here, and the 15-second timer later ends the session.
     */
    @Override
    public void enableNotification(BluetoothGatt gatt, int status, boolean isSuccess) {
        super.enableNotification(gatt, status, isSuccess);
        Log.d(TAG, "enableNotification callback - status: " + status + ", isSuccess: " + isSuccess);
        mHandler.post(() -> {
            if (status == BluetoothGatt.GATT_SUCCESS && isSuccess) {
                Log.d(TAG, "Enable notification startup success");
                String address = gatt.getDevice().getAddress().toUpperCase();

                // Only MACs started through performConnect have an entry, so an unknown address is
                // never sent auth data.
                if (connectionStateMap.containsKey(address)) {
                    connectionStateMap.put(address, ConnectionState.AUTHENTICATION);
                    Log.d(TAG, "Start validating the key - State changed to AUTHENTICATION");

                    SecureRandom random = new SecureRandom();
                    random.nextBytes(random8Byte);
                    try {
                        byte[] authData = TagOperate.createAuthData(address, random8Byte);
                        Log.d(TAG, "Sending auth data: " + Tools.bytesToHexString(authData));
                        BaseBleManager.getInstance().writeCharacteristic(address, UUIDConfig.serviceUUID, UUIDConfig.characteristicUUID, authData);
                    } catch (Exception e) {
                        Log.e(TAG, "Failed to send auth data", e);
                        setTagDisConnect();
                    }
                } else {
                    Log.e(TAG, "Address not found in connectionStateMap: " + address);
                }
            } else {
                Log.e(TAG, "Enable notification failed - status: " + status + ", isSuccess: " + isSuccess);
            }
        });
    }

    /**
     * 从 DFH 格式数据包中提取 MDU（跳过 12 字节头部，再用缓存的加密对象处理）
     * @param dfhPacket DFH 格式数据包
     * @param macAddress 设备 MAC
     * @return byte[] 提取的 MDU 数据，失败时返回 null
     *   */
    public byte[] extractMduFromDfhPacket(byte[] dfhPacket, String macAddress) {
        try {
            // 校验最小长度（头部共 12 字节）
            if (dfhPacket == null || dfhPacket.length < 12) {
                return null;
            }

            // MDU 数据长度：总长度 - 12 字节头部
            int mduLength = dfhPacket.length - 8 - 2 -2;
            byte[] mduData = new byte[mduLength];
            System.arraycopy(dfhPacket, 8 + 2 + 2, mduData, 0, mduLength);


            // Without a cipher cached by a successful authentication for this MAC, nothing is
            // returned.
            if(TagCache.getCipherMap().get(macAddress) == null) {
                return null;
            }

            ((SingleCipherUtil) TagCache.getCipherMap().get(macAddress)).encrypt(mduData);
            // The array returned is the one passed to the cached cipher's encrypt call; that
            // call's own return value is not used.
            return mduData;
        } catch (Exception e) {
            // Any exception yields null and is logged only when debugging is enabled.
            if (DebugConfig.enabled) {
                Log.e("BleLogUtil", "提取 MDU 数据失败", e);
            }
            return null;
        }
    }

    @Override
    public void initialize(Context context) {
        // Must run before connect, because performConnect hands this context to the BLE manager.
        mContext = context;
    }

    @Override
    public void onCharacterChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        Log.d(TAG, "onCharacterChanged - Received data from device");
        byte[] response = characteristic.getValue();
        // The upper-cased address matches the keys performConnect stores, so the state lookup
        // below finds the right entry.
        String address = GattUtils.getUpperAddress(gatt);
        Log.d(TAG, "onCharacterChanged - Address: " + address);
        Log.d(TAG, "onCharacterChanged - Raw data: " + Tools.bytesToHexString(response));
        ConnectionState connectionState = connectionStateMap.get(address);
        Log.d(TAG, "onCharacterChanged - Current state: " + connectionState);
        onCharacterChangedExcue(gatt, characteristic, response, address, connectionState);
    }


    @Override
    public void onCharacterRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        Log.d(TAG, "onCharacterRead");
    }

    @Override
    public void onCharacterWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // Write completions do not move the state machine; the auth reply arrives through
        // onCharacterChanged instead.
        Log.d(TAG, "onCharacterWrite");
        byte[] response = characteristic.getValue();
        String address = gatt.getDevice().getAddress().toUpperCase();
        ConnectionState connectionState = connectionStateMap.get(address);
        if (connectionState == null) {
            return;
        }
        if (status != BluetoothGatt.GATT_SUCCESS || connectionState != ConnectionState.EXECUTE_COMMAND) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (connectionState == ConnectionState.AUTHENTICATION) {

                }
            }
        }
    }

    @Override
    @SuppressLint("MissingPermission")//Manifest.permission.BLUETOOTH_CONNECT
    public void onConnectStateChange(BluetoothGatt gatt, int status, int newState) {
        String address = GattUtils.getUpperAddress(gatt);
        Log.d(TAG, "onConnectStateChange " + address + ", status=" + status + ", newState=" + newState);
        mHandler.post(() -> {
            // Events for a MAC already marked DISCONNECTED are dropped, so the link loss caused by
            // disconnectTag does not start a second teardown; a MAC with no entry is still
            // handled.
            if (!connectionStateMap.containsKey(address) || connectionStateMap.get(address) != ConnectionState.DISCONNECTED) {
                // Any non-success status ends the session, whatever newState says.
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    Log.w(TAG, address + " connection failed during " + connectionStateMap.get(address));
                    setTagDisConnect();
                } else {
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        // High priority is requested first, and discovery is started 100 ms later
                        // in a separate task.
                        gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
                        mHandler.postDelayed(() -> {
                            gatt.discoverServices();
                        }, SERVICE_DISCOVERY_DELAY_MS);
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        if (!isRetryConnect) {
                            setTagDisConnect();
                        } else {
                            // TODO: 发起重连
                            Log.d(TAG, "SDK is trying to reconnect");
                        }
                    }
                }
            }
        });
    }

    @Override
    @SuppressLint("MissingPermission")//Manifest.permission.BLUETOOTH_CONNECT
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        String address = GattUtils.getUpperAddress(gatt);
        Log.d(TAG, "onMtuChanged " + address + ", status=" + status + ", mtu=" + mtu);
        mHandler.post(() -> {
            // 使用UUIDConfig中的UUID定义
            UUID serviceUUID = UUIDConfig.serviceUUID;
            BluetoothGattService gattService = gatt.getService(serviceUUID);

            if (gattService == null) {
                Log.d(TAG, "onMtuChanged gattService is null, ignoring (may be system auto MTU request)");
                return;//gattService 是空的，这个指令不是APP发起的，有可能是系统主动去帮开发者申请的，那不处理即可
            }

            UUID characteristicUUID = UUIDConfig.characteristicUUID;
            BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(characteristicUUID);

            // A missing characteristic ends the session, unlike the missing service above, which
            // is only ignored.
            if (characteristic == null) {
                Log.w(TAG, "onMtuChanged characteristic is null");
                setTagDisConnect();
                return;
            }

            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.d(TAG, "MTU setup succeeded");
                // Local notification routing must succeed before the descriptor write; if it
                // fails, the session ends.
                boolean isSuccess = gatt.setCharacteristicNotification(characteristic, true);
                Log.d(TAG, "setCharacteristicNotification result: " + isSuccess);

                // 检查 Characteristic 的属性,Notify 还是 Indicate
                int properties = characteristic.getProperties();
                Log.d(TAG, "Characteristic properties: " + properties);
                Log.d(TAG, "Has NOTIFY: " + ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0));
                Log.d(TAG, "Has INDICATE: " + ((properties & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0));

                if (isSuccess) {
                    // 使用UUIDConfig中的描述符UUID
                    UUID descripterUUID = UUIDConfig.descripterUUID;
                    BluetoothGattDescriptor descriptor = characteristic.getDescriptor(descripterUUID);

                    if (descriptor == null) {
                        Log.w(TAG, "onMtuChanged descriptor is null");
                        setTagDisConnect();
                        return;
                    }

                    Log.d(TAG, "Enable notification - writing descriptor");

                    // 区分 NOTIFY 和 INDICATE
                    byte[] enableValue;
                    // NOTIFY wins when the characteristic supports both NOTIFY and INDICATE.
                    if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        enableValue = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
                        Log.d(TAG, "Using ENABLE_NOTIFICATION_VALUE");
                    } else if ((properties & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                        enableValue = BluetoothGattDescriptor.ENABLE_INDICATION_VALUE;
                        Log.d(TAG, "Using ENABLE_INDICATION_VALUE");
                    } else {
                        Log.e(TAG, "Characteristic does not support NOTIFY or INDICATE");
                        setTagDisConnect();
                        return;
                    }

                    // The outcome of this write comes back in enableNotification, which starts
                    // authentication.
                    BaseBleManager.getInstance().writeDescripter(address, serviceUUID, characteristicUUID, descripterUUID, enableValue);
                } else {
                    Log.w(TAG, "Enable notification failed");
                    setTagDisConnect();
                }
            } else {
                Log.w(TAG, "MTU change failed");
                setTagDisConnect();
            }
        });
    }

    @Override
    @SuppressLint("MissingPermission")//Manifest.permission.BLUETOOTH_CONNECT
    public void onServiceDiscover(BluetoothGatt gatt, int status) {
        Log.d(TAG, "onServiceDiscover status: " + status+" address: "+GattUtils.getUpperAddress(gatt));
        mHandler.post(() -> {
            // Discovery must succeed and expose both the configured service and characteristic
            // before the MTU request; each failure ends the session.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // 使用UUIDConfig中的UUID定义
                BluetoothGattService gattService = gatt.getService(UUIDConfig.serviceUUID);

                if (gattService == null) {
                    Log.w(TAG, "Service not found");
                    setTagDisConnect();
                    return;
                }

                // 列出所有 characteristics
                Log.d(TAG, "=== Listing all characteristics in service ===");
                for (BluetoothGattCharacteristic c : gattService.getCharacteristics()) {
                    int props = c.getProperties();
                    Log.d(TAG, "Characteristic UUID: " + c.getUuid());
                    Log.d(TAG, "  Properties: " + props);
                    Log.d(TAG, "  WRITE: " + ((props & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0));
                    Log.d(TAG, "  WRITE_NO_RESPONSE: " + ((props & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0));
                    Log.d(TAG, "  READ: " + ((props & BluetoothGattCharacteristic.PROPERTY_READ) != 0));
                    Log.d(TAG, "  NOTIFY: " + ((props & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0));
                    Log.d(TAG, "  INDICATE: " + ((props & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0));
                }
                Log.d(TAG, "=== End of characteristics list ===");

                BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(UUIDConfig.characteristicUUID);

                if (characteristic == null) {
                    Log.w(TAG, "Characteristic not found");
                    setTagDisConnect();
                    return;
                }

                // 请求较大的 MTU
                boolean isRequestSuccess = gatt.requestMtu(247);
                if (!isRequestSuccess) {
                    Log.w(TAG, "Failed to set MTU");
                    setTagDisConnect();
                }
            } else {
                setTagDisConnect();
            }
        });
    }

    // 处理接收到的数据
    public void parse(byte[] data, String mac) {
        // Extraction runs only while a data listener is set; a null result from
        // extractMduFromDfhPacket is still posted to the listener.
        if (dataListener != null) {
            byte[] mduData = extractMduFromDfhPacket(data, mac);
            notifyDataReceived(mduData);
        }
    }

    /**
     * Only logs; the listener stays set until a DISCONNECTED report clears it or
     * setConnectionStateListener replaces it.
     */
    @Override
    public void removeConnectionStateListener() {
        // TODO: 移除连接状态监听
        Log.d(TAG, "removeConnectionStateListener called");
    }

    // 移除数据接收监听
    public void removeDataReceivedListener() {
        // The only way to clear the data listener, since setDataReceivedListener ignores null.
        this.dataListener = null;
    }

    @Override
    public void setConnectionStateListener(OnConnectionStateListener connectionStateListener) {
        // Replaces any previous listener; it has to be set again after each DISCONNECTED report,
        // which clears it.
        this.mOnConnStateListener = connectionStateListener;
    }

    public void setDataReceivedListener(OnDataReceivedListener dataReceivedListener) {
        // A null argument leaves the current listener in place.
        if (dataReceivedListener != null) {
            this.dataListener = dataReceivedListener;
        }
    }
}
