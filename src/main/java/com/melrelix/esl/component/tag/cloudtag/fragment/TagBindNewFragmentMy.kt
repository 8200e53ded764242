/*
 * Host fragment for binding a tag: it decides how many screen sides the tag has and adds the
 * matching one-, two- or five-side child fragment. initView first normalises the MAC pair and
 * copies the launch arguments into a shared bundle. It then picks the child, from the arguments
 * when offline or from a view-model request otherwise. Each child gets that bundle as its
 * arguments and a listener that finishes the host activity.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.melrelix.common.util.MacFormatUtils
import com.melrelix.common.util.ToastUtil
import com.melrelix.common.util.eLog
import com.melrelix.esl.common.base.MyBaseTagFragment
import com.melrelix.esl.common.interface11.ActivityResultReceiver
import com.melrelix.esl.common.vm.TagViewModel
import com.melrelix.esl.component.tag.cloudtag.R
import app.res2.StringResources
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TagBindNewFragmentMy : MyBaseTagFragment(R.layout.tag_fragment_tag_bind_new),
    ActivityResultReceiver {

    interface onClickListener {
        fun onclick()
    }

    /**
     * Shared arguments for whichever child is created. initView must fill it before any goto call,
     * because the factories attach this same instance.
     */
    private val bundle = Bundle()
    private lateinit var tagViewModel: TagViewModel
    /**
     * The listener handed to each child closes the whole activity rather than just popping the
     * child.
     */
    private fun getTagBindFiveSideFragment() = TagBindFiveSideFragmentMy.newInstance(object : onClickListener {
        override fun onclick() {
            requireActivity().finish()
        }
    }).also {
        it?.arguments = bundle
    }

    private fun getTagBindOneSideFragment() =
        TagBindOneSideFragmentMy.newInstance(object : onClickListener {
            override fun onclick() {
                requireActivity().finish()
            }
        }).also {
            it?.arguments = bundle
        }

    private fun getTagBindTwoSideFragment() =
        TagBindTwoSideFragmentMy.newInstance(object : onClickListener {
            override fun onclick() {
                requireActivity().finish()
            }
        }).also {
            it?.arguments = bundle
        }

    /**
     * Each goto adds the child into fl_container instead of replacing it. initView reaches exactly
     * one of them per run, or none when the online lookup fails.
     */
    private fun goto1Side() {
        getTagBindOneSideFragment().run {
            this@TagBindNewFragmentMy.childFragmentManager.beginTransaction().add(R.id.fl_container, this).commit()
        }
    }

    private fun goto2Side() {
        getTagBindTwoSideFragment().run {
            this@TagBindNewFragmentMy.childFragmentManager.beginTransaction().add(R.id.fl_container, this).commit()
        }
    }

    private fun goto5Side() {
        getTagBindFiveSideFragment().run {
            this@TagBindNewFragmentMy.childFragmentManager.beginTransaction().add(R.id.fl_container, this).commit()
        }
    }

    override fun initView(view: View) {
        tagViewModel = initViewModel(
            TagViewModel::class.java,
        )
        bundle.apply {
            var mac = requireArguments().getString("mac")
            var macAddress = requireArguments().getString("macAddress")
            val screenId = requireArguments().getString("screenId")
            val isOffLine = requireArguments().getBoolean("isOffLine", false)
            val isShowGateWay = requireArguments().getBoolean("isShowGateWay", false)
            val isNFC = requireArguments().getBoolean("isNFC", false)

            view.findViewById<TextView>(R.id.tv_title).text = getString(StringResources.bind) + mac!!.uppercase(Locale.ROOT)
            //默认左侧带返回箭头的toolbar
            setToolbarReturnIcon()
            // Fill in whichever MAC form is missing from the other, so that children always get
            // both when at least one was supplied.
            if (TextUtils.isEmpty(mac) && !TextUtils.isEmpty(macAddress)) {
                mac = MacFormatUtils.macAddressToMacForLowerCase(macAddress!!)
            }
            if (!TextUtils.isEmpty(mac) && TextUtils.isEmpty(macAddress)) {
                macAddress = MacFormatUtils.macToMacAddress(mac!!)
            }

            // The bundle is rebuilt from the possibly derived mac and macAddress, not from the raw
            // arguments.
            putString("mac", mac)
            putString("macAddress", macAddress)
            putString("screenId", screenId)
            putBoolean("isOffLine", isOffLine)
            putBoolean("isNFC", isNFC)
            putBoolean("isShowGateWay", isShowGateWay)

            var isDoubleSide = false
            var is5Side = false
            // Only offline launches carry side count, firmware and product id in their arguments.
            // Online launches get the count from the server below.
            if (isOffLine) {
                isDoubleSide = requireArguments().getBoolean("isDoubleSide", false)
                is5Side = requireArguments().getBoolean("is5Side", false)
                val firmwareVersion = requireArguments().getString("firmwareVersion")
                val productId = requireArguments().getString("productId")
                putBoolean("isDoubleSide", isDoubleSide)
                putString("firmwareVersion", firmwareVersion)
                putString("productId", productId)
            }

            if (isOffLine) {
                eLog(this@TagBindNewFragmentMy, "isDoubleSide:" + isDoubleSide)
                eLog(this@TagBindNewFragmentMy, "is5Side:" + is5Side)
                // Double-sided wins if both flags are set. With neither flag set, the one-side
                // layout is used.
                if (isDoubleSide) {
                    goto2Side()
                }else if (is5Side){
                    goto5Side()
                }
                else {
                    goto1Side()
                }
            }else {
                // Runs on the main dispatcher so the dialog and fragment transaction stay on the
                // UI thread while the suspend call waits.
                lifecycleScope.launch(Dispatchers.Main) {
                    showLoadingDialog()
                    // The lookup uses the normalised mac, so a launch that gave only macAddress
                    // still queries by mac.
                    val sides = tagViewModel.isDoubleSide(mac)
                    dismissLoadingDialog()
                    eLog(this@TagBindNewFragmentMy, "请求sides:" + sides)
                    // The view model returns the side count as a string. Any value other than "1",
                    // "2" or "5", including null, ends the screen with a toast.
                    when (sides) {
                        "1" -> goto1Side()
                        "2" -> {
                            goto2Side()
                        }
                        "5" ->{
                            goto5Side()
                        }
                        else -> {
                            ToastUtil.showToast(StringResources.unable_to_obtain_device_screen_count)
                            requireActivity().finish()
                        }
                    }
                }
            }

        }
    }

    /**
     * Every request code is only logged here; the activity hands the results to the side fragments
     * as well, which act on them.
     */
    override fun onActivityResultReceived(requestCode: Int, resultBundle: Bundle) {
        when (requestCode) {
            else -> {
                eLog(this, "TagBindNewFragmentMy requestCode:" + requestCode)
            }
        }
    }
}
