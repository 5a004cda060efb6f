/*
 * Keeps the product catalogue in memory, fetched page by page from MarketApi, and answers text
 * searches against it. refreshIfStale refetches when the list is empty or older than ten minutes.
 * fetchAllPages hands its results to replaceProducts, which rebuilds the per-title maps and the
 * category index. search turns the query into normalized tokens, keeps products whose key passes
 * matchesQuery for every token, and ranks them. searchPages and loadPage build on search. All maps
 * are keyed by title, so products sharing a title overwrite each other's entries.
 */
package app.checkout

import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import ru.dorletro.market.data.Product

object ProductCatalog {
    private const val MAX_CATALOG_PAGES = 40
    /**
     * Ten minutes; a non-empty list loaded more recently than this is served without fetching.
     */
    private const val STALE_MILLIS = 10 * 60 * 1000L

    var products: List<Product> = emptyList()
        private set
    private val searchKeys = ConcurrentHashMap<String, String>()
    private val nameKeys = ConcurrentHashMap<String, String>()
    /**
     * Each distinct category paired with its normalized form, rebuilt only in replaceProducts and
     * scanned by searchPages.
     */
    private var cachedIndex: List<Pair<String, String>> = emptyList()
    val productsById = ConcurrentHashMap<String, Product>()
    private val fetchLock = Mutex()
    var lastFetchTime: Long = 0

    /**
     * Swaps the list first, then clears and refills every map; for a duplicate title, the last
     * product's entries win.
     */
    fun replaceProducts(list: List<Product>) {
        products = list
        searchKeys.clear()
        nameKeys.clear()
        productsById.clear()
        list.forEach { p ->
            productsById[p.title] = p
            searchKeys[p.title] = buildSearchKey(p)
            nameKeys[p.title] = normalize("${p.name} ${p.spec}")
        }
        cachedIndex = list.map { it.category }.distinct().map { it to normalize(it) }
    }

    /**
     * Each spec entry contributes its first two elements, with missing ones as empty strings.
     */
    fun buildSearchKey(p: Product) = normalize(
        listOf(
            p.name,
            p.spec,
            p.category,
            p.color,
            p.specs.joinToString(" ") { "${it.getOrNull(0).orEmpty()} ${it.getOrNull(1).orEmpty()}" }
        ).joinToString(" ")
    )

    /**
     * q is one normalized token and k a product key. A numeric token matches only an equal numeric
     * word, so "5" never matches "15" through substring. Otherwise a substring hit wins, and a
     * token of five or more characters may also match a word within one insertion, deletion or
     * substitution.
     */
    fun matchesQuery(q: String, k: String): Boolean {
        val list = k.split(" ")
        q.toDoubleOrNull()?.let { qd ->
            return list.any { it.toDoubleOrNull() == qd }
        }
        if (k.contains(q)) {
            return true
        }
        if (q.length < 5 || list.isEmpty()) return false
        list.forEach { w ->
            if (kotlin.math.abs(w.length - q.length) > 1) return@forEach
            // не больше одной правки: вставка, удаление или замена символа
            var i = 0
            var j = 0
            var edits = 0
            while (i < q.length && j < w.length) {
                if (q[i] != w[j]) {
                    edits++
                    if (edits > 1) return@forEach
                    // A longer q skips a character of q, equal lengths skip both as a
                    // substitution, and a shorter q skips a character of w.
                    when {
                        q.length > w.length -> i++
                        q.length >= w.length -> { i++; j++ }
                        else -> j++
                    }
                } else { i++; j++ }
            }
            // Counts the leftover characters plus edits; for "lampa" against "lamba", the mismatch
            // at index 3 gives (5-5+1)+0 = 1, a match. "cable" against "cabel" reaches two edits
            // and fails.
            if ((q.length - i + edits) + (w.length - j) <= 1) return true
        }
        return false
    }

    fun search(limit: Int, q: String): List<Product> {
        val tokens = normalize(q).split(" ").filter { it.isNotBlank() }
        if (tokens.isEmpty()) return emptyList()
        return products.mapNotNull { p ->
            val k = searchKeys.getOrPut(p.title) { buildSearchKey(p) }
            if (!tokens.all { matchesQuery(it, k) }) return@mapNotNull null
            val nk = nameKeys.getOrPut(p.title) { normalize("${p.name} ${p.spec}") }
            // Ten points per token found in name and spec, plus 2 for an image and 1 for a hit;
            // two name tokens and an image give 22.
            val score = tokens.count { it in nk } * 10 + (if (p.img != null) 2 else 0) + if (p.hit) 1 else 0
            p to score
        }.sortedByDescending { it.second }.take(limit).map { it.first }
    }

    /**
     * A given products list replaces the 40-product search. Matching categories come first, then
     * up to three distinct names, then product titles. Case-insensitive duplicates keep the first
     * entry, and the total is cut to limit.
     */
    fun searchPages(q: String, products: List<Product>?, limit: Int): List<SearchHint> {
        val tokens = normalize(q).split(" ").filter { it.isNotBlank() }
        if (tokens.isEmpty()) return emptyList()
        val source = products ?: search(40, q)
        val subHints = cachedIndex.filter { (_, k) ->
            tokens.all { t -> matchesQuery(t, k) }
        }.map { it.first }.map { SearchHint(text = it, product = null) }
        val productHints = source.map { it.name }.distinct().take(3).map { SearchHint(text = it, product = null) }
        val productRows = source.take(limit).map { SearchHint(text = it.title, product = it) }
        return (subHints + productHints + productRows)
            .distinctBy { it.text.lowercase(Locale.ROOT) }
            .take(limit)
    }

    /**
     * For example, "Кабель 2,5×1,5!" becomes "кабель 2.5 1.5": the decimal commas become points,
     * the separator between digits becomes a space, other symbols become spaces, and points
     * survive only between digits.
     */
    fun normalize(se: String) = se.lowercase(Locale.ROOT).replace('ё', 'е')
        .replace(Regex("(?<=\\d),(?=\\d)"), ".")
        .replace(Regex("(?<=\\d)\\s*[хx×*]\\s*(?=\\d)"), " ")
        .replace(Regex("[^\\p{L}\\p{Nd}. ]"), " ")
        .replace(Regex("(?<!\\d)\\.|\\.(?!\\d)"), " ")
        .replace(Regex("\\s+"), " ").trim()

    /**
     * The first product in list order with this category and an image.
     */
    fun findImageUrl(category: String): String? = products.firstOrNull { it.category == category && it.img != null }?.img

    // A product by its catalogue key (the title), once the index holds it.
    fun find(key: String): Product? = productsById[key]

    // The local index only, never the server.
    fun searchLocal(q: String, limit: Int): List<Product> = search(limit, q)

    // The local index's best matches, as the repeat of an order looks its goods up.
    fun searchCached(limit: Int, q: String): List<Product> = search(limit, q)

    suspend fun ensureLoaded() = refreshIfStale()

    /**
     * An empty list is fetched once outside the lock. The lock then re-checks freshness, so a
     * successful first fetch returns there and a failed one is retried under the lock.
     */
    suspend fun refreshIfStale() {
        val fresh = System.currentTimeMillis() - lastFetchTime < STALE_MILLIS
        if (products.isNotEmpty() && fresh) return
        if (products.isEmpty()) {
            withContext(Dispatchers.IO) { fetchAllPages() }
        }
        fetchLock.withLock {
            // Another caller may have refreshed while this one waited.
            if (products.isNotEmpty() && System.currentTimeMillis() - lastFetchTime < STALE_MILLIS) return
            fetchAllPages()
        }
    }

    /**
     * Fetches up to 40 pages of 200 items. A failed call ends the loop but keeps the earlier
     * pages, and an empty page or reaching the reported total also stops it. If no items arrive,
     * the old list and timestamp stay.
     */
    private suspend fun fetchAllPages() {
        val all = mutableListOf<Product>()
        for (page in 1..MAX_CATALOG_PAGES) {
            val resp = runCatching { MarketApi.fetchCatalog(page = page, limit = 200) }
                .getOrNull() ?: break
            all += resp.items
            if (resp.items.isEmpty() || all.size >= resp.total) break
        }
        if (all.isNotEmpty()) {
            lastFetchTime = System.currentTimeMillis()
            withContext(Dispatchers.IO) { replaceProducts(all) }
        }
    }

    /**
     * Only when the local index finds nothing is the server asked for the first page; a failed
     * call yields an empty list.
     */
    suspend fun loadPage(q: String, limit: Int): List<Product> {
        val fromIndex = search(limit, q)
        if (fromIndex.isNotEmpty()) return fromIndex
        return runCatching { MarketApi.fetchCatalog(page = 1, limit = limit, q = q) }
            .getOrNull()?.items.orEmpty()
    }
}
