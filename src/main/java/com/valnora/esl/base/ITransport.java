package com.valnora.esl.base;

/**
 * 传输层接口
 * 
 * 职责:
 * - 负责数据发送
 * - 数据监听
 */
public interface ITransport {

    /**
     * 发送数据
     * @param data 原始字节数组
     */
    void sendData(byte[] data);


    // ===== 数据监听 =====

    /**
     * 设置数据接收监听器
     * 
     * 当接收到设备数据时会回调此监听器
     * 
     * @param listener 监听器
     */
    void setDataListener(DataListener listener);

    /**
     * 移除数据接收监听器
     */
    void removeDataListener();


    /**
     * 数据接收监听器
     */
    interface DataListener {
        /**
         * 接收到设备数据
         * @param data 接收到的字节数组
         */
        void onDataReceived(byte[] data);
    }

}
