/*
 * Shows the tags bound to one LCD, with their goods data, and lets the user unbind that LCD. When
 * the view is set up it reads the LCD's MAC from the fragment arguments and requests the bound
 * tags and field definitions from LCDViewModel. It then inflates one six-label row per tag into
 * the content layout, and any message emitted by the returned flow is shown as a toast. Tapping
 * the unbind button asks for confirmation, sends the unbind request and then closes the host
 * activity.
 */
package com.melrelix.esl.component.lcd.cloudtag.fragment

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.res2.StringResources
import com.melrelix.common.extension.FragmentBindingDelegate
import com.melrelix.common.interfaces.ClickProxy
import com.melrelix.common.util.ToastUtil
import com.melrelix.esl.common.base.MyBaseTagFragment
import com.melrelix.esl.common.util.DynamicFields
import com.melrelix.esl.common.vm.LCDViewModel
import com.melrelix.esl.common.vm.TagViewModel
import com.melrelix.esl.component.lcd.cloudtag.R
import com.melrelix.esl.component.lcd.cloudtag.databinding.LcdFragmentLcdUnbindBinding
import com.melrelix.esl.component.lcd.cloudtag.util.LCDUtils
import com.melrelix.esl.network.response.FieldItem
import com.melrelix.esl.network.response.LCDTagBind
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Locale

class LCDUnbindFragmentMy  : MyBaseTagFragment(R.layout.lcd_fragment_lcd_unbind) {

    private  val binding by FragmentBindingDelegate(LcdFragmentLcdUnbindBinding::class.java)

    private lateinit var lcdMac: String

    private lateinit var viewModel: TagViewModel

    private lateinit var lcdViewModel: LCDViewModel

    override fun initView(view: View) = run<Unit> {
        binding.btnTagUnbind.setOnClickListener(ClickProxy {
            showCustomDialog(getString(StringResources.alarm_unbind)) {
                unbindLCD()
            }
        })

        // The "mac" argument must be present, or the !! throws here. The lateinit lcdMac is
        // assigned before any request starts and is read again later by unbindLCD.
        lcdMac = requireArguments().getString("mac")!!
        view.findViewById<TextView>(R.id.tv_title).text =
                getString(StringResources.unbind) + (lcdMac.uppercase(Locale.ROOT))
        setToolbarReturnIcon()
        viewModel = initViewModel(TagViewModel::class.java)
        lcdViewModel = initViewModel(LCDViewModel::class.java)
        lifecycleScope.launch(Dispatchers.Main) {
            showLoadingDialog()
            // The callback renders rows only when both lists are non-null and shows a no-data
            // toast otherwise. Messages emitted by the flow are handled separately by collect.
            lcdViewModel.requesLCDUnbind(lcdMac, { tags, labels ->
                dismissLoadingDialog()
                if (tags != null && labels != null) {
                    addView(tags, labels, binding.llContent)
                } else {
                    ToastUtil.showToast(StringResources.find_no_data)
                }
            }).collect {
                ToastUtil.showToast(it.msg)
            }

        }

    }

    /**
     * Each tag gets one inflated row whose six TextViews are filled by DynamicFields from the
     * tag's goods and the shared field list.
     */
    fun addView(
        tags: List<LCDTagBind>,
        fields: List<FieldItem>,
        llContent: LinearLayout
    ) {
        // Clearing the layout first means a repeated call replaces the rows instead of appending
        // duplicates.
        llContent.removeAllViews()
        for (tag in tags) {
            val labelView: View =
                LayoutInflater.from(requireContext()).inflate(R.layout.lcd_item_data_detail, llContent, false)
            val tvLabel = arrayOf(
                labelView.findViewById<TextView>(R.id.tv_data_label_1),
                labelView.findViewById<TextView>(R.id.tv_data_label_2),
                labelView.findViewById<TextView>(R.id.tv_data_label_3),
                labelView.findViewById<TextView>(R.id.tv_data_label_4),
                labelView.findViewById<TextView>(R.id.tv_data_label_5),
                labelView.findViewById<TextView>(R.id.tv_data_label_6)
            )

            // A tag without goods shows no data. The six label views are passed in top-to-bottom
            // order.
            tag.goods?.let { DynamicFields.bind(LCDUtils.convertGoodsToDataItemData(it), fields, tvLabel) }
            llContent.addView(labelView)
        }
    }

    private fun unbindLCD() {
        // This runs only from the confirmation dialog's callback. The success toast appears and
        // the activity finishes once unbindLCD returns.
        lifecycleScope.launch(Dispatchers.Main) {
            showLoadingDialog()
            lcdViewModel.unbindLCD(lcdMac)
            dismissLoadingDialog()
            ToastUtil.showToast(getString(StringResources.unbind_success))
            requireActivity().finish()
        }
    }
}
