/*
 * Runs an NFC-triggered tag workflow with three actions: slice, brush and unbind. A button records
 * the chosen action in clickView and opens the wait state. A FindNFCEvent then starts the flow
 * only while ConstantData.canReadNFC is true: BLE start, a dynamic-field query and a
 * store-membership lookup, whose results go to handler and collector objects that hold this
 * fragment. goToBind then picks a route from firmwareType and clickView. Unbinding a tag with
 * non-zero firmware scans it, stores its factory image in ConstantData, looks up its key,
 * connects, writes the image under a timeout and only then calls the unbind API.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

import android.Manifest
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBackPressedListener
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener
import com.melrelix.common.base.BaseApplication
import com.melrelix.common.extension.FragmentBindingDelegate
import com.melrelix.common.util.MacFormatUtils
import com.melrelix.common.util.NumUtils
import com.melrelix.common.util.PermissonTipsUtil
import com.melrelix.common.util.ToastUtil
import com.melrelix.common.util.eLog
import com.melrelix.common.util.startBleSafelyWithDefaultDialog
import com.melrelix.esl.common.ConstantData
import com.melrelix.esl.common.base.MyBaseTagFragment
import com.melrelix.esl.common.ble.GlobalScanDeviceUtil
import com.melrelix.esl.common.entity.FindNFCEvent
import com.melrelix.esl.common.entity.StartGlobalScanEvent
import com.melrelix.esl.common.vm.TagViewModel
import com.melrelix.esl.common.vm.UserViewModel
import com.melrelix.esl.component.tag.cloudtag.R
import com.melrelix.esl.component.tag.cloudtag.databinding.TagFragmentNfcConnectBinding
import com.melrelix.esl.network.entity.BrushImageData
import com.melrelix.esl.template.TemplateUtil
import com.valnora.esl.valtatia_v3.enums.ConnectionState
import com.valnora.esl.valtatia_v3.manager.MTValtaTiaManager
import com.valnora.esl.valtatia_v3.utils.LogUtil
import com.valnora.esl.valtatia_v3.utils.StringUtil
import com.permissionx.guolindev.PermissionX
import java.util.ArrayList
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the click listener for the three action buttons, so onClick is the single entry point
 * that arms NFC reading.
 */
class NFCConnectFragmentMy : MyBaseTagFragment(R.layout.tag_fragment_nfc_connect), View.OnClickListener {
    private val binding by FragmentBindingDelegate(TagFragmentNfcConnectBinding::class.java)
    private lateinit var tagViewModel: TagViewModel
    private lateinit var userViewModel: UserViewModel
    var deviceKey: String? = null
    /**
     * Written only in onClick before the wait state opens, and read later in goToBind; a value
     * outside 0–2 makes goToBind take no action.
     */
    var clickView = 0//0切片、1刷图、2解绑

    /**
     * Set only in goToBind's non-zero-firmware unbind branch. It is read with !! by
     * getFactoryImageForUnbind, getDeviceKeyAndConnectForUnbind and unbindAfterBrushSuccess, so
     * those must run after that branch. The timeout task also uses it to disconnect.
     */
    private var unbindMac: String? = null
    /**
     * isConnecting blocks a second connect while one is pending; connectSuccess makes
     * Connect_Complete start brushing once and stops a later Disconnect from being reported as a
     * failure.
     */
    private var isConnecting = false
    private var connectSuccess = false

    internal val valtaTiaManager: MTValtaTiaManager by lazy { MTValtaTiaManager.getInstance() }

    /**
     * Bound to the main looper, so the timeout task runs on the UI thread and can touch dialogs
     * and views.
     */
    private val mainThreadHandler = Handler(Looper.getMainLooper())
    private var overTimeRunnable: Runnable? = null // 保存超时任务引用（用于取消）
    private var unbindFirmwareType: Int = 0

    /**
     * Shows the NFC explanation first. The real PermissionX request starts only when the tips
     * dialog calls startGrantPermission, which leads to getNFCPermission.
     */
    fun askNFCPermission() {
        PermissonTipsUtil.showNFCTips(
            requireContext(),
            object : PermissonTipsUtil.onResultListener {
                override fun getContextString(@StringRes res: Int): String = getString(res)

                override fun showContextDialog(
                    title: String,
                    message: String,
                    contentStr: String,
                    cancelStr: String,
                    onDialogButtonClickListener: OnDialogButtonClickListener<MessageDialog>?
                ) {
                    showMessageDialog(
                        title,
                        message,
                        contentStr,
                        cancelStr,
                        onDialogButtonClickListener
                    )
                }

                override fun startGrantPermission() {
                    getNFCPermission()
                }
            }
        )

    }

    /**
     * The scan event and the template query both run inside startBleSafelyWithDefaultDialog's
     * block, so they follow that helper's Bluetooth handling.
     */
    private fun discoverNFC(mac: String) {
        LogUtil.e("发现NFC标签，mac=${mac}")
        startBleSafelyWithDefaultDialog {
            EventBus.getDefault().post(StartGlobalScanEvent())
            getDynamicFieldByTemplate(mac)
        }
    }

    /**
     * 查询模板中是否包含动态字段
     */
    private fun getDynamicFieldByTemplate(mac: String) {
        showLoadingDialog()
        // Runs on the main dispatcher so the dialog and toast calls after each suspend point stay
        // on the UI thread.
        lifecycleScope.launch(Dispatchers.Main) {
            val dynamicFieldResult = tagViewModel.getDynamicFieldByTemplate()
            // Any code other than 200 counts as failure; the loading dialog opened above is closed
            // before the error toast.
            if (dynamicFieldResult.msgCode != 200) {
                dismissLoadingDialog()
                findLabelError(getString(R.string.error_data))
                return@launch
            }
            // The MAC is converted with MacFormatUtils.macAddressToMac and asserted non-null, so a
            // null conversion throws here instead of reaching the request.
            tagViewModel.tagBelongStore(
                MacFormatUtils.macAddressToMac(mac)!!,
                BaseApplication.storeId,
                DynamicFieldTagInfoHandler(this@NFCConnectFragmentMy, mac)
            ).collect(DynamicFieldBelongCollector(this@NFCConnectFragmentMy))
        }

    }

    /**
     * NFC 权限授权
     */
    private fun getNFCPermission() {
        eLog("询问NFC权限")
        val permission = ArrayList<String>()
        permission.add(Manifest.permission.NFC)

        // The grant result is only logged; nothing else in this class checks it before NFC reading
        // is allowed.
        PermissionX.init(this)
            .permissions(permission)
            .onExplainRequestReason { scope, deniedList, isOverFreeze ->
                scope.showRequestReasonDialog(
                    deniedList,
                    getString(R.string.applied_permission),
                    getString(R.string.open_p),
                    getString(R.string.cancel)
                )
            }
            .onForwardToSettings { scope, deniedList ->
                scope.showForwardToSettingsDialog(
                    deniedList,
                    getString(R.string.application_settings),
                    getString(R.string.system_settings),
                    getString(R.string.cancel)
                )
            }
            .request { allGranted, grantedList, deniedList ->
                if (allGranted) {
                    eLog("NFC权限已授权")
                } else {
                    eLog("NFC权限未授权")
                }
            }
    }

    /**
     * On success, a non-empty current BaseApplication.storeId is copied into
     * ConstantData.tempStoreId before it is overwritten with the tag's store. For example, current
     * "A" and tag store "B" gives tempStoreId "A" and storeId "B". The loading dialog stays open
     * here, and each goToBind branch closes it or keeps it for the next step.
     */
    internal fun getStoreInfo(mac: String, storeId: String, firmwareType: Int, screeninfo: String) {
        lifecycleScope.launch(Dispatchers.Main) {
            val storeInfoResult = userViewModel.getStoreInfo(storeId)
            if (storeInfoResult.msgCode != 200) {
                findLabelError(getString(R.string.error_data))
                return@launch
            }
            if (!TextUtils.isEmpty(BaseApplication.storeId)) {
                ConstantData.tempStoreId = BaseApplication.storeId
            }
            BaseApplication.storeId = storeId
            goToBind(mac, firmwareType, screeninfo)
        }
    }

    /**
     * With firmwareType 0, the button bar comes back before any branch and the bundle carries
     * isNFC=true. With any other firmware, brush goes through findKey, and unbind stores the MAC
     * and starts the factory-image restore. For example, firmwareType 3 with clickView 2 leaves
     * the loading dialog open for the scan that follows.
     */
    private fun goToBind(mac: String, firmwareType: Int, screenSize: String) {
        if (firmwareType == 0) {
            waitNFC(false)
            val bundle = bundleOf(
                "mac" to mac,
                "screenId" to screenSize,
                "isNFC" to true
            )
            if (clickView == 0) {
                dismissLoadingDialog()
                navigate("/CloudTag_tag/NFCSlice",bundle)
            } else if (clickView == 1) {
                dismissLoadingDialog()
                navigate("/CloudTag_tag/TagBindNew",bundle)
            } else if (clickView == 2) {
                // Zero-firmware tags are unbound straight through tagViewModel.unbindTag, with no
                // image written first.
                unbindTagStandard(mac)
            }
        } else {
            if (clickView == 0) {
                val bundle = bundleOf(
                    "mac" to mac,
                    "screenId" to screenSize
                )
                dismissLoadingDialog()
                waitNFC(false)
                navigate("/CloudTag_tag/NFCSlice",bundle)
            } else if (clickView == 1) {
                dismissLoadingDialog()
                // Unlike the other branches, this path leaves the wait view showing while the
                // device search runs.
                findKey(mac)
            } else if (clickView == 2) {
                unbindMac = mac
                unbindFirmwareType = firmwareType
                restoreFactoryImageThenUnbind(mac)
            }
        }
    }

    private fun findKey(mac: String) {
        lifecycleScope.launch(Dispatchers.Main) {
            findDevice(mac)
        }
    }

    private fun findLabelError(error: String) {
        ToastUtil.showToast(error)
        dismissLoadingDialog()
    }

    /**
     * FindDeviceListener gets both the MAC and this fragment, so the rest of the brush flow is
     * driven from that listener.
     */
    private fun findDevice(connectMac: String) {
        GlobalScanDeviceUtil.findOneTarget(
            mac = connectMac,
            listener = FindDeviceListener(connectMac, this@NFCConnectFragmentMy)
        )
    }

    override fun initView(view: View) {
        // Registered before the buttons are wired up, so FindNFCEvent can arrive from here on; the
        // matching unregister is in onDestroyView.
        EventBus.getDefault().register(this)
        userViewModel = initViewModel(UserViewModel::class.java)
        tagViewModel = initViewModel(TagViewModel::class.java)
        view.findViewById<TextView>(R.id.tv_title).text = getString(R.string.tag_nfc)
        binding.btnBrush.setOnClickListener(this)
        binding.btnSlice.setOnClickListener(this)
        binding.btnUnbind.setOnClickListener(this)
        setToolbarReturnIcon()
        askNFCPermission()
    }


    /**
     * No action runs at click time: each button only records its code and arms NFC reading, and
     * the action waits for a tag event.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_slice -> {
                clickView = 0
                waitNFC(true)
            }

            R.id.btn_brush -> {
                clickView = 1
                waitNFC(true)
            }

            R.id.btn_unbind -> {
                clickView = 2
                waitNFC(true)
            }
        }
    }

    /**
     * Turning off canReadNFC makes later events ignored. Stopping the timer keeps the timeout task
     * from touching views that no longer exist. The image slots are cleared so the next screen
     * does not reuse this factory image.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        ConstantData.canReadNFC = false
        dismissProgressDialog()
        stopWriteOverTimeTimer()
        // Accessing valtaTiaManager here creates it through the lazy initializer if no connection
        // was ever made.
        valtaTiaManager.setOnConnStateListener(null)
        ConstantData.brushImageAData = ""
        ConstantData.brushImageBData = ""
        ConstantData.brushImageCData = ""
        ConstantData.brushImageDData = ""
        ConstantData.brushImageEData = ""
    }

    /**
     * Delivered on the main thread; the MAC is lowercased with the default locale before
     * discoverNFC, and events are dropped unless reading is armed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun findNFC(event: FindNFCEvent) {
        eLog("findNFC=${event.mac}")
        if (ConstantData.canReadNFC) {
            discoverNFC(event.mac.lowercase(Locale.getDefault()))
        }
    }

    /**
     * Arms or disarms NFC reading through a global flag and swaps the button bar with the tips
     * panel. Every failure, cancel and success path in this class calls it with false to return to
     * the buttons.
     */
    internal fun waitNFC(canNFC: Boolean) {
        ConstantData.canReadNFC = canNFC
        if (ConstantData.canReadNFC) {
            binding.llButtons.visibility = View.GONE
            binding.llTips.visibility = View.VISIBLE
        } else {
            binding.llButtons.visibility = View.VISIBLE
            binding.llTips.visibility = View.GONE
        }
    }


    /**
     * 恢复出厂图后解绑的刷图流程：扫描设备 -> 获取出厂图 -> 连接设备并下发出厂图 -> 成功后解绑。
     */
    private fun restoreFactoryImageThenUnbind(mac: String) {
        lifecycleScope.launch(Dispatchers.Main) {
            findDeviceForUnbind(mac)
        }
    }

    /**
     * Scan result for the unbind path: it derives the side count, then fetches the factory image
     * for the MAC in address form.
     */
    private fun findDeviceForUnbind(mac: String) {
        GlobalScanDeviceUtil.findOneTarget(
            mac = mac,
            listener = object : GlobalScanDeviceUtil.oneTagResultListener {
                override fun showDialog(
                    message: String,
                    onBackPressedListener: OnBackPressedListener<WaitDialog>?
                ) {
                    showLoadingDialog(message, onBackPressedListener)
                }

                override fun dismissDialog() {
                    dismissLoadingDialog()
                }

                override fun showToast(message: String) {
                    ToastUtil.showToast(message)
                }

                override fun onSuccess(bundle: Bundle) {
                    val is5Side = bundle.getBoolean("is5Side")
                    val isDoubleSide = bundle.getBoolean("isDoubleSide")
                    val firmware = bundle.getString("firmwareVersion")
                    val screenId = bundle.getString("screenId").orEmpty()
                    bundle.getString("productId")
                    // is5Side is checked before isDoubleSide, so a bundle with both true gives 5,
                    // and one with neither gives 1.
                    val screenSize = when {
                        is5Side -> 5
                        isDoubleSide -> 2
                        else -> 1
                    }
                    eLog("扫描到设备，面数: $screenSize, screenId: $screenId, firmware: $firmware，准备获取出厂图")
                    getFactoryImageForUnbind(
                        MacFormatUtils.macToMacAddress(mac),
                        screenId,
                        firmware,
                        screenSize
                    )
                }

                // A scan timeout or a user cancel both close the dialog and bring the button bar
                // back; only the timeout shows a toast.
                override fun onScanTimeOut() {
                    dismissLoadingDialog()
                    ToastUtil.showToast(getString(R.string.connect_fail2))
                    waitNFC(false)
                }

                override fun onCancelScan() {
                    dismissLoadingDialog()
                    waitNFC(false)
                }
            }
        )
    }

    /**
     * 调用网络获取出厂图数据。
     */
    private fun getFactoryImageForUnbind(macAddress: String, screenId: String, firmware: String?, screenSize: Int) {
        // The request uses unbindMac, not macAddress. macAddress and the side count go into
        // FactoryImageHandler for the key and connect steps, and a missing firmware string is sent
        // as empty.
        lifecycleScope.launch(Dispatchers.Main) {
            showLoadingDialog()
            tagViewModel.getFactoryImage(
                BaseApplication.storeId,
                unbindMac!!,
                screenId,
                firmware.orEmpty(),
                FactoryImageHandler(this@NFCConnectFragmentMy, macAddress, screenSize)
            ).collect(FactoryImageErrorCollector(this@NFCConnectFragmentMy))
        }
    }

    /**
     * 连接设备，连接完成后根据面数调用对应刷图流程；连接失败时提示并恢复等待界面。
     */
    internal fun connectDeviceAndBrushForUnbind(macAddress: String, screenSize: Int) {
        // Each call replaces the connection listener, and events for other addresses are ignored.
        // Connected and Connecting are only logged. Connect_Complete starts brushing the first
        // time only, and Disconnect reports failure only if completion never came. Both paths
        // clear isConnecting so a new attempt is allowed. The listener stays set until
        // onDestroyView clears it.
        if (isConnecting) {
            eLog("正在连接中，请勿重复操作")
            return
        }
        isConnecting = true
        connectSuccess = false
        eLog("开始连接设备: $macAddress")
        valtaTiaManager.setOnConnStateListener { address, state ->
            if (address == macAddress) {
                when (state) {
                    ConnectionState.Connected -> {
                        eLog("设备已连接")
                    }
                    ConnectionState.Connecting -> {
                        eLog("设备连接中...")
                    }
                    ConnectionState.Connect_Complete -> {
                        eLog("设备连接完成，准备下发数据")
                        if (!connectSuccess) {
                            connectSuccess = true
                            isConnecting = false
                            dismissLoadingDialog()
                            startBrushImageForUnbind(macAddress, screenSize)
                        }
                    }
                    ConnectionState.Disconnect -> {
                        eLog("设备断开连接")
                        if (!connectSuccess) {
                            isConnecting = false
                            dismissLoadingDialog()
                            ToastUtil.showToast(getString(R.string.connect_fail1))
                            waitNFC(false)
                        }
                    }
                    else -> {}
                }
            }
        }
        valtaTiaManager.connect(requireContext(), macAddress)
    }

    /**
     * 获取设备密钥并开始连接（用于解绑）。
     */
    internal fun getDeviceKeyAndConnectForUnbind(macAddress: String, screenSize: Int) {
        // The key lookup uses the lowercased unbindMac; UnbindTagInfoHandler carries the address
        // and side count forward to the connect step.
        lifecycleScope.launch(Dispatchers.Main) {
            showLoadingDialog()
            tagViewModel.findByMac(
                unbindMac!!.lowercase(),
                UnbindTagInfoHandler(this@NFCConnectFragmentMy, macAddress, screenSize)
            ).collect(UnbindKeyErrorCollector(this@NFCConnectFragmentMy))
        }
    }

    /**
     * 根据面数开始刷图（用于解绑）。
     */
    private fun startBrushImageForUnbind(macAddress: String, screenSize: Int) {
        // Only 5 selects the five-side writer; 1 and 2 both go to the normal writer, which uses
        // the value as its type.
        if (screenSize == 5) {
            startBrushFiveSideForUnbind(macAddress)
        } else {
            startBrushNormalForUnbind(macAddress, screenSize)
        }
    }

    /**
     * 1面/2面刷图解绑流程
     */
    private fun startBrushNormalForUnbind(macAddress: String, type: Int) {
        // Only the A slot is decoded. For type 2, the B buffer is a second decode of the same A
        // hex, so both sides get the factory image, while type 1 leaves B empty. Empty A data
        // gives two empty arrays. The timeout comes from A's size alone and starts on the main
        // thread before the write is launched on IO.
        lifecycleScope.launch(Dispatchers.Main) {
            showProgressDialog(0f)
            val startTime = System.currentTimeMillis()
            var allBytesA = ByteArray(0)
            var allBytesB = ByteArray(0)
            if (!TextUtils.isEmpty(ConstantData.brushImageAData)) {
                allBytesA = StringUtil.hexToByteArray(ConstantData.brushImageAData)
                // Any type other than 2 leaves allBytesB as the empty array.
                when (type) {
                    2 -> allBytesB = StringUtil.hexToByteArray(ConstantData.brushImageAData)
                }
            }
            LogUtil.e("$macAddress 耗时【总数据量】=${allBytesA.size}")

            // 启动超时计时器：基于数据大小计算超时
            val timeout = TemplateUtil.backoffDelay(allBytesA.size)
            startWriteOverTimeTimer(timeout)

            lifecycleScope.launch(Dispatchers.IO) {
                brushNormalForUnbind(macAddress, allBytesA, allBytesB, startTime)
            }
        }
    }

    /**
     * 5面刷图解绑流程
     */
    private fun startBrushFiveSideForUnbind(macAddress: String) {
        // The timeout is sized for all five sides: a 4000-byte side gives 20000 for backoffDelay.
        // Only the single-side bytes are passed to the writer.
        lifecycleScope.launch(Dispatchers.Main) {
            showProgressDialog(0f)
            val baseBytes = if (TextUtils.isEmpty(ConstantData.brushImageAData))
                ByteArray(0) else StringUtil.hexToByteArray(ConstantData.brushImageAData)
            val totalSize = baseBytes.size * 5
            LogUtil.e("$macAddress 五面屏刷图，单面数据量=${baseBytes.size}，总数据量=${totalSize}")

            // 启动超时计时器
            val timeout = TemplateUtil.backoffDelay(totalSize)
            startWriteOverTimeTimer(timeout)

            lifecycleScope.launch(Dispatchers.IO) {
                brushFiveSideForUnbind(macAddress, baseBytes)
            }
        }
    }

    /**
     * 刷图成功后调用解绑接口，提示解绑成功并恢复等待界面。
     */
    internal fun unbindAfterBrushSuccess() {
        // Calls unbindTagApp, not the unbindTag used for zero firmware. On success, the toast
        // shows at once and the button bar returns 500 ms later through the root view's handler.
        lifecycleScope.launch(Dispatchers.Main) {
            showLoadingDialog()
            val unbindResult = tagViewModel.unbindTagApp(unbindMac!!)
            dismissLoadingDialog()
            if (unbindResult.msgCode != 200) {
                // findLabelError dismisses the dialog again, which is already closed at this
                // point; the flow still returns to the button bar.
                findLabelError(unbindResult.msg)
                waitNFC(false)
                return@launch
            }
            ToastUtil.showToast(getString(R.string.unbind_success))
            binding.root.postDelayed({ waitNFC(false) }, 500)
        }
    }

    /**
     * The same WaitDialog serves as both loading and progress dialog, so this closes whichever one
     * is showing.
     */
    internal fun dismissProgressDialog(){
        WaitDialog.dismiss()
    }

    /**
     * Progress is a percentage, while WaitDialog takes a fraction: 42.3 is shown as text with one
     * decimal and passed as 0.423.
     */
    internal fun updateProgressDialog(progress: Float) {
        val progressLoading = getString(R.string.transfer_data) + "：" + NumUtils.setScale(
            progress,
            1
        ) + "%"
        WaitDialog.show(progressLoading, progress / 100.0f)
            .setOnBackPressedListener { dialog: WaitDialog? -> false }
    }

    /**
     * Same text and fraction as updateProgressDialog, used here to open the dialog at 0.
     */
    private fun showProgressDialog(progress: Float) {
        val progressLoading = getString(R.string.transfer_data) + "：" + NumUtils.setScale(
            progress,
            1
        ) + "%"
        WaitDialog.show(progressLoading, progress / 100.0f)
            .setOnBackPressedListener { dialog: WaitDialog? -> false }
    }

    /**
     * Defaults to 30000 ms when no size-based timeout is given. When the task fires, it closes the
     * progress dialog, disconnects the MAC in address form, shows a timeout toast and returns to
     * the buttons.
     */
    private fun startWriteOverTimeTimer(timeout: Long = 30000L) {
        eLog("开始超时计时器，超时时间: ${timeout}ms")
        overTimeRunnable = Runnable {
            eLog("数据传输超时")
            dismissProgressDialog()
            unbindMac?.let {
                MTValtaTiaManager.getInstance().disConnect(MacFormatUtils.macToMacAddress(it))
            }
            ToastUtil.showToast(getString(R.string.drawing_timed_out))
            waitNFC(false)
        }
        mainThreadHandler.postDelayed(overTimeRunnable!!, timeout)
    }

    /**
     * Removes only the task still queued; the reference is kept, so a repeat call or a call after
     * the task ran does nothing. A finished write must call this, or the timeout fires after
     * success.
     */
    internal fun stopWriteOverTimeTimer() {
        eLog("停止超时计时器")
        overTimeRunnable?.let {
            mainThreadHandler.removeCallbacks(it)
        }
    }

    private fun unbindTagStandard(mac: String) {
        lifecycleScope.launch(Dispatchers.Main) {
            // Unlike the unbind-after-brush path, no loading dialog is opened here, because
            // goToBind's earlier one is still showing and is closed after the response.
            val unbindResult = tagViewModel.unbindTag(mac)
            dismissLoadingDialog()
            if (unbindResult.msgCode != 200) {
                findLabelError(unbindResult.msg)
                waitNFC(false)
                return@launch
            }
            ToastUtil.showToast(getString(R.string.unbind_success))
            waitNFC(false)
        }
    }


    /**
     * The result goes to FindLabelByMacTagInfoHandler with this fragment and the MAC; errors go to
     * FindLabelByMacErrorCollector.
     */
    internal fun findLabelByMac(mac: String) {
        lifecycleScope.launch(Dispatchers.Main) {
            tagViewModel.findLabelByMac(mac, FindLabelByMacTagInfoHandler(this@NFCConnectFragmentMy, mac))
                .collect(FindLabelByMacErrorCollector(this@NFCConnectFragmentMy))
        }
    }

    /**
     * Shows the not-at-store message and closes the loading dialog without changing the wait
     * state.
     */
    internal fun findStoreIdError() {
        ToastUtil.showToast(getString(R.string.not_at_store))
        dismissLoadingDialog()
    }

    /**
     * The factory image goes into slot A only, and B–E are cleared. isCompressA is true only when
     * base_compress equals "rle" ignoring case: "RLE" gives true, while null or empty gives false.
     * isSameTemplateImage is set to true so that every side uses A's data.
     */
    internal fun saveFactoryImageToConstantData(resp: BrushImageData) {
        ConstantData.brushImageAData = ""
        ConstantData.brushImageBData = ""
        ConstantData.brushImageCData = ""
        ConstantData.brushImageDData = ""
        ConstantData.brushImageEData = ""

        ConstantData.brushImageAData = resp.raw.base
        ConstantData.isCompressA =
            !TextUtils.isEmpty(resp.raw.base_compress) && resp.raw.base_compress.equals("rle", ignoreCase = true)

            ConstantData.isCompressB = false
            ConstantData.isCompressC = false
            ConstantData.isCompressD = false
            ConstantData.isCompressE = false
        ConstantData.isSameTemplateImage = true

        eLog("出厂图数据已保存到A面，压缩标志: ${ConstantData.isCompressA}  数据长度：${ConstantData.brushImageAData?.length}")
    }
}
