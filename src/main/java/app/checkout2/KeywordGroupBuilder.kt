/*
 * Turns a snapshot list of products into a result chosen by kind: kind 0 groups spec values by key
 * into ValueGroup entries, kind 1 returns the first two products, and any other kind empties the
 * list and returns Unit. Only kind 0 reads product specs.
 */
package app.checkout2

import kotlin.jvm.functions.Function0
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.checkout.ProductSpecParser
import app.checkout.ValueGroup
import ru.dorletro.market.data.Product

class KeywordGroupBuilder(val items: SnapshotStateList<Product>, val kind: Int) : Function0<Any> {

    override fun invoke(): Any{
        val products = this.items
        when (this.kind) {
            0 -> {
                // Count spec values per key, each key/value pair once per product
                val keywordCounts = mutableMapOf<String, MutableMap<String, Int>>()
                for (product in products) {
                    val seenInProduct = mutableSetOf<String>()
                    for (spec in product.specs) {
                        // Entries need a key at index 0 and a value at index 1; shorter entries
                        // and blank keys are skipped.
                        if (spec.size < 2) continue
                        val key = spec[0].trim()
                        if (key.isEmpty()) continue
                        val values = ProductSpecParser.splitSlashList(spec[1])
                        for (value in values) {
                            val combo = "$key $value"
                            // The per-product set means a value repeated within one product still
                            // adds only 1 to its count.
                            if (seenInProduct.add(combo)) {
                                keywordCounts.getOrPut(key) { mutableMapOf() }.merge(value, 1, Int::plus)
                            }
                        }
                    }
                }
                // With 10 products this is max(12, 6) = 12; with 50 products it is 30.
                val maxDistinct = maxOf(12, (products.size * 0.6).toInt())
                // Keys with fewer than two distinct values, or more than the cap, are dropped.
                return keywordCounts.entries
                    .filter { it.value.size >= 2 && it.value.size <= maxDistinct }
                    .sortedBy { it.key }
                    .map { ValueGroup(it.key, it.value.keys.sortedWith(ProductSpecParser.lock)) }
            }

            1 -> return products.take(2)
            else -> {return products.clear()}
        }

    }



}
