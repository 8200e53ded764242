/*
 * Shows the records bound to one LCD tag and lets the user unbind it. initView reads the tag's MAC
 * from the arguments and asks TagViewModel for the binding records and the field definitions.
 * populateDetails then fills one detail row per record. The unbind button opens a confirm dialog
 * that leads to unbindLCD, which clears the tag through the view model and returns to the previous
 * screen. lcdMac and viewModel are set in initView and read later by unbindLCD.
 */
package com.melrelix.esl.clientv3.ui.fragment

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import tools.ToastUtil
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.clientv3.base.BaseTagFragment
import com.melrelix.esl.clientv3.databinding.FragmentLcdUnbindBinding
import com.melrelix.esl.clientv3.extension.FragmentBindingDelegate
import com.melrelix.esl.clientv3.util.FieldTextBinder
import com.melrelix.esl.clientv3.util.GoodsMapper
import com.melrelix.esl.clientv3.vm.TagViewModel
import com.melrelix.esl.network.response.FieldItem
import com.melrelix.esl.network.response.LCDTagBind
import listener.ClickListenerWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LCDUnbindFragment : BaseTagFragment(R.layout.fragment_lcd_unbind) {

    private val bindingDelegate = FragmentBindingDelegate(FragmentLcdUnbindBinding::class.java)
    private val binding by bindingDelegate
    private lateinit var viewModel: TagViewModel
    private lateinit var lcdMac: String

    override fun initView(view: View) {
        // The listener is registered before lcdMac is assigned below; it can only fire after
        // initView has returned, so lcdMac is set by then.
        binding.btnTagUnbind.setOnClickListener(ClickListenerWrapper {
            showConfirmDialog(
                getString(R.string.alarm_unbind),
                onConfirm = {
                    unbindLCD()
                }
            )
        })

        // The "mac" argument is required; if it is missing, this line throws.
        lcdMac = requireArguments().getString("mac")!!
        view.findViewById<TextView>(R.id.tv_title).text = (getString(R.string.unbind) + lcdMac.uppercase())
        initTitleBar()

        viewModel = obtainViewModel(TagViewModel::class.java)

        lifecycleScope.launch(Dispatchers.Main) {
            showLoading()

            // The callback hides the loading indicator and needs both lists; if either is null, a
            // no-data toast is shown and the content area stays empty.
            viewModel.requestLCDUnbind(lcdMac) { unBindInfo, goods ->
                hideLoading()
                if (unBindInfo == null || goods == null) {
                    ToastUtil.showRes(R.string.find_no_data)
                    return@requestLCDUnbind
                }

                populateDetails(unBindInfo, goods, binding.llContent)
            }.collect {
                // Every response message emitted by the flow is shown as a toast
                ToastUtil.showText(it.msg)
            }
        }
    }

    private fun unbindLCD() {
        lifecycleScope.launch(Dispatchers.Main) {
            showLoading()

            // The success toast and the navigation run only after clearTagData returns within this
            // coroutine.
            viewModel.clearTagData(lcdMac)
            hideLoading()
            ToastUtil.showText(getString(R.string.unbind_success))
            navigateBack()
        }
    }

    private fun populateDetails(
        data: List<LCDTagBind>,
        params: List<FieldItem>,
        layout: LinearLayout
    ) {
        // Old rows are removed first, so a repeated call does not add the rows a second time.
        layout.removeAllViews()

        data.forEach { bindInfo ->
            val view = LayoutInflater.from(requireContext())
                .inflate(R.layout.item_data_detail, layout, false)

            // These six label views are passed to FieldTextBinder together with params, so it can
            // place the mapped goods values into this row.
            val map = arrayOf<TextView>(
                view.findViewById<TextView>(R.id.tv_data_label_1),
                view.findViewById(R.id.tv_data_label_2),
                view.findViewById(R.id.tv_data_label_3),
                view.findViewById(R.id.tv_data_label_4),
                view.findViewById(R.id.tv_data_label_5),
                view.findViewById(R.id.tv_data_label_6),
            )

            // Each record must carry goods; a null value throws here.
            val goods = bindInfo.goods!!
            val data = GoodsMapper.convert(goods)
            FieldTextBinder.bindRow(data, params, map)

            // The row was inflated with attachToRoot false, so it takes its layout params from the
            // LinearLayout and is then added here explicitly.
            layout.addView(view)
        }
    }
}
