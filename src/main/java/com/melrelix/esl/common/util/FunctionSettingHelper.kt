/*
 * Stores which FunctionType entries are enabled, as a comma-joined list of keys under a v2 key in
 * DataStoreUtil. A missing value means every available function is enabled, and the marker "empty"
 * means the user turned all of them off. Reads fall back to the older key through
 * FunctionType.convertLegacyData without writing the result back. Every save goes to the v2 key.
 */
package com.melrelix.esl.common.util

import android.text.TextUtils
import com.melrelix.esl.common.enums.FunctionType

/**
 * 功能设置助手类
 */
object FunctionSettingHelper {
    
    /**
     * This key is only read, as a fallback, and is never written.
     */
    private const val KEY_FUNCTION_SETTING = "function_setting" // 兼容旧版本
    private const val KEY_FUNCTION_SETTING_V2 = "function_setting_v2"
    /**
     * This marker tells "user enabled nothing" apart from "never configured", which reads as an
     * empty string.
     */
    private const val EMPTY_VALUE = "empty"
    private const val SEPARATOR = ","

    
    /**
     * 获取已启用的功能列表字符串（用于内部处理）
     */
    private fun getEnabledFunctionsString(): String {
        // 优先从新key获取
        var enabledData = DataStoreUtil.getStringData(KEY_FUNCTION_SETTING_V2)
        
        // 如果新key没有数据，尝试从旧key获取并处理
        if (TextUtils.isEmpty(enabledData)) {
            // The v2 key is empty here, so legacy data, if present, is converted on every read.
            val legacyData = DataStoreUtil.getStringData(KEY_FUNCTION_SETTING)
            if (!TextUtils.isEmpty(legacyData)) {
                // 如果旧数据存在，将其转换为新格式
                enabledData = FunctionType.convertLegacyData(legacyData)
            }
        }
        
        return enabledData
    }
    
    /**
     * 获取已启用的功能类型列表（优先返回用户设置，无数据时返回全部）
     */
    fun getEnabledFunctions(): List<FunctionType> {
        val enabledData = getEnabledFunctionsString()
        
        // 首次使用（无存储数据），返回所有功能
        if (enabledData.isEmpty()) {
            return FunctionType.getAvailableFunctions()
        }
        
        // 用户主动关闭所有功能，正常返回空列表
        if (enabledData == EMPTY_VALUE) {
            return emptyList()
        }
        
        // 用户设置的功能，按用户存储的keys返回对应FunctionType（按可用功能顺序）
        val enabledKeys = enabledData.split(SEPARATOR).map { it.trim() }.toSet()
        return FunctionType.getAvailableFunctions().filter { it.key in enabledKeys }
    }
    
    /**
     * 获取已启用的功能索引列表（优先返回用户设置，无数据时返回全部）
     */
    fun getEnabledFunctionIndices(): List<Int> {
        val enabledData = getEnabledFunctionsString()
        
        // 首次使用（无存储数据），返回所有功能的索引
        if (enabledData.isEmpty()) {
            return FunctionType.getAvailableFunctions().indices.toList()
        }
        
        // 用户主动关闭所有功能
        if (enabledData == EMPTY_VALUE) {
            return emptyList()
        }
        
        // 将enabledData中的功能转换为对应的索引值
        val enabledKeys = enabledData.split(SEPARATOR).map { it.trim() }
        val availableFunctions = FunctionType.getAvailableFunctions()
        
        // 通过key找到对应在availableFunctions中的索引位置
        return enabledKeys.mapNotNull { key ->
            availableFunctions.indexOfFirst { it.key == key }
                .takeIf { it >= 0 }
        }

    }
    
    /**
     * 根据功能索引保存启用的功能
     */
    fun saveEnabledFunctionsByIndices(selectedIndices: List<Int>) {
        val availableFunctions = FunctionType.getAvailableFunctions()
        
        // 如果没有选择任何功能，保存特殊标记
        if (selectedIndices.isEmpty()) {
            DataStoreUtil.putData(KEY_FUNCTION_SETTING_V2, EMPTY_VALUE)
            return
        }
        
        // 将选中的索引转换为功能key
        val enabledKeys = selectedIndices.map { index ->
            availableFunctions[index].key
        }
        
        // 保存到新key（v2）
        DataStoreUtil.putData(KEY_FUNCTION_SETTING_V2, enabledKeys.joinToString(SEPARATOR))

    }
    
    /**
     * 根据功能类型列表保存启用的功能
     */
    fun saveEnabledFunctionsByTypes(functions: List<FunctionType>) {
        if (functions.isEmpty()) {
            DataStoreUtil.putData(KEY_FUNCTION_SETTING_V2, EMPTY_VALUE)
            return
        }
        
        val enabledKeys = functions.map { it.key }
        DataStoreUtil.putData(KEY_FUNCTION_SETTING_V2, enabledKeys.joinToString(SEPARATOR))
    }
    
    /**
     * 重置为默认值（启用全部功能）
     */
    fun resetToDefault() {
        // This writes the full key list explicitly, which reads back the same as the first-use
        // default.
        val allKeys = FunctionType.getAvailableFunctions().map { it.key }
        DataStoreUtil.putData(KEY_FUNCTION_SETTING_V2, allKeys.joinToString(SEPARATOR))
    }
    
    /**
     * 清空所有功能设置
     */
    fun clearAll() {
        DataStoreUtil.putData(KEY_FUNCTION_SETTING_V2, EMPTY_VALUE)
    }
    
    /**
     * 检查某个功能类型是否启用
     */
    fun isFunctionEnabled(functionType: FunctionType): Boolean {
        // Each call reads and parses the stored setting again.
        return getEnabledFunctions().contains(functionType)
    }
}
