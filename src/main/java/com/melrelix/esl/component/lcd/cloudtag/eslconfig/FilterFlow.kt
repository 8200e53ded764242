/*
 * Wraps a source flow so that each collect call routes the source's values through a new
 * FilterCollector, leaving only Connected states.
 */
package com.melrelix.esl.component.lcd.cloudtag.eslconfig

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 过滤流
 * 将状态流包装为只包含Connected状态的流
 */
class FilterFlow<T>(
    private val source: Flow<T>
) : Flow<T> {
    
    /**
     * 收集并过滤状态
     */
    override suspend fun collect(collector: FlowCollector<T>) {
        // This completes when the source completes, and cancellation reaches the source unchanged.
        source.collect(FilterCollector(collector))
    }
}
