package app.checkout2

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import app.checkout.FileStorage
import app.checkout.MarketApi
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.dorletro.market.data.CatalogPage
import ru.dorletro.market.data.Product
import stubs.Item
import stubs.ShopServer

/** The catalogue's next-page loading against the stand-in: when it asks, when it stops, a failed page. */
@RunWith(RobolectricTestRunner::class)
class CatalogPagingTest {
    private val server = ShopServer().start(0)
    private val items = mutableStateListOf<Product>()
    private val page = mutableStateOf<CatalogPage?>(null)
    private val sort = mutableStateOf("")
    private val loading = mutableStateOf(false)
    /**
     * Starts at 2 because setUp has already loaded page 1.
     */
    private val nextPage = mutableStateOf(2)
    private val loader = PagedProductLoader(
        items, MainScope(), page, sort, loading, { "Тенты" }, nextPage, mutableStateOf<String?>(null), mutableStateOf<CategoryList?>(CategoryList.Default),
        ApplicationProvider.getApplicationContext(),
    )

    @Before fun firstPage() {
        System.setProperty("dorletro.shop.url", server.baseUrl)
        FileStorage.memoryCache.clear()
        // 28 more tents make the category 30 long: a page of 24 and one of 6.
        for (n in 1..28) server.items += Item("Тент усиленный", "№$n", "Тенты", 500.0 + n, "шт", 5, "img/tent-3x5.jpg")
        val first = runBlocking { MarketApi.fetchCatalog(limit = 24, category = "Тенты", isAdmin = false) }
        items.addAll(first.items)
        page.value = first
    }

    @After fun tearDown() {
        server.stop()
        System.clearProperty("dorletro.shop.url")
        FileStorage.memoryCache.clear()
    }

    /**
     * A page counts as asked once a cached answer exists for its catalog address, which is why the
     * memory cache is cleared around each test.
     */
    private fun asked(n: Int) = FileStorage.memoryCache.keys.any { it.startsWith("/api/catalog?page=$n&") }

    @Test
    fun theNextPageComesNearTheEndAndNoneAfterTheTotal() = runBlocking {
        // Index 21 of 24 is not yet near the end. 22, two from the end, is.
        loader.loadPage(21)
        assertFalse(asked(2))
        // A sorted list shows the page it found and asks for no more.
        sort.value = "cheap"
        loader.loadPage(22)
        assertFalse(asked(2))
        sort.value = ""
        loader.loadPage(22)
        assertEquals(30, items.size)
        assertEquals(3, nextPage.value)
        // Page 2 reached the total of 30, so page 3 is never asked for.
        loader.loadPage(29)
        assertFalse(asked(3))
        assertEquals(30, items.size)
    }

    @Test
    fun aFailedPageIsAskedForAgainByTheNextScroll() = runBlocking {
        // Nothing answers at this address, so the page-2 request fails.
        System.setProperty("dorletro.shop.url", "http://127.0.0.1:1")
        loader.loadPage(23)
        assertEquals(24, items.size)
        // The failure leaves nextPage at 2 and loading off, so the next scroll asks for the same
        // page again.
        assertEquals(2, nextPage.value)
        assertFalse(loading.value)
        System.setProperty("dorletro.shop.url", server.baseUrl)
        loader.loadPage(23)
        assertEquals(30, items.size)
        // The retried page appends the last six tents, №23 to №28, in server order.
        assertEquals((1..28).map { "Тент усиленный · №$it" }.takeLast(6), items.takeLast(6).map { it.title })
    }
}
