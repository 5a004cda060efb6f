package app.checkout2

import app.checkout.ProductCatalog

/**
 * Обновляет каталог, затем очищает [cache] и отменяет [pendingCancel].
 */
private suspend fun reviewCacheCleaner(cache: ProductCache, pendingCancel: OptionalCloseable?) {
    // The catalog refresh finishes before the cache is cleared.
    ProductCatalog.refreshIfStale()
    cache.clear()
    pendingCancel?.cancel()
}
