/*
 * Every property defaults to null, so an empty instance can be constructed.
 */
package com.melrelix.esl.network.response

/**
 * demoId, goodsId and labelmac are var; other properties stay fixed.
 */
data class GoodsLabel(
    val createBy: String?=null,
    val createTime: String?=null,
    var demoId: String?=null,
    var goodsId: String?=null,
    val id: String?=null,
    var labelmac:String?=null,
    val merchantCode: String?=null,
    val side: String?=null,
    val storeId: String?=null,
    val updateBy: String?=null,
    val updateTime: String?=null
)
