/*
 * Runs one background tag connection for a fragment and reports the result through a callback.
 * startConnect records the start time, stores the fragment and listener, registers a state
 * listener on the manager and then connects. Connect_Complete leads to onSuccess, while a
 * Disconnect event or a thrown connect error leads to onFail. finishConnect should follow to
 * unregister the state listener and drop the stored references.
 */
package com.melrelix.esl.common.ble

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.res2.StringResources
import com.melrelix.common.util.eLog
import com.valnora.esl.valtatia_v3.enums.ConnectionState
import com.valnora.esl.valtatia_v3.interfaces.OnConnStateListener
import com.valnora.esl.valtatia_v3.manager.MTValtaTiaManager
import com.valnora.esl.valtatia_v3.utils.LogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 只用来执行标签连接
 *
 */
object GlobalConnectInBackgroundUtil {


    internal var fragment: Fragment? = null
    private var listener: oResultListener? = null
    /**
     * Reset by each startConnect, so if the start is at 1000 ms and completion at 3500 ms,
     * connectComplete logs 2500.
     */
    private var startTime = System.currentTimeMillis()
    internal val valtaTiaManager by lazy {
        MTValtaTiaManager.getInstance()
    }


    private val connectionListener by lazy {
        // Events are ignored once fragment is null, so callbacks arriving after finishConnect do
        // nothing. Only Connect_Complete and Disconnect reach the result listener, and the other
        // states are just logged.
        OnConnStateListener { deviceId, connectionState ->
            if (fragment != null) {
                when (connectionState) {
                    ConnectionState.Connecting -> {
                        eLog("GlobalConnectInBackgroundUtil","Connecting")

                    }

                    ConnectionState.Connected -> {
                        eLog("GlobalConnectInBackgroundUtil","Connected")

                    }

                    ConnectionState.Connect_Complete -> {

                        eLog("GlobalConnectInBackgroundUtil","Connect_Complete")
                        connectComplete()
                    }


                    ConnectionState.BRUSH_IMAGE -> {
                        eLog("GlobalConnectInBackgroundUtil","BRUSH_IMAGE")
                    }

                    ConnectionState.Disconnect -> {
                        eLog("GlobalConnectInBackgroundUtil","Disconnect")

                        // Disconnect passes the event's deviceId as the macAddress argument of
                        // onFail.
                        fragment?.let { fragment ->
                            connectFail(
                                deviceId, fragment.getString(
                                    StringResources.disconnect_error2
                                )
                            )
                        }
                    }

                    else -> {
                        eLog("GlobalConnectInBackgroundUtil","else")

                    }
                }
            }
        }
    }

    private fun connect(macAddress: String) {

        fragment?.let { fragment ->
            fragment.lifecycleScope.launch(Dispatchers.IO) {
                var requireContext = fragment.context
                if (!fragment.isAdded || requireContext == null) {
                    return@launch
                }
                try {
                    valtaTiaManager?.connect(
                        requireContext,
                        macAddress
                    )
                } catch (e: Exception) {
                    // A thrown error is printed and reported to the listener through onFail.
                    withContext(Dispatchers.Main) {
                        e.printStackTrace()
                        // Falls back to toString when the exception has no message.
                        connectFail(macAddress, e.message ?: e.toString())
                    }
                }
            }
        }
    }


    internal fun connectComplete() {
        LogUtil.e("连接成功： 耗时【连接时间】=${System.currentTimeMillis() - startTime}")
        connectSuccess()
    }


    internal fun connectFail(macAddress: String, msg: String) {
        listener?.onFail(macAddress, msg)

    }

    private fun connectSuccess() {
        listener?.onSuccess()

    }

    private fun initBleManagerListener() {
        valtaTiaManager.setOnConnStateListener(connectionListener)
    }


    private fun removeBleManagerListener() {
        valtaTiaManager.setOnConnStateListener(null)
    }

    fun finishConnect() {
        removeBleManagerListener()
        listener = null
        fragment = null

    }

    fun startConnect(
        baseTagFragment: Fragment,
        macAddress: String,
        resultListener: oResultListener
    ) {
        startTime = System.currentTimeMillis()
        this.fragment = baseTagFragment
        this.listener = resultListener
        // The state listener is registered before connect starts so that early state events reach
        // it.
        initBleManagerListener()
        connect(macAddress)
    }

    /**
     * At most one listener is held at a time, and a later startConnect replaces it.
     */
    interface oResultListener {
        fun onSuccess()
        fun onFail(macAddress: String, msg: String)
    }

}
