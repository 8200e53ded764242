/*
 * Builds a wifi_set request as JSON and turns the device's reply into a CommandResult.
 * buildRequestJson produces {"type":1,"payload":{"action":"wifi_set","data":{...}}} from the five
 * constructor values. parseResponse decodes whatever the inherited responseBuffer has collected.
 * The reply must be JSON with type 2 and a payload whose code is 0 for success. Any other shape,
 * code or exception becomes a failure result.
 */
package com.valnora.esl.protocol.txpggp.command;

import android.util.Log;

import com.valnora.esl.base.CommandResult;

import debug.DebugConfig;

import org.json.JSONObject;

import app.esl.connection.FailureResults;

/**
 * WiFi 配网命令
 *
 * 发送 WiFi 配置信息到设备
 */
public class TXPGGPWifiCommand extends TXPGGPBaseCommand {

    private static final String TAG = "TXPGGPWifiCommand";

    private final String ssid;
    private final String password;
    private final String url;
    private final String userId;
    private final String merchantCode;

    /**
     * 构造函数
     *
     * @param ssid WiFi SSID
     * @param password WiFi 密码
     * @param url 服务器 URL
     * @param userId 用户 ID
     * @param merchantCode 商家编码
     */
    public TXPGGPWifiCommand(String ssid, String password, String url, String userId, String merchantCode) {
        this.ssid = ssid;
        this.password = password;
        this.url = url;
        this.userId = userId;
        this.merchantCode = merchantCode;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public String buildRequestJson() throws Exception {
        // 构建 payload
        JSONObject payload = new JSONObject();
        payload.put("action", "wifi_set");
        
        // 构建 data，password 为空时不写入
        JSONObject data = new JSONObject();
        data.put("ssid", ssid);
        // Password is only written when non-empty, so an open network gives a data object with no
        // password key. The other four values are always put, and org.json drops a key whose value
        // is null.
        if (password != null && !password.isEmpty()) {
            data.put("password", password);
        }
        data.put("url", url);
        data.put("userId", userId);
        data.put("merchantCode", merchantCode);
        payload.put("data", data);

        // 构建完整请求
        JSONObject request = new JSONObject();
        // Type 1 marks a request; parseResponse accepts only a reply of type 2.
        request.put("type", 1);
        request.put("payload", payload);

        return request.toString();
    }

    @Override
    public CommandResult parseResponse() {
        try {
            // The whole buffered reply is decoded as UTF-8 and trimmed so trailing whitespace or
            // line endings do not break parsing. An empty buffer makes the JSONObject constructor
            // throw, which ends in the catch below.
            String responseJson = new String(responseBuffer.toByteArray(), "UTF-8").trim();
            if (DebugConfig.enabled) {
                Log.d(TAG, "解析响应: " + responseJson);
            }

            JSONObject response = new JSONObject(responseJson);

            // 检查响应类型
            int type = response.optInt("type");
            // optInt yields 0 when type is absent, so a reply without a type is rejected here.
            if (type != 2) {
                return CommandResult.failure("无效的响应类型");
            }

            // 检查 payload
            JSONObject payload = response.optJSONObject("payload");
            if (payload == null) {
                return CommandResult.failure("响应中缺少 payload");
            }

            // The default of -1 makes a payload without a code count as failure. Example:
            // {"code":3,"message":"bad"} gives "WiFi 设置失败 (code: 3) - bad", and an empty message
            // leaves off the " - " part.
            int code = payload.optInt("code", -1);
            String message = payload.optString("message", "");

            if (code == 0) {
                if (DebugConfig.enabled) {
                    Log.d(TAG, "WiFi 设置成功");
                }
                return CommandResult.success();
            } else {
                String errorMsg = "WiFi 设置失败 (code: " + code + ")";
                if (!message.isEmpty()) {
                    errorMsg += " - " + message;
                }
                return CommandResult.failure(errorMsg);
            }

        } catch (Exception e) {
            if (DebugConfig.enabled) {
                Log.e(TAG, "解析错误", e);
            }
            // Decoding and JSON errors are not rethrown; they are returned as a failure result
            // with the "解析错误: " prefix.
            return FailureResults.failureResult(e, new StringBuilder("解析错误: "));
        }
    }

    @Override
    public String getCommandType() {
        return "WIFI";
    }
}
