/*
 * Validates text field values: each handler pairs a check with a localized explanation read
 * through the given Context. Every handler here accepts an empty string. TwoDecimalHandler takes
 * its decimal limit from MoneyInputFilter, which keeps both rules on the same number of places.
 */
package com.melrelix.esl.network.util

import android.content.Context
import app.res2.StringResources
import java.util.regex.Pattern

sealed class DynamicFieldHandler {
    abstract fun fieldValueValid(value: String): Boolean
    abstract fun fieldValueReason(context: Context): String

    class UniversalHandler : DynamicFieldHandler() {
        override fun fieldValueValid(value: String): Boolean {
            return true
        }

        override fun fieldValueReason(context: Context): String {
            return ""
        }

    }

    object Length12Handler : DynamicFieldHandler() {
        override fun fieldValueValid(value: String): Boolean {
            // Empty passes; otherwise exactly 12 characters are needed, so 11 or 13 fail.
            return value.isEmpty() || value.length == 12
        }

        override fun fieldValueReason(context: Context): String {
            return context.getString(StringResources.length_must_be_12)
        }

    }

    object Length13Handler : DynamicFieldHandler() {
        override fun fieldValueValid(value: String): Boolean {
            return value.isEmpty() || value.length == 13
        }

        override fun fieldValueReason(context: Context): String {
            return context.getString(StringResources.length_must_be_13)
        }
    }

    object TwoDecimalHandler : DynamicFieldHandler() {
        override fun fieldValueValid(value: String): Boolean {
            return when {
                // ".5" fails for its leading dot; "12." fails for its trailing dot here, though
                // MoneyInputFilter lets it through while typing.
                value.indexOf(".") == 0 -> false
                value.endsWith(".") -> false
                // Zero may lead only as "0" itself or before a dot; "05" fails.
                value.startsWith("0") && !value.startsWith("0.") && "0" != value -> {
                    false
                }
                else -> {
                    val pointLocal = value.indexOf(".")
                    // With two places, the dot must sit within the last three characters: "12.34"
                    // gives 2+2+2=6 > 5 and passes, while "12.345" gives 6 > 6 and fails.
                    pointLocal < 0 || pointLocal + MoneyInputFilter.getDecimalPlaces() + 2 > value.length
                }
            }
        }

        override fun fieldValueReason(context: Context): String {
            return context.getString(StringResources.enter_numbers_with_two_decimals)
        }
    }

    object AsciiHandler : DynamicFieldHandler() {
        override fun fieldValueValid(value: String): Boolean {
            return value.isEmpty() || Pattern.matches("^[\\x00-\\x7F]*$", value)
        }

        override fun fieldValueReason(context: Context): String {
            return context.getString(StringResources.enter_letters_numbers_or_characters)
        }
    }
}
