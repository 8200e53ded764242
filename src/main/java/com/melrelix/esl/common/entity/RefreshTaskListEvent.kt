/*
 * No properties or methods, and instances differ only by reference.
 */
package com.melrelix.esl.common.entity

class RefreshTaskListEvent
