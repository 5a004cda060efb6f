/*
 * Sends the delivery price and address for the order named in the response JSON, then reports the
 * outcome through the message state and clears the busy flag.
 */
package app.checkout2

import androidx.compose.runtime.MutableState
import app.checkout.MarketApi
import app.orders.OrdersScreen
import kotlinx.serialization.json.JsonObject

class SaveOrderAction(
    private val responseJson: JsonObject,
    private val priceState: MutableState<String>,
    private val addressState: MutableState<String>,
    private val messageState: MutableState<String>,
    private val busyState: MutableState<Boolean>,
) {
    public suspend fun run() {
        val orderId = OrdersScreen.getStringField(responseJson, "id")
        // Price text that does not parse as a Double, such as "12,5", is sent as 0.0, while "12.5"
        // goes as 12.5.
        val deliveryPrice = priceState.value.toDoubleOrNull() ?: 0.0
        // Leading and trailing whitespace is dropped from the address before it is sent.
        val address = addressState.value.trim()
        val success = MarketApi.setDeliveryDetails(orderId, deliveryPrice, address)
        // On success the message includes the order_code field from the same JSON; on failure it
        // is a fixed text.
        messageState.value = if (success) {
            "\u0414\u043e\u0441\u0442\u0430\u0432\u043a\u0430 \u043f\u043e \u0437\u0430\u043a\u0430\u0437\u0443 " +
                OrdersScreen.getStringField(
                    responseJson,
                    "order_code",
                ) +
                " \u0441\u043e\u0445\u0440\u0430\u043d\u0435\u043d\u0430."
        } else {
            "\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u0441\u043e\u0445\u0440\u0430\u043d\u0438\u0442\u044c \u0434\u043e\u0441\u0442\u0430\u0432\u043a\u0443."
        }
        // The busy flag clears only after the message is set.
        busyState.value = false
    }
}
