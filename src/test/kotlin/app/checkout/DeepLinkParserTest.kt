package app.checkout

import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** What each link the app can be opened with asks for. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkParserTest {
    private fun parse(link: String?) = DeepLinkParser.parse(link?.let(Uri::parse))

    @Test
    fun theAppsOwnLinksNameAScreenOrBringTheSocialSignInBack() {
        // In the app's own scheme the host names the screen.
        assertEquals(ScreenLink("orders"), parse("dorletro://orders"))
        assertEquals(ScreenLink("support"), parse("dorletro://support"))
        assertEquals(ScreenLink("profile"), parse("dorletro://profile"))
        // A code or an error on profile makes a social return; the part that is absent is "".
        assertEquals(SocialReturnLink("c0de", ""), parse("dorletro://profile?code=c0de"))
        assertEquals(SocialReturnLink("", "access_denied"), parse("dorletro://profile?error=access_denied"))
    }

    @Test
    fun theShopsWebLinksOpenAProductAnOrderAPromotionOrSupport() {
        // The + in the query decodes to a space in the product's name.
        assertEquals(ProductKey("Геосетка дорожная"), parse("https://shop.example/?product=%D0%93%D0%B5%D0%BE%D1%81%D0%B5%D1%82%D0%BA%D0%B0+%D0%B4%D0%BE%D1%80%D0%BE%D0%B6%D0%BD%D0%B0%D1%8F"))
        assertEquals(OrderKey("12345"), parse("https://www.shop.example/?order=12345"))
        assertEquals(PromoLink("SEASON10"), parse("https://Shop.example/?promo=SEASON10"))
        assertEquals(ScreenLink("support"), parse("https://shop.example/?support=1"))
    }

    @Test
    fun otherLinksOpenNothing() {
        assertNull(parse(null))
        assertNull(parse("https://shop.example/"))
        // A host that only begins with the shop's domain matches nothing, and neither does plain
        // http.
        assertNull(parse("https://shop.example.evil.test/?product=x"))
        assertNull(parse("http://shop.example/?product=x"))
        assertNull(parse("mailto:shop@example.ru"))
        // Without "//" there is no host, so the link asks for nothing.
        assertNull(parse("dorletro:orders"))
    }
}
