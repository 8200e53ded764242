/*
 * Sends byte payloads to one BLE device and relays the data it receives back to a single listener.
 * Each send first marks the device as executing a command in the connection manager's shared state
 * map. It then looks up the service and characteristic UUIDs for this address and writes through
 * the shared BaseBleManager instance, splitting any payload over 160 bytes into consecutive
 * writes. Incoming data goes from the connection manager's callback, installed by setDataListener,
 * through notifyDataReceived to the current listener; removeDataListener clears both ends.
 */
package com.valnora.esl.protocol.nanolink_encrypt.transport;

import android.util.Log;

import com.valnora.esl.base.ITransport;
import com.valnora.esl.base.interfaces.ConnectionState;
import com.valnora.esl.protocol.nanolink_encrypt.NanolinkEncryptConnTagManager;
import com.valnora.esl.protocol.nanolink_encrypt.base.BaseBleManager;

import java.util.UUID;

import debug.DebugConfig;

/**
 * NanolinkEncrypt 协议传输层
 * 负责 BLE 数据的发送和接收
 */
public class NanolinkEncryptTransport implements ITransport {
    
    private static final String TAG = "NanolinkEncryptTransport";
    
    /**
     * Upper-cased in the constructor; this is the key used for the state map, the UUID lookups and
     * every write.
     */
    private final String macAddress;
    private final BaseBleManager bleManager;
    private final NanolinkEncryptConnTagManager connectionManager;
    /**
     * Read at delivery time by notifyDataReceived; while null, received data is dropped without
     * error.
     */
    private DataListener listener;
    
    // 单包最大字节数
    private static final int MAX_PACKET_SIZE = 160;
    
    /**
     * The manager is passed as Object and cast here, so any other type fails with
     * ClassCastException at construction; a null MAC address throws NullPointerException from
     * toUpperCase.
     */
    public NanolinkEncryptTransport(String macAddress, Object connectionManager) {
        this.macAddress = macAddress.toUpperCase();
        this.connectionManager = (NanolinkEncryptConnTagManager) connectionManager;
        this.bleManager = BaseBleManager.getInstance();
    }

    /**
     * 收到数据后转发给当前的数据监听器
     */
    public static void notifyDataReceived(NanolinkEncryptTransport transport, byte[] data) {
        // Assumes non-null data, since data.length is read before any check.
        String message = "收到数据: " + data.length + " 字节";
        if (DebugConfig.enabled) {
            Log.d(TAG, message);
        }
        // Read once into a local so a removeDataListener that runs between the null check and the
        // call cannot cause a NullPointerException.
        DataListener currentListener = transport.listener;
        if (currentListener != null) {
            currentListener.onDataReceived(data);
        }
    }
    
    @Override
    public void sendData(byte[] data) {
        if(data == null || data.length == 0) {
            if (DebugConfig.enabled) {
                Log.e(TAG, "发送数据为空");
            }
            return;
        }
        
        // Marks the device busy before any bytes are written; null or empty payloads return above
        // and leave the state unchanged.
        connectionManager.connectionStateMap.put(macAddress, ConnectionState.EXECUTE_COMMAND);

        String sendMessage = "发送数据到 " + macAddress + ": " + data.length + " 字节";
        if (DebugConfig.enabled) {
            Log.d(TAG, sendMessage);
        }
        String hexMessage = "十六进制: " + bytesToHex(data);
        if (DebugConfig.enabled) {
            Log.e(TAG, hexMessage);
        }

        // The UUIDs are looked up on every send, so whatever the manager currently holds for this
        // address is used.
        UUID serviceUUID = connectionManager.getServiceUUID(macAddress);
        UUID characteristicUUID = connectionManager.getCharacteristicUUID(macAddress);
        
        // 数据超过单包上限时分包发送
        if (data.length > MAX_PACKET_SIZE) {
            if (DebugConfig.enabled) {
                Log.d(TAG, "数据超过 " + MAX_PACKET_SIZE + " 字节，需要分包");
            }
            sendDataInPackets(serviceUUID, characteristicUUID, data);
        } else {
            bleManager.writeCharacteristic(macAddress, serviceUUID, characteristicUUID, data);
        }
        
        if (DebugConfig.enabled) {
            Log.d(TAG, "数据发送成功");
        }
    }
    
    @Override
    public void setDataListener(DataListener listener) {
        this.listener = listener;
        // The manager's callback does not capture the listener; it calls notifyDataReceived, which
        // reads the field each time, so a later listener change takes effect without
        // re-registering.
        connectionManager.setDataReceivedListener(data -> {
            notifyDataReceived(NanolinkEncryptTransport.this, data);
        });
        if (DebugConfig.enabled) {
            Log.d(TAG, "数据监听器设置成功");
        }
    }
    
    @Override
    public void removeDataListener() {
        this.listener = null;
        connectionManager.removeDataReceivedListener();
        if (DebugConfig.enabled) {
            Log.d(TAG, "数据监听器已移除");
        }
    }
    
    /**
     * 分包发送数据
     */
    private void sendDataInPackets(UUID serviceUUID, UUID characteristicUUID, byte[] data) {
        // Example: a 400-byte payload gives ceil(2.5) = 3 packets.
        int totalPackets = (int) Math.ceil((double) data.length / MAX_PACKET_SIZE);
        String countMessage = "分 " + totalPackets + " 包发送";
        if (DebugConfig.enabled) {
            Log.d(TAG, countMessage);
        }
        
        for (int i = 0; i < totalPackets; i++) {
            int start = i * MAX_PACKET_SIZE;
            // The last slice is clipped to the remaining bytes; for 400 bytes the slices are
            // 0..160, 160..320 and 320..400, or 160, 160 and 80 bytes.
            int end = Math.min(start + MAX_PACKET_SIZE, data.length);
            int packetLength = end - start;
            
            byte[] packet = new byte[packetLength];
            System.arraycopy(data, start, packet, 0, packetLength);
            
            String packetMessage = "发送第 " + (i + 1) + "/" + totalPackets + " 包: " + packetLength + " 字节";
            if (DebugConfig.enabled) {
                Log.d(TAG, packetMessage);
            }
            // Slices are written in order, with no header or index added to any of them.
            bleManager.writeCharacteristic(macAddress, serviceUUID, characteristicUUID, packet);
        }
    }

    /**
     * 将字节数组转换为十六进制字符串
     */
    private String bytesToHex(byte[] bytes) {
        if (bytes == null) return "null";
        StringBuilder sb = new StringBuilder();
        // Only the first 50 bytes are formatted, each as two uppercase hex digits and a space;
        // trim then removes the trailing space.
        for (int i = 0; i < Math.min(bytes.length, 50); i++) {
            sb.append(String.format("%02X ", bytes[i]));
        }
        if (bytes.length > 50) {
            sb.append("...");
        }
        return sb.toString().trim();
    }
}
