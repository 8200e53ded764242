/*
 * Bundles lcdMac and storeId with per-side templates; doubleSide defaults to 2.
 */
package com.melrelix.esl.network.entity

data class LCDTwoSideBindRequest(
    val lcdMac: String,
    val storeId: String,
    val doubleSide: Int = 2, // 默认是双面
    val lcdBrushDataTemplateVoList: List<LCDBrushDataTemplate>
)
