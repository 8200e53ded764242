/*
 * Keeps the fragment connected to one tag. When no key is cached, it looks up the key for mac,
 * registers it with the manager for the derived address, and starts a background connect to
 * macAddress, retrying 2 seconds after each failure. initView reads mac, macAddress and isOffLine
 * from the arguments and calls connect() only when isOffLine is true. connect() polls every 2
 * seconds until both identifiers are non-empty. The flags isConnecting, isStopReconnect and
 * isViewDestroyed gate each step so connects do not overlap and stop after cancelConnect or
 * onDestroyView.
 */
package com.melrelix.esl.common.base

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import androidx.annotation.LayoutRes
import androidx.lifecycle.lifecycleScope
import com.melrelix.common.util.MacFormatUtils
import com.melrelix.common.util.ToastUtil
import com.melrelix.common.util.eLog
import com.melrelix.esl.common.ble.GlobalConnectInBackgroundUtil
import com.melrelix.esl.common.vm.TagViewModel
import com.valnora.esl.valtatia_v3.enums.ConnectionState
import com.valnora.esl.valtatia_v3.manager.MTValtaTiaManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class TagBindAutoConnectFragment(@LayoutRes contentLayoutId: Int) : MyBaseTagFragment(contentLayoutId) {
    val valtaTiaManager: MTValtaTiaManager by lazy {
        MTValtaTiaManager.getInstance()
    }

    val mainThreadHandler = Handler(Looper.getMainLooper())
    /**
     * macAddress is the address given to the manager and GlobalConnectInBackgroundUtil. mac is
     * lowercased for findByMac and converted with MacFormatUtils.macToMacAddress for setKey.
     */
    var macAddress: String? = null
    var connectSuccess = false
    var isConnecting = false
    var isStopReconnect = false
    var mac: String? = null
    /**
     * A non-empty key skips the lookup. changeMac clears it.
     */
    var key: String? = null
    lateinit var tagViewModel: TagViewModel
    var isOffLine = false
    var isViewDestroyed = false

    override fun initView(view: View) {
        super.initView(view)
        tagViewModel = initViewModel(TagViewModel::class.java)
        // The instance can outlive its view, so flags set by an earlier onDestroyView are cleared
        // for the new view.
        isViewDestroyed = false
        isStopReconnect = false
        mac = arguments?.getString("mac")
        macAddress = arguments?.getString("macAddress")
        isOffLine = arguments?.getBoolean("isOffLine", false) ?: false
        if (isOffLine) {
            connect()
        }
    }

    /**
     * 轮询 获取key 去连接，必须要有 macAddress 和 mac
     */
    fun connect() {
        eLog("${javaClass.simpleName} 开始连接 $mac")
        // Does nothing if macAddress already reports Connect_Complete.
        if (isConnect()) return
        if (!TextUtils.isEmpty(macAddress) && !TextUtils.isEmpty(mac)) {
            doConnect()
            return
        }
        waitMacReady()
    }

    private fun waitMacReady() {
        if (isViewDestroyed) return // 视图被销毁，停止轮询
        mainThreadHandler.postDelayed({
            eLog("${javaClass.simpleName} 轮询 mac $macAddress")
            // Checked again because the view may be destroyed during the 2-second wait.
            if (isViewDestroyed) return@postDelayed
            if (!TextUtils.isEmpty(macAddress) && !TextUtils.isEmpty(mac)) {
                doConnect()
                return@postDelayed
            }
            waitMacReady()
        }, 2000)
    }

    private fun doConnect() {
        // The onFail retry also enters here, so the same guards stop it.
        if (isViewDestroyed || isStopReconnect) return // 视图销毁或已停止重连时不再连接

        // 如果本地存在key,则直接去连接
        if (!TextUtils.isEmpty(key)) {
            startConnect()
            return
        }

        // 连接
        val requestMac = mac!!.lowercase()
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            tagViewModel.findByMac(
                mac = requestMac,
                {
                    // Drops a reply for a tag that changeMac has since replaced while findByMac
                    // was running.
                    if (requestMac != mac?.lowercase()) return@findByMac
                    key = it.activekey
                    // An empty key starts no connect and schedules no retry.
                    if (!TextUtils.isEmpty(key)) {
                        valtaTiaManager.setKey(MacFormatUtils.macToMacAddress(requestMac), key)
                        startConnect()
                    }
                },
            ).collect {
                // Each emitted item dismisses the loading dialog and shows its msg as a toast.
                dismissLoadingDialog()
                ToastUtil.showToast(it.msg)
            }
        }

    }

    /**
     * 开始连接，如果正在连接中的，则不需要再次去连接
     */
    fun startConnect() {
        // isConnecting is cleared only by the listener callbacks, cancelConnect or changeMac.
        if (isViewDestroyed || isConnecting) return // 视图销毁或正在连接时不重复连接
        isConnecting = true
        // Requires a non-null macAddress here.
        GlobalConnectInBackgroundUtil.startConnect(this@TagBindAutoConnectFragment, macAddress!!, connectListener)
    }

    /**
     * 取消重新连接的监听机制
     */
    fun cancelConnect() {
        isStopReconnect = true
        isConnecting = false
        // Drops both pending mac polls and pending connect retries.
        mainThreadHandler.removeCallbacksAndMessages(null)

        // 断开指定设备连接
        GlobalConnectInBackgroundUtil.finishConnect()
    }

    fun changeMac(mMac: String, mMacAddress: String) {
        key = null
        cancelConnect()
        // Disconnects the old address before it is overwritten.
        valtaTiaManager.disConnect(macAddress)

        // 赋值
        this.mac = mMac
        this.macAddress = mMacAddress
        connectSuccess = false
        // cancelConnect set isStopReconnect to true; it is reset so the connect() below can
        // proceed.
        isStopReconnect = false
        isConnecting = false
        connect()
    }

    fun isConnect(): Boolean {
        return valtaTiaManager.getDeviceState(macAddress) == ConnectionState.Connect_Complete
    }

    private val connectListener = object : GlobalConnectInBackgroundUtil.oResultListener {
        override fun onSuccess() {
            this@TagBindAutoConnectFragment.eLog("${javaClass.simpleName} 绑定成功 $macAddress")
            // 视图销毁时不更新状态
            if (isViewDestroyed) return
            connectSuccess = true
            isConnecting = false
        }

        override fun onFail(macAddress: String, msg: String) {
            this@TagBindAutoConnectFragment.eLog("${javaClass.simpleName} 连接失败 $macAddress $msg")
            if (isViewDestroyed) return
            isConnecting = false
            connectSuccess = false
            // The posted block re-checks the flags because cancelConnect may run during the
            // 2-second delay.
            if (!isStopReconnect) {
                mainThreadHandler.postDelayed({
                    this@TagBindAutoConnectFragment.eLog("${javaClass.simpleName} 轮询连接 $macAddress")
                    if (isViewDestroyed || isStopReconnect) return@postDelayed
                    doConnect()
                }, 2000)
            }
        }

    }

    override fun onDestroyView() {
        // Set first so listener callbacks arriving after teardown are ignored.
        isViewDestroyed = true
        cancelConnect()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Removes anything posted after onDestroyView.
        mainThreadHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
