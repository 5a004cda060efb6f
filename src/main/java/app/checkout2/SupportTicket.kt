package app.checkout2

import kotlinx.serialization.json.JsonObject

/** A support conversation as the staff inbox lists it (GET /api/admin?tab=support, "support"). */
typealias SupportTicket = JsonObject
