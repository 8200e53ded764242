package com.valnora.esl.base;

import android.content.Context;

import com.valnora.esl.base.interfaces.OnConnectionStateListener;

/**
 * 连接方式管理接口
 *
 * <p>定义蓝牙连接的基本操作，提供与具体实现无关的连接管理接口</p>
 *
 * <p>设计原则：</p>
 * <ul>
 *     <li>统一入口：所有蓝牙连接操作都通过此接口进行</li>
 *     <li>扩展性：支持不同品牌/型号的蓝牙设备</li>
 *     <li>可替换：可根据需求切换不同的蓝牙实现</li>
 * </ul>
 */
public interface IConnectionManager {

    /**
     * 初始化连接管理器
     *
     * @param context Android Context
     */
    void initialize(Context context);

    /**
     * 连接到指定设备
     *
     * @param loadingMac         连接 Mac
     * @param selectedDeviceMac  设备 Mac
     */
    void connect(String loadingMac, String selectedDeviceMac);

    /**
     * 断开连接
     *
     * @param deviceMac 设备 MAC 地址
     */
    void disConnect(String deviceMac);

    /**
     * 设置连接状态监听器
     *
     * @param listener 连接状态变化监听器
     */
    void setConnectionStateListener(OnConnectionStateListener listener);
}
