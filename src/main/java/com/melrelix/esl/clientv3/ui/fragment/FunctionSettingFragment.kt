/*
 * Lets the user choose which feature entries are enabled from a multi-select label list, and
 * stores the choice in the "function_setting" preference. initView builds nine fixed labels, plus
 * two LCD labels when FeatureUtil.isLcdEnabled() is true, then preselects them from
 * getSelectedFunctions. Saving happens only through the title-bar save button: a confirm dialog
 * leads to handleBackPressed, which persists the selection and navigates back. The system back key
 * leaves without saving. Selections are stored by label position, so the order in which labels are
 * added decides what each stored number means.
 */
package com.melrelix.esl.clientv3.ui.fragment

import listener.ClickListenerWrapper

import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.activity.OnBackPressedCallback

import ext.FeatureUtil

import com.donkingliang.labels.LabelItem
import com.donkingliang.labels.LabelsView
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.clientv3.base.BaseTagFragment
import com.melrelix.esl.clientv3.util.PreferenceUtil
import com.melrelix.esl.clientv3.vm.UserViewModel

import java.util.ArrayList

class FunctionSettingFragment: BaseTagFragment(R.layout.fragment_function_setting) {

    private lateinit var labelsView: LabelsView

    override fun initView(view: View) {
        val vmUser = initViewModel(UserViewModel::class.java)

        // 初始化标题
        view.findViewById<TextView>(R.id.tv_title).text = getString(R.string.feature_settings)
        setupTitleBar()

        // 初始化标签展示
        labelsView = view.findViewById(R.id.labels)

        // 初始化保存按钮
        view.findViewById<TextView>(R.id.tv_title_right).apply {
            this.text = getString(R.string.save)
            setTextColor(getColorCompat(R.color.main_color))
            setTypeface(null, Typeface.BOLD)
            visibility = View.VISIBLE
            setOnClickListener(ClickListenerWrapper {
                onSaveClicked()
            })
        }

        // 拦截返回按钮
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
              navigateBack()
            }
        }
        // The callback is tied to this fragment's lifecycle and enabled from the start, so it
        // replaces the default back behaviour only while the fragment is alive.
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)

        val drawbale1 = getDrawableCompat(R.drawable.selected_drawable1)
        val drawbale2 = getDrawableCompat(R.drawable.unselected_drawable1)
        val labels = mutableListOf<LabelItem>()
        // Each label's position is the id that gets saved; for example, tag_bind is 0, tag_lcd is
        // 8, lcd_bind is 9 and lcd_unbind is 10.
        labels.add(LabelItem(getString(R.string.tag_bind),getDrawableCompat(R.drawable.selected_drawable1),getDrawableCompat(R.drawable.unselected_drawable1)))
        labels.add(LabelItem(getString(R.string.data_modify),getDrawableCompat(R.drawable.selected_drawable2),getDrawableCompat(R.drawable.unselected_drawable2)))
        labels.add(LabelItem(getString(R.string.tag_unbind),getDrawableCompat(R.drawable.selected_drawable3),getDrawableCompat(R.drawable.unselected_drawable3)))
        labels.add(LabelItem(getString(R.string.tag_detail),getDrawableCompat(R.drawable.selected_drawable4),getDrawableCompat(R.drawable.unselected_drawable4)))
        labels.add(LabelItem(getString(R.string.tag_move),getDrawableCompat(R.drawable.selected_drawable5),getDrawableCompat(R.drawable.unselected_drawable5)))
        labels.add(LabelItem(getString(R.string.tag_offline),getDrawableCompat(R.drawable.selected_drawable6),getDrawableCompat(R.drawable.unselected_drawable6)))
        labels.add(LabelItem(getString(R.string.tag_nfc),getDrawableCompat(R.drawable.selected_drawable7),getDrawableCompat(R.drawable.unselected_drawable7)))
        labels.add(LabelItem(getString(R.string.tag_light),getDrawableCompat(R.drawable.selected_drawable8),getDrawableCompat(R.drawable.unselected_drawable8)))
        labels.add(LabelItem(getString(R.string.tag_lcd),getDrawableCompat(R.drawable.selected_drawable9),getDrawableCompat(R.drawable.unselected_drawable9)))
        // 添加lcd标签判断是否显示或者不显示
      if (FeatureUtil.isLcdEnabled()){
          labels.add(LabelItem(getString(R.string.lcd_bind),getDrawableCompat(R.drawable.selected_drawable9),getDrawableCompat(R.drawable.unselected_drawable9)))
          labels.add(LabelItem(getString(R.string.lcd_unbind),getDrawableCompat(R.drawable.selected_drawable9),getDrawableCompat(R.drawable.unselected_drawable9)))
      }
        labelsView.setLabelItems(labels)
        // Several labels can be selected at once; selectLabels later returns their positions.
        labelsView.setSelectType(LabelsView.SelectType.MULTI)
        labelsView.setSelects(getSelectedFunctions())
    }





    // 读取已保存的功能，未保存时默认全选
    private fun getSelectedFunctions(): List<Int> {
        // Every branch of the loop adds i, so the default selection always holds the eleven
        // positions 0 through 10.
        val funcs = ArrayList<Int>()
        for (i in 0..10) {
            if (i == 9 && FeatureUtil.isLcdEnabled()){
                funcs.add(i)
            } else if (i == 10 && FeatureUtil.isLcdEnabled()) {
                funcs.add(i)
            } else {
                funcs.add(i)
            }
        }

        // There are three cases. A null or empty value means nothing has been saved yet, so all
        // positions are selected. The marker "empty" means the user cleared everything, so nothing
        // is selected. Any other value is a comma list, for example "0,2,5" becomes [0, 2, 5].
        // toInt throws if a part is not a number.
        val saved = PreferenceUtil.getString("function_setting")
        val savedFunctions = if (TextUtils.isEmpty(saved)) {
            funcs
        } else {
            if (saved == "empty") {
                emptyList()
            } else {
                val functionIds = saved.split(",").map {
                    it.toInt()
                }
                functionIds
            }
        }
        return savedFunctions
    }


    // 保存选择的功能
    private fun handleBackPressed() {
        val list = labelsView.selectLabels
        persistSelection(list)
        navigateBack()
    }

    /**
     * Storing "empty" instead of an empty string keeps "cleared on purpose" apart from "never
     * saved", which getSelectedFunctions would turn back into all positions selected.
     */
    private fun persistSelection(list:List<Int>) {
        if (list.isEmpty()) {
            PreferenceUtil.putString("function_setting", "empty")

        } else {
            // Positions are joined in the order selectLabels returns them, for example [0, 3]
            // becomes "0,3".
            val string = list.joinToString(",")
            PreferenceUtil.putString("function_setting", string)
        }

    }



    /**
     * The selection is persisted only after the user confirms the dialog; dismissing it keeps the
     * stored value unchanged.
     */
    private fun onSaveClicked() {
        showConfirmDialog(
                content = getString(R.string.confirm_modification),
                onConfirmClick = {
                    handleBackPressed()
                }
        )
    }

}
