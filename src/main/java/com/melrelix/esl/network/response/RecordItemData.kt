/*
 * One operation record with its id and time; goods id and result may be null.
 */
package com.melrelix.esl.network.response

data class RecordItemData(
        val goodsId: String?,
        val id: String,
        val operateTime: String,
        val result: String?
)
