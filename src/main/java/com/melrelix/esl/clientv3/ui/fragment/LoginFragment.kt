/*
 * Login screen that collects an account, password and server address, checks them, and passes them
 * to UserViewModel for sign-in, then navigates to the home screen on success. initView wires the
 * click handlers, text watchers and agreement link, restores saved fields from PreferenceHelper,
 * and shows the policy dialog until it has been accepted once. A tap on the login button runs
 * login, which first requires the agreement toggle and then validateInput; validateInput calls
 * parseServerUrl to write the scheme and host into ServerConfig before the request starts. On
 * success the address joins the IpAddressHolder history, which the drop-down behind the more
 * button offers later.
 */
package com.melrelix.esl.clientv3.ui.fragment

import android.content.Intent
import android.net.Uri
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
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import helper.ActivityHelper
import helper.HostValidator
import helper.ToastUtil
import helper.logE
import com.blankj.utilcode.util.LanguageUtils
import com.dc.spannablehelper.ChangeItem
import com.dc.spannablehelper.SpannableHelper
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.PopMenu
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.kongzue.dialogx.interfaces.OnBindView
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.clientv3.app.TagApp
import com.melrelix.esl.clientv3.base.BaseTagFragment
import com.melrelix.esl.clientv3.databinding.FragmentLoginBinding
import com.melrelix.esl.clientv3.entity.LogoutSuccessEvent
import com.melrelix.esl.clientv3.extension.FragmentBindingDelegate
import com.melrelix.esl.clientv3.util.IpAddressHolder
import com.melrelix.esl.clientv3.util.PreferenceHelper
import com.melrelix.esl.clientv3.util.md5
import com.melrelix.esl.clientv3.vm.UserViewModel
import com.melrelix.esl.template.TemplateUtil
import config.ServerConfig
import listener.ClickListenerWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.HttpUrl
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginFragment : BaseTagFragment(R.layout.fragment_login), View.OnClickListener {
    /**
     * Assigned in initView, and login reads it, so login must not run before initView.
     */
    private lateinit var userViewModel: UserViewModel
    /**
     * Whether the password field currently shows plain text; the eye icon flips it in onClick.
     */
    private var passwordVisible = false
    /**
     * Created in initView; holds previously used server addresses, loaded from and saved to the
     * ip_address_array preference.
     */
    private var ipAddressHolder: IpAddressHolder? = null
    /**
     * Agreement state, flipped by tapping llUrl or tvUrl; login stops with a toast while it is
     * false. It starts false for every new instance and is not read from preferences.
     */
    private var agreed = false
    private val bindingDelegate = FragmentBindingDelegate(FragmentLoginBinding::class.java)
    private val binding by bindingDelegate

    /**
     * Back on this screen finishes the whole activity instead of popping the back stack; the
     * callback is tied to viewLifecycleOwner, so it goes away with the view.
     */
    override fun initBackPressed() {
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    requireActivity().finish()
                }
            }
        )
    }

    override fun getTitleResId(): Int? = null

    override fun initStatusBar() {
        ImmersionBar.with(this).init()
    }

    /**
     * Runs on the main thread when a LogoutSuccessEvent is posted, between register in initView
     * and unregister in onDestroy. A successful login stores the password as an empty string, so
     * after that only the account is refilled.
     */
    @Suppress("UNUSED")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun logoutSuccessEvent(event: LogoutSuccessEvent) {
        binding.loginInputAccount.setText(PreferenceHelper.getString("account"))
        binding.loginInputPassword.setText(PreferenceHelper.getString("password"))
    }

    override fun initView(view: View) {
        EventBus.getDefault().register(this)
        // Template configuration loads on a background dispatcher and is not awaited, so the rest
        // of initView and even a login can run before it finishes.
        lifecycleScope.launch(Dispatchers.Default) {
            TemplateUtil.initTagConfig(requireContext())
        }
        userViewModel = getViewModel(UserViewModel::class.java)
        // Each wrapped listener forwards to this fragment's onClick, which dispatches on the view
        // id.
        binding.btnLogin.setOnClickListener(ClickListenerWrapper(this))
        binding.ivClearAccount.setOnClickListener(ClickListenerWrapper(this))
        binding.ivClearPsw.setOnClickListener(ClickListenerWrapper(this))
        binding.ivClearIp.setOnClickListener(ClickListenerWrapper(this))
        binding.ivMore.setOnClickListener(ClickListenerWrapper(this))
        // Tapping the row or the agreement text does the same thing: flip agreed and swap the
        // checkbox drawable between the selected and unselected images.
        binding.llUrl.setOnClickListener(ClickListenerWrapper {
            agreed = !agreed
            if (agreed) {
                binding.cbAgree.background = resources.getDrawable(R.drawable.checkbox_s)
            } else {
                binding.cbAgree.background = resources.getDrawable(R.drawable.checkbox_n)
            }
        })
        binding.tvUrl.setOnClickListener {
            agreed = !agreed
            if (agreed) {
                binding.cbAgree.background = resources.getDrawable(R.drawable.checkbox_s)
            } else {
                binding.cbAgree.background = resources.getDrawable(R.drawable.checkbox_n)
            }
        }
        val underlinedText = getString(R.string.agreement)
        val spannableString = SpannableString(underlinedText)
        // The span covers the first 《 through the first 》, both brackets included; for text "Read
        // 《Terms》", start is 5 and end is 11 + 1 = 12. The string resource must contain both
        // brackets, since a missing one gives -1 and setSpan then throws.
        val startIndex = underlinedText.indexOf("《")
        val endIndex = underlinedText.indexOf("》") + 1
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // An app language of zh gets the Chinese page, and any other language gets the
                // English page; PrivacyLinkListener makes the same choice.
                val uri =
                    if (LanguageUtils.getAppContextLanguage().language == "zh") {
                        Uri.parse("https://portal.example/app-static/index.html")
                    } else {
                        Uri.parse("https://portal.example/app-static/en/index.html")
                    }
                val browserIntent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(browserIntent)
            }

            override fun updateDrawState(ds: TextPaint) {
                // Keeps the default link styling from super and only replaces the color.
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(requireContext(), R.color.main_color)
            }
        }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.tvUrl.text = spannableString
        // LinkMovementMethod lets the ClickableSpan receive taps, and highlightColor sets the tint
        // shown while the link is pressed.
        binding.tvUrl.movementMethod = LinkMovementMethod.getInstance()
        binding.tvUrl.highlightColor = requireContext().resources.getColor(R.color.bg_data_modify_selected)
        // Registered directly, without the ClickListenerWrapper used for the other buttons, but
        // still handled by onClick.
        binding.ivPasswordShow.setOnClickListener(this)
        binding.loginInputAccount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(p0: CharSequence?, start: Int, before: Int, count: Int) {}
            // The clear button is INVISIBLE while the account is empty, so it keeps its layout
            // space and the field does not shift.
            override fun afterTextChanged(p0: Editable?) {
                if (binding.loginInputAccount.text.toString().isEmpty()) {
                    binding.ivClearAccount.visibility = View.INVISIBLE
                } else {
                    binding.ivClearAccount.visibility = View.VISIBLE
                }
            }
        })
        binding.loginInputPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(p0: CharSequence?, start: Int, before: Int, count: Int) {}
            // An empty password hides both the clear button and the eye icon, and any text shows
            // both.
            override fun afterTextChanged(p0: Editable?) {
                if (binding.loginInputPassword.text.toString().isEmpty()) {
                    binding.ivClearPsw.visibility = View.INVISIBLE
                    binding.ivPasswordShow.visibility = View.INVISIBLE
                } else {
                    binding.ivClearPsw.visibility = View.VISIBLE
                    binding.ivPasswordShow.visibility = View.VISIBLE
                }
            }
        })
        // These fields are filled after the watchers are attached, so the watchers also set the
        // initial visibility of the clear and eye icons.
        binding.loginInputAccount.setText(PreferenceHelper.getString("account"))
        binding.loginInputPassword.setText(PreferenceHelper.getString("password"))
        binding.loginInputIp.setText(PreferenceHelper.getString("ip_address"))
        ipAddressHolder = IpAddressHolder()
        // FIRST_START_UP is written only by the dialog's agree button, so the dialog reappears on
        // each start until the user agrees.
        if (!PreferenceHelper.getBoolean("FIRST_START_UP")) {
            showPolicyDialog()
        }
        TagApp.language = LanguageUtils.getAppContextLanguage().language
        afterInit()
    }

    private fun afterInit() {
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_login -> login()
            R.id.iv_password_show -> {
                // Switching inputType between visible-password and password toggles masking, and
                // the icon follows the state.
                passwordVisible = !passwordVisible
                if (passwordVisible) {
                    binding.loginInputPassword.inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    binding.ivPasswordShow.setImageResource(R.drawable.open)
                } else {
                    binding.loginInputPassword.inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    binding.ivPasswordShow.setImageResource(R.drawable.close)
                }
                // Puts the cursor at the length of the trimmed text; for "ab  " it lands at 2,
                // before the trailing spaces.
                binding.loginInputPassword.setSelection(binding.loginInputPassword.text.toString().trim { it <= ' ' }.length)
            }

            R.id.iv_clear_account -> {
                // Each clear button empties its field and hides the soft keyboard for it.
                binding.loginInputAccount.setText("")
                ActivityHelper.hideInputMethod(requireContext(), binding.loginInputAccount)
            }

            R.id.iv_clear_ip -> {
                binding.loginInputIp.setText("")
                ActivityHelper.hideInputMethod(requireContext(), binding.loginInputIp)
            }

            R.id.iv_clear_psw -> {
                binding.loginInputPassword.setText("")
                ActivityHelper.hideInputMethod(requireContext(), binding.loginInputPassword)
            }

            R.id.iv_more -> {
                // The history is reloaded from the preference on every tap, so the menu reflects
                // what the last successful login saved.
                ipAddressHolder?.setAddresses(PreferenceHelper.getString("ip_address_array"))
                logE("IP数组:${ipAddressHolder?.getAddressesText()}")
                // The menu appears only when at least one address is saved; picking an entry
                // writes its text into the address field.
                if (ipAddressHolder?.getAddresses()?.isNotEmpty() == true) {
                    PopMenu.S1(
                        binding.viewLine,
                        ipAddressHolder?.getAddresses()
                    ).O1(object : DialogLifecycleCallback<PopMenu>() {
                        // These two callbacks only swap the arrow image between down and up.
                        override fun a(dialog: PopMenu?) {
                            super.a(dialog)
                            binding.ivMore.setImageResource(R.drawable.img_drawable_down)
                        }

                        override fun b(dialog: PopMenu) {
                            super.b(dialog)
                            binding.ivMore.setImageResource(R.drawable.img_drawable_up)
                        }
                    })
                        .N1(Gravity.BOTTOM)
                        .Q1 { dialog, text, index ->
                            binding.loginInputIp.setText(text)
                            false
                        }
                }
            }
        }
    }

    /**
     * Builds a dialog from the dialog_policy layout, colors the privacy name in the message, and
     * makes it open the policy page through PrivacyLinkListener. Disagree closes the activity, and
     * agree stores FIRST_START_UP.
     */
    private fun showPolicyDialog() {
        CustomDialog.Y0()
            .m1(false)
            .n1(object : OnBindView<CustomDialog>(R.layout.dialog_policy) {
                override fun onBind(dialog: CustomDialog?, v: View?) {
                    val tvTitle: TextView? = v?.findViewById(R.id.tv_dialog_title)
                    tvTitle?.setText(getString(R.string.app_agreement_read_tip_title))
                    val tvMessage: TextView? = v?.findViewById(R.id.tv_dialog_message)
                    tvMessage?.setText(getString(R.string.app_agreement_read_tip_content))
                    // The layout must contain tv_dialog_message, because the non-null assertion
                    // throws otherwise.
                    SpannableHelper.with(tvMessage!!, tvMessage.text.toString())
                        .addChangeItem(ChangeItem(getString(R.string.privacy_name), ChangeItem.Type.COLOR, getColor(R.color.main_color), true))
                        .setTextClickListener(PrivacyLinkListener(this@LoginFragment))
                        .build()
                    val tvConfirmButton: TextView? = v?.findViewById(R.id.tv_dialog_btn_ok)
                    val tvCancelButton: TextView? = v?.findViewById(R.id.tv_dialog_btn_cancel)
                    tvCancelButton?.text = getString(R.string.disagree)
                    tvConfirmButton?.text = getString(R.string.agree)
                    tvCancelButton?.setOnClickListener {
                        dialog?.Z0()
                        requireActivity().finish()
                    }
                    tvConfirmButton?.setOnClickListener {
                        dialog?.Z0()
                        PreferenceHelper.put("FIRST_START_UP", true)
                    }
                }
            })
            .o1(resources.getColor(R.color.black30))
            .p0()
    }

    private fun login() {
        // Order matters: agreement first, then validateInput, which also writes ServerConfig and
        // saves the fields, then the request.
        if (!agreed) {
            ToastUtil.show(getString(R.string.agree_agreement))
            return
        }
        val account = binding.loginInputAccount.text.toString().trim { it <= ' ' }
        val password = binding.loginInputPassword.text.toString().trim { it <= ' ' }
        val inputIp = binding.loginInputIp.text.toString().trim { it <= ' ' }
        if (!validateInput(account, password, inputIp)) return
        lifecycleScope.launch(Dispatchers.Main) {
            ServerConfig.update()
            showLoading(getString(R.string.loging))
            // Only the md5 of the trimmed password is passed on. The result is observed with the
            // activity as lifecycle owner, and the loading dialog is hidden on every result.
            userViewModel.login(account, md5(password), inputIp)
                .observe(requireActivity()) {
                    // Hide loading dialog
                    hideLoading()
                    // msgCode 200 counts as success; the address is added to the history and all
                    // fields are saved, with the password overwritten by an empty string.
                    if (it.msgCode == 200) {
                        ipAddressHolder?.addAddress(inputIp)
                        PreferenceHelper.put(
                            bundleOf(
                                Pair("account", account),
                                Pair("password", ""),
                                Pair("ip_address", inputIp),
                                Pair("ip_address_array", ipAddressHolder?.getAddressesText()),
                            )
                        )
                        navigate(R.id.action_loginFragment_to_homeFragment)
                    } else {
                        // Shows the server message when there is one, and a generic failure text
                        // otherwise.
                        if (TextUtils.isEmpty(it.msg)) {
                            ToastUtil.show(getString(R.string.login_fail))
                        } else {
                            ToastUtil.show(it.msg)
                        }
                    }
                }
        }
    }

    // Stores the scheme and host that requests are sent to
    private fun parseServerUrl(inputIp: String): Boolean {
        val config = ServerConfig
        if (!inputIp.startsWith(config.getProtocol())) {

            // Input that starts with a colon has no host, for example ":8080", and is rejected
            // with its own message.
            if (inputIp.startsWith(":")) {
                ToastUtil.show(getString(R.string.please_input_no_port))
                return false
            }
            config.setProtocol(config.getProtocol())
            config.setHost(inputIp)
        } else {
            // Input that already has the scheme is parsed, and only its scheme and host are kept.
            val tempUrl = HttpUrl.get(inputIp)
            config.setProtocol(tempUrl.scheme())
            config.setHost(tempUrl.host())
        }
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with register in initView and ends the logout subscription.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Each check shows its own toast and stops at the first failure. Only when all checks pass are
     * focus cleared, the keyboard hidden and the fields saved.
     */
    private fun validateInput(account: String, password: String, inputIp: String): Boolean {
        if (TextUtils.isEmpty(account)) {
            ToastUtil.show(getString(R.string.input_account_text))
            return false
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show(getString(R.string.input_password_text))
            return false
        }
        if (TextUtils.isEmpty(inputIp)) {
            ToastUtil.show(getString(R.string.input_ip_address_text))
            return false
        }
        val cfg = ServerConfig
        if (inputIp.startsWith(cfg.getProtocol())) {
            ToastUtil.show(getString(R.string.no_need_input_http))
            return false
        }
        val url = "${cfg.getProtocol()}://$inputIp"
        if (HttpUrl.parse(url) == null) {
            ToastUtil.show(getString(R.string.input_url_error))
            return false
        }
        // ServerConfig is written here, before the remaining host checks, so it keeps the new
        // values even when a later check fails.
        if (!parseServerUrl(inputIp)) return false
        val host = inputIp.split(":".toRegex()).toTypedArray()[0]

        if (TextUtils.isEmpty(host)) {
            ToastUtil.show(getString(R.string.please_input_ip))
            return false
        }
        // HostValidator receives the full input, port included, not the split host.
        if (!HostValidator.isValidHost(inputIp)) {
            ToastUtil.show(getString(R.string.host_error))
            return false
        }
        binding.loginInputAccount.clearFocus()
        binding.loginInputPassword.clearFocus()
        binding.loginInputIp.clearFocus()
        ActivityHelper.hideInputMethod(requireActivity())
        // Saved before the request is sent, so the account and address persist even if the login
        // then fails.
        PreferenceHelper.put(
            bundleOf(
                Pair("account", account),
                Pair("password", ""),
                Pair("ip_address", inputIp),
            )
        )
        return true
    }
}
