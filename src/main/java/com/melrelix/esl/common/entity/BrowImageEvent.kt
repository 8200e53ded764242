/*
 * Carries an image path, an integer type and a position value.
 */
package com.melrelix.esl.common.entity

class BrowImageEvent(val path:String,val type:Int,val position:Int)
