/*
 * Carries one position integer, and as a plain class its instances compare by identity.
 */
package com.melrelix.esl.clientv3.entity

class EditextFocusEvent(val pos:Int)
