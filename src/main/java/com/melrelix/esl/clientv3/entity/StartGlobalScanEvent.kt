package com.melrelix.esl.clientv3.entity

/**
 * Event used to start a global scan.
 */
class StartGlobalScanEvent
