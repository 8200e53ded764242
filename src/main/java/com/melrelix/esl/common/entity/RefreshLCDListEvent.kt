/*
 * Empty class with no fields, and its type is its whole content.
 */
package com.melrelix.esl.common.entity

class RefreshLCDListEvent
