/*
 * Immutable outcome of a command. The private constructor leaves only the factories, so a success
 * carries optional data and no message, and a failure carries a message and no data.
 */
package com.valnora.esl.base;

/**
 * 命令执行结果
 */
public class CommandResult {

    private final boolean success;
    private final String message;
    private final Object data;

    private CommandResult(boolean success, String message, Object data) {
        this.success = success;
        this.message = message;
        this.data = data;
    }

    public static CommandResult success() {
        return new CommandResult(true, null, null);
    }

    public static CommandResult success(Object data) {
        return new CommandResult(true, null, data);
    }

    public static CommandResult failure(String message) {
        return new CommandResult(false, message, null);
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
