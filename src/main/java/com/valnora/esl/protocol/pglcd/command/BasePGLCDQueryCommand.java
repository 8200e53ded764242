/*
 * Base class for PGLCD query commands whose reply carries a JSON object. Subclasses encode the
 * request, and this class rebuilds incoming bytes into text, decides when the object is closed and
 * parses it. appendFragment holds back an unfinished UTF-8 sequence in pendingBytes until its
 * remaining bytes arrive, so responseBuffer only receives whole characters. isComplete is polled
 * after fragments arrive, and parseResponse then extracts the span from the first "{" to the last
 * "}" and stores it in resultData. reset clears all three pieces of state so the object can be
 * reused.
 */
package com.valnora.esl.protocol.pglcd.command;

import android.util.Log;

import com.valnora.esl.base.CommandResult;
import com.valnora.esl.base.ICommand;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import debug.DebugConfig;

import org.json.JSONObject;

import app.esl.connection.FailureResults;

/**
 * PGLCD 查询命令基类
 *
 * <p>用于所有查询类型的 PGLCD 命令</p>
 * <p>查询命令的响应是 JSON 格式</p>
 *
 */
public abstract class BasePGLCDQueryCommand implements ICommand {

    // 常量定义
    private static final String DEFAULT_CHARSET = "UTF-8";
    private static final String ERROR_MARKER = "ERROR";
    private static final String TAG_PREFIX = "PGLCD-Query-";

    // 实例变量
    private final boolean enableLog;
    protected final StringBuilder responseBuffer = new StringBuilder();
    /**
     * Trailing bytes of a character whose remaining bytes have not arrived yet, which is at most
     * three bytes because a sequence needs at most four.
     */
    private byte[] pendingBytes = new byte[0];
    /**
     * Set only by a successful parseResponse and cleared by reset, so getResultData returns null
     * before that happens.
     */
    protected JSONObject resultData;

    /**
     * 构造函数
     *
     * @param enableLog 是否启用日志
     */
    public BasePGLCDQueryCommand(boolean enableLog) {
        this.enableLog = enableLog;
    }

    /**
     * 构造函数（默认启用日志）
     */
    public BasePGLCDQueryCommand() {
        this(true);
    }

    /**
     * 编码查询命令 - 统一入口
     *
     * @return 编码后的字节数组
     * @throws Exception 编码异常
     */
    @Override
    public final byte[] encode() throws Exception {
        return encodeCommand();
    }

    /**
     * 实际的查询命令编码逻辑 - 由子类实现
     *
     * @return 编码后的命令字节数组
     * @throws Exception 编码异常
     */
    public abstract byte[] encodeCommand() throws Exception;

    @Override
    public abstract String getCommandType();

    @Override
    public int getTimeout() {
        return 5000; // 默认 5 秒超时
    }

    @Override
    public boolean isComplete() {
        // This checks that the first "{" has been closed by its matching "}". Whether the text
        // is valid JSON is left to parseResponse, which reports a bad shape as a failure.
        String response = responseBuffer.toString();
        // 查询命令的响应是 JSON 格式，以 } 结束
        return isJsonClosed(response) || 
               response.contains(ERROR_MARKER);
    }

    /**
     * Skips everything before the first "{" and then tracks nesting depth, ignoring braces inside
     * quoted strings and any character escaped by a backslash. For {"a":"}"}, the quoted "}" is
     * skipped and the final brace drops depth from 1 to 0, so the result is true. The result is
     * false if the object never closes.
     */
    private static boolean isJsonClosed(String s) {
        int depth = 0;
        boolean started = false, inString = false, escaped = false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!started) {
                if (c == '{') { started = true; depth = 1; }
                continue;
            }
            if (inString) {
                if (escaped) escaped = false;
                else if (c == '\\') escaped = true;
                else if (c == '"') inString = false;
            } else if (c == '"') {
                inString = true;
            } else if (c == '{') {
                depth++;
            } else if (c == '}' && --depth == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns how many leading bytes form whole UTF-8 characters. It walks back over at most three
     * continuation bytes (10xxxxxx), reads the lead byte to learn the sequence length, and cuts
     * before the lead byte if too few bytes follow it. For data ending in E4 B8, it steps back
     * once, sees that E4 needs 3 bytes while only 2 are present, and returns the index of E4. If
     * every byte is a continuation byte, the whole array counts as complete.
     */
    private static int completeUtf8Length(byte[] data) {
        int i = data.length - 1;
        int back = 0;
        while (i >= 0 && back < 3 && (data[i] & 0xC0) == 0x80) { i--; back++; }
        if (i < 0) return data.length;
        int lead = data[i] & 0xFF;
        int need = lead >= 0xF0 ? 4 : lead >= 0xE0 ? 3 : lead >= 0xC0 ? 2 : 1;
        return (data.length - i < need) ? i : data.length;
    }

    @Override
    public CommandResult parseResponse() {
        String response = responseBuffer.toString();
        
        try {
            // 提取 JSON 部分
            int jsonStart = response.indexOf("{");
            // The span up to the last "}" is handed to JSONObject whole, and a span that is not
            // valid JSON throws and is handled by the catch below.
            int jsonEnd = response.lastIndexOf("}");
            
            if (jsonStart >= 0 && jsonEnd > jsonStart) {
                String jsonStr = response.substring(jsonStart, jsonEnd + 1);
                resultData = new JSONObject(jsonStr);
                
                if (enableLog) {
                    String tag = TAG_PREFIX + getCommandType();
                    if (DebugConfig.enabled) Log.d(tag, "查询成功: " + resultData.toString());
                }
                
                // The success payload is the re-serialised object, not the raw reply text.
                return CommandResult.success(resultData.toString());
            } else if (response.contains(ERROR_MARKER)) {
                return CommandResult.failure("Query error: " + response);
            } else {
                return CommandResult.failure("Invalid response format: " + response);
            }
        } catch (Exception e) {
            String tag = TAG_PREFIX + getCommandType();
            if (DebugConfig.enabled) Log.e(tag, "解析响应失败", e);
            return FailureResults.failureResult(e, new StringBuilder("Parse error: "));
        }
    }

    @Override
    public void appendFragment(byte[] fragment) {
        try {
            byte[] data = new byte[pendingBytes.length + fragment.length];
            System.arraycopy(pendingBytes, 0, data, 0, pendingBytes.length);
            System.arraycopy(fragment, 0, data, pendingBytes.length, fragment.length);
            int complete = completeUtf8Length(data);
            // Keeps the unfinished tail for the next call, and the tail is empty when every byte
            // belonged to a complete character.
            pendingBytes = Arrays.copyOfRange(data, complete, data.length);
            String fragStr = new String(data, 0, complete, DEFAULT_CHARSET);
            
            // 过滤空包
            if (fragStr.isEmpty()) {
                // An empty string comes from an empty fragment or from one that only extended a
                // character that is still incomplete.
                return;
            }
            
            responseBuffer.append(fragStr);
            
            if (enableLog) {
                String tag = TAG_PREFIX + getCommandType();
                if (DebugConfig.enabled) Log.d(tag, "追加响应片段: " + responseBuffer);
            }
        } catch (UnsupportedEncodingException e) {
            String tag = TAG_PREFIX + getCommandType();
            if (DebugConfig.enabled) Log.e(tag, "追加片段失败", e);
        }
    }

    @Override
    public void reset() {
        responseBuffer.setLength(0);
        // Dropping the held bytes stops a partial character from an earlier exchange from being
        // prepended to the next reply.
        pendingBytes = new byte[0];
        resultData = null;
        if (enableLog) {
            String tag = TAG_PREFIX + getCommandType();
            if (DebugConfig.enabled) Log.d(tag, "命令重置");
        }
    }

    /**
     * 获取响应字符串
     *
     * @return 响应字符串
     */
    public String getResponse() {
        return responseBuffer.toString();
    }

    /**
     * 获取结果数据（JSONObject）
     *
     * @return JSONObject 或 null
     */
    public JSONObject getResultData() {
        return resultData;
    }
}
