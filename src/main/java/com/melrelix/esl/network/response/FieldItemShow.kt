/*
 * Groups a field's attributes and value with a DynamicFieldHandler for that field.
 */
package com.melrelix.esl.network.response

import com.melrelix.esl.network.util.DynamicFieldHandler

data class FieldItemShow(
    val fieldAttr: FieldItem,
    val fieldValue: DataItemType,
    val handler: DynamicFieldHandler
)
