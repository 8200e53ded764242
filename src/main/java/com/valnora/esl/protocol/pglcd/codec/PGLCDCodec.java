/*
 * Builds the AT-style WiFi setup line for a PGLCD device and classifies the device's text reply.
 * Both methods are static and keep no state. The bytes from encodeWifi are sent, and the reply
 * text is later passed to parseWifiResponse, which checks for "+DONE" before "ERROR".
 */
package com.valnora.esl.protocol.pglcd.codec;

import android.util.Log;

import app.esl.connection.FailureResults;

import com.valnora.esl.base.CommandResult;

import debug.DebugConfig;

/**
 * PGLCD 编解码器
 *
 * <p>提供 PGLCD 协议的编解码功能</p>
 *
 */
public class PGLCDCodec {

    private static final String TAG = "PGLCDCodec";

    /**
     * 编码 WiFi 配置命令
     *
     * @param ssid WiFi SSID
     * @param password WiFi 密码
     * @return 字节数组
     */
    public static byte[] encodeWifi(String ssid, String password) {
        try {
            // Fields are joined exactly as given, so ssid "Shop" and password "pw1" give
            // AT+WIFI=Shop,pw1 followed by CR LF.
            String cmd = "AT+WIFI=" + ssid + "," + password + "\r\n";
            return cmd.getBytes("UTF-8");
        } catch (Exception e) {
            if (DebugConfig.enabled) Log.e(TAG, "编码 WiFi 命令失败", e);
            // Callers get an empty array instead of an exception, so they must check the length
            // before sending.
            return new byte[0];
        }
    }

    /**
     * 解析 WiFi 配置响应
     *
     * @param response 响应字符串
     * @return 命令结果
     */
    public static CommandResult parseWifiResponse(String response) {
        try {
            if (DebugConfig.enabled) Log.d(TAG, "解析 WiFi 响应: " + response);
            
            // "+DONE" is tested first, so a reply that contains both markers counts as success.
            if (response.contains("+DONE")) {
                if (DebugConfig.enabled) Log.d(TAG, "PGLCD WiFi 设置成功");
                return CommandResult.success();
            } else if (response.contains("ERROR")) {
                return CommandResult.failure("PGLCD WiFi 设置失败: " + response);
            } else {
                return CommandResult.failure("未知响应: " + response);
            }
        } catch (Exception e) {
            if (DebugConfig.enabled) Log.e(TAG, "解析 WiFi 响应失败", e);
            // A null response ends up here, because calling contains on null throws, and the
            // exception is turned into a failure with the "解析错误: " prefix.
            return FailureResults.failureResult(e, new StringBuilder("解析错误: "));
        }
    }
}
