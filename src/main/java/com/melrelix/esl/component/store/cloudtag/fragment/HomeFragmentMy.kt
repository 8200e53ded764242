/*
 * Hosts a two-tab home screen with a store list tab and a personal tab, switched from the bottom
 * bar by hiding the current child fragment and showing or adding the chosen one. Setup registers
 * with EventBus, creates the view models, builds the tabs, wires the clicks, shows NFC tips and
 * starts a global Bluetooth scan when permission and adapter checks pass. A main-thread coroutine
 * then loads template dynamic fields and screen info, caching the latter in a shared map. Start
 * and stop scan events arrive over EventBus, and onDestroy unregisters and exits scanning.
 */
package com.melrelix.esl.component.store.cloudtag.fragment

import android.Manifest
import android.view.View
import androidx.collection.ArrayMap
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope
import com.melrelix.esl.clientv3.R.color as ColorResources
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener
import com.melrelix.common.extension.FragmentBindingDelegate
import com.melrelix.common.interfaces.ClickProxy
import com.melrelix.common.util.BleUtil
import com.melrelix.common.util.PermissonTipsUtil
import com.melrelix.common.util.ToastUtil
import com.melrelix.common.util.eLog
import com.melrelix.esl.common.ConstantData
import com.melrelix.esl.common.base.EmptyFragment
import com.melrelix.esl.common.base.MyBaseTagFragment
import com.melrelix.esl.common.ble.GlobalScanDeviceUtil
import com.melrelix.esl.common.entity.StartGlobalScanEvent
import com.melrelix.esl.common.entity.StopGlobalScanEvent
import com.melrelix.esl.common.util.ServiceFactory
import com.melrelix.esl.common.vm.GlobalScanViewModel
import com.melrelix.esl.common.vm.TagViewModel
import com.melrelix.esl.component.store.cloudtag.R
import com.melrelix.esl.component.store.cloudtag.databinding.StoreFragmentHomeBinding
import com.melrelix.esl.template.entity.ScreenData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.permissionx.guolindev.PermissionX
import app.res2.StringResources

class HomeFragmentMy : MyBaseTagFragment(R.layout.store_fragment_home), View.OnClickListener {

    private val binding: StoreFragmentHomeBinding by FragmentBindingDelegate(
        StoreFragmentHomeBinding::class.java
    )

    /**
     * Index 0 is the store list and index 1 the personal page; showFragment and onClick both
     * depend on this order.
     */
    private lateinit var mFragments: Array<MyBaseTagFragment>
    private lateinit var tagViewModel: TagViewModel
    private lateinit var scanDeviceViewModel: GlobalScanViewModel
    /**
     * Starts at -1 so the first showFragment(0) passes the equality check and skips the hide step
     * through the bounds check.
     */
    private var fragmentIndex = -1
    /**
     * Falls back to EmptyFragment when the user service is null or returns null, so mFragments
     * never holds null.
     */
    private var personalFragment: MyBaseTagFragment? = null

    private lateinit var storeListFragmentMy: StoreListFragmentMy

    /**
     * 进入页面先询问NFC权限
     */
    private fun askNFCPermission() {
        // Adapter that lets PermissonTipsUtil use this fragment's strings and dialogs; its grant
        // callback leads into getNFCPermission.
        val condition = object : PermissonTipsUtil.onResultListener {
            override fun getContextString(res: Int): String = getString(res)

            override fun showContextDialog(
                title: String,
                content: String,
                okText: String,
                cancelText: String,
                okButtonClickListener: OnDialogButtonClickListener<MessageDialog>?
            ) {
                showMessageDialog(title, content, okText, cancelText, okButtonClickListener)
            }

            override fun startGrantPermission() {
                getNFCPermission()
            }
        }
        PermissonTipsUtil.showNFCTips(requireContext(), condition)
    }

    /**
     * 询问NFC权限
     */
    private fun getNFCPermission() {
        eLog("询问NFC权限")
        val list = mutableListOf<String>()
        list.add(Manifest.permission.NFC)
        // Denied permissions get an explanation dialog, permanently denied ones a settings dialog;
        // the final result is only logged and nothing else reads it.
        PermissionX.init(this)
            .permissions(list)
            .onExplainRequestReason { allRequest, deniedList, doNotAskAgain ->
                allRequest.showRequestReasonDialog(
                    deniedList,
                    getString(StringResources.applied_permission),
                    getString(StringResources.open_p),
                    getString(StringResources.cancel)
                )
            }
            .onForwardToSettings { deniedForeverList, deniedList ->
                deniedForeverList.showForwardToSettingsDialog(
                    deniedList,
                    getString(StringResources.application_settings),
                    getString(StringResources.system_settings),
                    getString(StringResources.cancel)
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
     * 获取屏幕信息并按屏幕信息缓存
     */
    private suspend fun getScreenInfo() {
        // Runs inside the coroutine started in initView, after getDynamicFieldByTemplate, and
        // closes the loading dialog opened there.
        val list = tagViewModel.getScreenInfo()
        dismissLoadingDialog()
        // Sized to the list; entries sharing a screeninfo key overwrite each other, so with two
        // entries keyed the same only the later one is kept.
        val map = ArrayMap<String, ScreenData>(list.size)
        for (screenData in list) {
            // Copies the size's inch value onto each entry before caching, so readers of the map
            // need not go through screenSize.
            screenData.inch = screenData.screenSize.inch
            map[screenData.screeninfo] = screenData
        }
        // 打印 map
        map.forEach { key, value ->
            println("$key,$value")
        }
        // Replaces the shared map as a whole rather than merging into the previous one.
        ConstantData.screenInfoMap = map
    }

    private fun initFragment() {
        storeListFragmentMy = StoreListFragmentMy()
        personalFragment = ServiceFactory.userService?.getPersonalFragment(null)
        if (personalFragment == null) {
            personalFragment = EmptyFragment()
        }
        mFragments = arrayOf(
            storeListFragmentMy, personalFragment!!
        )
        // Opens on the store tab and highlights it to match.
        showFragment(0)
        setSelectPageInUI(true)
        // Runs inside initFragment, which initView calls before initTip, so this is set before any
        // startScan call from initTip.
        GlobalScanDeviceUtil.setFragment(this, scanDeviceViewModel)
    }

    private fun initListener() {
        // ClickProxy wraps this fragment; clicks end in onClick, which dispatches by view id.
        binding.llHomeBottomBelong.setOnClickListener(
            ClickProxy(
                this
            )
        )
        binding.llHomeBottomMy.setOnClickListener(ClickProxy(this))
    }

    private fun initTip() {
        // Scans only when both the permission check and the Bluetooth check pass; otherwise
        // nothing starts until a StartGlobalScanEvent arrives.
        if (PermissonTipsUtil.hasBlePermissions(requireContext())) {
            // 蓝牙权限已开启
            if (BleUtil.checkBluetooth(requireContext())) {
                // 蓝牙开启成功
                startGlobalScan()
            }
        }
    }

    override fun initView(view: View) {
        // Registration here is paired with unregister in onDestroy.
        EventBus.getDefault().register(this)
        tagViewModel = initViewModel(TagViewModel::class.java)

        scanDeviceViewModel = initViewModel(GlobalScanViewModel::class.java)
        initFragment()
        initListener()

        askNFCPermission()
        initTip()

        // The loading dialog shown here is dismissed in getScreenInfo; a msgCode other than 200
        // only shows a toast, and screen info is still fetched.
        lifecycleScope.launch(Dispatchers.Main) {
            showLoadingDialog()
            val info = tagViewModel.getDynamicFieldByTemplate()
            if (info.msgCode != 200) {
                ToastUtil.showToast(getString(StringResources.retry_get_data_please))
            }
            getScreenInfo()
        }
    }


    /**
     * 切换显示fragment
     * @param index
     */
    private fun showFragment(index: Int) {
        // Clicking the tab that is already shown does nothing.
        if (fragmentIndex == index) {
            return
        }
        val fragmentTransaction: FragmentTransaction =
            getChildFragmentManager().beginTransaction()
        // Skips the hide step while fragmentIndex is still -1.
        if (fragmentIndex >= 0 && fragmentIndex < mFragments.size) {
            fragmentTransaction.hide(mFragments[fragmentIndex])
        }
        // A tab is added on first selection and only shown afterwards, so its fragment instance
        // stays in place across tab switches.
        if (mFragments[index].isAdded()) {
            fragmentTransaction.show(mFragments[index])
        } else {
            fragmentTransaction.add(R.id.fl_home_container, mFragments[index])
        }
        fragmentTransaction.commit()
        fragmentIndex = index
    }

    private fun setSelectPageInUI(isBelong: Boolean) {
        // true highlights the store tab's icon and text, false the personal tab's, with the other
        // tab drawn in the hint color.
        if (isBelong) {
            binding.ivHomeBottomBelong.setBackground(resources.getDrawable(R.mipmap.store_tab_home_s))
            binding.ivHomeBottomMy.setBackground(resources.getDrawable(R.mipmap.store_tab_me_n))
            binding.tvHomeBottomBelong.setTextColor(getColor(ColorResources.main_color))
            binding.tvHomeBottomMy.setTextColor(getColor(com.melrelix.common.R.color.layout_view_search_hint_color))
        } else {
            binding.ivHomeBottomBelong.setBackground(resources.getDrawable(R.mipmap.store_tab_home_n))
            binding.ivHomeBottomMy.setBackground(resources.getDrawable(R.mipmap.store_tab_me_s))
            binding.tvHomeBottomBelong.setTextColor(getColor(com.melrelix.common.R.color.layout_view_search_hint_color))
            binding.tvHomeBottomMy.setTextColor(getColor(ColorResources.main_color))
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Each bottom item selects the same index as its slot in mFragments and updates the
            // bar to match.
            R.id.ll_home_bottom_belong -> {
                showFragment(0)
                setSelectPageInUI(true)
            }

            R.id.ll_home_bottom_my -> {
                showFragment(1)
                setSelectPageInUI(false)
            }
        }
    }

    /**
     * 开始扫描
     */
    private fun startGlobalScan() {
        GlobalScanDeviceUtil.startScan(scanDeviceViewModel, this)
    }

    /**
     * 停止扫描
     */
    private fun stopGlobalScan() {
        GlobalScanDeviceUtil.exitScan()
    }

    /**
     * 开始扫描设备
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun StartGlobalScanEvent(event: StartGlobalScanEvent) {
        eLog("StartGlobalScanEvent 开始全局扫描")
        if (PermissonTipsUtil.hasBlePermissions(requireContext())) {
            // 蓝牙权限已开启
            if (BleUtil.checkBluetooth(requireContext())) {
                // 蓝牙开启成功
                startGlobalScan()
            }
        }
    }

    /**
     * 停止扫描设备
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun StopGlobalScanEvent(event: StopGlobalScanEvent) {
        eLog("StartGlobalScanEvent 开始全局扫描")
        // exitScan runs here only when permission and Bluetooth checks pass; if either fails, the
        // event has no effect.
        if (PermissonTipsUtil.hasBlePermissions(requireContext())) {
            // 蓝牙权限已开启
            if (BleUtil.checkBluetooth(requireContext())) {
                // 蓝牙开启成功
                stopGlobalScan()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Unlike the stop event handler, this exits the scan without any permission or Bluetooth
        // check.
        stopGlobalScan()
    }

    override fun setToolbarId(): Int? = null
}
