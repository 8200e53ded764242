/*
 * ConnTagManager calls this on the main thread after it has stored the new state.
 */
package com.valnora.esl.valtatia_v3.interfaces;

import com.valnora.esl.valtatia_v3.enums.ConnectionState;

/**
 * 标签连接状态监听
 */
public interface OnConnStateListener {
    void onUpdateConnState(String macAddress, ConnectionState state);
}
