/*
 * Hosts a single LCDBindOneSideFragment in fl_container for binding an LCD device, passing it the
 * mac and screenId from this fragment's own arguments. It relays fragment results under four
 * request keys to the matching handler methods on that child. registerResultListeners runs before
 * the child lookup because it builds the child that is added when none exists.
 */
package com.melrelix.esl.clientv3.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.setFragmentResultListener
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.clientv3.base.BaseTagFragment

class LCDBindNewFragment : BaseTagFragment(R.layout.fragment_lcd_bind_new) {
    private lateinit var oneSideFragment: LCDBindOneSideFragment

    interface OnBackListener {
        fun onBack()
    }

    /**
     * This bundle is handed to the child and is separate from the host arguments read through
     * requireArguments().
     */
    private val arguments = Bundle()

    override fun initView(view: View) {
        val macAddress = requireArguments().getString("mac")
        val screenId = requireArguments().getString("screenId")

        view.findViewById<TextView>(R.id.tv_title).setText("${getString(R.string.lcd_device_bind)}")
        setupTitleBar()

        // Missing keys store null values as they are.
        arguments.putString("mac", macAddress)
        arguments.putString("screenId", screenId)

        addOneSideFragment()
    }

    private fun addOneSideFragment() {
        registerResultListeners()

        // After recreation the manager restores the child in fl_container, and it replaces the
        // instance built in registerResultListeners; the result lambdas read the property when
        // they run, so they reach the restored child.
        val existing = childFragmentManager.findFragmentById(R.id.fl_container) as? LCDBindOneSideFragment
        if (existing != null) {
            oneSideFragment = existing
            return
        }

        val transaction = childFragmentManager.beginTransaction()
        transaction.add(R.id.fl_container, oneSideFragment)
            .commit()
    }

    private fun registerResultListeners() {
        // The child's back request is routed to this fragment's goBack.
        oneSideFragment = LCDBindOneSideFragment(object : OnBackListener {
            override fun onBack() = goBack()
        })
        oneSideFragment.arguments = arguments

        // 注册 FragmentManager 结果监听器
        setFragmentResultListener("key_bind") { requestKey, bundle ->
            oneSideFragment.handleUpdateDataResult(bundle)
        }

        setFragmentResultListener("KEY_SELECT_TEMPLATE") { requestKey, bundle ->
            oneSideFragment.handleUpdateTemplateResult(bundle)
        }

        setFragmentResultListener("key_modify_data") { requestKey, bundle ->
            oneSideFragment.handleModifyDataResult(bundle)
        }

        setFragmentResultListener("key_finish") { requestKey, bundle ->
            oneSideFragment.handleDataListResult(bundle)
        }
    }
}
