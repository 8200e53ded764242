/*
 * Base class for commands sent as UTF-8 JSON and answered in BLE fragments. encode serializes the
 * subclass's buildRequestJson result. appendFragment adds each incoming fragment to
 * responseBuffer. isComplete reparses the whole buffer on every call and is true once it holds a
 * JSON object with type 2 and a payload key. Subclasses read the same buffer in parseResponse, and
 * reset empties it so the command can be reused.
 */
package com.valnora.esl.protocol.txpggp.command;

import android.util.Log;

import com.valnora.esl.base.ICommand;

import java.io.ByteArrayOutputStream;

import debug.DebugConfig;

import org.json.JSONObject;

import app.esl.connection.StringUtils;

import task.ErrorMessages;

/**
 * TXPGG 协议指令基类
 * 实现通用的 JSON 指令处理逻辑，包括请求编码、响应拼接和 JSON 完整性判断
 *
 * 使用方式: 继承本类，实现 getTag()、buildRequestJson() 和 parseResponse()
 */
public abstract class TXPGGPBaseCommand implements ICommand {
    /**
     * Keeps growing across fragments until reset, so a leftover response would be prepended to the
     * next one.
     */
    protected final ByteArrayOutputStream responseBuffer = new ByteArrayOutputStream();

    /**
     * 获取日志标签
     */
    public abstract String getTag();

    /**
     * 构建请求 JSON 字符串 (子类实现)
     * @return JSON 格式的请求字符串
     */
    public abstract String buildRequestJson() throws Exception;

    /**
     * 编码请求数据 - 生成 JSON 请求并转为 UTF-8 字节
     * @return 请求数据
     */
    @Override
    public byte[] encode() throws Exception {
        String jsonRequest = buildRequestJson();

        if (DebugConfig.enabled) {
            Log.d(getTag(), StringUtils.concat("发送请求: ", jsonRequest));
        }

        // The bytes are UTF-8 so they match the UTF-8 decoding used on the response side.
        return jsonRequest.getBytes("UTF-8");
    }

    /**
     * 追加响应片段
     * @param bleData BLE 返回的数据
     */
    @Override
    public void appendFragment(byte[] bleData) {
        try {
            // Null or empty fragments are ignored without logging. Any write failure below is
            // caught, so a bad fragment is dropped rather than thrown to the caller.
            if (bleData == null || bleData.length == 0) {
                return;
            }
            if (DebugConfig.enabled) {
                Log.d(getTag(), "appendFragment 收到数据，长度: " + bleData.length);
            }
            if (DebugConfig.enabled) {
                Log.d(getTag(), "appendFragment 第一个字节: " + (bleData[0] & 0xFF) + " (0x" + String.format("%02X", bleData[0] & 0xFF) + ")");
            }

            // The fragment is stored as received; no decryption or framing is removed here.
            byte[] mduData = bleData.clone();
            if (mduData.length > 0) {
                responseBuffer.write(mduData);
                if (DebugConfig.enabled) {
                    Log.d(getTag(), "追加解密后的 MDU 数据，长度: " + mduData.length);
                }
            }
        } catch (Exception e) {
            if (DebugConfig.enabled) {
                Log.e(getTag(), "追加片段失败", e);
            }
        }
    }

    /**
     * 检查响应 JSON 是否完整：能够解析，type 为 2 且包含 payload
     */
    public boolean checkJsonComplete() {
        // The whole buffer is decoded each time, so the cost grows with the response size.
        byte[] currentData = responseBuffer.toByteArray();

        if (currentData.length == 0) {
            return false;
        }

        try {
            // 尝试解析 JSON
            String jsonStr = new String(currentData, "UTF-8").trim();
            if (DebugConfig.enabled) {
                Log.d(getTag(), "尝试解析JSON: " + jsonStr);
            }

            // A partial object fails to parse and lands in the catch, which returns false. That is
            // how an incomplete response reads as "keep waiting".
            JSONObject jsonObj = new JSONObject(jsonStr);

            // 检查必要字段
            int type = jsonObj.optInt("type", -1);
            boolean hasPayload = jsonObj.has("payload");

            // 响应类型（type=2）且包含 payload 才认为是完整的响应消息
            return type == 2 && hasPayload;

        } catch (Exception e) {
            if (DebugConfig.enabled) {
                Log.d(getTag(), ErrorMessages.appendErrorMessage(e, new StringBuilder("响应数据不完整，继续等待: ")));
            }
            return false;
        }
    }

    @Override
    public boolean isComplete() {
        return checkJsonComplete();
    }

    @Override
    public void reset() {
        // Must run before reusing the command, or old bytes make the next JSON parse fail or match
        // early.
        responseBuffer.reset();
        if (DebugConfig.enabled) {
            Log.d(getTag(), "命令重置");
        }
    }

    @Override
    public int getTimeout() {
        // Default wait of 8 seconds. Subclasses may override it.
        return 8000;
    }
}
