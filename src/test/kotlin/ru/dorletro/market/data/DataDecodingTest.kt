package ru.dorletro.market.data

import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class DataDecodingTest {
    /**
     * Without ignoreUnknownKeys the "extra" key in the order below would fail decoding.
     */
    private val json = Json { ignoreUnknownKeys = true }

    @Test
    fun absentKeysDecodeToTheDocumentedDefaults() {
        val loyalty = json.decodeFromString<Loyalty>("{}")
        assertFalse(loyalty.ok)
        assertEquals(LoyaltyGoal(0, 0, 0.0, false), loyalty.goal)
        assertNull(loyalty.mine)
        assertEquals(WarehouseItem(qty = 0, unit = "шт", price = 0.0), json.decodeFromString<WarehouseItem>("{}"))
        // The item gives only a name, so the other fields come from their defaults, and "шт" is
        // the unit.
        val order = json.decodeFromString<WarehouseOrder>("""{"items":[{"name":"Сетка"}],"extra":1}""")
        assertNull(order.printedAt)
        assertEquals("шт", order.items.single().unit)
        assertEquals(OrderResult(), json.decodeFromString<OrderResult>("{}"))
        assertTrue(json.decodeFromString<OzonPointList>("{}").points.isEmpty())
        // A missing rating decodes to 5, not 0.
        assertEquals(5, json.decodeFromString<Review>("{}").rating)
        assertEquals("percent", json.decodeFromString<Promo>("{}").discountType)
    }

    @Test
    fun wireNamesMapOntoProperties() {
        val row = json.decodeFromString<FavoritesAnswer>(
            """{"items":[{"product_key":"k1","product_name":"Сетка","product_price":null,"product_category":"fence"}]}"""
        ).items.single()
        assertEquals(FavoriteRow(key = "k1", name = "Сетка", price = null, category = "fence"), row)
        val result = json.decodeFromString<OrderResult>("""{"ok":true,"order_code":"A-1","payment_required":true}""")
        assertEquals("A-1", result.orderCode)
        assertTrue(result.paymentRequired)
    }

    @Test
    fun promoDiscountIsFixedOnlyForTheFixedType() {
        // Fixed discounts drop the fraction (150.7 shows as 150), and so do percents (12.9 shows
        // as 12).
        assertEquals("−150 ₽", Promo(discountType = "fixed", discountValue = 150.7).formatDiscount)
        assertEquals("−12%", Promo(discountType = "percent", discountValue = 12.9).formatDiscount)
        assertEquals("−5%", Promo(discountType = "other", discountValue = 5.0).formatDiscount)
    }

    @Test
    fun addressFormatSkipsBlankParts() {
        val address = Address(id = "1", address = "ул. Ленина, 5", flat = "12", intercom = " ", landmark = "у аптеки")
        assertEquals("ул. Ленина, 5, кв. 12, у аптеки", address.formatAddress())
        assertEquals("подъезд 2, этаж 3", Address(id = "2", address = "", entrance = "2", floor = "3").formatAddress())
    }
}
