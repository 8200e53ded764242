/*
 * Hosts the tag-binding screen: it reads the tag's arguments, shows the mac in the title, copies
 * the values into one shared Bundle, then adds at most one child fragment into fl_container,
 * chosen by the tag's number of sides. Offline, the side count comes from the passed arguments.
 * Online, it is fetched through TagViewModel in a coroutine while loading is shown. Each child
 * factory gives the child the shared Bundle as its arguments and a BindCallback that calls goBack,
 * and registers this fragment's listeners for five result keys.
 */
package com.melrelix.esl.clientv3.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import util.LogUtil
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.clientv3.base.BaseTagFragment
import com.melrelix.esl.clientv3.vm.TagViewModel
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TagBindNewFragment : BaseTagFragment(R.layout.fragment_tag_bind_new){

    /**
     * Passed to each child so it can report a finished bind; every implementation here answers by
     * calling goBack.
     */
    interface BindCallback {
        fun onBindDone()
    }

    private lateinit var tagViewModel: TagViewModel

    /**
     * Filled in initView before any child is created; the same instance becomes the chosen child's
     * arguments, so keys must be written before the add call.
     */
    private val bindArgs = Bundle()

    private fun getTagBindFiveSideFragment(): TagBindFiveSideFragment {
        return TagBindFiveSideFragment(object : BindCallback {
            override fun onBindDone() {
                goBack()
            }
        }).apply {
            arguments = bindArgs
            // Results are delivered to this fragment and forwarded to the child
            this@TagBindNewFragment.setFragmentResultListener("key_bind") { _, result -> handleUpdateResult(result) }
            this@TagBindNewFragment.setFragmentResultListener("KEY_SELECT_TEMPLATE") { _, result -> handleTemplateResult(result) }
            this@TagBindNewFragment.setFragmentResultListener("key_modify_data") { _, result -> handleModifyResult(result) }
            this@TagBindNewFragment.setFragmentResultListener("key_finish") { _, result -> notifyListener(result) }
            this@TagBindNewFragment.setFragmentResultListener("KEY_SELECT_GATEWAY") { _, result -> handleGatewayResult(result) }
        }
    }

    private fun getTagBindOneSideFragment(): TagBindOneSideFragment {
        return TagBindOneSideFragment(object : BindCallback {
            override fun onBindDone() {
                goBack()
            }
        }).apply {
            arguments = bindArgs
            // Uses the same five keys as the other factories but routes them to different
            // handlers; registering an existing key again replaces the earlier listener, so only
            // the last factory's handlers apply.
            this@TagBindNewFragment.setFragmentResultListener("key_bind") { _, result -> onUpdateDataResult(result) }
            this@TagBindNewFragment.setFragmentResultListener("KEY_SELECT_TEMPLATE") { _, result -> onUpdateTemplateResult(result) }
            this@TagBindNewFragment.setFragmentResultListener("key_modify_data") { _, result -> onModifyDataResult(result) }
            this@TagBindNewFragment.setFragmentResultListener("key_finish") { _, result -> onDataSelectionDone(result) }
            this@TagBindNewFragment.setFragmentResultListener("KEY_SELECT_GATEWAY") { _, result -> onUpdateGatewayResult(result) }
        }
    }

    private fun getTagBindTwoSideFragment(): TagBindTwoSideFragment {
        return TagBindTwoSideFragment(object : BindCallback {
            override fun onBindDone() {
                goBack()
            }
        }).apply {
            arguments = bindArgs
            this@TagBindNewFragment.setFragmentResultListener("key_bind") { _, result -> handleUpdateDataResult(result) }
            this@TagBindNewFragment.setFragmentResultListener("KEY_SELECT_TEMPLATE") { _, result -> handleTemplateResult(result) }
            this@TagBindNewFragment.setFragmentResultListener("key_modify_data") { _, result -> handleModifyDataResult(result) }
            this@TagBindNewFragment.setFragmentResultListener("key_finish") { _, result -> handleBindResult(result) }
            this@TagBindNewFragment.setFragmentResultListener("KEY_SELECT_GATEWAY") { _, result -> handleGatewayResult(result) }
        }
    }

    /**
     * The transaction commits asynchronously into fl_container; calling more than one add would
     * stack children, so initView calls at most one.
     */
    private fun addOneSideFragment() {
        val fragment = getTagBindOneSideFragment()
        childFragmentManager.beginTransaction().apply {
            add(R.id.fl_container, fragment)
            commit()
        }
    }

    private fun addTwoSideFragment() {
        val fragment = getTagBindTwoSideFragment()
        childFragmentManager.beginTransaction().apply {
            add(R.id.fl_container, fragment)
            commit()
        }
    }

    private fun addFiveSideFragment() {
        val fragment = getTagBindFiveSideFragment()
        childFragmentManager.beginTransaction().apply {
            add(R.id.fl_container, fragment)
            commit()
        }
    }

    override fun initView(view: View) {
        tagViewModel = getViewModel(TagViewModel::class.java)

        // requireArguments throws if the fragment has no arguments; missing keys give null strings
        // and false booleans.
        val mac = requireArguments().getString("mac")
        // The macAddress key is read into width and forwarded under the same key.
        val width = requireArguments().getString("macAddress")
        val screenId = requireArguments().getString("screenId")
        val isOffLine = requireArguments().getBoolean("isOffLine", false)
        val isShowGateWay = requireArguments().getBoolean("isShowGateWay", false)
        val isNFC = requireArguments().getBoolean("isNFC", false)

        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        // The !! throws when mac is absent; Locale.ROOT keeps casing locale-independent, so
        // "ab:cd" becomes "AB:CD", appended to the bind text.
        tvTitle.text = getString(R.string.bind) + mac!!.uppercase(Locale.ROOT)

        isTopLevel()

        bindArgs.apply {
            putString("mac", mac)
            putString("macAddress", width)
            putString("screenId", screenId)
            putBoolean("isOffLine", isOffLine)
            putBoolean("isNFC", isNFC)
            putBoolean("isShowGateWay", isShowGateWay)
        }

        var isDoubleSide = false
        var is5Side = false
        // Side flags and firmware are read only offline; of these, only isDoubleSide and
        // firmwareVersion are copied into bindArgs.
        if (isOffLine) {
            isDoubleSide = requireArguments().getBoolean("isDoubleSide", false)
            is5Side = requireArguments().getBoolean("is5Side", false)
            val firmwareVersion = requireArguments().getString("firmwareVersion")
            bindArgs.apply {
                putBoolean("isDoubleSide", isDoubleSide)
                putString("firmwareVersion", firmwareVersion)
            }
        }

        if (isOffLine) {
            LogUtil.e(this, "isDoubleSide:${isDoubleSide}")
            LogUtil.e(this, "is5Side:${is5Side}")
            // isDoubleSide is checked first: with both flags true the two-side child is added, and
            // with both false the one-side child is added.
            if (isDoubleSide) {
                addTwoSideFragment()
            } else if (is5Side) {
                addFiveSideFragment()
            } else {
                addOneSideFragment()
            }
        } else {
            // Runs on the main thread in the fragment's lifecycle scope, so it is cancelled if the
            // fragment is destroyed; the suspend call waits for the side count between showLoading
            // and hideLoading.
            lifecycleScope.launch(Dispatchers.Main) {
                showLoading()
                val doubleSideResult = tagViewModel.isDoubleSide(mac)
                hideLoading()
                LogUtil.e(this@TagBindNewFragment, "请求sides:${doubleSideResult}")
                // The server reports the number of screen sides of the tag
                when(doubleSideResult){
                    "1" -> {
                        addOneSideFragment()
                    }
                    "2" -> {
                        addTwoSideFragment()
                    }
                    "5" -> {
                        addFiveSideFragment()
                    }
                }
            }
        }
    }
}
