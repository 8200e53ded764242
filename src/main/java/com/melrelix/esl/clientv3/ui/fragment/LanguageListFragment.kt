/*
 * Lets the user pick the app language from a list and save it. initView loads the entries from
 * UserViewModel and preselects the one that matches TagApp.currentLanguage(). The Save title
 * button opens a confirm dialog that leads to changeLanguage. changeLanguage sets the language on
 * the server with checkAccount, stores the code that comes back, confirms with getLanguage2, and
 * only then applies the selected Locale. Back presses go to navigateBack.
 */
package com.melrelix.esl.clientv3.ui.fragment

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope
import tools.LogUtil
import tools.ToastUtil
import com.blankj.utilcode.util.LanguageUtils
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.clientv3.app.TagApp
import com.melrelix.esl.clientv3.base.BaseTagFragment
import com.melrelix.esl.clientv3.ui.adapter.LanguageListAdapter
import com.melrelix.esl.clientv3.util.initRecyclerView
import com.melrelix.esl.clientv3.vm.UserViewModel
import listener.ClickListenerWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Locale

class LanguageListFragment : BaseTagFragment(R.layout.fragment_language_list) {

    /**
     * In each entry, first is the language code compared with TagApp.currentLanguage(), and
     * second.second is the Locale applied on save.
     */
    private lateinit var languageList: List<Pair<String, Pair<String, Locale>>>
    private lateinit var adapter: LanguageListAdapter
    private lateinit var viewModel: UserViewModel

    override fun initView(view: View) {
        viewModel = obtainViewModel(UserViewModel::class.java)

        view.findViewById<TextView>(R.id.tv_title).text = getString(R.string.language_set)
        initTitleBar()

        view.findViewById<TextView>(R.id.tv_title_right).apply {
            text = getString(R.string.save)
            setTextColor(getColorInt(R.color.main_color))
            setTypeface(null, Typeface.BOLD)
            visibility = View.VISIBLE
            setOnClickListener(ClickListenerWrapper {
                showConfirmDialog(
                    getString(R.string.cl),
                    onConfirm = {
                        changeLanguage()
                    }
                )
            })
        }

        languageList = viewModel.getLanguages()
        adapter = LanguageListAdapter(languageList)
        // Marks the current language as selected; with three entries where the second matches,
        // selectedPosition becomes 1. The loop does not stop at a match, so if codes repeat, the
        // last match wins.
        languageList.indices.forEach {
            if (languageList[it].first == TagApp.currentLanguage()) {
                adapter.selectedPosition = it
            }
        }

        initRecyclerView(
            view,
            R.id.rv_language,
            adapter
        )

        // The callback is registered with this fragment as lifecycle owner, so it is removed when
        // the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    navigateBack()
                }
            }
        )
    }

    private fun changeLanguage() {
        // The server language is set first, then the new language is applied locally
        val action = languageList[adapter.selectedPosition].first
        // Saving the language that is already active does nothing, not even showing the loading
        // indicator.
        if (action == TagApp.currentLanguage()) {
            return
        }

        // The indicator is shown before the coroutine starts, so it is visible while checkAccount
        // runs.
        showLoading()

        lifecycleScope.launch(Dispatchers.Main) {
            val setResultMsg = viewModel.checkAccount(action)

            hideLoading()
            if (setResultMsg.msgCode != 200) {
                ToastUtil.showText(setResultMsg.msg)
                return@launch
            }

            // The code the server returns in msg is stored before the second check, so it stays
            // saved even if getLanguage2 then fails.
            TagApp.saveLanguage(setResultMsg.msg)
            showLoading()

            val result = viewModel.getLanguage2()
            hideLoading()
            // The language is applied only if the follow-up call succeeds and the server returned
            // exactly the code that was requested.
            if (result.msgCode == 200 && action == setResultMsg.msg) {
                LogUtil.e(this@LanguageListFragment, "设置成功")
                val language = languageList[adapter.selectedPosition].second.second
                LogUtil.e(this@LanguageListFragment, "将要设置的语言： $language")
                // The changed flag is set before applyLanguage, so it is already in settings when
                // the new locale takes effect.
                TagApp.settings().setLanguageChanged(true)
                LanguageUtils.applyLanguage(language)
            } else {
                ToastUtil.showText(resources.getString(R.string.save_failed))
            }
        }
    }
}
