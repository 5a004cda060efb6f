package app.orders

/** Pieces of the order screens that other screens call. */
object OrderScreens {
    /** The customer's wording of an order status; an unknown status shows as it came. */
    fun orderStatusLabel(status: String): String = when (status) {
        "awaiting_payment" -> "Ждёт оплаты"
        "new" -> "Принят"
        "paid" -> "Оплачен"
        "assembling" -> "Собирается"
        "ready_pickup" -> "Готов к выдаче"
        "delivering" -> "Передан в доставку"
        "completed" -> "Выполнен"
        "cancelled" -> "Отменён"
        else -> status
    }
}
