/*
 * Sends byte arrays to one BLE device through the shared BaseBleManager, looking up the service
 * and characteristic UUIDs for that address from the connection manager passed in. Payloads over
 * 160 bytes are split into consecutive chunks written one after another. Incoming data arrives
 * through the connection manager's listener and is forwarded to whichever DataListener is
 * currently set. The address is uppercased once in the constructor and used as the key for every
 * state, UUID and write lookup.
 */
package com.valnora.esl.protocol.nanolink.transport;

import android.util.Log;

import com.valnora.esl.base.ITransport;
import com.valnora.esl.base.interfaces.ConnectionState;
import com.valnora.esl.protocol.nanolink.NanolinkConnTagManager;
import com.valnora.esl.protocol.nanolink.base.BaseBleManager;

import java.util.UUID;

import debug.DebugConfig;

public class NanolinkTransport implements ITransport {
    private static final String TAG = "NanolinkTransport";
    private static final int MAX_PACKET_SIZE = 160;

    private final NanolinkConnTagManager connectionManager;
    private final BaseBleManager bleManager;
    private final String macAddress;
    private DataListener listener;

    public NanolinkTransport(String macAddress, Object connectionManagerObj) {
        this.macAddress = macAddress.toUpperCase();
        // The second argument must be a NanolinkConnTagManager; any other type fails here with a
        // ClassCastException.
        this.connectionManager = (NanolinkConnTagManager) connectionManagerObj;
        this.bleManager = BaseBleManager.getInstance();
    }

    @Override
    public void sendData(byte[] data) {
        // Null or empty input is logged and dropped before the connection state is touched.
        if (data == null || data.length == 0) {
            if (DebugConfig.enabled) {
                Log.e(TAG, "发送数据为空");
            }
            return;
        }

        // Marks the device as executing a command before any write is issued.
        connectionManager.connectionStateMap.put(macAddress, ConnectionState.EXECUTE_COMMAND);

        if (DebugConfig.enabled) {
            Log.d(TAG, "发送数据到 " + macAddress + ": " + data.length + " 字节");
        }

        if (DebugConfig.enabled) {
            Log.d(TAG, "十六进制: " + bytesToHex(data));
        }

        UUID serviceUUID = connectionManager.getServiceUUID(macAddress);
        UUID charUUID = connectionManager.getCharacteristicUUID(macAddress);

        if (data.length > MAX_PACKET_SIZE) {
            if (DebugConfig.enabled) {
                Log.d(TAG, "数据超过 " + MAX_PACKET_SIZE + " 字节，需要分包");
            }
            sendDataInPackets(serviceUUID, charUUID, data);
        } else {
            bleManager.writeCharacteristic(macAddress, serviceUUID, charUUID, data);
        }
        if (DebugConfig.enabled) {
            Log.d(TAG, "数据发送成功");
        }
    }

    @Override
    public void setDataListener(DataListener listener) {
        this.listener = listener;
        // The lambda reads the field when data arrives, so once removeDataListener clears it,
        // later data is discarded instead of reaching the old listener.
        connectionManager.setDataReceivedListener(data -> {
            if (this.listener != null) {
                this.listener.onDataReceived(data);
            }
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
     * 分包发送大数据
     */
    private void sendDataInPackets(UUID serviceUUID, UUID charUUID, byte[] data) {
        // For example, 350 bytes gives ceil(350 / 160) = 3 packets: bytes 0–159, 160–319 and
        // 320–349, the last one 30 bytes long.
        int totalPackets = (int) Math.ceil((double) data.length / MAX_PACKET_SIZE);

        if (DebugConfig.enabled) {
            Log.d(TAG, "分 " + totalPackets + " 包发送");
        }

        for (int i = 0; i < totalPackets; i++) {
            int start = i * MAX_PACKET_SIZE;
            int end = Math.min(start + MAX_PACKET_SIZE, data.length);
            byte[] packet = new byte[end - start];
            System.arraycopy(data, start, packet, 0, packet.length);

            if (DebugConfig.enabled) {
                Log.d(TAG, "发送第 " + (i + 1) + "/" + totalPackets + " 包: " + packet.length + " 字节");
            }

            bleManager.writeCharacteristic(macAddress, serviceUUID, charUUID, packet);
        }
    }

    /**
     * 字节数组转十六进制字符串
     */
    private String bytesToHex(byte[] bytes) {
        if (bytes == null) return "null";
        StringBuilder sb = new StringBuilder();
        // Only the first 50 bytes are rendered, with a trailing ellipsis when more exist, to keep
        // log lines short; trim drops the final separator space.
        for (int i = 0; i < Math.min(bytes.length, 50); i++) {
            sb.append(String.format("%02X ", bytes[i]));
        }
        if (bytes.length > 50) {
            sb.append("...");
        }
        return sb.toString().trim();
    }
}
