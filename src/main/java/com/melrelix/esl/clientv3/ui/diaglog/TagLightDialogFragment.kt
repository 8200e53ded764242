/*
 * Shows a dialog for lighting one tag: the user picks a duration and a colour from two
 * string-array menus, and OK or Cancel sends a request through TagViewModel.saveTagRemark for the
 * MAC passed in the arguments. onViewCreated must run first, because it fills in the arrays, the
 * view model and mac, which the click handlers read. The chosen values live in duration and color,
 * which the menus overwrite, and every send ends by showing the result message and dismissing the
 * dialog.
 */
package com.melrelix.esl.clientv3.ui.diaglog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.lifecycleScope
import com.kongzue.dialogx.dialogs.PopMenu
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.melrelix.common.base.BaseDialogFragment
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.clientv3.databinding.DialogFragmentTagLightBinding
import com.melrelix.esl.clientv3.extension.FragmentBindingDelegate
import com.melrelix.esl.clientv3.vm.TagViewModel
import click.ClickListenerWrapper
import util.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class TagLightDialogFragment : BaseDialogFragment(R.layout.dialog_fragment_tag_light),
    View.OnClickListener {

    private val binding by FragmentBindingDelegate(DialogFragmentTagLightBinding::class.java)
    private lateinit var viewModel: TagViewModel
    /**
     * These values are sent on OK until the user picks an item from the matching menu.
     */
    private var duration = "5"
    private var color = "1"

    private lateinit var durationValueArray: Array<String>
    private lateinit var colorValueArray: Array<String>

    override fun onViewCreated(view: View) {
        binding.llTime.setOnClickListener(ClickListenerWrapper(this))
        binding.llColor.setOnClickListener(ClickListenerWrapper(this))
        binding.tvDialogOk.setOnClickListener(ClickListenerWrapper(this))
        binding.tvDialogOk.setOnClickListener(ClickListenerWrapper(this))
        binding.tvDialogCancel.setOnClickListener(ClickListenerWrapper(this))
        durationValueArray = resources.getStringArray(R.array.light_duration_value_array)
        colorValueArray = resources.getStringArray(R.array.light_color_value_array)
        viewModel = getViewModel(TagViewModel::class.java)
        // The argument is required; a missing mac key throws NullPointerException when the view is
        // created.
        mac = requireArguments().getString("mac")!!
        binding.tvLightDurationSetting.text = durationValueArray[0]
        binding.tvLightColorSetting.text = colorValueArray[0]
    }

    private lateinit var mac: String

    override fun onStart() {
        setOutsideCancelable(false)
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val dialogWindow = dialog.window
            // The window width is first set to MATCH_PARENT, then setLayout narrows it to 85% of
            // the display width, for example 918 px on a 1080 px wide screen; the transparent
            // drawable replaces the default window background.
            val layoutParams = dialogWindow!!.attributes
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            dialogWindow.attributes = layoutParams
            val dm = DisplayMetrics()
            dialogWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            requireActivity().windowManager.defaultDisplay.getMetrics(dm)
            val x = (dm.widthPixels * 0.85).toInt()
            dialogWindow.setLayout(x, WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ll_color -> showColorMenu()
            R.id.ll_time -> showDurationMenu()
            // Cancel sends its own fixed pair instead of the selected values.
            R.id.tv_dialog_cancel -> sendTagLight("0", "5")
            R.id.tv_dialog_ok -> sendTagLight(color, duration)
        }
    }

    private fun showColorMenu() {
        PopMenu.S1(binding.viewLine2, colorValueArray)
            .O1(object : DialogLifecycleCallback<PopMenu?>() {
                override fun a(popMenu: PopMenu?) {
                    // Each callback swaps the arrow icon on ivMore2; the duration menu does the
                    // same with ivMore1.
                    super.a(popMenu)
                    binding.ivMore2.setImageResource(R.drawable.img_drawable_down)
                }

                override fun b(popMenu: PopMenu?) {
                    super.b(popMenu)
                    binding.ivMore2.setImageResource(R.drawable.img_drawable_up)
                }
            })
            .N1(Gravity.BOTTOM)
            .Q1 { menuDialog, text, index ->
                binding.tvLightColorSetting.text = text
                // The stored value is taken from the same array and index as the item the user
                // tapped.
                color = colorValueArray[index]
                false
            }
    }

    private fun showDurationMenu() {
        PopMenu.S1(binding.viewLine1, durationValueArray)
            .O1(object : DialogLifecycleCallback<PopMenu?>() {
                override fun a(popMenu: PopMenu?) {
                    super.a(popMenu)
                    binding.ivMore1.setImageResource(R.drawable.img_drawable_down)
                }

                override fun b(popMenu: PopMenu?) {
                    super.b(popMenu)
                    binding.ivMore1.setImageResource(R.drawable.img_drawable_up)
                }
            })
            .N1(Gravity.BOTTOM)
            .Q1 { menuDialog, text, index ->
                binding.tvLightDurationSetting.text = text
                duration = durationValueArray[index]
                false
            }
    }

    /**
     * The parameters shadow the fields of the same names, so each caller chooses which pair is
     * sent.
     */
    private fun sendTagLight(color: String, duration: String) {
        // This runs in lifecycleScope, so the request is cancelled if the fragment's lifecycle is
        // destroyed before it returns; the toast and dismiss happen only after the view model call
        // finishes.
        lifecycleScope.launch(Dispatchers.c()) {
            val result = viewModel.saveTagRemark(mac, color, duration)
            ToastUtil.show(result.msg)
            dismiss()
        }
    }
}
