/*
 * Drives a screen that sets up an LCD device over Bluetooth. It reads the device name and MAC from
 * the arguments and checks the Bluetooth state. It then queries the operator's merchant data, and
 * only after that builds LcdConfigPresenter, which calls back through the LcdConfigView methods to
 * update the status, firmware version, button state and dialogs. Wi-Fi credentials live in the
 * inherited wifiConfig object, which is filled from the DataStoreUtil cache when the Wi-Fi picker
 * opens or when an enterprise Wi-Fi event arrives, and getWifiConfig copies them into a fresh
 * WifiConfigBean. Any code path that reaches presenter needs the server query to have succeeded
 * first, because the field is lateinit.
 */
package com.melrelix.esl.component.lcd.cloudtag.lcdconfig

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.kongzue.dialogx.dialogs.TipDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.melrelix.common.extension.FragmentBindingDelegate
import com.melrelix.common.interfaces.ClickProxy
import com.melrelix.common.util.ToastUtil
import com.melrelix.esl.common.entity.WifiEnterpriseEvent
import com.melrelix.esl.common.util.DataStoreUtil
import com.melrelix.esl.common.util.RouterHelper
import com.melrelix.esl.common.vm.LCDViewModel
import com.melrelix.esl.common.vm.TagViewModel
import com.melrelix.esl.common.vm.UserViewModel
import com.melrelix.esl.component.lcd.cloudtag.R
import com.melrelix.esl.component.lcd.cloudtag.base.BaseWifiConfigFragment
import com.melrelix.esl.component.lcd.cloudtag.databinding.LcdFragmentLcdSettingBinding
import com.melrelix.esl.component.lcd.cloudtag.util.WifiHelper
import com.valnora.esl.base.bean.WifiConfigBean
import com.valnora.esl.valtatia_v3.enums.BluetoothState
import com.valnora.esl.valtatia_v3.utils.BLETool
import app.res2.StringResources
import com.melrelix.esl.network.JsonRequestBodies
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * LCD配置Fragment
 * 负责UI交互，业务逻辑委托给LcdConfigPresenter
 */
class LCDConfigFragment : BaseWifiConfigFragment(R.layout.lcd_fragment_lcd_setting), LcdConfigView {
    
    /**
     * Assigned only in getServerConfigAndInitPresenter after a successful, complete operator
     * query, so it can still be unset when onDestroy runs.
     */
    private lateinit var presenter: LcdConfigPresenter
    private lateinit var tagViewModel: TagViewModel
    private lateinit var lcdViewModel: LCDViewModel
    private lateinit var usersViewModel: UserViewModel
    
    // 使用 FragmentBindingDelegate 管理 ViewBinding
    private val binding by FragmentBindingDelegate(LcdFragmentLcdSettingBinding::class.java)
    /**
     * Holds an uppercased value, or an empty string when the argument is missing; it is shown in
     * tvBleName and passed into LcdDeviceInfo.
     */
    private var deviceName: String? = null
    /**
     * Same rules as deviceName; it is shown in tvClientid and passed as the MAC in LcdDeviceInfo.
     */
    private var deviceMac: String? = null

    // ==================== 生命周期管理 ====================

    override fun initView(view: View) {
        setToolbarReturnIcon()
        // Paired with the unregister call in onDestroy; without registration onWifiEnterpriseEvent
        // would never be delivered.
        EventBus.getDefault().register(this)

        // 初始化 ViewModel
        tagViewModel = initViewModel(TagViewModel::class.java)
        lcdViewModel = initViewModel(LCDViewModel::class.java)
        usersViewModel = initViewModel(UserViewModel::class.java)

        // 从 Bundle 中获取设备信息
        deviceName = requireArguments().getString("bluetoothName") ?: ""
        deviceMac = requireArguments().getString("mac") ?: ""
        deviceName = deviceName?.uppercase() ?: ""
        deviceMac = deviceMac?.uppercase() ?: ""

        wifiHelper = WifiHelper(requireContext())

        setupUI()
        // checkBluetoothAndStart is handed to startBle instead of being called directly, and it is
        // the only path here that leads to the presenter being created.
        startBle { checkBluetoothAndStart() }
    }

    override fun onDestroy() {
        // 清理 Presenter
        if (::presenter.isInitialized) {
            presenter.onViewDestroyed()
        }
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
    
    // ==================== UI 设置 ====================
    
    /**
     * 设置 UI
     */
    private fun setupUI() {
        view?.findViewById<TextView>(R.id.tv_title)?.text = getString(StringResources.lcd_setting)
        binding.tvBleName.text = deviceName
        binding.tvClientid.text = deviceMac

        // WiFi 选择点击事件
        binding.llWifi.setOnClickListener(ClickProxy {
            // The cached credentials are loaded only after the permission request passes, so the
            // dialog opens showing the stored values.
            requestWifiPermission {
                loadWifiCacheForDialog()
                // On update the SSID label mirrors the shared wifiConfig; on cancel all six fields
                // are cleared in place, so a later getWifiConfig returns empty strings.
                showWifiDialog(
                    true,
                    onConfigUpdated = {
                        val wifiConfig = wifiConfig
                        binding.tvWifi.text = wifiConfig.ssid
                    },
                    onCancelled = {
                        val newWifiConfig = this.wifiConfig
                        newWifiConfig.ssid = ""
                        newWifiConfig.password = ""
                        newWifiConfig.identity = ""
                        newWifiConfig.anon_identity = ""
                        newWifiConfig.eap = ""
                        newWifiConfig.phase2 = ""
                        binding.tvWifi.text = ""
                    },
                    onEnterpriseClick = {
                        navigateToEnterpriseWifi()
                    }
                )
            }
        })

        // 配置按钮点击事件
        binding.btnBottom.setOnClickListener(ClickProxy {
            // The presenter receives the click only when the inherited validation passes.
            if (validateWifiConfig()) {
                presenter.onConfigButtonClicked()
            }
        })

        // The button starts disabled until enableConfigButton(true) is called, which keeps a click
        // from reaching presenter before it exists.
        binding.btnBottom.isEnabled = false
    }

    /**
     * 检查蓝牙状态并开始配置
     */
    private fun checkBluetoothAndStart() {
        // Only three states are acted on; any other value falls through and does nothing.
        when (BLETool.checkBluetooth(requireActivity())) {
            BluetoothState.BLE_NOT_SUPPORT -> {
                Toast.makeText(context, "Not Support BLE", Toast.LENGTH_SHORT).show()
            }
            BluetoothState.BLUETOOTH_OFF -> {
                // 请求打开蓝牙
                val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                startActivityForResult(intent, 0x04)
            }
            BluetoothState.BLUETOOTH_ON -> {
                // 蓝牙已打开，获取配置并初始化Presenter
                getServerConfigAndInitPresenter()
            }
            else -> {}
        }
    }
    
    /**
     * 获取服务器配置并初始化 Presenter
     */
    private fun getServerConfigAndInitPresenter() {
        // queryOperator suspends inside the lifecycleScope coroutine; any exception, including one
        // thrown while building the presenter, ends in the same retry toast.
        lifecycleScope.launch(Dispatchers.Main) {
            try {
                val response = usersViewModel.queryOperator()
                val userId: String
                val merchantCode: String
                val url: String
                
                // 从查询返回的数据里拿参数
                when {
                    // Only code 200 continues; any other code shows a toast and ends the coroutine
                    // without creating a presenter.
                    response.code == 200 -> {
                        userId = response.data?.merchantInfo?.userId ?: ""
                        merchantCode = response.data?.merchantInfo?.merchantCode ?: ""
                        // The server URL comes from JsonRequestBodies, not from the response.
                        url = JsonRequestBodies.getServerUrl()
                    }
                    else -> {
                        ToastUtil.showToast(StringResources.retry_get_data_please)
                        return@launch
                    }
                }
                
                // 验证必要参数
                if (merchantCode.isEmpty() || userId.isEmpty()) {
                    ToastUtil.showToast(StringResources.retry_get_data_please)
                    return@launch
                }
                
                // 初始化 Presenter
                val lifecycleOwner = viewLifecycleOwner
                presenter = LcdConfigPresenter(
                    view = this@LCDConfigFragment,
                    context = requireContext(),
                    lifecycleOwner = lifecycleOwner,
                    tagViewModel = tagViewModel,
                    deviceInfo = LcdDeviceInfo(deviceName ?: "", deviceMac ?: ""),
                    serverConfig = ServerConfig(url, merchantCode, userId),
                    lifecycleScope = lifecycleOwner.lifecycleScope
                )
                
                // 执行初始化逻辑
                presenter.onViewCreated()
                
            } catch (e: Exception) {
                ToastUtil.showToast(StringResources.retry_get_data_please)
            }
        }
    }
    
    // ==================== EventBus 事件 ====================
    
    /**
     * 监听企业网络回传事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWifiEnterpriseEvent(event: WifiEnterpriseEvent) {
        // Only events tagged with this page's name, the same string sent by
        // navigateToEnterpriseWifi, are handled; the credentials are re-read from DataStore rather
        // than taken from the event.
        if (event.fromPage == "LCDConfigFragment") {
            loadWifiCacheForDialog()
            binding.tvWifi.text = wifiConfig.ssid
        }
    }
    
    // ==================== LcdConfigView 接口实现 ====================
    
    override fun updateStatus(status: String) {
        binding.tvStatus.text = status
    }
    
    override fun updateFirmwareVersion(version: String) {
        binding.tvFirmwareVersion.text = version
    }
    
    override fun enableConfigButton(enabled: Boolean) {
        binding.btnBottom.isEnabled = enabled
    }
    
    override fun showWaitingDialog(message: String, onCancel: () -> Unit) {
        // Showing the dialog again replaces its message; the back-press handler runs the caller's
        // onCancel and returns true to consume the press.
        WaitDialog.show(message)
            .setOnBackPressedListener {
                onCancel()
                true
            }
    }
    
    override fun updateWaitingDialog(message: String) {
        // Same dialog as above, but a back press goes straight to presenter.onCancelClicked
        // instead of to a passed callback.
        WaitDialog.show(message)
            .setOnBackPressedListener {
                presenter.onCancelClicked()
                true
            }
    }
    
    override fun dismissWaitingDialog() {
        WaitDialog.dismiss()
    }
    
    override fun showSuccessTip(message: String) {
        TipDialog.show(message, WaitDialog.TYPE.SUCCESS)
    }
    
    override fun showErrorTip(message: String) {
        TipDialog.show(message, WaitDialog.TYPE.ERROR)
    }
    
    // ==================== WiFi 相关 ====================
    
    /**
     * 加载 WiFi 缓存数据
     */
    internal fun loadWifiCacheForDialog() {
        // Overwrites the shared wifiConfig in place from six DataStore keys, replacing whatever
        // the dialog or the cancel path left there.
        val newWifiConfig = this.wifiConfig
        newWifiConfig.ssid = DataStoreUtil.getStringData("wifi_name")
        newWifiConfig.password = DataStoreUtil.getStringData("wifi_pwd")
        newWifiConfig.identity = DataStoreUtil.getStringData("wifi_identity")
        newWifiConfig.anon_identity = DataStoreUtil.getStringData("wifi_anon_identity")
        newWifiConfig.eap = DataStoreUtil.getStringData("wifi_eap")
        newWifiConfig.phase2 = DataStoreUtil.getStringData("wifi_phase2")
    }
    
    /**
     * 获取 WiFi 配置
     */
    override fun getWifiConfig(): WifiConfigBean {
        // Builds a new bean on each call; password maps to passwd, and key_mgmt and ca_cert are
        // always set to empty strings.
        val wifiConfig = WifiConfigBean()
        val newWifiConfig = this.wifiConfig
        wifiConfig.ssid = newWifiConfig.ssid
        wifiConfig.passwd = newWifiConfig.password
        wifiConfig.identity = newWifiConfig.identity
        wifiConfig.anon_identity = newWifiConfig.anon_identity
        wifiConfig.eap = newWifiConfig.eap
        wifiConfig.phase2 = newWifiConfig.phase2
        wifiConfig.key_mgmt = ""
        wifiConfig.ca_cert = ""
        return wifiConfig
    }
    
    /**
     * 导航到企业 WiFi 页面
     */
    override fun navigateToEnterpriseWifi() {
        // The fromPage value must match the string checked in onWifiEnterpriseEvent, or the
        // returning event will be ignored.
        RouterHelper.navigation(
            "/CloudTag_lcd/EnterpriseWifi",
            bundleOf(
                "fromPage" to "LCDConfigFragment"
            ),
            activity
        )
    }
}
