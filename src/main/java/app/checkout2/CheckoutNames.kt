package app.checkout2

import ru.dorletro.market.data.DeliveryOption
import ru.dorletro.market.data.LoyaltyMine
import ru.dorletro.market.data.OzonPoint

// Checkout reads the delivery data under these names.
val DeliveryOption.subtitle: String get() = note
val OzonPoint.name: String get() = title
val OzonPoint.details: String get() = schedule
val LoyaltyMine.title: String get() = bestTitle
