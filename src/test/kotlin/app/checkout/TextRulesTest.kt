package app.checkout

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class TextRulesTest {
    @Test
    fun specNumberIsTheFirstNumberWithCommaDecimals() {
        assertEquals(0.45, CartScreen_parseNumber("толщина 0,45 мм / 2 слоя")!!, 1e-9)
        assertEquals(-5.0, CartScreen_parseNumber("от -5 до 40")!!, 1e-9)
        assertNull(CartScreen_parseNumber("без размера"))
    }

    @Test
    fun specValuesSplitOnSlashAndDropBlanks() {
        assertEquals(listOf("1 м", "2 м", "3/4"), CartScreen_splitSpecValues("1  м / 2\tм /  3/4 / "))
    }

    @Test
    fun apartmentPrefixMatchesOnlyAsAWholeWord() {
        assertTrue(AddressPatterns.APARTMENT_PATTERN.containsMatchIn("кв. 12"))
        assertTrue(AddressPatterns.APARTMENT_PATTERN.containsMatchIn("подъезд 3"))
        assertFalse(AddressPatterns.APARTMENT_PATTERN.containsMatchIn("квартал 7"))
        assertFalse(AddressPatterns.APARTMENT_PATTERN.containsMatchIn("дом, кв. 12"))
    }

    @Test
    fun addressWordsMatchWholeTokensAfterDots() {
        assertTrue(AddressPatterns.containsAddressWord("Ул.Ленина 5", AddressPatterns.STREET_TYPE_WORDS))
        assertTrue(AddressPatterns.containsAddressWord("Московская обл.", AddressPatterns.REGION_WORDS))
        assertFalse(AddressPatterns.containsAddressWord("Улицкая 5", AddressPatterns.STREET_TYPE_WORDS))
    }
}
