/*
 * Carries an integer type and a position, and unlike BrowImageEvent has no path.
 */
package com.melrelix.esl.common.entity

class DeleteImageEvent(val type:Int,val position:Int)
