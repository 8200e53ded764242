/*
 * Drives a device through a chain of JSON commands: a firmware version query, then Wi-Fi setup,
 * then APN (4G) setup, skipping whichever of the last two was not supplied. The Builder refuses to
 * build without a ConfigCallback, or when there is neither a non-empty Wi-Fi ssid nor a non-empty
 * APN name. Each step sends its command through device.executeJson and starts the next step from
 * inside the reply callback, so the steps run strictly one after another. Progress tags, a single
 * success, or a failure naming the stage all go to the ConfigCallback, and the shared isCancelled
 * flag can stop the chain.
 */
package com.melrelix.esl.component.lcd.cloudtag.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.melrelix.esl.network.response.EslMqttConfigData;
import com.valnora.esl.base.Device;
import com.valnora.esl.base.interfaces.JsonCallback;

/**
 * ESL 配置完整流程辅助类
 *
 * 完整流程: 查询版本 → 配置WiFi(可选) → 配置4G(可选)
 *
 * 使用 Builder 模式构建，灵活配置 WiFi 和 4G，回调提供进度反馈
 */
public class EslConfigHelper {
    private static final String TAG = "EslConfigHelper";
    /**
     * Reason strings handed to onConfigFailed; each names the stage that was running when the
     * chain stopped, whether by cancellation, an empty version or an unsuccessful device reply.
     */
    public static final String FAILURE_QUERY_VERSION = "failure_query_version";
    public static final String FAILURE_CONFIG_WIFI = "failure_config_wifi";
    public static final String FAILURE_CONFIG_4G = "failure_config_4g";


    private final Context context;
    private final Device device;
    private final EslMqttConfigData mqttConfig;
    /**
     * Counts as present only when non-null with a non-empty ssid; its ssid and passwd feed the
     * Wi-Fi command.
     */
    private com.valnora.esl.base.bean.WifiConfigBean wifiConfig;
    /**
     * A non-empty APN name is what selects the 4G step; the other APN fields are only read inside
     * config4G.
     */
    private String apnName;
    private String pdnType;
    private String apnUsername;
    private String apnPassword;
    private String authType;

    // DataCallback - 获取版本的回调
    private DataCallback versionCallback;
    // ConfigCallback - 配置过程的回调
    private ConfigCallback configCallback;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Cancellation flag shared by all steps: cleared by execute, set by cancel, and checked when
     * each reply comes back.
     */
    private boolean isCancelled = false;


    // ConfigCallback - 配置过程回调
    public interface ConfigCallback {
        /**
         * Receives fixed tags in order: querying_firmware_version, then configuring_wifi and/or
         * configuring_4g for the steps that run.
         */
        void onProgress(String status);

        /**
         * Called once, after the last configured step reports success: the Wi-Fi reply when only
         * Wi-Fi is set, otherwise the 4G reply.
         */
        void onConfigSuccess();

        /**
         * The reason is always one of the FAILURE_ constants, never the device's error text, which
         * is only logged.
         */
        void onConfigFailed(String reason);
    }

    // DataCallback - 版本获取回调
    public interface DataCallback {
        /**
         * Only ever called with true and the parsed version, before configuration starts; version
         * failures go to ConfigCallback instead.
         */
        void onResult(boolean isSuccess, String message);
    }

    /**
     * 构造配置辅助类
     */
    public static class Builder {
        private final Context context;
        private final Device device;
        private final EslMqttConfigData mqttConfig;
        private com.valnora.esl.base.bean.WifiConfigBean wifiConfig;
        private String apnName;
        private String pdnType = "ipv4";
        private String apnUsername = "";
        private String apnPassword = "";
        private String authType = "None";
        private ConfigCallback configCallback;
        private DataCallback versionCallback;

        /**
         * These three arguments are fixed for the helper's life; everything else stays optional
         * until build() checks it.
         */
        public Builder(@NonNull Context context, @NonNull Device device, @NonNull EslMqttConfigData mqttConfig) {
            this.context = context;
            this.device = device;
            this.mqttConfig = mqttConfig;
        }

        /**
         * 设置 WiFi 配置
         */
        public Builder setWifiConfig(com.valnora.esl.base.bean.WifiConfigBean wifiConfig) {
            this.wifiConfig = wifiConfig;
            return this;
        }

        /**
         * 设置 4G 配置
         */
        public Builder set4GConfig(String apnName, String pdnType, String apnUsername,
                                  String apnPassword, String authType) {
            // Overwrites every APN field at once, so passing null replaces a default; config4G
            // later swaps nulls for ipv4, empty strings and None.
            this.apnName = apnName;
            this.pdnType = pdnType;
            this.apnUsername = apnUsername;
            this.apnPassword = apnPassword;
            this.authType = authType;
            return this;
        }

        /**
         * 设置配置回调（配置过程回调)
         */
        public Builder setConfigCallback(ConfigCallback callback) {
            this.configCallback = callback;
            return this;
        }

        /**
         * 设置版本回调
         */
        public Builder setVersionCallback(DataCallback callback) {
            this.versionCallback = callback;
            return this;
        }

        /**
         * 构建配置辅助类
         */
        public EslConfigHelper build() {
            // The callback is mandatory because every step reports through it without a null
            // check.
            if (configCallback == null) {
                throw new IllegalStateException("ConfigCallback is required");
            }

            // Same test that startConfiguration uses, so any helper that builds takes one of its
            // three branches; a Wi-Fi bean whose ssid is empty counts as absent.
            boolean hasWifi = wifiConfig != null && !TextUtils.isEmpty(wifiConfig.ssid);
            boolean hasApn = !TextUtils.isEmpty(apnName);

            if (!hasWifi && !hasApn) {
                throw new IllegalStateException("At least WiFi or 4G configuration is required");
            }

            return new EslConfigHelper(this);
        }
    }

    /**
     * 私有构造，供 Builder 调用
     */
    private EslConfigHelper(Builder builder) {
        // Fields are copied once, so calling Builder setters after build() does not change this
        // helper.
        this.context = builder.context;
        this.device = builder.device;
        this.mqttConfig = builder.mqttConfig;
        this.wifiConfig = builder.wifiConfig;
        this.apnName = builder.apnName;
        this.pdnType = builder.pdnType;
        this.apnUsername = builder.apnUsername;
        this.apnPassword = builder.apnPassword;
        this.authType = builder.authType;
        this.versionCallback = builder.versionCallback;
        this.configCallback = builder.configCallback;
    }

    /**
     * 开始执行配置
     */
    public void execute() {
        // Clearing the flag first lets a helper that was cancelled be run again from the start.
        isCancelled = false;
        queryVersion();
    }

    /**
     * 取消配置
     */
    public void cancel() {
        // The flag alone does not stop a command already sent, so the device's current task is
        // cancelled too; if a reply still arrives, the flag turns it into a failure for that
        // stage.
        isCancelled = true;
        if (device != null) {
            device.cancelCurrentTask();
        }
    }

    /**
     * 查询固件版本
     */
    private void queryVersion() {
        if (isCancelled) {
            configCallback.onConfigFailed(FAILURE_QUERY_VERSION);
            return;
        }

        // Progress is reported before the command is sent, so the tag appears even if the device
        // never answers.
        configCallback.onProgress("querying_firmware_version");

        String requestJson = EslJsonBuilder.INSTANCE.buildQueryVersion();

        // The reply arrives asynchronously; everything after it, including the whole configuration
        // chain, runs inside this callback.
        device.executeJson(requestJson, new JsonCallback() {
            @Override
            public void onComplete(String response) {
                if (isCancelled) {
                    configCallback.onConfigFailed(FAILURE_QUERY_VERSION);
                    return;
                }

                Log.d(TAG, "查询版本完成: " + response);

                // A null or empty parsed version ends the flow with FAILURE_QUERY_VERSION and no
                // version callback.
                String version = LcdJsonParser.INSTANCE.parseVersion(response);
                if (TextUtils.isEmpty(version)) {
                    Log.e(TAG, "获取固件版本失败");
                    configCallback.onConfigFailed(FAILURE_QUERY_VERSION);
                    return;
                }

                // Once a version is known, the optional version callback fires and configuration
                // begins; the version itself is not passed to either configuration command.
                Log.d(TAG, "固件版本: " + version);

                // 回调 DataCallback
                if (versionCallback != null) {
                    versionCallback.onResult(true, version);
                }

                // 开始配置 WiFi 和 4G
                startConfiguration();
            }

            @Override
            public void onProgress(int current, int total, int percent) {
                Log.d(TAG, "查询版本进度: " + current + "%");
            }
        });
    }

    /**
     * 开始配置流程
     */
    private void startConfiguration() {
        // Wi-Fi always runs before 4G when both are set.
        boolean hasWifi = wifiConfig != null && !TextUtils.isEmpty(wifiConfig.ssid);
        boolean hasApn = !TextUtils.isEmpty(apnName);

        if (hasWifi && hasApn) {
            // 同时配置 WiFi 和 4G
            Log.d(TAG, "配置策略: WiFi + 4G");
            // config4G is passed as the Wi-Fi success continuation, so a failed or cancelled Wi-Fi
            // step ends the flow without trying 4G, and onConfigSuccess then comes only from the
            // 4G reply.
            configWifi(this::config4G);
        } else if (hasWifi) {
            // 只配置 WiFi
            Log.d(TAG, "配置策略: WiFi only");
            // With no APN step to follow, Wi-Fi success is the end of the flow.
            configWifi(() -> configCallback.onConfigSuccess());
        } else if (hasApn) {
            // 只配置 4G
            Log.d(TAG, "配置策略: 4G only");
            // Skips Wi-Fi entirely, so no configuring_wifi tag is emitted.
            config4G();
        }
    }

    /**
     * 配置 WiFi
     */
    private void configWifi(Runnable onSuccess) {
        if (isCancelled) {
            configCallback.onConfigFailed(FAILURE_CONFIG_WIFI);
            return;
        }

        configCallback.onProgress("configuring_wifi");

        // Nulls in the Wi-Fi bean and MQTT settings are replaced before building: strings become
        // empty, qos 1, port 2883, intvl 120 and securityProtocol None, so a bean with only ssid
        // set still yields a full command.
        String wifiJson = EslJsonBuilder.INSTANCE.buildEslWifiConfig(
                wifiConfig.ssid != null ? wifiConfig.ssid : "",
                wifiConfig.passwd != null ? wifiConfig.passwd : "",
                mqttConfig.getQos() != null ? mqttConfig.getQos() : 1,
                mqttConfig.getPort() != null ? mqttConfig.getPort() : 2883,
                mqttConfig.getUrl() != null ? mqttConfig.getUrl() : "",
                mqttConfig.getClient_id() != null ? mqttConfig.getClient_id() : "",
                mqttConfig.getUsername() != null ? mqttConfig.getUsername() : "",
                mqttConfig.getPwd() != null ? mqttConfig.getPwd() : "",
                mqttConfig.getIntvl() != null ? mqttConfig.getIntvl() : 120,
                mqttConfig.getSecurityProtocol() != null ? mqttConfig.getSecurityProtocol() : "None",
                mqttConfig.getReq() != null ? mqttConfig.getReq() : "",
                mqttConfig.getRsp() != null ? mqttConfig.getRsp() : "",
                mqttConfig.getNotify() != null ? mqttConfig.getNotify() : ""
        );

        Log.d(TAG, "开始配置 WiFi");

        device.executeJson(wifiJson, new JsonCallback() {
            @Override
            public void onComplete(String response) {
                if (isCancelled) {
                    configCallback.onConfigFailed(FAILURE_CONFIG_WIFI);
                    return;
                }

                Log.d(TAG, "WiFi 配置完成: " + response);

                // Only isSuccess decides the outcome; on success the continuation chosen by
                // startConfiguration runs, which is config4G or the final success call.
                if (LcdJsonParser.INSTANCE.isSuccess(response)) {
                    Log.d(TAG, "WiFi 配置成功");
                    if (onSuccess != null) {
                        onSuccess.run();
                    }
                } else {
                    // The parsed error text goes to the log only; the callback just gets
                    // FAILURE_CONFIG_WIFI.
                    String error = LcdJsonParser.INSTANCE.getErrorMessage(response);
                    Log.e(TAG, "WiFi 配置失败: " + error);
                    configCallback.onConfigFailed(FAILURE_CONFIG_WIFI);
                }
            }

            @Override
            public void onProgress(int current, int total, int percent) {
                Log.d(TAG, "WiFi 配置进度: " + current + "%");
            }
        });
    }

    /**
     * 配置 4G
     */
    private void config4G() {
        if (isCancelled) {
            configCallback.onConfigFailed(FAILURE_CONFIG_4G);
            return;
        }

        // An empty APN name forces pdnType to non-ip; otherwise the stored value is used, falling
        // back to ipv4 if it is null.
        String finalPdnType = this.pdnType;
        if (TextUtils.isEmpty(this.apnName)) {
            finalPdnType = "non-ip";
        }

        configCallback.onProgress("configuring_4g");

        // Sends the APN fields followed by the same MQTT values and null fallbacks as the Wi-Fi
        // command, so both steps carry the broker settings.
        String apnJson = EslJsonBuilder.INSTANCE.buildEslApnConfig(
                this.apnName != null ? this.apnName : "",
                finalPdnType != null ? finalPdnType : "ipv4",
                this.apnUsername != null ? this.apnUsername : "",
                this.apnPassword != null ? this.apnPassword : "",
                this.authType != null ? this.authType : "None",

                mqttConfig.getQos() != null ? mqttConfig.getQos() : 1,
                mqttConfig.getPort() != null ? mqttConfig.getPort() : 2883,
                mqttConfig.getUrl() != null ? mqttConfig.getUrl() : "",
                mqttConfig.getClient_id() != null ? mqttConfig.getClient_id() : "",
                mqttConfig.getUsername() != null ? mqttConfig.getUsername() : "",
                mqttConfig.getPwd() != null ? mqttConfig.getPwd() : "",
                mqttConfig.getIntvl() != null ? mqttConfig.getIntvl() : 120,
                mqttConfig.getSecurityProtocol() != null ? mqttConfig.getSecurityProtocol() : "None",
                mqttConfig.getReq() != null ? mqttConfig.getReq() : "",
                mqttConfig.getRsp() != null ? mqttConfig.getRsp() : "",
                mqttConfig.getNotify() != null ? mqttConfig.getNotify() : ""
        );

        Log.d(TAG, "开始配置 4G");

        device.executeJson(apnJson, new JsonCallback() {
            @Override
            public void onComplete(String response) {
                if (isCancelled) {
                    configCallback.onConfigFailed(FAILURE_CONFIG_4G);
                    return;
                }

                Log.d(TAG, "4G 配置完成: " + response);

                // 4G is always the last step, so its success ends the whole flow.
                if (LcdJsonParser.INSTANCE.isSuccess(response)) {
                    Log.d(TAG, "4G 配置成功");
                    configCallback.onConfigSuccess();
                } else {
                    String error = LcdJsonParser.INSTANCE.getErrorMessage(response);
                    Log.e(TAG, "4G 配置失败: " + error);
                    configCallback.onConfigFailed(FAILURE_CONFIG_4G);
                }
            }

            @Override
            public void onProgress(int current, int total, int percent) {
                Log.d(TAG, "4G 配置进度: " + current + "%");
            }
        });
    }
}
