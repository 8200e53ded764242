/*
 * Scans over Bluetooth for nearby LCD tags of three protocol types and lists them with the
 * strongest signal first, filtered by the search box. The user can select several devices and add
 * them to the server one at a time, then sees a dialog listing what failed. Scan results pass
 * through listBindData into the adapter. Typing cancels the scan and schedules a re-filter one
 * second later, and a one-second watchdog stops the scan after about 31 ticks. Adding runs as a
 * chain on mainThreadHandler: requestAddRecursive resolves a MAC, startAdd calls the view model,
 * and nextStep moves to the next index until addLcdFinish; isAdding gates late results.
 */
package com.melrelix.esl.component.lcd.cloudtag.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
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
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.donkingliang.labels.LabelsView
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.melrelix.common.extension.FragmentBindingDelegate
import com.melrelix.common.interfaces.ClickProxy
import com.melrelix.common.interfaces.OnItemClickListener
import com.melrelix.common.util.LinearItemDecoration
import com.melrelix.common.util.MacFormatUtils
import com.melrelix.common.util.ScanFormatUtils
import com.melrelix.common.util.eLog
import com.melrelix.common.util.setRecyclerView
import com.melrelix.esl.common.base.MyBaseTagFragment
import com.melrelix.esl.common.entity.RefreshLCDListEvent
import com.melrelix.esl.common.vm.LCDViewModel
import com.melrelix.esl.component.lcd.cloudtag.R
import com.melrelix.esl.component.lcd.cloudtag.adapter.ScanTagDevicesAdapter
import com.melrelix.esl.component.lcd.cloudtag.databinding.LcdAddDevicesBinding
import com.melrelix.esl.component.lcd.cloudtag.entity.LcdVOTemp
import com.melrelix.esl.component.lcd.cloudtag.util.LcdGetMacHelper
import com.melrelix.esl.scan.BarcodeScanningActivity
import com.valnora.esl.base.Device
import com.valnora.esl.base.ProtocolType
import com.valnora.esl.base.interfaces.OnScanResultListener
import com.valnora.esl.sdk.MTNetConfigSDK
import app.esl.connection.ConnectOptions
import app.res2.StringResources
import com.melrelix.common.util.DensityUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class AddLCDDeviceFragmentMy : MyBaseTagFragment(R.layout.lcd_add_devices), SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Assigned in initView; any use before that throws because it is lateinit.
	 */
	private lateinit var viewModel: LCDViewModel

	/**
	 * Carries the delayed add steps, the search debounce and the scan watchdog, so onDestroy can
	 * drop all pending work with one call.
	 */
	private val mainThreadHandler = Handler(Looper.getMainLooper())
	private val binding: LcdAddDevicesBinding by FragmentBindingDelegate(LcdAddDevicesBinding::class.java)

	private lateinit var tagSwipeRefreshLayout: SwipeRefreshLayout
	private lateinit var tagDevicesRecyclerView: RecyclerView
	private lateinit var listContentView: ConstraintLayout
	private lateinit var listEmptyView: LinearLayout
	private lateinit var scaningView: ImageView
	private lateinit var tvIng: TextView
	private lateinit var includeSearchScan: RelativeLayout
	/**
	 * Built by loadIng and stays null until then, which is why loadIng must run before any
	 * startAnimation call.
	 */
	private var animationSet: AnimationSet? = null
	private lateinit var etSearchInput: EditText
	private lateinit var ivSearchScan: ImageView
	private lateinit var searchInputCleanBtn: ImageView

	/**
	 * Set by startScan and cleared by cancelScan or onStopScan; delayRun re-filters only when this
	 * is false.
	 */
	private var scanning = false
	/**
	 * Replaced by each result batch in listBindData; getSelectData looks selected MACs up here, so
	 * a device missing from the latest batch cannot be added.
	 */
	private var allScanList = ArrayList<Device>()
	/**
	 * The adapter is built on this list, but delayRun may swap in a new list object, so changes
	 * reach the adapter only through updateData.
	 */
	private var filterList = ArrayList<Device>()
	/**
	 * bluetoothMac strings of the selected rows, in the order they were tapped; select toggles
	 * entries in it.
	 */
	private var selectorIDs = ArrayList<String>()
	private val listAdapter = ScanTagDevicesAdapter(filterList)
	private val sdk = MTNetConfigSDK.getInstance()

	private var myDevice: Device? = null
	private var connectPos = 0

	/**
	 * One entry per device in the current batch; requestAddRecursive indexes into it, and
	 * addLcdFinish reads each isAddSuccess flag.
	 */
	private var lcdVOTemp: ArrayList<LcdVOTemp> = ArrayList()
	/**
	 * At most one helper is kept; nextStep disconnects and clears it before the next device
	 * starts.
	 */
	private var getMacHelper: LcdGetMacHelper? = null
	/**
	 * True while a batch is running; startAdd drops any result that arrives after it turns false.
	 */
	private var isAdding = false

	/**
	 * On RESULT_OK the scanned value is normalized by ScanFormatUtils and put into the search box,
	 * which fires the watcher. An empty result leaves the box unchanged.
	 */
	private val register: ActivityResultLauncher<Intent?> = registerForActivityResult(
		ActivityResultContracts.StartActivityForResult()
	) { result ->
		if (result.resultCode == Activity.RESULT_OK) {
			val data: Intent? = result.data
			//解析扫描结果
			val value = data?.getStringExtra("KEY_SCAN_RESULT_VALUE") ?: ""
			val sequence = ScanFormatUtils.format(value)
			if (sequence.isNotEmpty()) {
				etSearchInput.setText(sequence)
			}
		}
	}

	/**
	 * The scanner opens only when camera permission is granted; a denial does nothing.
	 */
	val launcherPermissions =
		registerForActivityResult(
			ActivityResultContracts.RequestPermission()
		) { isPermissionGranted ->
			if (isPermissionGranted) {
				val intent = Intent(requireActivity(), BarcodeScanningActivity::class.java)
				register.launch(intent)
			}
		}

	/**
	 * Views are looked up first because loadIng, startAnimation and startScan all use them;
	 * loadIng also has to create animationSet before it can be started.
	 */
	override fun initView(view: View) {
		viewModel = initViewModel(LCDViewModel::class.java)

		initToolBar(view)

		tagSwipeRefreshLayout = view.findViewById(R.id.tag_swipeRefreshLayout)
		tagDevicesRecyclerView = view.findViewById(R.id.tag_devices_recyclerView)
		listContentView = view.findViewById(R.id.list_contentView)
		listEmptyView = view.findViewById(R.id.list_empty_view)
		scaningView = view.findViewById(R.id.iv_ing)
		tvIng = view.findViewById(R.id.tv_ing)
		includeSearchScan = view.findViewById(R.id.searchlayout)
		etSearchInput = includeSearchScan.findViewById(R.id.et_search_input)
		ivSearchScan = includeSearchScan.findViewById(R.id.iv_search_scan)
		searchInputCleanBtn = includeSearchScan.findViewById(R.id.search_input_clean_btn)

		etSearchInput.hint = getString(StringResources.input_device_bluetooth_name_or_mac)
		loadIng()
		scaningView.startAnimation(animationSet)

		initSearch()
		initRecycleView(view)
		startScan()

		// isAdding is set before anything starts so that startAdd accepts results. cancelScan
		// stops the SDK scan and the timers, so no new scan batch can rebind the list during the
		// batch.
		binding.btnLabel.setOnClickListener {
			isAdding = true
			cancelScan()
			val selectData = getSelectData()
			addBatch(selectData)
		}
	}

	/**
	 * For TXP_GGP and RD_LCD the first LcdVOTemp value is the lowercase-formatted deviceMac
	 * instead of deviceName. With an empty selection, requestAddRecursive(0) finishes at once and
	 * the dialog shows zero counts.
	 */
	private fun addBatch(selectData: ArrayList<Device>) {
		lcdVOTemp = ArrayList()
		for (device in selectData) {
			var device_name = device.deviceName
			if (device.protocolType == ProtocolType.TXP_GGP || device.protocolType == ProtocolType.RD_LCD) {
				device_name = MacFormatUtils.macAddressToMacForLowerCase(device.deviceMac)
			}
			val item = LcdVOTemp(
				device_name, device.deviceName,
				device, MacFormatUtils.macAddressToMacForLowerCase(device.bluetoothMac),
				false,
				false
			)
			eLog("添加：$item")
			lcdVOTemp.add(item)
		}
		val msg: String = getString(StringResources.loading)
		showLoadingDialog(msg)
		requestAddRecursive(0)
	}

	/**
	 * Hides the button and clears the selection in the adapter. It posts RefreshLCDListEvent for
	 * any EventBus subscribers, then sorts the batch by isAddSuccess into the two lists the dialog
	 * shows.
	 */
	private fun addLcdFinish() {
		dismissLoadingDialog()
		binding.btnLabel.visibility = View.GONE
		selectorIDs = ArrayList<String>()
		listAdapter.resetListSlector(selectorIDs)
		EventBus.getDefault().post(RefreshLCDListEvent())

		val faillist: MutableList<String?> = java.util.ArrayList()
		val successlist: MutableList<String?> = java.util.ArrayList()
		for (temp in lcdVOTemp) {
			if (temp.isAddSuccess) {
				successlist.add(temp.bluetoothName)
			} else {
				faillist.add(temp.bluetoothName)
			}
		}
		showDiaglog(faillist, successlist)
	}

	/**
	 * Also runs on every search edit and before adding, so it stops the indicator, the pending
	 * debounce, the SDK scan and the watchdog together.
	 */
	private fun cancelScan() {
		eLog("cancelScan")
		scanning = false
		scaningView.clearAnimation()
		scaningView.visibility = View.GONE
		tvIng.visibility = View.GONE
		stopDelayRun()
		stopBle()
		stopFindOneTagOverTimeTimer()
	}

	/**
	 * Walks the selected MACs in tap order against allScanList, skipping devices with an empty
	 * bluetoothMac. If two scanned devices share a MAC, both are added.
	 */
	private fun getSelectData(): ArrayList<Device> {
		val selectList: ArrayList<Device> = ArrayList()
		for (mac in selectorIDs) {
			for (device in allScanList) {
				val mac1 = device.bluetoothMac
				if (!TextUtils.isEmpty(mac1) && mac1 == mac) {
					selectList.add(device)
				}
			}
		}
		return selectList
	}

	private fun initRecycleView(view: View) {
		listAdapter.itemClickListener = object : OnItemClickListener<Device> {
			override fun onItemClick(view: View, position: Int, data: Device) {
				// Tapping a row toggles its bluetoothMac in the selection.
				select(data.bluetoothMac)
			}
		}

		setRecyclerView(
			tagDevicesRecyclerView,
			listAdapter,
			itemDecoration = LinearItemDecoration(
				1.0f, com.melrelix.esl.common.tag.R.color.fg_background
			)
		)
		tagSwipeRefreshLayout.setOnRefreshListener(this)

	}

	private fun initSearch() {
		etSearchInput.addTextChangedListener(watcher)
		ivSearchScan.setOnClickListener(ClickProxy {
			// Goes through launcherPermissions first; the scanner activity opens only from that
			// permission callback.
			launcherPermissions.launch(Manifest.permission.CAMERA)
		})

		searchInputCleanBtn.setOnClickListener(ClickProxy {
			// Setting empty text fires the watcher, so the full list is shown again about one
			// second later.
			etSearchInput.setText("")
			com.blankj.utilcode.util.KeyboardUtils.showSoftInput(etSearchInput)
		})
	}

	private val handler = android.os.Handler(Looper.getMainLooper())
	private val searchState = MutableStateFlow("")
	private fun initToolBar(view: View) {
		val tvTitle = view.findViewById<TextView>(R.id.tv_title)

		tvTitle.text = getString(StringResources.add_lcd_device)
		setToolbarReturnIcon(true)
	}

	private val watcher: TextWatcher = object : TextWatcher {
		override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
		override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
		// Each edit restarts a 1000 ms debounce, so several quick keystrokes lead to a single
		// re-filter. The re-filter runs one second after the last edit.
		override fun afterTextChanged(editable: Editable?) {
			cancelScan()
			searchInputCleanBtn.visibility =
				if (editable != null && editable.isNotEmpty()) View.VISIBLE else View.GONE

			if (delayRun != null) {
				stopDelayRun()
			}
			startDelayRun(1000)

		}
	}

	/**
	 * Replaces allScanList with the new batch, then rebuilds filterList in place. An empty query
	 * keeps every device; PG_LCD devices match by deviceName and all others by deviceMac with
	 * colons removed, both case-insensitively. For example, query "a1b2" matches MAC
	 * "A1:B2:C3:D4:E5:F6", but "a1:b2" cannot match a non-PG device.
	 */
	private fun listBindData(dataList: ArrayList<Device>) {
		allScanList.clear()
		allScanList = dataList

		filterList.clear()
		val name = etSearchInput.text.toString().trim()
		for (device in allScanList) {
			if (TextUtils.isEmpty(name)) {
				filterList.add(device)
			} else if (device.protocolType == ProtocolType.PG_LCD) {
				if (device.deviceName.lowercase()
						.contains(name.lowercase())
				) {
					filterList.add(device)
				}
			} else {
				if (device.deviceMac.replace(":", "").lowercase()
						.contains(name.lowercase())
				) {
					filterList.add(device)
				}
			}
		}

		// Sort filterList by RSSI in descending order
		if (filterList.size > 1) {
			// Highest RSSI first, so -40 is listed above -70.
			filterList.sortByDescending { it.rssi }
		}
		listAdapter.updateData(filterList)
		tagDevicesRecyclerView.visibility = if (filterList.isEmpty()) View.GONE else View.VISIBLE
	}

	/**
	 * One full 0 to 359 degree turn about the view centre every 1000 ms, repeating without end.
	 * The linear interpolator keeps the speed constant.
	 */
	private fun loadIng() {
		animationSet = AnimationSet(true)
		val rotateAnimation: RotateAnimation = RotateAnimation(
			0f, 359f,
			RotateAnimation.RELATIVE_TO_SELF, 0.5f,
			RotateAnimation.RELATIVE_TO_SELF, 0.5f
		)
		rotateAnimation.repeatCount = Animation.INFINITE
		rotateAnimation.startOffset = 0
		rotateAnimation.duration = 1000
		val lin = LinearInterpolator()
		animationSet!!.interpolator = lin
		animationSet!!.addAnimation(rotateAnimation)
	}

	/**
	 * Called on both success and failure, so the chain goes on after any outcome. Releasing the
	 * helper first means only one helper is alive at a time.
	 */
	internal fun nextStep(index: Int) {
		getMacHelper?.disconnect()
		getMacHelper = null

		requestAddRecursive(index + 1)
	}

	/**
	 * Each step is posted 300 ms later on the main handler and the next one is started from a
	 * callback, so the stack does not grow. With three devices, indices 0, 1 and 2 are processed,
	 * and index 3 clears isAdding and calls addLcdFinish.
	 */
	private fun requestAddRecursive(index: Int) {
		if (index >= lcdVOTemp.size) {
			isAdding = false
			addLcdFinish()
			return
		}

		mainThreadHandler.postDelayed({
			val vo = lcdVOTemp[index]
			val device = vo.device
			val deviceMac: String? = device.deviceMac
			getMacHelper = null
			eLog("正在添加第 ${index + 1} 个设备...")
			// These two protocols already carry a usable deviceMac from the scan. Other types get
			// their MAC through LcdGetMacHelper.
			if (device.protocolType == ProtocolType.RD_LCD || device.protocolType == ProtocolType.TXP_GGP) {
				if (!TextUtils.isEmpty(deviceMac)) {
					startAdd(vo, deviceMac, index, device)
				} else {
					eLog("获取deviceMac失败：$device")
					vo.isAddSuccess = false
					nextStep(index)
				}
			} else {
				getMacHelper = LcdGetMacHelper()
				getMacHelper?.getRealMac(requireContext(), device, object : LcdGetMacHelper.GetMacCallback {
					override fun onResult(isSuccess: Boolean, mac: String?) {
						// A failure marks the entry and skips to the next one; on success the
						// returned mac goes to startAdd.
						if (!isSuccess) {
							eLog("获取deviceMac失败：$device")
							vo.isAddSuccess = false
							nextStep(index)
						} else {
							startAdd(vo, mac, index, device)
						}
					}
				})
			}
		}, 300) // 每次添加前延迟 300ms

	}

	/**
	 * Toggles membership. Adding needs a non-null mac, because of the !! on it.
	 */
	private fun select(mac: String?) {
		if (selectorIDs.contains(mac)) {
			selectorIDs.remove(mac)
		} else {
			selectorIDs.add(mac!!)
		}
		// The add button is visible exactly when at least one device is selected.
		if (selectorIDs.size > 0) {
			binding.btnLabel.visibility = View.VISIBLE
		} else {
			binding.btnLabel.visibility = View.GONE
		}
		listAdapter.resetListSlector(selectorIDs)
	}

	//未添加弹窗
	private fun showDiaglog(faillist: List<String?>, successlist: List<String?>) {
		// Height of the failure list steps with its size: 1–2 names give 30dp, 3–4 give 60dp, and
		// 5 or more give 90dp; seven failures, for example, get 90dp and scroll. The dialog is not
		// cancelable, and only tv_set2 dismisses it and finishes the host activity.
		CustomDialog.show(
			object : OnBindView<CustomDialog?>(R.layout.lcd_layout_batch_add_view) {

				@SuppressLint("StringFormatMatches")
				override fun onBind(dialog: CustomDialog?, v: View) {
					val tvSuccess = dialog!!.customView.findViewById<TextView>(R.id.tv_success)
					val tvFail = dialog.customView.findViewById<TextView>(R.id.tv_fail)
					val labels = dialog.customView.findViewById<LabelsView>(R.id.labels)
					val scrollView = dialog.customView.findViewById<ScrollView>(R.id.scrollView)

					val format = resources.getString(StringResources.batch_add_success)
					val success = String.format(format, successlist.size)
					val fail = String.format(resources.getString(StringResources.batch_add_fail), faillist.size)

					tvSuccess.text = success
					tvFail.text = fail

					labels.maxWords = 0
					if (faillist.isEmpty()) {
						labels.visibility = View.GONE
						scrollView.visibility = View.GONE
					} else {
						scrollView.visibility = View.VISIBLE
						val layoutParams = scrollView.layoutParams
						layoutParams.height = when {
							faillist.size <= 2 -> DensityUtil.dip2px(requireContext(), 30f)
							faillist.size <= 4 -> DensityUtil.dip2px(requireContext(), 60f)
							else -> DensityUtil.dip2px(requireContext(), 90f)
						}
						scrollView.layoutParams = layoutParams
						labels.visibility = View.VISIBLE
						labels.setLabels(faillist)
						// NONE makes the failure labels display-only.
						labels.selectType = LabelsView.SelectType.NONE
					}

					dialog.customView?.findViewById<TextView>(R.id.tv_set2)!!
						.setOnClickListener {
							dialog.dismiss()
							requireActivity().finish()
						}
				}
			}
		)
			.setCancelable(false)
			.setMaskColor(
				resources.getColor(com.melrelix.esl.common.tag.R.color.black30) //自定义蒙层颜色
			)

	}

	/**
	 * If isAdding is false the result is logged and dropped without calling nextStep, so the chain
	 * stops there. Otherwise the MAC is lowercase-formatted and sent through the suspend addLcd;
	 * result code 200 counts as success and anything else as failure, and nextStep follows either
	 * way.
	 */
	internal fun startAdd(vo: LcdVOTemp, mac: String?, index: Int, device: Device) {
		if (isAdding) {
			if (mac != null) {

				val bluetoothMac: String = MacFormatUtils.macAddressToMacForLowerCase(
					mac
				)
				// Runs in lifecycleScope, so destroying the fragment cancels a pending request
				// before it can call nextStep.
				lifecycleScope.launch(Dispatchers.Main) {
					val result = viewModel.addLcd(
						bluetoothMac,
						vo.deviceName,
						vo.bluetoothName,
					)
					if (result.code == 200) {
						eLog("设备添加成功：$bluetoothMac")
						vo.isAddSuccess = true
					} else {
						eLog("设备添加失败：$bluetoothMac, 原因：${result.msg}")
						vo.isAddSuccess = false
					}
					nextStep(index)
				}
			} else {
				eLog("获取MAC失败：" + device.deviceName)
				vo.isAddSuccess = false
				nextStep(index)
			}
		} else {
			eLog("收到结果，但是配置已经结束，忽略：" + device.deviceName)
		}
	}

	/**
	 * Stops any running SDK scan first so that only one listener is active. The 300000 ms SDK
	 * timeout is longer than the roughly 31 s watchdog, so the watchdog normally ends the scan.
	 */
	private fun startBle() {
		eLog("startBle")
		if(sdk.isScanning) {
			stopBle()
		}
		val config = ConnectOptions.Builder().setTimeoutMillis(300000) // 设置扫描超时时间
			.addProtocolType(ProtocolType.PG_LCD) // 添加 LCD 协议类型
			.addProtocolType(ProtocolType.RD_LCD) // 添加 LCD 协议类型
			.addProtocolType(ProtocolType.TXP_GGP) // 添加 LCD 协议类型
			.build()

		eLog("开始扫描 LCD 设备")
		sdk.startScan(config, object : OnScanResultListener {
			override fun onScanResult(devices: List<Device>) {
				eLog("扫描到设备数量: " + devices.size)
				// Empty batches are skipped here, so the list keeps the last non-empty batch while
				// scanning.
				if (devices.isNotEmpty()) {
					for (device in devices) {
						eLog("设备=========$device")
					}

					listBindData(ArrayList<Device>(devices))
				}
			}

			// The final list is bound even when it is empty, and the indicator is reset the same
			// way cancelScan does.
			override fun onStopScan(devices: List<Device>) {
				eLog("扫描停止，共发现 " + devices.size + " 个设备")
				scanning = false
				scaningView.clearAnimation()
				scaningView.visibility = View.GONE
				tvIng.visibility = View.GONE
				listBindData(ArrayList<Device>(devices))
			}
		})
	}

	/**
	 * Pending debounce runnable; stopDelayRun removes it from the handler.
	 */
	private var delayRun: Runnable? = null

	private var findOneTagRunnable // 配网扫描不到tag 的计时器
			: Runnable? = null

	/**
	 * Counts watchdog ticks since the last startScan.
	 */
	private var oneTagCount = 0

	/**
	 * Filters allScanList with the same rules as listBindData but does not replace it. It acts
	 * only when not scanning, which holds after the watcher's cancelScan. With a non-empty query
	 * filterList becomes a new list, which is why updateData is called.
	 */
	private fun startDelayRun(time: Long = 30000) {
		delayRun = Runnable {
			eLog("delayRun")
			if (!scanning) {
				filterList.clear()

				val name = etSearchInput.text.toString().trim()
				if (!TextUtils.isEmpty(name)) {
					val temp: ArrayList<Device> = ArrayList()
					for (device in allScanList) {
						var b = false
						if (device.protocolType == ProtocolType.PG_LCD) {
							if (device.deviceName.lowercase()
									.contains(name.lowercase())
							) {
								b = true
							}
						} else {
							if (device.deviceMac.replace(":", "")
									.lowercase().contains(
									name.lowercase()
								)
							) {
								b = true
							}
						}
						if (b) {
							temp.add(device)
						}
					}
					filterList = temp
				} else {
					for (device in allScanList) {
						filterList.add(device)
					}
				}

				if (filterList.size > 1) {
					filterList.sortByDescending { it.rssi }
				}
				listAdapter.updateData(filterList)
				tagDevicesRecyclerView.visibility =
					if (filterList.isEmpty()) View.GONE else View.VISIBLE

			}
		}
		mainThreadHandler.postDelayed(delayRun!!, time)
	}

	/**
	 * First posted with 1000 ms from startScan, then re-posted every second. Ticks 1 to 30
	 * re-post, and tick 31, about 31 s in, resets the counter and cancels the scan.
	 */
	private fun startFindOneTagOverTimeTimer(time: Long = 30000) {
		findOneTagRunnable = Runnable {
			oneTagCount++
			if (oneTagCount > 30) {
				stopFindOneTagOverTimeTimer()
				oneTagCount = 0
				cancelScan()
			} else {
				startFindOneTagOverTimeTimer(1000)
			}
		}
		mainThreadHandler.postDelayed(findOneTagRunnable!!, time)
	}

	private fun startScan() {
		scanning = true
		tvIng.visibility = View.VISIBLE
		scaningView.visibility = View.VISIBLE
		scaningView.startAnimation(animationSet)
		// Resetting here gives a restarted scan a full watchdog window.
		oneTagCount = 0
		startBle()
		startFindOneTagOverTimeTimer(1000)
	}

	private fun stopBle() {
		eLog("stopBle")
		sdk.stopScan()
	}

	private fun stopDelayRun() {
		delayRun?.let {
			mainThreadHandler.removeCallbacks(it)
		}
	}

	private fun stopFindOneTagOverTimeTimer() {
		findOneTagRunnable?.let {
			mainThreadHandler.removeCallbacks(it)
		}
	}

	override fun onRefresh() {
		cancelScan()
		startScan()
		// The pull spinner is cleared at once because the scan shows its own rotating indicator.
		tagSwipeRefreshLayout.isRefreshing = false
	}

	/**
	 * Removing every handler callback drops pending add steps, the debounce and the watchdog.
	 * Clearing isAdding makes startAdd ignore any result that still arrives.
	 */
	override fun onDestroy() {
		super.onDestroy()
		eLog("onDestroy")
		mainThreadHandler.removeCallbacksAndMessages(null)

		getMacHelper?.disconnect()

		cancelScan()
		isAdding = false
	}

	/**
	 * Resets the watchdog count and stops the rotation when the view goes away.
	 */
	override fun onDestroyView() {
		super.onDestroyView()
		oneTagCount = 0
		scaningView.clearAnimation()
	}

	interface onClickListener {
		fun onclickScan()
		fun onclick(mac: String, screenId: String, isDoubleSide1: Boolean, firmwareVersion1: String)
	}
}
