package com.melrelix.esl.common.entity

/**
 * Event used to start a global scan.
 */
class StartGlobalScanEvent
