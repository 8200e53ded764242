package com.melrelix.esl.clientv3.util

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.l_2
import com.melrelix.esl.clientv3.app.TagApp
import com.melrelix.esl.clientv3.base.BaseTagFragment
import com.melrelix.esl.clientv3.vm.TagViewModel
import com.melrelix.esl.network.response.TagInfoItem
import com.valnora.esl.valtatia_v3.bean.TagModule
import com.valnora.esl.valtatia_v3.enums.ConnectionState
import com.valnora.esl.valtatia_v3.enums.FrameType
import com.valnora.esl.valtatia_v3.enums.FrameVersion
import com.valnora.esl.valtatia_v3.frames.DeviceInfoFrame
import com.valnora.esl.valtatia_v3.interfaces.OnConnStateListener
import com.valnora.esl.valtatia_v3.manager.MTValtaTiaManager
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import log.LogUtil
import res.R

/**
 * Holds one scan-and-connect session at a time; each startScan call overwrites the fragment, view
 * model, target mac and listener of any earlier session.
 */
object ScanAndConnectDeviceUtil {
    private val handler = Handler(Looper.getMainLooper())
    private var timeoutRunnable: Runnable? = null
    private val valtaTiaManager: MTValtaTiaManager by lazy { MTValtaTiaManager.getInstance() }
    private var viewModel: TagViewModel? = null
    private var mac: String = ""
    private var fragment: BaseTagFragment? = null
    private var tagModule: TagModule? = null
    private var tagInfo: TagInfoItem? = null
    private var resultListener: ScanResultListener? = null

    // 搜索到的结果回调
    private val dataObserver = Observer<List<TagModule>> {
        onScanResults(it)
    }

    /**
     * 连接结果回调
     */
    private val connectionListener: OnConnStateListener by lazy {
        OnConnStateListener { mac, state ->
            handleConnectionState(mac, state)
        }
    }

    fun startScan(model: TagViewModel, baseTagFragment: BaseTagFragment, mac: String, resultListener: ScanResultListener) {
        this.viewModel = model
        this.mac = mac
        this.fragment = baseTagFragment
        this.resultListener = resultListener
        observeDeviceList()
        attachConnectionListener()
        this.resultListener?.showDialog(fragment!!.getString(
            R.string.scaning
        ), scanCancelCallback)
        viewModel!!.startScan()
        // Clears any pending timeout from an earlier session before arming a new one, so only the
        // latest 30 second window can end the session.
        cancelScanTimeout()
        startScanTimeout(30_000L)
    }

    private fun connect(mac: String) {
        resultListener!!.showDialog(fragment!!.getString(
            R.string.connecting
        ))
        fragment!!.lifecycleScope.launch(
            Dispatchers.IO
        ) {
            // 验证授权是否属于当前的商铺
            val result = viewModel!!.tagBelongStore(MacAddressUtil.format(mac)!!, TagApp.getStoreId()){
                tagInfo = it
                viewModel!!.connectTag(mac)
            }
            // A null flow means nothing is collected here; only a false emission reports the store
            // mismatch.
            result?.collect { isBelong ->
                if (!isBelong) {
                    withContext(Dispatchers.Main) {
                        finishWithError(fragment!!.getString(
                            R.string.tag_device_not_belong_store
                        ))
                    }
                }
            }
        }
    }

    private fun finishWithResult(result: Bundle) {
        resultListener!!.dismissDialog()
        resultListener!!.onConnected(result)
        resetState()
    }

    private fun finishWithError(message: String) {
        resultListener!!.dismissDialog()
        resultListener!!.onError(message)
        resetState()
    }

    /**
     * stopConnection and removeDeviceObserver dereference viewModel, so they must run before
     * viewModel is cleared.
     */
    private fun resetState() {
        stopConnection()
        removeDeviceObserver()
        detachConnectionListener()
        viewModel = null
        fragment = null
        mac = ""
        resultListener = null
        tagInfo = null
    }

    private fun attachConnectionListener() {
        valtaTiaManager.setOnConnStateListener(connectionListener)
    }

    private fun removeDeviceObserver() {
        viewModel!!.tagLiveData.removeObserver(dataObserver)
    }

    private fun detachConnectionListener() {
        valtaTiaManager.setOnConnStateListener(null)
    }

    private fun stopConnection() {
        viewModel!!.cancelScan2()
        cancelScanTimeout()
    }

    private fun observeDeviceList() {
        viewModel!!.tagLiveData.observe(fragment!!, dataObserver)
    }


    private fun onScanResults(list: List<TagModule>) {
        list.forEach { module ->
            // 只处理带设备信息帧且可连接的标签
            if (module.getMinewFrame(FrameType.DEVICE_INFO_FRAME) == null) return@forEach
            if (!module.isConnectable) return@forEach
            // Normalises "AA:BB:CC:DD:EE:FF" to "aabbccddeeff"; the stored mac is compared as
            // given, so it must already be in this form to match.
            val mac = module.macAddress.replace(":", "").lowercase(
                Locale.ROOT
            )
            if (mac == this@ScanAndConnectDeviceUtil.mac) {
                LogUtil.log("发现设备，开始连接")
                // Stops the scan and cancels the timeout so the timeout cannot end the session
                // while the connection is in progress.
                stopConnection() //停止扫描
                tagModule = module
                TagApp.setCurrentTagModule(module)  //收到广播后连接
                connect(module.macAddress)
            }
        }
    }

    private fun startScanTimeout(timeout: Long) {
        timeoutRunnable = Runnable { onScanTimeout() }
        handler.postDelayed(timeoutRunnable!!, timeout)
    }

    private fun cancelScanTimeout() {
        timeoutRunnable?.let { handler.removeCallbacks(it) }
    }

    private fun onScanTimeout() {
        // The listener is used before resetState, because resetState sets it to null.
        resultListener!!.onTimeout()
        resultListener!!.dismissDialog()
        resetState()
    }

    private fun handleConnectionState(mac: String?, state: ConnectionState?) {
        when (state) {
            ConnectionState.Disconnect -> finishWithError(fragment!!.getString(
                R.string.disconnect_error2
            ))
            ConnectionState.Connect_Exception -> finishWithError(fragment!!.getString(
                R.string.connect_fail1
            ))
            // The dialog is dismissed here even when tagInfo is null, in which case connectOffline
            // sends no result.
            ConnectionState.Connect_Complete -> {
                resultListener!!.dismissDialog()
                connectOffline()
            }
            else -> Unit
        }
    }

    //---------------------离线---------------------
    private fun connectOffline() {
        tagInfo?.let { info ->
            val deviceFrame = tagModule?.getMinewFrame(FrameType.DEVICE_INFO_FRAME) as DeviceInfoFrame?
            val screenIdentifier = deviceFrame?.screenIdentifier ?: 0
            deviceFrame?.let {
                LogUtil.log("screenId=${info.screenSize},screenIdentifier=${it.screenIdentifier}")
            }
            val frameVersion = deviceFrame?.frameVersion
            // A null frameVersion is not in the list, so isDoubleSide is false.
            val isDoubleSide = frameVersion in listOf(
                FrameVersion.VERSION_DOUBLE_SINGLE,
                FrameVersion.VERSION_DOUBLE,
                FrameVersion.VERSION_V_SINGLE,
                FrameVersion.VERSION_V
            )
            val firmwareVersion = deviceFrame?.firmwareVersion

            val result = bundleOf(
                "mac" to info.mac,
                "macAddress" to tagModule?.macAddress,
                "screenId" to (info.screenSize ?: screenIdentifier.toString()),
                "isDoubleSide" to isDoubleSide,
                "firmwareVersion" to firmwareVersion,
                "frameVersion" to frameVersion,
                "isOffLine" to true
            )
            // Detached before finishing so that connection-state callbacks raised while the
            // session shuts down do not reach handleConnectionState.
            valtaTiaManager.setOnConnStateListener(null)
            finishWithResult(result)
        }
    }

    private val scanCancelCallback:l_2<WaitDialog> = object : l_2<WaitDialog> {
        override fun a(dialog: WaitDialog): Boolean {
            finishWithError( fragment!!.getString(
                R.string.cancel_scan
            ))
            return false
        }
    }
    interface ScanResultListener {
       fun showDialog(text: String, onScanCancelListener: l_2<WaitDialog>? = null)
       fun onTimeout()
       fun dismissDialog()
       fun onConnected(bundle: Bundle)
       fun onError(msg: String)
   }
}
