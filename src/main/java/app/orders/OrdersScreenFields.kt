package app.orders

import app.checkout.AppUtils
import kotlinx.serialization.json.JsonObject

/** The order screens' reading of an order's JSON, as the decompiled Java calls it (OrdersScreen.getStringField). */
object OrdersScreen {
    /** The field as text; "" where it is missing, null or not a plain value. */
    @JvmStatic
    fun getStringField(obj: JsonObject?, key: String): String = AppUtils.jsonString(obj, key)
}
