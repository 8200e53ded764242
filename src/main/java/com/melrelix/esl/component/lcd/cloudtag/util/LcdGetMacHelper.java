/*
 * Reads the device's MAC by connecting with an empty key, sending a MAC query command and parsing
 * the reply, falling back to the Bluetooth MAC when the reply holds none. Each attempt arms a
 * 30-second connect timer and, once connected, a 30-second query timer. A timeout, a connect
 * failure, a wrong key or a disconnect before the reply all go through retryOrFail, which waits 2
 * seconds and tries again until maxRetryCount retries are used. After that it posts
 * onResult(false, null) to the main thread and disconnects. A fresh listener per attempt, plus the
 * isConnected and isResultReturned flags, keep a stale event or timer from producing a second
 * outcome.
 */
package com.melrelix.esl.component.lcd.cloudtag.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.valnora.esl.base.Device;
import com.valnora.esl.base.interfaces.ConnectionState;
import com.valnora.esl.base.interfaces.JsonCallback;
import com.valnora.esl.base.interfaces.OnConnectionStateListener;

/**
 * LCD 设备获取真实 MAC 地址助手类
 *
 * <p>
 * 通过连接设备并发送查询 MAC 命令获取真实的 MAC 地址。
 * </p>
 *
 * <p>
 * 功能特性：
 * </p>
 * <ul>
 * <li>自动处理连接、连接超时、重试机制</li>
 * <li>支持查询超时和重试</li>
 * <li>完成后自动清理资源并断开连接</li>
 * <li>回调结果处理：成功返回 mac，失败返回 null</li>
 * </ul>
 *
 * <p>
 * 使用示例：
 * </p>
 * 
 * <pre>
 * LcdGetMacHelper helper = new LcdGetMacHelper();
 * helper.getRealMac(context, device, (success, mac) -&gt; {
 *     if (success) {
 *         // 获取成功
 *         Log.d("MAC", "获取到MAC: " + mac);
 *         String realMac = mac;
 *     } else {
 *         // mac 为 null，表示获取失败
 *         Log.e("MAC", "获取MAC失败");
 *     }
 * });
 * </pre>
 */
public class LcdGetMacHelper {

    /**
     * Armed at the start of every attempt and cancelled by every connection event except
     * CONNECTING.
     */
    private static final long CONNECT_TIMEOUT = 30000; // 连接超时 30s
    private static final long GET_MAC_TIMEOUT = 30000; // 获取 MAC 超时 30s

    /**
     * MAC 地址获取结果回调接口
     */
    public interface GetMacCallback {
        /**
         * 获取结果回调
         *
         * @param success true 表示获取成功，false 表示获取失败
         * @param mac     获取成功时返回 MAC 地址字符串，获取失败时返回 null
         */
        void onResult(boolean success, String mac);
    }

    /**
     * Timers, the retry delay and the failure callback all run on the main looper. The success
     * callback is instead called directly from the query's onComplete, without being posted.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context contextRef;
    private GetMacCallback callbackRef;
    private Device deviceRef;
    /**
     * Set to true when the query reply arrives or when retries run out, and cleared by
     * attemptConnect. Once it is true, retryOrFail returns early and DISCONNECTED leads to cleanup
     * instead of a retry.
     */
    private boolean isResultReturned = false; // 是否已返回结果（成功或失败）
    /**
     * True only after CONNECT_COMPLETE in the current attempt. The connect timer checks it in case
     * the timer fires just after the connection succeeded.
     */
    private boolean isConnected = false; // 是否已连接成功

    /**
     * 连接状态监听器
     */
    private OnConnectionStateListener connectionStateListener;

    /**
     * Counts retries, not attempts: the default of 3 allows four connects in total, and 0 or a
     * negative value allows only the first. getRealMac resets the count, but retries never do.
     */
    private int maxRetryCount = 3; // 默认重试次数
    private int currentRetryCount = 0; // 当前已重试次数

    private final Runnable connectTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isConnected) {
                retryOrFail("连接超时");
            }
        }
    };

    private final Runnable getMacTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isResultReturned) {
                retryOrFail("获取MAC超时");
            }
        }
    };

    /**
     * Re-enters attemptConnect after the 2-second delay set in retryOrFail. cleanup removes it, so
     * a pending retry does not start after disconnect.
     */
    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            attemptConnect();
        }
    };

    /**
     * 获取真实 MAC 地址
     * <p>
     * 如果获取失败，会回调 null
     *
     * @param ctx      应用上下文
     * @param device   设备对象
     * @param callback 获取结果回调
     */
    public void getRealMac(@NonNull Context ctx, @NonNull Device device, @NonNull GetMacCallback callback) {
        this.contextRef = ctx;
        this.deviceRef = device;
        this.callbackRef = callback;
        this.currentRetryCount = 0;
        attemptConnect();
    }

    /**
     * 设置重试次数
     * <p>
     * 注意：设置必须在调用 {@link #getRealMac} 方法前进行
     *
     * @param maxRetryCount 最大重试次数
     */
    public void setMaxRetryCount(int maxRetryCount) {
        this.maxRetryCount = maxRetryCount;
    }

    /**
     * 断开连接并清理资源
     * <p>
     * 供外部调用，取消定时器并关闭连接
     * <p>
     * 使用示例：
     * 
     * <pre>
     * // 在成功或失败的回调中调用
     * helper.getRealMac(ctx, device, (success, mac) -&gt; {
     *     handle();
     *     helper.disconnect();
     * });
     * </pre>
     */
    public void disconnect() {
        // No onResult is delivered here. cleanup removes the three named runnables and detaches
        // the listener, while a failure callback or delayed disconnect already posted by
        // retryOrFail still runs.
        cleanup();
    }

    /**
     * 尝试连接设备
     */
    private void attemptConnect() {
        Log.d("LcdGetMacHelper", "开始尝试连接: " + deviceRef.getBluetoothMac());

        // 重置状态
        isConnected = false;
        isResultReturned = false;

        // 启动连接超时定时器
        handler.postDelayed(connectTimeoutRunnable, CONNECT_TIMEOUT);

        // 初始化连接监听器
        connectionStateListener = new OnConnectionStateListener() {
            @Override
            public void onUpdateConnState(String mac, ConnectionState state) {
                // Events from a listener that a newer attempt replaced, or that cleanup or
                // retryOrFail set to null, are ignored. This keeps the DISCONNECTED caused by
                // their own disconnect call from starting another retry.
                if (this != connectionStateListener) {
                    return;
                }
                switch (state) {
                    case CONNECTING:
                        Log.d("LcdGetMacHelper", "正在连接...");
                        break;

                    case CONNECT_COMPLETE:
                        Log.d("LcdGetMacHelper", "连接成功");
                        // The connect timer is removed before the query begins, and isConnected
                        // turns a timer that already fired into a no-op.
                        isConnected = true;
                        handler.removeCallbacks(connectTimeoutRunnable);
                        // 连接成功后，开始获取 MAC
                        startGetMac();
                        break;

                    case FAILED:
                        Log.e("LcdGetMacHelper", "连接失败");
                        handler.removeCallbacks(connectTimeoutRunnable);
                        retryOrFail("连接失败");
                        break;

                    case AUTHENTICATION_FAILED:
                        Log.e("LcdGetMacHelper", "认证失败（密钥错误）");
                        handler.removeCallbacks(connectTimeoutRunnable);
                        retryOrFail("认证失败");
                        break;

                    case DISCONNECTED:
                        Log.d("LcdGetMacHelper",
                                "已断开连接, isConnected=" + isConnected + ", isResultReturned=" + isResultReturned);
                        // Both timers are cleared, because a drop can happen while connecting or
                        // while waiting for the reply. For example, if the link drops during the
                        // MAC query, isResultReturned is still false, so the drop counts as a
                        // failed attempt and a retry follows.
                        handler.removeCallbacks(connectTimeoutRunnable);
                        handler.removeCallbacks(getMacTimeoutRunnable);
                        // 未返回结果时进入重试或失败处理，否则清理资源
                        if (!isResultReturned) {
                            retryOrFail("断开连接");
                        } else {
                            cleanup();
                        }
                        break;
                }
            }
        };

        // 执行连接（使用空字符串作为密钥）
        deviceRef.connect("", connectionStateListener);
    }

    /**
     * 清理资源，关闭连接
     */
    private void cleanup() {
        handler.removeCallbacks(retryRunnable);
        handler.removeCallbacks(connectTimeoutRunnable);
        handler.removeCallbacks(getMacTimeoutRunnable);
        // Detached before disconnect, so the DISCONNECTED it triggers fails the identity check in
        // the listener and starts no retry.
        connectionStateListener = null;
        if (deviceRef != null) {
            deviceRef.disconnect();
        }
    }

    /**
     * 重试或失败处理
     *
     * @param reason 失败原因
     */
    private void retryOrFail(String reason) {
        Log.d("LcdGetMacHelper",
                "retryOrFail, reason=" + reason + ", currentRetry=" + currentRetryCount + ", isResultReturned="
                        + isResultReturned);

        // 如果已经返回过结果，直接返回
        if (isResultReturned) {
            // Guards against a second outcome, for example a timeout that fires after the reply
            // was handled.
            Log.d("LcdGetMacHelper", "结果已返回，跳过处理");
            return;
        }

        // 取消所有定时器
        handler.removeCallbacks(connectTimeoutRunnable);
        handler.removeCallbacks(getMacTimeoutRunnable);

        // 如果还有重试机会
        if (currentRetryCount++ < maxRetryCount) {
            // The comparison uses the value before the increment. With maxRetryCount 3, the counts
            // 0, 1 and 2 retry and are logged as 1, 2 and 3; the fourth failure, at 3, gives up.
            Log.d("LcdGetMacHelper", "重试第 " + currentRetryCount + " 次");
            // 断开连接后重试
            connectionStateListener = null;
            // The listener is set to null before the disconnect so the DISCONNECTED it causes is
            // ignored. The next attempt then starts after 2000 ms.
            if (deviceRef != null) {
                deviceRef.disconnect();
            }
            // 延迟重试
            handler.postDelayed(retryRunnable, 2000);
        } else {
            Log.e("LcdGetMacHelper", "达到最大重试次数，失败，准备回调上层");
            // Marking first means later timeouts or a DISCONNECTED see a finished run: retryOrFail
            // returns early and the listener runs cleanup.
            isResultReturned = true; // 预先标记，防止重复回调
            // 在主线程回调失败
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callbackRef != null) {
                        Log.d("LcdGetMacHelper", "在主线程执行失败回调");
                        callbackRef.onResult(false, null);
                    } else {
                        Log.e("LcdGetMacHelper", "callbackRef 为 null，无法回调！");
                    }
                }
            });
            // 失败时延迟断开连接
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Posted 100 ms after the failure callback on the same looper, so the caller's
                    // onResult runs before the disconnect. The listener is still attached, so a
                    // resulting DISCONNECTED goes to cleanup.
                    if (deviceRef != null) {
                        deviceRef.disconnect();
                    }
                }
            }, 100);
        }
    }

    /**
     * 开始获取 MAC 地址
     */
    private void startGetMac() {
        // 使用 LcdJsonBuilder 构建查询 MAC 命令
        String queryMacJson = LcdJsonBuilder.INSTANCE.buildQueryMac();

        // 启动获取 MAC 超时定时器
        handler.postDelayed(getMacTimeoutRunnable, GET_MAC_TIMEOUT);

        deviceRef.executeJson(queryMacJson, new JsonCallback() {

            @Override
            public void onProgress(int progress, int currentIndex, int totalIndex) {
                Log.d("LcdGetMacHelper", "查询进度: " + progress + "%");
            }

            @Override
            public void onComplete(String result) {
                Log.d("LcdGetMacHelper", "查询完成: " + result);
                // Marked before parsing, so a timer or DISCONNECTED arriving from now on cannot
                // start a retry.
                isResultReturned = true; // 标记已返回结果（成功）
                handler.removeCallbacks(getMacTimeoutRunnable);
                String realMac = LcdJsonParser.INSTANCE.parseMac(result);
                // A reply without a MAC still counts as success: the caller gets true with the
                // Bluetooth MAC, so true does not prove the parser found a value.
                if (realMac == null) {
                    Log.w("LcdGetMacHelper", "响应中未找到 MAC 地址，使用蓝牙 MAC");
                    realMac = deviceRef.getBluetoothMac();
                }
                if (callbackRef != null) {
                    callbackRef.onResult(true, realMac);
                }
                // Disconnects after the callback. The DISCONNECTED that follows is dropped, since
                // cleanup detaches the listener.
                cleanup();
            }
        });
    }
}
