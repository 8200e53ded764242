package com.melrelix.esl.clientv3.entity

/**
 * No fields; posting it just triggers a refresh by subscribers.
 */
class RefreshDataListEvent
