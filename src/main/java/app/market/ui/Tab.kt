package app.market.ui

import androidx.compose.ui.graphics.vector.ImageVector
import app.icons.IconCatalog

/** The bottom bar's tabs, in the order the bar shows them. */
enum class Tab(val title: String, val icon: ImageVector) {
    /**
     * Declaration order is the bar's order; ordinal and entries follow it.
     */
    Home("Главная", IconCatalog.homeIcon),
    Catalog("Каталог", IconCatalog.gridIcon),
    Cart("Корзина", IconCatalog.cartIcon),
    Profile("Профиль", IconCatalog.profileIcon),
}
