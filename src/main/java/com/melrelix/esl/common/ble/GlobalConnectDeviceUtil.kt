/*
 * Runs one tag connection attempt through shared object state. startConnect stores the fragment
 * and result listener, registers a connection-state listener on the MTValtaTiaManager singleton,
 * shows a waiting dialog and asks the DeviceViewModel to connect. A Connect_Complete event logs
 * the elapsed time and reports success. A Disconnect event reports failure with a message from the
 * fragment's resources. Either outcome clears the manager's state listener and drops the result
 * listener, so each new attempt must start with startConnect, and a second call replaces the first
 * caller's callbacks.
 */
package com.melrelix.esl.common.ble

import androidx.fragment.app.Fragment
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBackPressedListener
import com.valnora.esl.valtatia_v3.enums.ConnectionState
import com.valnora.esl.valtatia_v3.interfaces.OnConnStateListener
import com.valnora.esl.valtatia_v3.manager.MTValtaTiaManager
import com.valnora.esl.valtatia_v3.utils.LogUtil
import app.res2.StringResources

/**
 * 连接设备的处理工具类
 */
object GlobalConnectDeviceUtil :
    GlobalConnectInterface {
    var fragment: Fragment? = null
    var listener: oResultListener? = null
    private val valtaTiaManager: MTValtaTiaManager by lazy { MTValtaTiaManager.getInstance() }
    /**
     * Reset by startConnect and read only by bindTag for the timing log.
     */
    private var startTime = System.currentTimeMillis()

    /**
     * 监听该标签是否连接断开
     */
    private val connectionListener: OnConnStateListener by lazy {
        // s is the address forwarded to connectFail. A Disconnect is only reported while a
        // fragment is set, because the message text comes from its resources.
        OnConnStateListener { s, connectionState ->
            if (connectionState == ConnectionState.Connect_Complete) {
                listener?.dismissDialog()
                bindTag()
            } else if (connectionState == ConnectionState.Disconnect) {
                fragment?.let {
                    connectFail(s, it.getString(StringResources.disconnect_error2))
                }
            }
        }
    }

    /**
     * 连接完成后移除连接监听并回调成功
     */
    fun bindTag() {
        valtaTiaManager.setOnConnStateListener(null)
        LogUtil.e("耗时【连接时间】=" + (System.currentTimeMillis() - startTime))
        connectSuccess()
    }


    /**
     * 连接设备
     */
    private fun connect(deviceVM: DeviceViewModel?, macAddress: String) {
        // With no fragment set, no dialog is shown and no connection is requested.
        fragment?.run {
            listener?.showDialog(getString(StringResources.connecting))
            deviceVM?.connectTagDevice(macAddress)

        }
    }

    /**
     * 连接设备失败回调
     */
    fun connectFail(macAddress: String, msg: String) {
        listener?.dismissDialog()
        listener?.onFail(macAddress, msg)
        exit()
    }

    private fun connectSuccess() {
        listener?.dismissDialog()
        listener?.onSuccess()
        exit()
    }


    /**
     * 结束链接连接设备
     */
    private fun exit() {
        removeBleManagerListener()
        // After this, later calls to the reporting methods reach no caller until startConnect sets
        // a new listener.
        listener = null
    }

    private fun initBleManagerListener() {
        valtaTiaManager.setOnConnStateListener(connectionListener)
    }

    /**
     * 移除监听
     */
    private fun removeBleManagerListener() {
        valtaTiaManager.setOnConnStateListener(null)
    }

    /**
     * 请链接该设备
     * @param macAddress 设备目标macAddress
     */
    fun startConnect(
        deviceVM: DeviceViewModel,
        baseTagFragment: Fragment,
        macAddress: String,
        resultListener: oResultListener
    ) {
        //耗时计算
        startTime = System.currentTimeMillis()

        this.fragment = baseTagFragment
        this.listener = resultListener
        // The state listener is registered before the connect request so that an early state event
        // is delivered.
        initBleManagerListener()
        connect(deviceVM, macAddress)
    }


    interface oResultListener {
        fun dismissDialog()
        fun showDialog(msg: String, backPressedListener: OnBackPressedListener<WaitDialog>? = null)
        fun onFail(macAddress: String, msg: String)
        fun onSuccess()
    }

}
