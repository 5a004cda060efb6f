package app.orders

import app.checkout.ApiClient
import app.checkout.AppUtils
import app.checkout.MarketApi
import app.checkout.OverviewCache
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.serializer
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

/** The profile that the shop checks payments and deliveries against; blank parts are null. */
@Serializable
class PaymentTrustProfile(
    @SerialName("first_name") val firstName: String? = null,
    @SerialName("last_name") val lastName: String? = null,
    val phone: String? = null,
    val email: String? = null,
    @SerialName("delivery_address") val deliveryAddress: String? = null,
)

/** The edited profile as the editor saves it; a blank field goes as null. */
@Serializable
class PaymentTrustProfileRequest(
    @SerialName("first_name") val firstName: String?,
    @SerialName("last_name") val lastName: String?,
    val phone: String?,
    @SerialName("delivery_address") val deliveryAddress: String?,
    val email: String?,
)

/** Deleting the account: its e-mail and the current password confirm it. */
@Serializable
class EmailDeletionVerifyRequest(val email: String, val password: String)

/**
 * ok defaults to false, so an empty answer reads as not confirmed.
 */
@Serializable
class EmailDeletionVerifyResponse(val ok: Boolean = false)

/** The shop's account service (paths under /api/account/), on the app's HTTP client with the session token. */
interface AccountApi {
    @GET("api/account/payment-trust/profile/")
    suspend fun paymentTrustVerifiedProfile(): PaymentTrustProfile

    @POST("api/account/payment-trust/profile/")
    suspend fun paymentTrustProfile(@Body request: PaymentTrustProfileRequest): Response<Unit>

    /**
     * The path is relative to the base URL (see String.path()), and the body goes out exactly as
     * given.
     */
    @POST
    suspend fun postJson(@Url path: String, @Body body: RequestBody): Response<ResponseBody>
}

/**
 * Built on first use from the shared client's builder with one more interceptor, so other requests
 * on the shared client are unchanged.
 */
val api: AccountApi by lazy {
    val client = ApiClient.client.newBuilder().addInterceptor { chain ->
        val request = chain.request().newBuilder()
        // The token is read on every request, so a sign-in or sign-out applies without rebuilding.
        // With no token the request goes without Authorization.
        AppUtils.token?.let { request.header("Authorization", "Bearer $it") }
        chain.proceed(request.build())
    }.build()
    Retrofit.Builder()
        .baseUrl("https://shop.example/")
        .client(client)
        .addConverterFactory(MarketApi.json.asConverterFactory("application/json".toMediaType()))
        .build()
        .create(AccountApi::class.java)
}

/** POSTs body as JSON to a path of the account service; a successful answer is decoded as T. */
suspend inline fun <reified T> AccountApi.post(path: String, body: Any): Response<T> {
    // Encoded by the runtime class of body, since body is typed Any; that class must be
    // @Serializable.
    val json = MarketApi.json.encodeToString(serializer(body.javaClass), body)
    val answer = postJson(path, json.toRequestBody("application/json".toMediaType()))
    // A failed answer keeps its error body (empty if there is none) and its raw response.
    if (!answer.isSuccessful) return Response.error(answer.errorBody() ?: "".toResponseBody(), answer.raw())
    val text = answer.body()?.string().orEmpty()
    // An empty or blank success body decodes as {}, so every field of T needs a default, as
    // EmailDeletionVerifyResponse's ok has.
    return Response.success(MarketApi.json.decodeFromString(serializer<T>(), text.ifBlank { "{}" }), answer.raw())
}

/** A path of the shop's host as the account service takes it, relative to its base URL. */
fun String.path(): String = removePrefix("/")

/** The signed-in account as the last web-cabinet overview gives it, or null before one loaded. */
val profileLoader: PaymentTrustProfile?
    get() {
        // Null when no overview is cached or its "profile" is not a JSON object. Note the keys
        // differ: name, surname and address fill firstName, lastName and deliveryAddress.
        val profile = OverviewCache.overview?.get("profile") as? JsonObject ?: return null
        return PaymentTrustProfile(
            firstName = AppUtils.jsonString(profile, "name"),
            lastName = AppUtils.jsonString(profile, "surname"),
            phone = AppUtils.jsonString(profile, "phone"),
            email = AppUtils.jsonString(profile, "email"),
            deliveryAddress = AppUtils.jsonString(profile, "address"),
        )
    }
