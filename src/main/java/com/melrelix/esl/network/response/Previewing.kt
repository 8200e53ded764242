/*
 * Holds a name, price, specification and unit as plain strings, compared by value.
 */
package com.melrelix.esl.network.response

data class Previewing(val name: String, val price: String, val specification: String, val unit: String)
