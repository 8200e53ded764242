/*
 * Shows the main screen, with a two-tab bottom bar that swaps BelongFragment and PersonalFragment
 * inside fl_home_container by hiding and showing them in child-fragment transactions. initView
 * wires the tabs, back handling and DialogHelper callbacks, then in a coroutine loads the
 * template's dynamic fields and then the screen size data, and publishes the screen map to
 * TemplateConfig and TagApp. While started, it listens on EventBus for ExitToLoginEvent and
 * returns to the login screen. switchTab and updateTabSelection are called as a pair, so the
 * visible child and the bar highlight agree.
 */
package com.melrelix.esl.clientv3.ui.fragment

import android.Manifest
import android.os.Build
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.collection.ArrayMap
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import listener.ClickListenerWrapper
import utils.LogUtil
import utils.ToastUtil
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.o_2
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.clientv3.app.TagApp
import com.melrelix.esl.clientv3.base.BaseTagFragment
import com.melrelix.esl.clientv3.databinding.FragmentHomeBinding
import com.melrelix.esl.clientv3.entity.ExitToLoginEvent
import com.melrelix.esl.clientv3.extension.FragmentBindingDelegate
import com.melrelix.esl.clientv3.util.DialogHelper
import com.melrelix.esl.clientv3.vm.TagViewModel
import com.melrelix.esl.template.TemplateConfig
import com.melrelix.esl.template.entity.ScreenData
import com.valnora.esl.valtatia_v3.manager.MTValtaTiaManager
import kotlinx.coroutines.b1_2
import kotlinx.coroutines.launch
import permission.PermissionHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : BaseTagFragment(R.layout.fragment_home), View.OnClickListener {

    private val bindingDelegate = FragmentBindingDelegate(FragmentHomeBinding::class.java)
    private val binding by bindingDelegate

    private val valtaTiaManager by lazy { MTValtaTiaManager.getInstance() }


    //关联Fragment数组
    private lateinit var mFragments: Array<BaseTagFragment>
    private lateinit var belongFragment: BelongFragment
    private lateinit var personalFragment: PersonalFragment

    //当前选中的Tab索引
    private var currentIndex = -1
    private lateinit var tagViewModel: TagViewModel
    /**
     * Closes the whole activity on back instead of popping the navigation stack; onHiddenChanged
     * keeps it enabled only while this fragment is visible.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(enabled = true) {
        override fun handleOnBackPressed() {
            requireActivity().finish()
        }
    }

    override fun getTitleRes(): Int? = null

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // 当Fragment被隐藏时，禁用回调；当Fragment显示时，启用回调
        onBackPressedCallback.isEnabled = !hidden
    }

    override fun onStart() {
        super.onStart()
        // Registration is tied to onStart and onStop, so an ExitToLoginEvent posted while the
        // fragment is stopped is not delivered here.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * MAIN delivery runs the handler on the main thread, where the NavController calls in
     * navigateToLogin are made.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun logoutSuccessEvent(logoutSuccessEvent: ExitToLoginEvent) {
        LogUtil.e(this, "退出登录")
        navigateToLogin()
    }

    override fun initView(view: View) {
        tagViewModel = getViewModel(TagViewModel::class.java)

        initFragments()
        setupListeners()
        setupDialogCallbacks()
        // lifecycleScope cancels this job when the fragment is destroyed.
        lifecycleScope.launch(b1_2.c()) {
            showLoading()
            val dynamicFieldBean = tagViewModel.getDynamicFieldByTemplate()
            dismissLoading()
            // A non-200 code only shows a retry toast; the screen data is still fetched below.
            if (dynamicFieldBean.msgCode != 200) {
                ToastUtil.show(getString(R.string.retry_get_data_please))
            }
            fetchScreenInfo()
        }
    }

    private suspend fun fetchScreenInfo() {
        val screenV3List = tagViewModel.getScreenInfo2()
        dismissLoading()

        // Entries are keyed by screeninfo, so two entries with the same screeninfo keep only the
        // later one; for A and B both keyed "x", the map ends up holding B.
        val screenMap = ArrayMap<String, ScreenData>(screenV3List.size)
        screenV3List.forEach { screenV3 ->
            val inch = screenV3.screenSize.inch
            // The inch value from screenSize is stored on each entry before it goes into the map.
            screenV3.inch = inch
            screenMap[screenV3.screeninfo] = screenV3
        }
        // The two-argument forEach is the java.util.Map default method, available from API 24 (N);
        // the loop only prints entries.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            screenMap.forEach { t, u ->
                println("$t,$u")
            }
        }

        // Both global stores receive the same map instance.
        TemplateConfig.setScreenDataMap(screenMap)
        //将所有尺寸放到全局变量中
        TagApp.setScreenMap(screenMap)
    }


    private fun navigateToLogin() {
        // Pops back to welcomeFragment but keeps it on the stack (inclusive is false), so the
        // action defined from welcomeFragment can be navigated next.
        findNavController().popBackStack(R.id.welcomeFragment, false)
        // 从欢迎页跳转到登录页
        findNavController().navigate(R.id.action_welcomeFragment_to_loginFragment)
    }


    /**
     * 对话框点击回调事件
     */
    fun setupDialogCallbacks() {
        val callback = object : DialogHelper.DialogCallback {
            override fun showMessageDialog(
                title: String,
                content: String,
                okText: String,
                cancelText: String,
                onOkClick: o_2<MessageDialog>?
            ) {
                this@HomeFragment.showMessageDialog(title, content, okText, cancelText, onOkClick)
            }

            override fun getString(resId: Int): String = this@HomeFragment.getString(resId)

            // DialogHelper's location-permission request is answered with the NFC permission
            // request below.
            override fun requestLocationPermissions() = requestNfcPermission()
        }
        DialogHelper.setup(requireContext(), callback)
    }

    private fun requestNfcPermission() {
        LogUtil.e(this, "询问NFC权限")
        // The chain shows dialogs with the given texts when the permission is denied, and passes
        // the final outcome to onNfcPermissionResult.
        PermissionHelper.init(this)
            .permissions(arrayListOf(Manifest.permission.NFC))
            .onExplainRequestReason { scope, deniedList, beforeRequest ->
                scope.showRequestReasonDialog(
                    deniedList,
                    getString(R.string.applied_permission),
                    getString(R.string.open_p),
                    getString(R.string.cancel))
            }
            .onForwardToSettings { scope, deniedList ->
                scope.showForwardToSettingsDialog(
                    deniedList,
                    getString(R.string.application_settings),
                    getString(R.string.system_settings),
                    getString(R.string.cancel)
                )
            }
            .request { allGranted, grantedList, deniedList ->
                onNfcPermissionResult(allGranted, grantedList, deniedList)
            }
    }

    /**
     * The outcome is only logged; nothing else in this class reads it.
     */
    private fun onNfcPermissionResult(allGranted: Boolean, grantedList: List<String>, deniedList: List<String>) {
        if (allGranted) {
            LogUtil.e(this, "NFC权限已授权")
        } else {
            LogUtil.e(this, "NFC权限未授权")
        }
    }


    private fun initFragments() {
        // The lookup uses the class-name tag, the same tag switchTab uses when adding, so children
        // restored after recreation are reused instead of added twice.
        belongFragment = childFragmentManager.findFragmentByTag(BelongFragment::class.java.name) as? BelongFragment
            ?: BelongFragment()
        personalFragment = childFragmentManager.findFragmentByTag(PersonalFragment::class.java.name) as? PersonalFragment
            ?: PersonalFragment()

        // Index 0 is belong and 1 is personal; initFragments and onClick pass these indexes to
        // switchTab.
        mFragments = arrayOf(belongFragment, personalFragment)

        // 默认显示归属页面
        switchTab(0)
        updateTabSelection(true)
    }


    private fun setupListeners() {
        binding.bottomBelongLayout.apply {
            setOnClickListener(ClickListenerWrapper(this@HomeFragment))
        }

        binding.bottomMyLayout.apply {
            setOnClickListener(ClickListenerWrapper(this@HomeFragment))
        }

        // The callback is registered with this fragment as lifecycle owner, so the dispatcher
        // drops it when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

    }


    /**
     * The two ids belong to the bottom belong and my layouts.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.ll_home_bottom_belong -> {
                switchTab(0)
                updateTabSelection(isBelong = true)
            }

            R.id.ll_home_bottom_my -> {
                switchTab(1)
                updateTabSelection(isBelong = false)
            }
        }
    }


    /**
     * 切换标签页
     */
    private fun switchTab(index: Int) {
        // currentIndex starts at -1, so the first switchTab(0) from initFragments is not skipped;
        // a repeat click on the open tab returns here with no transaction.
        if (currentIndex == index) return

        // Every other added fragment is hidden, including ones restored by the manager.
        val transaction = childFragmentManager.beginTransaction()

        // 隐藏当前Fragment
        mFragments.forEachIndexed { i, fragment ->
            if (i != index && fragment.isAdded) transaction.hide(fragment)
        }

        // 显示目标Fragment
        if (mFragments[index].isAdded) {
            transaction.show(mFragments[index])
        } else {
            // The tag is the class name, which matches the lookup in initFragments; for example,
            // the first tap on the personal tab hides belong and adds personal, and later taps
            // only hide and show.
            transaction.add(R.id.fl_home_container, mFragments[index], mFragments[index].javaClass.name)
        }

        // commit is scheduled asynchronously, while currentIndex is updated at once.
        transaction.commit()
        currentIndex = index
    }


    /**
     * 更新底部导航栏选择状态
     */
    private fun updateTabSelection(isBelong: Boolean) {
        // When true, the belong icon is selected and its text gets main_color while the my text
        // gets the hint color; when false, the roles swap.
        if (isBelong) {
            // 归属页面选中状态
            binding.bottomBelongIcon.isSelected = true
            binding.bottomMyIcon.isSelected = false

            binding.bottomBelongText.setTextColor(getResColor(R.color.main_color))
            binding.bottomMyText.setTextColor(getResColor(R.color.layout_view_search_hint_color))
        } else {
            // 我的页面选中状态
            binding.bottomBelongIcon.isSelected = false
            binding.bottomMyIcon.isSelected = true

            binding.bottomBelongText.setTextColor(getResColor(R.color.layout_view_search_hint_color))
            binding.bottomMyText.setTextColor(getResColor(R.color.main_color))
        }
    }

}
