package com.melrelix.esl.component.lcd.cloudtag.eslconfig

import com.melrelix.esl.component.lcd.cloudtag.entity.FourGConfig
import com.valnora.esl.base.bean.WifiConfigBean

/**
 * 定义设备配置界面需要实现的UI操作方法，包括：
 * - 更新设备状态显示
 * - 显示等待提示框
 * - 显示成功/错误提示
 * - 启用/禁用配置按钮
 * - 获取用户输入的配置数据
 * 
 */
interface DeviceConfigView {
    
    /**
     * 更新设备状态显示
     * @param status 状态文本
     */
    fun updateStatus(status: String)
    
    /**
     * 显示等待提示框
     * @param message 提示消息
     * @param onCancel 取消回调
     */
    fun showWaitingDialog(message: String, onCancel: () -> Unit)
    
    /**
     * 更新等待提示框内容
     * @param message 新的提示消息
     */
    fun updateWaitingDialog(message: String)
    
    /**
     * 关闭等待提示框
     */
    fun dismissWaitingDialog()
    
    /**
     * 显示成功提示
     * @param message 成功消息
     */
    fun showSuccessTip(message: String)
    
    /**
     * 显示错误提示
     * @param message 错误消息
     */
    fun showErrorTip(message: String)
    
    /**
     * 启用/禁用配置按钮
     * @param enabled 是否启用
     */
    fun enableConfigButton(enabled: Boolean)
    
    /**
     * 更新固件版本显示
     * @param version 固件版本字符串
     */
    fun updateFirmwareVersion(version: String)
    
    /**
     * 获取4G配置数据
     * @return 4G配置对象
     */
    fun get4GConfig(): FourGConfig?
    
    /**
     * 获取WiFi配置数据
     * @return WiFi配置对象
     */
    fun getWifiConfig(): WifiConfigBean
}
