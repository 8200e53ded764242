/*
 * Lets the user pick which functions are enabled. Each function from
 * FunctionType.getAvailableFunctions becomes a label with selected and unselected icons in a
 * multi-select LabelsView, pre-checked from FunctionSettingHelper's saved indices. The save action
 * in the title bar asks for confirmation, then stores the checked label indices back through
 * FunctionSettingHelper and closes the activity.
 */
package com.melrelix.esl.component.user.cloudtag.fragment

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import com.donkingliang.labels.LabelItem
import com.donkingliang.labels.LabelsView
import com.melrelix.common.interfaces.ClickProxy
import com.melrelix.esl.common.base.MyBaseTagFragment
import com.melrelix.esl.common.enums.FunctionType
import com.melrelix.esl.common.util.FunctionSettingHelper
import com.melrelix.esl.common.vm.UserViewModel
import com.melrelix.esl.component.user.cloudtag.R
import com.melrelix.esl.component.user.cloudtag.mapper.UserFunctionIconMapper
import app.res2.StringResources
import com.melrelix.esl.common.tag.R.color as ColorResources

/**
 * 功能设置
 */
class FunctionSettingFragmentMy : MyBaseTagFragment(R.layout.user_fragment_function_setting) {
  private lateinit var viewModel: UserViewModel
  private lateinit var labelsView: LabelsView
  
  override fun initView(view: View) {
    viewModel = initViewModel(UserViewModel::class.java)
    val tvTitle = view.findViewById<TextView>(com.melrelix.common.R.id.tv_title)
    tvTitle.text = getString(StringResources.feature_settings)
    setToolbarReturnIcon()
    
    labelsView = view.findViewById(R.id.labels)
    
    // 设置保存按钮
    val tvSave = view.findViewById<TextView>(com.melrelix.common.R.id.tv_title_right)
    tvSave.text = getString(StringResources.save)
    tvSave.setTextColor(getColor(ColorResources.main_color))
    tvSave.setTypeface(null, Typeface.BOLD)
    tvSave.visibility = View.VISIBLE
    tvSave.setOnClickListener(ClickProxy {
      showCustomDialog(getString(StringResources.confirm_modification)) {
        save()
      }
    })
    
    // 准备标签数据
    val labelItems = ArrayList<LabelItem>()
    val availableFunctions = FunctionType.getAvailableFunctions()
    
    // Label order follows the available-function list, so a label's position is what the saved
    // indices refer to; reordering that list changes which labels the stored indices check.
    for (functionType in availableFunctions) {
      val item = LabelItem(
        getString(functionType.nameResId),
        getDrawable(UserFunctionIconMapper.getSelectedIcon(functionType)),
        getDrawable(UserFunctionIconMapper.getUnselectedIcon(functionType))
      )
      labelItems.add(item)
    }
    
    labelsView.setLabelItems(labelItems)
    labelsView.setSelectType(LabelsView.SelectType.MULTI)
    
    // 加载保存的功能设置
    val enabledIndices = FunctionSettingHelper.getEnabledFunctionIndices()
    // The selection is applied after the items and MULTI mode are set, so the stored indices map
    // onto labels that already exist.
    labelsView.setSelects(enabledIndices)
  }
  
  private fun save() {
    // Indices of the checked labels, which may be empty.
    val selectedIndices = labelsView.selectLabels
    FunctionSettingHelper.saveEnabledFunctionsByIndices(selectedIndices)
    requireActivity().finish()
  }
}
