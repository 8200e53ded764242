/*
 * Shows the user's profile screen, with rows that lead to account info, version, settings and
 * collected devices, plus a prompt for gateway configuration. initView wraps each row's click in
 * ClickListenerWrapper and routes it to onClick, which picks the destination by view id. Once the
 * view is up, a coroutine asks UserViewModel for user info. A response code other than 200 hands
 * an ExitToLoginEvent to the default EventBus's k method and skips filling the profile. Otherwise
 * the name fields are filled from the user detail held by the view model.
 */
package com.melrelix.esl.clientv3.ui.fragment

import listener.ClickListenerWrapper
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.gyf.immersionbar.ImmersionBar
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.clientv3.base.BaseTagFragment
import com.melrelix.esl.clientv3.entity.ExitToLoginEvent
import com.melrelix.esl.clientv3.vm.UserViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import transformation.CircleTransformation

class PersonalFragment : BaseTagFragment(R.layout.fragment_personal), View.OnClickListener {

    private lateinit var viewModel: UserViewModel

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .init()
    }

    /**
     * Registered against viewLifecycleOwner, so the callback is removed when the view is
     * destroyed. Back finishes the whole activity instead of popping this fragment.
     */
    override fun addBackPressCallback() {
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    requireActivity().finish()
                }
            })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ll_account_info -> navigate(R.id.action_homeFragment_to_accountInfoFragment)
            R.id.ll_version -> navigate(R.id.action_homeFragment_to_versionFragment)
            R.id.ll_setting -> navigate(R.id.action_homeFragment_to_settingFragment)
            R.id.ll_collect -> navigate(R.id.action_homeFragment_to_collectDeviceListFragment)

            // Unlike the other rows, this row does not navigate. It shows a message dialog and
            // passes the gateway login page to it as the dialog's callback.
            R.id.ll_gateway_configuration -> showGatewayPrompt()
        }
    }

    private fun showGatewayPrompt() {
        showMessageDialog(
            message = getString(R.string.wifi_gateway_prompt)
        ) {
            openGatewayLogin()
        }
    }

    /**
     * Either text field shows an empty string when the user detail or that field is null. The
     * avatar is always the bundled drawable, cropped by CircleTransformation.
     */
    private fun loadUserInfo(view: View) {
        val avatar: ImageView = view.findViewById(R.id.iv_person_user_picture)
        view.findViewById<TextView>(R.id.tv_person_user_address).text =
            viewModel.getUserDetail()?.merchantName ?: ""
        view.findViewById<TextView>(R.id.tv_person_user_name).text =
            viewModel.getUserDetail()?.loginName ?: ""
        val requestOptions = RequestOptions().transform(CircleTransformation())
        Glide.with(this)
            .load(R.drawable.avatar)
            .e()
            .apply(requestOptions)
            .into(avatar)
    }

    /**
     * Uses an ACTION_VIEW intent, so the system chooses which installed app opens the gateway
     * page.
     */
    private fun openGatewayLogin() {
        val uri: Uri = Uri.parse("http://192.168.99.1/#/login")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        startActivity(intent)
    }

    override fun initView(view: View) {
        viewModel = obtainViewModel(UserViewModel::class.java)
        view.findViewById<TextView>(R.id.tv_title).apply {
            text = getString(R.string.title_person)
            setTextColor(getColorInt(R.color.white))
        }
        view.findViewById<LinearLayout>(R.id.ll_account_info)
            .setOnClickListener(ClickListenerWrapper(this))
        view.findViewById<LinearLayout>(R.id.ll_version)
            .setOnClickListener(ClickListenerWrapper(this))
        view.findViewById<LinearLayout>(R.id.ll_setting)
            .setOnClickListener(ClickListenerWrapper(this))
        view.findViewById<LinearLayout>(R.id.ll_collect)
            .setOnClickListener(ClickListenerWrapper(this))
        view.findViewById<LinearLayout>(R.id.ll_gateway_configuration)
            .setOnClickListener(ClickListenerWrapper(this))
        lifecycleScope.launch(Dispatchers.Main) {
            val data = viewModel.getUserInfo2()
            // Any code other than 200 ends the coroutine before loadUserInfo, so the profile
            // fields keep their layout defaults.
            if (data.code != 200) {
                EventBus.getDefault().k(ExitToLoginEvent())
                return@launch
            }
            // The !! requires contentView to be set by the time the response arrives. If it is
            // null, this line throws.
            loadUserInfo(contentView!!)
        }
    }
}
