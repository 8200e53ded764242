/*
 * Shows version information: a title, the app version name, and a usage-statement line that opens
 * the matching hosted page in an external viewer through ACTION_VIEW. It also shows a
 * filing-number line that navigates to the web fragment on tap and copies the number to the
 * clipboard on long press.
 */
package com.melrelix.esl.clientv3.ui.fragment

import listener.ClickListenerWrapper
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import utils.AppVersionInfo
import com.blankj.utilcode.util.g_2
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.clientv3.base.BaseTagFragment
import com.melrelix.esl.clientv3.util.TempUtil

class VersionFragment : BaseTagFragment(R.layout.fragment_version) {
    private fun openWebPage(view: View) {
        // Picks the page the same way as UserAgreementFragment: "zh" selects the Chinese page, and
        // any other language selects the English one.
        val uri = if (g_2.f().language == "zh") {
            Uri.parse("https://cloud.vendor.example/app-static/index.html")
        } else {
            Uri.parse("https://cloud.vendor.example/app-static/en/index.html")
        }
        startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    private fun openWebFragment(view: View) {
        navigate(
            R.id.action_versionFragment_to_webFragment
        )
    }

    private fun copyIcpNumber(view: View, icp: String): Boolean {
        TempUtil.copyToClipboard(requireContext(), icp, "Label")
        // Returning true consumes the long press, so releasing the finger does not also fire the
        // click listener and navigate.
        return true // 返回 true 表示事件已处理
    }

    override fun initView(view: View) {
        view.findViewById<TextView>(R.id.tv_title).text = getString(R.string.version_info)
        initToolbar()
        val versionCode = view.findViewById<TextView>(R.id.tv_version_code)
        val caseNumber = view.findViewById<TextView>(R.id.tv_case_number)

        versionCode.text = getString(R.string.now_version) + AppVersionInfo.getVersionName(requireContext())
        view.findViewById<TextView>(R.id.tv_use_statement)
            .setOnClickListener(ClickListenerWrapper {
                openWebPage(it)
            })
        val icp = "粤ICP备17150827号-12A"
        // The displayed text adds a prefix and an arrow, but the long-press handler copies only
        // the bare icp value.
        caseNumber.text = "ICP备案号：$icp" + " >"
        caseNumber.setOnClickListener(ClickListenerWrapper {
            openWebFragment(it)
        })
        caseNumber.setOnLongClickListener { view -> copyIcpNumber(view, icp) }
    }
}
