/*
 * Empty class with no state, so any two instances differ only by identity.
 */
package com.melrelix.esl.clientv3.entity

class MessageEvent
