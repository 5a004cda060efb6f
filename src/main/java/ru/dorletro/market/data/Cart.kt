/*
 * Holds the cart lines in snapshot state, identified by product title, along with the titles
 * excluded from selection. A line counts as selected while its title is not in unavailableIds.
 * Stockless lines without an allowanceToken can be excluded but not re-included. Quantity changes,
 * removals and restoration end in save, which starts a background sync when a staff token exists
 * and writes the lines as JSON to the "cart" preferences. refreshProductData pulls catalog data
 * into lines and excludes those that lost stock, and restoreLocalItems adds server lines that are
 * missing locally.
 */
package ru.dorletro.market.data

import android.content.Context
import app.checkout.CartItem as CartLine
import app.checkout.MarketApi
import app.checkout.ProductCatalog
import app.checkout.AppUtils as StaffUtils
import app.checkout.syncCoroutine
import androidx.compose.runtime.snapshots.SnapshotStateList as s_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

object Cart {

    /**
     * changeQuantity and setQuantity keep at most one line per product title.
     */
    val items: s_2<CartLine> = s_2()

    var query: String = ""

    var filter: String = ""

    var appContext: Context? = null

    val json = Json { ignoreUnknownKeys = true }

    /**
     * Holds product titles, matched against product.title everywhere in this object.
     */
    val unavailableIds: s_2<String> = s_2()

    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

       /**
        * Example: a line at qty 2 with delta -3 reaches -1 and is removed. An absent product with
        * a non-positive delta adds nothing, but save still runs.
        */
       fun changeQuantity(delta: Int, product: Product) {
        val index = items.indexOfFirst { it.product.title == product.title }
        if (index < 0) {
            if (delta > 0) {
                items.add(CartLine(delta, product))
            }
        } else {
            val newQuantity = items[index].qty + delta
            if (newQuantity <= 0) {
                items.removeAt(index)
            } else {
                items[index] = CartLine(newQuantity, items[index].product)
            }
        }
        save()
    }

    fun setQuantity(count: Int, product: Product) {
        val index = items.indexOfFirst { it.product.title == product.title }
        // Negative counts clamp to 0, so setQuantity(-4, p) removes the line.
        val newQuantity = if (count < 0) 0 else count
        if (newQuantity == 0) {
            items.removeAll { it.product.title == product.title }
        } else if (index < 0) {
            items.add(CartLine(newQuantity, product))
        } else {
            // Also replaces the stored product with the one passed in.
            items[index] = CartLine(newQuantity, product)
        }
        save()
    }

    fun getQuantity(product: Product): Int = items.firstOrNull { it.product.title == product.title }?.qty ?: 0

       fun isAvailable(product: Product): Boolean = !unavailableIds.contains(product.title)

    // A line is selected (counted in the total and checkout) while it is not excluded.
    fun isSelected(product: Product): Boolean = isAvailable(product)

       /**
        * A null stock counts as 0. A non-blank allowanceToken counts as stock even at zero.
        */
       fun hasStock(product: Product): Boolean = (product.stock ?: 0) > 0 || product.allowanceToken.isNotBlank()

       // Невыключенные позиции без остатка и без allowanceToken.
       fun outOfStock(): ArrayList<CartLine> {
        val result = ArrayList<CartLine>()
        for (line in items) {
            val product = line.product
            if (isAvailable(product) && !hasStock(product)) {
                result.add(line)
            }
        }
        return result
    }

       /**
        * Excluding always succeeds. Re-including happens only with stock, so toggling a stockless
        * excluded line leaves it excluded.
        */
       fun toggleExcluded(product: Product) {
        if (unavailableIds.contains(product.title)) {
            if (hasStock(product)) {
                unavailableIds.remove(product.title)
            }
        } else {
            unavailableIds.add(product.title)
        }
    }

    /**
     * Selecting all re-includes each excluded line that has stock, by the same rule as
     * toggleExcluded; deselecting all excludes every line.
     */
    fun setAllSelected(selected: Boolean) {
        for (line in items) {
            val title = line.product.title
            if (!selected) {
                if (!unavailableIds.contains(title)) unavailableIds.add(title)
            } else if (hasStock(line.product)) {
                unavailableIds.remove(title)
            }
        }
    }

    /** Removes the selected lines; excluded lines stay in the cart. */
    fun removeSelected() {
        // isAvailable means not excluded, so excluded lines survive this removal.
        items.removeAll { isAvailable(it.product) }
        save()
    }

       /**
        * Clears the exclusions first. With hydrated data only stockless lines are excluded;
        * otherwise every line starts excluded.
        */
       fun rebuildUnavailable(hasHydratedItems: Boolean) {
        unavailableIds.clear()
        if (hasHydratedItems) {
            val stale = items.filter { !hasStock(it.product) }
            for (line in stale) {
                unavailableIds.add(line.product.title)
            }
        } else {
            for (line in items) {
                unavailableIds.add(line.product.title)
            }
        }
    }

       fun save() {
        val token = StaffUtils.token
        // The sync starts before the local write and whether or not appContext is set.
        if (!token.isNullOrBlank()) {
            scope.launch {
                syncCoroutine()
            }
        }

        // The local write needs both appContext and the preferences; each line is stored as qty
        // plus product.
        val context = appContext ?: return
        val array = context.getSharedPreferences("cart", Context.MODE_PRIVATE) ?: return
        val storedItems = items.map { StoredItem(it.qty, it.product) }
        val serializer = ListSerializer(StoredItem.serializer())
        val encoded = json.encodeToString(serializer, storedItems)
        array.edit().putString("items", encoded).apply()
    }

    suspend fun refreshProductData() {
        // Refreshes the catalog first so productsById is current. Lines whose title is missing
        // from the catalog keep their old product.
        ProductCatalog.refreshIfStale()
        var hasChanges = false

        for (i in items.indices) {
            val line = items[i]
            val updatedProduct = ProductCatalog.productsById[line.product.title] ?: continue
            val product = line.product
            // Every field comes from the catalog except allowanceToken, which is kept from the
            // cart's product.
            val merged = Product(
                name = updatedProduct.name,
                spec = updatedProduct.spec,
                category = updatedProduct.category,
                price = updatedProduct.price,
                unit = updatedProduct.unit,
                img = updatedProduct.img,
                stock = updatedProduct.stock,
                hit = updatedProduct.hit,
                description = updatedProduct.description,
                oldPrice = updatedProduct.oldPrice,
                specs = updatedProduct.specs,
                usage = updatedProduct.usage,
                images = updatedProduct.images,
                documents = updatedProduct.documents,
                color = updatedProduct.color,
                variantGroup = updatedProduct.variantGroup,
                replacement = updatedProduct.replacement,
                weightKg = updatedProduct.weightKg,
                packageLengthM = updatedProduct.packageLengthM,
                ozonOfferId = updatedProduct.ozonOfferId,
                ozonSku = updatedProduct.ozonSku,
                allowanceToken = product.allowanceToken,
            )
            if (merged != product) {
                items[i] = CartLine(line.qty, merged)
                hasChanges = true
            }
        }
        // Runs even when no product changed. It only adds exclusions, so a line that regained
        // stock stays excluded.
        for (line in items) {
            if (!hasStock(line.product) && !unavailableIds.contains(line.product.title)) {
                unavailableIds.add(line.product.title)
            }
        }

        // A refresh that changes no product starts no sync and no local write.
        if (hasChanges) {
            save()
        }
    }

       /**
        * Does nothing without a token. Local lines win: remote lines whose title already exists
        * locally are skipped, so local quantities are kept. save runs even when nothing was added.
        */
       suspend fun restoreLocalItems() {
        val token = StaffUtils.token
        if (token.isNullOrBlank()) return

        val localTitles = items.map { it.product.title }.toSet()
        val remoteItems = MarketApi.getCart()
        for (remoteItem in remoteItems) {
            if (localTitles.contains(remoteItem.product.title)) continue
            items.add(remoteItem)
        }
        save()
    }
}
