/*
 * Adapts a TXPGGP connection manager to the ITransport interface for one tag address. Received
 * bytes flow from the manager's callback to the current DataListener. Outgoing bytes go through
 * TagOperate after the tag's entry in the manager's connection state map is marked
 * EXECUTE_COMMAND. setDataListener must run before any data is forwarded, and removeDataListener
 * detaches both the field and the manager-side callback.
 */
package com.valnora.esl.protocol.txpggp.transport;

import android.util.Log;

import com.valnora.esl.base.ITransport;
import com.valnora.esl.base.interfaces.ConnectionState;
import com.valnora.esl.base.interfaces.OnDataReceivedListener;
import com.valnora.esl.protocol.txpggp.TXPGGPConnTagManager;
import com.valnora.esl.protocol.txpggp.base.TagOperate;

import debug.DebugConfig;

public class TXPGGPTransport implements ITransport {
    private static final String TAG = "TXPGGPTransport";

    private final TXPGGPConnTagManager connectionManager;
    private final String macAddress;
    private DataListener listener;

    /**
     * The manager arrives as Object and is cast here, so passing any other type throws
     * ClassCastException at construction rather than on first use.
     */
    public TXPGGPTransport(String macAddress, Object connectionManager) {
        this.macAddress = macAddress;
        this.connectionManager = (TXPGGPConnTagManager) connectionManager;
    }

    @Override
    public void setDataListener(DataListener listener) {
        this.listener = listener;
        // 设置 connectionManager 的 OnDataReceivedListener
        connectionManager.setDataReceivedListener(new OnDataReceivedListener() {
            @Override
            public void onDataReceived(byte[] data) {
                // 如果有监听器，转发数据
                if (TXPGGPTransport.this.listener != null) {
                    TXPGGPTransport.this.listener.onDataReceived(data);
                }
            }
        });

        if (DebugConfig.enabled) {
            Log.d(TAG, "数据监听器设置成功");
        }
    }

    @Override
    public void removeDataListener() {
        this.listener = null;
        // 清除 connectionManager 的监听器
        connectionManager.removeDataReceivedListener();

        if (DebugConfig.enabled) {
            Log.d(TAG, "数据监听器已移除");
        }
    }

    @Override
    public void sendData(byte[] data) {
        // The state is set for this address before the send, so it already reads EXECUTE_COMMAND
        // while TagOperate writes the data.
        connectionManager.connectionStateMap.put(macAddress, ConnectionState.EXECUTE_COMMAND);

        String sendDataMsg = "发送数据到 " + macAddress;

        if (DebugConfig.enabled) {
            Log.d(TAG, sendDataMsg);
        }

        TagOperate.sendMergedCommands(macAddress, data);

        if (DebugConfig.enabled) {
            Log.d(TAG, "数据发送成功");
        }
    }
}
