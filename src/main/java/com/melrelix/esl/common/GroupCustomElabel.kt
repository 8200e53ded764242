/*
 * Holds six group-name string constants, each the prefix CustomElabel_ followed by a lowercase
 * module name.
 */
package com.melrelix.esl.common

object GroupCustomElabel {

    const val APP = "CustomElabel_app"

    const val DATA = "CustomElabel_data"

    const val LOGIN = "CustomElabel_login"

    const val STORE = "CustomElabel_store"

    const val TAG = "CustomElabel_tag"

    const val USER = "CustomElabel_user"
}
