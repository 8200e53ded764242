/*
 * Shows the app version plus two tappable rows. The use-statement row opens a web page chosen by
 * the app's current language. The filing-number row copies the number and opens WebActivity on
 * click, but only copies it on long press. The version line is the now_version string joined
 * directly to VersionUtil's result, with no separator added.
 */
package com.melrelix.esl.component.user.cloudtag.fragment

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.LanguageUtils
import com.melrelix.common.interfaces.ClickProxy
import com.melrelix.common.util.AppUtil
import com.melrelix.common.util.ToastUtil
import com.melrelix.common.util.VersionUtil
import com.melrelix.esl.common.base.MyBaseTagFragment
import com.melrelix.esl.common.ui.WebActivity
import com.melrelix.esl.component.user.cloudtag.R

class VersionFragmentMy : MyBaseTagFragment(R.layout.user_fragment_version) {
    override fun initView(rootView: View) {
        //标题栏初始化
        rootView.findViewById<TextView>(com.melrelix.common.R.id.tv_title).text = getString(R.string.version_info)
        //页面返回键
        setToolbarReturnIcon()

        val versionCode = rootView.findViewById<TextView>(R.id.tv_version_code)
        val caseNumber = rootView.findViewById<TextView>(R.id.tv_case_number)
        versionCode.text = "${getString(R.string.now_version)}${VersionUtil.getVersion(requireContext())}"
        //使用声明点击事件
        rootView.findViewById<TextView>(R.id.tv_use_statement).setOnClickListener(ClickProxy{
            //正常跳转
            val language = LanguageUtils.getAppContextLanguage().language
            // Only the language part of the Locale is compared, so any "zh" locale, including
            // regional variants, gets the first page; every other language gets the English one.
            val url = if (language == "zh") "https://cloud.vendor.example/app-static/index.html" else "https://cloud.vendor.example/app-static/en/index.html"
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        })
        //设置点击事件
        val caseNumString = "粤ICP备12345678号-1A"
        // The label and the trailing " >" appear only on screen; the copied text is the bare
        // number.
        caseNumber.text = "ICP备案号："+caseNumString+" >"
        caseNumber.setOnClickListener(ClickProxy {
            //复制到粘贴板
            AppUtil.copyToClipboard(requireContext(), caseNumString, caseNumString)
            ToastUtil.showToast("ICP备案号已复制到粘贴板")
            // Opens WebActivity right after copying and showing the toast.
            startActivity(Intent(requireActivity(), WebActivity::class.java))
        })
        //设置长按复制到粘贴板
        caseNumber.setOnLongClickListener {
            AppUtil.copyToClipboard(requireContext(), caseNumString, caseNumString)
            // Returning true consumes the long press, so the click listener above does not also
            // fire.
            true
        }

    }
}
