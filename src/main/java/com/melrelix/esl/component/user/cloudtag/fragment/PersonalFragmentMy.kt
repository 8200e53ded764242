/*
 * Builds the personal page: a white title, rows that route to account, version, settings and
 * collected-device screens, and a gateway configuration entry that opens a web page in the
 * browser. Each row gets its own ClickProxy wrapping this fragment, so every click ends in
 * onClick, which branches on the view id. On init it fetches user info in a coroutine. A code
 * other than 200 posts ExitToLoginEvent; otherwise the merchant and login names are filled from
 * ConstantData.getUserInfo.
 */
package com.melrelix.esl.component.user.cloudtag.fragment

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.gyf.immersionbar.ImmersionBar
import com.melrelix.common.interfaces.ClickProxy
import com.melrelix.esl.common.ConstantData
import com.melrelix.esl.common.base.MyBaseTagFragment
import com.melrelix.esl.common.entity.ExitToLoginEvent
import com.melrelix.esl.common.util.RouterHelper
import com.melrelix.esl.common.vm.UserViewModel
import com.melrelix.esl.component.user.cloudtag.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class PersonalFragmentMy : MyBaseTagFragment(R.layout.user_fragment_personal), View.OnClickListener {
    private lateinit var viewModel: UserViewModel

    override fun initImmersionBar() {
        // Overrides the base bar setup with ImmersionBar's default settings for this page.
        ImmersionBar.with(this).init()
    }

    override fun initView(rootView: View) {
        viewModel = initViewModel(UserViewModel::class.java)
        //标题栏设置
        val tvTitle = rootView.findViewById<TextView>(com.melrelix.common.R.id.tv_title)
        tvTitle.text = getString(R.string.title_person)
        tvTitle.setTextColor(getColor(com.melrelix.esl.common.tag.R.color.white))
        //账号管理按钮初始化
        rootView.findViewById<LinearLayout>(R.id.ll_account_info).setOnClickListener(ClickProxy(this))
        //版本信息按钮初始化
        rootView.findViewById<LinearLayout>(R.id.ll_version).setOnClickListener(ClickProxy(this))
        //设置按钮初始化
        rootView.findViewById<LinearLayout>(R.id.ll_setting).setOnClickListener(ClickProxy(this))
        //收藏按钮
        rootView.findViewById<LinearLayout>(R.id.ll_collect).setOnClickListener(ClickProxy(this))
        //网关配置按钮
        rootView.findViewById<LinearLayout>(com.melrelix.esl.component.user.cloudtag.R.id.ll_gateway_configuration).setOnClickListener(ClickProxy(this))

        // lifecycleScope cancels this request if the fragment is destroyed before the reply
        // arrives.
        lifecycleScope.launch(Dispatchers.Main) {
            val userInfoRes = viewModel.getUserInfo()
            // Success here is judged by code, not msgCode.
            if (userInfoRes.code != 200) {
                //关闭当前页面，并返回登录界面
                EventBus.getDefault().post(ExitToLoginEvent())
            } else {
                // Uses the fragment's rootView property rather than the initView parameter; the !!
                // throws if that property is null when the reply arrives.
                initUserInfo(this@PersonalFragmentMy.rootView!!)
            }
        }
    }

    /**
     * 显示用户的个人信息
     */
    private fun initUserInfo(rootView: View) {
        // The avatar is always the bundled user_avatar resource, center-cropped and then clipped
        // to a circle by Glide, not a picture from the user info.
        val ivUserPicture = rootView.findViewById<ImageView>(R.id.iv_person_user_picture)
        //商家名称
        val tvUserAcountName = rootView.findViewById<TextView>(R.id.tv_person_user_address)
        // An empty string is shown when no user info is cached.
        tvUserAcountName.text = ConstantData.getUserInfo?.merchantName ?: ""

        //用户名
        val tvUserName = rootView.findViewById<TextView>(R.id.tv_person_user_name)
        tvUserName.text = ConstantData.getUserInfo?.loginName ?: ""

        //加载头像图片
        Glide.with(this)
            .load(R.mipmap.user_avatar)
            .centerCrop()
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .into(ivUserPicture)
    }

    /**
     * 跳转到浏览器地址
     */
    private fun openUrl() {
        val url = "http://192.168.99.1/#/login"
        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // The page is handed to an external app via ACTION_VIEW; startActivity throws
        // ActivityNotFoundException if no app can handle it.
        startActivity(intent)
    }
    /**
     * 显示网关配置的提示框
     */
    private fun gatewayConfiguration() {
        val message = getString(R.string.wifi_gateway_prompt)
        // The browser opens only after the user confirms the prompt.
        showCustomDialog(message) {
            openUrl()
        }
    }
    override fun onClick(v: View) {
        // Ids not listed here are ignored.
        when (v.id) {
            R.id.ll_account_info -> {//点击进入账号管理界面
                RouterHelper.navigation("/CloudTag_user/info")
            }

            R.id.ll_version -> {//点击进入版本信息界面
                RouterHelper.navigation("/CloudTag_user/version")
            }

            R.id.ll_setting -> {//点击进入设置界面
                RouterHelper.navigation("/CloudTag_user/setting")
            }

            R.id.ll_collect -> {//点击进入收藏界面
                // The collect row uses navigate rather than RouterHelper.navigation.
                navigate("/CloudTag_tag/CollectDeviceList")
            }

            // Same id as the fully qualified one registered in initView, so this branch receives
            // that click.
            R.id.ll_gateway_configuration -> {
                gatewayConfiguration()
            }
        }
    }
}
