package ru.dorletro.market.data

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import app.checkout.MarketApi
import app.checkout.AppUtils as StaffUtils
import app.checkout2.LoadProductsCoroutine
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.coroutineScope

/** What the product card loads beside the product itself: its full card, variants, related goods and reviews. */
object Catalog {
    /**
     * The full card (the catalogue's list form leaves out the description, specs and gallery),
     * found by its title; the product as it is when the catalogue can't be reached or lacks it.
     */
    suspend fun details(context: Context, product: Product): Product {
        // Only an exact title among the first 24 search hits counts; with repeated titles the
        // first wins.
        val found = try {
            MarketApi.fetchCatalog(limit = 24, q = product.title, isAdmin = false).items
        } catch (e: CancellationException) {
            throw e
        } catch (_: Throwable) {
            emptyList()
        }
        return found.firstOrNull { it.title == product.title } ?: product
    }

    /** The product's variant group, through LoadProductsCoroutine, which also warms the image cache. */
    suspend fun variants(context: Context, product: Product): List<Product> {
        // LoadProductsCoroutine fills this state. coroutineScope returns only after every
        // coroutine started in it ends.
        val state = mutableStateOf(emptyList<Product>())
        coroutineScope { LoadProductsCoroutine(product, context, state)(this) }
        return state.value
    }

    /** Up to eight other goods of the product's category, outside its variant group. */
    suspend fun related(product: Product, variants: List<Product>): List<Product> {
        // A product with no category asks the server nothing.
        if (product.category.isBlank()) return emptyList()
        val page = try {
            MarketApi.fetchCatalog(limit = 24, category = product.category)
        } catch (e: CancellationException) {
            throw e
        } catch (_: Throwable) {
            return emptyList()
        }
        // Goods are matched by title. The eight are taken after filtering, so fewer come back when
        // the 24 hits are mostly the product and its variants.
        val skip = (variants + product).map { it.title }.toSet()
        return page.items.filter { it.title !in skip }.take(8)
    }

    suspend fun reviews(code: String): ReviewsPage = MarketApi.getReviews(code)

    /** Signed in and the product is among the purchases waiting for the customer's review. */
    suspend fun canReview(code: String): Boolean =
        !StaffUtils.token.isNullOrBlank() && MarketApi.getMyReviews().waiting.any { it.productName == code }

    suspend fun sendReview(code: String, rating: Int, text: String): Boolean = MarketApi.postReview(code, rating, text, "")
}
