/*
 * Base class for PGLCD setting commands whose replies are plain text. Subclasses supply the
 * encoded bytes and a type name, and this class collects reply fragments in responseBuffer and
 * judges them. The expected order is encode, then appendFragment for each incoming chunk until
 * isComplete returns true, then parseResponse. reset clears the buffer so the same object can be
 * sent again. A reply is finished once it contains "+DONE" or "ERROR", and only "+DONE" means
 * success.
 */
package com.valnora.esl.protocol.pglcd.command;

import android.util.Log;

import com.valnora.esl.base.CommandResult;
import com.valnora.esl.base.ICommand;

import java.io.UnsupportedEncodingException;

import debug.DebugConfig;

/**
 * PGLCD 命令基类
 *
 * <p>提供 PGLCD 所有命令的通用实现，包括日志、错误处理、响应缓冲等</p>
 * <p>子类只需要实现 {@link #encodeCommand()} 和 {@link #getCommandType()} 即可</p>
 *
 */
public abstract class BasePGLCDCommand implements ICommand {

    // 常量定义
    private static final String DEFAULT_CHARSET = "UTF-8";
    private static final String SUCCESS_MARKER = "+DONE";
    private static final String ERROR_MARKER = "ERROR";
    private static final String TAG_PREFIX = "PGLCD-";

    // 实例变量
    private final boolean enableLog;
    /**
     * Holds every fragment appended since construction or the last reset, and isComplete and
     * parseResponse scan the whole text each time.
     */
    protected final StringBuilder responseBuffer = new StringBuilder();

    /**
     * 构造函数
     *
     * @param enableLog 是否启用日志
     */
    public BasePGLCDCommand(boolean enableLog) {
        this.enableLog = enableLog;
    }

    /**
     * 构造函数（默认禁用日志）
     */
    public BasePGLCDCommand() {
        this(false);
    }

    /**
     * 编码命令 - 统一入口
     * 默认实现：直接调用子类的 encodeCommand()
     *
     * @return 编码后的字节数组
     * @throws Exception 编码异常
     */
    @Override
    public final byte[] encode() throws Exception {
        return encodeCommand();
    }

    /**
     * 实际的命令编码逻辑 - 由子类实现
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
        String response = responseBuffer.toString();
        // The markers are searched across the accumulated text, so a marker split over two
        // fragments is found once the second fragment arrives.
        return response.contains(SUCCESS_MARKER) || response.contains(ERROR_MARKER);
    }

    @Override
    public CommandResult parseResponse() {
        String response = responseBuffer.toString();
        
        if (response.contains(SUCCESS_MARKER)) {
            return CommandResult.success();
        } else {
            // Any reply without "+DONE" fails, whether it holds "ERROR" or neither marker.
            return CommandResult.failure(getErrorPrefix() + ": " + response);
        }
    }

    /**
     * 错误前缀 - 可由子类重写
     *
     * @return 错误前缀字符串
     */
    public String getErrorPrefix() {
        // The subclass type name fills the middle, so type "X" gives "PGLCD X error", and
        // subclasses may replace the whole string.
        return "PGLCD " + getCommandType() + " error";
    }

    @Override
    public void appendFragment(byte[] fragment) {
        try {
            String fragStr = new String(fragment, DEFAULT_CHARSET);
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
        // Clearing matters because a "+DONE" left from an earlier exchange would make isComplete
        // true at once on reuse.
        responseBuffer.setLength(0);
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
}
