/*
 * Checks the rules that DynamicFields.obtain returns for several numeric field kinds. For each
 * kind it tests which sample strings fieldValueValid accepts, and the text that fieldValueReason
 * gives in the test application's context. Kinds 1 and 2 are also shown to accept an empty string.
 */
package com.melrelix.esl.cloud

import app.res2.StringResources
import com.melrelix.esl.common.util.DynamicFields
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The check each field kind gets on the data screens, and the reason the error dialog lists. */
@RunWith(RobolectricTestRunner::class)
class FieldRulesTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun numbersTakeAtMostTwoDecimalsAndNoLeadingZero() {
        val rule = DynamicFields.obtain(1)
        // 0 and 0.5 pass but 01 fails, so a leading zero is allowed only alone or before the
        // point.
        listOf("", "0", "0.5", "12", "3.20").forEach { assertTrue(it, rule.fieldValueValid(it)) }
        // 3.456 fails with three decimals; .5 and 5. fail for lacking digits on one side of the
        // point.
        listOf("3.456", ".5", "5.", "01").forEach { assertFalse(it, rule.fieldValueValid(it)) }
        assertEquals("Enter numbers with two decimals", rule.fieldValueReason(context))
    }

    @Test
    fun barcodesTakeTheirLengthOrNothing() {
        val ean13 = DynamicFields.obtain(2)
        val upc12 = DynamicFields.obtain(3)
        assertTrue(ean13.fieldValueValid("6901234567892") && ean13.fieldValueValid(""))
        // Twelve digits fail kind 2, and thirteen fail kind 3, so each kind wants exactly its own
        // length.
        assertFalse(ean13.fieldValueValid("690123456789"))
        assertTrue(upc12.fieldValueValid("012345678905"))
        assertFalse(upc12.fieldValueValid("6901234567892"))
        assertEquals(context.getString(StringResources.length_must_be_13), ean13.fieldValueReason(context))
        assertEquals(context.getString(StringResources.length_must_be_12), upc12.fieldValueReason(context))
    }

    @Test
    fun asciiFieldsRefuseOtherCharacters() {
        val rule = DynamicFields.obtain(11)
        // Spaces, the hyphen and # pass, while Ä does not.
        assertTrue(rule.fieldValueValid("AP-1 #2"))
        assertFalse(rule.fieldValueValid("Äpfel"))
        assertEquals("Enter letters numbers or characters", rule.fieldValueReason(context))
    }

    @Test
    fun otherKindsTakeAnything() {
        // Kinds 0 and 4 to 7 accept even a non-ASCII string with three decimals, and give an empty
        // reason.
        listOf(0, 4, 5, 6, 7).forEach {
            assertTrue(DynamicFields.obtain(it).fieldValueValid("Äpfel 3.456"))
            assertEquals("", DynamicFields.obtain(it).fieldValueReason(context))
        }
    }
}
