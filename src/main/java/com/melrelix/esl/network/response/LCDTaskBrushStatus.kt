/*
 * Tracks one device's task result; reason, success and finish flags may change afterwards.
 */
package com.melrelix.esl.network.response

data class LCDTaskBrushStatus(
        val item: LCDInfoItem,
        val taskStatus:Int?,
        var reason:String,
        var isSuccess:Boolean,
        val storeId:String,
        var isFinish:Boolean = false
)
