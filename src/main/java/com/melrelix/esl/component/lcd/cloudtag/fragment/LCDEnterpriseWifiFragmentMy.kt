/*
 * Edits and saves enterprise (EAP) Wi-Fi settings. initView loads the saved values from
 * DataStoreUtil into wifiConfig and the input fields, then sets up the EAP and Phase2 menus, the
 * mode toggle and the network picker. The config button validates the fields and writes all six
 * keys back. It then posts a WifiEnterpriseEvent tagged with fromPage and finishes the activity. A
 * continuous scan runs between onResume and onPause through wifiHelper.
 */
package com.melrelix.esl.component.lcd.cloudtag.fragment

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.kongzue.dialogx.dialogs.PopMenu
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.melrelix.common.extension.FragmentBindingDelegate
import com.melrelix.common.util.eLog
import com.melrelix.common.util.ToastUtil
import com.melrelix.esl.common.base.MyBaseTagFragment
import com.melrelix.esl.common.entity.WifiEnterpriseEvent
import com.melrelix.esl.common.util.DataStoreUtil
import com.melrelix.esl.component.lcd.cloudtag.R
import com.melrelix.esl.component.lcd.cloudtag.databinding.LcdFragmentLcdEnterPriseWifiBinding
import com.melrelix.esl.component.lcd.cloudtag.entity.WifiConfig
import com.melrelix.esl.component.lcd.cloudtag.util.WifiDialogHelper
import com.melrelix.esl.component.lcd.cloudtag.util.WifiHelper

import app.res2.StringResources

import com.melrelix.esl.component.lcd.cloudtag.R.drawable as DrawableResources

import org.greenrobot.eventbus.EventBus

class LCDEnterpriseWifiFragmentMy : MyBaseTagFragment(R.layout.lcd_fragment_lcd_enter_prise_wifi) {

    /**
     * Starts false, and the call to updateModeUI at the end of initView hides layoutAdvanced on
     * first display.
     */
    private var isAdvancedMode = false // 默认简单模式

    /**
     * Created in initView; until then the scan start and stop calls do nothing.
     */
    private var wifiHelper: WifiHelper? = null

    private val binding by FragmentBindingDelegate(LcdFragmentLcdEnterPriseWifiBinding::class.java)

    private var mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Holds what gets saved: the menus and the network picker write into it directly, and the text
     * fields are read into it only when the config button is pressed.
     */
    private val wifiConfig: WifiConfig = WifiConfig()

    private val eapOptions = listOf("PEAP", "TTLS")

    /**
     * The Phase2 menu shows only the list for the current EAP method, so it has an entry only for
     * PEAP and TTLS.
     */
    private val phase2OptionsMap = mapOf(
        "PEAP" to listOf("MSCHAPV2", "GTC", "SIM", "AKA", "AKA'"),
        "TTLS" to listOf("PAP", "MSCHAP", "MSCHAPV2", "GTC")
    )

    private var currentEapMethod = "PEAP"
    private var currentPhase2Method = "MSCHAPV2"
    private var fromPage: String = ""

    /**
     * Since the map has keys only for PEAP and TTLS, which are already handled above, any other
     * method ends up with MSCHAPV2.
     */
    private fun getDefaultPhase2(eapMethod: String): String {
        return when (eapMethod) {
            "PEAP" -> "MSCHAPV2"
            "TTLS" -> "PAP"
            else -> phase2OptionsMap[eapMethod]?.firstOrNull() ?: "MSCHAPV2"
        }
    }

    /**
     * Empty inputs are replaced with defaults, and wifiConfig is overwritten with the result. For
     * example, a saved eap of TTLS with no saved phase2 arrives here as "" and becomes PAP.
     */
    private fun initPopMenu(wifiEap: String, wifiPhase2: String) {
        currentEapMethod = wifiEap.ifEmpty { "PEAP" }
        // 如果 phase2 为空，使用默认 phase2
        currentPhase2Method = wifiPhase2.ifEmpty { getDefaultPhase2(currentEapMethod) }

        binding.tvEap.setText(currentEapMethod)
        binding.tvPhase2.setText(currentPhase2Method)

        binding.llEap.setOnClickListener { showEapPopMenu() }
        binding.llPhase2.setOnClickListener { showPhase2PopMenu() }

        wifiConfig.eap = currentEapMethod
        wifiConfig.phase2 = currentPhase2Method
    }

    private fun showEapPopMenu() {
        // The arrow icon is set to img_up while the menu is showing and back to img_down when it
        // closes.
        PopMenu.show(binding.viewLine1, eapOptions.toTypedArray())
            .setDialogLifecycleCallback(object : DialogLifecycleCallback<PopMenu>() {
                override fun onDismiss(popMenu: PopMenu?) {
                    super.onDismiss(popMenu)
                    binding.ivMore1.setBackgroundResource(DrawableResources.img_down)
                }

                override fun onShow(popMenu: PopMenu?) {
                    super.onShow(popMenu)
                    binding.ivMore1.setBackgroundResource(DrawableResources.img_up)
                }
            })
            .setHeight(400)
            .setOnMenuItemClickListener { _, _, index ->
                val selected = eapOptions[index]
                binding.tvEap.setText(selected)
                currentEapMethod = selected
                wifiConfig.eap = selected
                // Phase2 is reset because its valid choices depend on the EAP method. For example,
                // PEAP with GTC, after TTLS is chosen, becomes TTLS with PAP.
                val newDefaultPhase2 = getDefaultPhase2(currentEapMethod)
                currentPhase2Method = newDefaultPhase2
                binding.tvPhase2.setText(newDefaultPhase2)
                wifiConfig.phase2 = newDefaultPhase2
                eLog(this, "Selected EAP: $currentEapMethod, Default Phase2: $newDefaultPhase2")
                false
            }
    }

    private fun showPhase2PopMenu() {
        // Options come from the current EAP method, so a saved method other than PEAP or TTLS
        // opens no menu and only logs.
        val phase2Options = phase2OptionsMap[currentEapMethod] ?: listOf()
        if (phase2Options.isEmpty()) {
            eLog(this, "No Phase2 options available for $currentEapMethod")
            return
        }
        PopMenu.show(binding.viewLine2, phase2Options.toTypedArray())
            .setDialogLifecycleCallback(object : DialogLifecycleCallback<PopMenu>() {
                override fun onDismiss(popMenu: PopMenu?) {
                    super.onDismiss(popMenu)
                    binding.ivMore2.setBackgroundResource(DrawableResources.img_down)
                }

                override fun onShow(popMenu: PopMenu?) {
                    super.onShow(popMenu)
                    binding.ivMore2.setBackgroundResource(DrawableResources.img_up)
                }
            })
            .setHeight(600)
            .setOnMenuItemClickListener { _, _, index ->
                val selected = phase2Options[index]
                binding.tvPhase2.setText(selected)
                currentPhase2Method = selected
                wifiConfig.phase2 = selected
                eLog(this, "Selected Phase2: $selected")
                false
            }
    }

    private fun startWifiScan() {
        wifiHelper?.startContinuousScan(object : WifiHelper.WifiScanCallback {
            // Scan results are not used here; the picker dialog is what sets the SSID.
            override fun onWifiScanUpdate() {
            }
        })
    }

    private fun stopWifiScan() {
        wifiHelper?.stopContinuousScan()
    }

    private fun updateModeUI() {
        binding.layoutAdvanced.visibility = if (isAdvancedMode) View.VISIBLE else View.GONE
        binding.btnSwitchMode.text = getString(if (isAdvancedMode) StringResources.simple_options else StringResources.advanced_options)
    }

    override fun initView(view: View) {
        setToolbarReturnIcon()
        view.findViewById<TextView>(R.id.tv_title).text = getString(StringResources.lcd_setting)
        val wifiName = DataStoreUtil.getStringData("wifi_name")
        val wifiPwd = DataStoreUtil.getStringData("wifi_pwd")
        val wifiIdentity = DataStoreUtil.getStringData("wifi_identity")
        val wifiAnonIdentity = DataStoreUtil.getStringData("wifi_anon_identity")
        // A missing eap falls back to PEAP; a missing phase2 stays null here and initPopMenu fills
        // in its default.
        val wifiEap = DataStoreUtil.getStringData("wifi_eap") ?: "PEAP"
        val wifiPhase2 = DataStoreUtil.getStringData("wifi_phase2") // 可能是 null
        // Throws if the arguments or the fromPage key are missing, so callers must supply
        // fromPage.
        fromPage = arguments?.getString("fromPage")!!

        wifiConfig.ssid = wifiName
        wifiConfig.password = wifiPwd
        wifiConfig.identity = wifiIdentity
        wifiConfig.anon_identity = wifiAnonIdentity
        wifiConfig.eap = wifiEap
        wifiConfig.phase2 = wifiPhase2

        binding.etWifiName.setText(wifiName)
        binding.etUsername.setText(wifiIdentity ?: "")
        binding.etPassword.setText(wifiPwd ?: "")
        binding.etAnonIdentity.setText(wifiAnonIdentity ?: "")

        initPopMenu(wifiEap, wifiPhase2 ?: "")

        binding.btnConfig.setOnClickListener {
            // Identity, password and anonymous identity are taken from the fields with surrounding
            // spaces trimmed. The SSID is not taken from etWifiName; it comes only from the saved
            // value or the picker.
            wifiConfig.identity = binding.etUsername.text.toString().trim()
            wifiConfig.password = binding.etPassword.text.toString().trim()
            wifiConfig.anon_identity = binding.etAnonIdentity.text.toString().trim()

            // Checks run in order: SSID, then identity, then password. The first empty one shows
            // its toast, and nothing is saved. Anonymous identity may be left empty.
            if (TextUtils.isEmpty(wifiConfig.ssid)) {
                ToastUtil.showToast(getString(StringResources.choose_wifi))
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(wifiConfig.identity)) {
                ToastUtil.showToast(getString(StringResources.input_account_text))
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(wifiConfig.password)) {
                ToastUtil.showToast(getString(StringResources.wifi_pwd))
                return@setOnClickListener
            }
            // Everything is saved before the event is posted, so a listener reacting to it can
            // read the new values.
            DataStoreUtil.putData("wifi_name", wifiConfig.ssid)
            DataStoreUtil.putData("wifi_pwd", wifiConfig.password)
            DataStoreUtil.putData("wifi_identity", wifiConfig.identity)
            DataStoreUtil.putData("wifi_anon_identity", wifiConfig.anon_identity)
            DataStoreUtil.putData("wifi_eap", wifiConfig.eap)
            DataStoreUtil.putData("wifi_phase2", wifiConfig.phase2)

            EventBus.getDefault().post(WifiEnterpriseEvent(fromPage, true))
            requireActivity().finish()
        }

        binding.btnSwitchMode.setOnClickListener {
            // The button label names the other mode: in simple mode it reads as the advanced
            // option, and the reverse.
            isAdvancedMode = !isAdvancedMode
            updateModeUI()
        }

        updateModeUI()

        wifiHelper = WifiHelper(requireContext())
        binding.llChooseWifi.setOnClickListener {
            // authType is ignored; only the chosen network name is stored and shown.
            WifiDialogHelper.showWifiSelectionDialog(true, requireActivity()) { wifiName, authType ->
                wifiConfig.ssid = wifiName
                binding.etWifiName.setText(wifiName)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        stopWifiScan()
    }

    override fun onResume() {
        super.onResume()
        startWifiScan()
    }
}
