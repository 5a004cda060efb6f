/*
 * Makes one suspending ProductCatalog.refreshIfStale call, with no loop or error handling.
 */
package app.checkout2

import app.checkout.ProductCatalog

suspend fun PrefetchLoop() {
    ProductCatalog.refreshIfStale()
}
