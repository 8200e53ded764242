/*
 * Shows a bottom-anchored dialog that runs a batch job over a list of LCD items and reports how
 * many succeeded. When the view is created, it seeds brushStatusList with one unsuccessful status
 * per item. It then builds a BatchTaskLogic from the stored Wi‑Fi credentials and the service
 * settings, and starts processing. The logic reports back through batchTaskCallback: onProgress
 * replaces the status list and refreshes the counters, and onFinish swaps the loading area for the
 * result area. The close, back and retry buttons go through cancelBatch, handleBack and
 * handleConfirm. The screen-on flag added in onCreate is cleared in dismiss.
 */
package com.melrelix.esl.clientv3.ui.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import ext.LogUtil

import com.airbnb.lottie.LottieAnimationView
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.component.lcd.cloudtag.BaseMyDialogFragment
import com.melrelix.esl.clientv3.util.BatchTaskLogic
import com.melrelix.esl.clientv3.util.PreferenceUtil
import com.melrelix.esl.clientv3.vm.TagViewModel
import com.melrelix.esl.network.response.LCDInfoItem
import com.melrelix.esl.network.response.LCDTaskBrushStatus

import java.util.ArrayList

class DiaglogBatchTaskFragment(
    private val dataList: ArrayList<LCDInfoItem> ,
    private val appID:String,
    private val appSecret:String,
    private val mqttRegisterURL:String,
    private val easyLabelURL:String,
    private val reportInfoURL:String):
    BaseMyDialogFragment(R.layout.dialog_batch_task2) {

    private var batchTaskLogic: BatchTaskLogic? = null


    private lateinit var lottieView: LottieAnimationView
    private lateinit var tvTestResult: TextView
    private lateinit var loadingLayout: LinearLayout
    private lateinit var resultLayout: RelativeLayout
    private lateinit var resultSuccess: TextView
    private lateinit var resultFail: TextView
    private lateinit var tv_progress_success: TextView
    private lateinit var tv_progress_total: TextView
    private lateinit var reBatch: TextView
    private lateinit var ivIng: ImageView

    private lateinit var vmTag: TagViewModel

    /**
     * This same list object is passed to BatchTaskLogic in startBatchTask, but onProgress may
     * later point the field at a different list, so read it through the field rather than holding
     * a copy.
     */
    private var brushStatusList = ArrayList<LCDTaskBrushStatus>() // 初始化再赋值，防止null


    private var dismissListener: OnDismissListener? = null


    private var cancelListener: OnCancelListener? = null
    /**
     * The loading and result layouts are shown one at a time; true means the task is running and
     * false means the result is shown.
     */
    private fun showLoading(show: Boolean) {
        if (show) {
            loadingLayout.visibility = View.VISIBLE
            resultLayout.visibility = View.GONE
            lottieView.u()
        } else {
            loadingLayout.visibility = View.GONE
            resultLayout.visibility = View.VISIBLE
            lottieView.t()
        }
    }


    private val batchTaskCallback = object : BatchTaskLogic.ResultListener {
        // Assigns the reported list rather than copying it, so every later count and retry works
        // on whatever list the logic last sent.
        override fun onProgress(list: ArrayList<LCDTaskBrushStatus>) {
            // 更新任务列表
            brushStatusList = list
            // 更新进度条
            updateProgress()
        }

        override fun onFinish() {
            showFinalResult()
        }
    }

    /**
     * Counts failures and logs every item's outcome. The retry button appears only when at least
     * one item failed; for example, three items with one failure leave reBatch visible.
     */
    private fun showFinalResult() {
        showLoading(false)
        var failCount = 0
        brushStatusList.forEach { status ->
            if (status.isSuccess) {
            } else {
                failCount++
                val msg = "bluetoothName=${status.bluetoothName},下发失败原因:${status.reason}\n"
            }
            LogUtil.log(this, "总结：task:${status.bluetoothName},下发${if (status.isSuccess) "成功" else "失败，原因:${status.reason}"}")
        }
        // 更新底部结果区
        updateResultCounts()

        // 控制按钮
        if (failCount == 0) {
            reBatch.visibility = View.GONE
        } else {
            reBatch.visibility = View.VISIBLE
        }
    }
    private var resultCallback: ResultCallback? = null

    /**
     * Each call builds a new BatchTaskLogic that replaces the old one and reuses the current
     * brushStatusList. It does not start work itself, so callers must follow it with
     * startProcessing or restartScan, as initView and handleConfirm do.
     */
    private fun startBatchTask() {
        showLoading(true)
        // The Wi‑Fi name and password are read from preferences on every start, so a retry picks
        // up changed values.
        val wifiName = PreferenceUtil.getString("wifi_name")
        val wifiPwd = PreferenceUtil.getString("wifi_pwd")

        batchTaskLogic = BatchTaskLogic(this,
            wifiName,
            wifiPwd,
            appID,
            appSecret,
            mqttRegisterURL,
            easyLabelURL,
            reportInfoURL,
            vmTag,
            brushStatusList)
        batchTaskLogic?.setResultListener(batchTaskCallback)
    }



    // 更新进度条
    private fun updateProgress() {
        // 下发的是总数量  brushStatusList.size()
        val successCount = brushStatusList.filter { it.isSuccess }.size
        tv_progress_total.text = " ${brushStatusList.size} "
        tv_progress_success.text = " $successCount "
    }

    private fun updateResultCounts() {
        val successCount = brushStatusList.filter { it.isSuccess }.size
        val failCount = brushStatusList.filter { !it.isSuccess }.size
        resultSuccess.text = " ${brushStatusList.size} "
        resultFail.text = " $successCount "
    }



    /**
     * With a cancel listener, the dialog stays open: it shows the result, notifies the listener
     * and stops the tasks. Without one, it closes through dismiss, which stops the tasks as well.
     */
    private fun cancelBatch() {
        // 如果外部传了监听器，就执行自定义取消逻辑
        cancelListener?.let {
            showFinalResult()
            it.onCancel()
            batchTaskLogic?.stopTasks()
        } ?: run {
            // 否则走默认关闭
            dismiss()
        }
    }

    // 外部设置点击回调
    fun setDismissListener(clickListener: OnDismissListener) {
        dismissListener = clickListener
    }

    interface OnDismissListener {
        fun onDismiss()
    }
    interface OnCancelListener {
        fun onCancel()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.Theme_MaterialComponents_Dialog_MinWidth)
        // Keeps the host activity's screen on while the batch runs; dismiss clears the flag again.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        ivIng.clearAnimation()
    }
    override fun onStart() {
        super.onStart()
        val dialog = dialog ?: return
        // The back key and outside taps cannot close the dialog, so it ends only through its own
        // buttons.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        val window = dialog.window ?: return
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.decorView.setPadding(0, 0, 0, 0)

        // The window fills the width, wraps its content height and sits at the bottom edge with
        // the BottomDialogAnimation style.
        val lp = window.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.BOTTOM
        lp.windowAnimations = R.style.BottomDialogAnimation
        window.attributes = lp
    }

    override fun dismiss() {
        // The flag is cleared before the showing check, so even a repeated dismiss call releases
        // the screen.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // 如果dialog已经不存在或已经在关闭中，直接返回
        if (dialog == null || !dialog!!.isShowing) return

        // 关闭前先清理资源
        batchTaskLogic?.stopTasks()

        // 调用关闭回调
        dismissListener?.onDismiss()

        // 执行实际关闭
        super.dismiss()
    }


    interface ResultCallback {
        fun onResult(list: ArrayList<LCDTaskBrushStatus>)
        fun onBack()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // vmTag must be set before initView, because initView starts the task, and startBatchTask
        // passes vmTag to BatchTaskLogic.
        vmTag = initViewModel(TagViewModel::class.java)
        initView(view)
    }

    fun initView(view: View) {
        ivIng = view.findViewById(R.id.iv_ing)
        lottieView = view.findViewById<LottieAnimationView>(R.id.lottieAnimationView)
        val tvIng: TextView = view.findViewById(R.id.tv_ing)
        loadingLayout = view.findViewById(R.id.ll_loading)
        resultLayout = view.findViewById(R.id.ll_result)
        tvTestResult = view.findViewById(R.id.tv_test_result)
        resultSuccess = view.findViewById(R.id.tv_result_success)
        resultFail = view.findViewById(R.id.tv_result_fail)
        tv_progress_success = view.findViewById(R.id.tv_progress_success)
        tv_progress_total = view.findViewById(R.id.tv_progress_total)
        val iv_close = view.findViewById<ImageView>(R.id.iv_close)
        iv_close.setOnClickListener {
            cancelBatch()
        }
        val back = view.findViewById<View>(R.id.btn_back)
        reBatch = view.findViewById<TextView>(R.id.btn_reBatch)
        back.setOnClickListener {
            handleBack()
        }
        reBatch.setOnClickListener {
            handleConfirm()
        }
        showLoading(true)
        // 开始扫描
        dataList.forEach {
            // Every item starts with count 0, success false and the "device not scanned" reason.
            // The !! throws if an item lacks a bluetoothName or storeId.
            val brushTask = LCDTaskBrushStatus(it.bluetoothName!!,0,"未扫描到设备",false,it.storeId!!,false)
            brushStatusList.add(brushTask)
        }
        updateProgress()

        startBatchTask()
        // startBatchTask has just assigned batchTaskLogic, so the !! holds here.
        batchTaskLogic!!.startProcessing()

    }

    /**
     * Both branches close the dialog; a registered callback is only told about it first.
     */
    private fun handleBack() {
        resultCallback?.let {
            it.onBack()
            dismiss()
        } ?: run {
            dismiss()
        }
    }

    /**
     * With a callback set, the current statuses are handed back and the dialog closes. Without
     * one, the same status list is rerun: a fresh BatchTaskLogic is built and its scan restarted,
     * so earlier results stay in the list until the logic reports again.
     */
    private fun handleConfirm() {
        resultCallback?.let {
            it.onResult(brushStatusList)
            dismiss()
        } ?: run {
            tvTestResult.text = ""
            // 1.开始刷新标签
            startBatchTask()
            // 2. 重新开始扫描
            batchTaskLogic!!.restartScan()
        }
    }


}
