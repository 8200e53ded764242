package com.melrelix.esl.component.lcd.cloudtag.util

import com.melrelix.esl.network.response.LCDTemplate

/**
 * LCD模板数据管理器
 * 用于缓存和管理 LCDTemplate 对象
 */
object LCDTemplateDataManager {
    
    /**
     * Entries stay in memory until they are cleared by id or by clearAll.
     */
    private val cache = mutableMapOf<String, LCDTemplate>()
    private var nextId = 0L
    
    /**
     * 缓存模板数据
     * @param data 要缓存的数据
     * @return 用于获取数据的ID
     */
    fun cacheTemplateData(data: LCDTemplate): String {
        // Ids run template_0, template_1, and so on. clearAll does not reset nextId, so ids are
        // not reused.
        val id = "template_${nextId++}"
        cache[id] = data
        return id
    }
    
    /**
     * 获取缓存的模板数据
     * @param id 数据ID
     * @return 缓存的数据，如果不存在则返回null
     */
    fun getCachedTemplateData(id: String): LCDTemplate? {
        return cache[id]
    }
    
    /**
     * 清除指定ID的缓存数据
     * @param id 数据ID
     */
    fun clearCachedData(id: String) {
        cache.remove(id)
    }
    
    /**
     * 清除所有缓存数据
     */
    fun clearAll() {
        cache.clear()
    }
}
