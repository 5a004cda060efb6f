package ru.dorletro.market

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import app.checkout.DeepLinkParser
import app.orders.TENT
import app.orders.placeOrder
import app.orders.signInCustomer
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController
import java.net.URLEncoder

/** Links: each opens its screen, on a cold start and in the running app. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class DeepLinkTest {
    @get:Rule val rule = createEmptyComposeRule()
    /**
     * Started as the test object is built; JUnit builds one per test, so each test has its own
     * server.
     */
    private val server = startApp()
    private var app: ActivityController<MainActivity>? = null

    /**
     * endApp also copes with a test that never launched the app.
     */
    @After fun tearDown() = rule.endApp(app, server)

    @Test
    fun aColdStartOnTheOrdersLinkOpensTheCustomersOrders() {
        // The customer signed in on an earlier run (the session the app finds at its start) and ordered.
        val token = signInCustomer()
        val code = placeOrder(mapOf(TENT to 1))
        // Written before the launch, so the start finds this session.
        leaveSession(token)
        app = rule.launch("dorletro://orders")
        rule.waitForText("Заказ $code")
        // Once its screen is open, the link is no longer pending.
        rule.runOnIdle { assertNull(DeepLinkParser.pendingLink.value) }
        // Back leaves the orders for the home feed beneath them.
        app!!.get().onBackPressedDispatcher.onBackPressed()
        rule.waitForText("Скидка на весь геотекстиль до конца сезона")
    }

    @Test
    fun aSharedProductLinkOpensTheProductInTheRunningApp() {
        // Started without a link; the links then come to the running app.
        app = rule.launch()
        rule.waitForText("Скидка на весь геотекстиль до конца сезона")
        app!!.open("https://shop.example/?product=%D0%93%D0%B5%D0%BE%D1%81%D0%B5%D1%82%D0%BA%D0%B0%20%D0%B4%D0%BE%D1%80%D0%BE%D0%B6%D0%BD%D0%B0%D1%8F")
        rule.waitForText("Армирует асфальтобетон и основание.")
        rule.onNodeWithText("В корзину").assertExists()
        // The link Share builds names the variant by its title, and opens that variant.
        app!!.open("https://shop.example/?product=" + URLEncoder.encode("Тент строительный · 6 x 8 м · 120 г/м²", "UTF-8"))
        rule.waitForText("Большой тент для кровли и техники.")
    }
}
