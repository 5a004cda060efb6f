package app.checkout

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import okhttp3.OkHttpClient
import okhttp3.Request

/** A non-2xx answer of the shop's server: its status code and the body text. */
class HttpException(val code: Int, val body: String) : Exception("HTTP $code")

/** Blocking calls to the shop's server; MarketApi runs them on the IO dispatcher. */
object ApiClient {

    /** The app's HTTP client, which AppHelper builds. */
    val client: OkHttpClient get() = AppHelper.syncInstance.getHttpClient(null)

    /** GETs a path of the shop's host with the session token, if any; a non-2xx answer throws HttpException. */
    fun get(path: String): String {
        val builder = Request.Builder().url("https://shop.example$path").header("accept", "application/json")
        AppUtils.token?.let { builder.header("authorization", "Bearer $it") }
        client.newCall(builder.build()).execute().use { response ->
            val text = response.body?.string() ?: ""
            // A rejected token ends the session, as on an authorised POST (AuthorizedPostRequest).
            if (response.code == 401 && AppUtils.isAuthorized) AppUtils.clearSession()
            if (!response.isSuccessful) throw HttpException(response.code, text)
            return text
        }
    }

    /** POSTs JSON to a path of the shop's host; the body of this call is AuthorizedPostRequest. */
    fun post(path: String, body: String, clearTokenOnUnauthorized: Boolean): String =
        AuthorizedPostRequest(path, body, clearTokenOnUnauthorized, null).invoke(null, null) as String

    /**
     * The web cabinet's two parts, the profile and the orders. No path of its own is known; this
     * reads the overview the cabinet serves.
     */
    fun loadPair(): Pair<JsonObject?, JsonArray?> {
        val overview = Json.parseToJsonElement(get("/api/web-cabinet")) as? JsonObject
        return Pair(overview?.get("profile") as? JsonObject, overview?.get("orders") as? JsonArray)
    }
}
