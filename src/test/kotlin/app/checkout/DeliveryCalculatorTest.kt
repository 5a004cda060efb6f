package app.checkout

import app.checkout2.expressWindow
import app.orders.formatPrice
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.dorletro.market.data.Address
import ru.dorletro.market.data.Product
import stubs.ShopServer

/** The express courier's estimate: the vehicle from the load's weight and length, and the quote for it. */
@RunWith(RobolectricTestRunner::class)
class DeliveryCalculatorTest {
    /**
     * Port 0 lets the system pick a free port; baseUrl carries it.
     */
    private val server = ShopServer().start(0)

    @Before fun setUp() {
        // Set before each test, so the calculator's calls reach this server.
        System.setProperty("dorletro.shop.url", server.baseUrl)
    }

    /**
     * JUnit makes an instance per test, so each test starts its own server and stops it here.
     */
    @After fun tearDown() {
        server.stop()
        System.clearProperty("dorletro.shop.url")
    }

    private fun boxed(kg: Double, m: Double) = Product(name = "Короб", weightKg = kg, packageLengthM = m)

    private fun vehicle(vararg lines: Pair<Product, Int>) = DeliveryCalculator.expressQuote(lines.toList()).second?.kind

    @Test
    fun theFirstVehicleThatTakesBothWeightAndLengthIsChosen() {
        assertEquals("car", vehicle(boxed(150.0, 0.5) to 1))
        // Too long for the car, the pickup and the kabluk.
        assertEquals("porter", vehicle(boxed(21.0, 2.0) to 1))
        // The weight is rounded before the comparison.
        assertEquals("car", vehicle(boxed(200.4, 0.5) to 1))
        // 200.6 rounds to 201 and goes past the car, while 200.4 rounds to 200 and fits it: the
        // car takes 200 kg but not 201.
        assertEquals("pickup", vehicle(boxed(200.6, 0.5) to 1))
        // Quantities multiply the weight; the length is the longest item's, not a sum.
        assertEquals("pickup", vehicle(boxed(100.0, 1.2) to 2, boxed(50.0, 0.3) to 1))
        // No vehicle takes 2000 kg, so there is none.
        assertNull(vehicle(boxed(2000.0, 1.0) to 1))
    }

    @Test
    fun rollGoodsWithoutAWeightAreEstimatedFromDensityAndSize() {
        val roll = Product(name = "Полотно дорнит", spec = "2 x 50 м · 200 г/м²", category = "Геотекстиль")
        val (cargo, vehicle) = DeliveryCalculator.expressQuote(listOf(roll to 1))
        // 200 g/m² over 2 x 50 m is 20 kg; the roll is as long as its width.
        assertEquals(Triple(20.0, 2.0, true), Triple(cargo.weightKg, cargo.longestM, cargo.known))
        // At 20 kg, the 2 m length alone picks the porter, as it does for the 21 kg box.
        assertEquals("porter", vehicle?.kind)
        // With neither a weight nor a spec, the load stays unknown.
        assertFalse(DeliveryCalculator.expressQuote(listOf(Product(name = "Тент") to 1)).first.known)
    }

    @Test
    fun theQuoteIsAskedForTheChosenVehicleOnlyWhenItCanBe() = runBlocking {
        val atWarehouse = Address("a", "Москва, Красная площадь, 1", 55.7558, 37.6173)
        val porterLoad = DeliveryCalculator.expressQuote(listOf(boxed(21.0, 2.0) to 1))
        // At the warehouse itself the stand-in charges the vehicle's base fare: the porter's.
        assertEquals(formatPrice(2200.0), DeliveryCalculator.expressWindow(atWarehouse, true, porterLoad))
        // With the second argument false, the result is "" even for a fitting load.
        assertEquals("", DeliveryCalculator.expressWindow(atWarehouse, false, porterLoad))
        // An address without coordinates gets no quote.
        assertEquals("", DeliveryCalculator.expressWindow(Address("b", "Без координат"), true, porterLoad))
        val unknownWeight = DeliveryCalculator.expressQuote(listOf(Product(name = "Тент") to 1))
        // A load of unknown weight gets no quote, even at the warehouse.
        assertEquals("", DeliveryCalculator.expressWindow(atWarehouse, true, unknownWeight))
    }
}
