/*
 * Stateless class with no members, identified solely by its type.
 */
package com.melrelix.esl.common.entity

class ExitToLoginEvent
