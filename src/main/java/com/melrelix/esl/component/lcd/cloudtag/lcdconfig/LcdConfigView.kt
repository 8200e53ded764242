package com.melrelix.esl.component.lcd.cloudtag.lcdconfig

import com.valnora.esl.base.bean.WifiConfigBean

/**
 * LCD配置页面的View接口，定义所有UI操作
 */
interface LcdConfigView {
    /**
     * 更新状态文本
     */
    fun updateStatus(status: String)
    
    /**
     * 更新固件版本
     */
    fun updateFirmwareVersion(version: String)
    
    /**
     * 启用/禁用配置按钮
     */
    fun enableConfigButton(enabled: Boolean)
    
    /**
     * 显示等待对话框
     */
    fun showWaitingDialog(message: String, onCancel: () -> Unit)
    
    /**
     * 更新等待对话框消息
     */
    fun updateWaitingDialog(message: String)
    
    /**
     * 关闭等待对话框
     */
    fun dismissWaitingDialog()
    
    /**
     * 显示成功提示
     */
    fun showSuccessTip(message: String)
    
    /**
     * 显示错误提示
     */
    fun showErrorTip(message: String)
    
    /**
     * 获取WiFi配置
     */
    fun getWifiConfig(): WifiConfigBean
    
    /**
     * 导航到企业WiFi页面
     */
    fun navigateToEnterpriseWifi()
}
