package app.orders

import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import app.checkout.MarketApi
import app.checkout.jsonString
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

/**
 * Exact catalogue titles: placeOrder sends them as product_id, so they must match the server's
 * items exactly.
 */
const val TENT = "Тент строительный · 3 x 5 м · 120 г/м²"
const val CELLS = "Георешетка объёмная ОГР · высота 100 мм"

/** Places an order of the goods (catalogue title to quantity) as the signed-in customer: its code. */
fun placeOrder(goods: Map<String, Int>, payment: String = "cash", delivery: String = "pickup"): String = runBlocking {
    // Each title goes in as product_id with its quantity.
    MarketApi.json.parseToJsonElement(MarketApi.post("/api/order", buildJsonObject {
        putJsonArray("items") { for ((title, qty) in goods) addJsonObject { put("product_id", title); put("qty", qty) } }
        put("name", "Иван")
        put("phone", "+70000000001")
        put("delivery", delivery)
        // Only delivery orders carry an address.
        if (delivery == "delivery") put("address", "Москва, Тверская, 1")
        put("payment", payment)
    }.toString())).jsonString("order_code")
}

/** Waits for a screen's first load, which the first screen test of a JVM makes slow. */
fun ComposeTestRule.waitForLoad(text: String) = waitShown(30_000) { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
