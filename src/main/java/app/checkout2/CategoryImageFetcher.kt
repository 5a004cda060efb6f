package app.checkout2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import app.checkout.MarketApi
import app.checkout.ProductCatalog
import ru.dorletro.market.data.CatalogPage

// Дозагружает адреса картинок для категорий, которых ещё нет в кэше.
internal class CategoryImageFetcher(
    private val imageUrlCache: SnapshotStateMap<String, String>,
    private val savedPageState: MutableState<CatalogPage?>,
) {
    suspend fun loadCategoryImages() {
        val targets = listOf(
            "Геотекстиль", "Геосетка", "Геомембрана", "Тенты", "Георешетка",
        )
        for (category in targets) {
            // A cached category is never looked up again, so repeated calls only do work for the
            // rest.
            if (imageUrlCache.get(category) != null) continue

            val page = savedPageState.value
            // Медиа категории, затем первый товар категории с картинкой, затем справочник.
            val candidate =
                page?.mediaByCategory?.get(category)?.url
                    ?: page?.products?.firstOrNull { it.category == category && it.img != null }?.img
                    ?: ProductCatalog.findImageUrl(category)

            // A category with a local image source is skipped without any network request.
            if (candidate != null) continue

            // Иначе запрашиваем первую страницу категории и берём первую картинку товара.
            runCatching { MarketApi.fetchCatalog(page = 1, limit = 6, category = category) }
                .getOrNull()
                ?.products?.firstOrNull { it.img != null }?.img?.let { imageUrl ->
                    imageUrlCache.put(category, imageUrl)
                }
        }
    }
}
