package app.checkout

import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Reads the links the app is opened with: `dorletro://<screen>` (the social sign-in comes back as
 * `dorletro://profile?code=…` or `?error=…`) and the shop's own web links, `?product=`, `?order=`,
 * `?promo=` and `support=1`. Any other link gives null, and the app opens as it would without one.
 */
object DeepLinkParser {
    /** The web hosts whose links the app opens. */
    @JvmField
    val allowedHosts: Set<String> = setOf("shop.example", "www.shop.example")

    /** The link the app was opened with, until the main screen has acted on it. */
    @JvmField
    val pendingLink: MutableState<ResultMarker?> = mutableStateOf(null)

    fun parse(uri: Uri?): ResultMarker? {
        if (uri == null || !uri.isHierarchical) return null
        val param = { name: String -> uri.getQueryParameter(name).orEmpty() }
        return when {
            uri.scheme == "dorletro" -> {
                val screen = uri.host.orEmpty()
                when {
                    screen.isBlank() -> null
                    screen == "profile" && (param("code").isNotBlank() || param("error").isNotBlank()) ->
                        SocialReturnLink(param("code"), param("error"))
                    else -> ScreenLink(screen)
                }
            }
            uri.scheme != "https" || uri.host?.lowercase() !in allowedHosts -> null
            param("product").isNotBlank() -> ProductKey(param("product"))
            param("order").isNotBlank() -> OrderKey(param("order"))
            param("promo").isNotBlank() -> PromoLink(param("promo"))
            param("support") == "1" -> ScreenLink("support")
            else -> null
        }
    }
}
