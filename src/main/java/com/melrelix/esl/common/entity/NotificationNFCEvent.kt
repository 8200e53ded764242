/*
 * Same shape as FindNFCEvent, one MAC string, distinguished only by its class.
 */
package com.melrelix.esl.common.entity

class NotificationNFCEvent (val mac:String)
