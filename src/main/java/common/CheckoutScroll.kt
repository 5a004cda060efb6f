package common

/** The checkout list's saved position (first visible item and its offset), restored once when the list comes back. */
object CheckoutScroll {
    /**
     * Plain vars, not Compose state: writing them recomposes nothing, and they last as long as the
     * process.
     */
    var index = 0
    var offset = 0
}
