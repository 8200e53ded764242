/*
 * Wraps a connection-state listener for the TXP scan path and retries a failed connection after a
 * delay, counting attempts in the controller's shared connectStep field. A retry schedules
 * startTxpScan on the controller's main handler with the same MAC pair and the same inner
 * listener, so each state reported after the retry passes through this logic again. Only when no
 * retry is scheduled does the state reach the inner listener.
 */
package app.esl.connection;

import android.util.Log;

import com.valnora.esl.base.DeviceController;
import com.valnora.esl.base.ESLConfig;
import com.valnora.esl.base.interfaces.ConnectionState;
import com.valnora.esl.base.interfaces.OnConnectionStateListener;

import debug.DebugConfig;

/**
 * TXP_GGP 连接状态监听器，连接失败时按配置自动重试。
 */
public final class ConnectRetryListener implements OnConnectionStateListener {
    public final DeviceController controller;
    public final String deviceMac;
    public final String originalDeviceMac;
    final OnConnectionStateListener listener;

    public ConnectRetryListener(DeviceController deviceController, String deviceMac, String originalDeviceMac, OnConnectionStateListener onConnectionStateListener) {
        controller = deviceController;
        this.deviceMac = deviceMac;
        this.originalDeviceMac = originalDeviceMac;
        listener = onConnectionStateListener;
    }

    @Override
    public final void onUpdateConnState(String mac, ConnectionState state) {
        // A DISCONNECTED state counts as a failure only while the controller is still connecting;
        // a disconnect after the link is up is passed on as is.
        boolean isFailure = state == ConnectionState.FAILED || (state == ConnectionState.DISCONNECTED && controller.connecting);
        if (isFailure && ESLConfig.isAutoRetryEnabled() && controller.connectStep < ESLConfig.getAutoRetryCount()) {
            // With a retry count of 3, the first three failures raise connectStep to 1, 2 and 3
            // and each schedule a scan; the fourth failure finds 3 < 3 false and falls through.
            controller.connectStep++;
            String retrying = "TXP_GGP 连接失败，自动重试 (" + controller.connectStep + "/" + ESLConfig.getAutoRetryCount() + ") - 状态: " + state;
            if (DebugConfig.enabled) {
                Log.w("DeviceController", retrying);
            }
            DeviceController.getMainHandler(controller).postDelayed(new Runnable() {
                @Override
                public void run() {
                    controller.startTxpScan(deviceMac, originalDeviceMac, listener);
                }
            }, ESLConfig.getRetryDelay());
            // Returning here means the inner listener never sees the failure that caused this
            // retry.
            return;
        }
        // When auto-retry is disabled and attempts remain, this test is false, so nothing is
        // logged, but the state is still passed on below.
        if (isFailure && controller.connectStep >= ESLConfig.getAutoRetryCount()) {
            String exhausted = "TXP_GGP 连接失败，已达最大重试次数 (" + ESLConfig.getAutoRetryCount() + ")";
            if (DebugConfig.enabled) {
                Log.e("DeviceController", exhausted);
            }
        }
        if (listener != null) {
            listener.onUpdateConnState(mac, state);
        }
    }
}
