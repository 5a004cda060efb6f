package ru.dorletro.market.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.checkout.AppUtils
import app.checkout.CartItem
import app.checkout.MarketApi
import app.checkout.jsonString
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.ShopServer
import app.orders.signInCustomer

/** The cart, favourites and address book, locally and synced with the stand-in shop server. */
@RunWith(RobolectricTestRunner::class)
class StoresTest {
    /**
     * Port 0 takes any free port, and baseUrl reports it.
     */
    private val server = ShopServer().start(0)
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val tent = Product(name = "Тент строительный", spec = "3 x 5 м · 120 г/м²", category = "Тенты", price = 690.0, stock = 200)
    private val film = Product(name = "Пленка полиэтиленовая", spec = "3 x 100 м · 150 мкм", category = "Пленка", price = 3900.0, stock = 30)
    private val grid = Product(name = "Геосетка дорожная", spec = "5 x 50 м · 50 кН/м", category = "Геосетка", price = 18500.0, stock = 0)

    @Before fun setUp() {
        System.setProperty("dorletro.shop.url", server.baseUrl)
        // The stores read and write shared preferences through this context.
        Cart.appContext = context
        Favorites.appContext = context
        AddressBook.appContext = context
    }

    /**
     * The stores are singletons, so their lines, selection and token are reset to keep tests
     * independent.
     */
    @After fun tearDown() {
        AppUtils.token = null
        Cart.items.clear()
        Cart.unavailableIds.clear()
        Favorites.favorites.clear()
        AddressBook.addresses.clear()
        AddressBook.selectedId.value = ""
        server.stop()
        System.clearProperty("dorletro.shop.url")
    }

    /** Reads until the background sync has landed, or gives the last reading. */
    private fun <T> eventually(read: suspend () -> T, done: (T) -> Boolean): T = runBlocking {
        // Makes up to 51 reads 100 ms apart, about five seconds, then returns whatever was last
        // read.
        var value = read()
        repeat(50) {
            if (done(value)) return@runBlocking value
            delay(100)
            value = read()
        }
        value
    }

    /**
     * Keyed by title, since the cart keeps one line per title.
     */
    private fun quantities() = Cart.items.associate { it.product.title to it.qty }

    @Test
    fun cartQuantitiesKeepOneLinePerTitle() {
        // Lowering an absent product adds no line.
        Cart.changeQuantity(-1, tent)
        assertTrue(Cart.items.isEmpty())
        Cart.changeQuantity(2, tent)
        // The same title at another price joins the existing line, and the first price is kept.
        Cart.changeQuantity(1, tent.copy(price = 1.0))
        assertEquals(mapOf(tent.title to 3), quantities())
        assertEquals(690.0, Cart.items.single().product.price, 0.0)
        Cart.changeQuantity(-3, tent)
        assertEquals(0, Cart.getQuantity(tent))
        Cart.setQuantity(5, tent)
        // A negative quantity for an absent product adds nothing. For a present one, as below, it
        // removes the line.
        Cart.setQuantity(-2, film)
        assertEquals(mapOf(tent.title to 5), quantities())
        Cart.setQuantity(-2, tent)
        assertTrue(Cart.items.isEmpty())
    }

    @Test
    fun lineSelectionKeepsOutOfStockLinesOut() {
        Cart.setQuantity(1, tent)
        Cart.setQuantity(1, grid)
        // The grid has stock 0, so it is the only out-of-stock line.
        assertEquals(listOf(grid.title), Cart.outOfStock().map { it.product.title })
        Cart.toggleExcluded(tent)
        Cart.toggleExcluded(grid)
        Cart.toggleExcluded(grid)
        // Toggling twice still leaves a line without stock unavailable.
        assertFalse(Cart.isAvailable(grid))
        Cart.toggleExcluded(tent)
        assertTrue(Cart.isAvailable(tent))
        assertTrue(Cart.outOfStock().isEmpty())
        Cart.setAllSelected(false)
        assertFalse(Cart.isAvailable(tent))
        Cart.setAllSelected(true)
        // Selecting all picks the tent but not the stockless grid.
        assertEquals(listOf(true, false), listOf(tent, grid).map(Cart::isAvailable))
        // An allowance makes a line without stock orderable.
        Cart.toggleExcluded(grid.copy(allowanceToken = "offer-1"))
        assertTrue(Cart.isAvailable(grid))
        Cart.rebuildUnavailable(true)
        assertEquals(listOf(grid.title), Cart.unavailableIds.toList())
        Cart.removeSelected()
        // The selected tent is removed. The grid, listed as unavailable, stays.
        assertEquals(mapOf(grid.title to 1), quantities())
        Cart.rebuildUnavailable(false)
        assertFalse(Cart.isAvailable(grid))
    }

    @Test
    fun theCartIsSavedAndMergedWithTheServerCart() {
        Cart.setQuantity(2, tent)
        // The same preferences file and key that MainActivityTest seeds before launch.
        val stored = context.getSharedPreferences("cart", Context.MODE_PRIVATE).getString("items", null)!!
        assertEquals(listOf(StoredItem(2, tent)), Json.decodeFromString(ListSerializer(StoredItem.serializer()), stored))

        signInCustomer()
        runBlocking { MarketApi.updateCart(listOf(CartItem(4, tent), CartItem(1, film))) }
        runBlocking { Cart.restoreLocalItems() }
        // The local line keeps its quantity; the server's other line joins it, and the merge goes back up.
        assertEquals(mapOf(tent.title to 2, film.title to 1), quantities())
        // The merged cart goes up in the background, so the test waits until the server's tent
        // quantity drops from 4 to 2.
        val remote = eventually({ MarketApi.getCart().associate { it.product.title to it.qty } }) { it[tent.title] == 2 }
        assertEquals(mapOf(tent.title to 2, film.title to 1), remote)
    }

    @Test
    fun favouritesToggleLocallyAndOnTheServer() {
        assertTrue(Favorites.toggle(tent))
        // Favourites match by title, so a different price still counts.
        assertTrue(Favorites.isFavorite(tent.copy(price = 1.0)))
        assertTrue(context.getSharedPreferences("favorites", Context.MODE_PRIVATE).getString("items", "")!!.contains(tent.name))

        signInCustomer()
        // This local shadows the server field for the rest of the test.
        val server = { runBlocking { MarketApi.getFavorites().map { it.key } } }
        assertTrue(Favorites.toggle(film))
        assertEquals(listOf(film.title), eventually({ server() }) { it.isNotEmpty() })
        assertFalse(Favorites.toggle(film))
        assertEquals(emptyList<String>(), eventually({ server() }) { it.isEmpty() })

        // Draining uploads what only this phone has and takes the server's list.
        runBlocking { MarketApi.addFavorite(grid) }
        runBlocking { Favorites.drain() }
        // The server's list comes first, then the phone-only tent.
        assertEquals(listOf(grid.title, tent.title), Favorites.favorites.map { it.title })
        assertEquals(setOf(grid.title, tent.title), server().toSet())
    }

    @Test
    fun addressSelectionFallsBackAndReachesTheServer() {
        val home = AddressBook.saveAddress("г Москва,  ул Тверская, д 7")!!
        assertNull(AddressBook.saveAddress("   "))
        // The address matches case-insensitively and ignoring extra spaces, so the id and the
        // first spelling are kept and only the flat changes.
        val again = AddressBook.saveAddress("Г МОСКВА, УЛ ТВЕРСКАЯ, Д 7", flat = "12")!!
        assertEquals(Triple(home.id, "г Москва, ул Тверская, д 7", "12"), Triple(again.id, again.address, again.flat))
        val work = AddressBook.saveAddress("Химки, Ленинградское ш., 16")!!
        // The newest saved address becomes the selected one.
        assertEquals(work.id, AddressBook.selected?.id)

        signInCustomer()
        AddressBook.select(home.id)
        // Selection reaches the server in the background, so the profile is polled.
        val profile = eventually({ MarketApi.refreshOverview()["profile"] }) { it.jsonString("selected_address_id") == home.id }
        assertEquals(home.id, profile.jsonString("selected_address_id"))

        AddressBook.remove(home.id)
        // Removing the selected address falls back to the remaining one and saves that choice to
        // preferences.
        assertEquals(work.id, AddressBook.selectedId.value)
        assertEquals(work.id, context.getSharedPreferences("addresses", Context.MODE_PRIVATE).getString("selected", null))
        AddressBook.selectedId.value = "gone"
        // An unknown selected id resolves to an existing address.
        assertEquals(work.id, AddressBook.selected?.id)
        AddressBook.remove(work.id)
        // With the book empty nothing is selected.
        assertNull(AddressBook.selected)
    }
}
