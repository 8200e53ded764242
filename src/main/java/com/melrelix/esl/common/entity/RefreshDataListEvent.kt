/*
 * Memberless class carrying no data, so only its type is meaningful.
 */
package com.melrelix.esl.common.entity

class RefreshDataListEvent
