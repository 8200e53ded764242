/*
 * Carries a single MAC string, with no equality override, so comparisons use identity.
 */
package com.melrelix.esl.common.entity

class FindNFCEvent(val mac:String)
