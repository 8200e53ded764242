/*
 * Connects an LCD tag device and then writes a WiFi setup to it in a fixed chain: connect, query
 * the firmware version, send the WiFi command. connectDevice builds a connection listener, then
 * either connects at once with an empty key or, for RD_LCD devices, first fetches a key through
 * LcdActiveKeyFetcher and connects with that key. On CONNECT_COMPLETE the listener reports
 * onConnected and starts the version query. A non-empty version leads to the WiFi command, and the
 * reply to that command decides between onConfigSuccess and onConfigFailed. Each connectDevice
 * call replaces the shared device, listener and cancel flag, and cancel makes the next step in the
 * chain end with onConfigFailed.
 */
package com.melrelix.esl.component.lcd.cloudtag.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.melrelix.esl.common.vm.TagViewModel;
import com.valnora.esl.base.Device;
import com.valnora.esl.base.ProtocolType;
import com.valnora.esl.base.interfaces.ConnectionState;
import com.valnora.esl.base.interfaces.JsonCallback;
import com.valnora.esl.base.interfaces.OnConnectionStateListener;

import org.json.JSONObject;

/**
 * RD_LCD 设备连接 + 配置助手类
 *
 * <p>负责：
 * 1. 连接设备（RD_LCD 先获取 ACTIVE_KEY，其他设备使用默认密钥）
 * 2. 配置设备（WiFi），支持企业认证和个人认证
 */
public class LcdConnectAndConfigHelper {

    private static final String TAG = "LcdConnectAndConfig";

    /**
     * 回调接口
     */
    public interface ConfigCallback {
        /**
         * 连接成功
         */
        void onConnected();
        /**
         * 配置成功
         */
        void onConfigSuccess();

        /**
         * 配置失败
         */
        void onConfigFailed();

        /**
         * 连接失败
         */
        void onConnectFailed();

        /**
         * 断开连接
         */
        void onDisconnected();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Device from the latest connectDevice call. The version query and the WiFi command read this
     * field when they run, so they go to whichever device was set most recently.
     */
    private Device deviceRef;
    /**
     * Set by cancel and cleared by connectDevice. It is checked before each command is sent and
     * again in each reply, so a cancel at any point after connecting ends in onConfigFailed rather
     * than onConfigSuccess.
     */
    private boolean isCancelled = false;

    /**
     * Holds the key from the last successful RD_LCD fetch. The non-RD_LCD branch connects with
     * the empty default key instead.
     */
    private String ACTIVE_KEY = "";
    /**
     * Built anew by each connectDevice call and bound to that call's config values and callback.
     * The RD_LCD path hands it to connect only after the key arrives.
     */
    private OnConnectionStateListener connectionStateListener;

    /**
     * 取消当前操作
     */
    public void cancel() {
        // The flag is set first so that any step running after this call, including a reply still
        // on its way, sees it and reports onConfigFailed.
        this.isCancelled = true;
        // Before the first connectDevice there is no device, so only the flag changes.
        // connectDevice clears the flag again, so a cancel made before it has no lasting effect.
        if (deviceRef != null) {
            deviceRef.cancelCurrentTask();
        }
    }

    /**
     * 连接设备（区分 RD_LCD 和其他设备）
     *
     * @param context          应用上下文
     * @param device           设备对象
     * @param lifecycleOwner   生命周期所有者（RD_LCD 需要，其他设备可传 null）
     * @param tagViewModel     TagViewModel（RD_LCD 需要，其他设备可传 null）
     * @param configBean       WiFi 配置数据
     * @param serverUrl        服务器地址
     * @param merchantCode     商店号
     * @param userId           用户ID
     * @param callback         回调
     */
    public void connectDevice(
            @NonNull Context context,
            @NonNull Device device,
            LifecycleOwner lifecycleOwner,
            TagViewModel tagViewModel,
            WifiConfigBean configBean,
            @NonNull String serverUrl,
            @NonNull String merchantCode,
            @NonNull String userId,
            @NonNull ConfigCallback callback) {

        // Clearing the flag here lets a helper reused after cancel run a new chain. The device
        // must be set before either branch below, because fetchActiveKeyAndConnect snapshots it.
        this.deviceRef = device;
        this.isCancelled = false;

        this.connectionStateListener = new OnConnectionStateListener() {
            @Override
            public void onUpdateConnState(String address, ConnectionState state) {
                // States not listed here fall through the switch with no callback.
                switch (state) {
                    case CONNECTING:
                        Log.d(TAG, "正在连接...");
                        break;

                    // Every CONNECT_COMPLETE event starts a fresh version query, so the caller
                    // always sees onConnected before any onConfigSuccess or onConfigFailed for
                    // that connection.
                    case CONNECT_COMPLETE:
                        Log.d(TAG, "连接成功");
                        if (callback != null) {
                            callback.onConnected();
                        }
                        // 获取固件版本并配置WiFi
                        getVersionAndConfig(configBean, serverUrl, merchantCode, userId, callback);
                        break;

                    case FAILED:
                        Log.e(TAG, "连接失败");
                        if (callback != null) {
                            callback.onConnectFailed();
                        }
                        break;

                    // A wrong key reports the same onConnectFailed as a plain failure, so the
                    // caller cannot tell the two apart.
                    case AUTHENTICATION_FAILED:
                        Log.e(TAG, "认证失败（密钥错误）");
                        if (callback != null) {
                            callback.onConnectFailed();
                        }
                        break;

                    // Only onDisconnected is reported here. The config callbacks come solely from
                    // the command replies and the cancel checks.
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
            // RD_LCD needs lifecycleOwner, tagViewModel and a non-empty MAC read from the device
            // itself. If any of these is missing, the call ends with onConnectFailed and connect
            // is never called.
            Log.d(TAG, "RD_LCD 设备，开始获取 ACTIVE_KEY");
            // RD_LCD 需要先获取 ACTIVE_KEY
            if (lifecycleOwner == null || tagViewModel == null || TextUtils.isEmpty(device.getDeviceMac())) {
                Log.e(TAG, "RD_LCD 设备需要提供 lifecycleOwner、tagViewModel 和 deviceMac");
                if (callback != null) {
                    callback.onConnectFailed();
                }
                return;
            }
            // 异步获取ACTIVE_KEY并连接
            fetchActiveKeyAndConnect(lifecycleOwner, tagViewModel, device.getDeviceMac(), callback);
        } else {
            // Other protocols connect at once with an empty key, and ACTIVE_KEY keeps whatever an
            // earlier RD_LCD fetch stored.
            Log.d(TAG, "非 RD_LCD 设备，使用默认密钥连接");
            // 使用默认密钥直接连接
            device.connect("", connectionStateListener);
        }
    }

    /**
     * 异步获取ACTIVE_KEY并连接设备
     */
    private void fetchActiveKeyAndConnect(
            @NonNull LifecycleOwner lifecycleOwner,
            @NonNull TagViewModel tagViewModel,
            @NonNull String deviceMac,
            @NonNull ConfigCallback callback) {

        // Snapshots this call's device and listener before the asynchronous fetch. A later
        // connectDevice replaces both fields, and onSuccess can detect that by comparing against
        // this snapshot.
        final Device device = deviceRef;
        final OnConnectionStateListener listener = connectionStateListener;
        LcdActiveKeyFetcher.fetchActiveKey(lifecycleOwner, tagViewModel, deviceMac, new LcdActiveKeyFetcher.ActiveKeyCallback() {
            @Override
            public void onSuccess(@NonNull String activeKey) {
                // A newer connectDevice has replaced the device, so the key is dropped and this
                // older call receives no callback at all.
                if (device != deviceRef) {
                    return;
                }
                // Cancelled while the key was loading. This is reported as a config failure, not a
                // connect failure, and the device is not connected.
                if (isCancelled) {
                    callback.onConfigFailed();
                    return;
                }
                ACTIVE_KEY = activeKey;
                Log.d(TAG, "成功获取 ACTIVE_KEY，开始连接设备");
                // Connects the device this fetch was started for, unless a newer connectDevice
                // call has replaced it.
                device.connect(activeKey, listener);
            }

            @Override
            public void onFailed(@NonNull String errorMessage) {
                // This path has no replacement or cancel check: a failed fetch always reports
                // onConnectFailed to the callback of the call that started it.
                Log.e(TAG, "获取 ACTIVE_KEY 失败: " + errorMessage);
                callback.onConnectFailed();
            }
        });
    }

    /**
     * 获取固件版本并配置WiFi
     */
    private void getVersionAndConfig(
            WifiConfigBean configBean,
            String serverUrl,
            String merchantCode,
            String userId,
            ConfigCallback callback) {
        // A cancel may arrive between CONNECT_COMPLETE and this point, and checking here avoids
        // sending the query at all.
        if (isCancelled) {
            callback.onConfigFailed();
            return;
        }

        // 构建查询版本命令
        String queryVersionJson = LcdJsonBuilder.INSTANCE.buildQueryVersion();

        // The reply arrives asynchronously. Only onComplete carries the outcome; progress is just
        // logged.
        deviceRef.executeJson(queryVersionJson, new JsonCallback() {
            @Override
            public void onProgress(int progress, int currentIndex, int totalIndex) {
                Log.d(TAG, "查询版本进度: " + progress + "%");
            }

            @Override
            public void onComplete(String result) {
                // A cancel made while the query was running wins over the query's result.
                if (isCancelled) {
                    callback.onConfigFailed();
                    return;
                }

                Log.d(TAG, "查询版本完成: " + result);
                String version = LcdJsonParser.INSTANCE.parseVersion(result);

                // TextUtils.isEmpty covers both null and an empty string. A reply the parser
                // cannot read therefore ends the chain here with onConfigFailed, and no WiFi
                // command is sent.
                if (TextUtils.isEmpty(version)) {
                    Log.e(TAG, "获取固件版本失败");
                    callback.onConfigFailed();
                    return;
                }

                Log.d(TAG, "固件版本: " + version);
                // 配置WiFi
                configWifi(version, configBean, serverUrl, merchantCode, userId, callback);
            }
        });
    }

    /**
     * 配置WiFi
     */
    private void configWifi(
            String version,
            WifiConfigBean configBean,
            String serverUrl,
            String merchantCode,
            String userId,
            ConfigCallback callback) {
        if (isCancelled) {
            callback.onConfigFailed();
            return;
        }

        // 构建WiFi配置JSON
        String wifiConfigJson;
        // A non-empty identity selects the enterprise form, which also passes key_mgmt, eap,
        // phase2, ca_cert and anon_identity. An identity of null or "" selects the personal form,
        // built from ssid and passwd only.
        if (!TextUtils.isEmpty(configBean.identity)) {
            // 企业WiFi
            wifiConfigJson = buildEnterpriseWifiJson(serverUrl, merchantCode, userId, configBean);
        } else {
            // 个人WiFi
            wifiConfigJson = LcdJsonBuilder.INSTANCE.buildWifiConfig(
                    configBean.ssid,
                    configBean.passwd,
                    serverUrl,
                    userId,
                    merchantCode
            );
        }

        Log.d(TAG, "开始配置 WiFi");

        // Sent to deviceRef as it is now, which is the device of the latest connectDevice call.
        deviceRef.executeJson(wifiConfigJson, new JsonCallback() {
            @Override
            public void onProgress(int progress, int currentIndex, int totalIndex) {
                Log.d(TAG, "WiFi 配置进度: " + progress + "%");
            }

            @Override
            public void onComplete(String result) {
                if (isCancelled) {
                    callback.onConfigFailed();
                    return;
                }

                Log.d(TAG, "WiFi 配置完成: " + result);

                // 解析配置结果
                if (LcdJsonParser.INSTANCE.isSuccess(result)) {
                    callback.onConfigSuccess();
                } else {
                    // The parsed error text is only logged; the callback reports failure without
                    // details.
                    String errorMsg = LcdJsonParser.INSTANCE.getErrorMessage(result);
                    Log.e(TAG, "WiFi 配置失败: " + errorMsg);
                    callback.onConfigFailed();
                }
            }
        });
    }

    /**
     * 构建企业 WiFi JSON（使用 LcdJsonBuilder 的 buildEnterpriseWifiConfig）
     */
    private String buildEnterpriseWifiJson(
            String serverUrl,
            String merchantCode,
            String userId,
            WifiConfigBean configBean) {
        try {
            // The protocol type of the current device is handed to the builder together with every
            // enterprise field of configBean.
            ProtocolType protocolType = deviceRef.getProtocolType();
            return LcdJsonBuilder.INSTANCE.buildEnterpriseWifiConfig(
                    protocolType,
                    configBean.ssid,
                    configBean.identity,
                    configBean.passwd,
                    configBean.key_mgmt,
                    configBean.eap,
                    configBean.phase2,
                    configBean.ca_cert,
                    configBean.anon_identity,
                    serverUrl,
                    userId,
                    merchantCode
            );
        } catch (Exception e) {
            // On any exception the builder's result is replaced by an empty JSON object, and
            // configWifi still sends it. The outcome then rests on how the device reply parses in
            // isSuccess.
            Log.e(TAG, "构建企业 WiFi JSON 失败: " + e.getMessage());
            return "{}";
        }
    }

    /**
     * 构建服务器配置 JSON
     */
    private String buildServerConfigJson(
            String appVersion,
            String serverUrl,
            String merchantCode,
            String userId) {
        try {
            // Produces {"action":"set_server_config","data":{...}}, with app_version, server_url,
            // merchant_code and user_id nested under data.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "set_server_config");
            // data 对象包含配置参数
            JSONObject dataObject = new JSONObject();
            dataObject.put("app_version", appVersion);
            dataObject.put("server_url", serverUrl);
            dataObject.put("merchant_code", merchantCode);
            dataObject.put("user_id", userId);
            jsonObject.put("data", dataObject);
            return jsonObject.toString();
        } catch (Exception e) {
            // A JSONException from put, or any other failure, yields an empty JSON object instead
            // of throwing.
            Log.e(TAG, "构建服务器配置 JSON 失败: " + e.getMessage());
            return "{}";
        }
    }

    /**
     * 断开连接
     */
    public void disconnect() {
        // Only disconnects and leaves the cancel flag unchanged. With no device set yet, the call
        // does nothing.
        if (deviceRef != null) {
            deviceRef.disconnect();
        }
    }
}
