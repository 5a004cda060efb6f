package app.orders

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import app.mainComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import android.view.View
import androidx.activity.ComponentActivity
import app.checkout.AppUtils
import app.checkout.FileStorage
import app.checkout.MarketApi
import app.checkout.ProductCatalog
import app.showScreen
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.ShopServer

/** Home as MainScreenContent shows it, against the stand-in shop server. */
@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    @get:Rule val rule = mainComposeRule()
    private val server = ShopServer().start(0)
    private val opened = mutableListOf<String>()
    private var activity: ComponentActivity? = null

    @Before fun pointAtTheStandIn() {
        System.setProperty("dorletro.shop.url", server.baseUrl)
        reset()
    }

    @After fun tearDown() {
        // Takes the screen down, so its composition stops before the next test starts its own.
        activity?.setContentView(View(activity))
        server.stop()
        System.clearProperty("dorletro.shop.url")
        reset()
        // Lets Compose take in the state written above while this test's main looper still runs;
        // a write left pending would keep later tests from seeing any write from another thread.
        rule.waitForIdle()
    }

    private fun reset() {
        AppUtils.token = null
        FileStorage.memoryCache.clear()
        HomeCache.page = null
        HomeCache.promo = null
        HomeCache.items.clear()
        HomeCache.firstVisibleItemIndex = 0
        HomeCache.firstVisibleItemScrollOffset = 0
        resetCartStores()
    }

    // The callbacks in the order MainScreenContent hands them over.
    private fun showHome() {
        activity = showScreen {
            HomeScreen(
                { opened += "product " + it.title }, { opened += "support" }, { opened += "category $it" }, { opened += "favorites" },
                { opened += "messages" }, { opened += "profile" }, { opened += "promotions" }, { opened += "search $it" },
            )
        }
    }

    private fun waitForText(text: String) =
        rule.waitShown { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun theFeedShowsTheShopsPromotionAndProductsAndItsTilesCallBack() {
        showHome()
        // The stand-in's running promotion and its first catalogue page.
        waitForText("Скидка на весь геотекстиль до конца сезона")
        rule.onNodeWithText("\u0418\u0437\u0431\u0440\u0430\u043d\u043d\u043e\u0435", substring = true).performClick()
        rule.onNodeWithText("\u0421\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u044f", substring = true).performClick()
        rule.onNodeWithText("Смотреть акции", substring = true).performClick()
        // The header's button beside the search box.
        rule.onNodeWithContentDescription("Поддержка").performClick()
        // Further down the feed: the catalogue's first page.
        // The page may still be on its way: scroll again until its row is there.
        rule.waitShown {
            runCatching { rule.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)).performScrollToNode(hasText("Геосетка дорожная")) }.isSuccess
        }
        rule.onNodeWithText("Геосетка дорожная").performClick()
        rule.runOnIdle {
            assertEquals(listOf("favorites", "messages", "promotions", "support", "product Геосетка дорожная · 5 x 50 м · 50 кН/м"), opened)
        }
    }

    @Test
    fun theCardForAReceivedProductShowsAboveTheFeedAndItsStarOpensTheReview() {
        signInCustomer()
        val code = placeOrder(mapOf(TENT to 1))
        synchronized(server.lock) { server.setStatus(server.orders.first { it.code == code }, "completed") }
        showHome()
        waitForText("Поблагодарите продавца")
        // The fourth star takes the tap, not the feed under the card.
        rule.onAllNodes(hasText("★") and hasClickAction())[3].performClick()
        waitForText("Как вам товар?")
        rule.runOnIdle { assertEquals(emptyList<String>(), opened) }
    }

    @Test
    fun searchFindsATypoInTheLocalIndexAndAsksTheServerForWhatTheIndexLacks() {
        // The index holds the catalogue less the film, as if it had been built before the film came in.
        val catalogue = runBlocking { MarketApi.fetchCatalog(limit = 200).items }
        ProductCatalog.replaceProducts(catalogue.filter { it.category != "Пленка" })
        ProductCatalog.lastFetchTime = System.currentTimeMillis()
        showHome()
        rule.onNodeWithText("Поиск").performClick()
        // One letter short: only the index's fuzzy match finds it, the server's search does not.
        rule.onNode(hasSetTextAction()).performTextInput("гемембрана")
        waitForText("Геомембрана HDPE")
        rule.onAllNodesWithText("Геомембрана HDPE")[0].performClick()
        rule.waitShown { opened.size == 1 }
        rule.onNodeWithText("Поиск").performClick()
        rule.onNode(hasSetTextAction()).performTextInput("пленка")
        waitForText("Пленка полиэтиленовая")
        rule.onAllNodesWithText("Пленка полиэтиленовая")[0].performClick()
        // A text suggestion settles on a product by asking the index and then the server.
        rule.waitShown { opened.size == 2 }
        rule.runOnIdle {
            assertEquals(listOf("product Геомембрана HDPE · 6 x 50 м · 1 мм", "product Пленка полиэтиленовая · 3 x 100 м · 150 мкм"), opened)
        }
    }
}
