package com.melrelix.esl.clientv3.entity

/**
 * No fields; receiving this type is the whole message.
 */
class ExitToLoginEvent
