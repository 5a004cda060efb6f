package app.orders

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File
import ru.dorletro.market.data.Invoice

/** Hands a downloaded invoice (a spreadsheet) to an app that opens it, through the app's FileProvider. */
object InvoiceOpener {
    const val MIME = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"

    /** Keeps the file under the cache's invoices folder; throws when no app opens it. */
    fun open(context: Context, invoice: Invoice, bytes: ByteArray) {
        val file = File(File(context.cacheDir, "invoices").apply { mkdirs() }, "invoice-${invoice.orderNumber}.xlsx")
        file.writeBytes(bytes)
        val uri = FileProvider.getUriForFile(context, context.packageName + ".files", file)
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(uri, MIME)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(intent)
    }
}
