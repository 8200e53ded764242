/*
 * Holds the single time value for a timestamp command, stored unchanged as a long.
 */
package com.valnora.esl.valtatia_v3.commands.timestamp;

/**
 * 写入时间戳命令参数，单位秒
 */
public class TimestampCommandParams {
    private final long timestamp;

    public TimestampCommandParams(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
