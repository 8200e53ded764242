package com.melrelix.esl.clientv3.entity

/**
 * Same shape as FindNFCEvent; receivers tell them apart by type.
 */
class NotificationNFCEvent (val mac:String)
