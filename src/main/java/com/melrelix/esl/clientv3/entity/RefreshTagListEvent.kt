package com.melrelix.esl.clientv3.entity

/**
 * Empty event; the class itself is the signal.
 */
class RefreshTagListEvent
