package com.melrelix.esl.clientv3.entity

/**
 * No data carried; each posted instance is a separate object.
 */
class RefreshTaskListEvent
