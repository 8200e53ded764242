/*
 * Keeps per-tag connection state and authentication for the package. The public connect and send
 * methods start work through BaseBleManager or a new CommandSender. The GATT callbacks then move
 * each tag through Connecting, Connected and Connect_Complete. The EXECUTE_COMMAND and
 * QUERY_COMMAND states decide where write acknowledgements and later notifications go.
 * TagDataWriter receives the MTU, every write result, replies after authentication and every link
 * loss, and a failure at any setup step reports Connect_Exception and drops the link.
 */
package com.valnora.esl.valtatia_v3.manager;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valnora.esl.valtatia_v3.bean.TagModule;
import com.valnora.esl.valtatia_v3.commands.image.ImageCommandBuilder;
import com.valnora.esl.valtatia_v3.commands.qrcode.QRCodeCommandBuilder;
import com.valnora.esl.valtatia_v3.commands.setadv.SetAdvIntervalCommandBuilder;
import com.valnora.esl.valtatia_v3.commands.timestamp.TimestampCommandBuilder;
import com.valnora.esl.valtatia_v3.config.UUIDConfig;
import com.valnora.esl.valtatia_v3.enums.ConnectionState;
import com.valnora.esl.valtatia_v3.interfaces.BluetoothListener;
import com.valnora.esl.valtatia_v3.interfaces.OnConnCallback;
import com.valnora.esl.valtatia_v3.interfaces.OnConnStateListener;
import com.valnora.esl.valtatia_v3.interfaces.OnQueryListener;
import com.valnora.esl.valtatia_v3.interfaces.OnWriteLargeDataListener;
import com.valnora.esl.valtatia_v3.utils.LogUtil;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Connects tags and authenticates them: connect, discover services, raise the MTU, enable
 * notifications on the tag characteristic, then write the tag's key (set per MAC, else the SDK
 * key). The tag answers with one byte, 0 when the key is accepted. Later notifications answer the
 * command being written. States are kept per upper-case MAC and reported on the main thread.
 */
class ConnTagManager implements OnConnCallback, BluetoothListener {
    /**
     * Requested after service discovery. The tag may grant less, and only the value from a
     * successful reply is passed to TagDataWriter.
     */
    private static final int MTU = 247;
    /**
     * Main-looper handler; state listeners and service discovery run on it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Package-visible and shared. connect and disConnect key it by upper-case MAC, while the
     * callbacks use the address the GATT reports, so both must be in the same form.
     */
    final Map<String, ConnectionState> connectionStateMap = new ConcurrentHashMap<>();
    /**
     * Per-tag authentication keys; a tag with no entry is sent UUIDConfig.SECRET_KEY.
     */
    private final Map<String, String> keyMap = new ConcurrentHashMap<>();
    /**
     * Read when a query command's reply arrives.
     */
    OnQueryListener mOnQueryListener;
    /**
     * Given to TagDataWriter only while the tag is in EXECUTE_COMMAND; see writeListener.
     */
    OnWriteLargeDataListener mOnWriteLargeDataListener;
    TagCommand currentCommand;
    private OnConnStateListener mOnConnStateListener;
    /**
     * Passed to every CommandSender this class creates; it is null until setConnectModule runs.
     */
    private TagModule connectModule;

    @Override
    public void setConnectModule(TagModule module) {
        connectModule = module;
    }

    @Override
    public void setOnConnStateListener(OnConnStateListener listener) {
        mOnConnStateListener = listener;
    }

    @Override
    public void connect(Context context, TagModule module) {
        connect(context, module.getMacAddress());
    }

    @Override
    public void connect(Context context, TagModule module, String key) {
        connect(context, module.getMacAddress(), key);
    }

    @Override
    public void connect(Context context, String macAddress) {
        // Normalized so the state map and the key map share one key form. Connecting is stored and
        // reported before the link attempt starts.
        String mac = macAddress.toUpperCase();
        updateState(mac, ConnectionState.Connecting);
        BaseBleManager.getInstance().connectToDevice(context, mac, this);
    }

    @Override
    public void connect(Context context, String macAddress, String key) {
        // Stored first, so enableNotification finds the key when authentication begins.
        setKey(macAddress, key);
        connect(context, macAddress);
    }

    @Override
    public ConnectionState getDeviceState(String macAddress) {
        // Null for a MAC that was never connected through this class.
        return connectionStateMap.get(macAddress.toUpperCase());
    }

    @Override
    public void disConnect(String macAddress) {
        // Stored directly rather than reported. A disconnect callback that arrives afterwards then
        // sees Disconnect and returns without reporting or disconnecting again.
        connectionStateMap.put(macAddress.toUpperCase(), ConnectionState.Disconnect);
        BaseBleManager.getInstance().disconnectDevice(macAddress);
    }

    @Override
    public void sendImageData(String macAddress, byte[] pixels, byte[] colorPalette, boolean isSaveImage, OnWriteLargeDataListener listener) {
        sendImageData(macAddress, pixels, colorPalette, isSaveImage, false, false, listener);
    }

    @Override
    public void sendImageData(String macAddress, byte[] pixels, byte[] colorPalette, boolean isSaveImage, boolean isSupport2Color, boolean isOnlyInsideImageID, OnWriteLargeDataListener listener) {
        send(macAddress, new ImageCommandBuilder(pixels, colorPalette, isOnlyInsideImageID, isOnlyInsideImageID, false), listener);
    }

    @Override
    public void sendGateAwayImageData(String macAddress, byte[] pixels, OnWriteLargeDataListener listener) {
        send(macAddress, new ImageCommandBuilder(pixels, true), listener);
    }

    @Override
    public void sendUpdateFrequency(String macAddress, String month, OnWriteLargeDataListener listener) {
        // month must be a decimal integer; for example, "3" gives level 3. Any other text throws
        // NumberFormatException before anything is sent.
        send(macAddress, new SetAdvIntervalCommandBuilder(Integer.parseInt(month)), listener);
    }

    @Override
    public void sendTimestamp(String macAddress, long utcTime, OnWriteLargeDataListener listener) {
        send(macAddress, new TimestampCommandBuilder(utcTime), listener);
    }

    @Override
    public CommandSender createCommandSender(String macAddress) {
        // Returns a fresh sender on every call, each sharing this manager and the current
        // connectModule.
        return new CommandSender(macAddress, true, this, connectModule);
    }

    @Override
    public void setKey(String macAddress, String key) {
        keyMap.put(macAddress.toUpperCase(), key);
    }

    /**
     * No command carries fixed characters, so the send fails at once.
     */
    @Override
    public void sendFixedCharacter(String macAddress, String fixedCharacter, OnWriteLargeDataListener listener) {
        // listener is called directly, so a null one throws NullPointerException.
        LogUtil.e("fixed character is not supported: " + fixedCharacter);
        listener.onWriteFailed(-1, macAddress);
    }

    @Override
    public void sendQrcodeConfig(String macAddress, int startX, int startY, int qrcodeStyle, String expirationTimeString, OnWriteLargeDataListener listener) {
        send(macAddress, new QRCodeCommandBuilder(startX, startY, qrcodeStyle, expirationTimeString), listener);
    }

    private void send(String macAddress, TagCommand command, OnWriteLargeDataListener listener) {
        // Uses one command per sender: add the command, attach the listener, then send.
        createCommandSender(macAddress).addCommand(command).setWriteListener(listener).send();
    }

    private void updateState(final String mac, final ConnectionState state) {
        // The map is updated first and the listener later. getDeviceState sees the new state at
        // once, while the listener captured here receives it on the main thread.
        connectionStateMap.put(mac, state);
        final OnConnStateListener listener = mOnConnStateListener;
        if (listener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onUpdateConnState(mac, state);
                }
            });
        }
    }

    private void connectFailed(String mac) {
        // Connect_Exception is reported before the link is dropped, so the disconnect callback
        // that follows does not find Disconnect as its previous state.
        updateState(mac, ConnectionState.Connect_Exception);
        BaseBleManager.getInstance().disconnectDevice(mac);
    }

    private OnWriteLargeDataListener writeListener(String mac) {
        // Writes made during authentication or a query get null, so no progress or result reaches
        // mOnWriteLargeDataListener at those times.
        return connectionStateMap.get(mac) == ConnectionState.EXECUTE_COMMAND ? mOnWriteLargeDataListener : null;
    }

    @Override
    public void onConnectStateChange(final BluetoothGatt gatt, int status, int newState) {
        String mac = gatt.getDevice().getAddress();
        // Only a successful connect continues setup; every other status or state counts as a lost
        // or failed link.
        if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
            updateState(mac, ConnectionState.Connected);
            // Discovery is posted to the main thread instead of running inside the GATT callback.
            mHandler.post(new Runnable() {
                @SuppressLint("MissingPermission")
                @Override
                public void run() {
                    gatt.discoverServices();
                }
            });
            return;
        }
        ConnectionState previous = connectionStateMap.get(mac);
        // TagDataWriter is told before the early return, so a pending write ends even on a
        // requested disconnect. It gets the write listener only in EXECUTE_COMMAND.
        TagDataWriter.onDisconnected(mac, writeListener(mac));
        if (previous == ConnectionState.Disconnect) {
            return;
        }
        // A success status means an ordinary drop and reports Disconnect; an error status reports
        // Connect_Exception through connectFailed.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            updateState(mac, ConnectionState.Disconnect);
            BaseBleManager.getInstance().disconnectDevice(mac);
        } else {
            connectFailed(mac);
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onServiceDiscover(BluetoothGatt gatt, int status) {
        // Fails unless discovery succeeded and the tag exposes the expected service.
        if (status == BluetoothGatt.GATT_SUCCESS && gatt.getService(UUIDConfig.serviceUUID) != null) {
            gatt.requestMtu(MTU);
        } else {
            connectFailed(gatt.getDevice().getAddress());
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        String mac = gatt.getDevice().getAddress();
        // On failure the MTU is not recorded here, but setup still continues.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            TagDataWriter.setMtu(mac, mtu);
        }
        BluetoothGattService service = gatt.getService(UUIDConfig.serviceUUID);
        // onServiceDiscover only requests the MTU after finding this service.
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUIDConfig.characteristicUUID);
        // Local notification routing must be on before the descriptor write. Setup fails if the
        // characteristic is missing or the call returns false.
        if (characteristic == null || !gatt.setCharacteristicNotification(characteristic, true)) {
            connectFailed(mac);
            return;
        }
        BaseBleManager.getInstance().writeDescripter(mac, UUIDConfig.serviceUUID, UUIDConfig.characteristicUUID,
                UUIDConfig.COMMON, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
    }

    @Override
    public void enableNotification(BluetoothGatt gatt, int status, boolean enabled) {
        String mac = gatt.getDevice().getAddress();
        // enabled false means notifications could not be turned on, so setup fails.
        if (!enabled) {
            connectFailed(mac);
            return;
        }
        // The lookup uses the address the GATT reports; a missing entry falls back to the SDK key.
        String key = keyMap.get(mac);
        if (key == null) {
            key = UUIDConfig.SECRET_KEY;
        }
        // The key's UTF-8 bytes are written. Its acknowledgement passes through onCharacterWrite,
        // where the Connected state gives TagDataWriter no write listener.
        BaseBleManager.getInstance().writeCharacteristic(mac, UUIDConfig.serviceUUID, UUIDConfig.characteristicUUID,
                key.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void onCharacterWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        String mac = gatt.getDevice().getAddress();
        // A true result ends the command: the state goes back to Connect_Complete without
        // notifying the state listener.
        if (TagDataWriter.onChunkWritten(mac, status, writeListener(mac))) {
            connectionStateMap.put(mac, ConnectionState.Connect_Complete);
        }
    }

    @Override
    public void onCharacterChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        String mac = gatt.getDevice().getAddress();
        byte[] value = characteristic.getValue();
        ConnectionState state = connectionStateMap.get(mac);
        // While Connected, a notification is the authentication reply. {0x00} completes the
        // connection, while {0x01} or an empty value fails it.
        if (state == ConnectionState.Connected) {
            if (value.length > 0 && value[0] == 0) {
                updateState(mac, ConnectionState.Connect_Complete);
            } else {
                connectFailed(mac);
            }
        } else if (TagDataWriter.onResponse(mac, value, writeListener(mac))) {
            connectionStateMap.put(mac, ConnectionState.Connect_Complete);
            // state was read before the reset, so a finished query still reaches mOnQueryListener
            // with the raw reply.
            if (state == ConnectionState.QUERY_COMMAND && mOnQueryListener != null) {
                mOnQueryListener.onQueryResult(mac, value);
            }
        }
    }
}
