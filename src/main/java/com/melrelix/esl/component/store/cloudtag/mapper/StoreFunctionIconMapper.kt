/*
 * Maps each FunctionType to the mipmap resource id of its store icon. Because the when is used as
 * an expression over an enum with no else branch, adding a FunctionType constant without a branch
 * here stops the build.
 */
package com.melrelix.esl.component.store.cloudtag.mapper

import com.melrelix.esl.common.enums.FunctionType
import com.melrelix.esl.component.store.cloudtag.R

object StoreFunctionIconMapper {
    fun getStoreIcon(functionType: FunctionType): Int {
        return when (functionType) {
            FunctionType.TAG_BIND -> R.mipmap.store_bind
            FunctionType.DATA_MODIFY -> R.mipmap.store_modify
            FunctionType.TAG_UNBIND -> R.mipmap.store_untie
            FunctionType.TAG_DETAIL -> R.mipmap.store_details
            FunctionType.ESL_DEVICE_CONFIG -> R.mipmap.store_move_tags
            FunctionType.TAG_OFFLINE -> R.mipmap.store_offline_brush
            FunctionType.TAG_NFC -> R.mipmap.store_nfc
            FunctionType.TAG_LIGHT -> R.mipmap.store_light
            FunctionType.TAG_LCD -> R.mipmap.store_belong_lcd
            FunctionType.LCD_BIND -> R.mipmap.store_belong_lcd_bind
            FunctionType.LCD_UNBIND -> R.mipmap.store_lcd_unbind
        }
    }
}
