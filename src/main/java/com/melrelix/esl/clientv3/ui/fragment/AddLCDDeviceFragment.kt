/*
 * Lets the user scan for nearby Bluetooth LE devices whose names begin with "@", pick some, and
 * add them one at a time. Each picked device is connected, asked for its MAC over a notify
 * channel, and registered through TagViewModel.addLcd. Scanning is a once-per-second loop on a
 * main-thread Handler that copies bleDeviceMap into the list, filtered by the MAC search box. The
 * batch is driven by connectNext, which starts the next untried entry in lcdDevices. Connection
 * failures, the 10 s connect timeout and requestAdd all call back into it until none remain, and
 * then finishBatchAdd shows the result dialog. isDestroyed, set in onDestroy, makes the BLE
 * connection and notify callbacks return early.
 */
package com.melrelix.esl.clientv3.ui.fragment

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import listener.ClickListenerWrapper
import listener.ItemActionListener

import utils.LogUtil
import utils.ScanCodeParser

import cn.com.heaton.blelibrary.ble.Ble
import cn.com.heaton.blelibrary.ble.callback.BleConnectCallback
import cn.com.heaton.blelibrary.ble.callback.BleMtuCallback
import cn.com.heaton.blelibrary.ble.callback.BleScanCallback
import cn.com.heaton.blelibrary.ble.model.BleDevice

import com.blankj.utilcode.util.f_2

import com.donkingliang.labels.LabelsView
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.l_2
import com.kongzue.dialogx.interfaces.n_2
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.clientv3.base.BaseTagFragment
import com.melrelix.esl.clientv3.databinding.AddDevicesBinding
import com.melrelix.esl.clientv3.entity.LcdVOTemp
import com.melrelix.esl.clientv3.entity.RefreshLCDListEvent
import com.melrelix.esl.clientv3.extension.FragmentBindingDelegate
import com.melrelix.esl.clientv3.ui.activity.BarcodeScanningActivity
import com.melrelix.esl.clientv3.ui.adapter.ScanTagDevicesAdapter
import com.melrelix.esl.clientv3.util.BleCommandBuilder
import com.melrelix.esl.clientv3.util.DataCodec
import com.melrelix.common.util.LinearItemDecoration
import com.melrelix.esl.clientv3.util.RecyclerViewHelper
import com.melrelix.esl.clientv3.vm.TagViewModel

import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

import display.DpUtil

/**
 * Implements OnRefreshListener so that a swipe-down restarts the scan through onRefresh.
 */
class AddLCDDeviceFragment : BaseTagFragment(R.layout.add_devices), SwipeRefreshLayout.OnRefreshListener {
    
    private lateinit var viewModel: TagViewModel

    /**
     * Main-looper Handler that runs the scan loop, the debounced search, the connect timeout and
     * the delayed MAC write; onDestroyView removes everything still pending on it.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * These hold the most recently posted runnables so their cancel methods can remove them;
     * posting again replaces the reference, so only the latest one can be cancelled.
     */
    private var connectTimeoutRunnable: Runnable? = null
    private var searchRunnable: Runnable? = null

    /**
     * True between startScanning and stopScanning; the debounced search filters only while it is
     * false.
     */
    private var isScanning = false

    /**
     * Ticks of the scan loop since the last start; once it passes 30 the scan stops, which gives
     * about 30 one-second list refreshes.
     */
    private var scanCount = 0

    private var scanLoopRunnable: Runnable? = null

    /**
     * Set in onDestroy and read by the connection callbacks here and by NotifyCallback, which skip
     * their work once it is true.
     */
    internal var isDestroyed = false
        private set

    private val bindingDelegate = FragmentBindingDelegate<AddDevicesBinding>(AddDevicesBinding::class.java)
    private val binding by bindingDelegate

    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView

    private lateinit var scanningTip: TextView
    private lateinit var scanningView: ImageView
    private lateinit var searchInput: EditText
    private lateinit var searchClear: ImageView
    private lateinit var searchLayout: RelativeLayout
    private lateinit var searchScan: ImageView

    private lateinit var scanAnimation: AnimationSet

    /**
     * The list shown by the adapter. updateDeviceList clears and refills it in place, but the
     * search runnable swaps in a new list and hands that to the adapter with setDevices.
     */
    private var filteredDevices = ArrayList<BleDevice>()

    private val adapter = ScanTagDevicesAdapter(filteredDevices)


    private val ble: Ble<BleDevice> = Ble.getInstance()



    /**
     * Devices from the scan callback keyed by address, so repeated advertisements overwrite one
     * entry; nothing here removes entries, so devices from earlier scans stay listed after a
     * refresh.
     */
    private val bleDeviceMap = HashMap<String, BleDevice>()
    /**
     * The batch built from the selection; each entry records whether a connect was tried, the MAC
     * read back and whether the server add succeeded.
     */
    private var lcdDevices= ArrayList<LcdVOTemp>()
    /**
     * Addresses ticked in the list, in tap order; getSelectedDevices keeps this order, so the
     * batch connects in it.
     */
    private var selectedAddresses=ArrayList<String>()
    /**
     * Index into lcdDevices of the entry being handled; processNotification stores the MAC on this
     * entry and passes the index to requestAdd.
     */
    private var curSelectedIndex=0

    /**
     * The device that connectNext last started; the connection callbacks compare addresses against
     * it to ignore events from any other device.
     */
    private var curSelectedDevice: BleDevice?=null

    /**
     * Receives the barcode result. The raw text goes through ScanCodeParser and, if anything
     * remains, goes into the search box, which fires searchWatcher just as typing does.
     */
    private val registerForActivityResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val intentResult = result.data?.getStringExtra("KEY_SCAN_RESULT_VALUE") ?: ""
                val search=ScanCodeParser.parse(intentResult)
                if(search.isNotEmpty()){
                   searchInput.setText(search)
                }
            }
        }


    /**
     * The barcode scanner opens only when camera permission is granted; a denial does nothing.
     */
    private val requestCameraPermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                registerForActivityResult.launch(
                    Intent(
                        requireActivity(),
                        BarcodeScanningActivity::class.java,
                    )
                )
            }
        }

    private val searchKeyFlow = MutableStateFlow("")

    override fun initViews(view: View) {
        // Views are looked up before setupSearchBar and setupDeviceList use them, and
        // startScanning comes last because it uses the scanning views and posts the first loop
        // tick.
        viewModel=createViewModel(TagViewModel::class.java)
        setupTitle(view)
        swipeRefreshLayout = view.findViewById(R.id.tag_swipeRefreshLayout)
        recyclerView = view.findViewById(R.id.tag_devices_recyclerView)

        val contentView =
            view.findViewById<ConstraintLayout>(R.id.list_contentView)
        val emptyView =
            view.findViewById<LinearLayout>(R.id.list_empty_view)
        scanningView = view.findViewById(R.id.iv_ing)
        scanningTip = view.findViewById(R.id.tv_ing)
        searchLayout = view.findViewById(R.id.searchlayout)
        searchInput = searchLayout.findViewById(R.id.et_search_input)
        searchScan = searchLayout.findViewById(R.id.iv_search_scan)
        searchClear = searchLayout.findViewById(R.id.search_input_clean_btn)
        searchInput.hint = getString(R.string.enter_device_bluetooth_name)
        createScanAnimation()
        scanningView.startAnimation(scanAnimation)
        setupSearchBar()
        setupDeviceList(view)
        startScanning()

        // Scanning ends first so the loop no longer replaces scannedDevices while the selection is
        // resolved against it; then the batch is built and the first connection starts.
        binding.btnLabel.setOnClickListener {
            stopScanning()

            val selectedDevices= getSelectedDevices()

            buildLcdList(selectedDevices)

        }

    }

    private fun setupTitle(view: View) {
        view.findViewById<TextView>(R.id.tv_title)
            .text = getString(R.string.add_lcd_device)
        showBackButton(true)
    }

    private fun setupDeviceList(view: View) {
        adapter.setListener(object : ItemActionListener<BleDevice> {
            override fun onItemClick(itemView: View, position: Int, data: BleDevice) {

                // Tapping a row toggles its address in the selection rather than connecting
                // straight away.
                toggleSelection(data.bleAddress)

            }

        })

        RecyclerViewHelper.setup(this@AddLCDDeviceFragment,recyclerView,adapter ,
            itemDecoration = LinearItemDecoration(
                1f,
                R.color.fg_background
            )

         )

        swipeRefreshLayout.setOnRefreshListener(this)
    }


    private fun setupSearchBar() {
        // This hint replaces the one set in initViews, so the field asks for a MAC.
        searchInput.hint = getString(R.string.search_mac)
        searchInput.addTextChangedListener(searchWatcher)

        searchScan.setOnClickListener(ClickListenerWrapper {
            // Only the permission is requested here; the scanner itself opens from
            // requestCameraPermission's result.
            requestCameraPermission.launch(Manifest.permission.CAMERA)
        })

        searchClear.setOnClickListener(ClickListenerWrapper {
            // Clearing the text fires searchWatcher, so the scan stops and the unfiltered list is
            // shown one second later.
            searchInput.setText("")
            f_2.c(searchInput)
        })
    }


    /**
     * Replaces any earlier batch with one entry per selected device, each built from its name and
     * an empty string with two false flags, and then starts the first connection. With an empty
     * selection connectNext finds nothing to start and goes straight to finishBatchAdd.
     */
    private fun buildLcdList(scanDevices: ArrayList<BleDevice>){
        lcdDevices = ArrayList()
        for(device: BleDevice in scanDevices){
            val name=device.bleName
            val lcdTemp=LcdVOTemp(name,device,"",false,false)
            LogUtil.e(this,"添加："+lcdTemp)
            lcdDevices.add(lcdTemp)
        }
        connectNext()
    }

    /**
     * Runs once no untried entry is left. It hides the add button, clears the selection and posts
     * RefreshLCDListEvent on EventBus, then splits the names by isAddSuccess. Example: three
     * devices of which two got code 200 give a success list of two names and a fail list of one.
     * Devices that never connected also count as failed.
     */
    private fun finishBatchAdd(){
        binding.btnLabel.visibility=View.GONE
        selectedAddresses=ArrayList()
        adapter.setSelectedAddresses(selectedAddresses)

        EventBus.getDefault().post(RefreshLCDListEvent())

        val failList=ArrayList<String>()
        val successList=ArrayList<String>()
        for(lcd1 in lcdDevices){
            if(lcd1.isAddSuccess) successList.add(lcd1.bluetoothName)
            else failList.add(lcd1.bluetoothName)
        }

        showBatchAddDialog(failList,successList)

    }

    /**
     * A cancelled or failed connection of the current device moves the batch to the next device. A
     * successful one moves on through requestAdd, or through the connect timeout if no MAC arrives.
     */
    private val connectCallback = object : BleConnectCallback<BleDevice>() {
        override fun onConnectCancel(device: BleDevice?) {
            super.onConnectCancel(device)
            if(isDestroyed) return

            LogUtil.e(this@AddLCDDeviceFragment, "onConnectCancel: " + device!!.bleName)
            // Events for any other device are ignored so that they cannot advance the batch a
            // second time.
            if (device.bleAddress != curSelectedDevice?.bleAddress) return
            cancelConnectTimeout()
            connectNext()
        }

        override fun onReady(device: BleDevice?) {
            super.onReady(device)
            if(isDestroyed) return

            // The sleep runs on a separate thread so that the callback's thread is not held for
            // 300 ms; the MTU result arrives in mtuCallback, which schedules the MAC request.
            Thread {
                try {
                    Thread.sleep(300)
                    ble.setMTU(device!!.bleAddress, 500, mtuCallback)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }.start()

            // Notifications from the device reach processNotification through NotifyCallback, and
            // the reply to the "mac" command written by postMacWrite arrives this way.
            ble.enableNotify(device, true, NotifyCallback(this@AddLCDDeviceFragment))

        }

        override fun onServicesDiscovered(device: BleDevice?, gatt: BluetoothGatt?) {
            super.onServicesDiscovered(device, gatt)
            if(isDestroyed) return

            LogUtil.e(this@AddLCDDeviceFragment, "onServicesDiscovered: " + device!!.bleName)

        }

        override fun onConnectFailed(device: BleDevice?, errorCode: Int) {
            super.onConnectFailed(device, errorCode)
            if(isDestroyed) return

            LogUtil.e(
                this@AddLCDDeviceFragment, "onConnectFailed: " + device!!.bleName.toString() + " " + errorCode
            )
            // The timeout is removed first; otherwise connectNext would overwrite its reference,
            // and the old runnable would later fire and skip the next device.
            cancelConnectTimeout()
            connectNext()
        }

        // Only logs state, except that a disconnect of the current device cancels the pending
        // connect timeout.
        override fun onConnectionChanged(device: BleDevice?) {
            if(isDestroyed) return

            LogUtil.e(
                this@AddLCDDeviceFragment,
                "onConnectionChanged: " + device!!.connectionState + Thread.currentThread().name
            )
            if (device.isConnected) {
                LogUtil.e(this@AddLCDDeviceFragment, "device_connected ")
            } else if (device.isConnecting) {
                LogUtil.e(this@AddLCDDeviceFragment, "device_connecting:")
            } else if (device.isDisconnected) {
                LogUtil.e(this@AddLCDDeviceFragment, "device_disconnected")
                // A disconnect of any other device leaves the current timeout in place.
                if (device.bleAddress == curSelectedDevice?.bleAddress) cancelConnectTimeout()
            }
        }

    }

    /**
     * Undoes startScanning: it clears isScanning so the debounced search can filter, hides the
     * spinner, and removes the pending search, the scan loop and the BLE scan.
     */
    private fun stopScanning() {
        isScanning = false

        scanningView.clearAnimation()
        scanningView.visibility = View.GONE
        scanningTip.visibility = View.GONE
        cancelSearchDelay()
        stopBle()
        cancelScanLoop()
    }

    private fun abandonConnectTimeout() {
        cancelConnectTimeout()
    }

    /**
     * Called by the timeout runnable, which then calls connectNext. The entry is already marked
     * tried, so it is not retried and ends in the fail list unless it was added.
     */
    private fun onConnectTimeout() {
        cancelConnectTimeout()
        disconnectDevice()
    }

    /**
     * Also dismisses the loading dialog. connectNext calls this before each new connection, so the
     * previous device is dropped and its dialog closed; on the first call only the dialog part
     * does anything.
     */
    private fun disconnectDevice() {
        dismissLoadingDialog()
        LogUtil.e(this@AddLCDDeviceFragment, "主动断开连接")
        curSelectedDevice?.let { ble.disconnect(it) }
    }

    /**
     * Writes the "mac" command to the current device one second later, and the reply comes back as
     * a notification. With the 1 s delay in mtuCallback, the write goes out about 2 s after the
     * MTU change, well inside the 10 s timeout.
     */
    private fun postMacWrite() {
        handler.postDelayed({
            val data = BleCommandBuilder.buildCommand("mac")
            ble.write(curSelectedDevice, data, writeCallback)
        }, 1000)
    }


    /**
     * From here the connect timeout is restarted for another 10 s. The MAC reply cancels it and
     * the batch advances through requestAdd; otherwise the timeout advances it.
     */
    private val mtuCallback = object : BleMtuCallback<BleDevice>() {
        override fun onMtuChanged(device: BleDevice, status: Int, mtu: Int) {
            super.onMtuChanged(device, status, mtu)
            Log.i("onMtuChanged", device.bleAddress + ":" + device.bleName + ":" + mtu)
            abandonConnectTimeout()
            postConnectTimeout(10000L)
            binding.connectDevicesTv.postDelayed({
                postMacWrite()
            }, 1000)
        }
    }

    /**
     * Only logs what was written; the MAC step is judged by the notification reply, not by this
     * callback.
     */
    private val writeCallback = WriteCallback()

    /**
     * The coroutine runs the work on the main thread, where the rest of the batch state also
     * changes. The bytes become a string, DataCodec decodes it, and the result is parsed as JSON.
     * Only an object that has a "mac" key gets through to store the MAC, cancel the timeout and
     * send the add request.
     */
    internal fun processNotification(
        device: BleDevice?, characteristic: BluetoothGattCharacteristic?
    ) {
        lifecycleScope.launch(Dispatchers.Main) {
            val uuid = characteristic!!.uuid
            try {
                LogUtil.e(
                    this@AddLCDDeviceFragment, "onChanged==uuid:$uuid"
                )
                LogUtil.e(
                    this@AddLCDDeviceFragment, "onChanged==data:" + (DataCodec.bytesToString(characteristic.value))
                )
                val data = DataCodec.bytesToString(characteristic.value)

                val decodeData = DataCodec.decodeString(data)
                LogUtil.e(
                    this@AddLCDDeviceFragment, "onChanged==data:$decodeData"
                )
                val jsonObject = JSONObject(decodeData)
                val mac = jsonObject.getString("mac")


                val curLcd=lcdDevices[curSelectedIndex]
                curLcd.deviceMac=mac
                LogUtil.e(this@AddLCDDeviceFragment,"设备"+ lcdDevices[curSelectedIndex].bluetoothName+",获取mac成功，mac为："+ lcdDevices[curSelectedIndex].deviceMac)
                // Cancelling before requestAdd stops the 10 s timeout from advancing the batch
                // while the server call is still running.
                cancelConnectTimeout()
                requestAdd(curSelectedIndex)

            } catch (e: Exception) {
                // Notifications that are not a mac response are ignored
            }
        }
    }


    /**
     * Shows the counts of both lists and, when any device failed, lists the failed names as
     * non-selectable labels inside a scroll area. OK leaves the page.
     */
    private fun showBatchAddDialog(failList: List<String>,successList: List<String>?){
        CustomDialog.q1(object : n_2<CustomDialog>(R.layout.layout_batch_add_view){
            override fun i(dialog: CustomDialog?, rootView: View?) {
                val tvSuccess=dialog!!
                    .a1()
                    .findViewById<TextView>(R.id.tv_success)
                val tvFail=dialog
                    .a1()
                    .findViewById<TextView>(R.id.tv_fail)
                val labels=dialog
                    .a1()
                    .findViewById<LabelsView>(R.id.labels)
                val scrollView=dialog
                    .a1()
                    .findViewById<ScrollView>(R.id.scrollView)

                val successStr=String.format(resources.getString(R.string.batch_add_success),successList?.size)
                val failStr=String.format(resources.getString(R.string.batch_add_fail),failList.size)
                tvSuccess.text= successStr
                tvFail.text=failStr

                labels.maxWords = 0

                // With no failures the whole label area is hidden.
                if(failList.size==0) {
                    labels.visibility=View.GONE
                    scrollView.visibility=View.GONE
                }
                else {
                    scrollView.visibility=View.VISIBLE
                    // The height steps with the count. Example: 3 failed names fall in the middle
                    // branch and get 60 dp; 5 or more get 90 dp and must be scrolled.
                    if(failList.size<=2){
                        val layoutParams=scrollView.layoutParams
                        layoutParams.height=DpUtil.dpToPx(30)
                        scrollView.layoutParams=layoutParams
                    }else if(failList.size<=4){
                        val layoutParams=scrollView.layoutParams
                        layoutParams.height=DpUtil.dpToPx(60)
                        scrollView.layoutParams=layoutParams
                    }else{
                        val layoutParams=scrollView.layoutParams
                        layoutParams.height=DpUtil.dpToPx(90)
                        scrollView.layoutParams=layoutParams
                    }
                    labels.visibility=View.VISIBLE
                    labels.setLabels(failList)
                    labels.setSelectType(LabelsView.SelectType.NONE)

                }

                val ok = dialog.a1()?.findViewById<TextView>(R.id.tv_set2)!!
                // The OK handler also calls finishPage, so confirming the result leaves this
                // screen.
                ok.setOnClickListener { v: View? ->
                    dialog.Z0()
                    finishPage()
                }

            }
        }).m1(false).o1(resources.getColor(R.color.black30))
    }

    /**
     * Shows the loading dialog with a listener that disconnects the current device and returns
     * true when it is invoked.
     */
    private fun showLoading(desc:String= getString(R.string.loading)){
        showLoadingDialog(desc,object : l_2<WaitDialog> {
            override fun a(dialog: WaitDialog?): Boolean {
                disconnectDevice()
                return true
            }

        })
    }
    private fun startBleScan(){
        // A running scan is stopped first, so that startScan always begins a new scan with
        // scanCallback.
        if(ble.isScanning){
            stopBle()
        }
        LogUtil.e(this@AddLCDDeviceFragment, "startBle")
        ble.startScan(scanCallback)
    }

    private fun stopBle(){
        LogUtil.e(this@AddLCDDeviceFragment, "stopBle")
        ble.stopScan()
    }

    /**
     * Keeps only devices whose non-empty name starts with "@". Results reach the screen only when
     * the scan loop copies bleDeviceMap.
     */
    private val scanCallback = object : BleScanCallback<BleDevice>() {
        override fun onLeScan(device: BleDevice?, rssi: Int, scanRecord: ByteArray?) {
            synchronized(ble.getLocker()) {
                if (!TextUtils.isEmpty(device!!.bleName)) {
                    val name = device.bleName
                    if (name.startsWith("@")) {
                        LogUtil.e(
                            this@AddLCDDeviceFragment,
                            "设备=========" + device.bleName.toString() + "          " + device.bleAddress
                        )
                        bleDeviceMap[device.bleAddress] = device
                    }
                }
            }
        }
    }

    /**
     * Moves the batch forward. It drops the current device, then starts the first entry whose
     * tryConnect is false and marks it, so each device gets one attempt, with a 10 s timeout
     * posted before connecting. When every entry has been tried it calls finishBatchAdd instead.
     * Example: a batch of 3 calls this 4 times, and the fourth call finds no entry and shows the
     * result.
     */
    private fun connectNext(){
        disconnectDevice()

        var connectDevice: BleDevice? = null

        for(i in 0 until lcdDevices.size){
            val curDevice=lcdDevices[i]
            if(!curDevice.tryConnect){
                connectDevice=lcdDevices[i].device
                curSelectedDevice=lcdDevices[i].device
                curSelectedIndex=i
                lcdDevices[i].tryConnect=true
                showLoading()
                postConnectTimeout(10000L)
                ble.connect( lcdDevices[i].device,connectCallback)
                break
            }
        }
        if(connectDevice==null){
            finishBatchAdd()
        }


    }

    /**
     * When the timeout fires, it disconnects the device and calls connectNext. Only the latest
     * runnable is kept, so callers cancel a pending one before posting again, as mtuCallback does.
     */
    private fun postConnectTimeout(delay: Long) {
        val runnable = Runnable {
            onConnectTimeout()
            connectNext()
        }
        connectTimeoutRunnable = runnable
        handler.postDelayed(runnable, delay)
    }



    /**
     * Debounced filter posted by searchWatcher; it does nothing while a scan runs. Otherwise it
     * rebuilds the list from scannedDevices, matching the query case-insensitively against the MAC
     * with and without colons. Example: AA:BB:CC:11:22:33 matches "bb:cc" through the full form
     * and "bbcc11" through the colon-free form.
     */
    private fun postSearchRunnable(delay: Long) {
        val runnable = Runnable {
            LogUtil.e(this, "delayRun")
            if (!isScanning) {
                filteredDevices.clear()
                val query = searchInput.text.toString().trim()
                if (query.isNotEmpty()) {
                    val tempFiltered = ArrayList<BleDevice>()
                    for (device in scannedDevices) {
                        val mac = device.bleAddress
                        val macLowerCase = mac.lowercase(Locale.ROOT)
                        val queryLowerCase = query.lowercase(Locale.ROOT)
                        val plainMac = mac.replace(":", "").lowercase(Locale.ROOT)
                        if (macLowerCase.contains(queryLowerCase) or
                            plainMac.contains(queryLowerCase)
                        ) {
                            tempFiltered.add(device)
                        }
                    }
                    // A new list replaces filteredDevices here, so the adapter learns of it only
                    // through setDevices below.
                    filteredDevices = tempFiltered
                } else {
                    for (device in scannedDevices) {
                        filteredDevices.add(device)
                    }
                }
                adapter.setDevices(filteredDevices)
                recyclerView.visibility = if (filteredDevices.isEmpty()) View.GONE else View.VISIBLE
            }
        }
        searchRunnable = runnable
        handler.postDelayed(runnable, delay)
    }

    private val searchWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        // Any edit, including setText from the scanner or the clear button, stops scanning so the
        // filter can apply. It also restarts the one-second wait, so only the last edit within a
        // second gets filtered.
        override fun afterTextChanged(editable: Editable?) {
            stopScanning()
            searchClear.visibility = if (editable.isNullOrEmpty()) View.GONE else View.VISIBLE
            if (searchRunnable != null) {
                cancelSearchDelay()
            }
            postSearchRunnable(1000)
        }
    }


    /**
     * The latest snapshot of bleDeviceMap; both the search filter and getSelectedDevices read it.
     */
    private var scannedDevices = ArrayList<BleDevice>()


    /**
     * Called on each scan-loop tick with a fresh copy of the map, so clearing the old list only
     * empties the previous snapshot. It applies the same MAC match as the search runnable, and an
     * empty query keeps every device.
     */
    private fun updateDeviceList(devices: ArrayList<BleDevice>) {
        scannedDevices.clear()
        scannedDevices = devices
        filteredDevices.clear()
        val query = searchInput.text.toString().trim()

        for (element in scannedDevices) {
            if (query.isNotEmpty()) {
                val mac = element.bleAddress
                val macLowerCase = mac.lowercase(Locale.ROOT)
                val queryLowerCase = query.lowercase(Locale.ROOT)
                val plainMac = mac.replace(":", "").lowercase(Locale.ROOT)

                if (macLowerCase.contains(queryLowerCase) or
                    plainMac.contains(queryLowerCase)
                ) {
                    filteredDevices.add(element)
                }
            } else {
                filteredDevices.add(element)
            }
        }
        adapter.setDevices(filteredDevices)
        recyclerView.visibility = if (filteredDevices.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * The tick count is reset so that each start gets a full run of about 30 s. The BLE scan
     * starts now and the first list refresh comes one second later.
     */
    private fun startScanning() {
        isScanning = true
        scanningTip.visibility = View.VISIBLE
        scanningView.visibility = View.VISIBLE
        scanningView.startAnimation(scanAnimation)
        scanCount = 0
        startBleScan()
        postScanLoop(1000)
    }

    /**
     * Each tick refreshes the list and reposts itself, and on tick 31 it stops the scan instead. A
     * scan started at 0 s refreshes from 1 s through 30 s and stops at about 31 s.
     */
    private fun postScanLoop(delay: Long) {
        val runnable = Runnable {
            scanCount++
            if (scanCount > 30) {
                cancelScanLoop()
                scanCount = 0
                stopScanning()
            } else {
                updateDeviceList(ArrayList(bleDeviceMap.values))
                postScanLoop(1000)
            }

        }
        scanLoopRunnable = runnable
        handler.postDelayed(runnable, delay)
    }


    override fun onRefresh() {
        // Stopping first removes the old loop runnable before startScanning posts a new one, so
        // only one loop is pending. The spinner is hidden at once because results come from the
        // loop.
        stopScanning()
        startScanning()
        swipeRefreshLayout.isRefreshing = false
    }

    /**
     * Resolves the tapped addresses against the current snapshot, in selection order. An address
     * no longer in scannedDevices is dropped, and an empty address never matches.
     */
    private fun getSelectedDevices(): ArrayList<BleDevice> {
        val scannedDevices=scannedDevices
        val selectedDevices=ArrayList<BleDevice>()
        for (address in selectedAddresses){
            for (device in scannedDevices){
                val deviceAddress=device.bleAddress
                if(!TextUtils.isEmpty(deviceAddress)&& deviceAddress==address){
                    selectedDevices.add(device)
                }
            }
        }

        return selectedDevices
    }

    private fun toggleSelection(address: String){
        // 如果已选中，移除；否则添加
        var isContains=false
        for (selectedAddress in selectedAddresses){
            if(selectedAddress==address){isContains=true}
        }
        if (isContains) {
            selectedAddresses.remove(address)
        } else {
            selectedAddresses.add(address)
        }
        // The add button shows only while at least one address is selected, and the adapter gets
        // the same list so it can mark the rows.
        if(selectedAddresses.size>0){
            binding.btnLabel.visibility=View.VISIBLE
        }else{
            binding.btnLabel.visibility=View.GONE
        }
        adapter.setSelectedAddresses(selectedAddresses)

    }

    /**
     * Builds one full turn per second about the view's centre, repeating without end, with a
     * linear interpolator so the speed stays even.
     */
    private fun createScanAnimation() {
        scanAnimation = AnimationSet(true)
        val rotateAnimation = RotateAnimation(
            0f, 359f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        rotateAnimation.repeatCount = Animation.INFINITE
        rotateAnimation.startOffset = 0
        rotateAnimation.duration = 1000
        val interpolator = LinearInterpolator()
        scanAnimation.interpolator = interpolator
        scanAnimation.addAnimation(rotateAnimation)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        scanCount = 0
        scanningView.clearAnimation()
        // Removing every Handler message drops the scan loop, search, connect timeout and pending
        // MAC write together, so none of them runs after the views are gone.
        handler.removeCallbacksAndMessages(null)
        curSelectedDevice?.let { ble.disconnect(it) }
        curSelectedDevice = null
    }

    /**
     * Stops the scan and sets isDestroyed, after which the connection callbacks and NotifyCallback
     * return early.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopBle()
        this.isDestroyed=true
    }

    private fun cancelConnectTimeout() {
        connectTimeoutRunnable?.let { handler.removeCallbacks(it) }
    }

    private fun cancelSearchDelay() {
        searchRunnable?.let { handler.removeCallbacks(it) }
    }

    private fun cancelScanLoop() {
        scanLoopRunnable?.let { handler.removeCallbacks(it) }
    }

    /**
     * Sends the stored MAC and name to viewModel.addLcd, and only code 200 marks the entry as
     * added. Whatever the response, the batch then moves on through connectNext, which also
     * disconnects this device.
     */
    private fun requestAdd(index: Int) {
        val mac=lcdDevices[index].deviceMac
        val name=lcdDevices[index].bluetoothName
        showLoadingDialog()


        lifecycleScope.launch(Dispatchers.Main) {
           val response= viewModel.addLcd(mac,name)
            dismissLoadingDialog()
           if(response.code==200){
               lcdDevices[index].isAddSuccess=true
           }
            connectNext()
        }
    }
}
