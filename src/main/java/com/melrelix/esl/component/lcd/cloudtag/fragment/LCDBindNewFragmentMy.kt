/*
 * Hosts a device-binding screen that shows either a one-sided or a two-sided child screen, chosen
 * from its own arguments. initView copies mac, screenId and doubleSide into a shared bundle, which
 * becomes the chosen child's arguments. It then adds that child to fl_container. Each child gets a
 * callback that finishes the host activity.
 */
package com.melrelix.esl.component.lcd.cloudtag.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.melrelix.common.util.eLog
import com.melrelix.esl.common.base.MyBaseTagFragment

import app.res2.StringResources

class LCDBindNewFragmentMy : MyBaseTagFragment(com.melrelix.esl.component.lcd.cloudtag.R.layout.lcd_fragment_lcd_bind_new) {

    /**
     * Filled in initView before either child is built, so the child receives all three values.
     */
    private val bundle: Bundle = Bundle()

    private fun getOneSideFragment(): LCDBindOneSideFragmentMy {
        return LCDBindOneSideFragmentMy(object : onClickListener {
            override fun onclick() {
                requireActivity().finish()
            }

        }).apply {
            arguments = bundle
        }
    }

    private fun getTwoSideFragment(): LCDBindTwoSideFragmentMy {
        return LCDBindTwoSideFragmentMy.newInstance(object : onClickListener {
            override fun onclick() {
                requireActivity().finish()
            }

        }).apply {
            arguments = bundle
        }
    }

    private fun goto1Side() {
        childFragmentManager.beginTransaction().add(com.melrelix.esl.component.lcd.cloudtag.R.id.fl_container, getOneSideFragment()).commit()
    }

    private fun goto2Side() {
        childFragmentManager.beginTransaction().add(com.melrelix.esl.component.lcd.cloudtag.R.id.fl_container, getTwoSideFragment()).commit()
    }

    override fun initView(view: View) {
        //取参数
        val mac = requireArguments().getString("mac")
        val screenId = requireArguments().getString("screenId")
        // A missing key gives 0, which picks the one-sided screen.
        val doubleSide = requireArguments().getInt("doubleSide", 0)
        eLog("LCDBindNewFragmentMy", "mac:$mac screenId:$screenId doubleSide:$doubleSide")
        view.findViewById<TextView>(com.melrelix.esl.component.lcd.cloudtag.R.id.tv_title).text = getString(StringResources.lcd_device_bind)
        setToolbarReturnIcon()
        //放参数
        bundle.putString("mac", mac)
        bundle.putString("screenId", screenId)
        bundle.putInt("doubleSide", doubleSide)
        // Only exactly 2 picks the two-sided screen; doubleSide 1, 0 or any other value goes to
        // goto1Side.
        if (doubleSide == 2) {
            goto2Side()
        }else{
            goto1Side()
        }
    }

    /**
     * Both children receive an implementation of this that finishes the activity, which closes the
     * binding flow.
     */
    interface onClickListener {
        fun onclick()
    }

}
