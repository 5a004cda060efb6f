package app.checkout

/** A link to one of the app's screens by name: a tab ("catalog", "cart", "profile") or a route ("support", "orders", ...). */
data class ScreenLink(@JvmField val name: String) : ResultMarker
