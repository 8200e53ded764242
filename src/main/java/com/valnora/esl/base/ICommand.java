package com.valnora.esl.base;

/**
 * 命令接口
 *
 * 定义发送到设备的命令标准接口。
 * 支持多个连续的数据包
 *
 * 设计原则：
 * - 单一职责：专注于命令的编码和响应解析
 * - 接口隔离：仅包含命令发送必须的方法
 * - 扩展性：支持不同类型设备的命令实现
 *
 */
public interface ICommand {
    
    /**
     * 编码命令为字节数组
     *
     * @return 编码后的字节数组
     * @throws Exception 编码失败时抛出
     */
    byte[] encode() throws Exception;
    
    /**
     * 解析设备响应数据
     *
     * @return 命令执行结果
     */
    CommandResult parseResponse();
    
    /**
     * 获取指令集类型
     * 
     * @return 指令集类型字符串
     */
    String getCommandType();
    
    /**
     * 追加一部分回应数据
     * 回应数据较长时会分段返回，需要累加后再判断是否完整
     *
     * @param data 一部分回应数据
     */
    void appendFragment(byte[] data);

    /**
     * 判断设备响应数据是否完整
     *
     * @return true 如果完整，false 如果不完整
     */
    boolean isComplete();

    /**
     * 重置命令状态
     *
     */
    void reset();
    
    /**
     * 获取命令超时时间（毫秒）
     * 
     * @return 超时时间
     */
    int getTimeout();
    
    /**
     * 命令执行后的延迟（毫秒）
     * 
     * 在收到设备响应或无响应后，等待此时间再发送下一条命令。
     * 
     * @return 延迟时间
     */
    default int getPostExecutionDelay() {
        // By default the sender waits 1000 ms after a response or a missing response before
        // sending the next command.
        return 1000;
    }
    
    /**
     * 是否允许失败后继续执行
     * 
     * 如果为 true，命令失败后不会中断后续执行。
     * 
     * @return true 允许失败后继续执行
     */
    default boolean allowFailureContinue() {
        // By default a failed command stops the remaining commands in the sequence.
        return false;
    }
    
    /**
     * 超时时的回调
     * 
     * 可以在子类中自定义超时行为（如重试）。
     * 
     * @return 超时时的处理结果
     */
    default CommandResult onTimeout() {
        // Override this to retry or to recover; by default a timeout counts as a failure.
        return CommandResult.failure("Timeout");
    }
}
