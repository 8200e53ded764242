/*
 * Notified with a device MAC and its new ConnectionState on each change.
 */
package com.valnora.esl.base.interfaces;

public interface OnConnectionStateListener {
    void onUpdateConnState(String mac, ConnectionState state);
}
