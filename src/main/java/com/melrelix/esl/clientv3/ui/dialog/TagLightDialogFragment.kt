/*
 * Dialog that lights the tag whose mac arrives in the arguments, with a color and duration picked
 * from two spinners. Spinner positions index two string arrays of values. OK sends the chosen
 * pair, and Cancel sends color "0" with duration "5". Either button launches a coroutine that asks
 * TagViewModel to light the tag, toasts the reply's msg and then dismisses. onStart blocks
 * cancelling and sizes the window.
 */
package com.melrelix.esl.clientv3.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.lifecycleScope
import com.melrelix.common.base.BaseDialogFragment
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.clientv3.databinding.DialogFragmentTagLightBinding
import com.melrelix.esl.clientv3.extension.FragmentBindingDelegate
import com.melrelix.esl.clientv3.vm.TagViewModel
import kotlinx.coroutines.launch
import org.angmarch.views.NiceSpinner
import listener.FragmentClickListener
import util.ToastUtil

open class TagLightDialogFragment : BaseDialogFragment(R.layout.dialog_fragment_tag_light),  View.OnClickListener {

    private val binding by FragmentBindingDelegate(DialogFragmentTagLightBinding::class.java)

    private lateinit var viewModel: TagViewModel

    private lateinit var mac: String
    private lateinit var durationValueArray: Array<String>
    private lateinit var colorValueArray: Array<String>

    /**
     * These defaults are sent if a spinner is never touched.
     */
    private var duration: String = "5"
    private var color: String = "1"

    override fun onViewCreated(view: View) {
        // Both buttons route through FragmentClickListener into onClick.
        binding.tvDialogOk.setOnClickListener(FragmentClickListener(this))
        binding.tvDialogCancel.setOnClickListener(FragmentClickListener(this))
        binding.spinnerDuration.setOnSpinnerItemSelectedListener(this::onDurationSelected)
        binding.spinnerColor.setOnSpinnerItemSelectedListener(this::onColorSelected)

        durationValueArray = resources.getStringArray(R.array.light_duration_value_array)
        colorValueArray = resources.getStringArray(R.array.light_color_value_array)

        viewModel = provideViewModel(TagViewModel::class.java)
        // A missing "mac" argument throws here, so every caller must supply it.
        mac = requireArguments().getString("mac")!!
    }



    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_dialog_cancel -> {
                // Cancel still sends a request and closes only after its response.
                tagLight("0", "5")
            }
            R.id.tv_dialog_ok -> {
                tagLight(color, duration)
            }
        }
    }

    override fun onStart() {
        // Back and outside touches cannot close the dialog, so it closes only through the two
        // buttons.
        setDialogCancelable(false)
        super.onStart()
        dialog?.apply {
            val dpm = DisplayMetrics()
            window!!.let {
                val layoutParams: WindowManager.LayoutParams = it.attributes
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
                it.attributes = layoutParams
                //设置空的背景
                it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // For a screen 1080 px wide, the dialog becomes 918 px wide and its height wraps
                // the content.
                val screenWidth = requireActivity().windowManager.defaultDisplay.getMetrics(dpm).run { dpm.widthPixels }
                it.setLayout((screenWidth * 0.85).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
            }
        }
    }

    private fun onDurationSelected(spinner: NiceSpinner, view: View, pos: Int, id: Long) {
        // This assumes the spinner's entries are in the same order as light_duration_value_array.
        duration = durationValueArray[pos]
    }

    private fun onColorSelected(spinner: NiceSpinner, view: View, pos: Int, id: Long) {
        color = colorValueArray[pos]
    }

    /**
     * The parameter order is color then duration, which matches the call from OK.
     */
    private fun tagLight(color: String, total: String) {
        lifecycleScope.launch {
            // lifecycleScope cancels this coroutine if the fragment is destroyed first. In that
            // case no toast is shown and dismiss is not called.
            val response = viewModel.lightTag(mac, color, total)
            ToastUtil.show(response.msg)
            this@TagLightDialogFragment.dismiss()
        }
    }
}
