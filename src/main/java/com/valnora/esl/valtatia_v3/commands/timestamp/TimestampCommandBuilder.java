/*
 * Wraps a non-negative seconds value in a TimestampCommandParams for a tag command of type
 * "Timestamp". The option code is separate from the timestamp being written. It comes from the
 * caller or from the clock at construction time, and only this builder holds it.
 */
package com.valnora.esl.valtatia_v3.commands.timestamp;

import com.valnora.esl.valtatia_v3.manager.TagCommand;

/**
 * 写入时间戳命令构建器
 * 用于创建写入时间戳命令
 */
public class TimestampCommandBuilder implements TagCommand {

    private final TimestampCommandParams params;
    private final Long optionCode;

    /**
     * 构造函数（无选项码）
     * 
     * @param timestamp 时间戳，单位秒
     */
    public TimestampCommandBuilder( long timestamp) {
        // 参数检查
        if (timestamp < 0) {
            // Zero is accepted, and only negative values are rejected.
            throw new IllegalArgumentException("timestamp must be >= 0");
        }

        // Taken independently of the timestamp argument, so the two can differ even when the
        // caller passes the current time.
        this.optionCode = System.currentTimeMillis() / 1000;
        this.params = new TimestampCommandParams(timestamp);
    }

    /**
     * 构造函数
     * 
     * @param timestamp 时间戳，单位秒
     * @param optionCode 选项代码
     */
    public TimestampCommandBuilder( long timestamp, long optionCode) {
        // 参数检查
        if (timestamp < 0) {
            throw new IllegalArgumentException("timestamp must be >= 0");
        }

        this.optionCode = optionCode;
        this.params = new TimestampCommandParams(timestamp);
    }

    @Override
    public Long getOptionCode() {
        return optionCode;
    }

    @Override
    public Object getParams() {
        return params;
    }

    @Override
    public String getType() {
        return "Timestamp";
    }

    @Override
    public boolean needsOptionCode() {
        return true;
    }
}
