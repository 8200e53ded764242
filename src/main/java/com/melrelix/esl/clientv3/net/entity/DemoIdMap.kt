package com.melrelix.esl.clientv3.net.entity

/**
 * A is always required, while B may stay null.
 */
data class DemoIdMap(
    var A: String,
    var B: String? = null
)
