package com.valnora.esl.valtatia_v3.interfaces;

import android.content.Context;

import com.valnora.esl.valtatia_v3.bean.TagModule;
import com.valnora.esl.valtatia_v3.enums.ConnectionState;
import com.valnora.esl.valtatia_v3.manager.CommandSender;

/**
 * Connection operations on labels. Apart from connect, every method picks its label by MAC address
 * string, so callers pass the same address they connected with. Image, frequency, timestamp, fixed
 * character and QR code sends report progress through an OnWriteLargeDataListener.
 */
public interface OnConnCallback {

    /**
     * 设置连接的标签Module
     *
     * @param module
     */
    void setConnectModule(TagModule module);

    /**
     * （全局）监听连接状态
     *
     * @param listener
     */
    void setOnConnStateListener(OnConnStateListener listener);


    /**
     * 连接ESL
     *
     * @param module
     */
    void connect(Context context, TagModule module);


    /**
     * 连接ESL
     *
     * @param module
     */
    void connect(Context context, TagModule module, String key);


    /**
     * 连接ESL
     *
     * @param macAddress
     */
    void connect(Context context, String macAddress);

    /**
     * 连接ESL
     *
     * @param macAddress
     * @param key
     */
    void connect(Context context, String macAddress, String key);

    /**
     * 获取设备状态
     *
     * @param macAddress
     * @return
     */
    ConnectionState getDeviceState(String macAddress);

    /**
     * 断开连接
     *
     * @param macAddress
     */
    void disConnect(String macAddress);

    /**
     * 刷新墨水屏
     *
     * @param macAddress
     * @param pixels
     * @param listener
     */
    void sendImageData(String macAddress, byte[] pixels,
                       byte[] colorPalette, boolean isSaveImage, OnWriteLargeDataListener listener);

    /**
     * Overload of sendImageData with two extra flags, one for two-colour refresh and one for using
     * only the built-in image id. The shorter overload takes neither flag.
     */
    void sendImageData(String macAddress, byte[] pixels,
                       byte[] colorPalette, boolean isSaveImage,boolean isSupport2Color,//是否是2色屏刷图
                       boolean isOnlyInsideImageID,//是否只使用内置id
                       OnWriteLargeDataListener listener);

    /**
     * 刷新默认图片或者用户图片
     *
     * @param macAddress
     * @param listener
     */
    void sendGateAwayImageData(String macAddress, byte[] pixels, OnWriteLargeDataListener listener);

    /**
     * 设置UpdateFrequency广播
     *
     * @param macAddress
     * @param month
     * @param listener
     */
    void sendUpdateFrequency(String macAddress, String month, OnWriteLargeDataListener listener);

    /**
     * 发送时间戳给墨水屏
     *
     * @param macAddress 设备MAC地址
     * @param utcTime    当前UTC时间
     * @param listener
     */
    void sendTimestamp(String macAddress, long utcTime, OnWriteLargeDataListener listener);


    /**
     * 创建指令发送者
     *
     * @param macAddress
     */
    CommandSender createCommandSender(String macAddress);

    /**
     * 设置保存的key
     *
     * @param macAddress
     * @param key
     */
    void setKey(String macAddress, String key);

    /**
     * 设置固定字符显示
     *
     * @param macAddress
     * @param fixedCharacter
     * @param listener
     */
    void sendFixedCharacter(String macAddress, String fixedCharacter, OnWriteLargeDataListener listener);

    /**
     * 发送线上二维码配置指令
     *
     * @param macAddress
     * @param listener
     */
    void sendQrcodeConfig(String macAddress, int startX, int startY, int qrcodeStyle,String expirationTimeString, OnWriteLargeDataListener listener);
}
