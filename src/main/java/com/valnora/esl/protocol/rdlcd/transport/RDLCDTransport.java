/*
 * Adapts an RDLCD connection manager to the ITransport interface for a single tag MAC address.
 * Incoming bytes from the manager are forwarded to the registered DataListener. Outgoing bytes
 * first mark the address as executing a command in the manager's state map. They are then dumped
 * to the console and handed to TagOperate for that address.
 */
package com.valnora.esl.protocol.rdlcd.transport;

import android.util.Log;

import com.valnora.esl.base.ITransport;
import com.valnora.esl.base.interfaces.ConnectionState;
import com.valnora.esl.base.interfaces.OnDataReceivedListener;
import com.valnora.esl.protocol.rdlcd.RDLCDConnTagManager;
import com.valnora.esl.protocol.rdlcd.base.TagOperate;
import com.valnora.esl.protocol.rdlcd.utils.ParseUtils;

import debug.DebugConfig;

public class RDLCDTransport implements ITransport {

    private final String macAddress;
    private final RDLCDConnTagManager connectionManager;
    private DataListener listener;

    private static final String TAG = "RDLCDTransport";


    /**
     * The second argument must be an RDLCDConnTagManager, or the cast throws ClassCastException.
     */
    public RDLCDTransport(String macAddress, Object o) {
        this.macAddress = macAddress;
        this.connectionManager = (RDLCDConnTagManager) o;
    }

    /**
     * 设置数据监听器
     *
     * @param listener 数据监听器
     */
    @Override
    public void setDataListener(DataListener listener) {
        this.listener = listener;
        // The callback reads the listener field on every delivery rather than capturing the
        // argument. After removeDataListener nulls that field, any data that still arrives is
        // dropped instead of forwarded.
        connectionManager.setDataReceivedListener(new OnDataReceivedListener() {
            @Override
            public void onDataReceived(byte[] data) {
                // 连接管理器收到的数据直接传回上层
                if (RDLCDTransport.this.listener != null) {
                    RDLCDTransport.this.listener.onDataReceived(data);
                }
            }
        });
        if (DebugConfig.enabled) {
            Log.d(TAG, "数据监听器设置成功");
        }
    }

    /**
     * 移除数据监听器
     */
    @Override
    public void removeDataListener() {
        this.listener = null;
        connectionManager.removeDataReceivedListener();
        if (DebugConfig.enabled) {
            Log.d(TAG, "数据监听器已移除");
        }
    }

    /**
     * 发送数据
     *
     * @param data 要发送的字节数组
     */
    @Override
    public void sendData(byte[] data) {
        // 传输之前设置状态
        connectionManager.connectionStateMap.put(macAddress, ConnectionState.EXECUTE_COMMAND);
        String sendBytes = "发送数据到 " + macAddress;

        if (DebugConfig.enabled) {
            Log.d(TAG, sendBytes);
        }

        // The dump is told this is a send packet, so its header check expects 0xAABB. Sending goes
        // ahead whatever the dump reports.
        ParseUtils.printPacket(data, true);

        TagOperate.sendMergedCommands(macAddress, data);

        if (DebugConfig.enabled) {
            Log.d(TAG, "数据发送成功");
        }

    }

}
