/*
 * Pairs an icon resource ID with a text resource ID, compared by value.
 */
package com.melrelix.esl.component.store.cloudtag.bean

data class ListItem(val iconResId: Int, val textResId: Int)
