/*
 * Drives a batch job that configures many BLE tags one after another. It collects advertising
 * devices whose names contain "@", matches each unfinished LCDTaskBrushStatus to a scanned device
 * by name, connects, and writes a fixed chain of settings: after the MTU request come the version
 * read, the app ID and secret, the protocol, the MQTT register URL, the easylabel URL, the
 * report-info URL and last the WiFi credentials, each sent only after the device answers the one
 * before. currentConfig records which command is in flight so the notify handler knows how to read
 * the reply, and one connect timer and one response timer on the main-thread handler cut off a
 * stalled step. Every outcome ends in updateTaskStatus or onAllConfigured, which report progress
 * and call advanceToNextTask; that walks the list, then rescans and retries unfinished tasks for
 * up to three passes before finishAllTasks. Call startProcessing to begin and stopTasks to halt.
 */
package com.melrelix.esl.clientv3.util

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import logging.LogUtil
import cn.com.heaton.blelibrary.ble.Ble
import cn.com.heaton.blelibrary.ble.callback.BleConnectCallback
import cn.com.heaton.blelibrary.ble.callback.BleMtuCallback
import cn.com.heaton.blelibrary.ble.callback.BleNotifyCallback
import cn.com.heaton.blelibrary.ble.callback.BleScanCallback
import cn.com.heaton.blelibrary.ble.callback.BleWriteCallback
import cn.com.heaton.blelibrary.ble.model.BleDevice
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.clientv3.entity.LCDConfig
import com.melrelix.esl.clientv3.vm.TagViewModel
import com.melrelix.esl.network.response.LCDTaskBrushStatus
import com.valnora.esl.valtatia_v3.manager.MTValtaTiaManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.Arrays

/**
 * 批量配置任务核心逻辑类
 * 封装蓝牙扫描/连接、WiFi/地址配置写入、任务状态管理等核心功能
 */
class BatchTaskLogic(
    val fragment: Fragment,
    private val wifiName: String,
    private val wifiPwd: String,
    private val appID: String,
    private val appSecret: String,
    private val mqttRegisterURL: String,
    private val easyLabelURL: String,
    private val reportInfoURL: String,
    viewModel: TagViewModel,
    tasksList: ArrayList<LCDTaskBrushStatus>
) {

    private val valtaTiaManager by lazy { MTValtaTiaManager.getInstance() }

    //具体任务任务集合
    private var tasks: ArrayList<LCDTaskBrushStatus> = tasksList
    /**
     * Position in tasks of the task being worked on; processPendingTasks resets it to 0 at the
     * start of every pass.
     */
    private var taskIndex = 0 // 任务序号

    /**
     * Task being configured, or null between releaseCurrentTask and the next processTask;
     * updateTaskStatus does nothing while it is null, so a disconnect callback landing in that gap
     * changes no task.
     */
    private var currentTask: LCDTaskBrushStatus? = null
    /**
     * Set only by stopTasks; the delayed callbacks in startProcessing and advanceToNextTask check
     * it before starting more work.
     */
    private var stopped = false

    //未连接的超时定时器
    private var connectTimeoutTask: Runnable? = null

    // 单次读取超时定时器
    private var responseTimeoutTask: Runnable? = null

    /**
     * Command most recently sent; onCharacteristicChanged picks the reply handler from it, so it
     * must be set before the write goes out, which dispatchConfig does.
     */
    private var currentConfig: LCDConfig = LCDConfig.getAppVersion

    /**
     * Shared Ble instance; all scanning, connecting, MTU, notify, write and disconnect calls in
     * this class go through it.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private val ble: Ble<BleDevice> = Ble.getInstance<BleDevice>()

    /**
     * Value sent by writeAppProtocol; nothing in this class changes it.
     */
    private var protocol = "MQTT"
    private var currentDevice: BleDevice? = null


    /**
     * 配置是否成功
     */
    private var configured = false


    /**
     * 所有配置成功后，将对应任务标记为成功并切换到下一个设备
     */
    private fun onAllConfigured() {
        // currentDevice must already have been set by findMatchingDevice; the non-null assertion
        // throws otherwise.
        val bleName = currentDevice!!.bleName
        LogUtil.log(logTag, "bleName=$bleName")

        // Marks every task whose name matches the device name, ignoring case, so duplicate entries
        // for one tag all become successful; each element is written back into its own slot.
        var index = 0
        for (element in tasks) {
            if (element.bluetoothName.equals(bleName, true)) {
                // 相等为 true，包括 null 的情况也能处理
                element.reason = ""
                element.setSuccess(true)
                LogUtil.log(
                    logTag, "element.bluetoothName=" + element.bluetoothName +
                            ",bleName=" + bleName
                )
            }
            tasks[index] = element
            index++
        }

        // 更新UI列表展示
        resultListener?.onProgress(tasks)
        // 切换到下一个设备
        advanceToNextTask()
    }

    /**
     * 连接设备
     */
    private fun connectToDevice(deviceName: String) {
        // Connects currentDevice, which findMatchingDevice chose just before this call.
        connectCurrentDevice()
    }

    // -------- 扫描相关 --------
    private val scannedDevices = HashMap<String, BleDevice>()

    /**
     * Entry point, also re-entered after each rescan wait and at the end of the last pass. Only
     * the very first call waits 15 seconds so the scan can fill scannedDevices before matching
     * starts; later calls start a pass at once.
     */
    fun startProcessing() {
        // 开始扫描
        startScanning()
        if (firstLoad) {
            firstLoad = false // 在首次扫描事件过去之后，就马上变成false
            LogUtil.log(logTag, "首次加载，先扫描15秒")
            // Skipped if stopTasks ran during the wait.
            handler.postDelayed({
                if (!stopped) processPendingTasks()
            }, 15 * 1000)
        } else {
            // 直接处理
            processPendingTasks()
        }
    }

    private fun stopScan() {
        LogUtil.log(logTag, "停止扫描")
        ble.stopScan()
    }

    private fun startScanning() {
        LogUtil.log(logTag, "startBle")
        // startProcessing runs once per pass, so a scan still running from an earlier pass is left
        // alone rather than started twice.
        if (ble.isScanning) {
            LogUtil.log(logTag, "正在扫描，不需要再次开启")
            return
        }
        LogUtil.log(logTag, "开启扫描")
        ble.startScan(scanCallback)
    }

    private val scanCallback: BleScanCallback<BleDevice> =
        @RequiresApi(Build.VERSION_CODES.O)
        object : BleScanCallback<BleDevice>() {
            @RequiresApi(Build.VERSION_CODES.O)
            override fun onLeScan(device: BleDevice, rssi: Int, scanRecord: ByteArray?) {
                synchronized(ble.getLocker()) {
                    // Only devices with a non-empty name containing "@" are kept; keying by
                    // address means repeated advertisements overwrite one entry instead of adding
                    // more.
                    if (!TextUtils.isEmpty(device.bleName) && device.bleName.contains("@")) {
                        LogUtil.log(
                            logTag,
                            "设备=========${device.bleName}          ${device.bleAddress}"
                        )
                        scannedDevices[device.bleAddress] = device
                    }
                }
            }

        }


// ---------------- BLE Connection ----------------

    private val connectCallback: BleConnectCallback<BleDevice> =
        @RequiresApi(Build.VERSION_CODES.O)
        object : BleConnectCallback<BleDevice>() {


            // Cancel, failure and disconnect share one rule: drop the connect timer and, unless
            // the whole chain already succeeded, fail the current task, which also moves on to the
            // next one.
            @RequiresApi(Build.VERSION_CODES.O)
            override fun onConnectCancel(device: BleDevice) {
                super.onConnectCancel(device)
                LogUtil.log(logTag, "onConnectCancel: ${device.bleName}")

                removeConnectTimeout()
                // configured is cleared in processTask before each connect and set in
                // onConfigSuccess, so a disconnect after a successful run does not undo it.
                if (!configured) {
                    updateTaskStatus(
                        "onConnectCancel失败：" + fragment.getString(R.string.disconnect_error2),
                        false
                    )
                }
            }

            override fun onConnectFailed(device: BleDevice, errorCode: Int) {
                super.onConnectFailed(device, errorCode)
                LogUtil.log(logTag, "onConnectFailed: ${device.bleName} $errorCode")
                removeConnectTimeout()
                if (!configured) {
                    updateTaskStatus(
                        "onConnectFailed失败：" + fragment.getString(R.string.disconnect_error2),
                        false
                    )
                }
            }

            override fun onConnectionChanged(device: BleDevice) {
                LogUtil.log(
                    logTag,
                    "onConnectionChanged: ${device.connectionState}${Thread.currentThread().name}"
                )
                if (device.isConnected) {
                    LogUtil.log(logTag, "device_connected ")
                } else if (device.isConnecting) {
                    LogUtil.log(logTag, "device_connecting:")
                } else if (device.isDisconnected) {
                    LogUtil.log(logTag, "device_disconnected")
                    removeConnectTimeout()
                    if (!configured) {
                        updateTaskStatus(
                            "isDisconnected失败：" + fragment.getString(R.string.disconnect_error2),
                            false
                        )
                    }
                } else {
                    LogUtil.log(logTag, "onConnectionChanged=" + device.connectionState)
                }
            }

            @SuppressLint("MissingPermission")
            override fun onServicesDiscovered(device: BleDevice, gatt: BluetoothGatt) {
                super.onServicesDiscovered(device, gatt)
                LogUtil.log(logTag, "onServicesDiscovered: ${device.bleName}")
            }

            // Called once the link is usable. Notify is enabled right away, while a separate
            // thread waits 300 ms and then requests an MTU of 500; the MTU callback starts the
            // command chain, and every reply comes back through the notify callback registered
            // here.
            override fun onReady(device: BleDevice) {
                super.onReady(device)

                Thread {
                    try {
                        // 子线程休眠300毫秒，避免阻塞主线程
                        Thread.sleep(300)
                        ble.setMTU(device.bleAddress, 500, mtuCallback)

                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                }.start()

                object : BleNotifyCallback<BleDevice>() {

                    override fun onNotifySuccess(device: BleDevice) {
                        super.onNotifySuccess(device)
                        LogUtil.log(logTag, "onNotifySuccess: ${device.bleName}")
                    }

                    override fun onChanged(
                        device: BleDevice,
                        characteristic: BluetoothGattCharacteristic,
                    ) {
                        LogUtil.log(logTag, "onNotify onChanged: ${device.bleName}")
                        // Replies go to the class-level handler, which moves the work onto the
                        // main dispatcher.
                        this@BatchTaskLogic.onCharacteristicChanged(device, characteristic)
                    }
                }.let {
                    ble.enableNotify(device, true, it)
                }
            }
        }


// ---------------- Write ----------------

    private val mtuCallback: BleMtuCallback<BleDevice> = @RequiresApi(Build.VERSION_CODES.O)
    object : BleMtuCallback<BleDevice>() {
        @RequiresApi(Build.VERSION_CODES.O)
        override fun onMtuChanged(device: BleDevice, status: Int, mtu: Int) {
            super.onMtuChanged(device, status, mtu)

            Log.i("onMtuChanged", device.bleAddress + ":" + device.bleName + ":" + mtu)
            // A negotiated MTU counts as a finished connection, so the 10-second connect timer is
            // dropped here; the version query follows one second later.
            cancelConnectTimeout()
            // 读取版本的指令
            handler.postDelayed({ dispatchConfig(LCDConfig.getAppVersion) }, 1000)
        }
    }

    /**
     * 写入回调，打印写入的数据
     */
    private val writeCallback: BleWriteCallback<BleDevice> =
        object : BleWriteCallback<BleDevice>() {
            @RequiresApi(Build.VERSION_CODES.O)
            override fun onWriteSuccess(
                device: BleDevice?,
                characteristic: BluetoothGattCharacteristic,
            ) {
                // Logs the written bytes three ways: as an array, as hex from DataCodec.toHex, and
                // after a round trip through DataCodec.fromHex.
                val value = Arrays.toString(characteristic.value)
                Log.i("onWriteSuccess", value)
                val hex = DataCodec.toHex(characteristic.value)
                Log.i("onWriteSuccess", hex)
                Log.i("onWriteSuccess", DataCodec.fromHex(DataCodec.toHex(characteristic.value)))
            }
        }

    /**
     * 读取超时
     */
    private fun onReadTimeout() {
        // Reached when no reply arrived for the command in flight; the failure is recorded and the
        // list advances before the disconnect.
        removeResponseTimeout()
        updateTaskStatus(
            "读取失败：" + fragment.getString(R.string.timed_out),
            false
        )
        disconnectDevice()
    }

    /**
     * After the version reply parses, the response timer is cleared and the app ID and secret go
     * out one second later.
     */
    private fun onAppVersionParsed() {
        resetResponseTimer()
        handler.postDelayed({ sendApplicationPerson() }, 1000)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun onCharacteristicChanged(
        device: BleDevice,
        characteristic: BluetoothGattCharacteristic,
    ) {
        // Reply handling runs on the main dispatcher, the same thread as the handler-posted steps
        // and timers. Any exception from decoding or from a handler, such as a non-JSON version
        // reply, fails the task through onConfigFailed.
        fragment.lifecycleScope.launch(Dispatchers.Main) {
            try {
                val characteristicUuid = characteristic.uuid
                LogUtil.log(logTag, "onChanged==uuid:" + characteristicUuid)
                val hexValue: String = DataCodec.toHex(characteristic.value)
                LogUtil.log(logTag, "onChanged==data:" + hexValue)
                val response: String = DataCodec.decodeResponse(hexValue)
                LogUtil.log(logTag, "onChanged==data:" + response)
                // Chain order, each step started by the previous reply: getAppVersion,
                // setApplicationPerson, setAppProtocol, setMqttRegister, setEasylabel,
                // setReportinfo, setWifi, then onConfigSuccess. A reply while any other config is
                // current is ignored.
                when (currentConfig) {
                    LCDConfig.getAppVersion -> handleAppVersionResponse(response)
                    LCDConfig.setApplicationPerson -> handleApplicationPersonResponse(response)
                    LCDConfig.setAppProtocol -> handleAppProtocolResponse(response)
                    LCDConfig.setMqttRegister -> handleMqttRegisterResponse(response)
                    LCDConfig.setEasylabel -> handleEasylabelResponse(response)
                    LCDConfig.setReportinfo -> handleReportinfoResponse(response)
                    LCDConfig.setWifi -> handleWifiResponse(response)
                    else -> {}
                }
            } catch (ex: Exception) {
                onConfigFailed()
            }
        }
    }

    // -------- 任务处理主流程 --------

    private var matchedDevices: ArrayList<BleDevice> = arrayListOf()
    /**
     * Counts passes over the task list; processPendingTasks adds one per pass and finishes once
     * the count would exceed maxRetries, so at most three passes run.
     */
    private var retryCount = 0
    private val maxRetries = 3
    /**
     * True until the first startProcessing call, the only one that waits for the initial scan.
     */
    private var firstLoad = true
    /**
     * Starts one task. Tasks already successful and tasks with no matching scanned device are
     * skipped through advanceToNextTask, so each skip still costs its 2-second delay and
     * disconnects whatever currentDevice holds.
     */
    private fun processTask(index: Int) {
        currentTask = tasks[index]
        currentTask!!.setFinish(false)
        if (currentTask!!.isSuccess) {
            LogUtil.log(logTag, "task:已成功刷图，跳过=" + currentTask?.bluetoothName)
            advanceToNextTask()
            return
        }

        // Returns the task itself when found; what matters is the side effect of setting
        // currentDevice.
        val matched: LCDTaskBrushStatus? = findMatchingDevice(currentTask!!)
        if (matched == null) {
            LogUtil.log(logTag, "task:未扫描到广播，跳过=" + currentTask?.bluetoothName)
            advanceToNextTask()
            return
        }

        // 进入连接设备流程
        LogUtil.log(
            logTag, "task:开始连接设备=" + currentTask?.toString()
        )
        val mac = MacAddressUtil.toMacAddress(currentTask!!.bluetoothName)
        // Cleared before connecting so that a failure during this attempt is recorded against the
        // task.
        configured = false
        connectToDevice(mac)
    }

    /**
     * Starts a pass by snapshotting scannedDevices, so matching uses a fixed list while scanning
     * goes on. It ends at once when no task is unfinished, which also covers an empty list, so
     * processTask never indexes an empty list.
     */
    fun processPendingTasks() {
        matchedDevices = ArrayList(scannedDevices.values)
        var count = 0
        for (element in tasks) {
            if (!element.isSuccess) count++
        }
        if (count == 0) {
            finishAllTasks()
            return
        }
        // Example with maxRetries 3: passes run with retryCount 1, 2 and 3; the next call makes it
        // 4 and finishes.
        retryCount++
        if (retryCount > maxRetries) {
            finishAllTasks()
            return
        }
        taskIndex = 0
        processTask(taskIndex)

    }

    /**
     * Disconnects the previous device, then starts the next task 2 seconds later. At the end of
     * the list, after the third pass it calls startProcessing, where processPendingTasks ends the
     * job; otherwise unfinished tasks lead to a 15-second rescan wait, and with none left the job
     * finishes at once.
     */
    private fun advanceToNextTask() {
        releaseCurrentTask()
        taskIndex++
        if (taskIndex < tasks.size) {
            handler.postDelayed({ if (!stopped) processTask(taskIndex) }, 2000)
        } else {
            // 当到达最后一个任务后但如果重试次数没有达到上限，则会重新开始扫描任务
            if (retryCount >= maxRetries) {
                startProcessing()
                return
            }
            var count = 0
            for (element in tasks) {
                if (!element.isSuccess) count++
            }

            if (count != 0) {
                restartScan()
            } else {
                finishAllTasks()
            }
        }
    }

    // -------- 查找广播中的任务 ----------
    private fun findMatchingDevice(task: LCDTaskBrushStatus): LCDTaskBrushStatus? {
        // The first scanned device whose name equals the task's name, ignoring case, wins;
        // matchedDevices comes from a HashMap, so among several devices with one name the pick
        // does not follow scan order.
        matchedDevices.forEach { device ->
            val name = device.bleName
            if (!task.isSuccess && name.equals(task.bluetoothName, ignoreCase = true)) {
                currentDevice = device
                LogUtil.log(logTag, "task:找到设备myDevice=$currentDevice")
                return task
            }
        }
        return null
    }

    // ---------------- 指令方法逻辑 ----------------
    /**
     * 启动连接
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun connectCurrentDevice() {
        // The timer starts before connect, so a connect that never reports back still fails the
        // task after 10 seconds.
        scheduleConnectTimeout(10000)
        LogUtil.log(logTag, "连接设备: ${currentDevice?.bleAddress}")
        ble.connect(currentDevice, connectCallback)
    }

    /**
     * 连接超时的定时器
     */
    private fun scheduleConnectTimeout(timeout: Long) {
        // Only the latest runnable is kept in connectTimeoutTask, so an older one must be removed
        // before a new one is scheduled or it can no longer be cancelled.
        val task = Runnable { onConnectTimeout() }
        connectTimeoutTask = task
        handler.postDelayed(task, timeout)
    }

    /**
     * 移除设备连接的定时器
     */
    private fun removeConnectTimeout() {
        // The field is not cleared, so calling this again only repeats a harmless removeCallbacks.
        if (connectTimeoutTask != null) {
            handler.removeCallbacks(connectTimeoutTask!!)
        }
    }

    /**
     * 连接超时
     */
    private fun onConnectTimeout() {
        onConnectFailedTimeout()
    }

    /**
     * 等待结束，开始继续扫描未刷图的设备
     */
    private fun onTaskWaitTimeout() {
        // The rescan wait is over; the next pass starts.
        LogUtil.log(logTag, "task:等待结束")
        startProcessing()
    }

    private fun removeTaskTimeout() {
        if (taskWaitTimeout != null) {
            handler.removeCallbacks(taskWaitTimeout!!)
        }
    }

    // 任务等待超时定时器
    private var taskWaitTimeout: Runnable? = null

    /**
     * Replaces any pending rescan wait with a fresh 15-second one; no new scan starts here, and
     * startProcessing calls startScanning when the wait ends.
     */
    fun restartScan() {
        LogUtil.log(logTag, "task:重新开启扫描")

        removeTaskTimeout()


        scheduleRescanTimeout(15000)

    }

    /**
     * 等待指定时间后，重新开始处理未完成的任务
     */
    private fun scheduleRescanTimeout(timeout: Long) {
        val task = Runnable { onTaskWaitTimeout() }
        taskWaitTimeout = task
        handler.postDelayed(task, timeout)
    }

    /**
     * 读取等待超时定时器
     */
    private fun scheduleResponseTimeout(timeout: Long) {
        // Runs onReadTimeout for whatever command is in flight; dispatchConfig removes the
        // previous timer first, so only one is pending.
        val task = Runnable { onResponseTimeout() }
        responseTimeoutTask = task
        handler.postDelayed(task, timeout)
    }


    /**
     * 连接失败
     */
    private fun onConnectFailedTimeout() {
        // Fires 10 seconds after connect if no MTU change and no connect callback removed the
        // timer; the task is failed and the list advances before the disconnect.
        removeConnectTimeout()
        updateTaskStatus(
            "连接失败：" + fragment.getString(R.string.connect_fail1),
            false
        )
        disconnectDevice()
    }

    /**
     * 读取超时定时器
     */
    private fun onResponseTimeout() {
        onReadTimeout()
    }

    private fun removeResponseTimeout() {
        if (responseTimeoutTask != null) {
            handler.removeCallbacks(responseTimeoutTask!!)
        }
    }


    // ============= 增加常量 =============
    private val logTag = "BatchTaskLogic"

    // ============= 监听接口 =============
    interface ResultListener {
        /**
         * Called once finishAllTasks has disconnected everything and stopped scanning.
         */
        fun onFinish()

        /**
         * Receives the same task list instance passed to the constructor, after it has changed.
         */
        fun onProgress(tasks: ArrayList<LCDTaskBrushStatus>)
    }

    private var resultListener: ResultListener? = null

    fun setResultListener(resultListener: ResultListener) {
        this.resultListener = resultListener
    }

    /**
     * 关闭当前任务的设备
     */
    private fun releaseCurrentTask() {
        // Disconnects only when a task is current, then clears currentTask, which makes
        // updateTaskStatus a no-op until processTask sets it again.
        if (currentTask == null) return
        disconnectPreviousTask()
        currentTask = null
    }

    /**
     * 断开上次任务的设备
     */
    private fun disconnectPreviousTask() {
        // The device disconnected is currentDevice; the task's name is only logged.
        val prevTask = currentTask
        if (prevTask != null) {
            val mac = prevTask.bluetoothName
            LogUtil.log(
                logTag,
                "task:断开上次task的设备=$mac"
            )
            disconnectDevice()
        }
    }

    /**
     * 连接失败
     */
    private fun reportConnectFailed() {
        // Used when a writer finds the device no longer connected.
        updateTaskStatus(
            "连接失败：" + fragment.getString(R.string.disconnect_error_text),
            false
        )
    }

    /**
     * 更新任务数据
     */
    private fun updateTaskStatus(reason: String?, isSuccess: Boolean) {
        // Records the outcome and always moves on: the task's reason and success flag change in
        // place and the listener sees the whole list. A null currentTask makes this a no-op,
        // including the advance.
        if (currentTask == null) return
        currentTask!!.reason = reason
        currentTask!!.setSuccess(isSuccess)
        resultListener?.onProgress(tasks)

        LogUtil.log(
            logTag,
            "task:更新任务状态" + currentTask?.toString()
        )
        advanceToNextTask()
    }


    /**
     * 设备结束逻辑
     */
    private fun finishAllTasks() {
        // Ends the job: all links closed, scan stopped, listener told.
        ble.disconnectAll()
        stopScan()
        resultListener?.onFinish()
    }

    /**
     * Public stop: blocks the delayed pass starts, stops scanning, disconnects the current device
     * and removes the rescan, connect and response timers.
     */
    fun stopTasks() {
        stopped = true
        stopScan() // 停止蓝牙扫描
        releaseCurrentTask()      // 断开当前设备
        removeTaskTimeout()
        removeConnectTimeout()
        removeResponseTimeout()
    }

    /**
     * All timers and delayed steps post to the main looper.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * 断开连接
     */
    private fun disconnectDevice() {
        LogUtil.log(logTag, "主动断开连接")
        if (currentDevice != null) {
            ble.disconnect(currentDevice)
        }
    }

    private fun resetResponseTimer() {
        removeResponseTimeout()
    }


    /**
     * Sends one command: removes the pending response timer, records config so the reply reaches
     * the right handler, then writes. A config with no case here just disconnects.
     */
    private fun dispatchConfig(config: LCDConfig) {
        resetResponseTimer()
        currentConfig = config
        when (config) {

            LCDConfig.getAppVersion -> {
                // 发送版本信息
                sendAppVersion()
            }

            LCDConfig.setApplicationPerson -> {
                writeApplicationPerson(appID, appSecret)
            }

            LCDConfig.setAppProtocol -> {
                writeAppProtocol(protocol)
            }

            LCDConfig.setMqttRegister -> {
                writeMqttRegister(mqttRegisterURL)
            }

            LCDConfig.setEasylabel -> {
                writeEasylabel(easyLabelURL)
            }

            LCDConfig.setReportinfo -> {
                writeReportinfo(reportInfoURL)
            }

            LCDConfig.setWifi -> {
                writeWifi(wifiName, wifiPwd)
            }

            else -> {
                disconnectDevice()
            }
        }
    }

    /**
     * Each writer follows one pattern: fail the task if the link dropped, start the response
     * timer, write, and fail at once if the write is refused. WiFi gets 30 seconds instead of the
     * usual 10.
     */
    private fun writeWifi(name: String, password: String) {
        if (!currentDevice!!.isConnected) {
            reportConnectFailed()
            return
        }

        val data = BleCommandBuilder.buildWifiCommand(name, password)
        scheduleResponseTimeout(30 * 1000)
        if (!ble.write(currentDevice, data, writeCallback)) {
            onConfigFailed()
        }
    }

    /**
     * An ack for WiFi, the last setting, ends the chain: onConfigSuccess runs one second later.
     */
    private fun handleWifiResponse(response: String) {
        if (!isAckValid(response)) return
        handler.postDelayed({ onWifiConfigured() }, 1000)
    }

    private fun onWifiConfigured() {
        onConfigSuccess()
    }

    /**
     * Each reply handler checks for the ack and sends the next setting one second later; a bad ack
     * has already failed the task inside isAckValid.
     */
    private fun handleReportinfoResponse(response: String) {
        if (!isAckValid(response)) return
        handler.postDelayed({ sendWifi() }, 1000)
    }

    private fun sendWifi() {
        dispatchConfig(LCDConfig.setWifi)
    }

    private fun writeReportinfo(url: String) {
        if (!currentDevice!!.isConnected) {
            reportConnectFailed()
            return
        }

        val data = BleCommandBuilder.buildReportinfoCommand(url)
        scheduleWriteTimeout()
        if (!ble.write(currentDevice, data, writeCallback)) {
            onConfigFailed()
        }
    }

    private fun sendReportinfo() {
        dispatchConfig(LCDConfig.setReportinfo)
    }

    private fun handleEasylabelResponse(response: String) {
        if (!isAckValid(response)) return
        handler.postDelayed({ sendReportinfo() }, 1000)
    }

    private fun writeEasylabel(url: String) {
        if (!currentDevice!!.isConnected) {
            reportConnectFailed()
            return
        }

        val data = BleCommandBuilder.buildEasylabelCommand(url)
        scheduleWriteTimeout()
        if (!ble.write(currentDevice, data, writeCallback)) {
            onConfigFailed()
        }
    }

    private fun sendEasylabel() {
        dispatchConfig(LCDConfig.setEasylabel)
    }

    private fun handleMqttRegisterResponse(response: String) {
        if (!isAckValid(response)) return
        handler.postDelayed({ sendEasylabel() }, 1000)
    }

    private fun writeMqttRegister(url: String) {
        if (!currentDevice!!.isConnected) {
            reportConnectFailed()
            return
        }

        val data = BleCommandBuilder.buildMqttRegisterCommand(url)
        scheduleWriteTimeout()
        if (!ble.write(currentDevice, data, writeCallback)) {
            onConfigFailed()
        }
    }

    private fun sendMqttRegister() {
        dispatchConfig(LCDConfig.setMqttRegister)
    }

    private fun handleAppProtocolResponse(response: String) {
        if (!isAckValid(response)) return
        handler.postDelayed({ sendMqttRegister() }, 1000)
    }

    private fun writeAppProtocol(protocol: String) {
        if (!currentDevice!!.isConnected) {
            reportConnectFailed()
            return
        }

        val data = BleCommandBuilder.buildAppProtocolCommand(protocol)
        scheduleWriteTimeout()
        if (!ble.write(currentDevice, data, writeCallback)) {
            onConfigFailed()
        }
    }

    private fun handleApplicationPersonResponse(response: String) {
        if (!isAckValid(response)) return
        handler.postDelayed({ sendAppProtocol() }, 1000)
    }

    private fun sendAppProtocol() {
        dispatchConfig(LCDConfig.setAppProtocol)
    }

    private fun writeApplicationPerson(appId: String, appSecret: String) {
        if (!currentDevice!!.isConnected) {
            reportConnectFailed()
            return
        }

        val data = BleCommandBuilder.buildApplicationPersonCommand(appId, appSecret)
        scheduleWriteTimeout()
        if (!ble.write(currentDevice, data, writeCallback)) {
            onConfigFailed()
        }
    }

    private fun sendApplicationPerson() {
        dispatchConfig(LCDConfig.setApplicationPerson)
    }

    /**
     * JSONObject throws for anything that is not a JSON object; the exception reaches the catch in
     * onCharacteristicChanged and fails the task. The parsed object is not used.
     */
    private fun handleAppVersionResponse(response: String) {
        // 返回内容不是JSON时抛出异常，按配置失败处理
        JSONObject(response)
        handler.post { onAppVersionParsed() }
    }

    /**
     * Unlike the other writers, a refused write here only returns false; dispatchConfig ignores
     * it, so the 10-second timer scheduled first ends the attempt through onReadTimeout.
     */
    private fun sendAppVersion(): Boolean {
        if (!currentDevice!!.isConnected) {
            reportConnectFailed()
            return false
        }
        scheduleWriteTimeout()
        val data = BleCommandBuilder.buildAppVersionCommand()
        return ble.write(currentDevice, data, writeCallback)
    }

    private fun removeConfigTimeout() {
        removeResponseTimeout()
    }

    private fun cancelConnectTimeout() {
        removeConnectTimeout()
    }

    private fun scheduleWriteTimeout() {
        scheduleResponseTimeout(10 * 1000)
    }

    /**
     * Only the exact reply "+DONE\r\n" counts; anything else, even with extra whitespace, fails
     * the task here before returning false, so callers just return.
     */
    private fun isAckValid(response: String): Boolean {
        if (!TextUtils.isEmpty(response) && response == "+DONE\r\n") {
            return true
        } else {
            onConfigFailed()
            return false
        }
    }

    /**
     * configured goes true before the delay so a disconnect in the next 2 seconds does not fail
     * the task; onAllConfigured then marks it successful and advances.
     */
    private fun onConfigSuccess() {

        configured = true
        removeConfigTimeout()
        LogUtil.log(logTag, "配置成功====================$currentDevice")
        handler.postDelayed({ onAllConfigured() }, 2000)
    }

    /**
     * Shared failure path for a refused write, a bad ack or an exception: removes the response
     * timer, records the failure (which advances the list), then disconnects currentDevice.
     */
    private fun onConfigFailed() {
        removeConfigTimeout()
        updateTaskStatus(
            "配置失败：" + fragment.getString(R.string.set_error),
            false
        )
        disconnectDevice()
    }
}
