/*
 * Connection manager: needs an Android Context first, then connects and disconnects devices by MAC
 * and notifies a state listener.
 */
package com.valnora.esl.base.interfaces;

import android.content.Context;

public interface OnConnCallback {
    void initialize(Context context);

    void connect(String clientId, String mac);
    void disConnect(String mac);
    void setConnectionStateListener(OnConnectionStateListener callback);
    void removeConnectionStateListener();
}
