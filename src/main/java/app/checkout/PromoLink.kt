package app.checkout

/** A web link to a promotion (`https://shop.example/?promo=CODE`): it opens the promotions. */
data class PromoLink(val code: String) : ResultMarker
