package com.valnora.esl.base;

/**
 * 命令发送器接口
 */
public interface CommandSender2 {

    /**
     * 命令发送器监听器
     */
    interface SenderListener {
        /**
         * onDataFragment reports each partial response. onComplete fires once per run, with a null
         * message when the run succeeded.
         */
        void onSuccess(String commandType, CommandResult result);
        void onFailure(String commandType, String message);
        void onDataFragment(String commandType);
        void onComplete(boolean allSuccess, String firstFailureMessage);
    }

    /**
     * 添加内部指令(协议内使用)
     * @param command 内部指令实例
     */
    void addInternalCommand(ICommand command);

    /**
     * 设置监听器
     * @param listener 命令发送监听器
     * @return this,支持链式调用
     */
    CommandSender2 setListener(SenderListener listener);

    /**
     * 发送所有指令
     * 按添加顺序依次发送,完成后回调 onComplete
     */
    void send();
}
