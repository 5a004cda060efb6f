package app.checkout

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request

/** A non-2xx answer of the shop's server: its status code and the body text. */
class HttpException(val code: Int, val body: String) : Exception("HTTP $code")

/** Blocking calls to the shop's server; MarketApi runs them on the IO dispatcher. */
object ApiClient {

    /**
     * The app's HTTP client. The system property `dorletro.shop.url` (a base URL such as
     * http://127.0.0.1:8080) sends the requests for the shop's host to that server instead.
     */
    val client: OkHttpClient = OkHttpClient.Builder().addInterceptor { chain ->
        val request = chain.request()
        val local = System.getProperty("dorletro.shop.url")?.toHttpUrlOrNull()
        if (local == null || request.url.host != "shop.example") chain.proceed(request)
        else chain.proceed(request.newBuilder().url(request.url.newBuilder().scheme(local.scheme).host(local.host).port(local.port).build()).build())
    }.build()

    /** GETs a path of the shop's host with the session token, if any; a non-2xx answer throws HttpException. */
    fun get(path: String): String {
        val builder = Request.Builder().url("https://shop.example$path").header("accept", "application/json")
        AppUtils.token?.let { builder.header("authorization", "Bearer $it") }
        client.newCall(builder.build()).execute().use { response ->
            val text = response.body?.string() ?: ""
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
