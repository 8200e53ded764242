/*
 * Configures an electronic shelf label over Bluetooth. It reads the device type, name and MAC from
 * the fragment arguments, checks the Bluetooth state and fetches an MQTT configuration through
 * LCDViewModel. Only after that fetch succeeds does it build a DeviceConfigPresenter, which drives
 * the rest of the flow. The fragment serves as the presenter's view: it shows status text, wait
 * and tip dialogs and the button state, and it hands back the Wi-Fi and 4G settings. Those
 * settings live in the shared wifiConfig and fourGConfig objects, which are refilled from
 * DataStore each time their dialog opens.
 */
package com.melrelix.esl.component.lcd.cloudtag.eslconfig

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.res2.StringResources
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.PopMenu
import com.kongzue.dialogx.dialogs.TipDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.kongzue.dialogx.interfaces.OnBindView
import com.melrelix.common.extension.FragmentBindingDelegate
import com.melrelix.common.interfaces.ClickProxy
import com.melrelix.common.util.ToastUtil
import com.melrelix.esl.common.util.DataStoreUtil
import com.melrelix.esl.common.vm.LCDViewModel
import com.melrelix.esl.common.vm.TagViewModel
import com.melrelix.esl.component.lcd.cloudtag.R
import com.melrelix.esl.component.lcd.cloudtag.base.BaseWifiConfigFragment
import com.melrelix.esl.component.lcd.cloudtag.databinding.LcdFragmentLcdSettingBinding
import com.melrelix.esl.component.lcd.cloudtag.entity.FourGConfig
import com.melrelix.esl.component.lcd.cloudtag.util.WifiHelper
import com.valnora.esl.base.bean.WifiConfigBean
import com.valnora.esl.valtatia_v3.enums.BluetoothState
import com.valnora.esl.valtatia_v3.utils.BLETool
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ESLConfigFragment :
    BaseWifiConfigFragment(R.layout.lcd_fragment_lcd_setting),
    DeviceConfigView {

    private val binding by FragmentBindingDelegate(LcdFragmentLcdSettingBinding::class.java)
    /**
     * Assigned only inside getMqttConfigAndInitPresenter after a successful fetch, so onDestroy
     * and the bottom button check isInitialized before touching it.
     */
    private lateinit var presenter: DeviceConfigPresenter
    private lateinit var lcdViewModel: LCDViewModel
    private lateinit var tagViewModel: TagViewModel


    private var deviceName: String? = null
    private var deviceMac: String? = null
    /**
     * A value of 7 turns on the 4G row and lets get4GConfig return data; 8 is the fallback passed
     * on when this is null.
     */
    private var type: Int? = null



    // 4G配置缓存（用于弹窗显示）
    private val fourGConfig = FourGConfig()

    /**
     * The arguments must be read before setupUI, because setupUI uses type to hide or show the 4G
     * row and prints the name and MAC.
     */
    override fun initView(view: View) {
        // 设置 Toolbar 返回按钮
        setToolbarReturnIcon()

        tagViewModel = initViewModel(TagViewModel::class.java)
        lcdViewModel = initViewModel(LCDViewModel::class.java)

        // 从arguments获取设备信息
        type = requireArguments().getInt("type")
        // Missing name or MAC becomes an empty string, so the later deviceMac!! does not throw
        // once initView has run.
        deviceName = requireArguments().getString("bluetoothName") ?: ""
        deviceMac = requireArguments().getString("mac") ?: ""

        wifiHelper = WifiHelper(requireContext())
        setupUI()
        // checkBluetoothAndStart runs from the callback given to the base class's startBle, not
        // directly here.
        startBle {
            checkBluetoothAndStart()
        }
    }

    /**
     * Only BLUETOOTH_ON moves the flow forward. BLUETOOTH_OFF launches the system enable request
     * with request code 4, unsupported BLE shows a toast, and any other state does nothing.
     */
    private fun checkBluetoothAndStart() {
        when (BLETool.checkBluetooth(requireActivity())) {
            BluetoothState.BLE_NOT_SUPPORT -> {
                Toast.makeText(context, "Not Support BLE", Toast.LENGTH_SHORT).show()
            }

            BluetoothState.BLUETOOTH_ON -> {
                // 蓝牙已开启，开始获取MQTT配置并初始化presenter
                getMqttConfigAndInitPresenter()
            }

            BluetoothState.BLUETOOTH_OFF -> {
                val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                startActivityForResult(intent, 4)
            }

            else -> {}
        }
    }

    private fun getMqttConfigAndInitPresenter() {
        // Runs on the main thread inside the fragment's lifecycle scope. Any exception during the
        // fetch or presenter setup ends in the same failure toast as a bad response.
        lifecycleScope.launch(Dispatchers.Main) {
            try {
                // 获取MQTT服务配置
                val mqttConfig = lcdViewModel.getEslMqttConfig(deviceMac!!, type ?: 8)


                // Both a 200 code and non-null data are required. Otherwise the presenter stays
                // uninitialised and the config button stays inert.
                if (mqttConfig.code == 200 && mqttConfig.data != null) {
                    // 创建设备信息
                    val deviceInfo = DeviceInfo(type ?: 8, deviceName ?: "", deviceMac ?: "")

                    // 初始化presenter
                    presenter = DeviceConfigPresenter(
                        this@ESLConfigFragment,
                        requireContext(),
                        viewLifecycleOwner,
                        lcdViewModel,
                        deviceInfo,
                        mqttConfig.data!!,
                        viewLifecycleOwner.lifecycleScope
                    )

                    // 开始presenter流程
                    presenter.onViewCreated()
                } else {
                    ToastUtil.showToast(getString(StringResources.mqtt_config_failed))
                }
            } catch (e: Exception) {
                ToastUtil.showToast(getString(StringResources.mqtt_config_failed))
            }
        }
    }

    /**
     * 获取 4G 服务类型显示文本
     */
    private fun getPdnTypeDisplayText(pdnType: String): String {
        // Unrecognised or empty values show the IPv4 label, matching the default
        // load4GCacheForDialog applies.
        return when (pdnType) {
            "non-ip" -> getString(StringResources.pdn_type_non_ip)
            "ipv4" -> getString(StringResources.pdn_type_ipv4)
            "ipv6" -> getString(StringResources.pdn_type_ipv6)
            "ipv4v6" -> getString(StringResources.pdn_type_ipv4v6)
            else -> getString(StringResources.pdn_type_ipv4)
        }
    }

    /**
     * 获取认证类型显示文本
     */
    private fun getAuthTypeDisplayText(authType: String): String {
        // Anything other than PAP or CHAP is labelled as no authentication, matching the "None"
        // default used on load and cancel.
        return when (authType) {
            "None" -> getString(StringResources.auth_type_none)
            "PAP" -> getString(StringResources.auth_type_pap)
            "CHAP" -> getString(StringResources.auth_type_chap)
            else -> getString(StringResources.auth_type_none)
        }
    }

    override fun updateStatus(status: String) {
        binding.tvStatus.text = status
    }

    /**
     * Returning true consumes the back press, so the caller's onCancel decides what happens next
     * rather than the system.
     */
    override fun showWaitingDialog(message: String,onCancel: () -> Unit) {
        WaitDialog.show(message).setOnBackPressedListener {
            onCancel()
            true
        }

    }

    override fun updateWaitingDialog(message: String) {
        // Shows the wait dialog again with the new text, and routes back presses to the
        // presenter's cancel handler instead of a caller-supplied one.
        WaitDialog.show(message).setOnBackPressedListener {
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

    override fun enableConfigButton(enabled: Boolean) {
        binding.btnBottom.isEnabled = enabled
    }

    override fun updateFirmwareVersion(version: String) {
        binding.tvFirmwareVersion.text = version
    }

    /**
     * Builds a fresh bean that carries only the SSID and password from wifiConfig. The enterprise
     * fields are always blank here, whatever loadWifiCacheForDialog stored.
     */
    override fun getWifiConfig(): WifiConfigBean {
        return WifiConfigBean().apply {
            ssid = wifiConfig.ssid ?: ""
            passwd = wifiConfig.password ?: ""
            identity = ""
            anon_identity = ""
            eap = ""
            phase2 = ""
            key_mgmt = ""
            ca_cert = ""
        }
    }

    /**
     * Returns the shared object itself, not a copy, and only when type is 7 and fourGConfig
     * reports itself configured; for other devices the presenter receives null.
     */
    override fun get4GConfig(): FourGConfig? {
        // 如果是4G设备且已配置，返回4G配置信息
        return if (type == 7 && fourGConfig.isConfigured()) {
            fourGConfig
        } else {
            null
        }
    }

    override fun onDestroy() {
        // The presenter may never exist if Bluetooth was off or the MQTT fetch failed.
        if (::presenter.isInitialized) {
            presenter.onViewDestroyed()
        }
        super.onDestroy()
    }

    private fun setupUI() {
        // 设置标题
        this.view?.findViewById<TextView>(R.id.tv_title)?.text =
            getString(StringResources.esl_device_config)

        // 设置设备信息
        binding.tvBleName.text = deviceName?.uppercase() ?: ""
        binding.tvClientid.text = deviceMac?.uppercase() ?: ""

        // Wi-Fi配置 - 使用基类功能
        binding.llWifi.setOnClickListener(ClickProxy {
            // 打开Wi-Fi配置弹窗前，重新申请权限
            requestWifiPermission {
                loadWifiCacheForDialog()
                // The first callback copies the chosen SSID onto the Wi-Fi row. The second wipes
                // the in-memory fields and the row text.
                showWifiDialog(
                    false,
                    {
                        binding.tvWifi.text = wifiConfig.ssid
                    },
                    {
                        // config is the same object getWifiConfig reads, so clearing it empties
                        // what the presenter would send. DataStore is untouched, so the next open
                        // reloads the cached values.
                        val config = wifiConfig
                        config.ssid=""
                        config.password=""
                        config.identity=""
                        config.anon_identity=""
                        config.eap=""
                        config.phase2=""
                        binding.tvWifi.text = ""
                    },
                    null
                )
            }
        })

        // 4G配置（仅4G设备显示）
        if (type != 7) {
            // For any type other than 7 the row is hidden and gets no click listener.
            binding.ll4g.visibility = View.GONE
        } else {
            binding.ll4g.visibility = View.VISIBLE
            binding.ll4g.setOnClickListener(ClickProxy {
                load4GCacheForDialog()
                show4GConfigDialog()
            })
        }

        // 底部按钮
        binding.btnBottom.setOnClickListener(ClickProxy {
            // Taps made before the MQTT fetch completes are silently ignored.
            if (::presenter.isInitialized) presenter.onConfigButtonClicked()
        })
    }


    /**
     * 从缓存加载 4G 配置用于弹窗显示
     */
    private fun load4GCacheForDialog() {
        // An empty stored string counts as unset and falls back to "ipv4"; likewise authType falls
        // back to "None". APN, username and password stay empty when nothing is cached. This runs
        // on every dialog open, so it overwrites whatever fourGConfig held before.
        fourGConfig.pdnType = DataStoreUtil.getStringData("four_g_pdn_type").ifEmpty {
            "ipv4"
        }
        fourGConfig.apnName = DataStoreUtil.getStringData("four_g_apn_name")
        fourGConfig.authType = DataStoreUtil.getStringData("four_g_auth_type").ifEmpty {
            "None"
        }
        fourGConfig.username = DataStoreUtil.getStringData("four_g_username")
        fourGConfig.password = DataStoreUtil.getStringData("four_g_password")
    }


    /**
     * 从缓存加载 WiFi 配置用于弹窗显示
     */
    private fun loadWifiCacheForDialog() {
        // Refilled from DataStore on each open, which undoes an earlier in-memory clear from the
        // Wi-Fi dialog.
        wifiConfig.apply {
            // 基础配置
            ssid = DataStoreUtil.getStringData("wifi_name")
            password = DataStoreUtil.getStringData("wifi_pwd")

            // 企业级配置
            identity = DataStoreUtil.getStringData("wifi_identity")
            anon_identity = DataStoreUtil.getStringData("wifi_anon_identity")
            eap = DataStoreUtil.getStringData("wifi_eap")
            phase2 = DataStoreUtil.getStringData("wifi_phase2")

        }
    }

    /**
     * 显示4G配置弹窗
     */
    private fun show4GConfigDialog() {
        CustomDialog.show(object :
            OnBindView<CustomDialog>(R.layout.lcd_dialog_4g_config) {
            // All fields are filled from fourGConfig, which load4GCacheForDialog has just
            // refreshed from the cache.
            override fun onBind(dialog: CustomDialog, v: View) {
                val tvPdnType = v.findViewById<TextView>(R.id.tv_pdn_type)
                val tvAuthType = v.findViewById<TextView>(R.id.tv_auth_type)
                val etApnName = v.findViewById<EditText>(R.id.et_apn_name)
                val etUserName = v.findViewById<EditText>(R.id.et_username)
                val etPassword = v.findViewById<EditText>(R.id.et_password)
                val llPdnType = v.findViewById<View>(R.id.ll_pdn_type)
                val llPdnAuthType = v.findViewById<View>(R.id.ll_auth_type)
                val tvCancel = v.findViewById<TextView>(R.id.tv_cancel)
                val tvConfirm = v.findViewById<TextView>(R.id.tv_confirm)
                val viewLine1 = v.findViewById<View>(R.id.view_line1)
                val viewLine2 = v.findViewById<View>(R.id.view_line2)

                // 恢复上次输入的值
                tvPdnType.text = getPdnTypeDisplayText(fourGConfig.pdnType)
                tvAuthType.text = getAuthTypeDisplayText(fourGConfig.authType)
                etApnName.setText(fourGConfig.apnName)
                etUserName.setText(fourGConfig.username)
                etPassword.setText(fourGConfig.password)

                // The selectors write straight into fourGConfig as soon as an item is picked,
                // before Confirm is pressed.
                llPdnType.setOnClickListener {
                    showPdnTypeSelector(viewLine1, tvPdnType)
                }
                llPdnAuthType.setOnClickListener {
                    showAuthTypeSelector(viewLine2, tvAuthType)
                }



                // Resets fourGConfig to its defaults and blanks the 4G row, but leaves DataStore
                // as it was, so the next open shows the cached values again.
                tvCancel.setOnClickListener {
                    // 清空内容
                    fourGConfig.pdnType = "ipv4"
                    fourGConfig.apnName = ""
                    fourGConfig.authType = "None"
                    fourGConfig.username = ""
                    fourGConfig.password = ""

                    // 更新主界面显示
                    binding.tv4g.text = ""

                    dialog.dismiss()
                }

                // The APN is required after trimming, so "  " counts as empty: a toast appears and
                // the dialog stays open. PDN and auth type were already set by the selectors, so
                // only the text fields are copied in here.
                tvConfirm.setOnClickListener {
                    val apnName = etApnName.text.toString().trim()

                    // 验证必填项
                    if (apnName.isEmpty()) {
                        ToastUtil.showToast(getString(StringResources.please_enter_apn_name))
                        return@setOnClickListener
                    }

                    // 保存配置
                    fourGConfig.apnName = apnName
                    fourGConfig.username = etUserName.text.toString().trim()
                    fourGConfig.password = etPassword.text.toString().trim()

                    // 保存到 DataStore 缓存
                    save4GCache(fourGConfig)

                    // 更新主界面显示
                    update4GDisplay()

                    dialog.dismiss()
                }
            }

        }).setCancelable(false).setMaskColor(
            requireActivity().getResources().getColor(
                com.melrelix.esl.common.tag.R.color.black30
            )
        )
    }


    /**
     * 显示认证类型选择器
     */
    private fun showAuthTypeSelector(viewLine2: View, tvAuthType: TextView) {
        // The labels keep the order of AUTH_TYPES, so the clicked index maps straight back to the
        // raw value. For example, picking index 1 stores AUTH_TYPES[1] while the row shows its
        // label.
        val displayItems = FourGConfig.AUTH_TYPES.map { getAuthTypeDisplayText(it) }

        PopMenu.show(viewLine2, displayItems)
            .setDialogLifecycleCallback(object : DialogLifecycleCallback<PopMenu>() {
                // The lifecycle callbacks are empty and add no behaviour.
                override fun onShow(dialog: PopMenu?) {}
                override fun onDismiss(dialog: PopMenu?) {}
            })
            .setAlignGravity(Gravity.BOTTOM)
            .setOnMenuItemClickListener { dialog, text, index ->
                fourGConfig.authType = FourGConfig.AUTH_TYPES[index]
                tvAuthType.text = text
                false
            }
    }

    /**
     * 显示PDN类型选择器
     */
    private fun showPdnTypeSelector(viewLine1: View, tvPdnType: TextView) {
        // Same index mapping as the auth selector, but over PDN_TYPES and getPdnTypeDisplayText.
        val displayItems = FourGConfig.PDN_TYPES.map { getPdnTypeDisplayText(it) }

        PopMenu.show(viewLine1, displayItems)
            .setDialogLifecycleCallback(object : DialogLifecycleCallback<PopMenu>() {
                override fun onShow(dialog: PopMenu?) {}
                override fun onDismiss(dialog: PopMenu?) {}
            })
            .setAlignGravity(Gravity.BOTTOM)
            .setOnMenuItemClickListener { dialog, text, index ->
                fourGConfig.pdnType = FourGConfig.PDN_TYPES[index]
                tvPdnType.text = text
                false
            }
    }


    /**
     * 更新 4G 显示
     */
    private fun update4GDisplay() {
        // An empty display text from fourGConfig is replaced by the "not configured" string, so
        // the row never shows blank after Confirm.
        val displayText = fourGConfig.getDisplayText()
        binding.tv4g.text = displayText.ifEmpty {
            getString(StringResources.four_g_not_configured)
        }
    }
}
