package app.checkout

import app.checkout2.CartOrderIdLambda
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class TextRulesTest {
    @Test
    fun specNumberIsTheFirstNumberWithCommaDecimals() {
        // The comma is the decimal point, and only the first number counts, not the 2 after it.
        assertEquals(0.45, CartScreen_parseNumber("толщина 0,45 мм / 2 слоя")!!, 1e-9)
        // A leading minus is kept.
        assertEquals(-5.0, CartScreen_parseNumber("от -5 до 40")!!, 1e-9)
        assertNull(CartScreen_parseNumber("без размера"))
    }

    @Test
    fun specValuesSplitOnSlashAndDropBlanks() {
        // Runs of spaces and tabs shrink to one space. A slash without spaces stays in the value,
        // and the empty last piece is dropped.
        assertEquals(listOf("1 м", "2 м", "3/4"), CartScreen_splitSpecValues("1  м / 2\tм /  3/4 / "))
    }

    @Test
    fun apartmentPrefixMatchesOnlyAsAWholeWord() {
        assertTrue(AddressPatterns.APARTMENT_PATTERN.containsMatchIn("кв. 12"))
        assertTrue(AddressPatterns.APARTMENT_PATTERN.containsMatchIn("подъезд 3"))
        // кв needs a word end, so квартал does not match. The prefix must also open the text, so
        // "дом, кв." fails.
        assertFalse(AddressPatterns.APARTMENT_PATTERN.containsMatchIn("квартал 7"))
        assertFalse(AddressPatterns.APARTMENT_PATTERN.containsMatchIn("дом, кв. 12"))
    }

    @Test
    fun addressWordsMatchWholeTokensAfterDots() {
        // Ул. joined to the next word still counts. Улицкая is no whole-word match.
        assertTrue(AddressPatterns.containsAddressWord("Ул.Ленина 5", AddressPatterns.STREET_TYPE_WORDS))
        assertTrue(AddressPatterns.containsAddressWord("Московская обл.", AddressPatterns.REGION_WORDS))
        assertFalse(AddressPatterns.containsAddressWord("Улицкая 5", AddressPatterns.STREET_TYPE_WORDS))
    }

    @Test
    fun orderLabelFallsBackFromCodeToNumberToDate() {
        fun label(vararg fields: Pair<String, String>) =
            CartOrderIdLambda(buildJsonObject { for ((k, v) in fields) put(k, JsonPrimitive(v)) })
        assertEquals("A-17", label("order_code" to "A-17", "order_number" to "17"))
        // A blank code falls back to №number, and a blank number falls back to the date.
        assertEquals("№17", label("order_code" to "", "order_number" to "17", "created_at" to "2026-01-02"))
        assertEquals("2026-01-02", label("order_number" to " ", "created_at" to "2026-01-02"))
    }
}
