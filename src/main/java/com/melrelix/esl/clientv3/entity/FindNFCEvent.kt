package com.melrelix.esl.clientv3.entity

/**
 * mac is non-null, so an event without an address cannot be built.
 */
class FindNFCEvent(val mac:String)
