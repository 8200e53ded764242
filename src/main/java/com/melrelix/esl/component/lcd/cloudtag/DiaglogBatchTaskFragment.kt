/*
 * Runs a batch job that sends stored Wi-Fi settings to a list of LCD devices, shows live progress
 * in a bottom dialog and then shows a result panel. onViewCreated gets the view model and calls
 * initView, which builds one task status per input item and calls start. start hands the devices
 * of tasks that have not succeeded to LcdScanBatchConfigHelper. Its callbacks mark tasks
 * successful in the shared tasksList and refresh the counters. When a batch ends, showResultView
 * either runs start again on its own or shows the final counts and the rebatch button.
 */
package com.melrelix.esl.component.lcd.cloudtag

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.ThreadUtils
import com.melrelix.common.util.eLog
import com.melrelix.common.util.MacFormatUtils
import com.melrelix.esl.common.util.DataStoreUtil
import com.melrelix.esl.common.vm.TagViewModel
import com.melrelix.esl.component.lcd.cloudtag.entity.WifiConfig
import com.melrelix.esl.component.lcd.cloudtag.util.LcdScanBatchConfigHelper
import com.melrelix.esl.component.lcd.cloudtag.util.WifiConfigBean
import com.melrelix.esl.network.response.LCDInfoItem
import com.melrelix.esl.network.response.LCDTaskBrushStatus
import com.valnora.esl.base.Device

class DiaglogBatchTaskFragment(
    val dataList: ArrayList<LCDInfoItem>,
    val URL: String,
    val userId: String,
    val code: String,
) : BaseMyDialogFragment(R.layout.lcd_dialog_batch_task2) {
    private lateinit var scaningView: ImageView
    private lateinit var tvProgressSuccess: TextView
    private lateinit var tvProgressTotal: TextView
    private lateinit var llLoading: LinearLayout
    private lateinit var llResult: RelativeLayout
    private lateinit var tvIng: TextView
    private lateinit var lottieAnimationView: LottieAnimationView
    private var animationSet: AnimationSet? = null
    private lateinit var tv_result_success: TextView
    private lateinit var tv_result_fail: TextView
    private lateinit var tvTestResult: TextView
    /**
     * Shared state for the whole dialog. Each entry's isSuccess flag is only ever set to true by
     * the helper callbacks, and every later pass sends only the entries that are still false.
     */
    private var tasksList: ArrayList<LCDTaskBrushStatus> = ArrayList()
    private lateinit var tagViewModel: TagViewModel
    /**
     * A new helper is created on every start call, so cancel stops only the most recent batch.
     */
    private var batchConfigHelper: LcdScanBatchConfigHelper? = null
    private lateinit var ivClose: ImageView
    private var listener: onClickListener? = null
    private var cancelListener: onCancelListener? = null
    private lateinit var btnReBatch: TextView

    /**
     * Counts automatic reruns. With MAX_RETRY_COUNT 3, the values 0, 1 and 2 each allow another
     * pass, so one batch runs at most four passes before the result panel appears.
     */
    private var retryCount = 0
    private val MAX_RETRY_COUNT = 3

    private var rebatchClickListener: onRebatchClickListener? = null

    /**
     * Stops the running helper before closing the dialog.
     */
    private fun cancel() {
        batchConfigHelper?.stop()
        dismiss()
    }

    private fun onBack() {
        // When a rebatch listener is set, the caller is told first and the dialog then closes.
        // Otherwise the dialog simply closes.
        rebatchClickListener?.let {
            it.onback()
            dismiss()
        } ?: dismiss()
    }

    private fun reBatch() {
        // With a listener, the full task list and its success flags go to the caller and the
        // dialog closes. Without one, the failure text is cleared and start runs again in place,
        // which re-sends only the tasks that have not succeeded.
        rebatchClickListener?.let {
            it.onclick(tasksList)
            dismiss()
        } ?: run {
            tvTestResult.text = ""
            start()
        }
    }


    /**
     * 从DataStoreUtil读取WiFi配置
     */
    private fun readCache(): WifiConfig {
        // The six values are read from fixed DataStoreUtil keys and copied into the config as they
        // are returned, with no checks.
        val name = DataStoreUtil.getStringData("wifi_name")
        val password = DataStoreUtil.getStringData("wifi_pwd")
        val identity = DataStoreUtil.getStringData("wifi_identity")
        val anon_identity = DataStoreUtil.getStringData("wifi_anon_identity")
        val eap = DataStoreUtil.getStringData("wifi_eap")
        val phase2 = DataStoreUtil.getStringData("wifi_phase2")
        return WifiConfig().apply {
            ssid = name
            this.password = password
            this.identity = identity
            this.anon_identity = anon_identity
            this.eap = eap
            this.phase2 = phase2
        }
    }

    /**
     * 重试失败的任务
     */
    private fun retryFailedTasks() {
        // This must be incremented before start, because showResultView compares retryCount with
        // MAX_RETRY_COUNT to stop the loop.
        retryCount++
        start()
    }

    /**
     * true shows the loading panel and plays the animation. false shows the result panel and
     * pauses the animation.
     */
    private fun showLoadingView(bool: Boolean) {
        if (bool) {
            llLoading.visibility = View.VISIBLE
            llResult.visibility = View.GONE
            lottieAnimationView.playAnimation()
        } else {
            llLoading.visibility = View.GONE
            llResult.visibility = View.VISIBLE
            lottieAnimationView.pauseAnimation()
        }
    }

    private fun start() {
        showLoadingView(true)
        val config = readCache()

        val wifiConfig = WifiConfigBean()
        wifiConfig.ssid = config.ssid
        wifiConfig.anon_identity = config.anon_identity
        wifiConfig.identity = config.identity
        wifiConfig.passwd = config.password
        wifiConfig.eap = config.eap
        wifiConfig.phase2 = config.phase2
        // key_mgmt and ca_cert are always sent as empty strings. The other fields come from the
        // cache.
        wifiConfig.key_mgmt = ""
        wifiConfig.ca_cert = ""
        val devices = HashSet<Device>() // 批量获取需要配网的设备
        // Only tasks still marked unsuccessful are sent. On the first pass that is all of them.
        tasksList.forEach { item ->
            if (!item.isSuccess) { // 没成功的才配网
                // Each device is built from the item's Bluetooth name and MAC, with 0 and null
                // passed for the remaining arguments.
                val device = Device(item.item.bluetoothName, item.item.mac, 0, null)
                devices.add(device)
            }
        }

        batchConfigHelper = LcdScanBatchConfigHelper(
            requireContext(),
            this.viewLifecycleOwner,
            tagViewModel,
            devices,
            wifiConfig,
            URL,
            code,
            userId,
            object : LcdScanBatchConfigHelper.BatchConfigListener {
                // Marks a task successful when a reported device either has the same non-empty
                // Bluetooth name, or has a MAC that equals the task's MAC after being lower-cased
                // by MacFormatUtils. So task.item.mac must already be in that lower-case form to
                // match by MAC.
                override fun onBatchFinished(
                    successMacList: List<Device>,
                    failedMacList: List<Device>,
                ) {
                    eLog(this@DiaglogBatchTaskFragment, "onBatchFinished successMacList:$successMacList")
                    eLog(this@DiaglogBatchTaskFragment, "onBatchFinished tasksList:${tasksList.toString()}")
                    dismissLoadingDialog()
                    ThreadUtils.runOnUiThread {
                        successMacList.forEach {
                            tasksList.forEach { task ->
                                val deviceName = it.deviceName
                                val mac = it.deviceMac
                                if ((!TextUtils.isEmpty(deviceName) && !TextUtils.isEmpty(task.item.bluetoothName)) &&
                                    deviceName == task.item.bluetoothName) {
                                    task.isSuccess = true
                                }
                                if (!TextUtils.isEmpty(mac) && !TextUtils.isEmpty(task.item.mac)) {
                                    val newMac = MacFormatUtils.macAddressToMacForLowerCase(mac)
                                    if (newMac == task.item.mac){
                                        task.isSuccess = true
                                    }
                                }
                            }
                        }
                    }
                    // This refreshes the counters, then showResultView decides whether to start
                    // another pass or show the final result.
                    updateText()
                    showResultView()
                }

                // Only logged. Progress is driven by the success callback and by onBatchFinished.
                override fun onDeviceConfigStart(device: Device, index: Int, total: Int) {
                    eLog(
                        this@DiaglogBatchTaskFragment,
                        "onDeviceConfigStart：$device  $index/$total"
                    )
                }

                // Marks success as soon as one device finishes, so the success counter rises
                // during a pass and not only at the end. Matching uses the same name-or-MAC rules
                // as onBatchFinished.
                override fun onDeviceConfigSuccess(device: Device) {
                    eLog(this@DiaglogBatchTaskFragment, "onDeviceConfigSuccess：$device")
                    ThreadUtils.runOnUiThread {
                        val deviceName = device.deviceName
                        var deviceMac = device.deviceMac
                        tasksList.forEach { task ->
                            if ((!TextUtils.isEmpty(deviceName) && !TextUtils.isEmpty(task.item.bluetoothName)) &&
                                deviceName == task.item.bluetoothName
                            ) {
                                task.isSuccess = true
                            }
                            if (!TextUtils.isEmpty(deviceMac) && !TextUtils.isEmpty(task.item.mac)) {
                                deviceMac = MacFormatUtils.macAddressToMacForLowerCase(deviceMac)
                                if (deviceMac == task.item.mac) {
                                    task.isSuccess = true
                                }
                            }
                        }
                        updateText()
                    }
                }

                // Only logged. A failed task keeps isSuccess false and stays in the next pass.
                override fun onDeviceConfigFailed(device: Device) {
                    eLog(this@DiaglogBatchTaskFragment, "onDeviceConfigFailed：$device")
                }
            }
        )
        batchConfigHelper?.start()
    }

    private fun updateText() {
        // The total is tasksList.size. For example, 5 tasks with 3 successes show 5 and 3.
        val successCount = tasksList.filter { it.isSuccess }.size
        tvProgressTotal.text = " ${tasksList.size} "
        tvProgressSuccess.text = " ${successCount} "
    }

    /**
     * Rebuilds the failure text with one line per unsuccessful task, giving its MAC, name and
     * reason.
     */
    private fun showResultView() {
        var failCount = 0
        tvTestResult.text = ""
        tasksList.forEach { task ->
            if (task.isSuccess) {

            } else {
                failCount++
                tvTestResult.append("mac=${task.item.mac},deviceName=${task.item.bluetoothName},下发失败原因:${task.reason}\n")
            }
            eLog(this, "总结：task:${task.item},下发${if (task.isSuccess) "成功" else "失败，原因:${task.reason}"}")
        }

        // 如果有失败任务且未达到最大重试次数，继续重试
        if (failCount > 0 && retryCount < MAX_RETRY_COUNT) {
            eLog(this, "发现有失败任务，开始第${retryCount + 1}次重试...")
            retryFailedTasks()
            return
        }
        // This is reached only when nothing failed or the retries are used up.
        showLoadingView(false)
        updateTotalText()

        // The rebatch button appears only when at least one task is still unsuccessful.
        if (failCount == 0) {
            btnReBatch.visibility = View.GONE
        } else {
            btnReBatch.visibility = View.VISIBLE
        }
    }

    private fun updateTotalText() {
        // Fills the two result labels: tv_result_success gets the task total and tv_result_fail
        // gets the success count.
        val successCount = tasksList.filter { it.isSuccess }.size
        val failCount = tasksList.filter { !it.isSuccess }.size
        tv_result_success.text = " ${tasksList.size} "
        tv_result_fail.text = " $successCount "
    }

    override fun dismiss() {
        // Clears the keep-screen-on flag that onCreate added. onResult fires and the dialog closes
        // only while it is showing, so a second dismiss call does neither.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (dialog?.isShowing == true) {
            listener?.onResult()
            super.dismiss()
        }
    }

    fun setListener(clickListener: onClickListener) {
        listener = clickListener
    }

    /**
     * Binds all views and click handlers, seeds tasksList from dataList, and starts the first pass
     * immediately.
     */
    fun initView(view: View) {
        val iv_close: View = view.findViewById(R.id.iv_close)
        scaningView = view.findViewById(R.id.iv_ing)
        lottieAnimationView = view.findViewById(R.id.lottieAnimationView)
        tvIng = view.findViewById(R.id.tv_ing)
        llLoading = view.findViewById(R.id.ll_loading)
        llResult = view.findViewById(R.id.ll_result)
        tvTestResult = view.findViewById(R.id.tv_test_result)
        tv_result_success = view.findViewById(R.id.tv_result_success)
        tv_result_fail = view.findViewById(R.id.tv_result_fail)
        tvProgressSuccess = view.findViewById(R.id.tv_progress_success)
        tvProgressTotal = view.findViewById(R.id.tv_progress_total)
        ivClose = view.findViewById(R.id.iv_close)
        btnReBatch = view.findViewById(R.id.btn_reBatch)
        iv_close.setOnClickListener { cancel() }
        view.findViewById<View>(R.id.btn_back).setOnClickListener { onBack() }
        view.findViewById<View>(R.id.btn_reBatch).setOnClickListener { reBatch() }
        showLoadingView(true)
        // 初始化任务并立即执行
        dataList.forEach { item: LCDInfoItem ->
            val taskStatus = LCDTaskBrushStatus(item, 0, "未扫描到设备", false, item.storeId!!, false)
            tasksList.add(taskStatus)
        }
        updateText()
        start()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the screen on while the dialog exists. dismiss removes the flag.
        setStyle(STYLE_NO_TITLE, com.google.android.material.R.style.Theme_MaterialComponents_Dialog_MinWidth)
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears any view animation left on the scanning image.
        scaningView.clearAnimation()
    }

    override fun onStart() {
        super.onStart()
        //dialog宽度占满全屏
        dialog?.let { dia ->
            dia.setCancelable(false)
            dia.setCanceledOnTouchOutside(false)
            dia.window?.let { win ->
                win.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                win.decorView.setPadding(0, 0, 0, 0)
                val layoutParams = win.attributes
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                // The window takes the full width and the height of its content, and sits at the
                // bottom with a slide animation style.
                layoutParams.gravity = Gravity.BOTTOM
                layoutParams.windowAnimations = com.melrelix.common.R.style.BottomDialogAnimation
                win.attributes = layoutParams
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model must be ready before initView, because start passes it to the helper.
        tagViewModel = initViewModel(TagViewModel::class.java)
        initView(view)
    }

    interface onClickListener {
        fun onResult()
    }

    interface onCancelListener {
        fun onCancel()
    }

    /**
     * When this listener is set, rebatch and back are handed to the caller instead of being
     * handled inside the dialog.
     */
    interface onRebatchClickListener {
        fun onclick(status: ArrayList<LCDTaskBrushStatus>)
        fun onback()
    }
}
