package app.model

import kotlinx.serialization.json.JsonObject

/** A legal entity's request for a company account, as the admin board lists it ("business_requests"). */
typealias LegalEntityRequest = JsonObject
