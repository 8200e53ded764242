package com.melrelix.esl.common.entity

/**
 * Event used to stop the global scan.
 */
class StopGlobalScanEvent
