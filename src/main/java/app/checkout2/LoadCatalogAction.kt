/*
 * Loads promos, the first catalog page and loyalty data one after another, and writes each result
 * into its Compose state. A failed promo or catalog fetch does not stop the later steps.
 */
package app.checkout2

import androidx.compose.runtime.MutableState
import app.checkout.MarketApi
import app.checkout.PriceCalculator
import ru.dorletro.market.data.CatalogPage
import ru.dorletro.market.data.Loyalty
import ru.dorletro.market.data.Product
import ru.dorletro.market.data.Promo

class LoadCatalogAction(
    private val catalogState: MutableState<List<Promo>>,
    private val pagesState: MutableState<List<Product>>,
    private val loyaltyState: MutableState<Loyalty?>,
) {
    public suspend fun run() {
        val promosResult = runCatching { MarketApi.fetchPromos() }
        // Promos go to both the screen state and the shared PriceCalculator scope; if the fetch
        // fails, both keep their old values.
        if (promosResult.isSuccess) {
            val items = promosResult.getOrThrow()
            catalogState.value = items
            PriceCalculator.scope.value = items
        }
        // Asks for page 1 with 24 items; a failed fetch sets the pages state to an empty list
        // instead of keeping earlier pages.
        val catalogResult = runCatching { MarketApi.fetchCatalog(1, 24) }
        val pages = if (catalogResult.isSuccess) {
            (catalogResult.getOrThrow() as CatalogPage).items
        } else {
            emptyList()
        }
        pagesState.value = pages

        val loyalty = MarketApi.fetchLoyalty()
        // A null result keeps the previous loyalty value.
        if (loyalty != null) {
            loyaltyState.value = loyalty
        }
    }
}
