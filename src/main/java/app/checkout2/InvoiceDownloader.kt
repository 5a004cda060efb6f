/*
 * Fetches an invoice's bytes on the IO dispatcher, then resets the loading state and either opens
 * the file or writes a user-facing message into errorState; failures go only into that state and
 * are never thrown to the caller.
 */
package app.checkout2

import android.content.Context
import androidx.compose.runtime.MutableState
import app.checkout.FetchInvoiceJob
import app.orders.InvoiceOpener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.dorletro.market.data.Invoice

class InvoiceDownloader(
    private val invoice: Invoice,
    private val loadingState: MutableState<String?>,
    private val errorState: MutableState<String?>,
    private val context: Context
) {
    internal suspend operator fun invoke() {
        var bytes = withContext(Dispatchers.IO) { FetchInvoiceJob(invoice.id).run() }
        loadingState.value = ""
        if (bytes == null) errorState.value = "Не удалось скачать счёт. Попробуйте ещё раз."
        else try {
            InvoiceOpener.open(context, invoice, bytes)
        } catch (e: Throwable) {
            // Any throw from opening lands here, after the download itself succeeded.
            errorState.value = "Файл скачан, но открыть его нечем — установите приложение для таблиц."
        }
    }
}
