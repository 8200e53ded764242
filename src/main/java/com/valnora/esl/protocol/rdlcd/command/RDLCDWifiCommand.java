/*
 * Sends a WiFi station configuration to a device and judges its reply. encode builds a JSON
 * request and hands it to RDLCDCodec to frame. appendFragment strips each incoming packet's
 * framing and appends the text to a shared buffer. isComplete turns true once that text parses as
 * JSON holding action, payload and payload.header.code, and parseResponse maps the code to success
 * or failure. The buffer is the only mutable state, and reset empties it so the object can be sent
 * again; callers feed fragments until isComplete, then call parseResponse.
 */
package com.valnora.esl.protocol.rdlcd.command;

import android.util.Log;

import com.valnora.esl.base.CommandResult;
import com.valnora.esl.base.ICommand;
import com.valnora.esl.protocol.rdlcd.codec.RDLCDCodec;

import app.esl.connection.FailureResults;

import debug.DebugConfig;

import org.json.JSONObject;

import task.ErrorMessages;

/**
 * RDLCD WiFi配置命令（自包含命令）
 * 
 * 负责自己的编码、响应缓存和解析。
 * 
 * 响应格式：
 * {
 *   "action": ...,
 *   "payload": {
 *     "header": {
 *       "code": 200,
 *       "message": ...
 *     }
 *   }
 * }
 */
public class RDLCDWifiCommand implements ICommand {
    private static final String TAG = "RDLCDWifiCommand";
    
    private final String ssid;
    private final String password;
    /**
     * Holds the decoded text of every fragment since construction or the last reset; isComplete
     * and parseResponse both read it whole.
     */
    private final StringBuilder responseBuffer = new StringBuilder();
    
    public RDLCDWifiCommand(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
    }
    
    /**
     * 构建 WiFi 配置 JSON
     */
    private String buildWifiJson() throws Exception {
        JSONObject json = new JSONObject();
        json.put("action", "cgic-wirelessset");
        
        JSONObject payload = new JSONObject();
        JSONObject header = new JSONObject();
        header.put("version", 1);
        payload.put("header", header);
        
        JSONObject body = new JSONObject();
        JSONObject ap = new JSONObject();
        JSONObject apParams = new JSONObject();
        apParams.put("band", "2G");
        ap.put("params", apParams);
        body.put("ap", ap);
        
        JSONObject wireless = new JSONObject();
        JSONObject staRadio = new JSONObject();
        staRadio.put("cipher", "auto");
        // The network defaults to open; the block below overwrites encrypt when a password is
        // given.
        staRadio.put("encrypt", "none");
        
        // A null or empty password leaves encrypt as "none" and omits key, while "abc" yields key
        // "abc", keyi 1 and encrypt "psk2".
        if (password != null && password.length() > 0) {
            staRadio.put("key", password);
            staRadio.put("keyi", 1);
            staRadio.put("encrypt", "psk2");
        }
        
        staRadio.put("ssid", ssid);
        wireless.put("sta_radio", staRadio);
        body.put("wireless", wireless);
        payload.put("body", body);
        json.put("payload", payload);
        
        return json.toString();
    }
    
    @Override
    public byte[] encode() throws Exception {
        String json = buildWifiJson();
        return RDLCDCodec.encodePacket(json);
    }
    
    @Override
    public void appendFragment(byte[] data) {
        // Exceptions are logged and swallowed, so a bad fragment adds nothing to the buffer
        // instead of aborting the exchange.
        try {
            String chunk = extractResponseFromPacket(data);
            if (chunk != null && !chunk.isEmpty()) {
                responseBuffer.append(chunk);
                if (DebugConfig.enabled) Log.d(TAG, "追加响应片段: " + chunk);
                if (DebugConfig.enabled) Log.d(TAG, "当前缓冲区长度: " + responseBuffer.length());
            }
        } catch (Exception e) {
            if (DebugConfig.enabled) Log.e(TAG, "追加片段失败", e);
        }
    }
    
    @Override
    public boolean isComplete() {
        String accumulated = responseBuffer.toString();
        // Skips a parse attempt before any fragment has arrived.
        if (accumulated.isEmpty()) {
            return false;
        }
        return checkResponseCompleteness(accumulated);
    }
    
    @Override
    public CommandResult parseResponse() {
        try {
            String accumulated = responseBuffer.toString();
            if (DebugConfig.enabled) Log.d(TAG, "解析完整响应: " + accumulated);
            return parseMultiPacketResponse(accumulated);
        } catch (Exception e) {
            if (DebugConfig.enabled) Log.e(TAG, "解析错误", e);
            return FailureResults.failureResult(e, new StringBuilder("解析错误: "));
        }
    }
    
    @Override
    public String getCommandType() {
        return "WIFI";
    }
    
    @Override
    public int getTimeout() {
        return 8000;  // WiFi 配置 8 秒超时
    }
    
    @Override
    public void reset() {
        // Without clearing, a retried exchange would concatenate onto the previous reply and never
        // parse as one JSON object.
        responseBuffer.setLength(0);
        if (DebugConfig.enabled) Log.d(TAG, "命令重置");
    }
    
    /**
     * 检查 JSON 响应是否完整
     */
    private boolean checkResponseCompleteness(String json) {
        try {
            // A partial reply fails to parse and lands in the catch, which is how an unfinished
            // multi-packet reply reads as not yet complete.
            JSONObject response = new JSONObject(json);
            
            boolean hasAction = response.has("action");
            boolean hasPayload = response.has("payload");
            
            if (!hasAction || !hasPayload) {
                return false;
            }
            
            JSONObject payload = response.optJSONObject("payload");
            if (payload == null || !payload.has("header")) {
                return false;
            }
            
            JSONObject header = payload.optJSONObject("header");
            // Only the presence of code is checked here; its value is judged later in
            // parseMultiPacketResponse.
            return header != null && header.has("code");
            
        } catch (Exception e) {
            String errorMsg = ErrorMessages.appendErrorMessage(e, new StringBuilder("WiFi 响应 JSON 解析失败，数据不完整: "));
            if (DebugConfig.enabled) Log.d(TAG, errorMsg);
            return false;
        }
    }
    
    /**
     * 从数据包中提取响应数据
     */
    private String extractResponseFromPacket(byte[] data) {
        try {
            if (data == null || data.length == 0) {
                return null;
            }
            
            // Data shorter than the 9-byte header is taken as raw UTF-8 text with no framing.
            if (data.length < 9) {
                return new String(data, "UTF-8");
            }
            
            if (DebugConfig.enabled) Log.d(TAG, "===============提取响应数据===============");
            printPacket(data);
            if (DebugConfig.enabled) Log.d(TAG, "==============================");
            
            // Frames starting with 0xCC 0xDD carry a little-endian text length in bytes 7 and 8,
            // and the text starts at byte 9.
            if (data[0] == (byte) 0xCC && data[1] == (byte) 0xDD) {
                // For example, data[7] = 0x2C and data[8] = 0x01 give 0x2C | 0x100 = 300.
                int dataLen = (data[7] & 0xFF) | ((data[8] & 0xFF) << 8);
                // Clamps to the bytes actually received, so a declared 300 in a 100-byte packet
                // yields 91 bytes of text; a declared 0 yields null.
                int validLen = Math.min(dataLen, data.length - 9);
                
                if (validLen > 0) {
                    return new String(data, 9, validLen, "UTF-8");
                }
                return null;
            } else {
                // Data without the marker is appended whole, with no header removed.
                return new String(data, "UTF-8");
            }
        } catch (Exception e) {
            if (DebugConfig.enabled) Log.e(TAG, "提取响应失败", e);
        }
        return null;
    }
    
    /**
     * 解析多包响应
     */
    private CommandResult parseMultiPacketResponse(String completeResponse) {
        try {
            if (DebugConfig.enabled) Log.d(TAG, "===============解析 WiFi 响应===============");
            if (DebugConfig.enabled) Log.d(TAG, "完整响应: " + completeResponse);
            if (DebugConfig.enabled) Log.d(TAG, "==============================");
            
            JSONObject jsonObj = new JSONObject(completeResponse);
            JSONObject payload = jsonObj.optJSONObject("payload");
            
            if (payload == null) {
                return CommandResult.failure("响应中没有 payload");
            }
            
            JSONObject header = payload.optJSONObject("header");
            if (header != null) {
                // optInt gives 0 when code is missing or not numeric, which takes the failure
                // branch.
                int code = header.optInt("code");
                if (code == 200) {
                    if (DebugConfig.enabled) Log.d(TAG, "WiFi 设置成功");
                    return CommandResult.success();
                } else {
                    String message = header.optString("message", "未知错误");
                    return CommandResult.failure("WiFi 设置失败: " + message);
                }
            }
            
            return CommandResult.failure("WiFi 设置失败: 没有 header");
            
        } catch (Exception e) {
            return FailureResults.failureResult(e, new StringBuilder("WiFi 解析错误: "));
        }
    }
    
    /**
     * 打印数据包
     */
    private void printPacket(byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            // Each byte becomes two uppercase hex digits and a space, e.g. -52 prints as "CC ".
            hex.append(String.format("%02X ", b));
        }
        
        if (DebugConfig.enabled) Log.d(TAG, "数据包: " + hex.toString());
    }
}
