/*
 * Holds one user's account record as an immutable value, carrying identity, contact, role and
 * organization lists, status and creation and update fields.
 */
package com.melrelix.esl.network.response

/**
 * Fields typed Any take values of any type; only image and nickname are nullable, and as a data
 * class its equality, hashing and copy use every constructor field.
 */
data class UserInfo(
        val admin: Boolean,
        val autoPassWord: Any,
        val condition: Any,
        val confirmPassword: Any,
        val count: Any,
        val createTime: String,
        val createdBy: String,
        val definePassWord: Any,
        val description: String,
        val email: String,
        val flag: String,
        val guideDisplay: Int,
        val guideTime: Any,
        val id: String,
        val image: String?,
        val loginTime: Any,
        val loginname: String,
        val merchantCode: String,
        val mobile: String,
        val name: String,
        val nickname: String?,
        val organizationNameList: List<Any>,
        val password: String,
        val resetPassword: Any,
        val roleNameList: List<Any>,
        val salt: String,
        val status: Int,
        val updateTime: Any,
        val updatedBy: Any
)
