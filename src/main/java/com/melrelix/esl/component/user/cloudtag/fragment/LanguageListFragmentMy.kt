/*
 * Lets the user pick the app language from a fixed list, asks the server to switch to it, and only
 * after the server confirms does it apply the locale locally and send the user back to login.
 * initView marks the row whose code equals ConstantData.language, and the title-bar save action
 * opens a confirmation dialog that calls changeLanguage. The adapter's selectedPosition is the
 * only place the user's choice is kept, so changeLanguage reads it from there.
 * ConstantData.language is overwritten with the server reply first and restored if the follow-up
 * language fetch fails or the reply differs from the selection.
 */
package com.melrelix.esl.component.user.cloudtag.fragment

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.LanguageUtils
import com.melrelix.common.interfaces.ClickProxy
import com.melrelix.common.util.ToastUtil
import com.melrelix.common.util.eLog
import com.melrelix.common.util.setRecyclerView
import com.melrelix.esl.common.ConstantData
import com.melrelix.esl.common.base.MyBaseTagFragment
import com.melrelix.esl.common.entity.ExitToLoginEvent
import com.melrelix.esl.common.vm.UserViewModel
import com.melrelix.esl.component.user.cloudtag.R
import com.melrelix.esl.component.user.cloudtag.adapter.LanguageListAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import java.util.Locale
import kotlin.Pair

class LanguageListFragmentMy : MyBaseTagFragment(R.layout.user_fragment_language_list) {

    private lateinit var viewModel: UserViewModel
    /**
     * Each entry's first is the language code compared with ConstantData.language and sent to the
     * server; second.second is the Locale applied on success.
     */
    private lateinit var list: List<Pair<String, Pair<String, Locale>>>
    private lateinit var adapter: LanguageListAdapter
    override fun initView(rootView: View) {
        viewModel = initViewModel(UserViewModel::class.java)
        //设置标题栏的标题
        rootView.findViewById<TextView>(com.melrelix.common.R.id.tv_title).text = getString(R.string.language_set)
        //设置返回键
        setToolbarReturnIcon()
        //设置右侧控件的颜色
        val tvRight = rootView.findViewById<TextView>(com.melrelix.common.R.id.tv_title_right)
        tvRight.text = getString(R.string.save)
        tvRight.setTextColor(getColor(R.color.main_color))
        tvRight.setTypeface(null, Typeface.BOLD)
        tvRight.visibility = View.VISIBLE
        //右侧保存文字的点击事件
        tvRight.setOnClickListener(ClickProxy {
            val message = getString(R.string.cl)
            // changeLanguage runs only when the user confirms the dialog; dismissing it changes
            // nothing.
            showCustomDialog(message) {
                //切换语言的操作
                changeLanguage()
            }
        })


        list = ConstantData.localeLanguageList
        adapter = LanguageListAdapter(list)
        // Every entry is checked and the last match wins; if none matches, selectedPosition keeps
        // the adapter's initial value.
        repeat(list.size) {
            if (list[it].first == ConstantData.language) {
                adapter.selectedPosition = it
            }
        }
        setRecyclerView(rootView, R.id.rv_language, adapter)
    }

    private fun changeLanguage() {
        val index = adapter.selectedPosition
        val item = list[index]
        val selectLanguage = item.first
        // Saving the already active language returns early, so no loading dialog or request
        // follows.
        if (selectLanguage == ConstantData.language) {
            return
        }
        //请求切换语言
        showLoadingDialog()
        lifecycleScope.launch(Dispatchers.Main) {
            val changeRes = viewModel.changeLanguage(selectLanguage)
            dismissLoadingDialog()
            //语言切换失败
            if (changeRes.msgCode != 200) {
                ToastUtil.showToast(changeRes.msg)
                return@launch
            }
            //语言切换成功
            val previousLanguage = ConstantData.language
            // On success msg carries the language code the server switched to, not a
            // human-readable message.
            ConstantData.language = changeRes.msg
            //切换成功后再次请求语言数据
            showLoadingDialog()
            val targetLanguageRes = viewModel.getLanguage()
            dismissLoadingDialog()
            if (targetLanguageRes.msgCode == 200) {
                // The switch counts only if the server echoes the selected code; for example,
                // selecting "en" but receiving "zh" restores the previous language and shows
                // save_failed.
                if (selectLanguage == changeRes.msg) {
                    //设置成功
                    eLog(this@LanguageListFragmentMy,"设置成功")
                    // The Locale comes from the adapter's selection at this moment, not from the
                    // item captured before the request.
                    val language1 = list[adapter.selectedPosition].second.second
                    eLog(this@LanguageListFragmentMy, "将要设置的语言： $language1")
                    ConstantData.needAutoLogin=true
                    LanguageUtils.applyLanguage(language1)
                    // The activity finishes before ExitToLoginEvent is posted, and needAutoLogin
                    // is already true by then.
                    requireActivity().finish()
                    //发送退出到登录界面的事件
                    EventBus.getDefault().post(ExitToLoginEvent())
                } else {
                    //设置失败
                    ConstantData.language = previousLanguage
                    val message = getString(R.string.save_failed)
                    ToastUtil.showToast(message)
                }
            } else {
                //接口请求语言数据失败
                ConstantData.language = previousLanguage
                val message = getString(R.string.save_failed)
                ToastUtil.showToast(message)
            }
        }
    }


}
