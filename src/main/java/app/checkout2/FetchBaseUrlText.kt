package app.checkout2

import androidx.compose.runtime.MutableState
import app.checkout.MarketApi

/** Loads the text behind the given link and stores it when it is not blank. */
class FetchBaseUrlText(
    private val host: String,
    private val baseUrlState: MutableState<String>,
) {

    suspend fun fetch() {

        // Only the part after the site host is requested.
        val url = host.substringAfter("shop.example", host)
        // Blank text leaves the stored value unchanged, so an empty answer never wipes the
        // previous text.
        val document = MarketApi.getDocument(url)
        if (!document.isBlank()) {

            baseUrlState.value = document
        }
    }
}
