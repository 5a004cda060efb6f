package app.orders

import android.view.View
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import app.mainComposeRule
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.checkout.FileStorage
import app.checkout2.CategorySummaryStore
import app.showScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.Item
import stubs.ShopServer

/** The category list as MainScreenContent shows it, against the stand-in shop server. */
@RunWith(RobolectricTestRunner::class)
class CategoryListScreenTest {
    @get:Rule val rule = mainComposeRule()
    private val server = ShopServer().start(0)
    private val opened = mutableListOf<String>()
    private var activity: ComponentActivity? = null

    @Before fun pointAtTheStandIn() {
        System.setProperty("dorletro.shop.url", server.baseUrl)
        // Clears cached responses so every count comes from this server's items.
        FileStorage.memoryCache.clear()
        // An umbrella category named like a group of MaterialCategories, and two of its group.
        server.items += Item("Утеплитель универсальный", "50 мм", "Утеплители", 1500.0, "упак", 9, "img/ins.jpg")
        server.items += Item("Пеноплэкс Комфорт", "50 мм", "Пеноплэкс", 420.0, "лист", 30, "img/penoplex.jpg")
        server.items += Item("Пеноплэкс Фундамент", "100 мм", "Пеноплэкс", 890.0, "лист", 12, "img/penoplex.jpg")
    }

    @After fun tearDown() {
        // Takes the screen out of composition before the server stops.
        activity?.setContentView(View(activity))
        server.stop()
        System.clearProperty("dorletro.shop.url")
        FileStorage.memoryCache.clear()
        rule.waitForIdle()
    }

    private val list get() = rule.onNode(hasScrollToIndexAction())

    private fun waitForText(text: String) =
        rule.waitShown { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun categoriesShowTheirCountsAndAGroupOpensItsGrid() {
        activity = showScreen { CategoryListScreen({ opened += "back" }, { opened += it }) }
        // Each category's count comes in after the list, one by one.
        rule.waitShown { CategorySummaryStore.loadCategorySummaries().size == 9 }
        waitForText("3 позиции")
        // The list is lazy, so a row has to be scrolled into view before it can be clicked.
        list.performScrollToNode(hasText("Тенты"))
        // A plain category goes straight to the callback. "Утеплители" is a group and opens its
        // own grid, so only "Тенты" and "Пеноплэкс" reach [opened].
        rule.onNodeWithText("Тенты").performClick()
        list.performScrollToNode(hasText("Утеплители"))
        rule.onNodeWithText("Утеплители").performClick()
        // The group's categories present in the catalogue, with their lowest price.
        waitForText("ПЕНОПЛЭКС")
        // The lower of the two Пеноплэкс prices, 420 and 890.
        rule.onNodeWithText("от 420 ₽", substring = true).assertExists()
        rule.onNodeWithText("ПЕНОПЛЭКС").performClick()
        rule.runOnIdle {
            assertEquals(listOf("Тенты", "Пеноплэкс"), opened)
            // What was learnt of each category is kept for the next time the list opens.
            assertEquals(2, CategorySummaryStore.loadCategorySummaries()["Пеноплэкс"]?.count)
        }
    }
}
