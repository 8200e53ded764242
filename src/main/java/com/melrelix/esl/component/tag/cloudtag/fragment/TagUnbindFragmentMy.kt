/*
 * Shows a tag's current goods bindings and unbinds the tag from them. initView reads the tag's mac
 * and firmwareType from the arguments and loads the binding data through the view model. It also
 * wires the unbind button to a confirm dialog. Gateway tags are unbound with one server call.
 * Bluetooth tags go a longer path: scan for the tag, fetch its factory image, connect, write the
 * image with a progress dialog and a timeout timer, then make the app-side unbind call. The image
 * hex and compression flags pass through the shared ConstantData fields, which onDestroyView
 * clears together with the connection listener and the timer.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.res2.StringResources
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBackPressedListener
import com.melrelix.common.base.BaseApplication
import com.melrelix.common.extension.FragmentBindingDelegate
import com.melrelix.common.interfaces.ClickProxy
import com.melrelix.common.util.MacFormatUtils
import com.melrelix.common.util.NumUtils
import com.melrelix.common.util.ToastUtil
import com.melrelix.common.util.eLog
import com.melrelix.common.util.startBleSafelyWithDefaultDialog
import com.melrelix.esl.common.ConstantData
import com.melrelix.esl.common.base.MyBaseTagFragment
import com.melrelix.esl.common.ble.GlobalScanDeviceUtil
import com.melrelix.esl.common.util.DynamicFields
import com.melrelix.esl.common.util.TempUtil
import com.melrelix.esl.common.vm.TagViewModel
import com.melrelix.esl.component.tag.cloudtag.R
import com.melrelix.esl.component.tag.cloudtag.databinding.TagFragmentTagUnbindBinding
import com.melrelix.esl.network.entity.BrushImageData
import com.melrelix.esl.network.response.FieldItem
import com.melrelix.esl.network.response.QueryTagBind
import com.melrelix.esl.template.TemplateUtil
import com.valnora.esl.valtatia_v3.enums.ConnectionState
import com.valnora.esl.valtatia_v3.manager.MTValtaTiaManager
import com.valnora.esl.valtatia_v3.utils.LogUtil
import com.valnora.esl.valtatia_v3.utils.StringUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.valnora.esl.valtatia_v3.commands.image.ImageCommandBuilder
import com.valnora.esl.valtatia_v3.interfaces.OnWriteLargeDataListener
import kotlin.jvm.internal.Ref

class TagUnbindFragmentMy : MyBaseTagFragment(R.layout.tag_fragment_tag_unbind) {
    internal val binding by FragmentBindingDelegate(TagFragmentTagUnbindBinding::class.java)
    /**
     * Set from the required "mac" argument in initView; used as given for server calls and
     * converted with MacFormatUtils for Bluetooth calls.
     */
    private lateinit var mac: String
    /**
     * Null, empty or "1" selects the Bluetooth path in unbindTag; any other value selects the
     * direct server unbind.
     */
    private var firmwareType: String? = null
    /**
     * Stops connectDeviceAndBrush from starting a second connection. It is cleared when the
     * connection completes or drops before success.
     */
    private var isConnecting: Boolean = false
    private lateinit var viewModel: TagViewModel
    internal val valtaTiaManager by lazy { MTValtaTiaManager.getInstance() } // 获取蓝牙管理器实例
    /**
     * Makes Connect_Complete start the image write only once. It also stops a disconnect after
     * success from showing the failure toast.
     */
    private var connectSuccess = false
    internal var deviceKey: String? = null // 存储设备密钥
    // 主线程 Handler，用于超时管理
    private val mainThreadHandler = Handler(Looper.getMainLooper())
    /**
     * Keeps the last posted timeout so stopWriteOverTimeTimer can cancel it; a new start replaces
     * the reference.
     */
    private var overTimeRunnable: Runnable? = null // 超时任务

    override fun initView(view: View) {
        // The confirm dialog runs unbindTag only when the user accepts.
        binding.btnTagUnbind.setOnClickListener(ClickProxy {
            val message = getString(StringResources.alarm_unbind)
            showCustomDialog(message) {
                unbindTag()
            }
        })
        // The !! makes a missing "mac" argument throw here rather than later.
        mac = requireArguments().getString("mac")!!
        firmwareType = requireArguments().getString("firmwareType")
        eLog("firmwareType is $firmwareType")
        val macText = getString(StringResources.unbind) + mac.uppercase()
        view.apply {
            findViewById<TextView>(R.id.tv_title).text = macText
            setToolbarReturnIcon()
        }

        viewModel = initViewModel(TagViewModel::class.java) // 初始化 ViewModel
        // 获取价签相关数据
        lifecycleScope.launch(Dispatchers.Main) {
            showLoadingDialog()
            viewModel.requestForUnbind2(
                mac,
                BindListHandler(this@TagUnbindFragmentMy)
            ).collect(BindListErrorCollector(this@TagUnbindFragmentMy))
        }
    }

    /**
     * 按绑定数据逐条填充商品字段视图
     */
    internal fun addView(items: List<QueryTagBind>, list: List<FieldItem>, parentLayout: LinearLayout) {
        // Clearing first means a repeated call replaces the rows instead of appending to them.
        parentLayout.removeAllViews()
        for (bind in items) {
            // One slot per label in tag_item_data_detail. requireNoNulls throws if any of the six
            // ids is not found, and bind.goods!! throws for a binding without goods.
            val views = arrayOfNulls<TextView>(6)
            val view = LayoutInflater.from(requireContext())
                .inflate(R.layout.tag_item_data_detail, parentLayout, false)
            views[0] = view.findViewById(R.id.tv_data_label_1)
            views[1] = view.findViewById(R.id.tv_data_label_2)
            views[2] = view.findViewById(R.id.tv_data_label_3)
            views[3] = view.findViewById(R.id.tv_data_label_4)
            views[4] = view.findViewById(R.id.tv_data_label_5)
            views[5] = view.findViewById(R.id.tv_data_label_6)
            DynamicFields.bind(bind.goods!!, list, views.requireNoNulls())
            parentLayout.addView(view)
        }
    }

    /**
     * 非蓝牙设备直接解绑，蓝牙设备先恢复出厂图再解绑
     */
    private fun unbindTag() {
        // For example "2" goes to directUnbind, while null, "" or "1" goes to the factory-image
        // restore.
        if (!TextUtils.isEmpty(firmwareType) && firmwareType != "1") {
            eLog("网关设备，直接解绑")
            directUnbind()
        } else {
            eLog("蓝牙设备，需要先恢复出厂图再解绑")
            restoreFactoryImageThenUnbind()
        }
    }

    private fun directUnbind() {
        lifecycleScope.launch(Dispatchers.Main) {
            showLoadingDialog()
            val unbindResult = viewModel.unbindTag(mac)
            dismissLoadingDialog()
            // Only msgCode 200 counts as success; any other code shows the server message and
            // keeps the screen open.
            if (unbindResult.msgCode != 200) {
                ToastUtil.showToast(unbindResult.msg)
                return@launch
            }
            ToastUtil.showToast(getString(StringResources.unbind_success))
            super.navigateUp()
        }
    }

    private fun restoreFactoryImageThenUnbind() {
        lifecycleScope.launch(Dispatchers.Main) {
            // The restore flow runs as RestoreFactoryImageAction inside
            // startBleSafelyWithDefaultDialog rather than directly.
            this@TagUnbindFragmentMy.startBleSafelyWithDefaultDialog(
                block = RestoreFactoryImageAction(this@TagUnbindFragmentMy),
            )
        }
    }

    internal fun findDeviceAndRestoreFactory() {
        // Scans for this tag. The callback bundle supplies the side flags, firmware version,
        // screen id and product id.
        GlobalScanDeviceUtil.findOneTarget(mac, object : GlobalScanDeviceUtil.oneTagResultListener {
            override fun onSuccess(bundle: Bundle) {
                val is5Side = bundle.getBoolean("is5Side")
                val isDoubleSide = bundle.getBoolean("isDoubleSide")
                val firmwareVersion = bundle.getString("firmwareVersion")
                val screenId = bundle.getString("screenId") ?: ""
                val productId = bundle.getString("productId")

                // The five-side flag wins over the double-side flag, so a tag reporting both gets
                // 5; a tag reporting neither gets 1.
                val sideCount = when {
                    is5Side -> 5
                    isDoubleSide -> 2
                    else -> 1
                }

                this@TagUnbindFragmentMy.eLog("扫描到设备，面数: $sideCount, screenId: $screenId, firmware: $firmwareVersion，准备获取出厂图")

                // 获取macAddress
                val macAddress = MacFormatUtils.macToMacAddress(mac)
                // screenId is "" when the bundle lacks it. The converted macAddress and sideCount
                // are carried forward for the later connect step.
                getFactoryImage(macAddress, screenId, firmwareVersion, sideCount)
            }

            // On scan timeout the loading dialog closes and the connect-failure toast is shown.
            override fun onScanTimeOut() {
                dismissLoadingDialog()
                ToastUtil.showToast(getString(StringResources.connect_fail2))
            }

            // The scan utility draws its dialogs and toasts through these callbacks, so it uses
            // this fragment's loading dialog.
            override fun showDialog(
                msg: String,
                backPressedListener: OnBackPressedListener<WaitDialog>?
            ) {
                showLoadingDialog(msg,backPressedListener)
            }

            override fun dismissDialog() {
                dismissLoadingDialog()
            }

            override fun showToast(msg: String) {
                ToastUtil.showToast(msg)
            }

            override fun onCancelScan() {
                dismissLoadingDialog()
            }
        })
    }

    /**
     * 查询设备信息并连接设备
     */
    internal fun getDeviceKeyAndConnect(macAddress: String, sideCount: Int) {
        lifecycleScope.launch(Dispatchers.Main) {
            showLoadingDialog()
            // Queries by the lower-cased mac. DeviceKeyHandler receives the Bluetooth address and
            // side count needed to connect afterwards.
            viewModel.findByMac(
                mac.lowercase(),
                DeviceKeyHandler(this@TagUnbindFragmentMy, macAddress, sideCount)
            ).collect(DeviceKeyErrorCollector(this@TagUnbindFragmentMy))
        }
    }

    /**
     * 获取出厂图
     */
    private fun getFactoryImage(macAddress: String, screenId: String, firmwareVersion: String?, sideCount: Int) {
        lifecycleScope.launch(Dispatchers.Main) {
            showLoadingDialog()
            // Sends the store id, the mac as given, screenId and firmwareVersion. The result goes
            // to UnbindFactoryImageHandler with the address and side count.
            viewModel.getFactoryImage(
                BaseApplication.Companion.storeId,
                mac,
                screenId,
                firmwareVersion,
                UnbindFactoryImageHandler(this@TagUnbindFragmentMy, macAddress, sideCount)
            ).collect(UnbindFactoryImageErrorCollector(this@TagUnbindFragmentMy))
        }
    }

    /**
     * 保存出厂图数据到ConstantData
     */
    internal fun saveFactoryImageToConstantData(brushImageData: BrushImageData) {
        // 清空之前的数据
        ConstantData.brushImageAData = ""
        // All five sides are blanked so nothing from an earlier image survives next to the new
        // side A data.
        ConstantData.brushImageBData = ""
        ConstantData.brushImageCData = ""
        ConstantData.brushImageDData = ""
        ConstantData.brushImageEData = ""

        // 保存A面数据
        ConstantData.brushImageAData = brushImageData.raw.base
        // Only side A holds data. B to E are marked uncompressed, and isSameTemplateImage is set
        // true; the brush methods decode every side from brushImageAData.
        TempUtil.setCompressA(brushImageData)
        ConstantData.isCompressB = false
        ConstantData.isCompressC = false
        ConstantData.isCompressD = false
        ConstantData.isCompressE = false
        ConstantData.isSameTemplateImage = true
        eLog("出厂图数据已保存到A面，压缩标志: ${ConstantData.isCompressA}  数据长度：${ConstantData.brushImageAData?.length}")
    }

    internal fun connectDeviceAndBrush(macAddress: String, sideCount: Int) {
        // A second call while a connection is still pending is ignored.
        if (isConnecting) {
            eLog("正在连接中，请勿重复操作")
            return
        }
        isConnecting = true
        connectSuccess = false

        eLog("开始连接设备: $macAddress")

        // Events for other addresses are dropped. The lambda's mac parameter shadows the field of
        // the same name here.
        valtaTiaManager.setOnConnStateListener { mac, connState ->
            if (mac == macAddress) {
                when (connState) {
                    ConnectionState.Connecting -> {
                        eLog("设备连接中...")
                    }

                    ConnectionState.Connected -> {
                        eLog("设备已连接")
                    }

                    ConnectionState.Connect_Complete -> {
                        eLog("设备连接完成，准备下发数据")
                        // The guard means a repeated Connect_Complete cannot start a second write.
                        if (!connectSuccess) {
                            connectSuccess = true
                            isConnecting = false
                            dismissLoadingDialog()
                            // 开始恢复出厂图
                            startBrushImage(macAddress, sideCount)
                        }
                    }

                    ConnectionState.Disconnect -> {
                        eLog("设备断开连接")
                        // A drop before completion reports failure; a drop after a successful
                        // connection is only logged.
                        if (!connectSuccess) {
                            isConnecting = false
                            dismissLoadingDialog()
                            ToastUtil.showToast(getString(StringResources.connect_fail1))
                        }
                    }

                    else -> {}
                }
            }
        }

        // The listener is registered before connect, so the first state events are caught.
        valtaTiaManager.connect(requireContext(), macAddress)
    }

    /**
     * 开始恢复出厂图
     */
    private fun startBrushImage(macAddress: String, sideCount: Int) {
        // 5 takes the five-side path; 1 or 2 take startBrushNormal.
        if (sideCount == 5) {
            startBrushFiveSide(macAddress)
        } else {
            startBrushNormal(macAddress, sideCount)
        }
    }

    /**
     * 显示进度对话框
     */
    private fun showProgressDialog(progress: Float) {
        // The percent text is rounded to one decimal and the bar gets a fraction; for example 42.5
        // shows "42.5%" with 0.425.
        WaitDialog.show(
            "${getString(StringResources.transfer_data)}：${NumUtils.setScale(progress, 1)}%",
            progress / 100f
        ).setOnBackPressedListener { false }
    }

    /**
     * 更新进度对话框（传输过程中）
     */
    internal fun updateProgressDialog(progress: Float) {
        // Same display as showProgressDialog; called from onWriteUpdate with a percent in 0 to
        // 100.
        WaitDialog.show(
            "${getString(StringResources.transfer_data)}：${NumUtils.setScale(progress, 1)}%",
            progress / 100f
        ).setOnBackPressedListener { false }
    }

    /**
     * 启动写入超时计时器
     */
    private fun startWriteOverTimeTimer(timeout: Long = 30000L) {
        // Callers pass TemplateUtil.backoffDelay of the total byte count; 30000 ms applies only
        // when no value is given.
        eLog("开始超时计时器，超时时间: ${timeout}ms")
        // On timeout the progress dialog closes, the tag is disconnected by its converted address,
        // and a timed-out toast is shown.
        overTimeRunnable = Runnable {
            eLog("数据传输超时")
            dismissProgressDialog()
            MTValtaTiaManager.getInstance().disConnect(MacFormatUtils.macToMacAddress(mac))
            ToastUtil.showToast(getString(StringResources.drawing_timed_out))
        }
        mainThreadHandler.postDelayed(overTimeRunnable!!, timeout)
    }

    /**
     * 停止写入超时计时器
     */
    internal fun stopWriteOverTimeTimer() {
        eLog("停止超时计时器")
        // Cancels only the runnable stored last; it does nothing if no timer was started.
        overTimeRunnable?.let { mainThreadHandler.removeCallbacks(it) }
    }

    /**
     * 将图片数据写入标签，写入成功后继续解绑
     */
    private fun sendBrushImage(
        macAddress: String,
        byteArrayA: ByteArray,
        byteArrayB: ByteArray,
        startTime :Long
    ) {
        // Sends one image command with sides A and B. isCompressA is passed as the compression
        // flag for both arrays.
        valtaTiaManager.createCommandSender(macAddress)
            .addCommand(ImageCommandBuilder(byteArrayA, byteArrayB, ConstantData.isCompressA, ConstantData.isCompressA,true))
            .setWriteListener(object : OnWriteLargeDataListener {
                override fun onWriteFailed(errorCode: Int, macAddress: String) {
                    // Each write callback stops the timeout first, so a timeout cannot fire after
                    // the write has finished.
                    stopWriteOverTimeTimer()
                    LogUtil.e("brush onWriteFailed reason=$errorCode")
                    // Failure handling runs on the main thread as NormalWriteFailedAction.
                    lifecycleScope.launch(Dispatchers.Main, block = NormalWriteFailedAction(this@TagUnbindFragmentMy))
                }

                override fun onWriteSuccess(macAddress: String) {
                    stopWriteOverTimeTimer()
                    // Whole seconds from integer division; for example 12345 ms logs 12.
                    val time = System.currentTimeMillis() - startTime
                    LogUtil.e("brush onWriteSuccess, duration=${time / 1000} seconds")
                    lifecycleScope.launch(Dispatchers.Main) {
                        dismissProgressDialog()
                        val uploadSuccess = getString(StringResources.transfer_data_success)
                        ToastUtil.showToast(uploadSuccess)
                        // The server unbind starts only after the image write has succeeded.
                        unbindAfterBrushSuccess()
                    }
                }

                override fun onWriteUpdate(index: Int, total: Int) {
                    // For example index 3 of total 8 gives 0.375, which setScale turns into 37.5
                    // for the dialog.
                    val percent = index.toFloat() / total
                    val percentStr = NumUtils.setScale(100 * percent, 1)
                    LogUtil.e("brush onWriteUpdate index=$index ,total=$total ,percent=$percent")
                    // Callbacks may arrive off the main thread, so dialog updates are posted to
                    // Main.
                    lifecycleScope.launch(Dispatchers.Main) {
                        updateProgressDialog(percentStr)
                    }
                }
            })
            .send()
    }

    /**
     * 刷图成功后执行解绑请求
     */
    internal fun unbindAfterBrushSuccess() {
        lifecycleScope.launch(Dispatchers.Main) {
            showLoadingDialog()
            // Uses unbindTagApp, not the unbindTag call of the gateway path; only msgCode 200
            // counts as success.
            val unbindResult = viewModel.unbindTagApp(mac)
            dismissLoadingDialog()
            if (unbindResult.msgCode != 200) {
                ToastUtil.showToast(unbindResult.msg)
                return@launch
            }
            ToastUtil.showToast(getString(StringResources.unbind_success))
            // Navigation waits 500 ms after the success toast.
            binding.root.postDelayed({
                super.navigateUp()
            }, 500)
        }
    }

    /**
     * 关闭进度对话框
     */
    internal fun dismissProgressDialog() {
        WaitDialog.dismiss()
    }

    // ===== 刷图方法 =====

    /**
     * 五面屏刷图，各面均使用A面数据
     */
    private fun startBrushFiveSide(macAddress: String) {
        // Five-side tags get side A's image for every side, so the total is five times one side;
        // 1000 bytes gives 5000 for the timeout calculation.
        lifecycleScope.launch(Dispatchers.Main) {
            showProgressDialog(0f)

            // 获取A面数据
            val dataA = if (!TextUtils.isEmpty(ConstantData.brushImageAData)) {
                StringUtil.hexToByteArray(ConstantData.brushImageAData)
            } else {
                byteArrayOf()
            }

            // 计算总刷图数据量
            val totalDataLength = dataA.size * 5
            LogUtil.e("$macAddress 五面屏刷图，单面数据量=${dataA.size}，总数据量=$totalDataLength")

            // 开始写入超时计时器
            startWriteOverTimeTimer(TemplateUtil.backoffDelay(totalDataLength))

            // 使用协程在IO线程中执行刷图
            lifecycleScope.launch(Dispatchers.IO, block = FiveSideBrushAction(Ref.ObjectRef<ByteArray>().apply { element = dataA }, this@TagUnbindFragmentMy, macAddress))
        }
    }

    /**
     * 普通刷图（1面或2面）
     */
    private fun startBrushNormal(macAddress: String, sideCount: Int) {
        lifecycleScope.launch(Dispatchers.Main) {
            showProgressDialog(0f)

            // Taken before hex decoding, so the logged duration includes decoding.
            val startTime = System.currentTimeMillis()

            // 获取A面和B面数据
            val dataA = if (!TextUtils.isEmpty(ConstantData.brushImageAData)) {
                StringUtil.hexToByteArray(ConstantData.brushImageAData)
            } else {
                byteArrayOf()
            }

            // Side B is also decoded from side A's hex, and only for two-sided tags. An 800-byte
            // image gives a total of 800 for one side and 1600 for two.
            val dataB = if (sideCount == 2 && !TextUtils.isEmpty(ConstantData.brushImageAData)) {
                StringUtil.hexToByteArray(ConstantData.brushImageAData)
            } else {
                byteArrayOf()
            }

            // 计算总刷图数据量
            val totalDataLength = dataA.size + dataB.size
            LogUtil.e("$macAddress 耗时【总数据量】=$totalDataLength")

            // 开始写入超时计时器
            startWriteOverTimeTimer(TemplateUtil.backoffDelay(totalDataLength))

            // 使用协程在IO线程中执行刷图
            lifecycleScope.launch(Dispatchers.IO) {
                // Sending is started on IO; the write callbacks switch back to Main for UI work.
                sendBrushImage(macAddress, dataA, dataB, startTime)
            }
        }
    }

    /**
     * 释放资源
     */
    override fun onDestroyView() {
        // Closes the progress dialog, cancels the timeout, removes the connection listener and
        // blanks all five shared image fields so no factory image stays in ConstantData.
        super.onDestroyView()
        // 关闭进度对话框
        dismissProgressDialog()

        // 停止超时计时器
        stopWriteOverTimeTimer()

        valtaTiaManager.setOnConnStateListener(null)

        // 清除本地出厂图数据
        ConstantData.brushImageAData = ""
        ConstantData.brushImageBData = ""
        ConstantData.brushImageCData = ""
        ConstantData.brushImageDData = ""
        ConstantData.brushImageEData = ""
    }
}
