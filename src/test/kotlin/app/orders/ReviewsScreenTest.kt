package app.orders

import android.content.Context
import androidx.activity.compose.setContent
import app.mainComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.checkout.AppUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Reviews as MainScreenContent opens them, against the stand-in: writing one, setting one aside. */
@Config(qualifiers = "w411dp-h891dp")
@RunWith(RobolectricTestRunner::class)
class ReviewsScreenTest {
    @get:Rule val rule = mainComposeRule()
    private val server = startStandIn()
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /** The customer has received an order of a tent and cells. */
    @Before fun receivedAnOrder() {
        // AppUtils.context is set before the screen is shown and cleared in tearDown, so it does
        // not reach the next test.
        AppUtils.context = context
        signInCustomer()
        val code = placeOrder(mapOf(TENT to 1, CELLS to 4))
        synchronized(server.lock) { server.setStatus(server.orders.first { it.code == code }, "completed") }
    }

    @After fun tearDown() {
        AppUtils.context = null
        rule.endTest(server)
    }

    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().size

    @Test
    fun aWrittenReviewReachesTheShopAndLeavesTheWaitingListForTheCustomersOwn() {
        rule.showAccountScreen { ReviewsScreen {} }
        rule.waitForLoad("Георешетка объёмная ОГР")
        // The shop's review goal starts at none of five.
        rule.waitForText("0 из 5")
        // The tent comes first; four stars and a word.
        rule.onAllNodesWithText("Оценить")[0].performClick()
        rule.waitForText("Как вам товар?")
        // The stars are tapped by position: index 3 is the fourth star, which gives a rating of 4.
        rule.onAllNodesWithText("★")[3].performClick()
        rule.typeInto(0, "Плотный, не рвётся")
        rule.tap("Отправить")
        rule.waitForText("Плотный, не рвётся")
        // Two products were waiting for a review. After the tent's review, one "Оценить" is left.
        rule.waitShown(10_000) { shown("Оценить") == 1 }
        // The shop's review goal counts it.
        rule.waitForText("1 из 5")
        val review = synchronized(server.lock) { server.reviews.single() }
        assertEquals(listOf("Тент строительный", "4", "Плотный, не рвётся"), listOf(review.productName, review.rating.toString(), review.text))
    }

    @Test
    fun aProductSetAsideStaysAsideAndIsNotAskedAbout() {
        val first = rule.showAccountScreen { ReviewsScreen {} }
        rule.waitForLoad("Георешетка объёмная ОГР")
        // Index 1 is the second waiting product, the cells. The tent comes first.
        rule.onAllNodesWithText("Не оценивать")[1].performClick()
        rule.waitShown(10_000) { shown("Георешетка объёмная ОГР") == 0 }
        // The product set aside is kept on the device under "dismissed".
        assertEquals(setOf("Георешетка объёмная ОГР"), context.getSharedPreferences("reviews", 0).getStringSet("dismissed", null))
        // Opened again, the screen still leaves it out, and the tent still waits.
        rule.runOnUiThread { first.setContent { } }
        rule.showAccountScreen { ReviewsScreen {} }
        rule.waitForText("Тент строительный")
        assertEquals(0, shown("Георешетка объёмная ОГР"))
        // Setting a product aside sends no review to the shop.
        assertEquals(0, synchronized(server.lock) { server.reviews.size })
    }
}
