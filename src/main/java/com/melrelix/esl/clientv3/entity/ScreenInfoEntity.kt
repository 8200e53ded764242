package com.melrelix.esl.clientv3.entity

/**
 * Equality compares the wrapped list element by element.
 */
data class ScreenInfoEntity(
    val screenData: List<ScreenData>
)
