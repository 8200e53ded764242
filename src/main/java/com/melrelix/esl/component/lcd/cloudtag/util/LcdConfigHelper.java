package com.melrelix.esl.component.lcd.cloudtag.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.valnora.esl.base.Device;
import com.valnora.esl.base.ProtocolType;
import com.valnora.esl.base.interfaces.JsonCallback;
import com.valnora.esl.valtatia_v3.utils.LogUtil;

/**
 * LCD 设备配置辅助类
 *
 * <p>作用说明：
 * <ul>
 *   <li>1. 先查询设备固件版本，成功后配置 WiFi</li>
 *   <li>2. 支持个人 WiFi 和企业 WiFi（identity 不为空）两种配置</li>
 *   <li>3. 通过回调提供配置进度和结果反馈</li>
 *   <li>4. 支持取消操作</li>
 * </ul>
 *
 * <p>典型使用方式：
 * <pre>{@code
 * // 创建配置辅助类
 * LcdConfigHelper lcdHelper = new LcdConfigHelper();
 *
 * // 配置 WiFi
 * lcdHelper.getVersionAndConfig(
 *     new LcdConfigHelper.DataCallback() {
 *         @Override
 *         public void onResult(boolean isSuccess, String version) {
 *             if (isSuccess) {
 *                 Log.d("Config", "设备版本: " + version);
 *             }
 *         }
 *     },
 *     context,                    // 上下文
 *     device,                        // 设备对象
 *     wifiConfig,                 // WiFi 配置
 *     scriptUrl,
 *     systemId,
 *     brandId,
 *     new LcdConfigHelper.ConfigCallback() {
 *         @Override
 *         public void onProgress(String status) {
 *             // 配置进度回调
 *         }
 *
 *         @Override
 *         public void onConfigSuccess() {
 *             // 配置成功
 *         }
 *
 *         @Override
 *         public void onConfigFailed() {
 *             // 配置失败
 *         }
 *     }
 * );
 *
 * // 取消配置
 * lcdHelper.cancel();
 * }</pre>
 */
public class LcdConfigHelper {
    private static final String TAG = "LcdConfigHelper";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Device deviceRef;
    /**
     * Reset at the start of every getVersionAndConfig call.
     */
    private boolean isCancelled = false;


    /**
     * 构建企业 WiFi 配置 JSON
     *
     * <p>根据设备协议类型和企业 WiFi 配置构建 JSON，构建异常时返回空字符串。
     *
     * @param wifiConfig 企业 WiFi 配置对象
     * @return 构建好的企业 WiFi JSON 字符串
     */
    private String buildEnterpriseWifiJson(String scriptUrl, String systemId, String brandId, com.valnora.esl.base.bean.WifiConfigBean wifiConfig) {
        // Reads deviceRef, so it must run after getVersionAndConfig has stored the device. Any
        // exception becomes an empty string, which configWifi treats as failure.
        try {
            ProtocolType protocolType = deviceRef.getProtocolType();
            return LcdJsonBuilder.INSTANCE.buildEnterpriseWifiConfig(
                    protocolType,
                    wifiConfig.ssid,
                    wifiConfig.identity,
                    wifiConfig.passwd,
                    wifiConfig.key_mgmt,
                    wifiConfig.eap,
                    wifiConfig.phase2,
                    wifiConfig.ca_cert,
                    wifiConfig.anon_identity,
                    scriptUrl,
                    brandId,
                    systemId
            );
        } catch (Exception e) {
            Log.e(TAG, "构建企业 WiFi JSON 失败: " + e.getMessage());
            return "";
        }
    }

    /**
     * 版本查询结果回调接口
     *
     * <p>获取到版本后回调；版本为空时直接返回配置失败，后续的配置结果在 ConfigCallback 中反馈。
     */
    public interface DataCallback {
        /**
         * 版本查询完成回调
         *
         * @param isSuccess 版本查询是否成功
         * @param message 版本号
         */
        void onResult(boolean isSuccess, String message);
    }

    /**
     * WiFi 配置结果回调接口
     */
    public interface ConfigCallback {

        /**
         * 配置进度回调
         * <ul>
         *   <li>"querying_firmware_version" - 开始查询固件版本</li>
         *   <li>"configuring_wifi" - 开始 WiFi 配置</li>
         *   <li>"config_progress:" + 进度 - WiFi 配置进度</li>
         * </ul>
         *
         * @param status 进度状态标识符
         */
        void onProgress(String status);

        /**
         * 配置成功回调
         * <p>仅当 WiFi 配置成功时调用。
         */
        void onConfigSuccess();

        /**
         * 配置失败回调
         * <p>取消、版本查询失败或 WiFi 配置失败时调用。
         */
        void onConfigFailed();
    }

    /**
     * 取消当前的配置操作
     *
     * <p>设置取消标志位并取消设备当前任务。
     */
    public void cancel() {
        // A cancel before getVersionAndConfig has no lasting effect: deviceRef is still null, and
        // the flag is cleared when the flow starts.
        isCancelled = true;
        if (deviceRef != null) {
            deviceRef.cancelCurrentTask();
        }
    }

    /**
     * 获取 LCD 设备版本并配置 WiFi
     *
     * <p>注意：此方法仅适用于 LCD 类协议设备
     *
     * @param versionCallback 版本查询结果回调
     * @param context 应用上下文
     * @param deviceRef 目标设备对象
     * @param wifiConfig WiFi 网络配置参数，包含 SSID、密码等信息
     * @param configCallback 配置结果回调，接收配置进度和最终结果
     */
    public void getVersionAndConfig(DataCallback versionCallback,
                                     @NonNull Context context,
                                     @NonNull Device deviceRef,
                                     com.valnora.esl.base.bean.WifiConfigBean wifiConfig,
                                    @NonNull String scriptUrl,
                                    @NonNull String systemId,
                                    @NonNull String brandId,
                                     @NonNull ConfigCallback configCallback) {


        // Must be stored before querying, since queryVersion and buildEnterpriseWifiJson read it.
        this.deviceRef = deviceRef;
        // Clears any earlier cancel so a reused helper can run again.
        this.isCancelled = false;

            // 开始查询版本，这将启动整个配置流程
            queryVersion(versionCallback, wifiConfig, scriptUrl, systemId, brandId, configCallback);

    }

    /**
     * 查询 LCD 设备固件版本
     *
     * <p>这是配置流程的第一步，版本获取成功后调用 configWifi() 进行 WiFi 配置；
     * 取消或版本为空时回调配置失败。
     *
     * @param versionCallback 版本查询结果回调
     * @param wifiConfig WiFi 配置参数
     * @param configCallback 配置过程回调
     */
    private void queryVersion(DataCallback versionCallback,
                              com.valnora.esl.base.bean.WifiConfigBean wifiConfig,
                              @NonNull String scriptUrl,
                              @NonNull String systemId,
                              @NonNull String brandId,
                              @NonNull ConfigCallback configCallback) {
        // 检查取消标志，避免无效操作
        if (isCancelled) {
            configCallback.onConfigFailed();
            return;
        }

        // 通知 UI 开始查询固件版本
        configCallback.onProgress("querying_firmware_version");

        // 使用 LcdJsonBuilder 构建版本查询 JSON
        String requestJson = LcdJsonBuilder.INSTANCE.buildQueryVersion();

        // 发送版本查询命令到设备
        deviceRef.executeJson(requestJson, new JsonCallback() {
            @Override
            public void onComplete(String responseJson) {
                // 再次检查取消标志（可能在等待响应时被取消）
                if (isCancelled) {
                    configCallback.onConfigFailed();
                    return;
                }

                Log.d(TAG, "查询版本完成: " + responseJson);

                // 解析设备返回的版本信息 JSON
                String version = LcdJsonParser.INSTANCE.parseVersion(responseJson);

                // 检查版本是否有效
                if (TextUtils.isEmpty(version)) {
                    // On an empty version versionCallback is not called; only onConfigFailed
                    // reports the result.
                    Log.e(TAG, "获取固件版本失败");
                    configCallback.onConfigFailed();
                    return;
                }

                Log.d(TAG, "固件版本: " + version);

                // 通知 UI 版本查询成功
                if (versionCallback != null) {
                    versionCallback.onResult(true, version);
                }

                // 版本获取成功后，自动开始 WiFi 配置
                configWifi(version, wifiConfig, scriptUrl, systemId, brandId, configCallback);
            }

            @Override
            public void onProgress(int current, int total, int percent) {
                Log.d(TAG, "查询版本进度: " + current + "%");
            }
        });
    }

    /**
     * 配置 LCD 设备的 WiFi 连接
     *
     * <p>配置流程：
     * <ol>
     *   <li>检查取消标志，提前退出</li>
     *   <li>通知 UI 正在配置 WiFi</li>
     *   <li>根据 WiFi 配置构建 JSON 指令：
     *       <ul>
     *         <li>如果包含 identity → 企业 WiFi (buildEnterpriseWifiJson)</li>
     *         <li>否则 → 个人 WiFi (buildWifiConfig)</li>
     *       </ul>
     *   </li>
     *   <li>发送 WiFi 配置 JSON 给设备并根据响应回调结果</li>
     * </ol>
     *
     * @param deviceVersion 设备固件版本号
     * @param wifiConfig 要连接的 WiFi 网络配置
     * @param configCallback 配置结果回调，用于通知配置成功或失败
     */
    private void configWifi(String deviceVersion,
                            com.valnora.esl.base.bean.WifiConfigBean wifiConfig,
                            @NonNull String scriptUrl,
                            @NonNull String systemId,
                            @NonNull String brandId,
                            @NonNull ConfigCallback configCallback) {
        // 检查取消标志
        if (isCancelled) {
           configCallback.onConfigFailed();
            return;
        }

        // 通知 UI 开始 WiFi 配置
        configCallback.onProgress("configuring_wifi");


        // wifiConfig must not be null, because its fields are read here without a check.
        String wifiJson;


        // ========== WiFi 类型判断和 JSON 构建 ==========
        // 通过检测 identity 字段判断是企业 WiFi 还是个人 WiFi
        if (!TextUtils.isEmpty(wifiConfig.identity)) {
            // 企业 WiFi 配置 - 包含 identity 字段，表示是 WPA-EAP 企业网络
            wifiJson = buildEnterpriseWifiJson(scriptUrl, systemId, brandId, wifiConfig);
        } else {
            // 个人 WiFi 配置 - 仅 SSID 和密码
            wifiJson = LcdJsonBuilder.INSTANCE.buildWifiConfig(wifiConfig.ssid, wifiConfig.passwd, scriptUrl, brandId, systemId);
        }

        Log.d(TAG, "开始配置 WiFi");
        // Empty means building the JSON failed. The flow fails before anything is sent to the
        // device.
        if (TextUtils.isEmpty(wifiJson)) {
            configCallback.onConfigFailed();
            Log.d(TAG, "wifiJson为空");
            return;
        }

        // 发送 WiFi 配置 JSON 给设备
        deviceRef.executeJson(wifiJson, new JsonCallback() {
            @Override
            public void onComplete(String responseJson) {
                // 检查是否在等待响应时被取消
                if (isCancelled) {
                    configCallback.onConfigFailed();
                    return;
                }

                Log.d(TAG, "WiFi 配置完成: " + responseJson);

                // 解析设备返回的配置结果
                if (LcdJsonParser.INSTANCE.isSuccess(responseJson)) {
                    // 通知 UI 配置成功
                    configCallback.onConfigSuccess();



                } else {
                    // The error text is only logged; onConfigFailed carries no reason.
                    String error = LcdJsonParser.INSTANCE.getErrorMessage(responseJson);
                    Log.e(TAG, "WiFi 配置失败: " + error);
                    configCallback.onConfigFailed();
                }
            }

            @Override
            public void onProgress(int current, int total, int percent) {
                // WiFi 配置进度回调
                LogUtil.d(TAG, "WiFi 配置进度: " + current + "%");
                // Only the WiFi step forwards progress to the caller. For example, current 40
                // becomes "config_progress:40". The version query only logs.
                configCallback.onProgress("config_progress:" + current);
            }
        });
    }
}
