package com.melrelix.esl.common.entity

/**
 * The enterprise Wi-Fi entry was saved (success) on the screen opened from fromPage.
 */
class WifiEnterpriseEvent(val fromPage: String, val success: Boolean)
