package app.orders

import app.mainComposeRule
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import app.checkout.MarketApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.dorletro.market.data.Favorites
import stubs.ShopServer

/** The favourites route as MainScreenContent shows it, for a signed-in customer of the stand-in shop. */
@RunWith(RobolectricTestRunner::class)
class FavoritesScreenTest {
    @get:Rule val rule = mainComposeRule()
    private lateinit var server: ShopServer
    private val opened = mutableListOf<String>()

    @Before fun setUp() {
        server = startStandIn()
        resetCartStores()
    }

    @After fun tearDown() {
        resetCartStores()
        rule.endTest(server)
    }

    /**
     * Retries until the server lists both keys, since the two toggles may reach it only after they
     * return.
     */
    private fun serverFavorites() = eventually({ MarketApi.getFavorites().map { it.key } }) { it.size == 2 }

    @Test
    fun twoToggledProductsListOneRemovedOnScreenTheServerKeepsTheOther() {
        signInCustomer()
        val grid = standInProduct("Геосетка дорожная · 5 x 50 м · 50 кН/м")
        val membrane = standInProduct("Геомембрана HDPE · 6 x 50 м · 1 мм")
        Favorites.toggle(grid)
        Favorites.toggle(membrane)
        assertEquals(setOf(grid.title, membrane.title), serverFavorites().toSet())

        rule.showAccountScreen { FavoritesScreen({ opened += "back" }) { opened += "product " + it.title } }
        // The screen takes the server's list (its rows carry no stock figure) before anything is removed.
        rule.waitShown(5_000) { Favorites.favorites.size == 2 && Favorites.favorites.all { it.stock == null } }
        // The heart is matched through its ancestor so that the tap lands on the grid's row, not
        // the membrane's.
        rule.onNode(hasContentDescription("В избранное") and hasAnyAncestor(hasText("Геосетка дорожная"))).performClick()
        rule.waitShown(5_000) { rule.onAllNodesWithText("Геосетка дорожная").fetchSemanticsNodes().isEmpty() }
        // One key left on the server shows that the screen sent the removal and kept the membrane.
        assertEquals(listOf(membrane.title), eventually({ MarketApi.getFavorites().map { it.key } }) { it.size == 1 })

        rule.tap("Геомембрана HDPE")
        // Only the product tap is recorded: removing a favourite calls neither callback.
        assertEquals(listOf("product " + membrane.title), opened)
    }
}
