/*
 * Holds APN settings for a mobile data link; display text and both checks hinge on a non-empty APN
 * name, and the companion lists the PDN and auth choices.
 */
package com.melrelix.esl.component.lcd.cloudtag.entity

data class FourGConfig(
    var pdnType: String = "ipv4", // PDN类型，默认ipv4
    var apnName: String = "", // APN名称
    var authType: String = "None", // 验证方式，默认None
    var username: String = "", // 用户名
    var password: String = "", // 密码
) {

    fun getDisplayText(): String {
        return if (isConfigured()) {
            apnName
        } else {
            ""
        }
    }

    fun isConfigured(): Boolean {
        return apnName.isNotEmpty()
    }

    /**
     * Also needs a non-empty pdnType, so an APN with a blank pdnType counts as configured but
     * invalid.
     */
    fun isValid(): Boolean {
        return pdnType.isNotEmpty() && apnName.isNotEmpty()
    }

    companion object {
        val PDN_TYPES = listOf("ipv4", "ipv6", "ipv4v6", "non-ip")
        val AUTH_TYPES = listOf("None", "PAP", "CHAP")
    }
}
