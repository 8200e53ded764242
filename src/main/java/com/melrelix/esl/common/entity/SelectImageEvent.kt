package com.melrelix.esl.common.entity

/**
 * Event for notifying image selection
 */

class SelectImageEvent(val type: Int, val position: Int)
