/*
 * Connects tags for batch tasks with the same flow as the single-connect utility. startConnect
 * registers the state listener, shows a waiting dialog and requests the connection, and state
 * events report success or failure to the result listener. Reporting leaves the manager's state
 * listener and the result listener in place, so one registration keeps receiving events across
 * several connections until exit is called. The request is launched in the fragment's
 * lifecycleScope on the main dispatcher, and no timing is recorded.
 */
package com.melrelix.esl.common.ble

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBackPressedListener
import com.valnora.esl.valtatia_v3.enums.ConnectionState
import com.valnora.esl.valtatia_v3.interfaces.OnConnStateListener
import com.valnora.esl.valtatia_v3.manager.MTValtaTiaManager
import app.res2.StringResources
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 批量任务使用的设备连接工具类
 */
object GlobalConnectDeviceUtilForBatchTask{
    var fragment: Fragment? = null
    var listener: oResultListener? = null
    private val valtaTiaManager: MTValtaTiaManager by lazy { MTValtaTiaManager.getInstance() }

    /**
     * 监听该标签是否连接断开
     */
    private val connectionListener: OnConnStateListener by lazy {
        // A Disconnect is reported only while a fragment is set, since the message is read from
        // its resources.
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
     * 连接完成后回调成功
     */
    fun bindTag(){
        // Reports success only; the state listener stays registered for later connections.
        connectSuccess()
    }


    /**
     * 连接设备
     */
    private fun connect(deviceVM: DeviceViewModel?, macAddress: String) {
        fragment?.run {
            listener?.showDialog(getString(StringResources.connecting))
        }
        // Launching in the fragment's lifecycleScope cancels the request when that lifecycle is
        // destroyed, and the view model moves the repository work onto the IO dispatcher.
        fragment?.lifecycleScope?.launch(Dispatchers.Main) {
            deviceVM?.connectTagDevice(macAddress)
        }
    }

    /**
     * 连接设备失败回调
     */
    fun connectFail(macAddress: String, msg: String) {
        listener?.dismissDialog()
        // There is no exit call here, so a failure keeps both listeners for the next attempt.
        listener?.onFail(macAddress, msg)
    }

    private fun connectSuccess() {
        listener?.dismissDialog()
        listener?.onSuccess()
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
     * 结束链接连接设备
     */
    fun exit() {
        // This is the only place in this object that unregisters the state listener and clears the
        // result listener, so callers must call it to end a batch.
        removeBleManagerListener()
        listener = null
    }

    /**
     * 请链接该设备
     * @param macAddress 设备目标macAddress
     */
    fun startConnect(deviceVM: DeviceViewModel, baseTagFragment: Fragment, macAddress: String, resultListener: oResultListener) {
        // Calling this again replaces the stored fragment and listener for all following events.
        this.fragment = baseTagFragment
        this.listener = resultListener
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
