/*
 * Adapts a four-argument selection callback to one of two target callback types, chosen by kind.
 * In both cases the detail string is decoded as JSON first.
 */
package app.checkout2

import app.checkout.MarketApi as AppJson
import ru.dorletro.market.data.AddressSuggestion
import ru.dorletro.market.data.OzonPoint
import ru.dorletro.market.screens.OzonPointReply

/**
 * callback is stored untyped and cast at call time. The caller must supply (OzonPoint) -> Unit for
 * kind 0 and the four-argument address form for every other kind; otherwise the invoke throws.
 */
private class ParseSelectionCallback(
    private val callback: Function<Unit>,
    private val kind: Int
) : (String, Double, Double, String) -> Unit {
    // kind 0 parses a pickup point reply, any other kind an address suggestion
    override fun invoke(address: String, latitude: Double, longitude: Double, detail: String) {
        when (kind) {
            0 -> {
                val point = runCatching {
                    AppJson.json.decodeFromString(OzonPointReply.serializer(), detail).point
                }.getOrNull()
                // Invalid JSON, a missing point or a blank id means the callback is not called at
                // all.
                if (point != null && !point.id.isBlank()) {
                    @Suppress("UNCHECKED_CAST")
                    (callback as (OzonPoint) -> Unit).invoke(point)
                }
            }
            else -> {
                // Unlike the pickup branch, a decode failure here still calls the callback, with a
                // null suggestion.
                val suggestion = runCatching {
                    AppJson.json.decodeFromString(AddressSuggestion.serializer(), detail)
                }.getOrNull()
                @Suppress("UNCHECKED_CAST")
                (callback as (String, Double, Double, AddressSuggestion?) -> Unit).invoke(
                    address,
                    latitude,
                    longitude,
                    suggestion
                )
            }
        }
    }
}
