package app.orders

import androidx.compose.ui.graphics.Color
import app.theme.AppColors

/** Pieces of the order screens that several areas share, as their decompiled callers name them. */
object OrderScreens {
    /** An order's status as the screens name it; an unknown status shows as it came. */
    @JvmStatic
    fun orderStatusLabel(status: String): String = when (status) {
        "awaiting_payment" -> "Ждёт оплаты"
        "new" -> "Новый"
        "paid" -> "Оплачен"
        "assembling" -> "Собирается"
        "ready_pickup" -> "Готов к выдаче"
        "delivering" -> "В доставке"
        "completed" -> "Выполнен"
        "cancelled" -> "Отменён"
        else -> status
    }

    /** The colour of an order's status: waiting in amber, done in green, cancelled in red, the rest in the accents. */
    @JvmStatic
    fun orderStatusColor(status: String, c: AppColors): Color = when (status) {
        "awaiting_payment" -> c.accentTertiary
        "new", "paid" -> c.accent
        "assembling", "delivering" -> c.accentSecondary
        "ready_pickup", "completed" -> c.success
        "cancelled" -> c.error
        else -> c.textMuted
    }
}
