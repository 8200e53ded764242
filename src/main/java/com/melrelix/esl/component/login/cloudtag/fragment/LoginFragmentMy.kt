/*
 * Runs the login screen. It collects an account, a password and a host address, validates them,
 * and writes the request scheme and host into JsonRequestBodies. It then calls UserViewModel.login
 * with an MD5 hash of the password. On success it stores the account and the address history,
 * fetches the system version, then routes to the home screen and finishes the activity. The
 * isChecked flag gates every login attempt, and the privacy dialog appears until it is accepted.
 * EventBus registration in initView is paired with unregistration in onDestroy, and a logout event
 * refills the fields from stored data.
 */
package com.melrelix.esl.component.login.cloudtag.fragment

import android.content.Intent
import android.text.Editable
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope

import com.blankj.utilcode.util.LanguageUtils
import com.dc.spannablehelper.ChangeItem
import com.dc.spannablehelper.SpannableHelper
import com.dc.spannablehelper.TextClickListener
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.PopMenu
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.kongzue.dialogx.interfaces.OnBindView
import com.melrelix.common.extension.FragmentBindingDelegate
import com.melrelix.common.interfaces.ClickProxy
import com.melrelix.common.util.DeviceIPManager
import com.melrelix.common.util.InputMethodUtil
import com.melrelix.common.util.Md5Util
import com.melrelix.common.util.ToastUtil
import com.melrelix.common.util.UrlUtil
import com.melrelix.common.util.eLog
import com.melrelix.esl.common.ConstantData
import com.melrelix.esl.common.base.MyBaseTagFragment
import com.melrelix.esl.common.entity.ExitToLoginEvent
import com.melrelix.esl.common.util.DataStoreUtil
import com.melrelix.esl.common.util.RouterHelper
import com.melrelix.esl.common.vm.UserViewModel
import com.melrelix.esl.component.login.cloudtag.R
import com.melrelix.esl.component.login.cloudtag.databinding.FragmentLoginBinding
import com.melrelix.esl.template.TemplateUtil

import com.melrelix.esl.network.JsonRequestBodies
import com.melrelix.common.util.VersionUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginFragmentMy : MyBaseTagFragment(R.layout.fragment_login), View.OnClickListener {

    /**
     * Assigned in initView, so login and getSystemInfo must not run before initView has completed.
     */
    private lateinit var userViewModel: UserViewModel

    private val binding by FragmentBindingDelegate(FragmentLoginBinding::class.java)
    /**
     * Password visibility state; false means the field is masked. Only the rl_password_show branch
     * of onClick flips it.
     */
    private var isShowPassword = false
    /**
     * Agreement checkbox state. Only settingCheckbox flips it, and login refuses to proceed while
     * it is false.
     */
    private var isChecked = false
    /**
     * Created in initView. Every use goes through ?., so history calls silently do nothing while
     * it is null.
     */
    var deviceIPManager: DeviceIPManager? = null
    override fun setToolbarId() = null
    override fun initView(view: View) {
        // Must be matched by the unregister in onDestroy. While registered, logoutSuccessEvent
        // receives ExitToLoginEvent on the main thread.
        EventBus.getDefault().register(this)

        // Template icons load on the IO dispatcher and are not awaited. The launch is tied to
        // lifecycleScope, so it is cancelled if the fragment is destroyed first.
        lifecycleScope.launch (Dispatchers.IO){
                TemplateUtil.loadTemplateIcons(requireContext())
        }

        userViewModel = initViewModel(UserViewModel::class.java)

        binding.apply {
            // Every view given this fragment as listener is dispatched by view id in onClick. The
            // password toggle is the only one registered without ClickProxy.
            binding.btnLogin.setOnClickListener(ClickProxy(this@LoginFragmentMy))
            binding.rlClearAccount.setOnClickListener(ClickProxy(this@LoginFragmentMy))
            binding.rlClearPsw.setOnClickListener(ClickProxy(this@LoginFragmentMy))
            rlPasswordShow.setOnClickListener(this@LoginFragmentMy)
            binding.rlMore.setOnClickListener(ClickProxy(this@LoginFragmentMy))
            // The row and the agreement text both call settingCheckbox, so a tap on either toggles
            // the agreement.
            binding.llUrl.setOnClickListener(ClickProxy {
                settingCheckbox()
            })
            binding.tvUrl.setOnClickListener {
                settingCheckbox()
            }

            val text = getString(R.string.agreement)
            val spannableString = SpannableString(text)
            val c_content = text
            // Opens the agreement page in an external viewer. The page is chosen from the app
            // language: the code "zh" selects the Chinese page, and any other code selects the
            // English one.
            val clickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val lan = LanguageUtils.getAppContextLanguage().language
                    val uri = if (lan == "zh") {
                        "https://portal.example/app-static/index.html"
                    } else {
                        "https://portal.example/app-static/en/index.html"
                    }.toUri()
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    startActivity(intent)

                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ContextCompat.getColor(requireContext(), R.color.main_color)

                }
            }
            val span = c_content.indexOf("《")
            val span1 = c_content.indexOf("》") + 1
            spannableString.setSpan(
                clickableSpan,
                span,
                span1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            binding.tvUrl.text = spannableString
            // ClickableSpan only receives taps when LinkMovementMethod is set. highlightColor sets
            // the colour shown while the span is pressed.
            binding.tvUrl.movementMethod = LinkMovementMethod.getInstance()
            binding.tvUrl.highlightColor = requireContext().resources.getColor(com.melrelix.esl.common.tag.R.color.bg_data_modify_selected)
            // The clear icon is visible only while the account field has text. INVISIBLE keeps its
            // layout space, so the row does not shift.
            binding.loginInputAccount.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    if (binding.loginInputAccount.text.toString().isEmpty()) {
                        binding.ivClearAccount.visibility = View.INVISIBLE
                    } else {
                        binding.ivClearAccount.visibility = View.VISIBLE
                    }
                }
            })
            // An empty password hides both the clear icon and the show/hide toggle. Any text shows
            // both.
            binding.loginInputPassword.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    if (binding.loginInputPassword.text.toString().isEmpty()) {
                        binding.ivClearPsw.visibility = View.INVISIBLE
                        binding.ivPasswordShow.visibility = View.INVISIBLE
                    } else {
                        binding.ivClearPsw.visibility = View.VISIBLE
                        binding.ivPasswordShow.visibility = View.VISIBLE
                    }
                }
            })

            // Prefills the fields from stored data. Both save paths in this file store the
            // password as an empty string, so the password field normally starts empty.
            binding.loginInputAccount.setText(DataStoreUtil.getStringData("account"))
            binding.loginInputPassword.setText(DataStoreUtil.getStringData("password"))
            binding.loginInputIp.setText(DataStoreUtil.getStringData("ip_address"))
            deviceIPManager = DeviceIPManager()

            // The dialog keeps appearing on each start until its agree button stores
            // FIRST_START_UP as true.
            if (!DataStoreUtil.getBoolData("FIRST_START_UP")) {
                showPrivacyDialog()
            }
            val language = LanguageUtils.getAppContextLanguage().language
            ConstantData.language = language

        }
        test()

    }
    /*
         测试
         */
    private fun test() {
    }

    /**
     * Runs the checks in order, and the first failure shows a toast and returns false.
     * checkIpInput writes the scheme and host into JsonRequestBodies as a side effect. Full
     * success clears focus, hides the keyboard and saves the account and address.
     */
    private fun checkInput(
        account: String,
        password: String,
        ipAddress: String
    ): Boolean {
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showToast(getString(R.string.input_account_text))
            return false
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(getString(R.string.input_password_text))
            return false
        }
        if (TextUtils.isEmpty(ipAddress)) {
            ToastUtil.showToast(getString(R.string.input_ip_address_text))
            return false
        }
        // Any input containing the default scheme text is rejected, so the user must type only a
        // host.
        if (ipAddress.contains(JsonRequestBodies.defaultScheme)) {
            ToastUtil.showToast(getString(R.string.no_need_input_http))
            return false
        }
        val url = "${JsonRequestBodies.defaultScheme}://$ipAddress"
        val httpUrl = url.toHttpUrlOrNull()
        if (httpUrl == null) {
            ToastUtil.showToast(getString(R.string.input_url_error))
            return false
        }
        if (!checkIpInput(ipAddress)) {
            return false
        }
        // split[0] is the text before the first colon, or the whole input when there is no colon.
        val split = ipAddress.split(":".toRegex())
            .toTypedArray()
        if (TextUtils.isEmpty(split[0])) {
            ToastUtil.showToast(getString(R.string.please_input_ip))
            return false
        }
        //提前验证URL是否可以提起端口号和IP地址
        if (!UrlUtil.isValidUrl(ipAddress)) {
            ToastUtil.showToast(getString(R.string.host_error))
            return false
        }
        // Clears focus on all three fields and hides the keyboard before the request starts.
        binding.loginInputAccount.clearFocus()
        binding.loginInputPassword.clearFocus()
        binding.loginInputIp.clearFocus()
        InputMethodUtil.hiddenSoftInput(requireActivity())
        // Saved before the network call, so the account and address persist even if login then
        // fails. The password is always stored as an empty string.
        DataStoreUtil.putLoginData(
            bundleOf(
                "account" to account,
                "password" to "",
                "ip_address" to ipAddress
            )
        )

        return true
    }



    /**
     * 检查IP地址是否合法
     */
    private fun checkIpInput(ipAddress: String): Boolean {
//        1、判断是否包含http://，如果包含，直接判断是否合法
//        2、如果不包含http://，判断是否包含端口号冒号
        if (!ipAddress.contains(JsonRequestBodies.defaultScheme)) {
            // A colon is treated as a port, and ports are refused when no scheme is given.
            if (ipAddress.contains(":")) {
                ToastUtil.showToast(getString(R.string.please_input_no_port))
                return false
            }
            JsonRequestBodies.setScheme(JsonRequestBodies.defaultScheme)
            JsonRequestBodies.setHost(ipAddress)
            return true
        }else{
            // This branch expects a full URL. toHttpUrl throws on unparsable text. Only the scheme
            // and host are stored, so any port or path in the URL is dropped.
            val httpUrl: HttpUrl = ipAddress.toHttpUrl()
            val url: String = httpUrl.scheme
            JsonRequestBodies.setScheme(url)

            val host: String = httpUrl.host
            JsonRequestBodies.setHost(host)
            return true
        }
    }




    /**
     * Shows the loading dialog, waits for the version request, then dismisses it. Code 200 stores
     * the returned version, and any other code stores an empty string. toMain runs in both cases,
     * so a failed version lookup does not block entry.
     */
    fun getSystemInfo() {
        lifecycleScope.launch(Dispatchers.Main) {
            showLoadingDialog(getString(R.string.loging))
            val version = userViewModel.getSystemVersion()
            dismissLoadingDialog()
            if (version.code == 200) {
                eLog(this@LoginFragmentMy, "系统版本号为${version.data}")
                VersionUtil.setVersion(version.data)
            } else {
                eLog(this@LoginFragmentMy, "系统版本号为：无法获取系统版本号")
                VersionUtil.setVersion("")
            }

            toMain()

        }
    }

    /**
     * 登录
     */
    private fun login() {
        // Nothing is read or validated until the agreement checkbox is on.
        if (!isChecked) {
            ToastUtil.showToast(getString(R.string.agree_agreement))
            return
        }
        // trim with it <= ' ' strips spaces and control characters from both ends, the same way
        // Java's String.trim does.
        val account = binding.loginInputAccount.text.toString().trim { it <= ' ' }
        val password = binding.loginInputPassword.text.toString().trim { it <= ' ' }
        val ipAddress =binding.loginInputIp.text.toString().trim { it <= ' ' }
        if (!checkInput(account, password, ipAddress)) {
            return
        }
        // The view model receives only the MD5 of the trimmed password, never the plain text.
        lifecycleScope.launch(Dispatchers.Main) {
            JsonRequestBodies.setLoginEnabled(false)
            showLoadingDialog(getString(R.string.loging))
            // The observer's lifecycle owner is the hosting activity, so it stays active for as
            // long as the activity does.
            userViewModel.login(account, Md5Util.md5(password),ipAddress)
                .observe(requireActivity()
                ) { loginRes ->
                    //登录成功        存储信息，后续方便自动填充
                    dismissLoadingDialog()
                    // On success, the address is added to the history and the whole list is saved
                    // under ip_address_array. getSystemInfo then navigates away.
                    if (loginRes.msgCode == 200) {
                        deviceIPManager?.addIP(ipAddress)
                        DataStoreUtil.putLoginData(
                            bundleOf(
                                "account" to account,
                                "password" to "",
                                "ip_address" to ipAddress,
                                "ip_address_array" to deviceIPManager?.getIP()
                            )
                        )
                        getSystemInfo()
                    } else {
                        // Shows the server message when there is one, otherwise a generic login
                        // failure text.
                        if (TextUtils.isEmpty(loginRes.msg)) {
                            ToastUtil.showToast(getString(R.string.login_fail))
                        } else {
                            ToastUtil.showToast(loginRes.msg)
                        }
                    }
                }
        }

    }



    /**
     * Flips isChecked and swaps the checkbox image to match. The s image means checked and the n
     * image means unchecked.
     */
    private fun settingCheckbox() {
        isChecked = isChecked.not()
        if (isChecked) {
            binding.cbAgree.background = resources.getDrawable(R.mipmap.login_checkbox_s)
        } else {
            binding.cbAgree.background = resources.getDrawable(R.mipmap.login_checkbox_n)
        }
    }

    /**
     * Builds a dialog that cannot be cancelled, so the user must choose. Disagree finishes the
     * activity. Agree stores FIRST_START_UP, so the dialog does not appear on later starts.
     */
    private fun showPrivacyDialog() {
        val customDialog = CustomDialog.build()
            .setCancelable(false)
            .setCustomView(object : OnBindView<CustomDialog>(R.layout.dialog_policy) {
                override fun onBind(dialog: CustomDialog?, v: View?) {
                    val tv_content = v?.findViewById<TextView>(R.id.tv_dialog_title)
                    tv_content?.text = getString(R.string.app_agreement_read_tip_title)
                    val message = v?.findViewById<TextView>(R.id.tv_dialog_message)
                    message?.text = getString(R.string.app_agreement_read_tip_content)
                    val policyContent = message?.text.toString()
                    // message was set just above. SpannableHelper colours the privacy_name text
                    // and makes it clickable, and a click opens the same language-dependent
                    // agreement page as the login screen link.
                    val builder = SpannableHelper.with(message!!, policyContent)
                    //文字字体颜色
                    builder
                        .addChangeItem(
                            ChangeItem(
                                getString(R.string.privacy_name),
                                ChangeItem.Type.COLOR,
                                getColor(R.color.main_color), true
                            )
                        )
                        .setTextClickListener(object : TextClickListener {
                            override fun onTextClick(clickContent: String) {
                                val lan = LanguageUtils.getAppContextLanguage().language
                                val uri = if (lan == "zh") {
                                    "https://portal.example/app-static/index.html"
                                } else {
                                    "https://portal.example/app-static/en/index.html"
                                }.toUri()
                                val intent = Intent(Intent.ACTION_VIEW, uri)
                                startActivity(intent)
                            }
                        })
                        .build()
                    val btnCancel = v?.findViewById<TextView>(R.id.tv_dialog_btn_cancel)
                    val btnOk = v?.findViewById<TextView>(R.id.tv_dialog_btn_ok)
                    btnCancel?.text = getString(R.string.disagree)
                    btnOk?.text = getString(R.string.agree)
                    btnCancel?.setOnClickListener {
                        dialog?.dismiss()
                        // Declining closes the hosting activity, so the app cannot be used without
                        // agreeing.
                        requireActivity().finish()

                    }
                    btnOk?.setOnClickListener {
                        dialog?.dismiss()
                        DataStoreUtil.putData("FIRST_START_UP", true)
                    }
                }
            })
        customDialog.setMaskColor(resources.getColor(com.melrelix.esl.common.tag.R.color.black30))
        customDialog.show()
    }


    /**
     * Finishes the login activity after routing, so pressing back from the home screen does not
     * return here.
     */
    private fun toMain() {
        RouterHelper.navigation("/CloudTag_store/home")
        requireActivity().finish()

    }


    /**
     * Runs after a logout event and refills the account and password from stored data. Given the
     * save paths above, the password is refilled as an empty string.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun logoutSuccessEvent(exitToLoginEvent: ExitToLoginEvent) {
        binding.loginInputAccount.setText(DataStoreUtil.getStringData("account"))
        binding.loginInputPassword.setText(DataStoreUtil.getStringData("password"))
    }


    /**
     * Handles every view registered with this fragment as listener, dispatching by view id.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_login -> {
                login()
            }

            R.id.rl_clear_account -> {
                binding.loginInputAccount.setText("")
                InputMethodUtil.showSoftInput(requireContext(), binding.loginInputAccount)
            }

            R.id.rl_clear_psw -> {
                binding.loginInputPassword.setText("")
                InputMethodUtil.showSoftInput(requireContext(), binding.loginInputPassword)
            }

            R.id.rl_more -> {
                // Reloads the address history from storage before each popup. If the history is
                // null or empty, no menu is shown.
                deviceIPManager?.parseArrays(DataStoreUtil.getStringData("ip_address_array"))
                eLog(this, "IP数组:${deviceIPManager?.getIP()}")
                val arrays = deviceIPManager?.getArrays()
                if (arrays.isNullOrEmpty()) {
                    return
                }
                binding.apply {
                    PopMenu.show(viewLine, deviceIPManager?.getArrays()
                    )
                        .setDialogLifecycleCallback(object : DialogLifecycleCallback<PopMenu>() {
                            override fun onDismiss(dialog: PopMenu) {
                                super.onDismiss(dialog)
                                // The arrow points down while the menu is closed and up while it
                                // is open.
                                binding.ivMore.background =
                                    resources.getDrawable(R.mipmap.login_img_drawable_down)
                            }

                            override fun onShow(dialog: PopMenu) {
                                super.onShow(dialog)
                                binding.ivMore.background =
                                    resources.getDrawable(R.mipmap.login_img_drawable_up)
                            }
                        }).setAlignGravity(Gravity.BOTTOM)
                        .setOnMenuItemClickListener { dialog, text, index ->

                            loginInputIp.setText(text)
                            false
                        }
                }
            }

            R.id.rl_password_show -> {
                isShowPassword = isShowPassword.not()
                if (isShowPassword) {
                    // Changing inputType switches between plain text and masked display without
                    // clearing the text.
                    binding.loginInputPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD // 变成明码
                    binding.ivPasswordShow.background = resources.getDrawable(R.mipmap.login_open)
                } else {
                    binding.loginInputPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD // 变成密文
                    binding.ivPasswordShow.background = resources.getDrawable(R.mipmap.login_close)
                }
                // Moves the cursor to the trimmed length, which is never past the end. For "abc "
                // the cursor goes to 3, just before the trailing space.
                binding.loginInputPassword.setSelection(binding.loginInputPassword.text.toString().trim { it <= ' ' }.length) //切换后将EditText光标置于末尾

            }

        }

    }

    override fun initImmersionBar() {
        // Applies the immersion status-bar settings to this fragment.
        ImmersionBar.with(this).init()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in initView, so no event is delivered to a destroyed fragment.
        EventBus.getDefault().unregister(this)
    }
}
