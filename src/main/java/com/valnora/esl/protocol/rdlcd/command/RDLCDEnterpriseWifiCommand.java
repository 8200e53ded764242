/*
 * Sends an enterprise WiFi setup request and collects the device's reply. encode turns the
 * WifiConfigBean into a cgic-wirelessset JSON request and frames it with RDLCDCodec. Each incoming
 * packet passes through appendFragment, which strips any CC DD header and appends the text to
 * responseBuffer. isComplete re-parses that buffer until payload.header carries a code, and
 * parseResponse maps code 200 to success. The buffer persists across calls until reset clears it.
 */
package com.valnora.esl.protocol.rdlcd.command;

import android.util.Log;

import com.valnora.esl.base.CommandResult;
import com.valnora.esl.base.ICommand;
import com.valnora.esl.base.bean.WifiConfigBean;
import com.valnora.esl.protocol.rdlcd.codec.RDLCDCodec;

import task.ErrorMessages;

import app.esl.connection.FailureResults;

import debug.DebugConfig;

import org.json.JSONObject;

/**
 * 企业WiFi配置命令实现
 * 使用 WifiConfigBean 封装 WiFi 配置信息
 */
public class RDLCDEnterpriseWifiCommand implements ICommand {

    private static final String TAG = "RDLCDEnterpriseWifiCommand";

    // 配置信息
    private final WifiConfigBean configBean;

    // 用于累积响应数据
    private final StringBuilder responseBuffer = new StringBuilder();

    /**
     * 构造函数
     *
     * @param configBean WiFi配置Bean，包含所有WiFi配置信息
     */
    public RDLCDEnterpriseWifiCommand(WifiConfigBean configBean) {
        // Rejecting null here lets buildEnterpriseWifiJson call the getters without checks.
        if (configBean == null) {
            throw new IllegalArgumentException("WifiConfigBean 不能为 null");
        }
        this.configBean = configBean;
    }

    /**
     * 构造函数
     *
     * @param ssid   WiFi名称
     * @param passwd WiFi密码
     * @param eap    EAP方法
     */
    public RDLCDEnterpriseWifiCommand(String ssid, String passwd, String eap) {
        this.configBean = new WifiConfigBean(ssid, passwd, eap);
    }

    @Override
    public String getCommandType() {
        return "ENTERPRISE_WIFI";
    }

    @Override
    public byte[] encode() throws Exception {
        // The JSON text goes straight to RDLCDCodec.encodePacket, which adds the AA BB marker, the
        // length and the CRC.
        String jsonStr = buildEnterpriseWifiJson();
        return RDLCDCodec.encodePacket(jsonStr);
    }

    /**
     * 构建企业WiFi的JSON配置字符串
     * 使用 WifiConfigBean 中的配置信息
     */
    private String buildEnterpriseWifiJson() throws Exception {
        // Resulting shape:
        // {"action":"cgic-wirelessset","payload":{"header":{"version":1},"body":{"ap":{"params":{"band":"2G"}},"wireless":{"sta_radio":{...}}}}}.
        JSONObject root = new JSONObject();

        // action 字段
        root.put("action", "cgic-wirelessset");

        // payload
        JSONObject payload = new JSONObject();

        // header
        JSONObject header = new JSONObject();
        header.put("version", 1);
        payload.put("header", header);

        // body
        JSONObject body = new JSONObject();

        // ap - 2.4G频段
        JSONObject ap = new JSONObject();
        JSONObject apParams = new JSONObject();
        apParams.put("band", "2G");
        ap.put("params", apParams);
        body.put("ap", ap);

        // wireless - 从 WifiConfigBean 读取配置
        JSONObject wireless = new JSONObject();
        JSONObject staRadio = new JSONObject();
        staRadio.put("cipher", "auto");
        // key_mgmt is sent under the name encrypt. ssid is put without a check, and JSONObject.put
        // with a null value removes the key, so a null ssid or key_mgmt simply leaves that field
        // out.
        staRadio.put("encrypt", configBean.getKey_mgmt());
        staRadio.put("ssid", configBean.getSsid());

        // 从 configBean 中添加可选字段
        if (configBean.getIdentity() != null && !configBean.getIdentity().isEmpty()) {
            staRadio.put("identity", configBean.getIdentity());
        }
        if (configBean.getPasswd() != null && !configBean.getPasswd().isEmpty()) {
            staRadio.put("password", configBean.getPasswd());
        }
        if (configBean.getAnon_identity() != null && !configBean.getAnon_identity().isEmpty()) {
            staRadio.put("anonymous_identity", configBean.getAnon_identity());
        }
        if (configBean.getPhase2() != null && !configBean.getPhase2().isEmpty()) {
            staRadio.put("auth", configBean.getPhase2());
        }
        if (configBean.getEap() != null && !configBean.getEap().isEmpty()) {
            staRadio.put("eap_type", configBean.getEap());
        }

        wireless.put("sta_radio", staRadio);
        body.put("wireless", wireless);

        payload.put("body", body);
        root.put("payload", payload);

        return root.toString();
    }

    @Override
    public boolean isComplete() {
        String accumulatedData = responseBuffer.toString();
        // An empty buffer means no fragment has arrived yet, so the JSON parse is skipped.
        if (accumulatedData.isEmpty()) {
            return false;
        }

        return checkResponseCompleteness(accumulatedData);
    }

    /**
     * 检查响应数据是否完整
     */
    private boolean checkResponseCompleteness(String jsonStr) {
        try {
            // Parsing throws while the buffer holds only part of an object, and the catch turns
            // that into false. Completeness therefore means the text is already valid JSON with
            // the expected fields.
            JSONObject obj = new JSONObject(jsonStr);
            if (!obj.has("action") || !obj.has("payload")) {
                return false;
            }

            JSONObject payload = obj.optJSONObject("payload");
            if (payload == null) {
                return false;
            }

            // 检查是否有 header
            if (payload.has("header")) {
                JSONObject header = payload.optJSONObject("header");
                // The reply counts as complete once payload.header has a code key, whatever its
                // value. parseResponse decides whether it means success.
                if (header != null && header.has("code")) {
                    return true;
                }
            }

            return false;
        } catch (Exception e) {
            if (DebugConfig.enabled) {
                Log.d(TAG, ErrorMessages.appendErrorMessage(e, new StringBuilder("企业 WiFi 响应 JSON 解析失败，数据不完整: ")));
            }
            return false;
        }
    }

    @Override
    public void appendFragment(byte[] fragment) {
        try {
            // Each fragment is decoded to text on its own and appended, so the buffer grows across
            // calls until reset.
            String jsonFragment = extractResponseFromPacket(fragment);
            if (jsonFragment != null && !jsonFragment.isEmpty()) {
                responseBuffer.append(jsonFragment);

                if (DebugConfig.enabled) {
                    Log.d(TAG, "追加响应片段: " + jsonFragment);
                    Log.d(TAG, "当前缓冲区长度: " + responseBuffer.length());
                }
            }
        } catch (Exception e) {
            if (DebugConfig.enabled) {
                Log.e(TAG, "追加片段失败", e);
            }
        }
    }

    /**
     * 从数据包中提取响应内容
     */
    private String extractResponseFromPacket(byte[] packet) {
        try {
            if (packet == null || packet.length == 0) {
                return null;
            }

            // Packets shorter than the nine-byte header are appended whole as UTF-8 text.
            if (packet.length < 9) {
                return new String(packet, "UTF-8");
            }

            if (DebugConfig.enabled) {
                Log.d(TAG, "===============提取响应数据===============");
            }

            printPacket(packet);

            if (DebugConfig.enabled) {
                Log.d(TAG, "==============================");
            }

            // 检查是否是响应包（0xCC 0xDD）
            if (packet[0] == (byte) 0xCC && packet[1] == (byte) 0xDD) {
                // 提取数据长度（第7-8字节，小端序）
                int dataLen = (packet[7] & 0xFF) | ((packet[8] & 0xFF) << 8);

                // 确保数据长度不超过实际数据
                int actualDataLen = packet.length - 9;
                // Clamps to what actually arrived, so a header claiming 200 bytes in a 109-byte
                // packet yields 100 bytes of data.
                dataLen = Math.min(dataLen, actualDataLen);

                // 提取数据域（从第9字节开始）
                if (dataLen > 0) {
                    return new String(packet, 9, dataLen, "UTF-8");
                }
                // A header-only packet contributes nothing to the buffer.
                return null;
            }

            // 不是标准格式，直接作为字符串返回
            return new String(packet, "UTF-8");
        } catch (Exception e) {
            if (DebugConfig.enabled) {
                Log.e(TAG, "提取响应失败", e);
            }
            return null;
        }
    }

    @Override
    public CommandResult parseResponse() {
        try {
            // Reads the whole buffer without clearing it; only reset empties it.
            String completeData = responseBuffer.toString();

            if (DebugConfig.enabled) {
                Log.d(TAG, "解析完整响应: " + completeData);
            }

            return parseMultiPacketResponse(completeData);
        } catch (Exception e) {
            if (DebugConfig.enabled) {
                Log.e(TAG, "解析错误", e);
            }
            return FailureResults.failureResult(e, new StringBuilder("解析错误: "));
        }
    }

    /**
     * 解析多分包响应
     */
    private CommandResult parseMultiPacketResponse(String allJsonStr) {
        try {
            if (DebugConfig.enabled) {
                Log.d(TAG, "===============解析企业 WiFi 响应===============");
                Log.d(TAG, "完整响应: " + allJsonStr);
                Log.d(TAG, "==============================");
            }

            JSONObject obj = new JSONObject(allJsonStr);
            JSONObject payload = obj.optJSONObject("payload");
            if (payload == null) {
                return CommandResult.failure("响应中没有 payload");
            }

            JSONObject header = payload.optJSONObject("header");
            if (header != null) {
                // optInt yields 0 when code is missing or not numeric, so only an exact 200 counts
                // as success.
                int code = header.optInt("code");
                if (code == 200) {
                    if (DebugConfig.enabled) {
                        Log.d(TAG, "企业 WiFi 设置成功");
                    }
                    return CommandResult.success();
                } else {
                    // The failure text uses header.message, or a fixed unknown-error text when
                    // that key is absent.
                    return CommandResult.failure("企业 WiFi 设置失败: " +
                            header.optString("message", "未知错误"));
                }
            } else {
                return CommandResult.failure("企业 WiFi 设置失败: 没有 header");
            }
        } catch (Exception e) {
            return FailureResults.failureResult(e, new StringBuilder("企业 WiFi 解析错误: "));
        }
    }

    @Override
    public int getTimeout() {
        // The timeout is in milliseconds.
        return 10000;  // 10秒
    }

    @Override
    public void reset() {
        // Clears the accumulated response text, so the next run starts from an empty buffer, which
        // isComplete treats as not complete.
        responseBuffer.setLength(0);
        if (DebugConfig.enabled) {
            Log.d(TAG, "命令重置");
        }
    }

    /**
     * 打印数据包内容（16进制格式）
     */
    private void printPacket(byte[] packet) {
        if (packet == null || packet.length == 0) {
            return;
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : packet) {
            // Formats each byte as two uppercase hex digits plus a space. %02X uses the byte's
            // unsigned value, so -1 prints FF.
            hex.append(String.format("%02X ", b));
        }
        if (DebugConfig.enabled) {
            Log.d(TAG, "数据包: " + hex.toString());
        }
    }
}
