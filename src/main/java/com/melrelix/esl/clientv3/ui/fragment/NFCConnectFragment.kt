/*
 * Drives an NFC-triggered tag workflow. The user picks slice, bind or unbind, which sets
 * operationType and switches the screen to a waiting tip; a FindNFCEvent delivered through
 * EventBus then starts the chain. A discovered MAC passes a confirm dialog, Bluetooth permissions
 * and adapter state, a metadata fetch, a store-membership check, a label lookup and a store
 * switch. handleConnectResult then navigates, fetches a key and connects over BLE, or unbinds. The
 * app-wide NFC-reading flag is shared state: updateBindingView sets it, and both the button/tip
 * visibility and event handling read it.
 */
package com.melrelix.esl.clientv3.ui.fragment

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope

import helper.LogUtil
import helper.ToastUtil

import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.l_2
import com.kongzue.dialogx.interfaces.o_2
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.clientv3.app.TagApp
import com.melrelix.esl.clientv3.base.BaseTagFragment
import com.melrelix.esl.clientv3.databinding.FragmentNfcConnectBinding
import com.melrelix.esl.clientv3.entity.FindNFCEvent
import com.melrelix.esl.clientv3.extension.FragmentBindingDelegate
import com.melrelix.esl.clientv3.util.DialogHelper
import com.melrelix.esl.clientv3.util.MacAddressUtil
import com.melrelix.esl.clientv3.util.ScanAndConnectDeviceUtil
import com.melrelix.esl.clientv3.util.TagIdUtil
import com.melrelix.esl.clientv3.vm.TagViewModel
import com.melrelix.esl.clientv3.vm.UserViewModel
import com.valnora.esl.valtatia_v3.enums.BluetoothState
import com.valnora.esl.valtatia_v3.manager.MTValtaTiaManager
import com.valnora.esl.valtatia_v3.utils.BLETool

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import logger.LogRecorder

import permission.PermissionHelper

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.util.Locale

class NFCConnectFragment : BaseTagFragment(R.layout.fragment_nfc_connect), View.OnClickListener {

    private lateinit var userViewModel: UserViewModel
    private lateinit var tagViewModel: TagViewModel
    /**
     * Chosen action set by onClick: 0 slice, 1 bind (btn_brush), 2 unbind. It is read later by
     * handleConnectResult and by the connect callback to pick the next step.
     */
    private var operationType = 0
    private val binding by FragmentBindingDelegate(FragmentNfcConnectBinding::class.java)
    /**
     * Created on first use through getBleManager, so MTValtaTiaManager.getInstance is only called
     * once findKey finds a non-empty active key.
     */
    private val valtaTiaManagerLazy = lazy { MTValtaTiaManager.getInstance() }

    /**
     * 根据固件类型与当前操作类型处理后续流程
     */
    private fun handleConnectResult(mac: String, code: Int, screenId: String) {
        // code is the firmware type from findLabelByMac: 0 when firmwareType is "0", and 1
        // otherwise. Type 0 can navigate directly, while type 1 with the bind action must first
        // fetch a key and connect over BLE.
        if (code == 0) {
            updateBindingView(false)
            // Only this bundle carries isNFC set to true; the fallback slice navigation below and
            // the post-connect navigation omit it.
            val bundle = bundleOf(
                "mac" to mac,
                "screenId" to screenId,
                "isNFC" to true
            )

            when (operationType) {
                0 -> {
                    // 跳转到切片页面
                    dismissLoading()
                    navigate(R.id.action_NFCConnectFragment_to_NFCSliceFragment, bundle)
                }
                1 -> {
                    // 跳转到绑定标签页面
                    dismissLoading()
                    navigate(R.id.action_NFCConnectFragment_to_tagBindFragment, bundle)
                }
                // Unbinding does not depend on firmware type: both branches call unbindTag, which
                // dismisses the loading dialog itself.
                2 -> {
                    // 执行解绑操作
                    unbindTag(mac)
                }
            }
        } else {
            when (operationType) {
                0 -> {
                    dismissLoading()
                    updateBindingView(false)
                    // Example: firmwareType "3" gives code 1, and with operationType 0 the slice
                    // page still opens, but with only mac and screenId.
                    navigate(R.id.action_NFCConnectFragment_to_NFCSliceFragment,
                        bundleOf("mac" to mac, "screenId" to screenId))
                }
                1 -> {
                    dismissLoading()
                    // Loading is dismissed here and shown again at the start of findKey while the
                    // key is fetched.
                    findKey(mac)
                }
                2 -> {
                    unbindTag(mac)
                }
            }
        }
    }

    /**
     * 解绑操作
     */
    private fun unbindTag(mac: String) {
        // Runs on the main dispatcher, so once tagViewModel.unbindTag returns, the following steps
        // can touch the binding and show a toast.
        lifecycleScope.launch(Dispatchers.Main) {
            tagViewModel.unbindTag(mac)
            dismissLoading()
            ToastUtil.show(getString(R.string.unbind_success))
            updateBindingView(false)
        }
    }

    /**
     * Each button only records the action and switches to the tip view. Nothing further happens
     * until an NFC event arrives while the reading flag is true.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_slice -> {
                operationType = 0;
                updateBindingView(true)
            }

            R.id.btn_brush -> {
                operationType = 1;
                updateBindingView(true)
            }

            R.id.btn_unbind -> {
                operationType = 2;
                updateBindingView(true)
            }

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the app-wide reading flag so it does not stay set after this view is destroyed,
        // whichever action was pending.
        TagApp.getAppState().setNfcReading(false)
    }

    /**
     * 更新视图发现
     */
    private fun updateBindingView(discover: Boolean) {
        // The flag lives in TagApp app state, not in the fragment, and the visibility below is
        // driven by the value read back from it.
        TagApp.getAppState().setNfcReading(discover)
        val isAdd = TagApp.getAppState().isNfcReading()
        // True hides the action buttons and shows the tip to present the tag; false restores the
        // buttons.
        if (isAdd) {
            binding.llButtons.visibility = View.GONE
            binding.llTips.visibility = View.VISIBLE
        } else {
            binding.llButtons.visibility = View.VISIBLE
            binding.llTips.visibility = View.GONE
        }

    }

    /**
     * 初始化UI
     */
    override fun initView(view: View) {
        // Both view models are lateinit, so they must be created here before any click, event or
        // callback uses them.
        userViewModel = createViewModel(UserViewModel::class.java)
        tagViewModel = createViewModel(TagViewModel::class.java)
        view.findViewById<TextView>(R.id.tv_title).text = getString(R.string.tag_nfc)
        binding.btnBrush.setOnClickListener(this)
        binding.btnSlice.setOnClickListener(this)
        binding.btnUnbind.setOnClickListener(this)
        setupToolbar()
        // Checks NFC state once when the view is set up; confirming the resulting dialog leads to
        // requestNfcPermission.
        initDialogHelper()

    }

    /**
     * 初始化dialog
     */
    fun initDialogHelper() {
        val dialogCallback = object : DialogHelper.DialogCallback {
            override fun resolveString(id: Int): String {
                return getString(id)
            }

            override fun onConfirm() {
                // 请求NFC权限
                requestNfcPermission()
            }

            override fun showDialog(title: String, content: String, okText: String, cancelText: String, listener: o_2<MessageDialog>?) {
                showMessageDialog(title, content, okText, cancelText, listener)
            }
        }

        // 初始化DialogHelper
        DialogHelper.checkNfcState(requireContext(), dialogCallback)
    }

    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop means findNFC receives events only while
        // the fragment is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 处理EventBus扫描事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun findNFC(event: FindNFCEvent) {
        LogUtil.e(this, "findNFC=" + event.mac)
        // Events are ignored unless an action button set the reading flag first.
        val isAdd = TagApp.getAppState().isNfcReading()
        if (isAdd) {
            // 处理NFC标签发现
            onNfcTagDiscovered(event.mac)
        }
    }

    /**
     * NFC标签发现处理
     */
    fun onNfcTagDiscovered(mac: String) {
        // 检查是否正在编辑中
        val isEditing = TagApp.getAppState().isEditing()
        // While the app state reports editing, a discovered tag is rejected with a toast and no
        // dialog is shown.
        if (isEditing) {
            // 显示正在编辑提示
            ToastUtil.show(getString(R.string.editing_bing))
            return
        }

        LogRecorder.record("发现NFC标签，mac=$mac")

        // 显示确认对话框
        val dialogCallback = object : DialogHelper.DialogCallback {
            // The MAC is lowercased with the default locale here. That form is what
            // TagIdUtil.fromMac, the label lookup and the later steps receive.
            override fun onConfirm() {
                // 点击确认后，请求蓝牙权限
                requestBluetoothPermissions(mac.lowercase(Locale.getDefault()))
            }

            override fun showDialog(title: String, content: String, okText: String, cancelText: String, listener: o_2<MessageDialog>?) {
                showMessageDialog(title, content, okText, cancelText, listener)
            }

            override fun resolveString(id: Int): String {
                return getString(id)
            }
        }
        DialogHelper.showConnectDialog(requireContext(), dialogCallback)


    }

    private fun getBluetoothStatus(tag: String) {
        // Only BLUETOOTH_ON continues the flow; every other state, including ones not listed,
        // stops in this method.
        val bluetoothState = BLETool.checkBluetooth(requireActivity())
        when(bluetoothState){
            BluetoothState.BLE_NOT_SUPPORT ->{
                // 设备不支持蓝牙
                Toast.makeText(this@NFCConnectFragment.context , "Not Support BLE", Toast.LENGTH_SHORT).show()
            }
            // This branch only opens the system enable request with request code 4; the lookup
            // chain is not started from here.
            BluetoothState.BLUETOOTH_OFF -> {
                // 蓝牙已关闭,引导用户打开蓝牙

                // 创建ACTION_REQUEST_ENABLE的Intent
                val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                // 启动蓝牙开启请求
                startActivityForResult(enableBtIntent , 4)
            }
            BluetoothState.BLUETOOTH_ON -> {
                // 蓝牙已开启
                getDynamicFieldByTemplate(tag)
            }
            else -> {}
        }

    }


    private fun findKey(mac: String) {
        lifecycleScope.launch(Dispatchers.Main) {
            showLoading()
            // The lambda handles the found record. Each value collected from the returned flow
            // closes loading and is shown as a toast of its msg.
            tagViewModel.findByMac(mac.lowercase(Locale.getDefault()), { data ->
                dismissLoading()
                val activekey = data.activekey
                // An empty activekey cannot be used for the BLE connection, so the flow ends with
                // an empty-data toast.
                if (!TextUtils.isEmpty(activekey)) {
                    LogUtil.e(this@NFCConnectFragment, "key11111=$activekey")
                    // The key is stored in the shared BLE manager under the MAC as converted by
                    // MacAddressUtil.toMacAddress, before scanning starts, so the connection step
                    // can use it.
                    getBleManager().setKey(MacAddressUtil.toMacAddress(mac) , activekey)
                    scanAndConnectDevice(mac)
                } else {
                    dismissLoading()
                    ToastUtil.show(getString(R.string.empty_data))
                }
            }).collect { bean ->
                dismissLoading()
                ToastUtil.show(bean.msg)
            }
        }
    }
    private fun getBleManager(): MTValtaTiaManager {
        return valtaTiaManagerLazy.value
    }
    private fun scanAndConnectDevice( mac: String ) {
        // 创建回调实例
        val callback = object : ScanAndConnectDeviceUtil.ScanResultListener {
            override fun onShowLoading(msg: String , listener: l_2<WaitDialog>?) {
                // 显示各种提示信息
                showLoading(msg, listener)
            }

            override fun onMessage( msg: String) {
                ToastUtil.show(msg)
            }

            override fun onConnected(bundle: Bundle) {
                // The connect result arrives as a Bundle. Its isDoubleSide, firmwareVersion and
                // screenId values are passed into the navigation arguments, along with isOffLine
                // set to true.
                val isDoubleSide = bundle.getBoolean("isDoubleSide")
                val firmwareVersion = bundle.getString("firmwareVersion")
                val screenId = bundle.getString("screenId")
                // 处理连接成功后的跳转逻辑
                val params = bundleOf(
                    "mac" to mac ,
                    "macAddress" to MacAddressUtil.toMacAddress(mac) ,
                    "screenId" to screenId ,
                    "isDoubleSide" to isDoubleSide ,
                    "firmwareVersion" to firmwareVersion ,
                    "isOffLine" to true
                )

                updateBindingView(false)

                // operationType 0 opens the slice page; any other value opens the bind page.
                val destinationId = if (operationType == 0) R.id.action_NFCConnectFragment_to_NFCSliceFragment
                else R.id.action_NFCConnectFragment_to_tagBindFragment
                navigate(destinationId , params)
            }

            // Only a toast is shown; the reading flag and the tip view stay as they are.
            override fun onConnectFail() {
                val str = this@NFCConnectFragment.getString(R.string.connect_fail2)
                ToastUtil.show(str)
            }

            override fun onDismissLoading() {
                dismissLoading()
            }
        }

        // ScanAndConnectDeviceUtil runs the scan and connection and reports progress through the
        // callback's loading, message, connected and fail methods.
        ScanAndConnectDeviceUtil.startScan(
            this.tagViewModel ,
            this ,
            mac ,
            callback
        )
    }
    private fun findLabelByMac(mac: String) {
        lifecycleScope.launch(Dispatchers.Main) {
            tagViewModel.findLabelByMac(mac, { data ->
                val firmwareType = data.firmwareType
                val screeninfo = data.screenInfo?.screeninfo
                // Only the exact string "0" maps to type 0; null, empty or any other value maps to
                // 1.
                val type = if (!TextUtils.isEmpty(firmwareType) && firmwareType == "0") 0 else 1
                when (type) {
                    0 -> {
                        LogUtil.e(this@NFCConnectFragment, "标准版")
                    }

                    1 -> {
                        LogUtil.e(this@NFCConnectFragment, "单机版")
                    }
                }
                // A label without a storeId is treated as not at the store, and the chain ends
                // there.
                data.storeId?.let { storeId ->
                    getStoreInfo(mac, storeId, type, screeninfo ?: "")
                } ?: showNotAtStore()
            }).collect {
                // Any value emitted by the returned flow is treated as a failed lookup and
                // reported as not at the store.
                LogUtil.e(this@NFCConnectFragment, "findLabelByMac error")
                showNotAtStore()
            }

        }
    }

    /**
     * 提示标签不在门店
     */
    private fun showNotAtStore() {
        val r = getString(R.string.not_at_store)
        ToastUtil.show(r)
        dismissLoading()
    }

    /**
     * 请求蓝牙权限
     */
    private fun requestBluetoothPermissions(mac: String) {
        val permissions = mutableListOf<String>()
        // From API 31 the BLUETOOTH_SCAN and BLUETOOTH_CONNECT runtime permissions are requested
        // along with location; earlier releases request only the two location permissions.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            // Android 12 (S) or higher
            permissions.addAll(
                listOf(
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            )
        } else {
            // Android 11 (R) or lower
            permissions.addAll(
                listOf(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            )
        }

        // Explanation and settings dialogs come from PermissionHelper. The Bluetooth check runs
        // only when every listed permission is granted, and a denial ends the flow without a
        // message.
        PermissionHelper.init(this)
            .permissions(permissions)
            .onExplainRequestReason { scope, deniedList, beforeRequest ->
                scope.showRequestReasonDialog(
                    deniedList,
                    getString(R.string.applied_permission),
                    getString(R.string.open_p),
                    getString(R.string.cancel)
                )
            }
            .onForwardToSettings { scope, deniedList ->
                scope.showRequestReasonDialog(
                    deniedList,
                    getString(R.string.application_settings),
                    getString(R.string.system_settings),
                    getString(R.string.cancel)
                )
            }
            .request { allGranted, grantedList, deniedList ->
                if (allGranted) {
                    // 蓝牙权限已授权，检查蓝牙状态
                    getBluetoothStatus(mac)
                }
            }
    }

    /**
     * 请求NFC权限
     */
    private fun requestNfcPermission() {
        LogUtil.e(this, "询问NFC权限")
        val permissions = mutableListOf<String>()
        // The result of this request is only logged; no later step here reads it.
        permissions.add("android.permission.NFC")
        PermissionHelper.init(this)
            .permissions(permissions)
            .onExplainRequestReason { scope, deniedList, beforeRequest ->
                scope.showRequestReasonDialog(
                    deniedList,
                    getString(R.string.applied_permission),
                    getString(R.string.open_p),
                    getString(R.string.cancel)
                )
            }
            .onForwardToSettings { scope, deniedList ->
                scope.showRequestReasonDialog(
                    deniedList,
                    getString(R.string.application_settings),
                    getString(R.string.system_settings),
                    getString(R.string.cancel)
                )
            }
            .request { allGranted, grantedList, deniedList ->
                if (allGranted) {
                    LogUtil.e(this, "NFC权限已授权")
                } else {
                    LogUtil.e(this, "NFC权限未授权")
                }
            }
    }

    /**
     * 根据模板获取动态字段
     */
    private fun getDynamicFieldByTemplate(mac: String) {
        // Loading starts before the coroutine, so each failure path below has to dismiss it, which
        // showError and the not-belong branch do.
        showLoading()
        lifecycleScope.launch(Dispatchers.Main) {
            val metaDataResponse = tagViewModel.getDynamicFieldByTemplate()
            // Only msgCode 200 continues; the response content itself is not used further here.
            if (metaDataResponse.msgCode != 200) {
                dismissLoading()
                showError(getString(R.string.error_data))
                return@launch
            }
            // The MAC must convert to a local tag id. If fromMac returns null, the flow stops with
            // an error.
            val localId = TagIdUtil.fromMac(mac) ?: run {
                showError(getString(R.string.error_data))
                return@launch
            }
            // Membership is checked against the store id currently held by TagApp.
            val storeId = TagApp.getStoreId()
            // The lambda runs when the check succeeds and moves on to the label lookup. A false
            // value from the flow ends the chain with a not-belonging toast.
            tagViewModel.checkBelongStore(localId, storeId,
                { statusData ->
                    findLabelByMac(mac)
                }).collect { isBelong ->
                if (!isBelong) {
                    dismissLoading()
                    ToastUtil.show(getString(R.string.tag_device_not_belong_store))
                }
            }
        }
    }

    /**
     * 获取门店信息
     */
    private fun getStoreInfo(mac: String, storeId: String, firmwareType: Int, screeninfo: String) {
        lifecycleScope.launch(Dispatchers.Main) {
            // The label's storeId is sent to updateLanguage, and on msgCode 200 the app switches
            // to that store.
            val metaDataResponse = userViewModel.updateLanguage(storeId)
            if (metaDataResponse.msgCode == 200) {
                val data = TagApp
                // The previous store id is saved as the last store before it is replaced, unless
                // it was empty.
                if (!TextUtils.isEmpty(data.getStoreId())) {
                    data.setLastStoreId(data.getStoreId())
                }
                data.setStoreId(storeId)
                // firmwareType is passed as handleConnectResult's code parameter, so 0 or 1 there
                // means firmware type, not a status.
                handleConnectResult(mac, firmwareType, screeninfo);
            } else {
                val r = getString(R.string.error_data)
                showError(r)
            }
        }

    }

    /**
     * Shared failure exit: shows the toast and closes any loading dialog.
     */
    private fun showError(err: String) {
        ToastUtil.show(err)
        dismissLoading()
    }

}
