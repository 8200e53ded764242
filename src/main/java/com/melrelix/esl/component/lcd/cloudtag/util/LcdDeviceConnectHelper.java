/*
 * Connects an LCD tag device and reports only connection events, with no configuration step.
 * configDevice builds a listener that maps connection states to onConnected, onConnectFailed and
 * onDisconnected. It then connects at once with an empty key or, for RD_LCD devices, first fetches
 * a key through LcdActiveKeyFetcher. The device and listener are kept in fields that each
 * configDevice call replaces, and the fetch callback reads them only when the key arrives.
 */
package com.melrelix.esl.component.lcd.cloudtag.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.melrelix.esl.common.vm.TagViewModel;
import com.valnora.esl.base.Device;
import com.valnora.esl.base.ProtocolType;
import com.valnora.esl.base.interfaces.ConnectionState;
import com.valnora.esl.base.interfaces.OnConnectionStateListener;

/**
 * RD_LCD 设备连接助手类
 *
 * <p>只负责连接设备，不负责设备配置。</p>
 * <p>支持连接/断开，不负责配置WIFI</p>
 */
public class LcdDeviceConnectHelper {

    private static final String TAG = "LcdDeviceConnectHelper";

    /**
     * 回调接口
     */
    public interface ConfigCallback {
        /**
         * 连接成功
         */
        void onConnected();

        /**
         * 连接失败
         */
        void onConnectFailed();

        /**
         * 断开连接
         */
        void onDisconnected();
    }

    /**
     * Device of the latest configDevice call; both disconnect and the key-fetch callback act on
     * it.
     */
    private Device deviceRef;
    /**
     * Holds the key from the last successful RD_LCD fetch. The non-RD_LCD branch passes the default
     * empty key instead.
     */
    private String ACTIVE_KEY = "";
    /**
     * Replaced on each configDevice call and bound to that call's callback.
     */
    private OnConnectionStateListener connectionStateListener;

    /**
     * 连接设备（区分 RD_LCD 和其他设备）
     *
     * <p>注意：只负责连接设备，不负责设备配置。</p>
     *
     * @param context          应用上下文
     * @param device           设备对象
     * @param lifecycleOwner   生命周期所有者（RD_LCD 需要，其他设备可传 null）
     * @param tagViewModel     TagViewModel（RD_LCD 需要，其他设备可传 null）
     * @param deviceMac        设备MAC地址（RD_LCD 需要，其他设备可传 null）
     * @param callback         连接回调
     */
    public void configDevice(
            @NonNull Context context,
            @NonNull Device device,
            LifecycleOwner lifecycleOwner,
            TagViewModel tagViewModel,
            String deviceMac,
            @NonNull ConfigCallback callback) {

        // There is no cancel flag here, so a pending key fetch still connects when it returns.
        this.deviceRef = device;

        this.connectionStateListener = new OnConnectionStateListener() {
            @Override
            public void onUpdateConnState(String address, ConnectionState state) {
                // Unlisted states produce no callback. CONNECT_COMPLETE only reports onConnected
                // and starts no further step.
                switch (state) {
                    case CONNECTING:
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

                    // A wrong key gives the same onConnectFailed as any other failure.
                    case AUTHENTICATION_FAILED:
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

        // 区分设备类型
        if (device.getProtocolType() == ProtocolType.RD_LCD) {
            // For RD_LCD the MAC comes from the deviceMac argument, not from the device. A null or
            // empty value, or a missing lifecycleOwner or tagViewModel, ends with onConnectFailed
            // before any fetch starts.
            Log.d(TAG, "RD_LCD 设备，开始获取 ACTIVE_KEY");
            // RD_LCD 需要先获取 ACTIVE_KEY
            if (lifecycleOwner == null || tagViewModel == null || TextUtils.isEmpty(deviceMac)) {
                Log.e(TAG, "RD_LCD 设备需要提供 lifecycleOwner、tagViewModel 和 mac");
                if (callback != null) {
                    callback.onConnectFailed();
                }
                return;
            }
            // 异步获取ACTIVE_KEY并连接
            fetchLCDActiveKeyAndConnect(lifecycleOwner, tagViewModel, deviceMac, callback);
        } else {
            // Other protocols connect at once with an empty key, leaving ACTIVE_KEY unchanged.
            Log.d(TAG, "非 RD_LCD 设备，使用默认密钥连接");
            // 使用默认密钥直接连接
            device.connect("", connectionStateListener);
        }
    }

    /**
     * 异步获取ACTIVE_KEY并连接设备
     */
    private void fetchLCDActiveKeyAndConnect(
            @NonNull LifecycleOwner lifecycleOwner,
            @NonNull TagViewModel tagViewModel,
            @NonNull String mac,
            @NonNull ConfigCallback callback) {

        LcdActiveKeyFetcher.fetchActiveKey(lifecycleOwner, tagViewModel, mac, new LcdActiveKeyFetcher.ActiveKeyCallback() {
            @Override
            public void onSuccess(@NonNull String activeKey) {
                // Only the most recent successful fetch is kept.
                ACTIVE_KEY = activeKey;
                Log.d(TAG, "成功获取 ACTIVE_KEY，开始连接设备");
                // Both fields are read when the key arrives, not when the fetch began. If
                // configDevice was called again in the meantime, the newer device is connected
                // with this key and reports through the newer callback.
                deviceRef.connect(activeKey, connectionStateListener);
            }

            @Override
            public void onFailed(@NonNull String errorMessage) {
                // A failed fetch reports onConnectFailed to the callback of the call that started
                // it, and no connect is attempted.
                Log.e(TAG, "获取 ACTIVE_KEY 失败: " + errorMessage);
                callback.onConnectFailed();
            }
        });
    }

    /**
     * 断开连接
     */
    public void disconnect() {
        // With no configDevice call yet, the field is null and nothing happens.
        if (deviceRef != null) {
            deviceRef.disconnect();
        }
    }
}
