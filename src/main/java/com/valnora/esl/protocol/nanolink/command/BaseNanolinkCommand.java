/*
 * Runs the common request and response cycle for Nanolink commands. encode builds a DataPacket
 * from the subclass's header ids and payload map and passes it to DataEncoder. Response bytes
 * arrive in pieces through appendFragment into one buffer. isComplete decodes that whole buffer on
 * each call until it yields a header of at least five entries plus a payload. parseResponse then
 * checks the header ids, the error code and the payload before handing off to parsePayload and
 * buildSuccessResult. The buffer is the only state kept here and grows until reset, so an instance
 * reused for another exchange must be reset first.
 */
package com.valnora.esl.protocol.nanolink.command;

import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.valnora.esl.base.CommandResult;
import com.valnora.esl.base.ICommand;
import com.valnora.esl.protocol.nanolink.protocol.DataDecoder;
import com.valnora.esl.protocol.nanolink.protocol.DataEncoder;
import com.valnora.esl.protocol.nanolink.protocol.DataPacket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import debug.DebugConfig;

import app.esl.connection.FailureResults;

/**
 * Nanolink 命令基类
 *
 * <p>
 * 所有 Nanolink 命令都应该继承这个类
 * 子类只需要实现以下抽象方法：
 * <ul>
 * <li>{@link #getGroupId()} - 返回 group_id</li>
 * <li>{@link #getFunctionId()} - 返回 function_id</li>
 * <li>{@link #getOptionCode()} - 返回 option_code</li>
 * <li>{@link #buildPayload()} - 构建请求 PLD</li>
 * <li>{@link #parsePayload(JsonNode)} - 解析响应 PLD</li>
 * </ul>
 * </p>
 *
 * <p>功能：</p>
 * <ul>
 * <li>自动编码 CBOR 数据</li>
 * <li>自动解析 CBOR 响应</li>
 * <li>统一的错误处理</li>
 * <li>统一的日志输出</li>
 * </ul>
 */
public abstract class BaseNanolinkCommand implements ICommand {

    /**
     * It is not final, so a subclass may replace it, and every log line in this hierarchy uses it;
     * the log calls run only when DebugConfig.enabled is set.
     */
    protected String TAG = getClass().getSimpleName();

    /** CBOR 数据缓冲区 */
    private ByteArrayOutputStream cborBuffer = new ByteArrayOutputStream();

    // ==================== 抽象方法（子类必须实现） ====================

    /**
     * 获取 group_id
     *
     * @return group_id
     */
    public abstract int getGroupId();

    /**
     * 获取 function_id
     *
     * @return function_id
     */
    public abstract int getFunctionId();

    /**
     * 获取 option_code
     *
     * @return option_code
     */
    public abstract int getOptionCode();

    /**
     * 构建请求 PLD
     *
     * @return PLD 字典
     */
    public abstract Map<String, Object> buildPayload();

    /**
     * 解析响应 PLD
     *
     * @param pldNode PLD JsonNode（从 CBOR 解码得到）
     * @return 解析后的对象，如果不需要解析则返回 null
     */
    public abstract Object parsePayload(JsonNode pldNode) throws Exception;

    /**
     * The result depends on the subclass getters and buildPayload at the moment of the call, and
     * the returned bytes are the whole request.
     */
    @Override
    public byte[] encode() throws Exception {
        DataPacket packet = new DataPacket();
        // The two leading constants are passed as given, and option code, group and function come
        // from the subclass, so the group and function sent here are the ones parseResponse later
        // compares against.
        packet.buildHeader(4, getOptionCode(), 0,
                getGroupId(), getFunctionId());

        // 设置 PLD
        packet.setPayload(buildPayload());

        // A null from the encoder becomes an exception, so callers never receive a null request.
        byte[] data = DataEncoder.encode(packet);
        if (data == null) {
            throw new Exception("CBOR 编码失败");
        }

        if (DebugConfig.enabled) Log.d(TAG, getCommandType() + " 命令编码成功");
        return data;
    }

    @Override
    public void appendFragment(byte[] data) {
        try {
            if (data != null && data.length > 0) {
                if (DebugConfig.enabled) Log.d(TAG, "追加 CBOR 片段: " + data.length + " 字节");
                // Fragments are appended in call order with no framing, so they must be passed in
                // the order received; null or empty input is ignored.
                cborBuffer.write(data);
                if (DebugConfig.enabled) Log.d(TAG, "当前缓冲区长度: " + cborBuffer.size());
            }
        } catch (IOException e) {
            // A write failure is only logged, so the fragment is dropped and the caller is not
            // told.
            if (DebugConfig.enabled) Log.e(TAG, "追加片段失败", e);
        }
    }

    @Override
    public int getTimeout() {
        return 10000; // 10 秒
    }

    /**
     * Completion is judged by trial decoding of the whole buffer, so the work repeats on every
     * call and grows with the data received.
     */
    @Override
    public boolean isComplete() {
        byte[] completeData = cborBuffer.toByteArray();
        if (completeData.length == 0) {
            return false;
        }

        try {
            // 尝试解码，如果能成功且包含 HDR 和 PLD，则认为数据完整
            JsonNode packetNode = DataDecoder.decode(completeData);
            if (packetNode != null) {
                // Both upper-case and lower-case keys are accepted, with upper-case tried first.
                JsonNode hdrNode = packetNode.has("HDR") ? packetNode.get("HDR") :
                        packetNode.has("hdr") ? packetNode.get("hdr") : null;
                JsonNode pldNode = packetNode.has("PLD") ? packetNode.get("PLD") :
                        packetNode.has("pld") ? packetNode.get("pld") : null;

                // For example, a decoded map whose HDR array has 5 entries and which has any PLD
                // value counts as complete, while an HDR of 4 entries or a missing PLD keeps
                // waiting.
                if (hdrNode != null && hdrNode.isArray() && hdrNode.size() >= 5 && pldNode != null) {
                    return true;  // HDR 和 PLD 都存在，数据完整
                }
            }
        } catch (Exception e) {
            // 解码失败，数据不完整，继续等待
        }
        return false;
    }

    /**
     * The checks run in a fixed order and the first failure is returned: decode, header of at
     * least five entries, group and function match, nonzero ERR, payload present, then no "err"
     * key in the payload. Only after all of them are parsePayload and buildSuccessResult called,
     * in that order, so subclasses can pass data between the two through fields.
     */
    @Override
    public CommandResult parseResponse() {
        try {
            byte[] completeData = cborBuffer.toByteArray();
            if (DebugConfig.enabled) Log.d(TAG, "解析完整 CBOR 数据: " + completeData.length + " 字节");

            // CBOR解码
            JsonNode packetNode = DataDecoder.decode(completeData);
            if (packetNode == null) {
                return CommandResult.failure("CBOR 解码失败");
            }

            // 提取 HDR 并验证
            List<Integer> hdr = DataDecoder.extractHeader(packetNode);
            if (hdr == null || hdr.size() < 5) {
                return CommandResult.failure("HDR 提取失败");
            }

            // Header positions 3 and 4 are read as group and function id.
            int group = hdr.get(3);
            int function = hdr.get(4);

            if (group != getGroupId() || function != getFunctionId()) {
                return CommandResult.failure("命令类型不匹配");
            }

            // 提取 ERR（错误码）
            int err = DataDecoder.extractErrorCode(packetNode);
            // For example, ERR 5 gives "<type> 失败，错误码: 5", while ERR 9 gets its own message.
            if (err != 0) {
                String errorMsg = getCommandType() + " 失败，错误码: " + err;
                if (err == 9) {
                    errorMsg = getCommandType() + " 失败：数据未配置或不存在";
                }
                return CommandResult.failure(errorMsg);
            }

            // 提取 PLD
            JsonNode pldNode = DataDecoder.extractPayload(packetNode);
            if (pldNode == null) {
                return CommandResult.failure("PLD 提取失败");
            }

            // 检查 PLD 中的 err 字段
            if (pldNode.has("err")) {
                // Any "err" key fails the command, whatever its value.
                return CommandResult.failure("PLD 中包含错误信息");
            }

            // 调用子类的解析方法
            Object result = parsePayload(pldNode);

            if (DebugConfig.enabled) Log.d(TAG, getCommandType() + " 成功");
            return buildSuccessResult(result);

        } catch (Exception e) {
            if (DebugConfig.enabled) Log.e(TAG, "解析错误", e);
            // Exceptions from decoding, from parsePayload or from buildSuccessResult all end here,
            // so a subclass reports a bad payload by throwing.
            return FailureResults.failureResult(e, new StringBuilder("解析错误: "));
        }
    }

    /**
     * 构建成功响应结果，子类可重写此方法自定义响应格式
     *
     * @param parsedData 解析后的数据（parsePayload 的返回值）
     * @return CommandResult 对象
     */
    public CommandResult buildSuccessResult(Object parsedData) {
        // 默认实现：直接返回成功
        return CommandResult.success();
    }

    /**
     * Clears the stored response so the same instance can take a new one; without this, new
     * fragments would be appended after the old bytes and isComplete would judge the mixture.
     */
    @Override
    public void reset() {
        cborBuffer.reset();
        if (DebugConfig.enabled) Log.d(TAG, "命令重置");
    }

    /**
     * 辅助方法：将字节数组转换为十六进制字符串
     */
    public String bytesToHex(byte[] bytes) {
        if (bytes == null) return "null";
        StringBuilder sb = new StringBuilder();
        // Only the first 100 bytes are formatted; for example, {0x0A, 0xFF} gives "0A FF", and 150
        // bytes give 100 pairs followed by "...".
        for (int i = 0; i < Math.min(bytes.length, 100); i++) {
            sb.append(String.format("%02X ", bytes[i]));
        }
        if (bytes.length > 100) {
            sb.append("...");
        }
        // trim removes the trailing space left by the format pattern.
        return sb.toString().trim();
    }
}
