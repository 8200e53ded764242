/*
 * Maps each FunctionType to a mipmap resource ID for its icon, with one method for the selected
 * state and one for the unselected state. Both methods list the same types in the same order, so a
 * type's selected and unselected icons carry the same number suffix.
 */
package com.melrelix.esl.component.user.cloudtag.mapper

import com.melrelix.esl.common.enums.FunctionType
import com.melrelix.esl.component.user.cloudtag.R

/**
 * 用户模块的 [FunctionType] → 图资源映射。
 */
object UserFunctionIconMapper {

    /**
     * There is no else branch, so the compiler requires a case for every FunctionType, and a newly
     * added type will not build until it is mapped here.
     */
    fun getSelectedIcon(functionType: FunctionType): Int {
        return when (functionType) {
            FunctionType.TAG_BIND -> R.mipmap.user_selected_drawable1
            FunctionType.DATA_MODIFY -> R.mipmap.user_selected_drawable2
            FunctionType.TAG_UNBIND -> R.mipmap.user_selected_drawable3
            FunctionType.TAG_DETAIL -> R.mipmap.user_selected_drawable4
            FunctionType.ESL_DEVICE_CONFIG -> R.mipmap.user_selected_drawable5
            FunctionType.TAG_OFFLINE -> R.mipmap.user_selected_drawable6
            FunctionType.TAG_NFC -> R.mipmap.user_selected_drawable7
            FunctionType.TAG_LIGHT -> R.mipmap.user_selected_drawable8
            // TAG_LCD, LCD_BIND and LCD_UNBIND all use drawable9, so these three types show the
            // same icon.
            FunctionType.TAG_LCD -> R.mipmap.user_selected_drawable9
            FunctionType.LCD_BIND -> R.mipmap.user_selected_drawable9
            FunctionType.LCD_UNBIND -> R.mipmap.user_selected_drawable9
        }
    }

    /**
     * Follows getSelectedIcon case for case, but any type not listed falls to the else branch and
     * yields 0 instead of a resource ID.
     */
    fun getUnselectedIcon(functionType: FunctionType): Int {
        return when (functionType) {
            FunctionType.TAG_BIND -> R.mipmap.user_unselected_drawable1
            FunctionType.DATA_MODIFY -> R.mipmap.user_unselected_drawable2
            FunctionType.TAG_UNBIND -> R.mipmap.user_unselected_drawable3
            FunctionType.TAG_DETAIL -> R.mipmap.user_unselected_drawable4
            FunctionType.ESL_DEVICE_CONFIG -> R.mipmap.user_unselected_drawable5
            FunctionType.TAG_OFFLINE -> R.mipmap.user_unselected_drawable6
            FunctionType.TAG_NFC -> R.mipmap.user_unselected_drawable7
            FunctionType.TAG_LIGHT -> R.mipmap.user_unselected_drawable8
            FunctionType.TAG_LCD -> R.mipmap.user_unselected_drawable9
            FunctionType.LCD_BIND -> R.mipmap.user_unselected_drawable9
            FunctionType.LCD_UNBIND -> R.mipmap.user_unselected_drawable9
            else -> 0
        }
    }
}
