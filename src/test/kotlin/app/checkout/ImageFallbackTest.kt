package app.checkout

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.ShopServer

/** The image loader's HTTP client (DeferredAction 0): AVIF pictures fall back to the JPEG the server has. */
@RunWith(RobolectricTestRunner::class)
class ImageFallbackTest {
    private val server = ShopServer().start(0)
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Before fun setUp() {
        // Every fetch builds its client after this, so the client sees this server's address.
        System.setProperty("dorletro.shop.url", server.baseUrl)
    }

    @After fun tearDown() {
        server.stop()
        System.clearProperty("dorletro.shop.url")
    }

    private fun fetch(url: String): Pair<Int, String> {
        // A fresh client per call. The pair is the status, then the path that finally answered and
        // its content type, so a fallback shows as the JPEG's path.
        val client = DeferredAction(context, 0)() as OkHttpClient
        return client.newCall(Request.Builder().url(url).build()).execute().use { it.code to it.request.url.encodedPath + " " + it.header("content-type") }
    }

    @Test
    fun aMissingAvifFallsBackToTheJpegAndOtherFailuresPassThrough() {
        // A thumbnail tries the full AVIF, then the JPEG.
        val thumb = MarketApi.imageUrl("img/dornit-200.jpg", true)!!
        // A thumbnail keeps the file name and swaps .jpg for .t.avif. The full-size address also
        // lands on the same JPEG.
        assertEquals("https://shop.example/img/dornit-200.t.avif", thumb)
        assertEquals(200 to "/img/dornit-200.jpg image/jpeg", fetch(thumb))
        assertEquals(200 to "/img/dornit-200.jpg image/jpeg", fetch(MarketApi.imageUrl("img/dornit-200.jpg", false)!!))
        // Only .avif addresses are retried; the last failure comes back as it is.
        assertEquals(404, fetch("https://shop.example/img/none.jpg").first)
        // Only the path is compared, because a 404 need not carry a content type.
        assertEquals(404 to "/img/none.jpg", fetch("https://shop.example/img/none.t.avif").let { it.first to it.second.substringBefore(" ") })
    }
}
