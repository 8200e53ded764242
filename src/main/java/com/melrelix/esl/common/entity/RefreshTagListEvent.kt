/*
 * Field-less class that holds nothing beyond its own type identity.
 */
package com.melrelix.esl.common.entity

class RefreshTagListEvent
