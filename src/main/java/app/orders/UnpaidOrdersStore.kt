package app.orders

/**
 * The unpaid orders the customer has hidden from the banner, by order code: read from the
 * "dorletro" preferences ("dorletro_unpaid_hidden") on first use, null until then.
 */
object UnpaidOrdersStore {
    var hiddenIds: MutableSet<String>? = null
}
