package ru.dorletro.market.data

import app.checkout.PriceCalculator
import java.time.OffsetDateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class PriceRulesTest {
    /**
     * A price of 1000 against an old price of 1250 is 250 off, which is 20%.
     */
    private val roll = Product(name = "Сетка", spec = "1 x 50 м", category = "Сетки", price = 1000.0, oldPrice = 1250.0)

    @After fun clearPromos() {
        // The promo scope is shared state, so it is cleared to keep promos from leaking into other
        // tests.
        PriceCalculator.scope.value = emptyList()
    }

    @Test
    fun withoutAPromoTheStoredOldPriceGivesTheDiscount() {
        assertEquals(1000.0, roll.currentPrice, 0.0)
        assertEquals(1250.0, roll.getDisplayOldPrice()!!, 0.0)
        assertEquals(20, roll.discountPercent)
        assertNull(roll.copy(oldPrice = 900.0).discountPercent)
    }

    @Test
    fun theCheapestRunningPromoOfTheCategoryApplies() {
        val later = OffsetDateTime.now().plusDays(1).toString()
        val earlier = OffsetDateTime.now().minusDays(1).toString()
        PriceCalculator.scope.value = listOf(
            Promo(code = "A", discountValue = 10.0, category = " сетки ", expiresAt = later),
            Promo(code = "B", discountType = "fixed", discountValue = 300.0, category = "Сетки", expiresAt = earlier),
            Promo(code = "C", discountType = "fixed", discountValue = 400.0, category = "Сетки", active = false),
            Promo(code = "D", discountValue = 50.0, category = "Плёнки"),
            Promo(code = "E", discountType = "fixed", discountValue = 150.0, category = "Сетки", expiresAt = "скоро"),
        )
        // E's fixed 150 gives 850, below A's 10% (900). B has expired, C is inactive and D is in
        // another category. E's unparseable expiry does not rule it out.
        assertEquals("E", roll.getActivePromo()?.code)
        assertEquals(850.0, roll.currentPrice, 0.0)
        // With a promo the base price is the one struck through.
        assertEquals(1000.0, roll.getDisplayOldPrice()!!, 0.0)
        assertNull(roll.copy(category = "").getActivePromo())
    }

    @Test
    fun discountsRoundAndNeverGoBelowZero() {
        // 15% off 999.5 is 849.575, which rounds to 850.
        assertEquals(850.0, PriceCalculator.applyDiscount(999.5, Promo(discountValue = 15.0)), 0.0)
        // A fixed 1200 off 1000 is clamped to 0.
        assertEquals(0.0, PriceCalculator.applyDiscount(1000.0, Promo(discountType = "fixed", discountValue = 1200.0)), 0.0)
    }
}
