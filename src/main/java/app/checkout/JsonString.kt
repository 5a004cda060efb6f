package app.checkout

import kotlinx.serialization.json.JsonElement

/** AppUtils.jsonString as a plain function: the string at [key], "" when missing or null. */
internal fun jsonString(obj: JsonElement?, key: String): String = AppUtils.jsonString(obj, key)
