/*
 * Reads a string field of a JSON element by key as a function; mode 1 returns null for blank
 * results, other modes return them unchanged.
 */
package app.checkout

import app.checkout.AppUtils as StaffUtils
import kotlinx.serialization.json.JsonElement

class JsonFieldReader(val json: JsonElement, val mode: Int) : (String) -> String? {
    override fun invoke(key: String): String? {
        return when (mode) {
            0 -> StaffUtils.jsonString(json, key)
            1 -> StaffUtils.jsonString(json, key).takeUnless { it.isBlank() }
            2 -> StaffUtils.jsonString(json, key)
            else -> StaffUtils.jsonString(json, key)
        }
    }
}
