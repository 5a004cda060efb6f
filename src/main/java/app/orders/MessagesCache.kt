package app.orders

/** The messages screen's previews and badges from its last visit, shown while it reloads. */
object MessagesCache {
    var lastMessage = ""
    var lastOrderStatus = ""
    var latestPromo = ""
    var supportUnread = false
    var ordersUnread = false
    var promoUnread = false
}
