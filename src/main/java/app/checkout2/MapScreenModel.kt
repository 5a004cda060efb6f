package app.checkout2

/** What the unpaid-order banner offers to pay, as the dismiss action reads it: by its [id]. */
typealias MapScreenModel = UnpaidTarget

/** The code of the order the banner is about, the key it is hidden by. */
val UnpaidTarget.id: String get() = code
