/*
 * Sends a request that registers an MQTT URL built from serverUrl and collects the device's reply,
 * which may span several packets. encode builds the request packet through RDLCDCodec;
 * appendFragment strips the packet header when present and appends the decoded text to
 * responseBuffer. isComplete reparses the whole buffer on each call, and parseResponse succeeds
 * only when payload.header.code is 200. The buffer persists across calls, so reset is needed
 * before the instance handles another reply.
 */
package com.valnora.esl.protocol.rdlcd.command;

import com.valnora.esl.base.CommandResult;
import com.valnora.esl.base.ICommand;
import com.valnora.esl.protocol.rdlcd.codec.RDLCDCodec;

import task.ErrorMessages;

import org.json.JSONObject;

import app.esl.connection.FailureResults;

import debug.DebugConfig;

/**
 * RDLCD 服务器 URL 命令实现。
 * 处理多包 JSON 传输和响应。
 *
 * 请求格式: {"action":"cgic-mqttregister","payload":{"header":{"version":1},"body":{"setting":{"params":{"mqtt_register_url":"..."}}}}}
 * 响应格式: {"action":"cgic-mqttregister","payload":{"header":{"code":200}}}  (多包拼起来)
 */
public class RDLCDServerCommand implements ICommand {

    private static final String TAG = "RDLCDServerCommand";
    /**
     * Stored as given; buildServerJson appends a fixed path to it without any checks.
     */
    private final String serverUrl;
    private final StringBuilder responseBuffer = new StringBuilder();  // 多包重组缓冲区

    public RDLCDServerCommand(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    /**
     * 构造服务器设置请求体 JSON。
     */
    private String buildServerJson() throws Exception {
        // 由服务器 URL 拼接 mqtt_register_url
        String mqttRegisterUrl = serverUrl + "/apis/esl/lcd/openapi/mqttRegisterMinew";
        
        // Unlike the query request, this one sends a body, with the derived URL nested under
        // setting.params.
        JSONObject root = new JSONObject();
        root.put("action", "cgic-mqttregister");
        
        JSONObject payload = new JSONObject();
        JSONObject header = new JSONObject();
        header.put("version", 1);
        
        JSONObject body = new JSONObject();
        JSONObject setting = new JSONObject();
        JSONObject params = new JSONObject();
        params.put("mqtt_register_url", mqttRegisterUrl);
        
        setting.put("params", params);
        body.put("setting", setting);
        
        payload.put("header", header);
        payload.put("body", body);
        root.put("payload", payload);
        
        return root.toString();
    }

    /**
     * 从数据包中提取响应内容。
     * 处理多包发送的情况。
     */
    private String extractResponseFromPacket(byte[] data) {
        try {
            if (data == null || data.length == 0) {
                return null;
            }

            // 数据不足一个包头时，直接按文本处理
            if (data.length < 9) {
                return new String(data, "UTF-8");
            }

            // 尝试解析为数据包格式
            if (DebugConfig.enabled) android.util.Log.d(TAG, "===============提取响应数据===============");
            printPacket(data);
            if (DebugConfig.enabled) android.util.Log.d(TAG, "==============================");

            // Only data whose first two bytes are 0xCC 0xDD is treated as framed. Example: length
            // bytes 0x10 and 0x00 give 16, so a 30-byte packet yields the 16 bytes from index 9
            // and ignores the last 5.
            if (data[0] == (byte) 0xCC && data[1] == (byte) 0xDD) {
                // 是数据包格式：索引 7、8 为小端 JSON 长度
                int jsonLen = (data[7] & 0xFF) | ((data[8] & 0xFF) << 8);
                
                // 从索引9开始读取，直到达到 jsonLen 或数据结束
                int readLen = Math.min(jsonLen, data.length - 9);
                if (readLen > 0) {
                    return new String(data, 9, readLen, "UTF-8");
                }
                return null;
            } else {
                // 不是数据包格式，直接返回
                return new String(data, "UTF-8");
            }
        } catch (Exception e) {
            if (DebugConfig.enabled) android.util.Log.e(TAG, "提取响应失败", e);
            // Returning null means nothing is appended for this packet.
            return null;
        }
    }

    /**
     * 检查响应 JSON 字符串是否完整。
     * 通过尝试解析 JSON 来判断是否完整。
     */
    private boolean checkResponseCompleteness(String jsonStr) {
        try {
            // Unlike the query command, no body is needed: any header.code, success or not,
            // completes the reply.
            JSONObject json = new JSONObject(jsonStr);
            // 检查必需的字段
            return json.has("action") && json.has("payload") &&
                   json.optJSONObject("payload") != null &&
                   json.optJSONObject("payload").has("header") &&
                   json.optJSONObject("payload").optJSONObject("header") != null &&
                   json.optJSONObject("payload").optJSONObject("header").has("code");
        } catch (Exception e) {
            // JSON 解析失败，说明数据不完整
            String message = ErrorMessages.appendErrorMessage(e, new StringBuilder("服务器 URL 响应 JSON 解析失败，数据不完整: "));
            if (DebugConfig.enabled) {
                android.util.Log.d(TAG, message);
            }
            return false;
        }
    }

    /**
     * 解析多包响应。
     */
    private CommandResult parseMultiPacketResponse(String response) {
        try {
            if (DebugConfig.enabled) android.util.Log.d(TAG, "===============解析服务器 URL 响应===============");
            if (DebugConfig.enabled) android.util.Log.d(TAG, "完整响应: " + response);
            if (DebugConfig.enabled) android.util.Log.d(TAG, "==============================");

            JSONObject root = new JSONObject(response);
            JSONObject payload = root.optJSONObject("payload");
            if (payload == null) {
                return CommandResult.failure("响应中没有 payload");
            }

            JSONObject header = payload.optJSONObject("header");
            // A missing header, or a code other than 200, including an absent code read as 0 by
            // optInt, is a failure that carries the device message when present.
            if (header != null && header.optInt("code") == 200) {
                if (DebugConfig.enabled) android.util.Log.d(TAG, "服务器 URL 设置成功");
                return CommandResult.success();
            } else {
                return CommandResult.failure("服务器 URL 设置失败: " + 
                    (header != null ? header.optString("message", "未知错误") : "没有 header"));
            }
        } catch (Exception e) {
            return FailureResults.failureResult(e, new StringBuilder("服务器 URL 解析错误: "));
        }
    }

    /**
     * 打印数据包（调试用）。
     */
    private void printPacket(byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            hex.append(String.format("%02X ", b));
        }
        // Same hex dump as in the query command, two upper-case digits and a space per byte.
        if (DebugConfig.enabled) android.util.Log.d(TAG, "数据包: " + hex.toString());
    }

    @Override
    public boolean isComplete() {
        String response = responseBuffer.toString();
        // An empty buffer returns false without a parse attempt, so nothing is logged before data
        // arrives.
        if (response.isEmpty()) {
            return false;
        }
        return checkResponseCompleteness(response);
    }

    @Override
    public byte[] encode() throws Exception {
        String jsonStr = buildServerJson();
        return RDLCDCodec.encodePacket(jsonStr);
    }

    @Override
    public CommandResult parseResponse() {
        try {
            // Whatever is buffered gets parsed; an incomplete reply fails inside
            // parseMultiPacketResponse.
            String response = responseBuffer.toString();
            if (DebugConfig.enabled) android.util.Log.d(TAG, "解析完整响应: " + response);
            return parseMultiPacketResponse(response);
        } catch (Exception e) {
            if (DebugConfig.enabled) android.util.Log.e(TAG, "解析错误", e);
            return FailureResults.failureResult(e, new StringBuilder("解析错误: "));
        }
    }

    @Override
    public String getCommandType() {
        return "SERVER";
    }

    @Override
    public int getTimeout() {
        // 5000, a sixth of the query command's 30000.
        return 5000; // 5 秒超时
    }

    @Override
    public void appendFragment(byte[] data) {
        try {
            // 从数据包中提取响应片段并追加
            String fragment = extractResponseFromPacket(data);
            // Null or empty fragments are skipped, and exceptions are logged and swallowed so a
            // bad packet never reaches the caller.
            if (fragment != null && !fragment.isEmpty()) {
                responseBuffer.append(fragment);
                if (DebugConfig.enabled) android.util.Log.d(TAG, "追加响应片段: " + fragment);
                if (DebugConfig.enabled) android.util.Log.d(TAG, "当前缓冲区长度: " + responseBuffer.length());
            }
        } catch (Exception e) {
            if (DebugConfig.enabled) android.util.Log.e(TAG, "追加片段失败", e);
        }
    }

    @Override
    public void reset() {
        // The buffer is the only per-reply state here, so clearing it readies the instance for
        // another send.
        responseBuffer.setLength(0);
        if (DebugConfig.enabled) android.util.Log.d(TAG, "命令重置");
    }
}
