/*
 * Sends image data to a tag through the ValtaTia manager and shows the progress. initView reads
 * the is5Side argument, registers a connection-state listener, sets up the progress bar and back
 * button, and then starts a transfer. A 5-side device is refused and the screen closes.
 * sendImageData2 converts the hex image strings held in TagApp to bytes and sends them; its
 * callbacks update the progress bar, mark success and navigate back. A Disconnect event triggers
 * at most two reconnect attempts, and each Connect_Complete restarts the transfer from zero. The
 * weak view reference lets the connection listener and the send callbacks skip UI work once
 * onDestroyView has cleared it.
 */
package com.melrelix.esl.clientv3.ui.fragment

import listener.ClickListenerWrapper
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.clientv3.app.TagApp
import com.melrelix.esl.clientv3.base.BaseTagFragment
import com.melrelix.esl.clientv3.databinding.FragmentTransferDataBinding
import com.melrelix.esl.clientv3.entity.RefreshTaskListEvent
import com.melrelix.esl.clientv3.extension.FragmentBindingDelegate
import com.melrelix.esl.clientv3.util.NumberUtils
import com.melrelix.esl.clientv3.vm.ScanDeviceViewModel
import com.valnora.esl.valtatia_v3.enums.ConnectionState
import com.valnora.esl.valtatia_v3.interfaces.OnWriteLargeDataListener
import com.valnora.esl.valtatia_v3.manager.MTValtaTiaManager
import com.valnora.esl.valtatia_v3.utils.StringUtil
import utils.ToastUtil
import logging.LogUtil
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class TransferDataFragment : BaseTagFragment(R.layout.fragment_transfer_data) {
    private val binding: FragmentTransferDataBinding by FragmentBindingDelegate(FragmentTransferDataBinding::class.java) //字节码文件-作为参数
    private lateinit var viewModel: ScanDeviceViewModel

    /**
     * Set in initView and cleared in onDestroyView. Callbacks treat a null get() as a sign that
     * the view is gone and return early, because manager events may arrive after the view is
     * destroyed.
     */
    private var viewReference: WeakReference<View>? = null
    /**
     * Counts the reconnect attempts made by retryConnectDevice. It is only ever incremented, so
     * the two-attempt limit covers the whole life of the fragment.
     */
    private var retryCount = 0
    private val maxRetryCount = 2

    /**
     * Resolved once, on first use; the same manager instance handles state listening, sending and
     * disconnecting.
     */
    private val valtaTiaManager by lazy {
        MTValtaTiaManager.getInstance()
    }

    private val writeLargeDataListener by lazy {
        object : OnWriteLargeDataListener {
            override fun onWriteSuccess(mac: String?) {
                transferSuccess = true
                LogUtil.log("brush onWriteSuccess")
                val successText = getString(R.string.transfer_data_success)
                ToastUtil.show(successText)
                binding.progressBar.postDelayed(Runnable { goBack() }, 1000)
            }

            override fun onWriteFailed(error: Int, mac: String?) {
                LogUtil.log("brush onWriteFailed reason=$error")
                ToastUtil.show(getString(R.string.failed))
            }

            override fun onWriteUpdate(index: Int, total: Int) {
                val percent = index.toFloat() / total.toFloat()
                LogUtil.log("brush onWriteUpdate index=$index ,total=$total ,percent=$percent")
                binding.progressBar.progress = NumberUtils.round(percent * 100, 1)
            }
        }
    }

    /**
     * Set to true in the success callback. Once it is true, retryConnectDevice ignores later
     * Disconnect events, so a disconnect after a completed transfer does not start a reconnect.
     */
    private var transferSuccess = false
    /**
     * Read from the arguments in initView before the first transfer starts; when it is true,
     * startTransferIfSupported refuses the transfer.
     */
    private var is5Side = false


    /**
     * 初始化返回按钮
     */
    private fun initBackButton() {
        binding.returnButton.setOnClickListener(ClickListenerWrapper {
            goBack()
        })
    }

    /**
     * 初始化进度条
     */
    private fun initProgress() {

        // The progress text follows every change, including the resets to 0 before a retry or a
        // restarted transfer.
        binding.progressBar.setOnProgressChangedListener { view, value, fromUser, progressChanged ->
            updateProgressText(view, value, fromUser, progressChanged)
        }
        binding.progressBar.progress = 0f
    }

    /**
     * 更新进度文字
     */
    private fun updateProgressText(
        view: View,
        value: Float,
        fromUser: Boolean,
        progressChanged: Boolean
    ) {
        // Shows the raw float, so 37.5 displays as "37.5%" and 0 displays as "0.0%".
        binding.transferProgressText.text = "$value%"
    }

    /**
     * 初始化标题
     */
    private fun initTitle(view: View) {
        view.findViewById<TextView>(R.id.tv_title).text = getString(R.string.transfer_data)
        initToolbar()
    }

    /**
     * 重新连接设备
     */
    private fun retryConnectDevice() {
        LogUtil.log("TransferDataFragment retryConnectDevice 1")

        if (transferSuccess) {
            return
        }
        LogUtil.log("TransferDataFragment retryConnectDevice 2")

        // With maxRetryCount 2, the first two Disconnect events each reconnect and the third gives
        // up. It hides transferDataLayout and shows disconnectLayout instead.
        if (retryCount >= maxRetryCount) {
            setErrorVisible(false)
            setProgressVisible(true)
            return
        }
        retryCount++
        LogUtil.log("TransferDataFragment retryConnectDevice connect device")
        // Disconnects the stored module before reconnecting; this does nothing when
        // TagApp.tagModule is null.
        disconnectDevice()
        val moduleInfo = TagApp.tagModule

        // Progress restarts at 0 because a successful reconnect reaches Connect_Complete, which
        // sends all the data again.
        binding.progressBar.progress = 0f

        // The 200 ms delay runs on the main dispatcher inside lifecycleScope, so the connect is
        // cancelled if the lifecycle ends first.
        lifecycleScope.launch(Dispatchers.Main) {
            delay(200)
            viewModel.connectDevice(moduleInfo)
        }
    }

    /**
     * 设置进度条可见性
     */
    private fun setProgressVisible(visible: Boolean) {
        binding.disconnectLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * 设置错误状态可见性
     */
    private fun setErrorVisible(visible: Boolean) {
        binding.transferDataLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * 根据参数决定执行方式
     */
    private fun startTransferIfSupported() {
        // On a 5-side device the screen shows a toast and navigates back without sending anything.
        if (is5Side) {
            ToastUtil.show("no suppor device")
            goBack()
            return
        } else {
            sendImageData2()
        }
    }

    private fun sendImageData2() {

        // Captured by the success callback to log the total transfer time.
        val startTime = System.currentTimeMillis()
        var originByte = ByteArray(0)
        var secondByte = ByteArray(0)

        val moduleInfo = TagApp
        // A null or empty hex string leaves the empty array, so a missing image is sent as zero
        // bytes.
        if (!TextUtils.isEmpty(moduleInfo.imageAData)) {
            // 有数据时转换为字节，否则为空字节数组
            originByte = StringUtil.hexToByteArray(moduleInfo.imageAData)
        }
        if (!TextUtils.isEmpty(moduleInfo.imageBData)) {
            // 有数据时转换为字节，否则为空字节数组
            secondByte = StringUtil.hexToByteArray(moduleInfo.imageBData)
        }
        LogUtil.log("耗时【总数据量】=" + (originByte.size + secondByte.size))
        // Sends the MAC of TagApp.tagModule, both byte arrays, and the image option, mode and flag
        // from TagApp. Progress and outcome come back through the listener below.
        valtaTiaManager.sendImageData(
            moduleInfo.tagModule.macAddress,
            originByte,
            secondByte,
            moduleInfo.imageOption,
            moduleInfo.imageMode,
            moduleInfo.imageFlag,
            object : OnWriteLargeDataListener {
                override fun onWriteSuccess(mac: String) {
                    val endTime = System.currentTimeMillis()
                    // 计算耗时
                    val duration = (endTime - startTime) / 1000 // 秒为单位
                    LogUtil.log("brush onWriteSuccess, duration=$duration seconds")

                    // The duration is logged even when the view is gone; only the success flag and
                    // the UI work are skipped.
                    if (viewReference?.get() == null) {
                        return;
                    }

                    transferSuccess = true
                    val successText = getString(R.string.transfer_data_success)
                    ToastUtil.show(successText)
                    // Posts a RefreshTaskListEvent for EventBus subscribers, then navigates back
                    // one second later.
                    EventBus.getDefault().post(RefreshTaskListEvent())
                    binding.progressBar.postDelayed(Runnable { goBack() }, 1000)
                }

                override fun onWriteUpdate(index: Int, total: Int) {
                    // Example: index 3 of total 8 gives 0.375, so 37.5 is passed to
                    // NumberUtils.round with 1 as the second argument.
                    val percent = index.toFloat() / total.toFloat()
                    if (viewReference?.get() == null) {
                        return;
                    }
                    binding.progressBar.progress = NumberUtils.round(percent * 100, 1)
                }

                override fun onWriteFailed(error: Int, mac: String) {
                    LogUtil.log("brush onWriteFailed reason=$error")
                    if (viewReference?.get() == null) {
                        return;
                    }
                    // A failure only shows a toast. It neither retries nor leaves the screen, and
                    // transferSuccess stays false.
                    ToastUtil.show(getString(R.string.failed))
                }
            })
    }

    /**
     * 断开设备连接
     */
    private fun disconnectDevice() {
        val moduleInfo = TagApp.tagModule
        moduleInfo?.let {
            valtaTiaManager.disConnect(it.macAddress)
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        LogUtil.log("TransferDataFragment initView")

        // 从 bundle 获取参数
        arguments?.let {
            // If the arguments or the key are missing, is5Side stays false and the transfer goes
            // ahead.
            this.is5Side = it.getBoolean("is5Side", false)
        }

        viewModel = obtainViewModel(ScanDeviceViewModel::class.java)
        // Must be set before the listener is registered and the transfer starts, because their
        // callbacks return early while it is null.
        viewReference = WeakReference<View>(view)
        initTitle(view)
        initBleManagerListener()
        initProgress()
        initBackButton()
        // Runs last, so the connection listener and the progress bar are ready before any event
        // arrives.
        startTransferIfSupported()
    }

    /**
     * 初始化蓝牙管理器监听器
     */
    private fun initBleManagerListener() {
        LogUtil.log("TransferDataFragment initBleManagerListener")

        // Only Connect_Complete and Disconnect act here; every other state is logged or ignored.
        valtaTiaManager.setOnConnStateListener { macAddress: String?, state: ConnectionState? ->
            if (viewReference?.get() == null) {
                return@setOnConnStateListener
            }
            when (state) {
                ConnectionState.Connecting -> {
                    LogUtil.log("cai_setOnConnStateListener TransferData =ConnectionState.Connecting")
                }

                ConnectionState.Connected -> {
                    LogUtil.log("cai_setOnConnStateListener TransferData=ConnectionState.Connected")
                }

                ConnectionState.Connect_Complete -> {
                    LogUtil.log("cai_setOnConnStateListener TransferData=ConnectionState.Connect_Complete")
                    // Each completed connection resends from zero, and this is how a reconnect
                    // from retryConnectDevice resumes the transfer.
                    binding.progressBar.progress = 0f
                    startTransferIfSupported()
                }

                ConnectionState.BRUSH_IMAGE -> {
                    LogUtil.log("cai_setOnConnStateListener TransferData=ConnectionState.BRUSH_IMAGE")
                }

                ConnectionState.OPERA_OTA -> {
                    LogUtil.log("cai_setOnConnStateListener TransferData=ConnectionState.OPERA_OTA")
                }

                ConnectionState.Disconnect -> {
                    LogUtil.log("cai_setOnConnStateListener TransferData=ConnectionState.Disconnect")
                    LogUtil.log("cai_setOnConnStateListener retryConnectDevice")
                    retryConnectDevice()
                }

                ConnectionState.Connect_Exception -> {
                    LogUtil.log("cai_setOnConnStateListener TransferData=ConnectionState.CONNECT_EXCEPTION")
                }

                else -> {}
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Sets an empty result under "key_finish" on every destroy, whether or not the transfer
        // succeeded.
        setFragmentResult("key_finish", bundleOf())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After clearing, get() returns null, and the manager callbacks check for that before
        // touching binding.
        viewReference?.clear()
    }
}
