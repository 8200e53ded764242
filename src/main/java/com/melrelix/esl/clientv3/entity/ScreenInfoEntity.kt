/*
 * Data class that holds one list of ScreenData entries under screenData.
 */
package com.melrelix.esl.clientv3.entity

import com.melrelix.esl.template.entity.ScreenData

data class ScreenInfoEntity(
    val screenData: List<ScreenData>
)
