package com.melrelix.esl.clientv3.entity

/**
 * Payload-free; subscribers decide what to reload on receipt.
 */
class RefreshLCDListEvent
