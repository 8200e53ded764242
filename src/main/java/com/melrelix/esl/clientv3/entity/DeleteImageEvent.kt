package com.melrelix.esl.clientv3.entity

/**
 * Carries no path, unlike BrowImageEvent, only type and position.
 */
class DeleteImageEvent(val type:Int,val position:Int)
