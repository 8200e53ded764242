package com.melrelix.esl.component.lcd.cloudtag.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.melrelix.esl.common.vm.LCDViewModel;
import com.valnora.esl.base.Device;
import com.valnora.esl.base.ProtocolType;
import com.valnora.esl.base.interfaces.ConnectionState;
import com.valnora.esl.base.interfaces.OnConnectionStateListener;

/**
 * ESL 设备连接辅助类
 *
 * <p>作用说明：
 * <ul>
 *   <li>1. 管理设备的连接过程，支持 NANOLINK_ENCRYPT 和 NANOLINK 两种协议</li>
 *   <li>2. NANOLINK_ENCRYPT 设备：先获取 ACTIVE_KEY，再用该密钥连接设备</li>
 *   <li>3. NANOLINK 设备：使用当前保存的密钥（默认空字符串）直接连接</li>
 *   <li>4. 其他协议设备：直接回调连接失败</li>
 *   <li>5. 通过回调反馈连接状态（成功、失败、断开）</li>
 * </ul>
 *
 * <p>典型使用方式：
 * <pre>{@code
 * // 创建连接辅助类
 * EslDeviceConnectHelper connectHelper = new EslDeviceConnectHelper();
 *
 * // 连接设备（支持 NanoLink 和 NanoLinkEnc）
 * connectHelper.configDevice(
 *     context,                    // 上下文
 *     device,                        // 设备对象
 *     lifecycleOwner,               // 生命周期所有者（NanoLinkEnc 必需）
 *     tagViewModel,                    // 网络请求模型（NanoLinkEnc 必需）
 *     macAddress,                   // MAC 地址（NanoLinkEnc 必需）
 *     new EslDeviceConnectHelper.ConfigCallback() {
 *         @Override
 *         public void onConnected() {
 *             // 连接成功
 *         }
 *
 *         @Override
 *         public void onConnectFailed() {
 *             // 连接失败
 *         }
 *
 *         @Override
 *         public void onDisconnected() {
 *             // 设备断开连接
 *         }
 *     }
 * );
 *
 * // 断开连接
 * connectHelper.disconnect();
 * }</pre>
 */
public class EslDeviceConnectHelper {
    private static final String TAG = "EslDeviceConnectHelper";

    /**
     * Holds the device from the most recent configDevice call; disconnect acts on it.
     */
    private Device deviceRef;
    /**
     * Only a successful key fetch sets this. A NANOLINK connect uses whatever is stored: empty,
     * unless an earlier NANOLINK_ENCRYPT fetch on this same helper saved a key.
     */
    private String ACTIVE_KEY = "";

    // OnConnectionStateListener - 内部处理连接状态变化
    private OnConnectionStateListener connectionStateListener;

    /**
     * 连接结果回调接口
     */
    public interface ConfigCallback {
        /**
         * 设备连接成功回调
         */
        void onConnected();

        /**
         * 设备连接失败回调
         * <p>调用时机：连接失败、认证失败、获取密钥失败、参数缺失或协议不支持
         */
        void onConnectFailed();

        /**
         * 设备断开连接回调
         */
        void onDisconnected();
    }

    /**
     * 根据设备协议类型连接设备
     *
     * <ul>
     *   <li>NANOLINK_ENCRYPT 设备：先获取 ACTIVE_KEY，再连接</li>
     *   <li>NANOLINK 设备：直接使用当前密钥连接</li>
     *   <li>其他协议：回调连接失败</li>
     * </ul>
     *
     * @param context 应用上下文
     * @param deviceRef 要连接的设备对象
     * @param lifecycleOwner 生命周期所有者（NanoLinkEnc 设备必需）
     * @param tagViewModel 网络请求模型，用于获取 ACTIVE_KEY（NanoLinkEnc 设备必需）
     * @param mac 设备 MAC 地址，用于获取密钥（NanoLinkEnc 设备必需）
     * @param callback 连接结果回调
     */
    public void configDevice(@NonNull Context context, @NonNull Device deviceRef,
                            LifecycleOwner lifecycleOwner, LCDViewModel tagViewModel,
                            String mac, @NonNull ConfigCallback callback) {

        // Each call replaces the device and the listener, so callbacks from an earlier call's
        // listener stay bound to that call's callback.
        this.deviceRef = deviceRef;

        // 创建连接状态监听器
        connectionStateListener = new OnConnectionStateListener() {
            @Override
            public void onUpdateConnState(String mac, ConnectionState connectionState) {
                // States other than these five are ignored. FAILED and AUTHENTICATION_FAILED both
                // map to onConnectFailed, so the caller cannot tell them apart.
                switch (connectionState) {
                    case CONNECTING:
                        // 正在连接：仅记录日志
                        Log.d(TAG, "正在连接...");
                        break;

                    case CONNECT_COMPLETE:
                        Log.d(TAG, "连接成功");
                        if (callback != null) {
                            callback.onConnected();
                        }
                        break;

                    case FAILED:
                        Log.e(TAG, "连接失败");
                        if (callback != null) {
                            callback.onConnectFailed();
                        }
                        break;

                    case AUTHENTICATION_FAILED:
                        // 认证失败：密钥错误
                        Log.e(TAG, "认证失败（密钥错误）");
                        if (callback != null) {
                            callback.onConnectFailed();
                        }
                        break;

                    case DISCONNECTED:
                        Log.d(TAG, "已断开连接");
                        if (callback != null) {
                            callback.onDisconnected();
                        }
                        break;
                }
            }
        };

                // 检测设备协议类型，决定连接策略
                if (deviceRef.getProtocolType() == ProtocolType.NANOLINK_ENCRYPT) {
                    // ============ NanoLinkEnc 设备处理流程 ============
                    Log.d(TAG, "NANOLINK_ENCRYPT 设备，开始获取 ACTIVE_KEY");

                    // 验证必需参数（NanoLinkEnc 设备需要用于获取密钥）
                    if (lifecycleOwner == null || tagViewModel == null || TextUtils.isEmpty(mac)) {
                        // All three are needed for the key fetch. Without them the call fails at
                        // once, with no fetch and no connect attempt.
                        Log.e(TAG, "NANOLINK_ENCRYPT 设备需要提供 lifecycleOwner、tagViewModel 和 mac");
                        callback.onConnectFailed();
                        return;
                    }

                    // 获取设备密钥并进行连接
                    fetchActiveKeyAndConnect(lifecycleOwner, tagViewModel, mac, callback);
                } else if (deviceRef.getProtocolType() == ProtocolType.NANOLINK) {
                    // ============ NanoLink 设备处理流程 ============
                    Log.d(TAG, "NANOLINK 设备，使用默认密钥连接");

                    // No fetch happens here; the stored key is used as is.
                    deviceRef.connect(ACTIVE_KEY, connectionStateListener);
                } else {
                    // ============ 其他协议设备处理流程 ============
                    Log.e(TAG, "不支持的设备类型: " + deviceRef.getProtocolType());
                    callback.onConnectFailed();
                }
    }

    /**
     * 获取 ACTIVE_KEY 并连接设备
     *
     * <p>使用 EslActiveKeyFetcher 获取设备密钥，成功后保存密钥并连接设备，失败时回调连接失败。
     *
     * @param lifecycleOwner 生命周期所有者
     * @param tagViewModel 网络请求模型，用于获取密钥
     * @param mac 设备 MAC 地址，用于查询对应的密钥
     * @param callback 连接结果回调
     */
    private void fetchActiveKeyAndConnect(@NonNull LifecycleOwner lifecycleOwner,
                                         @NonNull LCDViewModel tagViewModel,
                                         @NonNull String mac,
                                         @NonNull ConfigCallback callback) {
        // The fetch is asynchronous, and connect is called only after a key arrives.
        final Device device = deviceRef;
        final OnConnectionStateListener listener = connectionStateListener;
        EslActiveKeyFetcher.fetchActiveKey(
                lifecycleOwner,
                tagViewModel,
                mac,
                new EslActiveKeyFetcher.ActiveKeyCallback() {
                    @Override
                    public void onSuccess(@NonNull String activeKey) {
                        // 保存密钥以供后续使用
                        ACTIVE_KEY = activeKey;
                        Log.d(TAG, "成功获取 ACTIVE_KEY");


                        // 执行连接
                        device.connect(activeKey, listener);
                    }

                    @Override
                    public void onFailed(@NonNull String error) {
                        Log.e(TAG, "获取 ACTIVE_KEY 失败: " + error);
                        // A fetch failure is reported as a connect failure, and the device is
                        // never asked to connect.
                        callback.onConnectFailed();
                    }
                }
        );
    }







    /**
     * 断开设备连接
     */
    public void disconnect() {
        // Does nothing before the first configDevice call.
        if (deviceRef != null) {
            deviceRef.disconnect();
        }
    }
}
