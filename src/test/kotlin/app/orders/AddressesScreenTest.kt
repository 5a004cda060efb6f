package app.orders

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import app.mainComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import app.checkout.AppUtils
import app.checkout.MarketApi
import app.checkout.jsonString
import app.checkout2.MapPickerBridge
import app.showScreen
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.dorletro.market.data.AddressBook
import stubs.ShopServer

/** The addresses route: the book, the map picker through its page bridge, the pickup point, the server copy. */
@RunWith(RobolectricTestRunner::class)
class AddressesScreenTest {
    @get:Rule val rule = mainComposeRule()
    private val server = ShopServer().start(0)
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Before fun setUp() {
        System.setProperty("dorletro.shop.url", server.baseUrl)
        AddressBook.appContext = context
        AppUtils.token = runBlocking {
            MarketApi.requestJsonObject(mapOf("mode" to "email_login", "captcha_token" to "test", "email" to "ivan@example.ru", "password" to "market123", "captcha_token" to "test")).jsonString("token")
        }
    }

    @After fun tearDown() {
        AppUtils.token = null
        // AddressBook is shared object state, so the book, the selection and the pickup pin are
        // all reset for the next test.
        AddressBook.addresses.clear()
        AddressBook.selectedId.value = ""
        // -1 is the reset value here and also the prefs default read at the end of the test.
        AddressBook.pickupIndex.intValue = -1
        server.stop()
        System.clearProperty("dorletro.shop.url")
        // Lets Compose take in the writes above while this test's main looper still runs; a write
        // left pending at the end of a test keeps every later test from seeing writes made off the
        // main thread.
        rule.waitForIdle()
    }

    /**
     * Walks the view tree depth-first and collects every WebView, to find the map picker and then
     * to show it has closed.
     */
    private fun View.webViews(): List<WebView> = when (this) {
        is WebView -> listOf(this)
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).webViews() }
        else -> emptyList()
    }

    /**
     * Selecting an address reaches the server in the background, so this polls up to 50 times, 100
     * ms apart (about 5 s). It returns the last profile even if [done] never held, and the
     * assertion then reports the difference.
     */
    private fun serverProfile(done: (JsonObject) -> Boolean): JsonObject = runBlocking {
        var profile = MarketApi.refreshOverview()["profile"]!!.jsonObject
        repeat(50) {
            if (done(profile)) return@runBlocking profile
            kotlinx.coroutines.delay(100)
            profile = MarketApi.refreshOverview()["profile"]!!.jsonObject
        }
        profile
    }

    @Test
    fun addressesAreAddedPickedOnTheMapSelectedAndRemoved() {
        var backs = 0
        val activity = showScreen { AddressesScreen(onBack = { backs++ }) }

        // A typed address.
        rule.onNodeWithText("+ Добавить адрес объекта").performClick()
        rule.onNode(hasSetTextAction()).performTextInput("г Москва, ул Тверская, д 7")
        rule.onNodeWithText("Сохранить").performClick()
        // The Save button being gone shows the form has closed.
        rule.onNodeWithText("Сохранить").assertDoesNotExist()
        assertEquals(listOf("г Москва, ул Тверская, д 7"), AddressBook.addresses.map { it.address })

        // A point picked on the map: the page calls the bridge with the address and the point.
        rule.onNodeWithText("+ Добавить адрес объекта").performScrollTo().performClick()
        rule.onNodeWithText("Указать на карте").performClick()
        // Lets the map's WebView attach before the view tree is searched.
        rule.waitForIdle()
        val map = activity.window.decorView.webViews().single()
        assertEquals("https://maps.example/map-picker.html?native=1", shadowOf(map).lastLoadedUrl)
        (shadowOf(map).getJavascriptInterface("DorletroMapPick") as MapPickerBridge)
            .onPick("Химки, Ленинградское ш., 16", "55.889", "37.430", "")
        rule.waitForIdle()
        // A pick closes the map, so no WebView is left in the window.
        assertEquals(emptyList<WebView>(), activity.window.decorView.webViews())
        rule.onNode(hasSetTextAction()).assert(hasText("Химки, Ленинградское ш., 16"))
        // Cancel closes the form, yet two addresses remain: the pick had already added its entry.
        rule.onNodeWithText("Отмена").performClick()

        // The destructuring expects at least two entries, in the order they were added: typed,
        // then picked.
        val (typed, picked) = AddressBook.addresses.toList()
        assertEquals(Pair(55.889, 37.430), Pair(picked.lat, picked.lon))

        // Selecting the picked address reaches the server with the whole book.
        rule.onAllNodesWithText("Химки, Ленинградское ш., 16")[0].performScrollTo().performClick()
        assertEquals(picked.id, AddressBook.selectedId.value)
        val profile = serverProfile { it.jsonString("selected_address_id") == picked.id }
        assertEquals(picked.id, profile.jsonString("selected_address_id"))
        // The server keeps the book in the order it was added.
        assertEquals(listOf(typed.id, picked.id), (profile["addresses"] as JsonArray).map { it.jsonObject.jsonString("id") })

        // Removing the typed one leaves the picked one.
        rule.onAllNodesWithText("Удалить")[0].performScrollTo().performClick()
        rule.onNodeWithText("г Москва, ул Тверская, д 7").assertDoesNotExist()
        assertEquals(listOf(picked.id), AddressBook.addresses.map { it.id })

        // The pickup point is pinned by its place in the list, kept in the "addresses" prefs.
        rule.onNodeWithText("Южный").performScrollTo().performClick().assert(hasText("Закреплён"))
        // "Южный" is stored as index 1, its place in the pickup list, not by name or id.
        assertEquals(1, context.getSharedPreferences("addresses", Context.MODE_PRIVATE).getInt("pickup_index", -1))

        rule.onNodeWithContentDescription("Назад").performClick()
        assertEquals(1, backs)
    }
}
