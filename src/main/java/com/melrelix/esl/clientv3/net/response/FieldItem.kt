/*
 * Immutable record with generated equals, hashCode, copy and component functions.
 */
package com.melrelix.esl.clientv3.net.response

/**
 * description and prefix are typed Any, so readers must check their type before use.
 */
data class FieldItem(
    val _id: String,
    val colunmDataType: Int,
    val createTime: String,
    val createdBy: String,
    val description: Any,
    val id: String,
    val merchantCode: String,
    val name: String,
    val number: Int,
    val prefix: Any,
    val updateTime: String,
    val updatedBy: String
)
