/*
 * Adapts a PGLCDConnManager to the ITransport interface for the device identified by macAddress.
 * Outgoing bytes go straight to the manager's sendData, preceded by a space-separated hex dump
 * when DebugConfig.enabled is set. Incoming bytes arrive through a callback registered on the
 * manager and are forwarded to whichever DataListener the listener field holds at that moment.
 */
package com.valnora.esl.protocol.pglcd.transport;

import android.util.Log;

import com.valnora.esl.base.ITransport;
import com.valnora.esl.base.interfaces.OnDataReceivedListener;
import com.valnora.esl.protocol.pglcd.PGLCDConnManager;

import debug.DebugConfig;

public class PGLCDTransport implements ITransport {
    private static final String TAG = "PGLCDTransport";
    private final PGLCDConnManager connectionManager;
    private final String macAddress;
    private DataListener listener;

    /**
     * The manager parameter is typed Object but is cast right away, so anything other than a
     * PGLCDConnManager fails here with ClassCastException rather than on the first send.
     */
    public PGLCDTransport(String macAddress, Object connectionManager) {
        this.macAddress = macAddress;
        this.connectionManager = (PGLCDConnManager) connectionManager;
    }

    @Override
    public void sendData(byte[] data) {
        if (DebugConfig.enabled) Log.d(TAG, "开始发送数据到 " + macAddress);
        if (DebugConfig.enabled) {
            // 以空格分隔的十六进制格式输出数据包
            String hex;
            // A null or empty array logs an empty hex string but is still handed to the manager
            // unchanged below.
            if (data != null && data.length != 0) {
                StringBuilder hexBuilder = new StringBuilder();
                for (byte b : data) {
                    // %02X prints a byte as its unsigned value, so -1 becomes "FF" and 10 becomes
                    // "0A"; trim() then drops the trailing space.
                    hexBuilder.append(String.format("%02X ", b));
                }
                hex = hexBuilder.toString().trim();
            } else {
                hex = "";
            }
            Log.d("数据包", "发送" + ": " + hex);
        }
        this.connectionManager.sendData(data);
        if (DebugConfig.enabled) Log.d(TAG, "数据已发送");
    }

    @Override
    public void setDataListener(DataListener listener) {
        this.listener = listener;
        // Each call registers a new callback. The callback reads the listener field at every
        // delivery instead of capturing the argument, so once removeDataListener clears the field,
        // later deliveries are dropped.
        connectionManager.setDataReceivedListener(new OnDataReceivedListener() {
            @Override
            public void onDataReceived(byte[] data) {
                if (PGLCDTransport.this.listener != null) {
                    PGLCDTransport.this.listener.onDataReceived(data);
                }
            }
        });
        if (DebugConfig.enabled) Log.d(TAG, "数据监听器设置成功");
    }

    @Override
    public void removeDataListener() {
        listener = null;
        connectionManager.removeDataReceivedListener();
        if (DebugConfig.enabled) Log.d(TAG, "数据监听器已移除");
    }

}
