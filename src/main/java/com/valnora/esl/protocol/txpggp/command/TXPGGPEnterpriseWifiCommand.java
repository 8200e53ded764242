/*
 * Builds the request that pushes an enterprise Wi-Fi setup to the device, then reads its answer.
 * The request is {"type":1,"payload":{"action":"ent_wifi_set","data":{...}}}: four fixed fields
 * plus EAP settings from WifiConfigBean, each added only when non-empty. The answer is parsed from
 * the shared responseBuffer. A type-2 message whose payload code is 0 is success; anything else
 * becomes a failure result with the code and message.
 */
package com.valnora.esl.protocol.txpggp.command;

import android.util.Log;

import com.valnora.esl.base.CommandResult;
import com.valnora.esl.base.bean.WifiConfigBean;

import debug.DebugConfig;

import org.json.JSONObject;

import app.esl.connection.FailureResults;

public class TXPGGPEnterpriseWifiCommand extends TXPGGPBaseCommand {

    private static final String TAG = "TXPGGPEnterpriseWifiCommand";

    private final String ssid;
    private final String password;
    private final String userId;
    private final String merchantCode;
    private final WifiConfigBean configBean;
    private final String url;

    /**
     * 构造函数 - 企业 WiFi 配置指令
     *
     * @param ssid WiFi 名称
     * @param password WiFi 密码
     * @param url 地址
     * @param userId 用户唯一 ID
     * @param merchantCode 商家码
     * @param configBean WiFi 配置信息（用户名、证书等）
     */
    public TXPGGPEnterpriseWifiCommand(String ssid, String password, String url, String userId, String merchantCode,
                                       WifiConfigBean configBean) {
        // Fails at construction because buildRequestJson reads configBean with no null check.
        if (configBean == null) {
            throw new IllegalArgumentException("WifiConfigBean 不能为 null");
        }
        this.ssid = ssid;
        this.password = password;
        this.url = url;
        this.userId = userId;
        this.merchantCode = merchantCode;
        this.configBean = configBean;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public String buildRequestJson() throws Exception {
        // 构建企业 WiFi 配置命令：
        // - userId: 用户唯一的id
        // - merchantCode: 商家码
        // - url: 地址
        // - ssid: WiFi名称
        // - 其余字段仅在非空时写入 data

        JSONObject payload = new JSONObject();
        payload.put("action", "ent_wifi_set");

        JSONObject data = new JSONObject();
        // These four fields are put with no check. org.json removes a key when put with null, so a
        // null argument leaves that field out of data.
        data.put("userId", this.userId);
        data.put("merchantCode", this.merchantCode);
        data.put("url", this.url);
        data.put("ssid", this.ssid);

        // 可选的企业 WiFi 配置信息
        if (configBean.getIdentity() != null && !configBean.getIdentity().isEmpty()) {
            data.put("username", configBean.getIdentity());
        }
        if(password != null && !password.isEmpty()){
            data.put("password", this.password);
        }

        if (configBean.getEap() != null && !configBean.getEap().isEmpty()) {
            data.put("eap", configBean.getEap());
        }
        
        if (configBean.getPhase2() != null && !configBean.getPhase2().isEmpty()) {
            data.put("phase2", configBean.getPhase2());
        }

        // Bean field names differ from wire names: key_mgmt is sent as keyManagement, ca_cert as
        // certificate, anon_identity as anonymous, and identity as username.
        if (configBean.getKey_mgmt() != null && !configBean.getKey_mgmt().isEmpty()) {
            data.put("keyManagement", configBean.getKey_mgmt());
        }
        
        if (configBean.getCa_cert() != null && !configBean.getCa_cert().isEmpty()) {
            data.put("certificate", configBean.getCa_cert());
        }

        if (configBean.getAnon_identity() != null && !configBean.getAnon_identity().isEmpty()) {
            data.put("anonymous", configBean.getAnon_identity());
        }

        payload.put("data", data);

        JSONObject message = new JSONObject();
        // Type 1 marks a request; the device's reply must carry type 2.
        message.put("type", 1);
        message.put("payload", payload);

        return message.toString();
    }

    @Override
    public CommandResult parseResponse() {
        try {
            byte[] allData = responseBuffer.toByteArray();
            String jsonStr = new String(allData, "UTF-8").trim();

            if (DebugConfig.enabled) {
                Log.d(TAG, "解析响应: " + jsonStr);
            }

            // Parsing happens again here rather than reusing checkJsonComplete's result. Malformed
            // text therefore reaches the catch and becomes a parse failure.
            JSONObject rootNode = new JSONObject(jsonStr);

            // 检查 type
            int type = rootNode.optInt("type", -1);
            if (type != 2) {
                return CommandResult.failure("无效的响应类型");
            }

            // 获取 payload
            JSONObject payload = rootNode.optJSONObject("payload");
            if (payload == null) {
                return CommandResult.failure("响应中缺少 payload");
            }

            // 检查 code
            int code = payload.optInt("code", -1);
            String message = payload.optString("message", "");

            if (code == 0) {
                if (DebugConfig.enabled) {
                    Log.d(TAG, "企业 WiFi 设置成功");
                }
                return CommandResult.success();
            } else {
                // Example: code 3 with message "timeout" gives "企业 WiFi 设置失败 (code: 3) - timeout".
                // An empty message drops the suffix.
                String errorMsg = "企业 WiFi 设置失败 (code: " + code + ")";
                if (!message.isEmpty()) {
                    errorMsg += " - " + message;
                }
                return CommandResult.failure(errorMsg);
            }

        } catch (Exception e) {
            if (DebugConfig.enabled) {
                Log.e(TAG, "解析错误", e);
            }
            return FailureResults.failureResult(e, new StringBuilder("解析错误: "));
        }
    }

    @Override
    public String getCommandType() {
        return "ENTERPRISE_WIFI";
    }

    @Override
    public int getTimeout() {
        // Allows 10 seconds instead of the base 8.
        return 10000;
    }
}
