package com.melrelix.esl.clientv3.entity

/**
 * Event for notifying image selection
 */

class SelectImageEvent(val type: Int, val position: Int)
