/*
 * An Android InputFilter that rejects edits leaving a leading dot, a leading zero before other
 * digits, or more than two decimal places. It rebuilds the would-be text from dest and source,
 * then accepts the edit by returning source or cancels it by returning the replaced dest span.
 */
package com.melrelix.esl.network.util

import android.text.InputFilter
import android.text.Spanned
import android.util.Log

class MoneyInputFilter : InputFilter {

    companion object {
        private const val decimalPlaces = 2

        fun getDecimalPlaces(): Int {
            return decimalPlaces
        }
    }

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        Log.d(
            "MoneyInputFilter",
            "[source:${source}][start:${start}][end:${end}][dest:${dest}][dstart:${dstart}][dend:${dend}]"
        )
        val sourceText = source.toString()
        val destText = dest.toString()

        // Remove the changed characters.
        var text = destText.substring(0, dstart)
        text += destText.substring(dend, destText.length)

        // Insert the changed characters to check the final result.
        text = "" + text.substring(0, dstart) + sourceText + destText.substring(dend)
        /**
         *
         * numbers with two decimals only
         *
         */
        val dotValidOrNot = when {
            text.indexOf(".") == 0 -> false
            text.startsWith("0") && !text.startsWith("0.") && "0" != text -> false
            else -> {
                val pointLocal = text.indexOf(".")
                // A trailing dot passes, so "12." can be typed; "1.234" gives 1+2+2=5 > 5, which
                // is false.
                pointLocal < 0 || pointLocal + decimalPlaces + 2 > text.length
            }
        }

        return if (dotValidOrNot) {
            source
        } else {
            // Returning the replaced dest characters leaves the field unchanged.
            dest.subSequence(dstart, dend)
        }
    }
}
