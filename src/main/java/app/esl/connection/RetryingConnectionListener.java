/*
 * Wraps a connection-state listener and decides, for each state, whether to pass it on, clean up,
 * or schedule a new connection attempt. A state reported while the controller is reconnecting is
 * passed on with no retry; an authentication failure cleans up the connection resources and is
 * passed on. A FAILED state, or a DISCONNECTED state while still connecting, is retried after the
 * configured delay as long as auto-retry is on and the controller's retryCount is below the limit.
 * Once no retry is left, resources are cleaned up and the failure is passed on. Every other state
 * goes straight to the wrapped listener.
 */
package app.esl.connection;

import android.util.Log;

import com.valnora.esl.base.DeviceController;
import com.valnora.esl.base.ESLConfig;
import com.valnora.esl.base.interfaces.ConnectionState;
import com.valnora.esl.base.interfaces.OnConnectionStateListener;

import debug.DebugConfig;

/**
 * 包装连接状态监听器，连接失败时按配置自动重试。
 */
public final class RetryingConnectionListener implements OnConnectionStateListener {

    final OnConnectionStateListener listener;
    public final DeviceController controller;

    public RetryingConnectionListener(DeviceController deviceController, OnConnectionStateListener onConnectionStateListener) {
        this.controller = deviceController;
        this.listener = onConnectionStateListener;
    }

    @Override
    public final void onUpdateConnState(String mac, ConnectionState state) {
        // Logged for every state before any branch is taken, and only when debug output is
        // enabled.
        String received = "wrapListenerWithRetry 收到状态: " + state + ", originalListener=" + (listener != null ? "存在" : "null");
        if (DebugConfig.enabled) {
            Log.d("DeviceController", received);
        }

        // 如果是用户主动断开，不进行重试
        if (controller.reconnecting) {
            if (DebugConfig.enabled) {
                Log.d("DeviceController", "用户主动断开，不进行自动重试");
            }
            // When the wrapped listener is null, these branches skip the callback and do nothing
            // further.
            if (listener != null) {
                listener.onUpdateConnState(mac, state);
                return;
            }
        } else if (state == ConnectionState.AUTHENTICATION_FAILED) {
            // 认证失败（密钥错误）不进行自动重试
            if (DebugConfig.enabled) {
                Log.e("DeviceController", "认证失败（密钥错误），不进行自动重试");
            }
            // Cleanup runs before the callback, so the listener sees AUTHENTICATION_FAILED after
            // the connection resources are already released.
            DeviceController.cleanupConnectionResources(controller);
            if (listener != null) {
                listener.onUpdateConnState(mac, state);
                return;
            }
        } else if (state == ConnectionState.FAILED || (state == ConnectionState.DISCONNECTED && controller.connecting)) {
            // 连接失败或意外断开，检查是否需要重试
            if (ESLConfig.isAutoRetryEnabled() && controller.retryCount < ESLConfig.getAutoRetryCount()) {
                // retryCount lives on the controller and is shared by every wrapper around it;
                // with a limit of 2, the first two failures schedule retries 1/2 and 2/2, and the
                // third goes to the else branch.
                controller.retryCount++;
                String retrying = "连接失败，自动重试 (" + controller.retryCount + "/" +
                        ESLConfig.getAutoRetryCount() + ") - 状态: " + state;
                if (DebugConfig.enabled) {
                    Log.w("DeviceController", retrying);
                }
                
                // The failing state is not passed on when a retry is scheduled; the listener hears
                // only the result of later attempts.
                DeviceController.getMainHandler(controller).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resources are released before dispatchConnect so the new attempt to
                        // targetMac does not start on top of the failed one; the controller's own
                        // connection listener is passed, not this wrapper's inner one.
                        DeviceController.cleanupConnectionResources(controller);
                        DeviceController deviceController = controller;
                        deviceController.dispatchConnect(deviceController.targetMac, DeviceController.getConnectionListener(deviceController));
                    }
                }, ESLConfig.getRetryDelay());
                return;
            } else {
                // Also reached with attempts left when auto-retry is disabled; in that case the
                // limit message is not logged.
                if (controller.retryCount >= ESLConfig.getAutoRetryCount()) {
                    String exhausted = "连接失败，已达最大重试次数 (" + ESLConfig.getAutoRetryCount() + ")";
                    if (DebugConfig.enabled) {
                        Log.e("DeviceController", exhausted);
                    }
                }
                // Cleanup happens in both the exhausted and the disabled case, before the user
                // listener hears the failure.
                DeviceController.cleanupConnectionResources(controller);
                // 继续调用用户的监听器（传递失败状态），不触发自动重连
                if (listener != null) {
                    String callback = "回调用户监听器: " + state;
                    if (DebugConfig.enabled) {
                        Log.d("DeviceController", callback);
                    }
                    listener.onUpdateConnState(mac, state);
                }
            }
        } else {
            // 其他状态直接回调
            String passThrough = "其他状态直接回调: " + state;
            if (DebugConfig.enabled) {
                Log.d("DeviceController", passThrough);
            }
            // States such as a successful connection arrive here; with no wrapped listener they
            // are only logged and then dropped.
            if (listener != null) {
                listener.onUpdateConnState(mac, state);
            } else {
                String missing = "originalListener 为 null，无法回调状态: " + state;
                if (DebugConfig.enabled) {
                    Log.e("DeviceController", missing);
                }
            }
        }
    }
}
