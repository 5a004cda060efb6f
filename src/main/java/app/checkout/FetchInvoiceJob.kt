package app.checkout

import java.net.URLEncoder
import okhttp3.Request

/**
 * Downloads one invoice's file, GET /api/invoice?id=…, with the session token; blocking, so it is
 * run off the main thread. Null when the download fails.
 */
class FetchInvoiceJob(private val invoiceId: String) {
    fun run(): ByteArray? = try {
        val builder = Request.Builder().url("https://shop.example/api/invoice?id=" + URLEncoder.encode(invoiceId, "UTF-8"))
        AppUtils.token?.let { builder.header("authorization", "Bearer $it") }
        ApiClient.client.newCall(builder.build()).execute().use { response -> if (response.isSuccessful) response.body?.bytes() else null }
    } catch (_: Throwable) {
        null
    }
}
